// Stand-in for the OCR library's session settings: plain fields the host sets, read through the
// getters the capture screen calls.
package com.tencent.ocr.sdk.common;

import android.graphics.Point;

public class OcrSDKConfig {
    /** 0 manual, 1 automatic only, 2 automatic with the change-mode dialog on timeout. */
    public int modeType = 2;
    public int autoTimeout = 20000;
    public String licenseFile;
    public boolean openDebugLog;
    public boolean openGzip;
    public boolean canCancelWaiting;
    public CompressLevel compressLevel = CompressLevel.NORMAL;
    public Point minCompressSize;
    /** Upper size of an imported image in kB; 0 sets no limit. */
    public int minCompressUpperLimitKb;
    public boolean openClipImage;
    public boolean useSystemClip;
    public boolean supportOnlyAlbumMode;
    public boolean showPrivacyPolicyDialog;

    public int getModeType() {
        return modeType;
    }

    public int getAutoTimeout() {
        return autoTimeout;
    }

    public String getLicenseFile() {
        return licenseFile;
    }

    public boolean isOpenDebugLog() {
        return openDebugLog;
    }

    public boolean isOpenGzip() {
        return openGzip;
    }

    public boolean isCanCancelWaiting() {
        return canCancelWaiting;
    }

    public CompressLevel getCompressLevel() {
        return compressLevel;
    }

    public Point getMinCompressSize() {
        return minCompressSize;
    }

    public int getMinCompressUpperLimitKb() {
        return minCompressUpperLimitKb;
    }

    public boolean isOpenClipImage() {
        return openClipImage;
    }

    public boolean isUseSystemClip() {
        return useSystemClip;
    }

    public boolean isSupportOnlyAlbumMode() {
        return supportOnlyAlbumMode;
    }

    public boolean isShowPrivacyPolicyDialog() {
        return showPrivacyPolicyDialog;
    }
}
