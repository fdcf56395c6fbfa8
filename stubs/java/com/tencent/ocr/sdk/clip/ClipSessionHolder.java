// Stand-in for the OCR library's clip session: what the clip tool shows and whom it answers.
package com.tencent.ocr.sdk.clip;

import android.net.Uri;

public class ClipSessionHolder {
    public ClipImageCallback callback;
    public boolean fromUri;
    public byte[] imageData;
    public Uri uri;

    public void clear() {
        callback = null;
        fromUri = false;
        imageData = null;
        uri = null;
    }

    public static class InstanceHolder {
        public static final ClipSessionHolder INSTANCE = new ClipSessionHolder();
    }
}
