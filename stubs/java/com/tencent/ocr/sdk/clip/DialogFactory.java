// Stand-in for the OCR library's dialog factory and card type lookups.
package com.tencent.ocr.sdk.clip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.ocr.sdk.base.R;
import com.tencent.ocr.sdk.common.OcrType;
import com.tencent.ocr.sdk.component.ProgressWaitingDialog;
import com.tencent.ocr.sdk.utils.LoadingDialogParam;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DialogFactory {
    private static final List<WeakReference<Dialog>> DIALOGS = new ArrayList<>();

    /** A title, a message and two buttons; the buttons run the given listeners. */
    public static Dialog createTwoButtonDialog(Activity activity, String title, String message,
                                               String leftText, String rightText, boolean landscape,
                                               boolean cancelable, View.OnClickListener leftListener,
                                               View.OnClickListener rightListener) {
        Dialog dialog = new Dialog(activity);
        dialog.setTitle(title);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        layout.addView(messageView);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.addView(button(activity, leftText, leftListener));
        buttons.addView(button(activity, rightText, rightListener));
        layout.addView(buttons);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        if (landscape) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = activity.getResources().getDisplayMetrics().widthPixels / 2;
            dialog.getWindow().setAttributes(params);
        }
        return remember(activity, dialog);
    }

    private static Button button(Context context, String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /** The message resource falls back to the loading text; a listener makes it cancelable. */
    public static ProgressWaitingDialog createProgressDialog(Activity activity, int messageResId,
                                                             DialogInterface.OnCancelListener cancelListener) {
        return remember(activity, new ProgressWaitingDialog(activity,
                activity.getString(messageResId != 0 ? messageResId : R.string.txy_ocr_loading), cancelListener));
    }

    /** A spinner and the message; cancelable only with a listener. */
    public static Dialog createLoadingDialog(Activity activity, LoadingDialogParam param,
                                             DialogInterface.OnCancelListener cancelListener) {
        Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(new ProgressBar(activity));
        TextView messageView = new TextView(activity);
        messageView.setText(param.message);
        layout.addView(messageView);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelListener != null);
        dialog.setOnCancelListener(cancelListener);
        return remember(activity, dialog);
    }

    /** Keeps the dialog as the activity's own, for dismissAllDialogs. */
    private static <T extends Dialog> T remember(Activity activity, T dialog) {
        dialog.setOwnerActivity(activity);
        synchronized (DIALOGS) {
            DIALOGS.add(new WeakReference<>(dialog));
        }
        return dialog;
    }

    /** Dismisses every dialog this factory made for the activity. */
    public static void dismissAllDialogs(Activity activity) {
        synchronized (DIALOGS) {
            for (WeakReference<Dialog> ref : new ArrayList<>(DIALOGS)) {
                Dialog dialog = ref.get();
                if (dialog == null || dialog.getOwnerActivity() == activity) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    DIALOGS.remove(ref);
                }
            }
        }
    }

    /** 0 a plain card, 1 and 2 the ID card's sides, 3 a bank card, 4 a VIN, 5 a plate. */
    public static int getMaskViewType(OcrType type) {
        switch (type) {
            case IDCardOCR_FRONT:
                return 1;
            case IDCardOCR_BACK:
                return 2;
            case BankCardOCR:
                return 3;
            case VinOCR:
            case GENERAL_VIN:
                return 4;
            case LicensePlateOCR:
                return 5;
            default:
                return 0;
        }
    }

    /** The name shown in the tips, empty without a type. */
    public static String getCardTypeName(Context context, OcrType type) {
        if (type == null) {
            return "";
        }
        return context.getResources().getStringArray(R.array.txy_card_names)[getMaskViewType(type)];
    }
}
