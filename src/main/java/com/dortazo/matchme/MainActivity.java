/*
 * Builds the home screen as one bitmap and opens the game when its start button is tapped. On a
 * window focus change it measures the layout once, scales the title and button images to fractions
 * of the frame width, and draws them at fixed fractions of the frame into a frame bitmap shown by
 * the image view. A touch listener hit-tests the button rectangle; a tap plays the click sound,
 * redraws the button pressed, then after a short delay starts PlaygroundActivity and recycles the
 * bitmaps. The sound pool loaded in onCreate is shared by playSound and released in onDestroy.
 */
package com.dortazo.matchme;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;

public class MainActivity extends AppCompatActivity {
    LinearLayout homeScreen;
    ImageView imageViewHomeScreen;

    Bitmap bitmapFrameHomeScreen;
    Bitmap bitmapTitle;
    Bitmap bitmapStartButton;
    Bitmap bitmapStartButtonPressed;
    Canvas canvas;

    AudioManager mAudioManager;
    SoundPool mSoundPool;
    /**
     * Maps each SOUND_FX id to the sample id returned by SoundPool.load, so playSound can look
     * samples up by effect.
     */
    HashMap<Integer, Integer> mSoundPoolMap;
    /**
     * Stream id of the last effect; playSound stops it before starting the next, so effects cut
     * each other off.
     */
    int mStream1 = 0;
    int SOUND_FX_TOUCH = 1;
    int SOUND_FX_MATCHED = 2;
    int SOUND_FX_WRONG = 3;
    int SOUND_FX_COMPLETED =4;
    int SOUND_FX_CLICK = 5;
    int SOUND_FX_GAME_OVER = 6;
    /**
     * Indexed by effect id minus one: SOUND_FX_CLICK (5) plays at SOUND_VOLUME[4], 0.8.
     */
    float[] SOUND_VOLUME = new float[]{0.6f,1f,0.8f,0.8f,0.8f,1f};


    Point frameSize = new Point();
    Point titleSize = new Point();
    Point startButtonSize = new Point();

    Rect rectTitle = new Rect();
    Rect rectStartButton = new Rect();

    /**
     * Guards the one-time measuring in onWindowFocusChanged, so later focus changes reuse the
     * first sizes.
     */
    boolean isAppStarted = false;

    /**
     * Pause between showing the pressed button and starting the game, so the pressed look is
     * visible.
     */
    int DELAY_TIME_MS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        homeScreen = findViewById(R.id.homeScreen);
        imageViewHomeScreen = findViewById(R.id.imageViewHomeScreen);

        mSoundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mSoundPoolMap = new HashMap<Integer, Integer>();
        mSoundPoolMap.put(SOUND_FX_TOUCH, mSoundPool.load(this, R.raw.snd_line_reveal, 1));
        mSoundPoolMap.put(SOUND_FX_MATCHED, mSoundPool.load(this, R.raw.snd_dialog, 1));
        mSoundPoolMap.put(SOUND_FX_WRONG, mSoundPool.load(this, R.raw.snd_wrong_guess, 1));
        mSoundPoolMap.put(SOUND_FX_COMPLETED, mSoundPool.load(this, R.raw.snd_puzzle_complete, 1));
        mSoundPoolMap.put(SOUND_FX_CLICK, mSoundPool.load(this, R.raw.snd_click, 1));
        mSoundPoolMap.put(SOUND_FX_GAME_OVER, mSoundPool.load(this, R.raw.snd_game_over, 1));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sizes are read here rather than in onCreate, where views report zero width and height
        // because layout has not run yet.
        if(!isAppStarted) {
            // Set width and height of the frame.
            frameSize.x = homeScreen.getWidth();
            frameSize.y = homeScreen.getHeight();

            // Set width and height of the title.
            titleSize.x = frameSize.x;  // Title size will be width of the phone.
            // Example: a 1080 by 1920 frame gives a 1080 by 216 title and a 432-pixel square
            // button.
            titleSize.y = (int)(frameSize.x * 0.2);

            // Set width and height of the "start" button.
            startButtonSize.x = (int)(frameSize.x * 0.4);
            // startButtonSize.y will be the same as width as it is a square.

            isAppStarted = true;
        }


