/*
 * Checks the six callback activities in the three app packages. The entry activities re-broadcast
 * the intent that launched them and finish during onCreate. The pay activities finish at once,
 * even without a launch intent.
 */
package com.evsatro.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallbackActivitiesTest {

  @Test
  public void entryActivitiesRedirectTheLaunchingIntentAndFinish() {
    for (Class<? extends Activity> type : List.of(WXEntryActivity.class,
        com.evsatro.store.wxapi.WXEntryActivity.class, com.evsatro.user.wxapi.WXEntryActivity.class)) {
      Intent launch = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("_wxapi_command_type", 1);
      Activity activity = Robolectric.buildActivity(type, launch).create().get();

      List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
      // The last broadcast is read because the application's broadcast list keeps growing over the
      // loop.
      Intent redirect = sent.get(sent.size() - 1);
      assertEquals("com.hector.nativewechat.ACTION_REDIRECT_INTENT", redirect.getAction());
      Intent carried = redirect.getParcelableExtra("intent");
      // The carried intent is the launching one: it has the same component class and still holds
      // the command-type extra of 1.
      assertEquals(type.getName(), carried.getComponent().getClassName());
      assertEquals(1, carried.getIntExtra("_wxapi_command_type", 0));
      assertTrue(type.getName(), activity.isFinishing());
    }
  }

  @Test
  public void payActivitiesFinishAtOnce() {
    for (Class<? extends Activity> type : List.of(WXPayEntryActivity.class,
        com.evsatro.store.wxapi.WXPayEntryActivity.class, com.evsatro.user.wxapi.WXPayEntryActivity.class)) {
      // Only create runs, so finishing is set inside onCreate.
      assertTrue(type.getName(), Robolectric.buildActivity(type).create().get().isFinishing());
    }
  }
}
