// Stand-in for the OCR library's clip session: what the clip tool shows, whom it answers and the
// album whose compression its result follows.
package com.tencent.ocr.sdk.clip;

import android.net.Uri;

import com.tencent.could.component.common.ai.clipphoto.ClipPhotoHolder;

public class ClipSessionHolder {
    public ClipImageCallback callback;
    public boolean fromUri;
    public byte[] imageData;
    public Uri uri;
    public ClipPhotoHolder compressor;

    public void clear() {
        callback = null;
        fromUri = false;
        imageData = null;
        uri = null;
        compressor = null;
    }

    public static class InstanceHolder {
        public static final ClipSessionHolder INSTANCE = new ClipSessionHolder();
    }
}
