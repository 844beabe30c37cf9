/*
 * Plays PlaygroundActivity through its touch, key, focus and lifecycle paths, then reads back the
 * game's fields, canvas history, sounds and dialogs. start must come first, since every other
 * helper uses game. run lets the real timer thread work and then drains the main looper, and
 * afterTurn also moves the looper clock past the delay that follows a second tile. deal replaces
 * the dealt board with a chosen layout. endGame runs after each test so that no timer thread
 * outlives it.
 */
package com.dortazo.matchme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Plays PlaygroundActivity as MainActivity's start button opens it, with window focus given as the
 * host gives it. Its timer runs on a real thread that posts to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaygroundActivityTest {
    /**
     * Kept so that tests can send later focus and lifecycle events to the same activity.
     */
    private ActivityController<PlaygroundActivity> controller;
    /**
     * Stays null until start; endGame checks for this and skips tests that never started a game.
     */
    private PlaygroundActivity game;

    private void start() {
        controller = Robolectric.buildActivity(PlaygroundActivity.class).setup().windowFocusChanged(true);
        game = controller.get();
        // The 100 ms give the timer thread time for a first pass, so the board, scores and timer
        // bar are drawn before any check.
        run(100);
    }

    /** Lets the timer thread run for ms, then runs what it and the game posted to the main looper. */
    private static void run(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test instead of being swallowed, which would cut the
            // wait short.
            throw new AssertionError(e);
        }
        // idle runs only what is already due and does not move the paused clock, so delayed posts
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The delay after a second tile, on the main looper's clock, then a timer pass. */
    private static void afterTurn() {
        // Advancing the clock 100 ms lets the game's delayed post after the second tap run;
        // run(120) then lets a timer pass draw the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        run(120);
    }

    /** Stops the timer loop as onBackPressed's OK does, so that no timer thread outlives a test. */
    @After
    public void endGame() {
        if (game != null) {
            // Pausing first and waiting, then setting the abort flag and zeroing tick, with a wait
            // after each step, gives the thread time to see each change before the next.
            game.isGamePaused = true;
            run(120);
            game.isGameAborted = true;
            game.tick = 0;
            run(120);
        }
    }

    private void tap(int x, int y) {
        game.imageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        game.imageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void tapTile(Point cell) {
        // Aims at the cell's centre, offset plus cell times size plus half a tile: with offset
        // (10,20), size 36 and cell (2,1) the touch is at (10+72+18, 20+36+18) = (100,74).
        tap(game.tileOffset.x + cell.x * game.tileSize + game.tileSize / 2,
                game.tileOffset.y + cell.y * game.tileSize + game.tileSize / 2);
    }

    private ShadowSoundPool sounds() {
        return shadowOf(game.mSoundPool);
    }

    /**
     * Lays out the board as the game keeps it: rows from the top, a letter a tile of image
     * 'A' + n, a dot an empty cell; rows not given are empty.
     */
    private void deal(String... rows) {
        // prepareMap runs on the map before any board cell is set; map is indexed one past idArray
        // on each axis, as game.map[y + 1][x + 1] below shows.
        game.prepareMap(game.map);
        List<List<Point>> positions = new ArrayList<>();
        // One list per image id, so that counts and positions for every id come out of a single
        // pass over the board.
        for (int id = 0; id < game.ids.length; id++) {
            positions.add(new ArrayList<Point>());
        }
        int tiles = 0;
        for (int y = 0; y < game.NUMBER_OF_ROW; y++) {
            for (int x = 0; x < game.NUMBER_OF_COL; x++) {
                // Each given row must hold at least NUMBER_OF_COL characters, or charAt throws.
                char c = y < rows.length ? rows[y].charAt(x) : '.';
                game.map[y + 1][x + 1] = c != '.';
                if (c != '.') {
                    // A letter becomes its image id by its distance from 'A': 'C' gives 2.
                    game.idArray[y][x] = c - 'A';
                    positions.get(c - 'A').add(new Point(x, y));
                    tiles++;
                }
            }
        }
        for (int id = 0; id < game.ids.length; id++) {
            // Pairs left per image are half its tiles, so "C.....C" gives image 2 one pair.
            game.remainingOfEachId[id] = positions.get(id).size() / 2;
            game.idPosition[id] = positions.get(id).toArray(new Point[0]);
        }
        // Counts the missing tiles as pairs already matched: deal("AA.....") leaves two tiles, so
        // the game is one pair short of NUMBER_OF_PAIRS.
        game.numberOfMatchedPairs = game.NUMBER_OF_PAIRS - tiles / 2;
        game.isUpdateTileNeeded = true;
        // The flag asks the game to redraw the tiles; run(0) only drains the looper and does not
        // wait for the timer thread.
        run(0);
    }

    private List<String> textsDrawn() {
        // Returns every text drawn on the canvas since it was created, so texts from earlier
        // frames are included too.
        ShadowCanvas canvas = shadowOf(game.canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The window may still draw the game's view while the screen closes. */
    private void assertShowsNoRecycledBitmap() {
        Drawable shown = game.imageView.getDrawable();
        assertFalse(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().isRecycled());
    }

    private void assertTimerHasStopped() {
        // A first wait lets a pass already under way finish; if the rect count then holds for
        // another 200 ms, the timer bar is no longer being redrawn.
        run(200);
        int drawn = shadowOf(game.canvas).getRectPaintHistoryCount();
        run(200);
        assertEquals(drawn, shadowOf(game.canvas).getRectPaintHistoryCount());
    }

    @Test
    public void newGameDealsTheBoardWithScoreButtonsAndAFullTimer() {
        start();
        int[] tilesOfImage = new int[game.ids.length];
        for (int[] row : game.idArray) {
            for (int id : row) {
                tilesOfImage[id]++;
            }
        }
        for (int id = 0; id < game.ids.length; id++) {
            // Per the comment: ten images get two pairs each and fifteen get one, so 20 + 15 = 35
            // pairs.
            assertEquals(id < 10 ? 4 : 2, tilesOfImage[id]);  // 35 pairs over 25 images, 10 x 7
        }
        String drawn = shadowOf(game.bitmapFrame).getDescription();
        // Splitting on the phrase counts how often it occurs: 70 tiles plus the pause and hint
        // buttons, all drawn at 36 x 36, make 72.
        assertEquals(72, drawn.split("scaled to 36 x 36 at").length - 1);
        assertTrue(drawn.contains("drawable/pausebutton scaled to 36 x 36 at (12,425)"));
        assertTrue(drawn.contains("drawable/magnifier scaled to 36 x 36 at (272,425)"));
        assertTrue(textsDrawn().containsAll(List.of("Score: 0", "Stage: 1", "Hi-score: 1000", "3")));
        // The last rect drawn is taken as the timer bar, and its width must lie within 2 px of
        // timerBarLength.
        ShadowCanvas.RectPaintHistoryEvent timerBar = shadowOf(game.canvas).getLastDrawnRect();
        assertEquals(game.timerBarLength, timerBar.right - timerBar.left, 2);

        // The first hint must be a real move, with one image at both ends and a connection between
        // them.
        Point first = game.hintPosition[0];
        Point second = game.hintPosition[1];
        assertEquals(game.idArray[first.y][first.x], game.idArray[second.y][second.x]);
        assertTrue(game.checkConnection(first, second));
    }

    @Test
    public void joinedPairIsLinkedThenRemovedForScoreAndTime() {
        start();
        // Copies are taken so that the points keep these cells even if the game later changes
        // hintPosition.
        Point first = new Point(game.hintPosition[0]);
        Point second = new Point(game.hintPosition[1]);
        tapTile(first);
        tapTile(second);
        // The link line is drawn at once and ends at the first tile's centre, within 1 px; the
        // tile stays on the map until the delay has passed.
        ShadowCanvas.LinePaintHistoryEvent line = shadowOf(game.canvas).getDrawnLine(0);
        assertEquals(Color.GREEN, line.paint.getColor());
        assertEquals(game.tileOffset.x + first.x * game.tileSize + game.tileSize / 2, line.stopX, 1);
        assertEquals(game.tileOffset.y + first.y * game.tileSize + game.tileSize / 2, line.stopY, 1);
        assertTrue(game.map[first.y + 1][first.x + 1]);
        // Setting tick just before the turn shows that a match adds time: tick rises above 1010
        // even after a timer pass has counted down.
        game.tick = 1000;
        afterTurn();
        assertFalse(game.map[first.y + 1][first.x + 1]);
        assertFalse(game.map[second.y + 1][second.x + 1]);
        assertEquals(10, game.score);
        assertTrue(sounds().wasResourcePlayed(R.raw.snd_dialog));
        assertTrue(game.tick > 1010);
    }

    @Test
    public void wrongPairsPlayTheWrongSoundAndRemoveNothing() {
        start();
        // A sits at (0,0) and (1,1) and B at (1,0) and (0,1); each pair is blocked by the other,
        // so neither can be joined.
        deal("AB.....",
             "BA.....");
        Point[][] wrongPairs = {
                {new Point(0, 0), new Point(0, 0)},  // the same tile twice
                {new Point(0, 0), new Point(1, 0)},  // two images
                {new Point(0, 0), new Point(1, 1)},  // no line of two bends
        };
        for (Point[] pair : wrongPairs) {
            sounds().clearPlayed();
            tapTile(pair[0]);
            tapTile(pair[1]);
            assertTrue(sounds().wasResourcePlayed(R.raw.snd_wrong_guess));
            afterTurn();
            // The map is indexed one past the board, so [1][1] through [2][2] are the four dealt
            // tiles, all still present.
            assertTrue(game.map[1][1] && game.map[1][2] && game.map[2][1] && game.map[2][2]);
            assertEquals(0, game.score);
        }
    }

    @Test
    public void boardWithNoMoveLeftIsShuffled() {
        start();
        // After the C pair is removed only the blocked A and B pairs are left, so no move remains;
        // the board must then be reshuffled so that A's two tiles no longer face each other
        // diagonally and a move exists again.
        deal("AB.....",
             "BA.....",
             ".......",
             "C.....C");
        tapTile(new Point(0, 3));
        tapTile(new Point(6, 3));
        afterTurn();
        assertEquals(10, game.score);
        assertNotEquals(game.idArray[0][0], game.idArray[1][1]);
        assertTrue(game.checkConnection());
    }

    @Test
    public void lastPairDealsTheNextStageAndTheTwentiethEndsTheGame() {
        start();
        // A single pair with one pair left to play: matching it ends the stage.
        deal("AA.....");
        game.tick = 100;
        tapTile(new Point(0, 0));
        tapTile(new Point(1, 0));
        afterTurn();
        // Waits an extra 100 ms after the turn for the next board to be dealt.
        run(100);
        assertTrue(sounds().wasResourcePlayed(R.raw.snd_puzzle_complete));
        // stage counts from 0 and is drawn plus one, so 1 here is drawn as "Stage: 2" below.
        assertEquals(1, game.stage);
        assertEquals(0, game.numberOfMatchedPairs);
        // The next stage fills every board cell again.
        for (int y = 0; y < game.NUMBER_OF_ROW; y++) {
            for (int x = 0; x < game.NUMBER_OF_COL; x++) {
                assertTrue(game.map[y + 1][x + 1]);
            }
        }
        // Clearing a stage gives more than 400 ticks of time on top of the 100.
        assertTrue(game.tick > 100 + 400);
        assertTrue(textsDrawn().contains("Stage: 2"));

        // With stage at 19, clearing this board would complete the twentieth stage, which ends the
        // game instead of dealing another board.
        game.stage = 19;
        deal("AA.....");
        tapTile(new Point(0, 0));
        tapTile(new Point(1, 0));
        afterTurn();
        AlertDialog dialog = latestDialog();
        assertEquals("Congratulations!", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(0);
        assertTrue(game.isFinishing());
        assertTimerHasStopped();
    }

    @Test
    public void hintFramesAJoinablePairInBlinkingColoursThreeTimes() {
        start();
        int x = game.hintButtonRect.centerX();
        int y = game.hintButtonRect.centerY();
        // Each of three taps uses up one hint, and the count left is drawn as text.
        for (int left = 2; left >= 0; left--) {
            tap(x, y);
            run(100);
            assertEquals(left, game.hintRemained);
            assertTrue(textsDrawn().contains(String.valueOf(left)));
        }
        // Waits 600 ms so that the hint frames blink several times.
        run(600);
        Set<Integer> colours = new HashSet<>();
        Set<String> framed = new HashSet<>();
        ShadowCanvas canvas = shadowOf(game.canvas);
        for (int i = 0; i < canvas.getRectPaintHistoryCount(); i++) {
            ShadowCanvas.RectPaintHistoryEvent rect = canvas.getDrawnRect(i);
            // Only yellow and blue rects are counted as hint frames; each frame's top-left corner
            // is recorded.
            if (rect.paint.getColor() == Color.YELLOW || rect.paint.getColor() == Color.BLUE) {
                colours.add(rect.paint.getColor());
                framed.add(rect.left + "," + rect.top);
            }
        }
        for (Point hinted : game.hintPosition) {
            int left = game.tileOffset.x + hinted.x * game.tileSize;
            int top = game.tileOffset.y + hinted.y * game.tileSize;
            // Rect coordinates are floats, so the ints are cast to float so that the strings match
            // the recorded ones, as in "12.0,34.0".
            assertTrue(framed.contains((float) left + "," + (float) top));
        }
        assertEquals(Set.of(Color.YELLOW, Color.BLUE), colours);

        sounds().clearPlayed();
        // With no hints left, a tap must leave the cleared frame flag false and play no hint
        // sound.
        game.frameHintedTile1 = false;
        tap(x, y);
        assertEquals(0, game.hintRemained);
        assertFalse(game.frameHintedTile1);
        assertFalse(sounds().wasResourcePlayed(R.raw.snd_line_reveal));
    }

    @Test
    public void pauseAndLostFocusStopTheTimerUntilContinue() {
        start();
        tap(game.pauseButtonRect.centerX(), game.pauseButtonRect.centerY());
        assertTrue(sounds().wasResourcePlayed(R.raw.snd_click));
        AlertDialog dialog = latestDialog();
        assertEquals("Game Paused", shadowOf(dialog).getTitle().toString());
        run(100);
        // While the pause dialog is open, tick stays unchanged.
        int paused = game.tick;
        run(200);
        assertEquals(paused, game.tick);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(0);
        run(200);
        // Continuing restarts the countdown, and the redraw ends with the hint button.
        assertTrue(game.tick < paused);
        assertTrue(shadowOf(game.bitmapFrame).getDescription().endsWith(
                "drawable/magnifier scaled to 36 x 36 at (272,425) with height=36 and width=36"));

        // Losing window focus stops the countdown the same way the pause dialog does, and
        // regaining focus restarts it.
        controller.windowFocusChanged(false);
        run(100);
        int unfocused = game.tick;
        run(200);
        assertEquals(unfocused, game.tick);
        controller.windowFocusChanged(true);
        run(200);
        assertTrue(game.tick < unfocused);

        // Closed by the system while it has no focus, without the exit confirmation.
        controller.windowFocusChanged(false).pause().stop().destroy();
        // The timer thread must stop even though the exit confirmation was never answered.
        assertTimerHasStopped();
    }

    private void pressBack() {
        // Back is sent as a key down followed by a key up.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backAsksBeforeQuittingWithoutTheGameOverDialog() {
        start();
        pressBack();
        AlertDialog dialog = latestDialog();
        assertEquals("Exit the game?", shadowOf(dialog).getMessage().toString());
        // The negative button resumes the countdown and keeps the activity open.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        run(0);
        int resumed = game.tick;
        run(200);
        assertTrue(game.tick < resumed);
        assertFalse(game.isFinishing());

        pressBack();
        dialog = latestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(0);
        run(200);
        assertTrue(game.isFinishing());
        // Quitting this way opens no further dialog and plays no game-over sound.
        assertEquals(dialog, latestDialog());
        assertFalse(sounds().wasResourcePlayed(R.raw.snd_game_over));
    }

    @Test
    public void timeOutShowsGameOverWithTheScore() {
        start();
        game.score = 40;
        // Three ticks run out well within 300 ms, so time runs out with the set score.
        game.tick = 3;
        run(300);
        assertTrue(sounds().wasResourcePlayed(R.raw.snd_game_over));
        AlertDialog dialog = latestDialog();
        assertEquals("Game Over", shadowOf(dialog).getTitle().toString());
        assertEquals("Your score is 40.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(0);
        assertTrue(game.isFinishing());
        // The game-over path must still leave a drawable bitmap in the view.
        assertShowsNoRecycledBitmap();
    }

    @Test
    public void hiScoreIsReadAtStartAndWrittenWhenBeaten() throws Exception {
        // The hi-score record lives in the app's files directory.
        File record = new File(RuntimeEnvironment.getApplication().getFilesDir(), "MatchItem.txt");
        // Text that is not a number leaves the hi-score at 1000.
        Files.writeString(record.toPath(), "not a number");
        start();
        assertEquals(1000, game.hiScore);
        endGame();

        Files.writeString(record.toPath(), "1500");
        start();
        assertTrue(textsDrawn().contains("Hi-score: 1500"));
        game.score = 1400;
        // quitGame leaves the record unchanged when the score is lower, and writes the score when
        // it is higher.
        game.quitGame();
        assertEquals("1500", Files.readString(record.toPath()));
        endGame();

        start();
        game.score = 1600;
        game.quitGame();
        assertEquals("1600", Files.readString(record.toPath()));
    }
}
