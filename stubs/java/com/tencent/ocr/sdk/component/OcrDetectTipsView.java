// Stand-in for the OCR library's tips bar. Colour and size values of -2 keep the default.
package com.tencent.ocr.sdk.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class OcrDetectTipsView extends TextView {

    public OcrDetectTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setShowBackground(true);
    }

    public void setShowText(String text) {
        setText(text);
    }

    public void setShowBackground(boolean show) {
        setBackgroundColor(show ? 0x99000000 : Color.TRANSPARENT);
    }

    public void setShowIcon(boolean show) {
        setCompoundDrawablesWithIntrinsicBounds(show ? android.R.drawable.ic_dialog_info : 0, 0, 0, 0);
    }

    public void setShowTextColor(int color) {
        if (color != -2) {
            setTextColor(color);
        }
    }

    public void setShowTextSize(int sizeSp) {
        if (sizeSp != -2) {
            setTextSize(sizeSp);
        }
    }
}
