package com.tencent.ocr.sdk.fragment;

import android.net.Uri;

import com.tencent.could.component.common.ai.clipphoto.ClipPhotoEventListener;
import com.tencent.ocr.sdk.clip.ClipSessionHolder;
import com.tencent.ocr.sdk.common.OcrSDKConfig;
import com.tencent.ocr.sdk.common.OcrSdkState;

/**
 * The album's answer: through the in-app clip tool, which compresses as the album does, when the
 * config asks for clipping and the system cropper did not do it, else straight to onImageCaptured.
 */
class ClipPhotoListener implements ClipPhotoEventListener {
    final BaseFragment fragment;

    ClipPhotoListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    private static boolean clipInApp() {
        OcrSDKConfig config = OcrSdkState.InstanceHolder.INSTANCE.ocrSdkConfig;
        return config != null && config.isOpenClipImage();
    }

    @Override
    public void onImage(String base64, boolean systemClipped) {
        if (clipInApp() && !systemClipped) {
            ClipSessionHolder.InstanceHolder.INSTANCE.compressor = fragment.clipPhotoHolder;
            fragment.startClipToolOnUi(base64);
        } else {
            fragment.onImageCaptured(base64);
        }
    }

    @Override
    public void onUri(Uri uri) {
        if (clipInApp()) {
            ClipSessionHolder.InstanceHolder.INSTANCE.compressor = fragment.clipPhotoHolder;
            BaseFragment.startClipToolWithUri(fragment, uri);
        } else {
            captureUncropped(fragment, uri);
        }
    }

    /** The picked image itself, compressed as the album compresses it. */
    static void captureUncropped(BaseFragment fragment, Uri uri) {
        String base64 = fragment.clipPhotoHolder.compressImage(fragment.getActivity(), uri);
        if (base64 == null) {
            fragment.finishActivity();
            fragment.reportError("OcrSdk.InnerOcrError", "cannot read the image " + uri);
        } else {
            fragment.onImageCaptured(base64);
        }
    }

    @Override
    public void onError(String message) {
        fragment.finishActivity();
        fragment.reportError("OcrSdk.InnerOcrError", message);
    }
}
