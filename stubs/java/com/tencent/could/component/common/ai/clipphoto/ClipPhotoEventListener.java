// Stand-in for the OCR library's album listener: a compressed image (cropped by the system
// cropper or not), only the picked Uri when that was asked for, or an error.
package com.tencent.could.component.common.ai.clipphoto;

import android.net.Uri;

public interface ClipPhotoEventListener {
    void onImage(String base64, boolean systemClipped);

    void onUri(Uri uri);

    void onError(String message);
}
