/*
 * Shows the privacy policy confirmation dialog for a BaseFragment when onPermissionsReady posts it
 * to the UI thread. If an earlier consent is found, it confirms at once and the dialog is never
 * shown.
 */
package com.tencent.ocr.sdk.fragment;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.could.component.common.ai.log.AiLog;
import com.tencent.ocr.sdk.common.CustomConfigUi;
import com.tencent.ocr.sdk.common.OcrSdkState;
import com.tencent.ocr.sdk.component.ConfirmDialog;
import com.tencent.ocr.sdk.utils.LogSwitch;

class ConfirmDialogRunnable implements Runnable {
    /**
     * Kept so the confirm callback can reach the fragment.
     */
    final BaseFragment fragment;

    ConfirmDialogRunnable(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Nothing is shown once the fragment has left its activity.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // The callback is given this runnable, through which it reaches the fragment.
        final ConfirmDialog dialog = new ConfirmDialog(activity, new ProtocolConfirmCallback(this));

        CustomConfigUi customConfigUi = OcrSdkState.InstanceHolder.INSTANCE.customConfigUi;
        if (customConfigUi != null && customConfigUi.isLandscape()) {
            WindowManager wm = activity.getWindowManager();
            if (wm != null) {
                Display d = wm.getDefaultDisplay(); //为获取屏幕宽、高
                Point outSize = new Point();
                d.getSize(outSize);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams windowsParams = window.getAttributes();
                // In landscape the dialog takes 80% of each display dimension; for example, a 2400
                // by 1080 display gives 1920 by 864.
                windowsParams.width = (int) (outSize.x * 0.8f);
                windowsParams.height = (int) (outSize.y * 0.8f);
                window.setAttributes(windowsParams); //设置生效
            }
        }

        // An earlier confirmation calls confirmOk directly, without showing the dialog.
        if (dialog.checkIsConfirmed(activity)) {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.debug("OcrConfirmDialog", "checkIsConfirmed success!");
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (dialog.confirmCallback != null) {
                dialog.confirmCallback.confirmOk();
            }
        } else {
            dialog.show();
        }
    }
}
