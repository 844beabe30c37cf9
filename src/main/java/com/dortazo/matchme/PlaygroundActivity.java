/*
 * Runs a timed pair-matching tile game on one screen, drawing everything into a single bitmap that
 * an ImageView shows. On the first window focus the code sizes the layout from the measured
 * playground view, loads scaled tile images, deals the first stage and starts a background timer
 * thread. The touch listener turns taps into grid cells, asks MatchChecker for a route between two
 * tiles with the same image over a padded boolean map, and removes a matched pair after a short
 * delay. The timer thread counts down ticks, advances stages and posts redraw work to the UI
 * thread on each pass, so both threads read and write the same game flags. Pause, hint and back
 * actions set those flags, and when the timer loop ends it either shows a final dialog or calls
 * quitGame, which recycles bitmaps and stores a beaten hi-score.
 */
package com.dortazo.matchme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

public class PlaygroundActivity extends AppCompatActivity {

    //Declare all constants
    private static final String TAG = "link";
    /**
     * Device choices for setScreenAspectRatio: AS_IS takes the measured playground size, and the
     * others substitute fixed pixel sizes.
     */
    final int AS_IS = 0;
    final int NEXUS6_FULL = 1;
    final int OPPO_F7 = 2;
    final int TABLET = 3;
    final int XPERIA_Z4_TAB = 4;
    final int LG_G6 = 5;

    //Tunable properties
    int DELAY_TIME_MS = 100;
    int PLAY_TIME_SEC = 90;
    /**
     * startTimer converts these bonuses to ticks: 1 s per match is 20 ticks, and 20 s per cleared
     * stage is 400 ticks.
     */
    int MATCH_TILE_ADD_TIME_SEC = 1;
    int CLEAR_STAGE_ADD_TIME_SEC = 20;
    int REFRESH_TIME_NORMAL_MS = 50;
    /**
     * Game length in timer ticks: 90 s * 1000 / 50 ms = 1800 ticks, one tick per pass of the timer
     * loop. It is also the cap that startTimer clamps to and the tick count that fills the whole
     * timer bar.
     */
    int TOTAL_TICK = PLAY_TIME_SEC * 1000 / REFRESH_TIME_NORMAL_MS;

    //Declare Sound Pool
    SoundPool mSoundPool;
    AudioManager mAudioManager;
    HashMap<Integer, Integer> mSoundPoolMap;
    /**
     * Stream ID returned by the last SoundPool.play call, kept so that playSound can stop it
     * before starting the next effect.
     */
    int mStream1 = 0;
    /**
     * Sound keys run from 1 to 6. playSound uses each one as the key into mSoundPoolMap and, minus
     * one, as the index into SOUND_VOLUME.
     */
    int SOUND_FX_TOUCH = 1;
    int SOUND_FX_MATCHED = 2;
    int SOUND_FX_WRONG = 3;
    int SOUND_FX_COMPLETED = 4;
    int SOUND_FX_CLICK = 5;
    int SOUND_FX_GAME_OVER = 6;
    float SOUND_VOLUME[] = {0.6f,1f,0.8f,0.8f,0.8f,1f};

    //Declare Dimensions
    Point frameSize = new Point();
    Point tileOffset = new Point();
    Point buttonOffset = new Point();
    Point textOffset = new Point();
    Point timerBarOffset = new Point();

    /**
     * Starting values only: onWindowFocusChanged recomputes tileSize and the timer bar sizes from
     * the screen before anything is drawn.
     */
    int tileSize = 20;
    int timerBarThickness = 40;
    int timerBarLength = 50;
    int timerBarEdge = 5;

    //Declare Game State Variables
    boolean isAlreadyDown = false;
    boolean isFirstTileTouched = false;
    boolean isSecondTileTouched = false;
    boolean isUpdateTileNeeded = false;
    boolean isHintShown = false;
    boolean frameHintedTile1 = false;
    boolean frameHintedTile2 = false;
    boolean isTileMatched = false;
    /**
     * Cleared while the result of a second tap waits on its delayed runnable; ACTION_UP events are
     * ignored until it is set again.
     */
    boolean isNextTurnReady = true;

    boolean isGameStarted = false;
    boolean isGamePaused = false;
    boolean isStageFinished = false;
    boolean isGameAborted = false;
    /**
     * Asks the next timer UI pass to erase the whole frame, which hides the board behind a pause
     * or exit dialog.
     */
    boolean isCoverDrawingNeeded = false;

    //Declare Paint objects
    Paint connectingLinePaint = new Paint();
    Paint hintPaint = new Paint();
    Paint timerBarPaint = new Paint();
    Paint timerBarBackgroundPaint = new Paint();
    Paint clearPaint = new Paint();
    Paint textPaint = new Paint();

