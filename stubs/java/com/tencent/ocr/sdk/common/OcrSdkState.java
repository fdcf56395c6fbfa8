// Stand-in for the OCR library's session state: the host fills these fields before it starts
// the capture activity, and the capture screen reads them.
package com.tencent.ocr.sdk.common;

import android.app.Fragment;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class OcrSdkState {
    public OcrSDKConfig ocrSdkConfig;
    public CustomConfigUi customConfigUi;
    public OcrStartupConfig ocrStartupConfig;
    public OcrEventCallback eventCallback;
    public OcrResultListener ocrResultListener;
    public ISDKDoubleSideListener doubleSideListener;
    public DouSideStateEntity doubleSideState;
    public OcrType ocrType;
    public OcrType secondOcrType;
    public WeakReference<Fragment> fragmentRef;
    public boolean closeLoadingOnResult;
    public boolean edgeDetectMode;
    public boolean useProgressWaiting;
    public int progressWaitingResId;
    public FrameworkMode frameworkMode = FrameworkMode.OCR;
    public JSONObject frameworkConfig;
    public final YouTuConnector youTuConnector = new YouTuConnector();
    /** Where the library's strings are read from. */
    public Context context;
    public Context appContext;

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return appContext;
    }

    /** The second side's type once a two-sided capture reached its second side. */
    public OcrType getOcrType() {
        if (doubleSideState != null && doubleSideState.getCurrentState() == 2 && secondOcrType != null) {
            return secondOcrType;
        }
        return ocrType;
    }

    public void loadFrameworkConfig(Context context) {
        try {
            frameworkConfig = new JSONObject().put("app_id", context.getPackageName());
        } catch (JSONException e) {
            frameworkConfig = new JSONObject();
        }
    }

    /** Ends the session: its listeners, two-sided state and screen are dropped. */
    public void release() {
        ocrResultListener = null;
        doubleSideListener = null;
        doubleSideState = null;
        secondOcrType = null;
        fragmentRef = null;
    }

    public static class InstanceHolder {
        public static final OcrSdkState INSTANCE = new OcrSdkState();
    }

    public static class YouTuConnector {
        public final LicenseConfig licenseConfig = new LicenseConfig();
    }

    public static class LicenseConfig {
        public String license;
    }
}
