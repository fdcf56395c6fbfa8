/*
 * Hands a picked image's Uri to the clip activity. It first installs a callback in the shared
 * ClipSessionHolder, then marks the session as Uri-based and starts the activity, which reads the
 * session when it opens. The callback keeps the fragment's clipWaiting flag in step with the clip
 * tool and clears the session once an outcome arrives.
 */
package com.tencent.ocr.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.ocr.sdk.base.R;
import com.tencent.ocr.sdk.clip.ClipImageActivity;
import com.tencent.ocr.sdk.clip.ClipImageCallback;
import com.tencent.ocr.sdk.clip.ClipSessionHolder;

/**
 * Opens the in-app clip tool on a picked image's Uri, as startClipTool does on bytes; a clip error
 * falls back to the unclipped image.
 */
class ClipWithUriRunnable implements Runnable {
    final BaseFragment fragment;
    final Uri uri;
    final Activity activity;

    ClipWithUriRunnable(BaseFragment fragment, Uri uri, Activity activity) {
        this.fragment = fragment;
        this.uri = uri;
        this.activity = activity;
    }

    @Override
    public void run() {
        ClipSessionHolder session = ClipSessionHolder.InstanceHolder.INSTANCE;
        // The callback must be in the session before the activity starts, because the intent
        // carries no extras and the session is how the clip activity reaches the fragment.
        session.callback = new ClipImageCallback() {
            @Override
            public void onCancel() {
                fragment.clipWaiting = false;
                fragment.dismissDialog(fragment.loadingDialog);
                fragment.showToast(R.string.txy_clip_cancel);
                ClipSessionHolder.InstanceHolder.INSTANCE.clear();
            }

            @Override
            public void onError(String errorMsg) {
                fragment.clipWaiting = false;
                // The session is cleared before the fallback, so the unclipped image is read from
                // the Uri alone. If that Uri cannot be read, the screen closes with an internal
                // error.
                ClipSessionHolder.InstanceHolder.INSTANCE.clear();
                ClipPhotoListener.captureUncropped(fragment, uri);
            }

            @Override
            public void onSuccess(String clippedBase64) {
                fragment.clipWaiting = false;
                fragment.onImageCaptured(clippedBase64);
                ClipSessionHolder.InstanceHolder.INSTANCE.clear();
            }

            @Override
            public void showLoading() {
                fragment.stopMaskAnimationOnUiThread();
                fragment.clipWaiting = true;
                fragment.showDialog(fragment.loadingDialog);
            }
        };
        session.fromUri = true;
        session.uri = uri;
        activity.startActivity(new Intent(activity, ClipImageActivity.class));
    }
}
