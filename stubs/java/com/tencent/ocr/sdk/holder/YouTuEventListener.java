// Stand-in for the OCR library's framework events, as the capture screen receives them.
package com.tencent.ocr.sdk.holder;

import android.graphics.YuvImage;

public interface YouTuEventListener {
    void sendTouTuErrorMsg(int code, String msg);

    void logMessage(String tag, String message);

    void sendYouTuFrameYuvImage(YuvImage image);

    void needAskForFocus();

    void eventTimeoutBegin();

    void onEventAutoDetectTimeout();

    void isRstFail();

    void eventCheckNoPass();

    void eventCheckPass();

    void eventCardNotFound();

    /** The name of the string resource to show. */
    void updateUiTips(String strName);
}
