/*
 * Runs the camera scanning screen of the OCR flow. Its subclasses supply the layout, camera
 * config, frame transform and view sizing, while shared settings and listeners come from
 * OcrSdkState. Startup runs in order: onViewCreated (setFragmentView, bindButtons, initDialogs),
 * onStart attaches textureListener, then startPreview checks permission, onPermissionsReady calls
 * initCamera and openCameraSafely, camera success runs applyPreview on the UI thread, and preview
 * success calls initYouTuSafely. Preview frames pass through onDataFrame into the recognition
 * framework. Captured images from the framework, the shutter or the album clip path reach
 * sendImage, which either stores the first side of a two-sided scan or hands the Base64 image to
 * the result listener. The volatile flags manualMode, autoDetectTimeout, focusing, clipWaiting and
 * cameraClosed are shared between camera callbacks and UI code and decide whether frames are
 * processed.
 */
package com.tencent.ocr.sdk.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tencent.could.aicamare.CameraHolder;
import com.tencent.could.aicamare.callback.CameraEventListener;
import com.tencent.could.aicamare.callback.CameraLoggerCallBack;
import com.tencent.could.aicamare.entity.CameraConfig;
import com.tencent.could.component.common.ai.clipphoto.ClipPhotoHolder;
import com.tencent.could.component.common.ai.log.AiLog;
import com.tencent.could.component.common.ai.utils.GZipUtils;
import com.tencent.could.component.common.ai.utils.ImageCompressUtils;
import com.tencent.ocr.sdk.activity.PermissionsHandler;
import com.tencent.ocr.sdk.base.R;
import com.tencent.ocr.sdk.clip.ClipImageActivity;
import com.tencent.ocr.sdk.clip.ClipImageCallback;
import com.tencent.ocr.sdk.clip.ClipSessionHolder;
import com.tencent.ocr.sdk.clip.DialogFactory;
import com.tencent.ocr.sdk.common.CustomConfigUi;
import com.tencent.ocr.sdk.common.DouSideStateEntity;
import com.tencent.ocr.sdk.common.DoubleSideConfig;
import com.tencent.ocr.sdk.common.FrameworkMode;
import com.tencent.ocr.sdk.common.ISDKDoubleSideListener;
import com.tencent.ocr.sdk.common.OcrEventCallback;
import com.tencent.ocr.sdk.common.OcrReporter;
import com.tencent.ocr.sdk.common.OcrResultListener;
import com.tencent.ocr.sdk.common.OcrSDKConfig;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrSdkState;
import com.tencent.ocr.sdk.common.OcrStartupConfig;
import com.tencent.ocr.sdk.common.OcrType;
import com.tencent.ocr.sdk.component.CameraMaskView;
import com.tencent.ocr.sdk.component.OcrDetectTipsView;
import com.tencent.ocr.sdk.component.PermissionDialog;
import com.tencent.ocr.sdk.component.ProgressWaitingDialog;
import com.tencent.ocr.sdk.holder.PreviewSurfaceListener;
import com.tencent.ocr.sdk.holder.YouTuEventListener;
import com.tencent.ocr.sdk.holder.YouTuFrameTask;
import com.tencent.ocr.sdk.holder.YouTuHolder;
import com.tencent.ocr.sdk.utils.FrameProcessorHolder;
import com.tencent.ocr.sdk.utils.LoadingDialogParam;
import com.tencent.ocr.sdk.utils.LogSwitch;
import com.tencent.youtu.sdkkitframework.pub.framework.YtFSMBaseState;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {

    /**
     * Read by startPreview to test the grant, and by askForPermission, which requests the whole
     * array whenever any entry is missing.
     */
    public static final String[] CAMERA_PERMISSIONS = {"android.permission.CAMERA"};
    /**
     * onStart dereferences this without a null check, so setFragmentView must assign it before the
     * fragment starts.
     */
    public TextureView previewTexture;
    /**
     * Created lazily in initCamera. Frame, lifecycle, permission and button paths check it for
     * null because they can run before the camera exists.
     */
    public CameraHolder cameraHolder;
    // 闪光灯控制
    public ImageButton flashButton;
    /**
     * Mirrors the torch state shown on flashButton; toggleFlash sets it only after the camera
     * accepted the new parameters.
     */
    public boolean flashOn = false;

    /**
     * Hidden during bindButtons and shown only for mode type 0 or after switchToManualMode.
     */
    public ImageButton takePhotoButton;
    public LayoutInflater layoutInflater;
    public LinearLayout contentLayout;
    public ImageButton albumButton;
    /**
     * Created in onCreate and never cleared, then attached to previewTexture in onStart. It is
     * constructed with this fragment.
     */
    public PreviewSurfaceListener textureListener;
    // 当切换至手动模式时，控制此变量
    public volatile boolean manualMode = false;
    /**
     * Set by onAutoDetectTimeout. While it is true, frames are dropped, pass states and tip
     * updates are suppressed, and images from the framework are discarded. It is cleared by
     * eventTimeoutBegin, resetAutoMode, switchToManualMode and takeOneShot.
     */
    public volatile boolean autoDetectTimeout = false;
    /**
     * Set after an image is captured for a single-sided scan or for the second side. Nothing in
     * this class clears it, so openCameraSafely refuses to reopen the camera from then on,
     * including on resume.
     */
    public volatile boolean cameraClosed = false;
    /**
     * initDialogs builds changeModeDialog plus only one of loadingDialog and progressDialog,
     * chosen by useProgressWaiting, so the other one stays null.
     */
    public Dialog changeModeDialog;
    public Dialog loadingDialog;
    public Dialog doubleSideDialog;
    public ProgressWaitingDialog progressDialog;
    public ClipPhotoHolder clipPhotoHolder;
    /**
     * True from a focus request until one second after autofocus succeeds, or until a focus error
     * with code 4 to 6. Meanwhile frames are dropped and needAskForFocus issues no new request.
     */
    public volatile boolean focusing = false;
    public CameraMaskView maskView;
    public OcrDetectTipsView tipsView;
    public ImageView backButton;
    /**
     * Starts true so the first onResume does not open the camera; the first open goes through
     * onPermissionsReady. Every later resume reopens it when cameraHolder exists.
     */
    public boolean skipResumeOpen = true;
    /**
     * Defaults to 2 and is overwritten from OcrSDKConfig. In this class 0 means manual capture
     * with the shutter shown. 1 means automatic only, where a timeout ends with an error. 2 means
     * automatic with an offer to switch to manual on timeout.
     */
    public int modeType;
    /**
     * Stored by startPreview and used by applyPreview to start the camera preview on this texture.
     */
    public SurfaceTexture surfaceTexture;
    /**
     * Set at the end of initYouTuSafely even when no framework config could be built. It blocks a
     * second start, and onResume and onPause consult it before resetting or pausing detection.
     */
    public boolean frameworkInitialized = false;
    public YouTuHolder youTuHolder;
    public PermissionDialog permissionDialog;

    /**
     * These four are given defaults in onViewCreated. Each is replaced by a CustomConfigUi value
     * when that value is not -2, which the code treats as unset.
     */
    public int cardFrameColor;
    public int lightOnResId;
    public int lightOffResId;
    public int successRemindTextColor;

    /**
     * True from the clip tool's showLoading until one of its result callbacks fires. While it is
     * set, frames are dropped and onResume skips resetAutoMode, so returning from the clip
     * activity does not restart detection.
     */
    public volatile boolean clipWaiting = false;

    public abstract void setCurrentSize();

    /**
     * Transforms a raw preview frame. The result goes to the framework and to
     * FrameProcessorHolder, and takeOneShot wraps it as an NV21 YuvImage sized by
     * maskView.getPreViewRect(), so the output must match that rectangle. A null result skips the
     * framework update.
     */
    public abstract byte[] changeCurrentFrame(byte[] data, Camera.Size previewSize);

    /**
     * Called from onViewCreated before bindButtons. It must assign the buttons and maskView,
     * because bindButtons dereferences them.
     */
    public abstract void setFragmentView();

    /**
     * Called every time initCamera runs, just before initCameraHolder.
     */
    public abstract CameraConfig createCameraConfig();

    /**
     * Called with false at the end of onViewCreated and with true in onDestroy.
     */
    public abstract void bindActivityEventListener(boolean ifUnbindListener);

    public abstract Context getCurrentActivityContext();

    public abstract void updateStatusBar(int color);

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before any view exists. onStart attaches it only after onCreateView has run.
        textureListener = new PreviewSurfaceListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        // Subclass layouts are added into contentLayout through setView, and findViewByXmlId
        // searches only inside contentLayout.
        View layout = inflater.inflate(R.layout.txy_base_fragment_layout, container, false);
        contentLayout = layout.findViewById(R.id.txy_avd_contain);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Mode type 2 is used when no OcrSDKConfig has been set.
        this.modeType = 2;
        OcrSDKConfig ocrSdkConfig = OcrSdkState.InstanceHolder.INSTANCE.ocrSdkConfig;
        if (ocrSdkConfig != null) {
            this.modeType = ocrSdkConfig.getModeType();
        }

        // Must run before bindButtons and the custom UI block below, which use the views it
        // creates.
        setFragmentView();

        // A holder left from an earlier view is reused; only its event listener is replaced below.
        if (youTuHolder == null) {
            youTuHolder = new YouTuHolder();
        }
        // Turns framework events into mask states, tip text, focus requests, timeout handling and
        // captured images.
        youTuHolder.eventListener = new YouTuEventListener() {
            @Override
            public void sendTouTuErrorMsg(final int code, final String msg) {
                // code and msg are not used; the caller always receives the generic inner error
                // string.
                finishActivity();
                String error = getString(R.string.txt_inner_sdk_ocr);
                reportError("OcrSdk.InnerOcrError", error);
            }

            @Override
            public void logMessage(String tag, String message) {
                if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                    AiLog.error(tag, "logMessage：" + message);
                }
            }

            @Override
            public void sendYouTuFrameYuvImage(YuvImage image) {
                // After a timeout, images the framework still delivers are discarded until a reset
                // clears the flag.
                if (autoDetectTimeout) {
                    if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                        AiLog.error("BaseFragment", "is auto error， do not need send image!");
                    }
                } else {
                    onImageCapturedByFrame(image);
                }
            }

            @Override
            public void needAskForFocus() {
                // Only one focus request is outstanding at a time. focusing is released by
                // onAutoFocusSucceed one second later, or at once by a focus error.
                if (cameraHolder == null || focusing) {
                    Log.d("BaseFragment", "cameraHolder is null or is Focusing!");
                    return;
                }
                Log.d("BaseFragment", "action doFocus");
                focusing = true;
                cameraHolder.doFocus(true);
            }

            @Override
            public void eventTimeoutBegin() {
                // Mode type 0 stays manual. Other modes leave manual mode whenever a new detection
                // window starts.
                if (modeType != 0) {
                    manualMode = false;
                }
                autoDetectTimeout = false;
                // 用户可以监听此事件，进入相应提醒
                if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                    AiLog.debug("BaseFragment", "eventTimeoutBegin!");
                }
                // Listeners get TimeoutStatus start here, end from onEventAutoDetectTimeout and
                // stop from startAlbumSelect.
                HashMap<String, Object> info = new HashMap<>();
                info.put("TimeoutStatus", "start");
                OcrEventCallback eventCallback = OcrSdkState.InstanceHolder.INSTANCE.eventCallback;
                if (eventCallback != null) {
                    eventCallback.onEvent(info);
                }
            }

            @Override
            public void onEventAutoDetectTimeout() {
                // autoDetectTimeout is set before listeners get the end event, so they already see
                // detection halted.
                onAutoDetectTimeout();
                // 用户可以监听此事件，进入相应提醒
                if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                    AiLog.debug("BaseFragment", "eventTimeoutEnd!");
                }
                HashMap<String, Object> info = new HashMap<>();
                info.put("TimeoutStatus", "end");
                OcrEventCallback eventCallback = OcrSdkState.InstanceHolder.INSTANCE.eventCallback;
                if (eventCallback != null) {
                    eventCallback.onEvent(info);
                }
            }

            @Override
            public void isRstFail() {
                // Only the automatic-only mode (1) treats this as fatal; every other mode ignores
                // it.
                if (modeType == 1) {
                    if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                        AiLog.error("BaseFragment", "Auto State error, time out!");
                    }
                    finishActivity();
                    String error = getString(R.string.txy_auto_mode_time_out_error);
                    reportError("OcrSdk.AutoModeTimeOut", error);
                }
            }

            @Override
            public void eventCheckNoPass() {
                // Mask states used in this class: 0 means no card found, 1 means the check passed,
                // 2 means the check failed.
                maskView.setMaskState(2);
            }

            @Override
            public void eventCheckPass() {
                // A pass arriving after the timeout is not shown, so the mask keeps its timed-out
                // look.
                if (!autoDetectTimeout) {
                    maskView.setMaskState(1);
                }
            }

            @Override
            public void eventCardNotFound() {
                maskView.setMaskState(0);
            }

            @Override
            public void updateUiTips(String strName) {
                // 获取资源文件 根据strName更新提示文本
                Activity activity = getActivity();
                // strName is a string resource name. It is resolved in the host package, possibly
                // swapped for an ID-card variant, and shown unless the timeout has fired.
                String packageName;
                if (activity != null) {
                    packageName = activity.getPackageName();
                } else {
                    Context context = getAppContext();
                    if (context != null) {
                        packageName = context.getPackageName();
                    } else {
                        packageName = "";
                    }
                }
                // Without a package name strName cannot be resolved, so the tip stays unchanged.
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                int resId = getResources().getIdentifier(strName, "string", packageName);
                // adjustErrorString only replaces the generic orientation error for ID card scans;
                // other ids pass through.
                int currentTipsId = adjustErrorString(BaseFragment.this, resId);

                // 更新设置提示文本
                if (!autoDetectTimeout) {
                    // The SDK's stored context is preferred for the text, with the fragment's own
                    // resources as the fallback.
                    Context ctx = OcrSdkState.InstanceHolder.INSTANCE.getContext();
                    String tips;
                    if (ctx != null) {
                        tips = ctx.getString(currentTipsId);
                    } else {
                        tips = getResources().getString(currentTipsId);
                    }
                    // The no-card tip is either replaced by the custom text or completed with the
                    // card type name. For example, the base text plus the name from
                    // DialogFactory.getCardTypeName. "Card" is used with no context, and "证件" when
                    // the looked-up name is empty.
                    if (currentTipsId == R.string.ocr_no_card) {
                        CustomConfigUi customConfigUi = OcrSdkState.InstanceHolder.INSTANCE.customConfigUi;
                        if (customConfigUi != null && !TextUtils.isEmpty(customConfigUi.getNoCardTips())) {
                            tips = customConfigUi.getNoCardTips();
                        } else {
                            OcrType ocrType = OcrSdkState.InstanceHolder.INSTANCE.getOcrType();
                            Context context = OcrSdkState.InstanceHolder.INSTANCE.getContext();
                            String name;
                            if (context == null) {
                                name = "Card";
                            } else {
                                name = DialogFactory.getCardTypeName(context, ocrType);
                                if (TextUtils.isEmpty(name)) {
                                    name = "证件";
                                }
                            }
                            tips += name;
                        }
                    }
                    maskView.setMaskTips(tips);
                }
            }
        };

        bindButtons();

        // Defaults: the frame and success text share the blue color, and the light button uses the
        // built-in drawables.
        cardFrameColor = getResources().getColor(R.color.txy_blue);
        lightOnResId = R.drawable.txy_ocr_light_on;
        lightOffResId = R.drawable.txy_ocr_light_off;
        successRemindTextColor = cardFrameColor;

        CustomConfigUi customConfigUi = OcrSdkState.InstanceHolder.INSTANCE.customConfigUi;
        // Without CustomConfigUi only the dialogs are built, in portrait form.
        if (customConfigUi == null) {
            // 初始化两个 dialog
            initDialogs(false);
        } else {
            initDialogs(customConfigUi.isLandscape());

            // Each custom setting below changes a default only when it is set. Colors and resource
            // ids use -2 to mean unset.
            if (customConfigUi.isRemoveAlbum()) {
                if (albumButton != null) {
                    albumButton.setVisibility(View.GONE);
                }
            }
            if (customConfigUi.isRemoveFlash()) {
                if (flashButton != null) {
                    flashButton.setVisibility(View.GONE);
                }
            }

            if (tipsView != null && !customConfigUi.isShowTips()) {
                tipsView.setVisibility(View.GONE);
            }

            String tips = customConfigUi.getShowTipsText();
            if (tipsView != null && !TextUtils.isEmpty(tips)) {
                tipsView.setShowText(tips);
            }

            if (tipsView != null) {
                tipsView.setShowBackground(customConfigUi.isShowTipsBackground());
                tipsView.setShowIcon(customConfigUi.isShowTipsIcon());
                tipsView.setShowTextColor(customConfigUi.getShowTipsTextColor());
                tipsView.setShowTextSize(customConfigUi.getShowTipsTextSize());
            }
            // When loading closes on result, the tips banner is hidden as well.
            if (OcrSdkState.InstanceHolder.INSTANCE.closeLoadingOnResult) {
                if (tipsView != null) {
                    tipsView.setVisibility(View.INVISIBLE);
                }
            }
            // setCardFrameColor
            if (customConfigUi.getCardFrameColor() != -2) {
                // The new color is pushed straight into maskView, because maskView already exists
                // at this point.
                cardFrameColor = customConfigUi.getCardFrameColor();
                if (maskView != null) {
                    maskView.cardFrameColor = cardFrameColor;
                }
            }
            if (!TextUtils.isEmpty(customConfigUi.getBottomTipsContext())) {
                if (maskView != null) {
                    maskView.bottomTipsText = customConfigUi.getBottomTipsContext();
                }
            }
            // ---> 设置资源
            // 修改拍摄按钮
            if (takePhotoButton != null && customConfigUi.getTakePicturesResId() != -2) {
                takePhotoButton.setBackgroundResource(customConfigUi.getTakePicturesResId());
            }
            // 修改图片选择按钮
            if (albumButton != null && customConfigUi.getImageSelectResId() != -2) {
                albumButton.setBackgroundResource(customConfigUi.getImageSelectResId());
            }
            // 修改返回按钮
            if (backButton != null && customConfigUi.getBackActionIconResId() != -2) {
                backButton.setImageResource(customConfigUi.getBackActionIconResId());
            }
            // 修改灯光开关按钮
            if (customConfigUi.getLightImageOnResId() != -2 && customConfigUi.getLightImageOffResId() != -2) {
                // Both light icons must be customised together. If only one is set, the built-in
                // pair stays, so on and off never come from different sets.
                lightOffResId = customConfigUi.getLightImageOffResId();
                lightOnResId = customConfigUi.getLightImageOnResId();
                if (flashButton != null) {
                    flashButton.setBackgroundResource(lightOffResId);
                }
            }
            // 识别成功红色提示语，相机框，则识别成功后，可自定为相应的text颜色，和边框颜色
            if (customConfigUi.getSuccessRemindTextColor() != -2) {
                // The success color goes to the mask's highlighted tip text, and the frame color
                // is stored separately above.
                successRemindTextColor = customConfigUi.getSuccessRemindTextColor();
                if (maskView != null) {
                    maskView.setMaskTipsLightColor(successRemindTextColor);
                }
            }
            // The status bar color is passed to the subclass even when it holds the unset value;
            // the subclass decides how to treat it.
            updateStatusBar(customConfigUi.getStatusBarColor());
            // <--- 通过ConfigUi修改
        }
        // Edge-detect mode hides the tips banner whatever the custom settings say.
        if (OcrSdkState.InstanceHolder.INSTANCE.edgeDetectMode) {
            if (tipsView != null) {
                tipsView.setVisibility(View.INVISIBLE);
            }
        }
        // Writes the initial instruction text now that the custom UI values are in place.
        updateMaskTips();


        Activity activity = getActivity();
        if (activity != null && maskView != null) {
            OcrType ocrType = OcrSdkState.InstanceHolder.INSTANCE.getOcrType();
            // A null OcrType means the shared SDK state is gone, so the activity is closed instead
            // of scanning.
            if (ocrType == null) {
                Log.e("BaseFragment", "process is killed.");
                finishActivity();
            } else {
                // 按 OcrType 的序号选择场景
                switch (ocrType.ordinal()) {
                    // These cases use OcrType ordinals, so the scene each type gets depends on the
                    // declaration order of that enum. Reordering the enum changes the mapping.
                    case 4:
                    case 11:
                        maskView.setOcrScene(activity, 3);
                        break;
                    case 12:
                        maskView.setOcrScene(activity, 2);
                        break;
                    case 13:
                    case 14:
                        maskView.setOcrScene(activity, 4);
                        break;
                    case 15:
                    case 16:
                        maskView.setOcrScene(activity, 5);
                        break;
                    default:
                        break;
                }
            }
        }
        // Registers with the host activity; onDestroy undoes it with true.
        bindActivityEventListener(false);
        // Held weakly so the shared state does not keep a destroyed fragment alive.
        OcrSdkState.InstanceHolder.INSTANCE.fragmentRef = new WeakReference<>(this);
        if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
            AiLog.error("BaseFragment", "onViewCreated!");
        }
        // For a two-sided scan, a new view sets the state to 1, the first side. sendImage moves it
        // to 2 after the first image.
        DouSideStateEntity state = OcrSdkState.InstanceHolder.INSTANCE.doubleSideState;
        if (state != null && state.getDoubleSideConfig() != null) {
            OcrSdkState.InstanceHolder.INSTANCE.doubleSideState.updateState(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped through skipResumeOpen. Later resumes reopen the camera
        // unless cameraClosed has been set.
        if (cameraHolder != null && !skipResumeOpen) {
            openCameraSafely();
        }
        skipResumeOpen = false;
        // While a clip is pending, detection is left alone so the clip result can still be
        // delivered.
        if (clipWaiting) {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "isShowingClipWait!");
            }
            return;
        }
        // 启动可能超时的任务
        if (frameworkInitialized) {
            // Restarts detection after returning to the screen; it does nothing in manual mode.
            resetAutoMode();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraHolder != null) {
            // The camera is closed on every pause and reopened by onResume.
            cameraHolder.closeCamera();
        }
        // Framework states are paused only if the framework was started and detection is
        // automatic. After f.a(), each YtFSMBaseState in b.b().e gets onPause.
        if (frameworkInitialized && !manualMode) {
            if (youTuHolder != null) {
                YouTuEventListener eventListener = youTuHolder.eventListener;
                if (eventListener != null) {
                    eventListener.logMessage("YouTuSdkHolder", "YtSDKKitFramework doPause");
                }
                com.tencent.youtu.sdkkitframework.pub.framework.f.a();
                for (YtFSMBaseState state : com.tencent.youtu.sdkkitframework.pub.framework.b.b().e.values()) {
                    state.onPause();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissals are posted to the UI thread with the dialog captured, so nulling the fields
        // right away does not affect the posted task.
        dismissDialog(changeModeDialog);
        changeModeDialog = null;
        dismissDialog(loadingDialog);
        dismissDialog(doubleSideDialog);
        loadingDialog = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
            AiLog.error("BaseFragment", "YtSDKKitFramework deInit");
        }
        dismissDialog(changeModeDialog);
        changeModeDialog = null;

        // Activity listeners and the frame listener are detached before the mask, camera,
        // framework and clip holders are torn down.
        bindActivityEventListener(true);
        FrameProcessorHolder frameProcessor = FrameProcessorHolder.InstanceHolder.INSTANCE;
        synchronized (FrameProcessorHolder.class) {
            frameProcessor.listener = null;
        }
        // The animator is ended and stripped of listeners before being dropped, so it no longer
        // calls back into the mask.
        if (maskView != null && maskView.maskAnimator != null) {
            maskView.maskAnimator.end();
            maskView.maskAnimator.removeAllListeners();
            maskView.maskAnimator = null;
        }
        if (cameraHolder != null) {
            cameraHolder.release();
        }
        // Both holder callbacks are cleared first. Then, holding controller.g, the states in
        // controller.e are unloaded and the map cleared only when controller.h is true. h is set
        // to false first, so a repeated destroy skips the unload.
        if (youTuHolder != null) {
            if (youTuHolder.eventListener != null) {
                youTuHolder.eventListener = null;
            }
            if (youTuHolder.resultCallback != null) {
                youTuHolder.resultCallback = null;
            }
            com.tencent.youtu.sdkkitframework.pub.framework.f.a();
            com.tencent.youtu.sdkkitframework.pub.framework.b controller =
                    com.tencent.youtu.sdkkitframework.pub.framework.b.b();
            try {
                controller.g.lock();
                if (controller.h) {
                    controller.h = false;
                    for (YtFSMBaseState state : controller.e.values()) {
                        state.unload();
                    }
                    controller.e.clear();
                }
            } finally {
                controller.g.unlock();
            }
            com.tencent.youtu.sdkkitframework.pub.common.d.b = null;
            synchronized (com.tencent.youtu.sdkkitframework.pub.framework.b.class) {
                if (com.tencent.youtu.sdkkitframework.pub.framework.b.i != null) {
                    com.tencent.youtu.sdkkitframework.pub.framework.b.i = null;
                }
            }
        }
        if (clipPhotoHolder != null) {
            Log.e("BaseFragment", "clipPhotoHolder release");
            clipPhotoHolder.release();
        }
        OcrSdkState.InstanceHolder.INSTANCE.release();
        OcrSdkState sdkState = OcrSdkState.InstanceHolder.INSTANCE;
        CustomConfigUi customConfigUi = sdkState.customConfigUi;
        // The release event is sent only when a custom landscape or portrait layout was
        // configured, the same condition setView uses for onCustomViewAdded.
        if (customConfigUi != null && (customConfigUi.getLandscapeLayoutResId() != -2
                || sdkState.customConfigUi.getPortraitLayoutResId() != -2)) {
            OcrEventCallback callback = sdkState.eventCallback;
            if (callback != null) {
                callback.onCustomViewRelease();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Always true after onCreate; previewTexture must already have been assigned by
        // setFragmentView.
        if (textureListener != null) {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "add startCameraSurfaceHolder!");
            }
            previewTexture.setSurfaceTextureListener(textureListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (changeModeDialog.isShowing()) {
            dismissDialog(changeModeDialog);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are not passed to clipPhotoHolder, so a cancelled album pick is
        // ignored.
        if (resultCode == Activity.RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (clipPhotoHolder != null) {
            clipPhotoHolder.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void initDialogs(boolean landscape) {
        // Called from onViewCreated after setFragmentView. It needs either the SDK context or an
        // attached activity.
        Context context = OcrSdkState.InstanceHolder.INSTANCE.getContext();
        if (context == null) {
            context = getActivity().getBaseContext();
        }

        // 两个文本都可能需要修改，开放一个变量，用来控制是否互换文本
        boolean ifNeedChangeButtonMode = false;
        CustomConfigUi customConfigUi = OcrSdkState.InstanceHolder.INSTANCE.customConfigUi;
        // By default the change-mode text is on the left. When CustomConfigUi asks otherwise, both
        // labels and both actions swap, so each label keeps its behaviour. For example, when
        // swapped, the first button reads cancel and restarts detection, and the second reads
        // change mode and calls switchToManualMode.
        if (customConfigUi != null && !customConfigUi.isRemindDialogChangeModeTextOnLeft()) {
            ifNeedChangeButtonMode = true;
        }

        String changeModeStr = ifNeedChangeButtonMode ?
                context.getString(R.string.txy_ocr_cancel) : context.getString(R.string.txy_ocr_change_mode);
        String cancelStr = ifNeedChangeButtonMode ?
                context.getString(R.string.txy_ocr_change_mode) : context.getString(R.string.txy_ocr_cancel);

        final boolean finalIfNeedChangeButtonMode = ifNeedChangeButtonMode;
        changeModeDialog = DialogFactory.createTwoButtonDialog(getActivity(),
                context.getString(R.string.txy_ocr_tips),
                context.getString(R.string.txy_ocr_change_mode_info),
                changeModeStr,
                cancelStr,
                landscape,
                false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!finalIfNeedChangeButtonMode) {
                            // 点击手动
                            switchToManualMode(BaseFragment.this);
                        } else {
                            // 点击重新开始
                            if (youTuHolder != null) {
                                // Restarting resets the framework and closes the dialog but does
                                // not clear autoDetectTimeout here; eventTimeoutBegin does that
                                // when a new window starts.
                                youTuHolder.resetYouTu();
                            }
                            dismissDialog(changeModeDialog);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!finalIfNeedChangeButtonMode) {
                            // 点击重新开始
                            if (youTuHolder != null) {
                                youTuHolder.resetYouTu();
                            }
                            dismissDialog(changeModeDialog);
                        } else {
                            // 点击手动
                            switchToManualMode(BaseFragment.this);
                        }
                    }
                });

        // 初始化等待对话框
        if (OcrSdkState.InstanceHolder.INSTANCE.useProgressWaiting) {
            // useProgressWaiting picks the progress dialog, which goes with the asynchronous
            // result callback in sendImage. Otherwise a plain loading dialog is built, which goes
            // with the synchronous callback.
            OcrSdkState sdkState = OcrSdkState.InstanceHolder.INSTANCE;
            int progressWaitingResId = sdkState.progressWaitingResId;
            OcrSDKConfig ocrSDKConfig = sdkState.ocrSdkConfig;
            if (ocrSDKConfig == null) {
                progressDialog = DialogFactory.createProgressDialog(getActivity(), progressWaitingResId, null);
            } else {
                // A cancel listener is attached only when the config allows cancelling the wait.
                // Without a config, no cancel listener is given.
                if (!ocrSDKConfig.isCanCancelWaiting()) {
                    progressDialog = DialogFactory.createProgressDialog(getActivity(), progressWaitingResId, null);
                } else {
                    progressDialog = DialogFactory.createProgressDialog(getActivity(), progressWaitingResId,
                            new ProgressCancelListener(this));
                }
            }
        } else {
            LoadingDialogParam params = new LoadingDialogParam();
            params.message = context.getString(R.string.txy_ocr_loading);
            OcrSDKConfig ocrSDKConfig = OcrSdkState.InstanceHolder.INSTANCE.ocrSdkConfig;
            if (ocrSDKConfig == null) {
                loadingDialog = DialogFactory.createLoadingDialog(getActivity(), params, null);
            } else {
                if (!ocrSDKConfig.isCanCancelWaiting()) {
                    loadingDialog = DialogFactory.createLoadingDialog(getActivity(), params, null);
                } else {
                    loadingDialog = DialogFactory.createLoadingDialog(getActivity(), params,
                            new LoadingCancelListener(this));
                }
            }
        }

    }

    public final void initCamera() {
        if (cameraHolder == null) {
            cameraHolder = new CameraHolder();
        }
        // Callbacks are registered before initCameraHolder. Opening the camera is a separate step
        // done by openCameraSafely.
        cameraHolder.setLoggerCallBack(new CameraLoggerCallBack() {
            @Override
            public void logger(String cur, String msg) {
                if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                    AiLog.debug("BaseFragment", msg);
                }
            }
        });
        cameraHolder.setEventListener(new CameraEventListener() {
            @Override
            public void onDataFrameCallBack(byte[] data) {
                // Every camera frame goes to onDataFrame, which applies its own gates.
                onDataFrame(data);
            }

            @Override
            public void onCameraSucceed() {
                // After the camera opens, applyPreview runs on the UI thread and starts the
                // preview. Preview success then starts the framework.
                startPreviewOnUiThread();
            }

            @Override
            public void onPreviewSucceed() {
                Log.e("BaseFragment", "onPreviewSucceed!");
                // initYouTuSafely returns at once after its first successful start, so later
                // preview successes, such as after a resume, do not restart it.
                initYouTuOnUi();

                if (cameraHolder != null) {
                    if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                        AiLog.debug("BaseFragment", "current camera id: " + cameraHolder.getCameraId());
                    }
                }
            }

            @Override
            public void onEventError(int errorCode, String errorMsg) {
                // Codes 4 to 6 are focus errors and only release the focusing flag so focus can be
                // requested again. Any other code closes the screen with a message chosen by code:
                // 2 gives the close error, 3 the preview error, and anything else the open error.
                // Codes other than 1 are also logged.
                switch (errorCode) {
                    case 4:
                    case 5:
                    case 6: {
                        // 自动对焦 是否需要弹出错误，或其他处理
                        if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                            AiLog.error("BaseFragment", errorMsg);
                        }
                        focusing = false;
                        break;
                    }

                    default: {
                        // Without an activity there is nothing to finish, so the error is dropped.
                        Activity activity = getActivity();
                        if (activity == null) {
                            break;
                        }
                        Context context = OcrSdkState.InstanceHolder.INSTANCE.getContext();
                        if (context == null) {
                            context = getAppContext();
                        }

                        // 根据errorCode 创建文案描述符
                        final String msg;
                        if (context == null) {
                            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                                AiLog.error("CommonUtils", "create error msg, but context is null");
                            }
                            msg = "error";
                        } else {
                            int msgResId = R.string.txy_ai_camera_open_error;
                            if (errorCode == 2) {
                                msgResId = R.string.txy_ai_camera_close_error;
                            } else if (errorCode == 3) {
                                msgResId = R.string.txy_ai_camera_preview_error;
                            } else if (errorCode != 1) {
                                if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                                    AiLog.error("CommonUtils", "error code");
                                }
                            }
                            msg = context.getResources().getString(msgResId);
                        }

                        // 回到ui线程 进行报错
                        activity.runOnUiThread(() -> {
                            // The finish and the report run together on the UI thread; reportError
                            // also releases the shared SDK state.
                            finishActivity();
                            reportError("OcrSdk.InnerOcrError", msg);
                        });
                        break;
                    }
                }
            }

            @Override
            public void onCameraClosed() {
                if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                    AiLog.debug("BaseFragment", "Camera close success!");
                }
            }

            @Override
            public void onAutoFocusSucceed() {
                // 自动对焦成功回调
                if (maskView != null) {
                    // focusing stays true for one more second after focus succeeds, so frames
                    // taken just after focusing are still dropped.
                    maskView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            focusing = false;
                            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                                AiLog.error("BaseFragment", "isFocusing = false");
                            }
                        }
                    }, 1000);
                }
                if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                    AiLog.error("BaseFragment", "on auto focus succeed!");
                }
            }
        });

        CameraConfig config = createCameraConfig();
        Context context = getCurrentActivityContext();
        cameraHolder.initCameraHolder(context, config);
    }

    public final void onDataFrame(byte[] data) {
        // Gates in order: manual, timed out, focusing, no camera, clip pending. Any one of them
        // drops the frame before it is transformed or cached.
        if (manualMode || autoDetectTimeout || focusing) {
            return;
        }

        if (cameraHolder == null) {
            return;
        }

        if (clipWaiting) {
            return;
        }

        // The camera preview size is passed to the subclass transform. The framework size below
        // comes from the mask rectangle instead.
        Camera.Size size = cameraHolder.getCameraSize();
        byte[] newData = changeCurrentFrame(data, size);
        Rect previewRect = maskView.getPreViewRect();
        // The framework is fed only when the holder, the preview rectangle and the transformed
        // frame all exist. The frame is cached for FrameProcessorHolder in every case, even when
        // newData is null.
        if (youTuHolder != null && previewRect != null && newData != null) {
            int width = previewRect.width();
            int height = previewRect.height();
            com.tencent.youtu.sdkkitframework.pub.framework.f.a();
            com.tencent.youtu.sdkkitframework.pub.framework.b controller =
                    com.tencent.youtu.sdkkitframework.pub.framework.b.b();
            // Holding controller.g, the frame, rectangle width, height and the constant 1 are
            // stored in controller.c and passed to controller.b.update, but only while
            // controller.h is true. For example, a 1280x720 rectangle passes 1280 and 720.
            try {
                com.tencent.youtu.sdkkitframework.pub.common.d.a("b", "update isstarted:" + controller.h);
                controller.g.lock();
                if (controller.h) {
                    controller.c.a = newData;
                    controller.c.b = width;
                    controller.c.c = height;
                    controller.c.d = 1;
                    if (controller.b != null) {
                        controller.b.update(newData, width, height, 1);
                    }
                }
            } finally {
                controller.g.unlock();
            }
        }

        // 触发取图像事件，将图片缓存到相应的结构中
        FrameProcessorHolder.InstanceHolder.INSTANCE.cacheFrameData(newData);
    }

    public final void initYouTuOnUi() {
        // Runs initYouTuSafely on the UI thread. Without an activity it runs on the calling thread
        // instead.
        Activity activity = getActivity();
        if (activity != null) {
            // run on ui thread
            activity.runOnUiThread(this::initYouTuSafely);
        } else {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "get activity is null And try init youtu in current thread!");
            }
            initYouTuSafely();
        }
    }

    /**
     * 初始化腾讯优图识别框架
     */
    public final void initYouTuSafely() {
        // Without a camera nothing is started and frameworkInitialized stays false, so a later
        // preview success can retry.
        if (cameraHolder == null) {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "initYtSDKKitFramework cameraHolder is null!");
            }
            return;
        }

        // Returns early after the first successful start.
        if (frameworkInitialized) {
            return;
        }

        // A missing config is reported as a license error and closes the screen.
        OcrSDKConfig config = OcrSdkState.InstanceHolder.INSTANCE.ocrSdkConfig;
        if (config == null) {
            reportError("OcrSdk.AuthLicenseError", "get license is null");
            finishActivity();
            return;
        }

        config.getLicenseFile();
        if (youTuHolder == null) {
            reportError("OcrSdk.AuthLicenseError", "find youtuhelper is null");
            finishActivity();
            return;
        }

        // 设置各种config
        // 包含 OCR_TYPE  AUTO_TIME_OUT
        OcrSdkState sdkState = OcrSdkState.InstanceHolder.INSTANCE;
        FrameworkMode frameworkMode = sdkState.frameworkMode;
        JSONObject youTuConfig = null;
        boolean hasFrameworkConfig = true;
        // The framework config is loaded on demand from the app context. Without that context no
        // JSON config is built and youTuConfig stays null.
        if (sdkState.frameworkConfig == null) {
            Context appContext = sdkState.getAppContext();
            if (appContext == null) {
                hasFrameworkConfig = false;
            } else {
                sdkState.loadFrameworkConfig(appContext);
            }
        }
        if (hasFrameworkConfig) {
            // Only a FrameworkMode ordinal of 1 selects YT_FW_OCR_TYPE; any other ordinal keeps
            // YT_FW_UNKNOWN.
            int mode = frameworkMode.ordinal() != 1 ? 0 : 1;
            com.tencent.youtu.sdkkitframework.pub.framework.f.c frameworkType =
                    com.tencent.youtu.sdkkitframework.pub.framework.f.c.YT_FW_UNKNOWN;
            if (mode != 0) {
                if (mode != 1) {
                    Log.e("YouTuConnecter", "error mode");
                } else {
                    frameworkType = com.tencent.youtu.sdkkitframework.pub.framework.f.c.YT_FW_OCR_TYPE;
                }
            }
            youTuConfig = com.tencent.youtu.sdkkitframework.pub.framework.d.a(frameworkType, sdkState.frameworkConfig);
        }


        try {
            // 更新 CONFIG
            if (youTuConfig != null) {
                // Keys written here: ocrtype and thresholds from configureOcrType,
                // edge_detect_mode, and auto_timeout_ms and mode_type when a config exists. The
                // idcard_only settings follow.
                configureOcrType(youTuConfig);
                youTuConfig.put("edge_detect_mode", OcrSdkState.InstanceHolder.INSTANCE.edgeDetectMode);
                OcrSDKConfig ocrConfig = OcrSdkState.InstanceHolder.INSTANCE.ocrSdkConfig;
                if (ocrConfig != null) {
                    youTuConfig.put("auto_timeout_ms", ocrConfig.getAutoTimeout());
                    // modeType is refreshed from the config, so later timeout handling uses the
                    // same value given to the framework.
                    modeType = ocrConfig.getModeType();

                    youTuConfig.put("mode_type", modeType);
                } else {
                    modeType = 2;
                }
                // 在进行具体更新前，先尝试更新内置模型的配置
                if (!configureIdCardModel(youTuConfig)) {
                    // idcard_only is written as false whenever the built-in ID card model cannot
                    // be used.
                    youTuConfig.put("idcard_only", false);
                }
                if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                    AiLog.error("BaseFragment", "youTuConfig type: " + youTuConfig.getString("ocrtype"));
                }
            }
        } catch (JSONException e) {
            // A JSON failure leaves the config partly filled, and the start below still runs with
            // it.
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "changeYouTuOcrType fail e: " + e.getMessage());
            }
        }

        // Prefers the activity's application context, then falls back to getAppContext, which may
        // return null.
        Activity activity = getActivity();
        Context context;
        if (activity != null) {
            context = activity.getApplicationContext();
        } else {
            context = getAppContext();
        }
        if (youTuHolder != null) {
            // Starts the framework with the camera, the built config, the license held by
            // youTuConnector and the debug-log switch.
            youTuHolder.start(context, cameraHolder, youTuConfig,
                    OcrSdkState.InstanceHolder.INSTANCE.youTuConnector.licenseConfig.license,
                    config.isOpenDebugLog());
        }
        // Set even when youTuConfig is null, so initialization is not attempted again for this
        // fragment.
        frameworkInitialized = true;
    }

    /**
     * 更新内置模型的配置
     *
     * @return 获取是否有可用模型
     */
    public final boolean configureIdCardModel(JSONObject config) throws JSONException {
        // Four checks must all pass in order: a custom UI exists, ID card mode is on, the asset
        // models/OcrModels/subject_idcard.iap is present, and the type is ID card front or back.
        // On any failure it returns false and leaves config unchanged.
        CustomConfigUi configUi = OcrSdkState.InstanceHolder.INSTANCE.customConfigUi;
        if (configUi == null) {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.debug("BaseFragment", "updateByModelType customConfigUi is null");
            }
            return false;
        }
        if (!configUi.isOnIdCardMode()) {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "updateByModelType not use id card mode!");
            }
            return false;
        }
        boolean hasModel = false;
        Context context = getAppContext();
        if (context != null) {
            AssetManager assetManager = context.getAssets();
            // 检查用户有没有把模型部署到相应的目录，模型文件放在models/OcrModels目录下
            try {
                // An IOException while listing assets counts as no model.
                String[] fileNames = assetManager.list("models/OcrModels");
                for (int i = 0; i < fileNames.length; ++i) {
                    if (fileNames[i].equals("subject_idcard.iap")) {
                        hasModel = true;
                        break;
                    }
                }
            } catch (IOException e) {
                LogSwitch.InstanceHolder.INSTANCE.log("e: " + e.getLocalizedMessage());
            }
        }
        if (!hasModel) {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "updateByModelType not has model file");
            }
            return false;
        }
        // 当前ocr类型不是合法id card 类型
        OcrType currentType = OcrSdkState.InstanceHolder.INSTANCE.getOcrType();
        if (currentType != OcrType.IDCardOCR_FRONT && currentType != OcrType.IDCardOCR_BACK) {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "updateByModelType current type is not id card!");
            }
            return false;
        }

        config.put("idcard_only", true);
        if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
            AiLog.debug("BaseFragment", "updateByModelType use idcard_only mode!");
        }
        JSONObject idCardConfig = new JSONObject();
        idCardConfig.put("model_name", "subject_idcard.iap");

        // The direction is 1 for the front and 2 for the back; only those two types get this far.
        int direction = 0;
        if (currentType == OcrType.IDCardOCR_FRONT) {
            direction = 1;
        } else if (currentType == OcrType.IDCardOCR_BACK) {
            direction = 2;
        }
        idCardConfig.put("direction", direction);
        // 目前放开 cover、miss场景，其余暂不开放

        JSONObject warning = new JSONObject();
        warning.put("cover", true);
        warning.put("miss", true);
        warning.put("copy", false);
        warning.put("remake", false);
        warning.put("reflect", false);
        idCardConfig.put("warning", warning);

        config.put("idcard_only_config", idCardConfig);
        return true;
    }

    public final void configureOcrType(JSONObject config) throws JSONException {
        // Maps the OcrType to an ocrtype string and per-type default thresholds, then writes the
        // thresholds through putStartupParams so caller-set OcrStartupConfig values override the
        // defaults. A null type is treated as COMMON_OCR, which uses business_card.
        OcrType type = OcrSdkState.InstanceHolder.INSTANCE.getOcrType();
        if (type == null) {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "getCurrentOcrType currentType is null");
            }
            type = OcrType.COMMON_OCR;
        }
        OcrStartupConfig startupParams = OcrSdkState.InstanceHolder.INSTANCE.ocrStartupConfig;
        // VIN example: the defaults are blur 0.1, valid count 4 and target area ratio between 0.29
        // and 1.76.
        if (type == OcrType.VinOCR || type == OcrType.GENERAL_VIN) {
            config.put("ocrtype", "vin");
            OcrStartupConfig defaultConfig = OcrStartupConfig.builder().setBlurThreshold(0.1F).setValidCountThreshold(4)
                    .setTargetAreaLowerRatio(0.29F).setTargetAreaUpperRatio(1.76F).build();
            putStartupParams(config, startupParams, defaultConfig);
        } else if (type == OcrType.LicensePlateOCR) {
            config.put("ocrtype", "carcard");
            OcrStartupConfig defaultConfig = OcrStartupConfig.builder().setBlurThreshold(0.01F).setValidCountThreshold(4)
                    .setTargetAreaLowerRatio(0.16F).setTargetAreaUpperRatio(1.65F).build();
            putStartupParams(config, startupParams, defaultConfig);
        } else if (type == OcrType.DriverLicenseOCR_BACK) {
            // This type writes only thresholds and no ocrtype key.
            OcrStartupConfig defaultConfig = OcrStartupConfig.builder().setBlurThreshold(0.3F).setValidCountThreshold(3)
                    .setTargetAreaLowerRatio(0.35F).setTargetAreaUpperRatio(1.55F).build();
            putStartupParams(config, startupParams, defaultConfig);
        } else if (type == OcrType.BusinessCardOCR
                || type == OcrType.COMMON_OCR
                || type == OcrType.HMT_RESIDENT_PERMIT_OCR
                || type == OcrType.Exit_Entry_HK_Macao_Card
                || type == OcrType.IDCardOCR_HK03
                || type == OcrType.IDCardOCR_HK18
                || type == OcrType.DriverLicenseOCR_KOREA
                || type == OcrType.DriverLicenseOCR_PHI
                || type == OcrType.IDCardOCR_INDONESIA
                || type == OcrType.IDCardOCR_ML
                || type == OcrType.IDCardOCR_KOREA
                || type == OcrType.IDCardOCR_TH
                || type == OcrType.SSSID_PHI
                || type == OcrType.UMID_PHI
                || type == OcrType.TinID_PHI
                || type == OcrType.VoteID_PHI
                || type == OcrType.DriverLicenseOCR_ML
                || type == OcrType.DriverLicenseOCR_THAI
                || type == OcrType.DriverLicenseOCR_INDONESIA
                || type == OcrType.IDCardOCR_SINGAPORE
                || type == OcrType.DriverLicenseOCR_SINGAPORE
                || type == OcrType.IDCardOCR_JAPAN
                || type == OcrType.DriverLicenseOCR_JAPAN
                || type == OcrType.IDCardOCR_MACAU) {
            // Every type in this list shares the business_card defaults: blur 0.28, count 5, area
            // ratio 0.35 to 1.2.
            config.put("ocrtype", "business_card");
            OcrStartupConfig defaultConfig = OcrStartupConfig.builder().setBlurThreshold(0.28F).setValidCountThreshold(5)
                    .setTargetAreaLowerRatio(0.35F).setTargetAreaUpperRatio(1.2F).build();
            putStartupParams(config, startupParams, defaultConfig);
        } else if (type == OcrType.MLID_PASSPORT) {
            // Uses business_card too, but with its own thresholds: blur 0.25, count 3, upper ratio
            // 1.35.
            config.put("ocrtype", "business_card");
            OcrStartupConfig defaultConfig = OcrStartupConfig.builder().setBlurThreshold(0.25F).setValidCountThreshold(3)
                    .setTargetAreaLowerRatio(0.35F).setTargetAreaUpperRatio(1.35F).build();
            putStartupParams(config, startupParams, defaultConfig);
        } else {
            // All other types, including the ID card sides, use idcard defaults. BankCardOCR
            // differs only in its ocrtype of creditcard.
            if (type == OcrType.BankCardOCR) {
                config.put("ocrtype", "creditcard");
            } else {
                config.put("ocrtype", "idcard");

            }
            OcrStartupConfig defaultConfig = OcrStartupConfig.builder().setBlurThreshold(0.3F).setValidCountThreshold(5)
                    .setTargetAreaLowerRatio(0.35F).setTargetAreaUpperRatio(1.2F).build();
            putStartupParams(config, startupParams, defaultConfig);
            if (startupParams != null) {
                if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                    AiLog.debug("BaseFragment", "ocrStartupConfig : " + startupParams.toString());
                }
            }
            if (defaultConfig != null) {
                if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                    AiLog.debug("BaseFragment", "defaultConfig : " + defaultConfig.toString());
                }
            }
        }
    }

    public final void putStartupParams(JSONObject config, OcrStartupConfig startupParams, OcrStartupConfig defaultConfig)
            throws JSONException {
        // Without startup params, every key takes the type's default.
        if (startupParams == null) {
            config.put("blur_threshold", defaultConfig.getBlurThreshold());
            config.put("valid_count_threshold", defaultConfig.getValidCountThreshold());
            config.put("target_area_lower_ratio", defaultConfig.getTargetAreaLowerRatio());
            config.put("target_area_upper_ratio", defaultConfig.getTargetAreaUpperRatio());
            config.put("edge_detect_inner_padding", defaultConfig.getEdgeDetectInnerPadding());
        } else {
            // For each key, a caller value of 0 means unset and the default is used. For example,
            // with VIN defaults, blur 0 and count 6 give blur_threshold 0.1 and
            // valid_count_threshold 6.
            config.put("blur_threshold", startupParams.getBlurThreshold() == 0 ? defaultConfig.getBlurThreshold() : startupParams.getBlurThreshold());
            config.put("valid_count_threshold", startupParams.getValidCountThreshold() == 0 ? defaultConfig.getValidCountThreshold() : startupParams.getValidCountThreshold());
            config.put("target_area_lower_ratio", startupParams.getTargetAreaLowerRatio() == 0 ? defaultConfig.getTargetAreaLowerRatio() : startupParams.getTargetAreaLowerRatio());
            config.put("target_area_upper_ratio", startupParams.getTargetAreaUpperRatio() == 0 ? defaultConfig.getTargetAreaUpperRatio() : startupParams.getTargetAreaUpperRatio());
            // edge_detect_inner_padding treats 10, not 0, as unset, so a caller value of 10 always
            // yields the default.
            config.put("edge_detect_inner_padding", startupParams.getEdgeDetectInnerPadding() == 10 ? defaultConfig.getEdgeDetectInnerPadding() : startupParams.getEdgeDetectInnerPadding());
        }
    }


    public void onAutoDetectTimeout() {
        // Set first so frames, passes and tips stop at once. Mode 2 then offers the change-mode
        // dialog when attached, mode 1 ends with a timeout error, and mode 0 only keeps the flag.
        autoDetectTimeout = true;
        if ((modeType == 2) && getActivity() != null) {
            if (changeModeDialog != null) {
                showDialog(changeModeDialog);
            }
        }
        if (modeType == 1) {
            // 纯机审，需要告知错误
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "Auto State error, time out!");
            }
            finishActivity();
            String error = getString(R.string.txy_auto_mode_time_out_error);
            reportError("OcrSdk.AutoModeTimeOut", error);
        }
    }

    public void sendImage(String base64) {
        // With gzip on, the Base64 text is compressed and the compressed bytes are Base64-encoded
        // again with NO_WRAP. If compression fails, the image becomes empty.
        if (OcrSdkState.InstanceHolder.INSTANCE.ocrSdkConfig.isOpenGzip()) {
            try {
                // gzip 压缩 图片
                Log.e("BaseFragment", "do changeImageBase64!");
                byte[] compressBytes = GZipUtils.compress(base64);
                base64 = Base64.encodeToString(compressBytes, Base64.NO_WRAP);
            } catch (Exception exception) {
                if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                    AiLog.error("BaseFragment", "");
                }
                base64 = "";
            }
        }
        if (TextUtils.isEmpty(base64)) {
            reportError("OcrSdk.InnerOcrError", "base64 image error!");
        }
        // The two-sided state decides the route. State 1 with a two-sided config stores the first
        // side and asks for the second. State 2 returns both sides. Any other state sends the
        // single image to ocrResultListener.
        int state = 0;
        DouSideStateEntity entity = OcrSdkState.InstanceHolder.INSTANCE.doubleSideState;
        if (entity != null) {
            state = entity.getCurrentState();
        }
        DouSideStateEntity stateEntity = OcrSdkState.InstanceHolder.INSTANCE.doubleSideState;
        final DoubleSideConfig doubleSideConfig = stateEntity != null ? stateEntity.getDoubleSideConfig() : null;

        if (state == 1 && doubleSideConfig != null) {
            // 走到双面分支，需要处理第二面
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.debug("BaseFragment", "double finish first");
            }
            // The first image is kept in doubleSideState, the state moves to 2 and the second
            // side's OcrType is saved before the prompt appears.
            DouSideStateEntity firstEntity = OcrSdkState.InstanceHolder.INSTANCE.doubleSideState;
            if (firstEntity != null) {
                firstEntity.setBase64Image(base64);
            }
            OcrSdkState sdkState = OcrSdkState.InstanceHolder.INSTANCE;
            DouSideStateEntity currentEntity = sdkState.doubleSideState;
            if (currentEntity != null && currentEntity.getDoubleSideConfig() != null) {
                sdkState.doubleSideState.updateState(2);
            }
            // 存储一下第二面的ocr类型
            OcrSdkState.InstanceHolder.INSTANCE.secondOcrType = doubleSideConfig.getSecondType();
            showDoubleSideDialog();
        } else {
            // When loading closes on result, the loading dialog and the activity are closed before
            // the result is delivered.
            if (OcrSdkState.InstanceHolder.INSTANCE.closeLoadingOnResult) {
                // 如果设置需要关闭loading 则进行关闭
                dismissDialog(loadingDialog);
                finishActivity();
            }
            if (state == 2) {
                if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                    AiLog.debug("BaseFragment", "double second first");
                }
                // 走到双面第二面，需要返回结果给用户端
                DouSideStateEntity secondEntity = OcrSdkState.InstanceHolder.INSTANCE.doubleSideState;
                if (secondEntity != null) {
                    secondEntity.setBase64Image(base64);
                }
                ISDKDoubleSideListener listener = OcrSdkState.InstanceHolder.INSTANCE.doubleSideListener;
                if (listener != null) {
                    // The map holds onSuccessFirstImage from side 1 and onSuccessSecondImage from
                    // side 2. A missing state gives empty strings.
                    HashMap<String, String> resultHashMap = new HashMap<>();
                    DouSideStateEntity headEntity = OcrSdkState.InstanceHolder.INSTANCE.doubleSideState;
                    String head = headEntity != null ? headEntity.getBase64Image(1) : "";
                    resultHashMap.put("onSuccessFirstImage", head);

                    DouSideStateEntity tailEntity = OcrSdkState.InstanceHolder.INSTANCE.doubleSideState;
                    String tail = tailEntity != null ? tailEntity.getBase64Image(2) : "";
                    resultHashMap.put("onSuccessSecondImage", tail);
                    listener.onProcessSucceed(resultHashMap);
                }
                OcrSdkState sdkState = OcrSdkState.InstanceHolder.INSTANCE;
                if (sdkState.closeLoadingOnResult) {
                    // 单面返回结果时，如果配置了 setCloseLoadingOnResult true
                    // 释放全部资源
                    sdkState.release();
                }
            } else {
                // 走到常规流程
                OcrResultListener listener = OcrSdkState.InstanceHolder.INSTANCE.ocrResultListener;
                if (listener != null) {
                    // The listener must be an OcrSDKKit.OcrSdkKitCallback, otherwise this cast
                    // throws ClassCastException. Begin is reported before the result callback
                    // runs.
                    OcrSDKKit.OcrSdkKitCallback callback = (OcrSDKKit.OcrSdkKitCallback) listener;
                    if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                        AiLog.error("OcrSDKKit", "get best image! " + base64.length());
                    }
                    OcrReporter.getInstance().reportOcrBegin();
                    if (OcrSdkState.InstanceHolder.INSTANCE.useProgressWaiting) {
                        // 使用普通方法回调
                        callback.asynNetWorkResult(base64);
                    } else {
                        // 使用同步方法回调
                        callback.syncNetWorkResult(base64);
                    }
                }
                // Shared state is released after each single-image result, whether or not a
                // listener was set.
                OcrSdkState.InstanceHolder.INSTANCE.release();
            }
        }
    }

    public final void onImageCaptured(String base64) {
        // Used by the clip paths. It closes the loading dialog and stops the scan animation before
        // delivering the image.
        dismissDialog(loadingDialog);
        stopMaskAnimationOnUiThread();
        sendImage(base64);
        if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
            AiLog.error("BaseFragment", "image size:" + base64.getBytes().length);
        }
    }

    public final void onImageCapturedByFrame(YuvImage yuvImage) {
        // Step1 获取压缩图
        OcrSDKConfig config = OcrSdkState.InstanceHolder.INSTANCE.ocrSdkConfig;
        // Compression level 2 is used when the config's compress level ordinal is 1; otherwise, or
        // with no config, level 1.
        byte[] imgData = ImageCompressUtils.doCompressYuvImage(yuvImage,
                config != null && config.getCompressLevel().ordinal() == 1 ? 2 : 1);

        if (imgData == null) {
            reportError("OcrSdk.InnerOcrError", "error for get CompressYuvImage!");
            return;
        }
        //Step2 压缩图片成base64，进行上传
        String base64 = Base64.encodeToString(imgData, Base64.NO_WRAP);
        // The state is read before sendImage because sendImage moves it from 1 to 2. For example,
        // on the first side it reads 1 and the camera stays open for the second. On the second
        // side it reads 2 and the camera closes.
        int state = 0;
        DouSideStateEntity entity = OcrSdkState.InstanceHolder.INSTANCE.doubleSideState;
        if (entity != null) {
            state = entity.getCurrentState();
        }
        sendImage(base64);
        if (state == 0 || state == 2) {
            // cameraClosed keeps onResume and openCameraSafely from reopening the camera after
            // this capture.
            cameraClosed = true;
            closeCamera();
        }
    }

    /**
     * Notifies the listener, which must be an OcrSdkKitCallback, reports through OcrReporter, then
     * releases the shared SDK state. It does not finish the activity itself.
     */
    public void reportError(String errorCode, String errorMessage) {
        // 发生错误
        OcrResultListener listener = OcrSdkState.InstanceHolder.INSTANCE.ocrResultListener;
        if (listener != null) {
            ((OcrSDKKit.OcrSdkKitCallback) listener).onError(errorCode, errorMessage);
        }
        OcrReporter.getInstance().report(errorCode, errorMessage);
        OcrSdkState.InstanceHolder.INSTANCE.release();
    }

    public final void bindButtons() {
        // Expects setFragmentView to have assigned the takePhoto, flash and album buttons and
        // maskView, since they are dereferenced without checks.
        takePhotoButton.setVisibility(View.GONE);
        // The click passes the opposite of flashOn; toggleFlash updates flashOn only when the
        // camera accepts the change.
        flashButton.setOnClickListener(v -> {
            if (flashOn) {
                toggleFlash(flashButton, false);
            } else {
                toggleFlash(flashButton, true);
            }
        });

        albumButton.setOnClickListener(this::startAlbumSelect);
        takePhotoButton.setOnClickListener(v -> takePhoto());

        // The shutter is shown only in mode type 0; other modes get it from switchToManualMode.
        if (modeType == 0) {
            takePhotoButton.setVisibility(View.VISIBLE);
        } else {
            takePhotoButton.setVisibility(View.GONE);
        }

        // A NullPointerException while choosing the mask type falls back to mask view type 0.
        try {
            OcrType type = OcrSdkState.InstanceHolder.INSTANCE.getOcrType();
            if (type == null) {
                Log.e("BaseFragment", "process is killed.");
                finishActivity();
            }
            maskView.setMaskViewType(DialogFactory.getMaskViewType(type));
        } catch (NullPointerException exception) {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "error in switch e: " + exception.getLocalizedMessage());
            }
            maskView.setMaskViewType(0);
        }
    }

    public final void takePhoto() {
        // Requests a single preview frame; the capture is done in takeOneShot. A RuntimeException
        // from the camera is logged and the tap is ignored.
        if (cameraHolder == null) {
            return;
        }
        try {
            Camera camera = cameraHolder.getCurrentCamera();
            if (camera != null) {
                camera.setOneShotPreviewCallback(this::takeOneShot);
            }
        } catch (RuntimeException e) {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "sendEventTakePhoto error, e: " + e.getLocalizedMessage());
            }
        }
    }

    private void takeOneShot(byte[] data, Camera camera) {
        // Cleared so a manual capture after a timeout is not discarded.
        autoDetectTimeout = false;
        if (cameraHolder == null) {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "take one shot for cameraHolder is null!");
            }
            return;
        }
        Camera.Size size = cameraHolder.getCameraSize();
        byte[] newData = changeCurrentFrame(data, size);
        Rect previewRect = maskView.getPreViewRect();
        if (previewRect != null && newData != null) {
            // The transformed frame is wrapped as NV21 with the preview rectangle's size, so
            // changeCurrentFrame must return data of that size.
            YuvImage yuvImage = new YuvImage(newData, ImageFormat.NV21, previewRect.width(), previewRect.height(), null);
            if (youTuHolder != null) {
                // A YouTuFrameTask for the holder is handed to b.b().a before the image is sent.
                com.tencent.youtu.sdkkitframework.pub.framework.b.b().a(new YouTuFrameTask(youTuHolder));
            } else {
                if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                    AiLog.error("BaseFragment", "take one shot for youTuSdkHolder is null!");
                }
            }
            onImageCapturedByFrame(yuvImage);
            // The frame is cached in both branches, whether or not an image was sent.
            FrameProcessorHolder.InstanceHolder.INSTANCE.cacheFrameData(newData);
        } else {
            FrameProcessorHolder.InstanceHolder.INSTANCE.cacheFrameData(newData);
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "previewRect or newData is null!");
            }
        }
    }

    private void startAlbumSelect(View v) {
        // The torch is turned off before leaving for the album.
        toggleFlash(flashButton, false);
        if (clipPhotoHolder == null) {
            clipPhotoHolder = new ClipPhotoHolder();
        }
        clipPhotoHolder.setClipPhotoEventListener(new ClipPhotoListener(this));
        if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
            AiLog.debug("BaseFragment", "eventTimeoutStop!");
        }
        // Listeners are told the timeout is stopped while the user picks an image.
        HashMap<String, Object> info = new HashMap<>();
        info.put("TimeoutStatus", "stop");
        OcrEventCallback eventCallback = OcrSdkState.InstanceHolder.INSTANCE.eventCallback;
        if (eventCallback != null) {
            eventCallback.onEvent(info);
        }

        if (clipPhotoHolder != null) {
            // 设置是否打开系统裁剪
            OcrSDKConfig config = OcrSdkState.InstanceHolder.INSTANCE.ocrSdkConfig;
            // Without a config, selection starts with clipping on and the holder's default sizes.
            if (config == null) {
                clipPhotoHolder.startSelectAlbum(getActivity(), true);
            } else {
                // Compress level 2 is used for ordinal 1, otherwise level 1, the same rule as
                // onImageCapturedByFrame.
                int level = config.getCompressLevel().ordinal() != 1 ? 1 : 2;
                clipPhotoHolder.setCompressLevel(level);
                // 返回图片的 最小宽度和最小高度
                Point point = config.getMinCompressSize();
                if (point == null) {
                    // Default minimum size is 516 by 380 when the config gives none.
                    point = new Point(516, 380);
                }
                clipPhotoHolder.setCompressImageSize(point);

                // The system clip is requested only when both clipping and system clip are on.
                // setReturnOnlyUri below is the inverse of isUseSystemClip.
                if (config.isOpenClipImage() && config.isUseSystemClip()) {
                    clipPhotoHolder.startSelectAlbum(getActivity(), true, config.getMinCompressUpperLimitKb());
                } else {
                    clipPhotoHolder.startSelectAlbum(getActivity(), false, config.getMinCompressUpperLimitKb());
                }
                if (config.isUseSystemClip()) {
                    clipPhotoHolder.setReturnOnlyUri(false);
                } else {
                    clipPhotoHolder.setReturnOnlyUri(true);
                }
            }
        }
    }

    private void startClipTool(String imageBase64, Activity activity) {
        // Registers a clip callback in ClipSessionHolder, stores the decoded image there and opens
        // ClipImageActivity.
        ClipSessionHolder.InstanceHolder.INSTANCE.callback = new ClipImageCallback() {
            @Override
            public void onCancel() {
                // Cancel clears the wait and the session and shows a toast; the screen keeps
                // scanning with no image sent.
                clipWaiting = false;
                dismissDialog(loadingDialog);
                if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                    AiLog.error("BaseFragment", "use cancel");
                }
                showToast(R.string.txy_clip_cancel);
                ClipSessionHolder.InstanceHolder.INSTANCE.clear();
            }

            @Override
            public void onError(String errorMsg) {
                // A clip error falls back to sending the unclipped image.
                clipWaiting = false;
                if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                    AiLog.error("BaseFragment", "Clip Error!: " + errorMsg);
                }
                onImageCaptured(imageBase64);
                ClipSessionHolder.InstanceHolder.INSTANCE.clear();
            }

            @Override
            public void onSuccess(String clippedBase64) {
                clipWaiting = false;
                onImageCaptured(clippedBase64);
                ClipSessionHolder.InstanceHolder.INSTANCE.clear();
            }

            // Sets clipWaiting so frames are dropped and onResume leaves detection alone while the
            // clip is processed.
            @Override
            public void showLoading() {
                stopMaskAnimationOnUiThread();
                clipWaiting = true;
                showDialog(loadingDialog);
            }
        };
        ClipSessionHolder session = ClipSessionHolder.InstanceHolder.INSTANCE;
        session.fromUri = false;
        // The image is stored as decoded bytes rather than a Uri, as fromUri above records.
        session.imageData = Base64.decode(imageBase64, Base64.NO_WRAP);
        activity.startActivity(new Intent(activity, ClipImageActivity.class));
    }

    public final void startClipToolOnUi(String imageBase64) {
        // Without an activity the clip step is skipped and the image is sent unclipped.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> startClipTool(imageBase64, activity));
        } else {
            onImageCaptured(imageBase64);
        }
    }

    public static void startClipToolWithUri(BaseFragment fragment, Uri uri) {
        // Without an activity the Uri is dropped after logging.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "error! callStartClipToolWith activity == null");
            }
        } else {
            activity.runOnUiThread(new ClipWithUriRunnable(fragment, uri, activity));
        }
    }

    public final void toggleFlash(ImageButton button, boolean flashStatus) {
        // Does nothing without a camera holder or an open camera.
        if (cameraHolder == null) {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "changFlashMode cameraHolder is null!");
            }
            return;
        }
        Camera camera = cameraHolder.getCurrentCamera();
        if (camera == null) {
            return;
        }

        try {
            Camera.Parameters parameters = camera.getParameters();
            if (!flashStatus) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                button.setBackgroundResource(lightOffResId);
            } else {
                // Torch mode is preferred, and devices without it get "on". getSupportedFlashModes
                // can return null on devices without flash; the resulting NullPointerException is
                // a RuntimeException and is caught below.
                List<String> flashModes = parameters.getSupportedFlashModes();
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    parameters.setFlashMode("on");
                }
                camera.setParameters(parameters);
                button.setBackgroundResource(lightOnResId);
            }
            // flashOn and the icon change only after setParameters succeeds. A RuntimeException
            // leaves both as they were.
            flashOn = flashStatus;
        } catch (RuntimeException e) {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "open flash error!");
            }
        }
    }

    public void startPreview(SurfaceTexture surface) {
        // The surface is kept for applyPreview before the permission check, because the camera is
        // opened later.
        this.surfaceTexture = surface;
        if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
            AiLog.error("BaseFragment", "startPreview !");
        }

        // 检测相机权限
        boolean hasPermission = false;
        // Without an activity or PackageManager, hasPermission stays false and the request path
        // runs.
        Activity activity = getActivity();
        String[] permissions = CAMERA_PERMISSIONS;
        if (activity != null && permissions != null) {
            PackageManager pm = activity.getPackageManager();
            if (pm != null) {
                String packageName = activity.getPackageName();
                hasPermission = true;

                for (String permission : permissions) {
                    if (pm.checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
                        hasPermission = false;
                        break;
                    }
                }
            } else {
                if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                    AiLog.error("PermissionsHandler", "checkPermissions packageManager is null");
                }
            }
        } else {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("PermissionsHandler", "checkPermissions context or permissions is null");
            }
        }

        if (hasPermission) {
            onPermissionsReady();
        } else {
            if (maskView != null) {
                // The request is posted 600 ms later on maskView's handler.
                maskView.postDelayed(new Runnable() {
                    public void run() {
                        requestPermissionIfNeeded(BaseFragment.this);
                    }
                }, 600L);
            } else {
                // Without maskView the request cannot be delayed, so the screen closes with a
                // permission error.
                finishActivity();
                reportError("OcrSdk.PermissionError", "mask view is null!");
                if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                    AiLog.error("BaseFragment", "mask view is null!");
                }
            }
        }

    }

    public static void requestPermissionIfNeeded(BaseFragment fragment) {
        // Runtime permissions exist only from API 23 (M). Below that, grants are made at install
        // time, so onPermissionsReady runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.debug("BaseFragment", "begin askForPermission the sdk version is" + Build.VERSION.SDK_INT);
            }
            fragment.askForPermission();
        } else {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.debug("BaseFragment", "no need to askForPermission the sdk version is" + Build.VERSION.SDK_INT);
            }
            fragment.onPermissionsReady();
        }
    }

    public void askForPermission() {
        CustomConfigUi customConfigUi = OcrSdkState.InstanceHolder.INSTANCE.customConfigUi;
        // The optional explanation dialog appears alongside the system request. The forbid and
        // pass callbacks dismiss it; goSettingPermissions does not.
        if (customConfigUi != null && customConfigUi.isShowCustomPermissionDialog()) {
            Context context = OcrSdkState.InstanceHolder.INSTANCE.getContext();
            if (context == null) {
                context = getAppContext();
            }
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "res context == null: " + (context == null));
            }
            String title = customConfigUi.getCustomPermissionDialogTitle();
            String detail = customConfigUi.getCustomPermissionDialogDetail();
            // An empty custom title or detail falls back to the built-in strings, and stays empty
            // when no context is found.
            if (TextUtils.isEmpty(title) && context != null) {
                title = context.getString(R.string.txy_permission_dialog_title);
            }
            if (TextUtils.isEmpty(detail) && context != null) {
                detail = context.getString(R.string.txy_permission_dialog_detail);
            }
            permissionDialog = new PermissionDialog(getActivity(), title, detail, false);
            permissionDialog.show();
        }
        PermissionsHandler permissionsHandler = PermissionsHandler.InstanceHolder.INSTANCE;
        Activity activity = getActivity();
        String[] permissions = CAMERA_PERMISSIONS;
        PermissionsHandler.PermissionCallback callback = new PermissionsHandler.PermissionCallback() {
            @Override
            public void forbidPermissions() {
                if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                    AiLog.error("[ocr-log]", "forbidPermissions");
                }
                Dialog dialog = permissionDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    permissionDialog = null;
                }
                // In album-only mode a refused camera keeps the screen open for album selection.
                OcrSDKConfig config = OcrSdkState.InstanceHolder.INSTANCE.ocrSdkConfig;
                if (config != null && config.isSupportOnlyAlbumMode()) {
                    return;
                }
                finishActivity();
                reportError("OcrSdk.PermissionError", "OcrSdk.PermissionError");
            }

            @Override
            public void goSettingPermissions() {
                if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                    AiLog.error("[ocr-log]", "goSettingPermissions");
                }
                // Only reports; the activity is not finished here.
                reportError("OcrSdk.PermissionError_GoSetting", "OcrSdk.PermissionError_GoSetting");
            }

            @Override
            public void passPermissions() {
                Dialog dialog = permissionDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    permissionDialog = null;
                }
                onPermissionsReady();
            }
        };
        // Below API 23 the callback passes at once. With no activity or PackageManager, nothing is
        // requested and no callback fires.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.passPermissions();
        } else if (activity == null) {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("PermissionsHandler", "checkPermissions context is null");
            }
        } else {
            PackageManager pm = activity.getPackageManager();
            if (pm == null) {
                if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                    AiLog.error("PermissionsHandler", "checkPermissions packageManager is null");
                }
            } else {
                // The callback is stored on the shared PermissionsHandler before the system
                // request with request code 100.
                permissionsHandler.callback = callback;
                ArrayList<String> deniedPermissions = new ArrayList<>();
                String packageName = activity.getPackageName();
                for (int i = 0; i < permissions.length; i++) {
                    if (pm.checkPermission(permissions[i], packageName) != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permissions[i]);
                    }
                }
                // The whole permission array is requested if any entry is denied. If all are
                // granted, passPermissions runs immediately.
                if (deniedPermissions.size() > 0) {
                    activity.requestPermissions(permissions, 100);
                } else {
                    callback.passPermissions();
                }
            }
        }
    }

    public final void onPermissionsReady() {
        // With the privacy policy dialog enabled, the camera is not opened here;
        // ConfirmDialogRunnable takes over on the UI thread.
        OcrSDKConfig config = OcrSdkState.InstanceHolder.INSTANCE.ocrSdkConfig;
        if (config != null && config.isShowPrivacyPolicyDialog()) {
            runOnUiThread(new ConfirmDialogRunnable(this));
            return;
        }
        if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
            AiLog.debug("BaseFragment", "customConfigUi is null or not oversea!");
        }
        initCamera();
        openCameraSafely();
    }

    public static void initAndOpenCamera(BaseFragment fragment) {
        // Same camera start as the end of onPermissionsReady, without the privacy dialog check.
        fragment.initCamera();
        fragment.openCameraSafely();
    }

    public final void startPreviewOnUiThread() {
        // Without an activity the preview is not started.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(this::applyPreview);
        }
    }

    private void applyPreview() {
        // The subclass sizes the view first. Mode type 0 then enters manual mode, so frames are
        // dropped once the preview starts.
        setCurrentSize();
        if (modeType == 0) {
            manualMode = true;
        }

        if (surfaceTexture != null && cameraHolder != null && previewTexture != null) {
            cameraHolder.startPreviewWithTexture(previewTexture, surfaceTexture);
        }

        // Listeners receive the mask's centre rectangle under CenterMarkRect when the preview is
        // applied.
        if (maskView != null) {
            Rect centerRect = maskView.getCenterMarkRect();
            HashMap<String, Object> info = new HashMap<>();
            info.put("CenterMarkRect", centerRect);
            OcrEventCallback eventCallback = OcrSdkState.InstanceHolder.INSTANCE.eventCallback;
            if (eventCallback != null) {
                eventCallback.onEvent(info);
            }
        }
    }

    /**
     * 对本地进行清理  销毁
     */
    public void closeCamera() {
        // Only closes the camera; cameraHolder.release happens in onDestroy.
        if (cameraHolder != null) {
            cameraHolder.closeCamera();
        } else {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "can not close camera! cameraHolder is null!");
            }
        }
    }

    public void closeAllUi() {
        // Whichever waiting dialog was not built is null, and dismissDialog skips it.
        dismissDialog(loadingDialog);
        dismissDialog(progressDialog);
        finishActivity();
    }

    public final void openCameraSafely() {
        // Refuses once cameraClosed is set, so a finished capture is not reopened.
        if (cameraClosed) {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "close camera already!");
            }
            return;
        }
        if (cameraHolder != null) {
            Context context = getCurrentActivityContext();
            cameraHolder.openCamera(context);
        }
    }

    public void showLoadingDialog() {
        // Shows the dialog initDialogs built, chosen by the same useProgressWaiting flag.
        if (OcrSdkState.InstanceHolder.INSTANCE.useProgressWaiting) {
            showDialog(progressDialog);
        } else {
            showDialog(loadingDialog);
        }
    }

    public void showDoubleSideDialog() {
        CustomConfigUi configUi = OcrSdkState.InstanceHolder.INSTANCE.customConfigUi;
        boolean landscape = false;
        if (configUi != null) {
            landscape = configUi.isLandscape();
        }
        Context context = OcrSdkState.InstanceHolder.INSTANCE.getContext();
        if (context == null) {
            context = getActivity().getBaseContext();
        }
        // Built once and reused. The first button, with the ok text, finishes the activity and
        // dismisses all dialogs. The second, with the cancel text, resets the mask to scan the
        // second side.
        if (doubleSideDialog == null) {
            doubleSideDialog = DialogFactory.createTwoButtonDialog(getActivity(),
                    context.getString(R.string.txy_doubule_side_dialog_title),
                    context.getString(R.string.txy_doubule_side_dialog_title_info),
                    context.getString(R.string.txy_ocr_ok),
                    context.getString(R.string.txy_ocr_cancel),
                    landscape,
                    true,
                    v -> {
                        finishActivity();
                        DialogFactory.dismissAllDialogs(getActivity());
                    },
                    v -> resetMaskOnUiThread());
        }
        doubleSideDialog.show();
    }

    public final void resetMaskOnUiThread() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(this::resetMaskView);
        }
    }

    private void resetMaskView() {
        // Recomputes the mask type and tip from the current OcrType, clears the mask state, closes
        // the two-sided dialog, then restarts detection 500 ms later.
        if (maskView != null) {
            maskView.setMaskViewType(DialogFactory.getMaskViewType(OcrSdkState.InstanceHolder.INSTANCE.getOcrType()));
            maskView.postInvalidate();
            maskView.setMaskState(0);
            updateMaskTips();
            if (doubleSideDialog != null) {
                dismissDialog(doubleSideDialog);
            }
            maskView.postDelayed(() -> resetAutoMode(), 500);
        }
    }

    public final void stopMaskAnimationOnUiThread() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(this::stopMaskAnimation);
        }
    }

    // 停止遮罩扫描动画并重绘
    private void stopMaskAnimation() {
        // Cancels only while the animator is running, so repeated calls change nothing.
        if (maskView != null) {
            ValueAnimator animator = maskView.maskAnimator;
            if (animator != null && maskView.animating) {
                maskView.animating = false;
                animator.cancel();
                maskView.invalidate();
            }
        }
    }

    public final void showDialog(Dialog dg) {
        // Show runs on the UI thread; without an activity the request is dropped.
        if (dg == null) {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "want show dialog， dialog is null!");
            }
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                        if (dg != null) {
                            dg.show();
                        }
                    }
            );
        }
    }

    public final void dismissDialog(final Dialog dg) {
        // Dismiss runs on the UI thread and only while the dialog is showing, so repeated calls do
        // nothing extra. Without an activity the request is dropped.
        if (dg == null) {
            if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
                AiLog.error("BaseFragment", "want dismiss, dialog is null!");
            }
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (dg != null && dg.isShowing()) {
                    dg.dismiss();
                }
            });
        }
    }

    public void runOnUiThread(Runnable runnable) {
        // The task is silently dropped when the fragment has no activity.
        if (runnable == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(runnable);
    }

    public void runOnUiThreadDelay(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        // Delays through maskView's handler, so unlike runOnUiThread it needs maskView rather than
        // an activity.
        View view = maskView;
        if (view == null) {
            return;
        }
        view.postDelayed(runnable, delay);
    }

    public <T extends View> T findViewByXmlId(int layoutId) {
        // Searches only inside contentLayout, where setView adds the subclass layout.
        return contentLayout.findViewById(layoutId);
    }

    public View setView(int layoutId) {
        // Inflated with no parent so the explicit MATCH_PARENT params apply. It returns
        // contentLayout, not the inflated view.
        View sampleView = layoutInflater.inflate(layoutId, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        sampleView.setLayoutParams(params);
        contentLayout.addView(sampleView);
        OcrSdkState sdkState = OcrSdkState.InstanceHolder.INSTANCE;
        CustomConfigUi customConfigUi = sdkState.customConfigUi;
        // onCustomViewAdded fires only when a custom landscape or portrait layout resource is
        // configured.
        if (customConfigUi != null && (customConfigUi.getLandscapeLayoutResId() != -2
                || sdkState.customConfigUi.getPortraitLayoutResId() != -2)) {
            OcrEventCallback callback = sdkState.eventCallback;
            if (callback != null) {
                callback.onCustomViewAdded(sampleView);
            }
        }
        return contentLayout;
    }

    /**
     * Does nothing in manual mode. Otherwise it clears the timeout, resets the framework and
     * closes the change-mode dialog.
     */
    public final void resetAutoMode() {
        // 判断是否可以重启 目前两种状态
        if (manualMode) {
            return;
        } else {
            manualMode = false;
        }
        autoDetectTimeout = false;
        if (youTuHolder != null) {
            youTuHolder.resetYouTu();
        }
        if (changeModeDialog != null && changeModeDialog.isShowing()) {
            dismissDialog(changeModeDialog);
        }
    }

    /**
     * Activity.runOnUiThread finishes at once when already on the UI thread and posts the finish
     * otherwise.
     */
    public void finishActivity() {
        if (getActivity() != null) {
            Activity activity = getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }

    public void updateProgressWaitingDialogData() {
        // Ignored unless the progress dialog is showing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    ProgressWaitingDialog dialog = progressDialog;
                    // Advances by progressStep and clamps at 100. For example, progress 95 with
                    // step 10 shows 100.
                    dialog.progress += dialog.progressStep;
                    if (dialog.progress > 100) {
                        dialog.progress = 100;
                    }
                    ProgressBar progressBar = dialog.progressBar;
                    if (progressBar != null) {
                        progressBar.setProgress(dialog.progress);
                    }
                }
            }
        });
    }

    public void updateProgressWaitingMaxRetryTimes(final int maxRetryTimes) {
        // Applied only while the progress dialog is showing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setMaxRetryTimes(maxRetryTimes);
                }
            }
        });
    }

    /**
     * Fallback order: the SDK's app context, then the activity's application context, otherwise
     * null.
     */
    public Context getAppContext() {
        Context context = OcrSdkState.InstanceHolder.INSTANCE.getAppContext();
        if (context != null) {
            return context;
        }
        if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
            AiLog.error("BaseFragment", "SdkCommonCache getContext is null!");
        }
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getApplicationContext();
        }
        if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
            AiLog.error("BaseFragment", "current activity is null! Will return context is null");
        }
        return null;
    }

    /**
     * With no SDK context the tip is cleared to empty. Otherwise a custom no-card tip wins, or
     * else txy_ocr_tip_please, the card type name and txy_ocr_tip_hold_in_kuang are joined in that
     * order.
     */
    public final void updateMaskTips() {
        if (maskView == null) {
            return;
        }
        String showTips = "";
        Context context = OcrSdkState.InstanceHolder.INSTANCE.getContext();
        OcrType ocrType = OcrSdkState.InstanceHolder.INSTANCE.getOcrType();
        if (context == null) {
            maskView.setMaskTips(showTips);
            return;
        }
        CustomConfigUi customConfigUi = OcrSdkState.InstanceHolder.INSTANCE.customConfigUi;
        if (customConfigUi == null || TextUtils.isEmpty(customConfigUi.getNoCardTips())) {
            showTips = context.getString(R.string.txy_ocr_tip_please);
            String name = DialogFactory.getCardTypeName(context, ocrType);
            showTips += name;
            showTips += context.getString(R.string.txy_ocr_tip_hold_in_kuang);
        } else {
            showTips = customConfigUi.getNoCardTips();
        }
        maskView.setMaskTips(showTips);
    }

    /**
     * Stops frame processing, notifies listeners, optionally shows a toast, resets the mask, shows
     * the ocr_switch_to_manual tip and the shutter, and closes the change-mode dialog. It needs an
     * attached activity and maskView.
     */
    public static void switchToManualMode(BaseFragment fragment) {
        fragment.manualMode = true;
        fragment.autoDetectTimeout = false;
        if (LogSwitch.InstanceHolder.INSTANCE.enabled) {
            AiLog.debug("BaseFragment", "SwitchToManualMode!");
        }

        HashMap<String, Object> message = new HashMap<>();
        message.put("SwitchToManualMode", "SwitchToManualMode");
        OcrEventCallback eventCallback = OcrSdkState.InstanceHolder.INSTANCE.eventCallback;
        if (eventCallback != null) {
            eventCallback.onEvent(message);
        }

        CustomConfigUi customConfigUi = OcrSdkState.InstanceHolder.INSTANCE.customConfigUi;
        if (customConfigUi != null && customConfigUi.isShowSwitchToManualToast()) {
            fragment.showToast(R.string.txy_ocr_change_mode_manual);
        }

        fragment.maskView.setMaskState(0);
        // The tip is looked up by name in the host package and read from the fragment's resources.
        int tipsResId = fragment.getResources().getIdentifier("ocr_switch_to_manual", "string",
                fragment.getActivity().getPackageName());
        fragment.maskView.setMaskTips(fragment.getResources().getString(tipsResId));
        fragment.takePhotoButton.setVisibility(View.VISIBLE);
        fragment.dismissDialog(fragment.changeModeDialog);
    }

    /**
     * The text comes from the SDK context when set, otherwise from the activity's base context.
     * Without an activity the app context is used, if any.
     */
    public final void showToast(int msgId) {
        Activity activity = getActivity();
        Context context = OcrSdkState.InstanceHolder.INSTANCE.getContext();
        if (context == null && activity != null) {
            context = activity.getBaseContext();
        }
        if (activity == null) {
            Context appContext = OcrSdkState.InstanceHolder.INSTANCE.getAppContext();
            if (appContext != null) {
                Toast.makeText(appContext, (context != null ? context : appContext).getString(msgId),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            Toast toast = Toast.makeText(activity.getApplicationContext(), context.getString(msgId), Toast.LENGTH_SHORT);
            // The toast sits at the top, offset down by a quarter of the screen height. For
            // example, a 2400 px tall screen gives a 600 px offset.
            toast.setGravity(Gravity.TOP, 0, dm.heightPixels / 4);
            toast.show();
        }
    }

    /**
     * Only the generic orientation error is remapped, and only for ID card front or back in ID
     * card mode. It becomes the head-side variant for the front and the badge-side variant for the
     * back; every other id is returned unchanged.
     */
    public static int adjustErrorString(BaseFragment fragment, int originStringId) {
        OcrType type = OcrSdkState.InstanceHolder.INSTANCE.getOcrType();
        if (type == null) {
            return originStringId;
        }
        // 目前指针对身份证 做处理，后续如有其他需求，可直接拓展
        if (type == OcrType.IDCardOCR_FRONT || type == OcrType.IDCardOCR_BACK) {
            CustomConfigUi customConfigUi = OcrSdkState.InstanceHolder.INSTANCE.customConfigUi;
            if (customConfigUi != null && customConfigUi.isOnIdCardMode()) {
                if (originStringId == R.string.ocr_card_orientation_error) {
                    return type == OcrType.IDCardOCR_FRONT ? R.string.ocr_card_orientation_head_side
                            : R.string.ocr_card_orientation_badge_side;
                }
            }
        }
        return originStringId;
    }
}