    //Declare Game Properties
    int NUMBER_OF_STAGE = 20;
    int DEFAULT_HISCORE = 1000;
    /**
     * When true, the timer loop frames both hint tiles on every pass, whether or not the hint
     * button was used.
     */
    boolean HINT_MODE = false;
    int tick = TOTAL_TICK;
    int hintRemained = 3;
    int stage = 0;
    int score = 0;
    int hiScore = DEFAULT_HISCORE;
    int blinkCounter = 0;
    /**
     * Route from the last checkConnection(Point, Point) call, in padded map indices. Readers stop
     * at its length or at its first null entry.
     */
    Point[] connectionPath = new Point[4];
    /**
     * Copies of the first connectable pair found by checkConnection(); these cells are framed when
     * a hint is shown.
     */
    Point[] hintPosition = new Point[2];
    int NUMBER_OF_ROW = 10;
    int NUMBER_OF_COL = 7;
    /**
     * The default 10 x 7 grid gives 10 * 7 / 2 = 35 pairs.
     */
    int NUMBER_OF_PAIRS = NUMBER_OF_ROW * NUMBER_OF_COL / 2;
    int numberOfMatchedPairs = 0;
    /**
     * There are 25 tile images. With 35 pairs, initNewStage gives images 0 to 9 two pairs each and
     * images 10 to 24 one pair each.
     */
    int[] ids = {
            R.drawable.aperture, R.drawable.arrow, R.drawable.basketball, R.drawable.bitcoin,
            R.drawable.calendar, R.drawable.christmas, R.drawable.climbing, R.drawable.clock,
            R.drawable.correct, R.drawable.diamondblue, R.drawable.diamondpink, R.drawable.dice,
            R.drawable.disc, R.drawable.donotenter, R.drawable.duck, R.drawable.eight, R.drawable.firstaid,
            R.drawable.gift, R.drawable.goldcoin, R.drawable.ladybug, R.drawable.medicine,
            R.drawable.postit, R.drawable.rocket, R.drawable.shop, R.drawable.shuriken
    };
    /**
     * Image index for each pair slot, filled with i % ids.length by initNewStage.
     */
    int[] pairsId;
    /**
     * Image index per grid cell, as [row][column]. Cells whose tile is gone keep their old value,
     * and placeTile skips them by checking map.
     */
    int[][] idArray;
    Bitmap[] bitmapStock = new Bitmap[ids.length];
    Rect rectTile = new Rect();
    Rect pauseButtonRect = new Rect();
    Rect hintButtonRect = new Rect();
    Rect hintTextBound = new Rect();
    Rect stageTextBound = new Rect();
    Rect hiScoreTextBound = new Rect();
    Point currentTouchedPosition;
    Point firstTouchedPosition;
    /**
     * ids.length is one past the last image index, so it matches no real tile before the first
     * tap.
     */
    int currentTouchedId = ids.length;
    int firstTouchedId = ids.length;
    /**
     * Number of pairs still on the board for each image index; randomTile deals exactly this many
     * pairs.
     */
    int[] remainingOfEachId = new int[ids.length];
    /**
     * For each image index, the [column,row] cells where the latest randomTile call placed it, two
     * per remaining pair. checkConnection() scans these to find a playable pair.
     */
    Point[][] idPosition = new Point[ids.length][];
    String hiScoreTextFromFile;

    /**
     * Occupancy grid padded by one cell on every side, so grid cell (x,y) is map[y+1][x+1]. True
     * means a tile is present, and prepareMap keeps the outer ring false.
     */
    boolean[][] map;

