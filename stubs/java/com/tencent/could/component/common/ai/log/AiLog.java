// Stand-in for the OCR library's logger: writes to android.util.Log.
package com.tencent.could.component.common.ai.log;

import android.util.Log;

public class AiLog {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
