package com.dortazo.matchme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatchCheckerTest {

    /** Rows from the top: '#' a cell that can't be crossed, 'S' the start, 'F' the finish. */
    private static Point[] route(String... rows) {
        MatchChecker checker = new MatchChecker(rows[0].length(), rows.length);
        Point start = null;
        Point finish = null;
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                char c = rows[y].charAt(x);
                checker.mMap[x][y] = c == '#';
                if (c == 'S') {
                    start = new Point(x, y);
                } else if (c == 'F') {
                    finish = new Point(x, y);
                }
            }
        }
        return checker.getRoute(start.x, start.y, finish.x, finish.y);
    }

    private static Point[] path(int... xy) {
        Point[] path = new Point[4];
        for (int i = 0; i < xy.length / 2; i++) {
            path[i] = new Point(xy[2 * i], xy[2 * i + 1]);
        }
        return path;
    }

    @Test
    public void fewestBendsWinThenFewestSteps() {
        // Straight along a column.
        assertArrayEquals(path(1, 1, 1, 3), route(
                ".....",
                ".S...",
                ".....",
                ".F..."));
        // One bend, though a two-bend route by the left edge is found first.
        assertArrayEquals(path(1, 1, 3, 1, 3, 3), route(
                ".....",
                ".S...",
                ".....",
                "...F.",
                "....."));
        // Two bends: the shorter way below wins over the one round the top found first.
        assertArrayEquals(path(1, 2, 1, 3, 3, 3, 3, 2), route(
                ".....",
                "..#..",
                ".S#F.",
                ".....",
                "..#.."));
    }

    @Test
    public void routeGoesRoundTheBorderOrIsNull() {
        assertArrayEquals(path(1, 1, 1, 0, 3, 0, 3, 1), route(
                ".....",
                ".S#F.",
                "#####"));
        // More than two bends are needed here: no route.
        assertNull(route(
                "S#...",
                ".#.#.",
                "...#F"));
        assertNull(route(
                "..#..",
                ".S#F.",
                "..#.."));
        // A checker asked again starts afresh: no route now is null, not the last one.
        MatchChecker checker = new MatchChecker(3, 1);
        assertArrayEquals(path(0, 0, 2, 0), checker.getRoute(0, 0, 2, 0));
        checker.mMap[1][0] = true;
        assertNull(checker.getRoute(0, 0, 2, 0));
    }
}
