package com.alleto.pearl;

import android.content.Context;
import android.content.SharedPreferences;

import lib.game.core.billing.PurchaseHelper;
import lib.game.engine.loading.LoadingBar;

public class AppState {
     public MainActivity activity;
     public Context context;
     public int screenMode;
     private SharedPreferences prefs;
     private String prefsName = "MYPREFS";
     public AnimatedSprite frameTimer;
     public GameView gameView;
     public BackgroundView inputHandler;
     public SaveGame adManager;
     public PurchaseHelper purchaseHelper;
     public Screen scene;
     public int sceneIndex;
     public SaveData soundPlayer;
     public boolean wasPlaying = false;
     public boolean exitRequested = false;
     public SoundPlayer pauseHandler;
     public boolean paused = false;
     public LoadingBar font;

     /**
      * Every new state starts on SplashState.
      */
     public AppState(MainActivity activity2, Context context2) {
         this.activity = activity2;
         this.context = context2;
         this.soundPlayer = new SaveData(this.context, 0);
         this.prefs = this.activity.getSharedPreferences(this.prefsName, 0);
         this.scene = new SplashState(this);
     }

     public boolean getPrefBoolean(String key) {
         return this.prefs.getBoolean(key, false);
     }

     /**
      * awho is returned when the key is missing.
      */
     public String getPrefString(String key, String awho) {
         return this.prefs.getString(key, awho);
     }

     public void setGameView(GameView gameView2) {
         this.gameView = gameView2;
     }

     /**
      * commit writes synchronously on the calling thread, so calling this from the draw loop can
      * stall a frame.
      */
     public void putPrefBoolean(String key, boolean flag) {
         SharedPreferences.Editor editor = this.prefs.edit();
         editor.putBoolean(key, flag);
         editor.commit();
     }

     public void putPrefString(String key, String value) {
         SharedPreferences.Editor editor = this.prefs.edit();
         editor.putString(key, value);
         editor.commit();
     }

}
