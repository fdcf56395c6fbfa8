// Stand-in for the OCR library's camera mask: dims the screen around the card frame, draws the
// frame in the colour of the detection state (0 not found, 1 pass, 2 no pass), the tips above it,
// the bottom tips below it and a scan line while its animator runs.
package com.tencent.ocr.sdk.component;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.ocr.sdk.base.R;

public class CameraMaskView extends View {
    /** Card width over height by scene: 0 and 1 ID-1 cards, 2 plates, 3 VIN strips, 4 passports, 5 free cards. */
    private static final float[] SCENE_RATIOS = {1.585f, 1.585f, 3.14f, 8f, 1.42f, 1.2f};
    private static final int NO_PASS_COLOR = 0xFFFF5A36;

    public int cardFrameColor;
    public String bottomTipsText;
    public ValueAnimator maskAnimator;
    public volatile boolean animating;
    public int maskViewType;
    public int maskState;
    public String maskTips = "";
    private int tipsLightColor;
    private float ratio = SCENE_RATIOS[0];
    private float scan;
    private int cameraWidth;
    private int cameraHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CameraMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cardFrameColor = context.getResources().getColor(R.color.txy_blue);
        tipsLightColor = cardFrameColor;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        maskAnimator = ValueAnimator.ofFloat(0f, 1f);
        maskAnimator.setDuration(2000);
        maskAnimator.setRepeatCount(ValueAnimator.INFINITE);
        maskAnimator.addUpdateListener(animation -> {
            scan = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (maskAnimator != null) {
            animating = true;
            maskAnimator.start();
        }
    }

    public void setMaskState(int state) {
        maskState = state;
        postInvalidate();
    }

    public void setMaskTips(String tips) {
        maskTips = tips;
        postInvalidate();
    }

    public void setMaskTipsLightColor(int color) {
        tipsLightColor = color;
    }

    public void setMaskViewType(int type) {
        maskViewType = type;
    }

    public void setOcrScene(Activity activity, int scene) {
        ratio = SCENE_RATIOS[scene < SCENE_RATIOS.length ? scene : 0];
        postInvalidate();
    }

    /** The size of the camera frames, which getPreViewRect is given in. */
    public void setCameraSize(int width, int height) {
        cameraWidth = width;
        cameraHeight = height;
    }

    /** The card frame in camera-frame pixels, even-aligned for NV21; null before the camera size is known. */
    public Rect getPreViewRect() {
        if (cameraWidth <= 0 || cameraHeight <= 0) {
            return null;
        }
        Rect rect = frameIn(cameraWidth, cameraHeight);
        rect.set(rect.left & ~1, rect.top & ~1, rect.right & ~1, rect.bottom & ~1);
        return rect;
    }

    /** The card frame on the screen. */
    public Rect getCenterMarkRect() {
        return frameIn(getWidth(), getHeight());
    }

    private Rect frameIn(int width, int height) {
        int frameWidth = width * 4 / 5;
        int frameHeight = (int) (frameWidth / ratio);
        if (frameHeight > height * 4 / 5) {
            frameHeight = height * 4 / 5;
            frameWidth = (int) (frameHeight * ratio);
        }
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getCenterMarkRect();
        int stateColor = maskState == 1 ? tipsLightColor : maskState == 2 ? NO_PASS_COLOR : cardFrameColor;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        paint.setColor(maskState == 1 ? tipsLightColor : Color.WHITE);
        canvas.drawText(maskTips == null ? "" : maskTips, frame.centerX(), frame.top - paint.getTextSize(), paint);
        if (bottomTipsText != null) {
            paint.setColor(Color.WHITE);
            canvas.drawText(bottomTipsText, frame.centerX(), frame.bottom + 2 * paint.getTextSize(), paint);
        }
        paint.setColor(stateColor);
        if (animating) {
            float y = frame.top + scan * frame.height();
            canvas.drawRect(frame.left, y - 2, frame.right, y + 2, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        canvas.drawRect(frame, paint);
    }
}