    LinearLayout playground;
    Bitmap bitmapFrame;
    Bitmap pauseButton;
    Bitmap hintButton;
    ImageView imageView;
    Canvas canvas;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playground);

        playground = findViewById(R.id.playground);
        imageView = findViewById(R.id.imageView);

        // Load the sound (Maximum 6 sound effects)
        mSoundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Create a Hash Map that contains the resources being loaded into the SoundPool
        mSoundPoolMap = new HashMap<>();
        // Load sound effects into the hashmap.
        mSoundPoolMap.put(SOUND_FX_TOUCH, mSoundPool.load(this, R.raw.snd_line_reveal, 1));
        mSoundPoolMap.put(SOUND_FX_MATCHED, mSoundPool.load(this, R.raw.snd_dialog, 1));
        mSoundPoolMap.put(SOUND_FX_WRONG, mSoundPool.load(this, R.raw.snd_wrong_guess, 1));
        mSoundPoolMap.put(SOUND_FX_COMPLETED, mSoundPool.load(this, R.raw.snd_puzzle_complete, 1));
        mSoundPoolMap.put(SOUND_FX_CLICK, mSoundPool.load(this, R.raw.snd_click, 1));
        mSoundPoolMap.put(SOUND_FX_GAME_OVER, mSoundPool.load(this, R.raw.snd_game_over, 1));
    }

    /**
     * Runs on every focus change: losing focus, including when a dialog opens, pauses the
     * countdown, and regaining it resumes. The one-time setup lives here because the playground
     * view has its measured width and height by the time the window first gains focus, and every
     * size below derives from them.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // playground layout determine when Playground Activity is (re)activated
        // from onResume() or User touching back-button or clicking hardware button
        if (hasFocus) {
            isGamePaused = false;
        } else {
            isGamePaused = true;
        }

        if (!isGameStarted) {//Run only once for the first time for creating Layout & Canvas
            //read hi-score from text file
            hiScoreTextFromFile = readFile();
            // readFile returns "" when the file cannot be opened or read. Any text that
            // Integer.parseInt rejects falls back to DEFAULT_HISCORE through the catch.
            if (hiScoreTextFromFile != "") {
                try {
                    hiScore = Integer.parseInt(hiScoreTextFromFile);
                } catch (NumberFormatException e) {
                    hiScore = DEFAULT_HISCORE;
                    Log.v(TAG, "Number Format Exception occurred.");
                }
            } else {
                hiScore = DEFAULT_HISCORE;
            }
            isGameStarted = true;
            // The arrays are sized from the grid constants before initNewStage uses them; map gets
            // the extra border ring.
            pairsId = new int[NUMBER_OF_PAIRS];
            idArray = new int[NUMBER_OF_ROW][NUMBER_OF_COL];
            map = new boolean[NUMBER_OF_ROW + 2][NUMBER_OF_COL + 2];

            // The board needs 8.3 tile widths (7 columns plus 0.65 of a tile on each side) by
            // 13.05 tile heights, and 13.05 / 8.3 is about 1.572. A screen with a lower
            // height-to-width ratio is limited by its height, so the board is centred
            // horizontally. Otherwise the width sets the tile size and the board is centred
            // vertically.
            if (setScreenAspectRatio(AS_IS) < 1.572) {//wider screens: fit tiles to height
                tileSize = (int) (frameSize.y / 13.05);
                tileOffset.x = (int)(0.65*tileSize) + (frameSize.x - (int) (8.3*tileSize)) / 2;
                tileOffset.y = (int)(1.15*tileSize);
                timerBarEdge = tileSize / 10;
                timerBarOffset.x = (int)(1.65*tileSize) + timerBarEdge;
                timerBarOffset.y = tileSize / 4 + timerBarEdge;
                timerBarThickness = (int) (0.8 * tileSize);
                timerBarLength = frameSize.x - (int) (3.5*tileSize);
            } else {//taller screens: fit tiles to width
                // Example on a 1080 x 1920 view (ratio 1.778): tileSize = 130, tileOffset.x = 84,
                // tileOffset.y = 149 + (1920 - 1696) / 2 = 261, timerBarEdge = 13, timerBarOffset
                // = (227, 45), bar thickness 104 and bar length 130 * 5 - 26 = 624.
                tileSize = (int) (frameSize.x / 8.3);
                tileOffset.x = (int)(0.65*tileSize);
                tileOffset.y = (int)(1.15*tileSize) + (frameSize.y - (int) (13.05*tileSize)) / 2;
                timerBarEdge = tileSize / 10;
                timerBarOffset.x = tileOffset.x + tileSize + timerBarEdge;
                timerBarOffset.y = tileSize / 4 + timerBarEdge;
                timerBarThickness =(int) (0.8 * tileSize);
                // Including its edges, the bar runs from one tile inside the grid's left side to
                // one tile inside its right side, covering the five inner columns.
                timerBarLength = tileSize * (NUMBER_OF_COL - 2) - timerBarEdge * 2;
            }

            buttonOffset.x = (int) (0.35 * tileSize);
            buttonOffset.y = (int) (0.25 * tileSize);
            textOffset.x = tileSize / 3;
            textOffset.y = tileSize / 2;

            // All drawing goes into this bitmap through canvas, and the whole bitmap is then
            // handed to imageView.
            bitmapFrame = Bitmap.createBitmap(playground.getWidth(), playground.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmapFrame);
            // Must follow the size calculation, because the tile images, stroke widths, text size
            // and timer gradient all depend on tileSize and the offsets. initNewStage also needs
            // the arrays allocated above.
            loadBitmapStock();
            setPaint();

            initNewStage();
            startTimer();

            // Runs on the UI thread for every touch on the board image. A tap is handled on
            // release, and the code first decides whether it hit a live tile, the pause button or
            // the hint button.
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!isAlreadyDown) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            isAlreadyDown = true;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP && isNextTurnReady) {
                        //Touch ends with release
                        currentTouchedPosition = digitizeTouchedPosition((int) event.getX(), (int) event.getY());
                        isAlreadyDown = false;
                        //check that currentTouchedPosition is in range of Playground (x,y)
                        if (currentTouchedPosition.x >= 0 && currentTouchedPosition.x < NUMBER_OF_COL
                                && currentTouchedPosition.y >= 0 && currentTouchedPosition.y < NUMBER_OF_ROW
                                && map[currentTouchedPosition.y + 1][currentTouchedPosition.x + 1]) {
                            // Reached only for in-grid cells that still hold a tile; any other tap
                            // falls through to the button checks.
                            currentTouchedId = idArray[currentTouchedPosition.y][currentTouchedPosition.x];
                            if (!isFirstTileTouched) {
                                playSound(SOUND_FX_TOUCH);
                                // Tapping a hinted tile stops framing that one tile, while the
                                // other hint tile stays framed.
                                if (currentTouchedPosition.equals(hintPosition[0])) {
                                    frameHintedTile1 = false;
                                } else if (currentTouchedPosition.equals(hintPosition[1])) {
                                    frameHintedTile2 = false;
                                }
                                // digitizeTouchedPosition returns a new Point on each call, so
                                // later taps never change the position stored here.
                                firstTouchedPosition = currentTouchedPosition;
                                firstTouchedId = currentTouchedId;
                                isFirstTileTouched = true;
                            } else {
                                // Blocks further taps until one of the delayed runnables below
                                // ends the turn.
                                isNextTurnReady = false;
                                if (currentTouchedPosition.equals(hintPosition[0])) {
                                    frameHintedTile1 = false;
                                } else if (currentTouchedPosition.equals(hintPosition[1])) {
                                    frameHintedTile2 = false;
                                }
                                // Marks the second tile for framing. The check below treats a
                                // second tap on the same cell, or a tap on a different image, as a
                                // wrong move.
                                isSecondTileTouched = true;
                                //check no duplicate tile of first and second touched
                                //check same ID between present Tile and First Tile
                                if (!currentTouchedPosition.equals(firstTouchedPosition) && currentTouchedId == firstTouchedId) {
                                    //check connection between First and Second Tile
                                    if (checkConnection(firstTouchedPosition, currentTouchedPosition)) {
                                        //draw connection line to canvasFrame
                                        for (int i = 1; i < connectionPath.length && connectionPath[i] != null; i++) {
                                            // checkConnection left the route in connectionPath,
                                            // and each leg drawn here joins two consecutive route
                                            // points.
                                            Point current = indexToCenterPoint(connectionPath[i]);
                                            Point previous = indexToCenterPoint(connectionPath[i - 1]);
                                            Log.v(TAG, "Draw line between (" + connectionPath[i - 1].y + "," + connectionPath[i - 1].x +
                                                    ") and (" + connectionPath[i].y + "," + connectionPath[i].x + ")");
                                            // indexToCenterPoint puts the vertical pixel in x and
                                            // the horizontal pixel in y, so y is passed first as
                                            // the horizontal coordinate.
                                            canvas.drawLine(
                                                    current.y,
                                                    current.x,
                                                    previous.y,
                                                    previous.x,
                                                    connectingLinePaint);
                                        }
                                        imageView.setImageBitmap(bitmapFrame);
                                        //pause for some time to show connectionLine
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                // The Handler was created on the UI thread, so this
                                                // runs there DELAY_TIME_MS (100 ms) later and the
                                                // line stays on screen until then. The position
                                                // fields it reads cannot change in the meantime
                                                // because isNextTurnReady is false.
                                                map[currentTouchedPosition.y + 1][currentTouchedPosition.x + 1] = false;
                                                map[firstTouchedPosition.y + 1][firstTouchedPosition.x + 1] = false;
                                                remainingOfEachId[currentTouchedId]--;
                                                numberOfMatchedPairs++;
                                                isTileMatched = true;
                                                // Removing the last pair tells the timer thread to
                                                // advance the stage. Otherwise the remaining tiles
                                                // are reshuffled within their own cells until at
                                                // least one pair can be connected, which also
                                                // refreshes hintPosition.
                                                if (numberOfMatchedPairs >= NUMBER_OF_PAIRS) {
                                                    playSound(SOUND_FX_COMPLETED);
                                                    isStageFinished = true;
                                                } else {
                                                    playSound(SOUND_FX_MATCHED);
                                                    while (!checkConnection()){
                                                        randomTile(idArray);
                                                    }
                                                }
                                                // Each pair scores 10 and, through isTileMatched,
                                                // adds MATCH_TILE_ADD_TIME_SEC to the timer.
                                                score += 10;
                                                isUpdateTileNeeded = true;
                                                frameHintedTile1 = false;
                                                frameHintedTile2 = false;
                                                isNextTurnReady = true;
                                                isSecondTileTouched = false;
                                            }
                                        }, DELAY_TIME_MS);
                                    } else {
                                        playSound(SOUND_FX_WRONG);
                                        //pause for some time before the next turn
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                isUpdateTileNeeded = true;
                                                frameHintedTile1 = false;
                                                frameHintedTile2 = false;
                                                isNextTurnReady = true;
                                                isSecondTileTouched =false;
                                            }
                                        }, DELAY_TIME_MS);
                                    }
                                } else {
                                    playSound(SOUND_FX_WRONG);
                                    //pause for some time before the next turn
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            isUpdateTileNeeded = true;
                                            frameHintedTile1 = false;
                                            frameHintedTile2 = false;
                                            isNextTurnReady = true;
                                            isSecondTileTouched =false;
                                        }
                                    }, DELAY_TIME_MS);
                                }
                                // The selection resets at once, while isSecondTileTouched keeps
                                // the second tile framed until the delayed runnable ends the turn.
                                isFirstTileTouched = false;
                            }
                        } else if (event.getX() > pauseButtonRect.left && event.getX() < pauseButtonRect.right &&
                                event.getY() > pauseButtonRect.top && event.getY() < pauseButtonRect.bottom) {
                            //Pause Button | Resume Game
                            playSound(SOUND_FX_CLICK);
                            // placeButton sets the button rectangles during the first updateTile;
                            // until then they are empty, so the strict comparisons match nothing.
                            // While paused the countdown stops, and the cover request erases the
                            // board on the next timer pass.
                            isGamePaused = true;
                            isCoverDrawingNeeded = true;
                            AlertDialog.Builder alert = new AlertDialog.Builder(PlaygroundActivity.this);
                            alert.setCancelable(false);
                            alert.setTitle("Game Paused");
                            // Continue resumes the countdown and redraws the tiles that the cover
                            // erased.
                            alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    playSound(SOUND_FX_CLICK);
                                    isGamePaused = false;
                                    isUpdateTileNeeded = true;
                                }
                            });
                            // Consuming every key, together with setCancelable(false), leaves the
                            // Continue button as the only way to close the dialog.
                            alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface arg0, int keyCode,
                                                     KeyEvent event) {
                                    // Disable back button on this Dialog
                                    return true;
                                }
                            });
                            AlertDialog ad = alert.create();
                            ad.show();
                        } else if (event.getX() > hintButtonRect.left && event.getX() < hintButtonRect.right &&
                                event.getY() > hintButtonRect.top && event.getY() < hintButtonRect.bottom) {
                            //Hint Button
                            if (hintRemained > 0) {
                                // Nothing in this class adds to hintRemained, so the three hints
                                // last across all stages. blinkCounter restarts at 0 so the frames
                                // begin in their yellow phase, and the redraw shows the lowered
                                // count on the button.
                                blinkCounter = 0;
                                playSound(SOUND_FX_TOUCH);
                                frameHintedTile1 = true;
                                frameHintedTile2 = true;
                                isHintShown = true;
                                hintRemained--;
                                isUpdateTileNeeded = true;
                            }
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Decodes each tile image at full size, scales it to tileSize without filtering and recycles
     * the full-size copy. bitmapStock is indexed the same way as ids.
     */
    public void loadBitmapStock() {
        for (int i = 0; i < ids.length; i++) {
            Bitmap tile = BitmapFactory.decodeResource(getResources(), ids[i]);
            bitmapStock[i] = Bitmap.createScaledBitmap(tile, tileSize, tileSize, false);
            tile.recycle();
        }
    }

    /**
     * Draws the image for grid cell (row y, column x) into its square, and skips cells whose tile
     * was removed.
     */
    public void placeTile(int y, int x) {
        if (map[y + 1][x + 1]) {
            rectTile.set(x * tileSize + tileOffset.x, y * tileSize + tileOffset.y, (x + 1) * tileSize + tileOffset.x, (y + 1) * tileSize + tileOffset.y);
            canvas.drawBitmap(bitmapStock[idArray[y][x]], null, rectTile, null);
        }
    }

    public void placeTile() {
        for (int x = 0; x < NUMBER_OF_COL; x++) {
            for (int y = 0; y < NUMBER_OF_ROW; y++) {
                placeTile(y, x);
            }
        }
    }

    /**
     * Places the pause button at the bottom left and the hint button at the bottom right, both
     * inset by buttonOffset, and writes the remaining hint count on the hint button. The
     * rectangles set here are also the touch targets used by the listener.
     */
    public void placeButton() {
        pauseButton = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pausebutton), tileSize, tileSize, false);
        Bitmap buffer = BitmapFactory.decodeResource(getResources(), R.drawable.magnifier);
        hintButton = Bitmap.createScaledBitmap(buffer, tileSize, tileSize, false);
        buffer.recycle();
        pauseButtonRect.set(buttonOffset.x, frameSize.y - buttonOffset.y - tileSize, buttonOffset.x + tileSize, frameSize.y - buttonOffset.y);
        canvas.drawBitmap(pauseButton, null, pauseButtonRect, null);
        hintButtonRect.set(frameSize.x - buttonOffset.x - tileSize, frameSize.y - buttonOffset.y - tileSize, frameSize.x - buttonOffset.x, frameSize.y - buttonOffset.y);
        canvas.drawBitmap(hintButton, null, hintButtonRect, null);
        textPaint.getTextBounds(String.valueOf(hintRemained), 0, String.valueOf(hintRemained).length(), hintTextBound);
        // Centres the count on the button, then nudges it up and to the left by a ninth of a tile.
        int x = hintButtonRect.centerX() - hintTextBound.width() / 2 - tileSize / 9;
        int y = hintButtonRect.centerY() + hintTextBound.height() / 2 - tileSize / 9;
        canvas.drawText(String.valueOf(hintRemained), x, y, textPaint);
    }

    /**
     * Every size here uses integer division on tileSize: with tileSize 130, the strokes are 10
     * pixels wide and the text is 52 pixels.
     */
    public void setPaint() {
        connectingLinePaint.setTextSize(12);
        connectingLinePaint.setColor(Color.GREEN);
        connectingLinePaint.setStrokeWidth(tileSize / 12);
        connectingLinePaint.setStyle(Paint.Style.STROKE);
        connectingLinePaint.setStrokeCap(Paint.Cap.ROUND);

        hintPaint.setTextSize(12);
        hintPaint.setColor(Color.RED);
        hintPaint.setStrokeWidth(tileSize / 12);
        hintPaint.setStyle(Paint.Style.STROKE);
        hintPaint.setStrokeCap(Paint.Cap.ROUND);

        // Builds a vertical gradient from dark green at the bar's bottom edge to bright green at
        // its middle. MIRROR reverses the gradient above the middle, so the top edge is dark
        // again.
        timerBarPaint.setShader(new LinearGradient(0, frameSize.y - timerBarOffset.y, 0,
                frameSize.y - timerBarOffset.y - timerBarThickness / 2, Color.rgb(0, 170, 0),
                Color.GREEN, Shader.TileMode.MIRROR));
        timerBarPaint.setStyle(Paint.Style.FILL);

        timerBarBackgroundPaint.setColor(Color.rgb(34, 34, 34));
        timerBarBackgroundPaint.setStyle(Paint.Style.FILL);

        // CLEAR turns every pixel it covers transparent; drawText and the pause cover use it to
        // erase areas.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(Color.rgb(13, 78, 128));
        textPaint.setTextSize(tileSize * 2 / 5);
    }

    /**
     * Converts a touch pixel to [column, row]. Positions left of or above the grid become -1,
     * because integer division would truncate small negatives to 0: for example, (70 - 84) / 130 =
     * 0 would put the touch in the first column. Positions past the grid give values at or above
     * the column or row count, which callers reject.
     */
    public Point digitizeTouchedPosition(int oriX, int oriY) {
        Point point = new Point();
        if (oriX < tileOffset.x) {
            point.x = -1;
        } else {
            point.x = (oriX - tileOffset.x) / tileSize;
        }
        if (oriY < tileOffset.y) {
            point.y = -1;
        } else {
            point.y = (oriY - tileOffset.y) / tileSize;
        }
        return point;
    }

    /**
     * Outlines one grid cell, in green for a selected tile or in hintPaint's current blink colour
     * for a hint. Positions outside the grid draw nothing.
     */
    public void frameSelectedTile(Point currentPosition, boolean hintMode) {
        if (currentPosition.x >= 0 && currentPosition.x < NUMBER_OF_COL && currentPosition.y >= 0 && currentPosition.y < NUMBER_OF_ROW) {
            int x = currentPosition.x;
            int y = currentPosition.y;
            if(!hintMode) {
                canvas.drawRect(x * tileSize + tileOffset.x, y * tileSize + tileOffset.y, (x + 1) * tileSize + tileOffset.x, (y + 1) * tileSize + tileOffset.y, connectingLinePaint);
            }else{
                canvas.drawRect(x * tileSize + tileOffset.x, y * tileSize + tileOffset.y, (x + 1) * tileSize + tileOffset.x, (y + 1) * tileSize + tileOffset.y, hintPaint);
            }
        }
    }

    /**
     * Full redraw: erases the whole frame, then draws the tiles, buttons and header text. The
     * timer loop adds the timer bar and the tile frames on each pass.
     */
    public void updateTile() {
        Log.v(TAG, "Run updateTile.");
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        placeTile();
        placeButton();
        drawText();
        imageView.setImageBitmap(bitmapFrame);
    }

    public void fill1dBooleanArray(boolean[] array, boolean status) {
        for (int i = 0; i < array.length; i++) {
            array[i] = status;
        }
    }

    /**
     * Assumes every row has the first row's length, which holds for the rectangular arrays created
     * in this class.
     */
    public void fill2dBooleanArray(boolean[][] array, boolean status) {
        for (int i = 0; i < array.length; i++) {
            for (int j = 0; j < array[0].length; j++) {
                array[i][j] = status;
            }
        }
    }

    /**
     * For the 10 x 7 grid this gives a 12 x 9 array with 70 true cells inside a false ring.
     */
    public void prepareMap(boolean[][] map) {
        //initial 2D boolean array as true
        fill2dBooleanArray(map, true);

        fill1dBooleanArray(map[0], false);
        fill1dBooleanArray(map[NUMBER_OF_ROW + 1], false);

        for (int i = 0; i < NUMBER_OF_ROW + 2; i++) {
            map[i][0] = false;
            map[i][NUMBER_OF_COL + 1] = false;
        }
    }


    /**
     * Deals tiles for the remaining pairs into the cells that currently hold a tile, so removed
     * cells stay empty. A copy of remainingOfEachId is counted down, and tempMap marks the cells
     * filled during this call. Each tile starts at a random cell; if that cell is taken or empty,
     * the search steps right row by row and wraps to the top. For example, from (6,9) on a 10 x 7
     * grid it moves to (0,10), which wraps to (0,0). The number of live cells is always twice the
     * number of pairs remaining, so every tile finds a free cell.
     */
    public void randomTile(int[][] array) {
        int[] tempRemaining = remainingOfEachId.clone();
        Random random = new Random();
        Point point = new Point();
        boolean[][] tempMap = new boolean[NUMBER_OF_ROW][NUMBER_OF_COL];
        fill2dBooleanArray(tempMap, false);
        for (int i = 0; i < ids.length; i++) {
            idPosition[i] = new Point[2 * tempRemaining[i]];
            int count = 0;
            while (tempRemaining[i] != 0) {
                for (int j = 0; j < 2; j++) {
                    point.x = random.nextInt(NUMBER_OF_COL);
                    point.y = random.nextInt(NUMBER_OF_ROW);
                    while (tempMap[point.y][point.x] || !map[point.y + 1][point.x + 1]) {
                        point.x++;
                        if (point.x >= NUMBER_OF_COL) {
                            point.x = 0;
                            point.y++;
                            if (point.y >= NUMBER_OF_ROW) {
                                point.y = 0;
                            }
                        }
                    }
                    // For the grid sizes in this class, pairsId[i] equals i for every i below
                    // ids.length, so each cell receives image i.
                    array[point.y][point.x] = pairsId[i];
                    tempMap[point.y][point.x] = true;//assume the random value can be assigned successfully
                    // point is reused on every iteration, so a new Point is stored here.
                    idPosition[i][count] = new Point(point.x, point.y);
                    count++;
                }
                tempRemaining[i]--;
            }
        }
    }

    /**
     * Asks MatchChecker for a route between two live grid cells, passing padded (row, column)
     * indices. Both end cells are cleared first so the search can enter them, and both are set
     * back to true afterwards, so callers must pass cells that hold tiles. Returns false when
     * getRoute returns null; in both cases connectionPath is overwritten.
     */
    public boolean checkConnection(Point first, Point second) {
        map[first.y + 1][first.x + 1] = false;
        map[second.y + 1][second.x + 1] = false;
        MatchChecker checker = new MatchChecker(NUMBER_OF_ROW + 2, NUMBER_OF_COL + 2);
        // The checker receives the shared map array itself, so it sees the two end cells cleared
        // above.
        checker.mMap = map;
        connectionPath = checker.getRoute(first.y + 1, first.x + 1, second.y + 1, second.x + 1);
        map[first.y + 1][first.x + 1] = true;
        map[second.y + 1][second.x + 1] = true;
        if (connectionPath == null) {
            return false;
        } else {
            Log.v(TAG, "Display Path on Playground Activity:");
            for (int i = 0; i < connectionPath.length && connectionPath[i] != null; i++) {
                Log.v(TAG, "Point(" + i + ") is (" + connectionPath[i].y + "," + connectionPath[i].x + ")");
            }
        }
        return true;
    }

    /**
     * Tries every two live tiles with the same image, in image order and then placement order, and
     * stops at the first pair that connects, storing copies of its cells as the hint. Images with
     * no pairs left have empty position arrays, which the loop bounds skip. Returns false when no
     * pair connects, and callers then reshuffle.
     */
    public boolean checkConnection() {
        for (int idCount = 0; idCount < ids.length; idCount++) {
            for (int i = 0; i < idPosition[idCount].length - 1; i++) {
                if (map[idPosition[idCount][i].y + 1][idPosition[idCount][i].x + 1]) {
                    for (int j = i + 1; j < idPosition[idCount].length; j++) {
                        if (map[idPosition[idCount][j].y + 1][idPosition[idCount][j].x + 1]) {
                            if (checkConnection(idPosition[idCount][i], idPosition[idCount][j])){
                                hintPosition[0] = new Point(idPosition[idCount][i].x,idPosition[idCount][i].y);
                                hintPosition[1] = new Point(idPosition[idCount][j].x,idPosition[idCount][j].y);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Maps a padded route index to the pixel centre of that cell, with x holding the padded row
     * and y the padded column. Padded index 1 gives offset + tileSize / 2, the centre of the first
     * grid row or column; padded index 0 lands half a tile outside the grid, so lines can run
     * around the border.
     */
    public Point indexToCenterPoint(Point indexPoint) {
        Point originalPoint = new Point();
        originalPoint.x = indexPoint.x * tileSize + tileOffset.y - tileSize / 2;
        originalPoint.y = indexPoint.y * tileSize + tileOffset.x - tileSize / 2;
        return originalPoint;
    }

    /**
     * Deals a full board. It runs on the UI thread for the first stage and on the timer thread for
     * later stages. Score, stage and hintRemained carry over between stages. The do-while shuffles
     * at least once and repeats until checkConnection() finds a connectable pair, so no stage
     * starts without a possible move.
     */
    public void initNewStage() {
        //initial New Stage
        numberOfMatchedPairs = 0;
        Log.v(TAG, "Set tick" + String.valueOf(stage));
        prepareMap(map);
        for (int i = 0; i < ids.length; i++) {
            remainingOfEachId[i] = 0;
        }
        // Pair i gets image i % 25, so with 35 pairs images 0 to 9 get two pairs each and the rest
        // get one.
        for (int i = 0; i < NUMBER_OF_PAIRS; i++) {
            pairsId[i] = i % ids.length;
            remainingOfEachId[i % ids.length]++;
        }
        do{
            randomTile(idArray);
        }while(!checkConnection());
        isUpdateTileNeeded = true;
    }

    /**
     * Stops the previous effect so that only one sound plays at a time. s must be one of the
     * SOUND_FX keys from 1 to 6, and SOUND_VOLUME[s - 1] sets both channels.
     */
    public void playSound(int s) {
        mSoundPool.stop(mStream1);
        mStream1 = mSoundPool.play(mSoundPoolMap.get(s), SOUND_VOLUME[s-1], SOUND_VOLUME[s-1], 1, 0, 1f);
    }
    /**
     * Starts a background thread that makes one pass every REFRESH_TIME_NORMAL_MS. It updates tick
     * and the stage on its own thread and posts all drawing to the UI thread.
     */
    public void startTimer() {
        //Declare and prepare Thread to control timer counter
        final Runnable running = new Runnable() {
            public void run() {

                // The loop ends when time runs out, after the last stage, or when onBackPressed or
                // onDestroy sets tick to 0.
                while (tick > 0 && stage < NUMBER_OF_STAGE) {
                    if (!isGamePaused) {
                        // A cleared stage advances the stage and adds 400 ticks. After the last
                        // stage the congratulations dialog is posted instead of a new board, and
                        // the loop condition then ends the loop.
                        if (isStageFinished) {
                            stage++;
                            if (stage < NUMBER_OF_STAGE) {
                                initNewStage();
                            }else{
                                runOnUiThread(new Runnable() {
                                    public void run() {
                            endingMessage("Congratulations!", "Mission completed.");
                                    }
                                });
                            }
                            tick += (CLEAR_STAGE_ADD_TIME_SEC * 1000 / REFRESH_TIME_NORMAL_MS);
                            isStageFinished = false;
                        } else if (isTileMatched) {
                            // A match adds 20 ticks instead of the usual decrement: for example,
                            // 1795 + 20 = 1815, which is then clamped to 1800.
                            tick += (MATCH_TILE_ADD_TIME_SEC * 1000 / REFRESH_TIME_NORMAL_MS);
                            isTileMatched = false;
                        } else {
                            tick--;
                        }
                        if (tick > TOTAL_TICK) {
                            tick = TOTAL_TICK;
                        }
                    }
                    // Posted even while paused, so the timer bar and the pause cover are still
                    // drawn.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (isUpdateTileNeeded) {
                                updateTile();
                                isUpdateTileNeeded = false;
                            }

                            if (!isStageFinished && !isGamePaused) {
                                //Select Tile Status
                                blinkCounter++;
                                // blinkCounter cycles from 0 to 9, one step per pass: yellow for
                                // five passes (250 ms) and blue for the next five, so hint frames
                                // blink twice a second. Each pass draws the frames again over the
                                // previous ones.
                                if (blinkCounter >= 10) {
                                    blinkCounter = 0;
                                }
                                if (blinkCounter < 5) {
                                    hintPaint.setColor(Color.YELLOW);
                                } else {
                                    hintPaint.setColor(Color.BLUE);
                                }
                                    if (frameHintedTile1 || HINT_MODE) {
                                        Log.v(TAG,"Draw hint tile#1.");
                                        frameSelectedTile(hintPosition[0], true);
                                    }
                                    if (frameHintedTile2 || HINT_MODE) {
                                        Log.v(TAG,"Draw hint tile#2.");
                                        frameSelectedTile(hintPosition[1], true);
                                    }

                                    if (isFirstTileTouched){
                                        frameSelectedTile(firstTouchedPosition, false);
                                    }

                                    if (isSecondTileTouched){
                                        frameSelectedTile(currentTouchedPosition, false);
                                    }
                            }

                            // Erases the whole frame once; the timer bar drawn just after stays
                            // visible over the cleared board.
                            if (isCoverDrawingNeeded){
                                Log.v(TAG,"Draw tile cover.");
                                canvas.drawRect(0, 0, frameSize.x, frameSize.y, clearPaint);
                                isCoverDrawingNeeded = false;
                            }

                            canvas.drawRect(new Rect(timerBarOffset.x - timerBarEdge, frameSize.y - timerBarOffset.y - timerBarThickness - timerBarEdge,
                                    timerBarOffset.x + timerBarLength + timerBarEdge, frameSize.y - timerBarOffset.y + timerBarEdge), timerBarBackgroundPaint);
                            // The fill width scales with the remaining time, and multiplying
                            // before dividing keeps integer precision: 624 * 900 / 1800 = 312,
                            // half the bar.
                            canvas.drawRect(new Rect(timerBarOffset.x, frameSize.y - timerBarOffset.y - timerBarThickness,
                                    timerBarOffset.x + timerBarLength * tick / TOTAL_TICK, frameSize.y - timerBarOffset.y), timerBarPaint);
                            imageView.setImageBitmap(bitmapFrame);
                        }
                    });

                    try {
                        Thread.sleep(REFRESH_TIME_NORMAL_MS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                // After the last stage the Congratulations dialog is up, and its OK quits.
                if (stage >= NUMBER_OF_STAGE) {
                    return;
                }
                // isGameAborted is set only by the exit confirmation and onDestroy, which skip the
                // score dialog and quit at once.
                if (!isGameAborted) {
                    // Reached when the time runs out without an abort; the sound starts from the
                    // timer thread, and the score dialog is posted to the UI thread.
                    playSound(SOUND_FX_GAME_OVER);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            endingMessage("Game Over", "Your score is " + String.valueOf(score)+".");
                        }
                    });
                }else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            quitGame();
                        }
                    });
                }
            }
        };
        new Thread(running).start();
    }

    /**
     * Shows a final dialog that cannot be cancelled or closed with back, so its OK button is the
     * only path to quitGame.
     */
    public void endingMessage(CharSequence title, CharSequence msg){
        AlertDialog.Builder alert = new AlertDialog.Builder(PlaygroundActivity.this);
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(msg);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                playSound(SOUND_FX_CLICK);
                quitGame();
            }
        });
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Disable back button on this Dialog
                return true;
            }
        });
        AlertDialog ad = alert.create();
        ad.show();
    }

    /**
     * Redraws the header strip, one tile tall: it is erased with clearPaint, then the score goes
     * at the left, the 1-based stage number near the centre and the hi-score right-aligned. A
     * score above the stored hi-score is shown as the hi-score.
     */
    public void drawText(){
        canvas.drawRect(new Rect(0, 0, frameSize.x, tileSize), clearPaint);
        canvas.drawText("Score: "+String.valueOf(score),textOffset.x,textOffset.y,textPaint);
        textPaint.getTextBounds("Stage: "+String.valueOf(stage+1),0,("Stage: ".length()+String.valueOf(stage+1).length()),stageTextBound);
        canvas.drawText("Stage: "+String.valueOf(stage+1),frameSize.x/2 - textOffset.x - stageTextBound.width()/2,textOffset.y,textPaint);
        if(score>hiScore) {
            textPaint.getTextBounds("Hi-score: "+String.valueOf(score),0,("Hi-score: ".length()+String.valueOf(score).length()),hiScoreTextBound);
            canvas.drawText("Hi-score: "+String.valueOf(score),frameSize.x - textOffset.x - hiScoreTextBound.width(), textOffset.y, textPaint);
        }else{
            textPaint.getTextBounds("Hi-score: "+String.valueOf(hiScore),0,("Hi-score: ".length()+String.valueOf(hiScore).length()),hiScoreTextBound);
            canvas.drawText("Hi-score: "+String.valueOf(hiScore),frameSize.x - textOffset.x - hiScoreTextBound.width(), textOffset.y, textPaint);
        }
    }

    /**
     * Replaces MatchItem.txt in the app's files directory with the given text; any failure is only
     * logged.
     */
    public void writeFile(String data) {
        Context context = getApplicationContext();
        File file = new File(context.getFilesDir(), "MatchItem.txt" );
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(file);
            try {
                outputStream.write(data.getBytes());
                outputStream.close();
            } catch (IOException e) {
                Log.v(TAG, "Write or Close failed.");
            }
        } catch (FileNotFoundException e) {
            Log.v(TAG, "Write path not found.");
        }
    }

    /**
     * Reads all of MatchItem.txt into a buffer sized by the file's length and decodes it with the
     * platform default charset. A missing or unreadable file yields "".
     */
    String readFile() {
        Context context = getApplicationContext();
        File file = new File(context.getFilesDir(), "MatchItem.txt" );
        int length = (int) file.length();
        byte[] bytes = new byte[length];
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(file);
            try {
                inputStream.read(bytes);
                inputStream.close();
            } catch (IOException e) {
                Log.v(TAG, "Read or Close failed.");
                return "";
            }
        } catch (FileNotFoundException e) {
            Log.v(TAG, "Read path not found.");
            return "";
        }
        return new String(bytes);
    }

    /**
     * Ends the activity and releases the bitmaps. The null and isRecycled checks make a repeated
     * call skip bitmaps that are already released.
     */
    public void quitGame(){
        finish();
        // The view lets go of the frame first, as it may still be drawn while the screen closes.
        imageView.setImageDrawable(null);
        // Recycle Bitmap file
        for (int i=0;i<ids.length;i++){
            if (null!= bitmapStock[i] && !bitmapStock[i].isRecycled()){
                bitmapStock[i].recycle();
                bitmapStock[i] = null;
            }
        }
        if (null!= bitmapFrame && !bitmapFrame.isRecycled()){
            bitmapFrame.recycle();
            bitmapFrame = null;
        }
        if (null!= hintButton && !hintButton.isRecycled()){
            hintButton.recycle();
            hintButton = null;
        }
        if (null!= pauseButton && !pauseButton.isRecycled()){
            pauseButton.recycle();
            pauseButton = null;
        }
        // Write hi-score to text file if record is broken
        if(score>hiScore){
            // The score is written only when it beats the record, so a lower score never replaces
            // it.
            writeFile(String.valueOf(score));
        }
    }

    /**
     * Sets frameSize to a fixed size for the listed device constants, or to the measured
     * playground size for AS_IS and any other value, and returns height / width. For example, 1080
     * x 1920 gives 1.778.
     */
    public float setScreenAspectRatio(int device){
        switch (device) {
            case NEXUS6_FULL:
                frameSize.x = 1345;
                frameSize.y = 2392;
                break;
            case OPPO_F7:
                frameSize.x = 1133;
                frameSize.y = 2392;
                break;
            case TABLET:
                frameSize.x = 1440;
                frameSize.y = 1920;
                break;
            case XPERIA_Z4_TAB:
                frameSize.x = 1440;
                frameSize.y = 2304;
                break;
            case LG_G6:
                frameSize.x = 1196;
                frameSize.y = 2392;
                break;
            case AS_IS:
            default:
                frameSize.x = playground.getWidth();
                frameSize.y = playground.getHeight();
                break;
        }
        float aspectRatio = (float)frameSize.y/frameSize.x;
        Log.v(TAG,"Aspect Ratio is "+ String.format("%.3f", aspectRatio));
        return aspectRatio;
    }

    /**
     * Chooses the grid from the height-to-width ratio and reallocates the grid arrays to match:
     * for example, 1.778 gives 10 x 7 and 35 pairs, and 2.0 gives 11 x 6 and 33 pairs. It must run
     * before prepareMap and initNewStage, which rely on these sizes.
     */
    public void setTileDimension(float aspectRatio){
        if(aspectRatio < 1.54) {
            //3:4
            NUMBER_OF_ROW=9;
            NUMBER_OF_COL=8;
        }else if(aspectRatio < 1.89) {
            //9:16
            NUMBER_OF_ROW=10;
            NUMBER_OF_COL=7;
        }else if(aspectRatio < 2.03){
            //18:9
            NUMBER_OF_ROW=11;
            NUMBER_OF_COL=6;
        }else{
            //19:9 and taller
            NUMBER_OF_ROW=12;
            NUMBER_OF_COL=6;
        }
        NUMBER_OF_PAIRS = NUMBER_OF_ROW * NUMBER_OF_COL / 2;
        pairsId = new int[NUMBER_OF_PAIRS];
        idArray = new int[NUMBER_OF_ROW][NUMBER_OF_COL];
        map = new boolean[NUMBER_OF_ROW + 2][NUMBER_OF_COL + 2];
    }
    /**
     * Ends the timer loop, which quits, when the screen goes without the exit confirmation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isGameAborted is set before tick, so when the timer loop sees tick at 0 it takes the
        // quit branch instead of showing the score.
        isGameAborted = true;
        tick = 0;
        mSoundPool.release();
    }

    @Override
    public void onBackPressed() {
        // Ask for confirmation instead of leaving at once
        playSound(SOUND_FX_CLICK);
        // The game stays paused and covered while the dialog is up, so the countdown stops and the
        // board is hidden.
        isGamePaused = true;
        isCoverDrawingNeeded = true;
        AlertDialog.Builder alert = new AlertDialog.Builder(PlaygroundActivity.this);
        alert.setCancelable(false);
        alert.setTitle("Caution:");
        alert.setMessage("Exit the game?");
        // OK ends the timer loop by setting tick to 0; with isGameAborted already true, the loop
        // posts quitGame instead of the game-over dialog.
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                playSound(SOUND_FX_CLICK);
                isGameAborted = true;
                tick = 0;
            }
        });
        // Cancel resumes the game and redraws the tiles that the cover erased.
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                playSound(SOUND_FX_CLICK);
                isGamePaused = false;
                isUpdateTileNeeded = true;
            }
        });
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
          @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Disable back button on this Dialog
                return true;
            }
        });
        AlertDialog ad = alert.create();
        ad.show();
    }
}
