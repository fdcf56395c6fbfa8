// Stand-in for the OCR library's event callback to the host app.
package com.tencent.ocr.sdk.common;

import android.view.View;

import java.util.HashMap;

public interface OcrEventCallback {
    void onEvent(HashMap<String, Object> info);

    void onCustomViewAdded(View view);

    void onCustomViewRelease();
}
