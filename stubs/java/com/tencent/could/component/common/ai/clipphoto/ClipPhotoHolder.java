// Stand-in for the OCR library's album import: opens the picker from the activity, optionally the
// system cropper, and returns the picked image as JPEG base64 no smaller than the minimum size and
// under the kB limit, or only its Uri.
package com.tencent.could.component.common.ai.clipphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class ClipPhotoHolder {
    public static final int REQUEST_PICK_IMAGE = 6501;
    public static final int REQUEST_SYSTEM_CROP = 6502;

    private ClipPhotoEventListener listener;
    private int compressLevel = 1;
    private Point compressImageSize = new Point(516, 380);
    private int upperLimitKb;
    private boolean systemClip;
    private boolean returnOnlyUri;
    private Uri cropOutput;

    public void setClipPhotoEventListener(ClipPhotoEventListener eventListener) {
        listener = eventListener;
    }

    public void setCompressLevel(int level) {
        compressLevel = level;
    }

    public void setCompressImageSize(Point size) {
        compressImageSize = size;
    }

    public void setReturnOnlyUri(boolean onlyUri) {
        returnOnlyUri = onlyUri;
    }

    public void startSelectAlbum(Activity activity, boolean useSystemClip) {
        startSelectAlbum(activity, useSystemClip, 0);
    }

    public void startSelectAlbum(Activity activity, boolean useSystemClip, int limitKb) {
        systemClip = useSystemClip;
        upperLimitKb = limitKb;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (listener == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            Uri picked = data == null ? null : data.getData();
            Intent crop = systemClip && picked != null ? new Intent("com.android.camera.action.CROP") : null;
            if (picked == null) {
                listener.onError("no image picked");
            } else if (crop != null && crop.setDataAndType(picked, "image/*")
                    .resolveActivity(activity.getPackageManager()) != null) {
                cropOutput = Uri.fromFile(new File(activity.getCacheDir(), "ocr_system_crop.jpg"));
                crop.putExtra("crop", "true");
                crop.putExtra(MediaStore.EXTRA_OUTPUT, cropOutput);
                crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivityForResult(crop, REQUEST_SYSTEM_CROP);
            } else if (returnOnlyUri) {
                listener.onUri(picked);
            } else {
                // Also when no system cropper is installed: the image comes back uncropped.
                deliver(activity, picked, false);
            }
        } else if (requestCode == REQUEST_SYSTEM_CROP) {
            deliver(activity, data != null && data.getData() != null ? data.getData() : cropOutput, true);
        }
    }

    private void deliver(Context context, Uri uri, boolean clipped) {
        String base64 = compressImage(context, uri);
        if (base64 == null) {
            listener.onError("cannot read the image " + uri);
        } else {
            listener.onImage(base64, clipped);
        }
    }

    /** The image at the Uri as JPEG base64, or null when it cannot be read. */
    public String compressImage(Context context, Uri uri) {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
        return bitmap == null ? null : compressImage(bitmap);
    }

    /** The image as JPEG base64, scaled down to the minimum size and under the kB limit. */
    public String compressImage(Bitmap bitmap) {
        float scale = Math.max(compressImageSize.x / (float) bitmap.getWidth(),
                compressImageSize.y / (float) bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        int quality = compressLevel == 2 ? 60 : 90;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (upperLimitKb > 0 && out.size() > upperLimitKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public void release() {
        listener = null;
    }
}
