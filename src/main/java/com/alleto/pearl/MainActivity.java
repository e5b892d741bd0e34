/*
 * Hosts the game. onCreate sizes the screen from the display, makes the window fullscreen portrait
 * and builds a fresh AppState and SoundManager. The GameView, the ad helpers and the content view
 * are only created later, in onAdsReady. The lifecycle callbacks stop and join the game thread on
 * pause, restart it on resume, load the save on resume and write it on stop. The open and show
 * methods post their work to the handler made in onCreate, so the intent or dialog runs on the
 * main thread whichever thread calls them.
 */
package com.alleto.pearl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import lib.game.core.BaseActivity;
import lib.game.core.ads.AdHelper;
import lib.game.core.ads.BannerAdHelper;
import lib.game.core.ads.InterstitialAdHelper;
import lib.game.core.reward.RewardHelper;
import lib.game.core.sound.SoundManager;

public class MainActivity extends BaseActivity implements SoundManager.SoundListener, BannerAdHelper.BannerListener, AdHelper.AdListener {

    private AppState appState;

    private RelativeLayout rootLayout;

    public GameView gameView;

    private SoundManager soundManager;

    private AudioManager audioManager;

    RewardHelper adHelper;

   	private float density;

    /**
     * Set to the wall-clock time each time window focus is lost.
     */
    private long pauseTimeMillis = 0;

    protected boolean active = true;

    static boolean sExitRequested = false;

    boolean focusLost = false;

	/**
	 * A negative w means use the display's own pixel size; otherwise w and h are taken as given.
	 * shortSide gets the smaller of the two and longSide the larger.
	 */
	private void updateScreenSize(int w, int h) {		  
		DisplayMetrics outMetrics = new DisplayMetrics ();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		density = outMetrics.density;
		if (w < 0) {
	        ScreenLayout.screenWidth = outMetrics.widthPixels;
	        ScreenLayout.screenHeight = outMetrics.heightPixels;
		} else {
	        ScreenLayout.screenWidth = w;
	        ScreenLayout.screenHeight = h;		
		}	        
		ScreenLayout.shortSide = Math.min(ScreenLayout.screenWidth, ScreenLayout.screenHeight);
		ScreenLayout.longSide = Math.max(ScreenLayout.screenWidth, ScreenLayout.screenHeight);
		ScreenLayout.updateScreenMetrics(this, density);		
	}

	/**
	 * Does nothing before onCreate has created the handler; any failure to start the activity,
	 * such as no app handling the link, is swallowed.
	 */
	private void openMoreGames() {
        if (handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse(MarketLinks.publisherSearchUrl()));
                        MainActivity.this.startActivity(marketIntent);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Builds the view tree once the ad layer reports a surface type and size. The screen size is
     * updated from those values, a new GameView replaces any earlier one, and both ad helpers
     * receive the current layoutReady.
     */
    @Override
    public void onAdsReady(int surfaceType, int screenWidth, int screenHeight) {
    	updateScreenSize(screenWidth, screenHeight);
        ScreenLayout.updateScreenMetrics(getApplicationContext(), density);        
        gameView = null;
        gameView = new GameView(this, appState, surfaceType);
        interstitialHelper = new InterstitialAdHelper(this, new Handler(), ScreenLayout.layoutReady, false, "YOUR_INTERSTITIAL_AD_UNIT_ID",
        			35000L, 120000L, 120000L, true, true, true, this);
        bannerHelper = new BannerAdHelper(this, new Handler(), ScreenLayout.layoutReady, false, "YOUR_BANNER_AD_UNIT_ID",
                null, this, true, true, true);
        // The game view is added first, and the banner is attached to the same layout afterwards.
        rootLayout = new RelativeLayout(this);
        rootLayout.addView(gameView);
        bannerHelper.attachTo(rootLayout);		
        setContentView(rootLayout);
        // Until layoutReady is set, bannerHeight keeps room for the banner. AboutScene subtracts it
        // from the screen height when it lays out its spacing.
        if (!ScreenLayout.layoutReady) {
            ScreenLayout.bannerHeight = bannerHelper.getAdHeight(this);
        }
    }

	public void openDeveloperPage() {
        if (handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse(MarketLinks.appMarketUrl()));
                        MainActivity.this.startActivity(marketIntent);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    public void openRateApp() {
        if (handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse(MarketLinks.marketDetailsUrl("com.alleto.pearl")));
                        MainActivity.this.startActivity(marketIntent);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

	/**
	 * The dialog is built on the handler's thread. OK calls openMoreGames, which posts again, and
	 * the negative button only lets the dialog close.
	 */
	public void showOurGamesDialog() {
        if (handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage(R.string.our_games_body).setTitle(R.string.our_games);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        	openMoreGames();
                        }
                    });
                    builder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.create().show();
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
       super.onConfigurationChanged(newConfig);
	}		

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The handler is created first so that the post-based methods work from here on; because
        // it is made in onCreate, its posts run on the main thread.
        handler = new Handler();
        PrivacyDialog.clearAccepted();
    	super.initAds("YOUR_ADMOB_APP_ID");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Passing -1 makes updateScreenSize use the display's own pixel size.
        updateScreenSize(-1, -1);
    	ScreenLayout.updateScreenMetrics(getApplicationContext(), density);        
        BannerAdHelper.setEnabled(true);
        // requestWindowFeature must precede setContentView, which here only happens later in
        // onAdsReady.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);
        // Acts only if this instance already holds a game view with a thread: the thread is told
        // to stop and joined, and the reference is cleared once the join returns.
        if (!(gameView == null || gameView.gameThread == null)) {
            gameView.gameThread.setRunning(false);
            try {
                gameView.gameThread.join();
                gameView.gameThread = null;
            } catch (Exception e) {
            }
        }
        // Together with the next block, this leaves appState as a newly built AppState and drops
        // any old gameView reference.
        if (appState != null) {
            appState = null;
            gameView = null;
            System.gc();
        }
        if (appState == null) {
            appState = new AppState(this, getApplicationContext());
        }
        soundManager = new SoundManager(this, new Handler(), ScreenLayout.screenWidth, this);
        AdHelper.init();
    }

