package com.dortazo.matchme;

import android.graphics.Point;
import android.util.Log;

/**
 * Finds a path between two grid cells with at most two bends, by recursive search over mMap. The
 * path holds up to four points: start, up to two corners and finish. Cells marked true can't be
 * crossed.
 */
public class MatchChecker {
    // application tag for log
    final static String TAG = "link";

    public boolean [][] mMap;

    public final int DIR_NONE = 0;
    public final int DIR_LEFT = 1;
    public final int DIR_RIGHT = 2;
    public final int DIR_UP = 3;
    public final int DIR_DOWN = 4;

    /**
     * Best path found so far: fewest points first, then fewest steps. getRoute resets these fields
     * for each search, and route updates them.
     */
    Point [] bestPath = new Point[4];
    int minimumPoint = 5;
    int shortestDistance = 20;

    public MatchChecker(int xi, int yi) {
        // mMap is indexed [x][y]; xi is the first dimension.
        mMap = new boolean[xi][yi];
    }

    public Point [] getRoute(int startX, int startY,
                             int finishX, int finishY) {
        // Check whether there is a path to destination.
        Point [] path = new Point[4];
        bestPath = new Point[4];
        minimumPoint = 5;
        shortestDistance = 20;
        // DIR_NONE makes the first move from the start a turn, so the start cell is stored as the
        // first point.
        route (path, 0, startX, startY, finishX, finishY, DIR_NONE);

        // Path is built and the shortest one is returned to the caller.
        if (bestPath[0] != null) {

            for(int i = 0; i < bestPath.length; i++) {
                if (bestPath[i] != null) {
                    Log.v(TAG, "Outside Best Path[" + i + "] is (" + bestPath[i].y + ", " + bestPath[i].x + ")");
                } else {
                    break;
                }
            }
        } else {
            Log.v(TAG, "Outside Best path is null");
            return null;
        }
        return bestPath;
    }

    /**
     * count is the number of cells visited, counting this one. A move never reverses
     * directionParent. Going straight stores no point, while a turn stores the current cell as a
     * corner. Recursion ends because straight runs stop at the grid edge or a marked cell, and a
     * third turn fills the path.
     */
    private boolean route(Point[] path, int counter, int startX, int startY, int finishX, int finishY, int directionParent) {
        int count = counter + 1;

        // Ignore if it goes out of row or column.
        if(startX < 0 || startX >= mMap.length ||
                startY < 0 || startY >= mMap[0].length) {
            return false;
        }

        // Ignore over two bend route.
        if (path[path.length - 1] != null) {
            return false;
        }



        // If it has gotten to the finish then done.
        if (startX == finishX && startY == finishY) {

            add(path, new Point(startX, startY));

            Log.v(TAG, "Found destination (" + startY + ", " + startX  +")");

            // i + 1 is the number of points in the path; a straight route has 2. Fewer points win,
            // and ties go to the smaller count.
            for (int i = path.length-1; i > 0; i--) {
                if (path[i] != null) {
                    if ((i+1) < minimumPoint) {
                        minimumPoint = i+1;
                        shortestDistance = count;
                        bestPath = path.clone();
                    } else if((i+1) == minimumPoint) {
                        if (count < shortestDistance) {
                            shortestDistance = count;
                            bestPath = path.clone();
                        }
                    }
                    break;
                }
            }

            // Dropping the finish point restores path for the caller's remaining branches.
            remove(path);

            return true;
        }

        // Ignore if the current cell has been marked.
        if (mMap[startX][startY]) {
            return false;
        }

        // After this check, it will recursively check different route if current route does not reach the destination.

        // Check route in DIR_LEFT direction (startX - 1).
        if (directionParent != DIR_RIGHT) {
            if (directionParent == DIR_LEFT) {
                route(path, count, startX - 1, startY, finishX, finishY, DIR_LEFT);
            } else {
                add(path, new Point(startX, startY));
                route(path, count, startX - 1, startY, finishX, finishY, DIR_LEFT);
                remove(path);
            }
        }

        // Check route in DIR_RIGHT direction (startX + 1).
        if (directionParent != DIR_LEFT) {
            if (directionParent == DIR_RIGHT) {
                route(path, count, startX + 1, startY, finishX, finishY, DIR_RIGHT);
            } else {
                add(path, new Point(startX, startY));
                route(path, count, startX + 1, startY, finishX, finishY, DIR_RIGHT);
                remove(path);
            }
        }

        // Check route in DIR_UP direction (startY - 1).
        if (directionParent != DIR_DOWN) {
            if (directionParent == DIR_UP) {
                route(path, count, startX, startY - 1, finishX, finishY, DIR_UP);
            } else {
                add(path, new Point(startX, startY));
                route(path, count, startX, startY - 1, finishX, finishY, DIR_UP);
                remove(path);
            }
        }

        // Check route in DIR_DOWN direction (startY + 1).
        if (directionParent != DIR_UP) {
            if (directionParent == DIR_DOWN) {
                route(path, count, startX, startY + 1, finishX, finishY, DIR_DOWN);
            } else {
                add(path, new Point(startX, startY));
                route(path, count, startX, startY + 1, finishX, finishY, DIR_DOWN);
                remove(path);
            }

        }

        // No solution found
        return false;
    }

    /**
     * Appends at the first empty slot; returns false when all slots are full.
     */
    private boolean add( Point[] arr, Point p) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == null) {
                arr[i] = p;
                return true;
            }
        }

        return false;
    }

    /**
     * Clears the last filled slot; returns false when the array is empty.
     */
    private boolean remove( Point[] arr) {

        for (int i = arr.length-1 ; i >= 0 ; i--) {
            if (arr[i] != null) {
                arr[i] = null;
                return true;
            }
        }

        return false;
    }
}
