// Stand-in for the OCR library's framework holder. start() checks the licence before it starts
// the recognition framework; no licence key can be made for this stand-in, so every licence is
// refused through sendTouTuErrorMsg and the framework is never started.
package com.tencent.ocr.sdk.holder;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.could.aicamare.CameraHolder;
import com.tencent.youtu.sdkkitframework.pub.framework.b;

import org.json.JSONObject;

import java.util.function.Consumer;

public class YouTuHolder {
    public static final int ERROR_LICENSE = 1;

    public YouTuEventListener eventListener;
    /** Receives the framework's results while it runs. */
    public Consumer<JSONObject> resultCallback;

    public void start(Context context, CameraHolder cameraHolder, JSONObject config, String license,
                      boolean openDebugLog) {
        com.tencent.youtu.sdkkitframework.pub.common.d.b = (tag, message) -> {
            YouTuEventListener listener = eventListener;
            if (listener != null && openDebugLog) {
                listener.logMessage(tag, String.valueOf(message));
            }
        };
        String reason = TextUtils.isEmpty(license) ? "no licence given" : "the licence cannot be verified";
        YouTuEventListener listener = eventListener;
        if (listener != null) {
            listener.sendTouTuErrorMsg(ERROR_LICENSE, "licence refused: " + reason);
        }
    }

    /** A running framework restarts detection and its timeout. */
    public void resetYouTu() {
        b.b().a(() -> {
            YouTuEventListener listener = eventListener;
            if (listener != null) {
                listener.eventTimeoutBegin();
            }
        });
    }
}
