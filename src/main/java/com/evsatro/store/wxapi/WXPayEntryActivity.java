/*
 * Finishes as soon as it is created and never reads the intent that started it.
 */
package com.evsatro.store.wxapi;

import android.app.Activity;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish(); //防止自己返回不了

    }
}