        // Initialize bitmaps.
        bitmapFrameHomeScreen = Bitmap.createBitmap(frameSize.x, frameSize.y, Bitmap.Config.ARGB_8888);
        // This drawing runs on every focus change, gained or lost, so bitmaps recycled when the
        // game opens are rebuilt when this screen regains focus.
        canvas = new Canvas(bitmapFrameHomeScreen);
        bitmapTitle = BitmapFactory.decodeResource(getResources(), R.drawable.matchme_title03);
        bitmapTitle = Bitmap.createScaledBitmap(bitmapTitle, titleSize.x, titleSize.y, false);
        bitmapStartButton = BitmapFactory.decodeResource(getResources(), R.drawable.start_button);
        bitmapStartButton = Bitmap.createScaledBitmap(bitmapStartButton, startButtonSize.x, startButtonSize.x, false);
        Bitmap buttonBmp = BitmapFactory.decodeResource(getResources(), R.drawable.start_button_pressed);
        bitmapStartButtonPressed = Bitmap.createScaledBitmap(buttonBmp, startButtonSize.x, startButtonSize.x, false);
        buttonBmp.recycle();

        // Set rect area on home screen for both title and the "start" button.
        rectTitle.set(0, (int)(frameSize.y * 0.2),     // left, top
                      titleSize.x,                                    // right
                      (int)(frameSize.y * 0.2) + titleSize.y);   // bottom
        // For the 1080 by 1920 frame the title spans y 384 to 600, and the button spans x 324 to
        // 756 and y 768 to 1200, centred horizontally since 0.3 + 0.4 + 0.3 is the full width.
        rectStartButton.set((int)(frameSize.x * 0.3),          // left
                (int)(frameSize.y * 0.4),              // top
                (int)(frameSize.x * 0.3) + startButtonSize.x,  // right
                (int)(frameSize.y * 0.4) + startButtonSize.x); // bottom

        // Draw home screen.
        canvas.drawBitmap(bitmapTitle, null, rectTitle, null);
        canvas.drawBitmap(bitmapStartButton, null, rectStartButton, null);
        imageViewHomeScreen.setImageBitmap(bitmapFrameHomeScreen);

        // Set the "start" button gesture.
        imageViewHomeScreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the finger lift counts, and the bounds are strict, so a lift exactly on the
                // button's edge pixel is ignored.
                if( (motionEvent.getAction() == MotionEvent.ACTION_UP) &&
                        ((int)motionEvent.getX() > rectStartButton.left) &&
                        ((int)motionEvent.getX() < rectStartButton.right) &&
                        ((int)motionEvent.getY() > rectStartButton.top) &&
                        ((int)motionEvent.getY() < rectStartButton.bottom)){

                    // The user touched the "start" button area.
                    playSound(SOUND_FX_CLICK);
                    // Draw the pressed "start" button.
                    canvas.drawBitmap(bitmapStartButtonPressed, null, rectStartButton, null);
                    imageViewHomeScreen.setImageBitmap(bitmapFrameHomeScreen);

                    // Transit to PlaygroundActivity.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the Handler created on the UI thread, so this runs there
                            // after DELAY_TIME_MS.
                            Intent intent = new Intent(MainActivity.this, PlaygroundActivity.class);
                            startActivity(intent);
                            // The view lets go of the frame first, as it may still be drawn while
                            // the game opens; the next focus change draws a new one.
                            imageViewHomeScreen.setImageDrawable(null);
                            bitmapFrameHomeScreen.recycle();
                            bitmapTitle.recycle();
                            bitmapStartButton.recycle();
                            bitmapStartButtonPressed.recycle();
                        }
                    }, DELAY_TIME_MS);

                }
                // Consumes every event, including those outside the button, so the rest of the
                // gesture, up to ACTION_UP, keeps arriving.
                return true;
            }
        });
        
    }
    
    /**
     * Takes an effect id from 1 to 6 and plays its sample once at normal rate, priority 1, with
     * SOUND_VOLUME[id - 1] on both channels.
     */
    public void playSound(int soundPoolMapIndex) {
        mSoundPool.stop(mStream1);
        mStream1 = mSoundPool.play(mSoundPoolMap.get(soundPoolMapIndex),
                SOUND_VOLUME[soundPoolMapIndex-1], SOUND_VOLUME[soundPoolMapIndex-1], 1, 0, 1f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pool and its loaded samples when the activity ends.
        mSoundPool.release();
    }

    
}
