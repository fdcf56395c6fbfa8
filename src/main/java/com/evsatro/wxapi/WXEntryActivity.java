/*
 * Passes on the intent this activity was started with: onCreate puts it in the "intent" extra of a
 * new broadcast with the redirect action, sends that broadcast and closes.
 */
package com.evsatro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXEntryActivity extends Activity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent redirectIntent = getIntent();
            Intent actionIntent = new Intent();
            actionIntent.setAction(
                    "com.hector.nativewechat.ACTION_REDIRECT_INTENT");
            actionIntent.putExtra("intent", redirectIntent);
            sendBroadcast(actionIntent);
            // finish is reached only if the broadcast was sent; if a step above throws, the trace
            // is printed and the activity stays open.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
