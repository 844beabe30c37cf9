/*
 * Sizes the tile grid for this screen from the screen's shape, and sets up the sound pool and a
 * full-screen ad. Every window focus change reads a frame size, either from the laid-out layout or
 * a fixed preset, and turns it into a height-to-width ratio. setTileDimension picks rows and
 * columns from that ratio and reallocates the pair, id and boolean map arrays. Sounds are loaded
 * in onCreate and released in onDestroy, and closing the ad or leaving the app through it finishes
 * the activity.
 */
package com.dortazo.matchme;

import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.HashMap;

public class ShadeMasterActivity extends AppCompatActivity {
    private static final String TAG = "link";
    /**
     * Start at 9 by 8 and are replaced by setTileDimension on each focus change; NUMBER_OF_PAIRS
     * is half the tile count.
     */
    int NUMBER_OF_ROW = 9;
    int NUMBER_OF_COL = 8;  // 9 and 8 are base number for the tile array.
    int NUMBER_OF_PAIRS = NUMBER_OF_ROW * NUMBER_OF_COL / 2;
    int [] pairsId;
    int [][] idArray;
    boolean [][] map;

    /**
     * AS_IS has no case of its own in setScreenAspectRatio and is handled, like any unknown value,
     * by the default branch.
     */
    final int AS_IS = 0; // screen size will be set to width and height of main linear layout
    final int NEXUS6_FULL = 1;
    final int OPPO_F7 = 2;
    final int TABLET = 3;
    final int XPERIA_Z4_TAB = 4;
    final int LG_G6 = 5;


    Point frameSize = new Point();

    LinearLayout shadeMasterLayout;
    ImageView shadeMasterView;

    AudioManager mAudioManager;
    SoundPool mSoundPool;
    HashMap<Integer, Integer> mSoundPoolMap;
    int mStream1 = 0;
    int SOUND_FX_TOUCH = 1;
    int SOUND_FX_MATCHED = 2;
    int SOUND_FX_WRONG = 3;
    int SOUND_FX_COMPLETED =4;
    int SOUND_FX_CLICK = 5;
    int SOUND_FX_GAME_OVER = 6;
    /**
     * Volume per effect, read at index id minus one.
     */
    float[] SOUND_VOLUME = new float[]{0.6f,1f,0.8f,0.8f,0.8f,1f};

    private InterstitialAd mInterstitialAd;
    private PublisherAdView mPublisherAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shademaster);

        // Prepare full screen ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Once FULL SCREEN AD is closed, then quit the game.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {
                quitGame();
            }

            @Override
            public void onAdClosed() {
                quitGame();
            }
        });

        shadeMasterLayout = findViewById(R.id.shadeMasterLayout);
        shadeMasterView = findViewById(R.id.shadeMasterView);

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
        // Runs on every focus change, gained or lost, so the grid arrays are reallocated each time
        // and their previous contents are dropped.
        setTileDimension(setScreenAspectRatio(AS_IS));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSoundPool.release();
    }

    public void quitGame() {
        finish();
    }

    public float setScreenAspectRatio(int screenPreset) {
        // The case labels need compile-time constants, which the final preset fields with literal
        // values are.
        switch(screenPreset) {
            case NEXUS6_FULL : {
                // Pixel dimensions preset for Nexus 6
                frameSize.x = 1345;
                frameSize.y = 2392;
                break;
            }
            case OPPO_F7: {
                // Pixel dimensions preset for Oppo F7
                frameSize.x = 1133;
                frameSize.y = 2392;
                break;
            }
            case TABLET: {
                // Pixel dimensions preset for a tablet
                frameSize.x = 1440;
                frameSize.y = 1920;
                break;
            }
            case XPERIA_Z4_TAB: {
                // Pixel dimensions preset for Xperia Z4 Tablet
                frameSize.x = 1440;
                frameSize.y = 2304;
                break;
            }
            case LG_G6: {
                // Pixel dimensions preset for LG G6
                frameSize.x = 1196;
                frameSize.y = 2392;
                break;
            }
            default: {  // AS_IS
                frameSize.x = shadeMasterLayout.getWidth();
                frameSize.y = shadeMasterLayout.getHeight();
                break;
            }
        }

        float aspectRatio;
        // Height over width: 1080 by 1920 gives 1.778. In float math a zero width gives infinity,
        // or NaN if both sides are zero; either fails every test in setTileDimension and lands on
        // 12 by 6.
        aspectRatio = (float)frameSize.y / frameSize.x;
        Log.v(TAG, "Aspect Ratio is " + String.format("%.3f", aspectRatio));
        return aspectRatio;
    }


    /***************************************************************************************
     * Chooses the number of tile rows and columns from the screen aspect ratio
     * (height / width); taller screens get more rows and fewer columns.
     ****************************************************************************************/
    public void setTileDimension(float screenRatio) {
        // Example bands: 1440 by 1920 gives 1.333 and 9 by 8, 1.778 gives 10 by 7, 2.0 gives 11 by
        // 6, and 2.1 gives 12 by 6.
        if(screenRatio < 1.54) {
            NUMBER_OF_ROW = 9;
            NUMBER_OF_COL = 8;
        } else if (screenRatio < 1.89) {
            NUMBER_OF_ROW = 10;
            NUMBER_OF_COL = 7;
        } else if (screenRatio < 2.03) {
            NUMBER_OF_ROW = 11;
            NUMBER_OF_COL = 6;
        } else {
            NUMBER_OF_ROW = 12;
            NUMBER_OF_COL = 6;
        }

        // Each band's tile count is even (72, 70, 66, 72), so halving loses no tile; 10 by 7 gives
        // 35 pairs.
        NUMBER_OF_PAIRS = NUMBER_OF_ROW * NUMBER_OF_COL / 2;    // Tile array is guaranteed to have even number

        // One slot per pair, while idArray and map below are indexed [row][col].
        pairsId = new int[NUMBER_OF_PAIRS];

        // Initialize tile array - matrix of tile image resource indexes.
        idArray = new int[NUMBER_OF_ROW][NUMBER_OF_COL];

        // boolean map of idArray
        map = new boolean[NUMBER_OF_ROW][NUMBER_OF_COL];

    }


}
