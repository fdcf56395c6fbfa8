// Stand-in for the OCR library's clip tool: shows the session's image (bytes or Uri) and crops it
// to the frame in the middle, 80 % of each side, compressed as the session's album compresses;
// back or cancel answers onCancel.
package com.tencent.ocr.sdk.clip;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.ocr.sdk.base.R;

import java.io.InputStream;

public class ClipImageActivity extends Activity {
    private Bitmap image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClipSessionHolder session = ClipSessionHolder.InstanceHolder.INSTANCE;
        image = session.fromUri ? readUri(session) : session.imageData == null ? null
                : BitmapFactory.decodeByteArray(session.imageData, 0, session.imageData.length);
        if (image == null) {
            answerError("the image cannot be read");
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView view = new ImageView(this);
        view.setImageBitmap(image);
        layout.addView(view, new LinearLayout.LayoutParams(-1, 0, 1));
        Button cancel = new Button(this);
        cancel.setText(R.string.txy_ocr_cancel);
        cancel.setOnClickListener(v -> onBackPressed());
        layout.addView(cancel);
        Button crop = new Button(this);
        crop.setText(R.string.txy_clip_ok);
        crop.setOnClickListener(v -> crop());
        layout.addView(crop);
        setContentView(layout);
    }

    private Bitmap readUri(ClipSessionHolder session) {
        try (InputStream in = getContentResolver().openInputStream(session.uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    private void crop() {
        ClipSessionHolder session = ClipSessionHolder.InstanceHolder.INSTANCE;
        ClipImageCallback callback = session.callback;
        if (callback != null) {
            callback.showLoading();
        }
        int width = image.getWidth() * 4 / 5;
        int height = image.getHeight() * 4 / 5;
        Bitmap clipped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
                (image.getHeight() - height) / 2, width, height);
        String base64 = session.compressor.compressImage(clipped);
        finish();
        if (callback != null) {
            callback.onSuccess(base64);
        }
    }

    private void answerError(String message) {
        ClipImageCallback callback = ClipSessionHolder.InstanceHolder.INSTANCE.callback;
        finish();
        if (callback != null) {
            callback.onError(message);
        }
    }

    @Override
    public void onBackPressed() {
        ClipImageCallback callback = ClipSessionHolder.InstanceHolder.INSTANCE.callback;
        finish();
        if (callback != null) {
            callback.onCancel();
        }
    }
}
