package com.evsatro.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host here, Robolectric, and does the host's part: the messaging app's
 * callbacks arrive as intents, and what each activity did is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

  @Test
  public void run() {
    Application app = RuntimeEnvironment.getApplication();
    System.out.println("application: " + app.getClass().getName() + ", density "
        + app.getResources().getDisplayMetrics().density);
    for (String id : new String[] {"", ".store", ".user"}) {
      for (String name : new String[] {"WXEntryActivity", "WXPayEntryActivity"}) {
        startCallback("com.evsatro" + id + ".wxapi." + name);
      }
    }
  }

  private static void startCallback(String className) {
    Application app = RuntimeEnvironment.getApplication();
    int before = shadowOf(app).getBroadcastIntents().size();
    Intent launch = new Intent().setClassName(app, className).putExtra("_wxapi_baseresp_errcode", 0);
    Class<? extends Activity> type;
    try {
      type = Class.forName(className).asSubclass(Activity.class);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
    Activity activity = Robolectric.buildActivity(type, launch).create().get();
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    StringBuilder line = new StringBuilder(className).append(": finishing=").append(activity.isFinishing())
        .append(", density=").append(activity.getResources().getDisplayMetrics().density);
    for (Intent broadcast : sent.subList(before, sent.size())) {
      Intent carried = broadcast.getParcelableExtra("intent");
      line.append(", broadcast ").append(broadcast.getAction()).append(" carrying ").append(carried);
    }
    System.out.println(line);
  }
}