    @Override
    public void onDestroy() {
        // Sound and banner are released before super.onDestroy, and the sound player after it.
        if (soundManager != null) {
            soundManager.destroy();
        }
        if (bannerHelper != null) {
            bannerHelper.destroy();
        }
        super.onDestroy();
        if (appState != null && appState.soundPlayer != null) {
            appState.soundPlayer.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys change the music stream, show the system volume UI and are consumed
        // here.
        if (audioManager != null) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            }
        }
        // For the back key, a scene whose onBack handles it consumes the event. onBack can change
        // state: AboutScene sets exitRequested inside it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (appState.scene.onBack()) {
                return true;
            }
            // When the scene does not consume back, the game thread is only told to stop, not
            // joined, and the key goes on to the base class.
            if (gameView != null && gameView.gameThread != null) {
                gameView.gameThread.setRunning(false);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerHelper != null) {
            bannerHelper.pause();
        }
        // Sound stops, then the thread is told to stop and joined, so it has finished before
        // onPause returns; the reference is kept so that onResume can start it again.
        if (gameView != null) {
            gameView.stopSound();
            if (gameView.gameThread != null) {
                gameView.gameThread.setRunning(false);
                try {
                    gameView.gameThread.join();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (bannerHelper != null) {
            bannerHelper.resume();
        }
        if (adHelper != null) {
        	throw null;
        }            
        // The save is loaded only when none is held yet, and with sound on the music is flagged to
        // start again.
        if (appState != null) {
            if (appState.saveGame == null) {
                appState.saveGame = SaveGame.load(this, appState);
            }
            if (appState.soundOn && appState.gameView != null) {
                appState.gameView.musicPending = true;
            }
        }
        // The thread is restarted unless the view reports that its surface is lost.
        if (!(gameView == null || gameView.surfaceLost)) {
            gameView.startThread();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The interstitial helper stops before super.onStop, and the save is written after it on
        // every stop.
        if (interstitialHelper != null) {
            interstitialHelper.stop();
        }
        super.onStop();
        if (appState != null) {
            SaveGame.save(this, appState.saveGame);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // The scene is told about the focus change before focusLost and pauseTimeMillis are
        // updated.
        if (!(appState == null || appState.scene == null)) {
            appState.scene.onFocusChanged(hasWindowFocus);
        }
        if (hasWindowFocus) {
            focusLost = false;
        } else {
            focusLost = true;
            pauseTimeMillis = System.currentTimeMillis();
        }
    }

    @Override
    public void onAdShown() {
    }

	@Override
	public void onAdDismissed() {
	}

	/** Shows the "sound" hint by the HUD button until the first toggle. */
	public void setReady(boolean ready) {
		// Has no effect before onAdsReady has created the game view.
		if (gameView != null) {
			gameView.ready = ready;
		}
	}

	public void openWebsite() {
         if (handler != null) {
             handler.post(new Runnable() {
                 public void run() {
                         Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                         marketIntent.setData(Uri.parse("http://www.studio.example"));
                         MainActivity.this.startActivity(marketIntent);
                 }
             });
         }
	}

}
