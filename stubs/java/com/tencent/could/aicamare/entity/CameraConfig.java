// Stand-in for the OCR library's camera settings.
package com.tencent.could.aicamare.entity;

import android.hardware.Camera;

public class CameraConfig {
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    public int previewWidth = 1280;
    public int previewHeight = 720;
}
