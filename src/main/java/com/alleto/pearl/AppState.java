/*
 * Groups the references that the activity, views and screens reach through one object, plus a
 * private preferences file read and written through helper methods. The constructor opens the
 * preferences, creates SaveData with 0 and starts at a SplashState scene. gameView stays null
 * until setGameView is called.
 */
package com.alleto.pearl;

import android.content.Context;
import android.content.SharedPreferences;

import lib.game.core.billing.PurchaseHelper;
import lib.game.engine.loading.LoadingBar;

public class AppState {
     public MainActivity activity;
     public Context context;
     public int level;
     private SharedPreferences prefs;
     private String prefsName = "MYPREFS";
     public AnimatedSprite hintHand;
     public GameView gameView;
     public BackgroundView backgroundView;
     public SaveGame saveGame;
     public PurchaseHelper purchaseHelper;
     public Screen scene;
     public int sceneIndex;
     public SaveData saveData;
     public boolean soundOn = false;
     public boolean exitRequested = false;
     public SoundPlayer soundPlayer;
     public boolean resourcesLoaded = false;
     public LoadingBar loadingBar;

     public AppState(MainActivity activity, Context context) {
         this.activity = activity;
         this.context = context;
         this.saveData = new SaveData(this.context, 0);
         this.prefs = this.activity.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
         this.scene = new SplashState(this);
     }

     public boolean getPrefBoolean(String key) {
         // A missing key reads as false.
         return this.prefs.getBoolean(key, false);
     }

     /**
      * defaultValue is returned when the key is missing.
      */
     public String getPrefString(String key, String defaultValue) {
         return this.prefs.getString(key, defaultValue);
     }

     public void setGameView(GameView gameView) {
         this.gameView = gameView;
     }

     public void putPrefBoolean(String key, boolean flag) {
         // commit() writes synchronously on the calling thread, and its success result is ignored.
         SharedPreferences.Editor editor = this.prefs.edit();
         editor.putBoolean(key, flag);
         editor.commit();
     }

     public void putPrefString(String key, String value) {
         // Uses the same synchronous commit as putPrefBoolean.
         SharedPreferences.Editor editor = this.prefs.edit();
         editor.putString(key, value);
         editor.commit();
     }

}
