// Stand-in for the OCR library's camera holder (a device: android.hardware.Camera). Every step
// reports through CameraEventListener, failures with the codes listed there.
package com.tencent.could.aicamare;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.tencent.could.aicamare.callback.CameraEventListener;
import com.tencent.could.aicamare.callback.CameraLoggerCallBack;
import com.tencent.could.aicamare.entity.CameraConfig;

import java.io.IOException;

public class CameraHolder {
    private CameraEventListener eventListener;
    private CameraLoggerCallBack loggerCallBack;
    private CameraConfig config = new CameraConfig();
    private Camera camera;
    private int cameraId;

    public void setEventListener(CameraEventListener listener) {
        eventListener = listener;
    }

    public void setLoggerCallBack(CameraLoggerCallBack callBack) {
        loggerCallBack = callBack;
    }

    public void initCameraHolder(Context context, CameraConfig cameraConfig) {
        if (cameraConfig != null) {
            config = cameraConfig;
        }
    }

    public synchronized void openCamera(Context context) {
        if (camera != null) {
            return;
        }
        try {
            cameraId = findCamera();
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(config.previewWidth, config.previewHeight);
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            camera = null;
            error(1, "open camera failed: " + e.getMessage());
            return;
        }
        log("camera " + cameraId + " opened");
        if (eventListener != null) {
            eventListener.onCameraSucceed();
        }
    }

    private int findCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == config.cameraFacing) {
                return i;
            }
        }
        return 0;
    }

    public synchronized void startPreviewWithTexture(TextureView view, SurfaceTexture surface) {
        if (camera == null) {
            error(3, "start preview without an open camera");
            return;
        }
        try {
            camera.setPreviewTexture(surface);
            camera.setPreviewCallback((data, cam) -> {
                if (eventListener != null) {
                    eventListener.onDataFrameCallBack(data);
                }
            });
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            error(3, "start preview failed: " + e.getMessage());
            return;
        }
        log("preview started");
        if (eventListener != null) {
            eventListener.onPreviewSucceed();
        }
    }

    public synchronized void doFocus(boolean auto) {
        if (camera == null) {
            error(6, "focus without an open camera");
            return;
        }
        try {
            camera.autoFocus((success, cam) -> {
                if (!success) {
                    error(5, "focus failed");
                } else if (eventListener != null) {
                    eventListener.onAutoFocusSucceed();
                }
            });
        } catch (RuntimeException e) {
            error(4, "focus refused: " + e.getMessage());
        }
    }

    public synchronized void closeCamera() {
        if (camera == null) {
            return;
        }
        Camera closing = camera;
        camera = null;
        try {
            closing.setPreviewCallback(null);
            closing.stopPreview();
            closing.release();
        } catch (RuntimeException e) {
            error(2, "close camera failed: " + e.getMessage());
            return;
        }
        log("camera closed");
        if (eventListener != null) {
            eventListener.onCameraClosed();
        }
    }

    public void release() {
        closeCamera();
        eventListener = null;
        loggerCallBack = null;
    }

    public Camera getCurrentCamera() {
        return camera;
    }

    public int getCameraId() {
        return cameraId;
    }

    public Camera.Size getCameraSize() {
        Camera current = camera;
        return current == null ? null : current.getParameters().getPreviewSize();
    }

    private void error(int code, String message) {
        log(message);
        if (eventListener != null) {
            eventListener.onEventError(code, message);
        }
    }

    private void log(String message) {
        if (loggerCallBack != null) {
            loggerCallBack.logger("CameraHolder", message);
        }
    }
}
