/*
 * Gives React Native a single host built on this application. From onCreate on, it rescales the
 * display metrics of each activity as it is created; all other lifecycle callbacks are empty.
 */
package com.evsatro;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.evsatro.newarchitecture.MainApplicationReactNativeHost;
import com.evsatro.utils.AutoSizeUtils;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;

/**
 * The app's start: holds the React Native host and adapts the screen density of every activity
 * it creates. React Native initialises SoLoader itself when it starts its instance.
 */
public class MainApplication extends Application implements ReactApplication {

  /**
   * Built during field initialisation, before onCreate runs, and the same instance is returned on
   * every getReactNativeHost call.
   */
  private final ReactNativeHost mReactNativeHost = new MainApplicationReactNativeHost(this);

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Called from each activity's onCreate. The application is passed as well, and UtilsTest
        // checks that both its metrics and the activity's end up at the adjusted density.
        AutoSizeUtils.setCustomDensity(activity, MainApplication.this);
      }

      @Override
      public void onActivityStarted(Activity activity) {
      }

      @Override
      public void onActivityResumed(Activity activity) {
      }

      @Override
      public void onActivityPaused(Activity activity) {
      }

      @Override
      public void onActivityStopped(Activity activity) {
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
      }
    });
  }
}
