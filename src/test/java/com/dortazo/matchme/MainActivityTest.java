/*
 * Launches the app's launcher activity, checks that the home screen is drawn into the bitmap its
 * ImageView shows, then taps away from and on the start button. launch builds the activity, shown
 * reads what was drawn, and release sends a touch to the view. A tap that misses must start
 * nothing and play no sound. A tap on the button must play the click and draw the pressed image at
 * once, and must open PlaygroundActivity only once 100 ms have passed on the main looper's clock.
 */
package com.dortazo.matchme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The class is taken from the package manager's launch intent rather than named directly, so
     * asSubclass fails the test unless the manifest's launcher is a MainActivity.
     */
    private MainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends MainActivity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class);
        // setup runs the activity through create, start, resume and visible; focus is then given
        // as the system gives it once the window is shown.
        return Robolectric.buildActivity(launcher, intent).setup().windowFocusChanged(true).get();
    }

    /** What the legacy graphics shadow records as drawn into the bitmap that the ImageView shows. */
    private static String shown(MainActivity activity) {
        // The cast holds only while the view shows a BitmapDrawable; the shadow bitmap's
        // description lists each draw as "resource scaled to w x h at (x,y)".
        Bitmap shown = ((BitmapDrawable) activity.imageViewHomeScreen.getDrawable()).getBitmap();
        return shadowOf(shown).getDescription();
    }

    private static void release(MainActivity activity, int x, int y) {
        // Down and up go to the same point, so the release lands where the press began; event time
        // and meta state are both 0.
        activity.imageViewHomeScreen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.imageViewHomeScreen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void launcherDrawsHomeScreenAndStartButtonOpensGame() throws Exception {
        MainActivity activity = launch();
        int buttonX = activity.rectStartButton.centerX();
        int buttonY = activity.rectStartButton.centerY();
        // Built from rectStartButton's own top-left corner, so the check follows wherever the
        // layout puts the button.
        String button = "drawable/start_button at (" + activity.rectStartButton.left + ","
                + activity.rectStartButton.top + ")";
        assertTrue(shown(activity).contains("drawable/matchme_title03 scaled to 320 x 64 at (0,94)"));
        assertTrue(shown(activity).contains(button));

        // The test expects (5,5) to miss the button: after 200 ms on the looper clock nothing has
        // started and no click was played.
        release(activity, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(shadowOf(activity.mSoundPool).wasResourcePlayed(R.raw.snd_click));

        release(activity, buttonX, buttonY);
        assertTrue(shadowOf(activity.mSoundPool).wasResourcePlayed(R.raw.snd_click));
        // endsWith requires the pressed image to be the last thing drawn on the bitmap, not just
        // drawn somewhere.
        assertTrue(shown(activity).endsWith(button.replace("start_button", "start_button_pressed")
                + " with height=128 and width=128"));
        // The start is delayed: it has not happened at 50 ms but has by 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(PlaygroundActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The home screen's view may still be drawn while the game opens, and when the user returns.
        Drawable shown = activity.imageViewHomeScreen.getDrawable();
        // The bitmap still shown must not be recycled, since drawing a recycled bitmap would fail.
        assertFalse(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().isRecycled());
    }
}
