/*
 * Rescales display density so that layouts see the screen width as 360 dp. setCustomDensity
 * overwrites density, scaledDensity and densityDpi in both the application's and the activity's
 * DisplayMetrics, and keeps the user's font-scale ratio. The unscaled system values are stored
 * once in static fields.
 */
package com.evsatro.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class AutoSizeUtils {
    private static float sNoncompatDensity;
    private static float sNoncompatScaledDensity;

    private AutoSizeUtils() {
    }

    private static final int DEFAULT_SIZE = 360;

    public static void setCustomDensity(final Activity activity, final Application application) {
        final DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();

        // Zero means no call has run yet, so the unscaled values are recorded and the listener is
        // registered only once per process.
        if (sNoncompatDensity == 0) {
            sNoncompatDensity = appDisplayMetrics.density;
            sNoncompatScaledDensity = appDisplayMetrics.scaledDensity;

            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        // The refreshed value takes effect on the next setCustomDensity call.
                        sNoncompatScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        // Example: a screen 1080 pixels wide gives 1080 / 360 = 3.0 and densityDpi 160 × 3 = 480.
        // If the stored scaledDensity is 1.2 times the stored density, the target scaled density
        // is 3.6.
        final float targetDensity = appDisplayMetrics.widthPixels / (float) DEFAULT_SIZE;
        final float targetScaledDensity = targetDensity * (sNoncompatScaledDensity / sNoncompatDensity);
        final int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);

        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;

        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }


}
