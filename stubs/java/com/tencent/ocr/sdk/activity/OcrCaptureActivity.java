// Stand-in for the OCR library's capture activity: hosts a concrete capture screen, forwards
// permission results to PermissionsHandler and activity results to the screen. The host app
// fills OcrSdkState and starts it.
package com.tencent.ocr.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tencent.could.aicamare.entity.CameraConfig;
import com.tencent.ocr.sdk.base.R;
import com.tencent.ocr.sdk.fragment.BaseFragment;

public class OcrCaptureActivity extends Activity {
    private static final int CONTAINER_ID = 0x7f0f0001;

    public CaptureFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(CONTAINER_ID, new CaptureFragment()).commitNow();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsHandler.InstanceHolder.INSTANCE.onRequestPermissionsResult(this, requestCode,
                permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The card capture screen: the library's views over a camera preview. */
    public static class CaptureFragment extends BaseFragment {

        @Override
        public void setFragmentView() {
            setView(R.layout.txy_capture_layout);
            previewTexture = findViewByXmlId(R.id.txy_preview);
            maskView = findViewByXmlId(R.id.txy_mask);
            tipsView = findViewByXmlId(R.id.txy_tips);
            backButton = findViewByXmlId(R.id.txy_back);
            flashButton = findViewByXmlId(R.id.txy_flash);
            takePhotoButton = findViewByXmlId(R.id.txy_take_photo);
            albumButton = findViewByXmlId(R.id.txy_album);
            backButton.setOnClickListener(v -> {
                finishActivity();
                reportError("OcrSdk.UserCancelOcr", "user cancelled");
            });
        }

        @Override
        public void setCurrentSize() {
            Camera.Size size = cameraHolder.getCameraSize();
            if (size != null) {
                maskView.setCameraSize(size.width, size.height);
            }
        }

        /** The NV21 frame cropped to the card frame. */
        @Override
        public byte[] changeCurrentFrame(byte[] data, Camera.Size previewSize) {
            Rect rect = maskView.getPreViewRect();
            if (data == null || previewSize == null || rect == null
                    || data.length < previewSize.width * previewSize.height * 3 / 2) {
                return null;
            }
            int width = rect.width();
            int height = rect.height();
            byte[] out = new byte[width * height * 3 / 2];
            for (int row = 0; row < height; row++) {
                System.arraycopy(data, (rect.top + row) * previewSize.width + rect.left, out, row * width, width);
            }
            int chroma = previewSize.width * previewSize.height;
            for (int row = 0; row < height / 2; row++) {
                System.arraycopy(data, chroma + (rect.top / 2 + row) * previewSize.width + rect.left,
                        out, width * height + row * width, width);
            }
            return out;
        }

        @Override
        public CameraConfig createCameraConfig() {
            return new CameraConfig();
        }

        @Override
        public void bindActivityEventListener(boolean ifUnbindListener) {
            ((OcrCaptureActivity) getActivity()).fragment = ifUnbindListener ? null : this;
        }

        @Override
        public Context getCurrentActivityContext() {
            return getActivity();
        }

        @Override
        public void updateStatusBar(int color) {
            if (color != -2) {
                getActivity().getWindow().setStatusBarColor(color);
            }
        }
    }
}
