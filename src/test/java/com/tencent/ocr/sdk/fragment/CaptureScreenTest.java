/*
 * Drives the OCR capture fragment through the library's capture activity under Robolectric,
 * checking what it shows, which results it reports and when it closes. Every test shares the
 * OcrSdkState singleton, so setUp resets its fields and installs a listener that records each
 * callback as a "sync:", "async:" or "error:" string. Framework events are injected through the
 * fragment's YouTu event listener, camera frames through Robolectric's camera shadow, and album
 * picks through recorded activity results. The helpers open builds a screen, surfaceReady gives it
 * a preview surface, and idle runs posted main-looper work so that assertions see its effect.
 * Several tests loop, reopening the screen each round and setting the result listener again,
 * because an error or a close clears it.
 */
package com.tencent.ocr.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.could.aicamare.CameraHolder;
import com.tencent.could.aicamare.callback.CameraEventListener;
import com.tencent.ocr.sdk.activity.OcrCaptureActivity;
import com.tencent.ocr.sdk.base.R;
import com.tencent.ocr.sdk.clip.ClipImageActivity;
import com.tencent.ocr.sdk.clip.ClipSessionHolder;
import com.tencent.ocr.sdk.common.CompressLevel;
import com.tencent.ocr.sdk.common.CustomConfigUi;
import com.tencent.ocr.sdk.common.DouSideStateEntity;
import com.tencent.ocr.sdk.common.DoubleSideConfig;
import com.tencent.ocr.sdk.common.OcrEventCallback;
import com.tencent.ocr.sdk.common.OcrSDKConfig;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrSdkState;
import com.tencent.ocr.sdk.common.OcrStartupConfig;
import com.tencent.ocr.sdk.common.OcrType;
import com.tencent.ocr.sdk.component.ConfirmDialog;
import com.tencent.ocr.sdk.component.PermissionDialog;
import com.tencent.ocr.sdk.holder.YouTuEventListener;
import com.tencent.ocr.sdk.holder.YouTuHolder;
import com.tencent.ocr.sdk.utils.FrameProcessorHolder;
import com.tencent.youtu.sdkkitframework.pub.framework.b;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The capture screen's jobs, run from the library's capture activity as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class CaptureScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The singleton outlives each test and each activity, which is why setUp writes every field
     * the tests rely on.
     */
    private final OcrSdkState state = OcrSdkState.InstanceHolder.INSTANCE;
    private final List<String> results = new ArrayList<>();
    private final List<Object> events = new ArrayList<>();
    /**
     * Frames handed to the frame processor, collected by the listener that setUp installs. An
     * empty list means no frame reached detection.
     */
    private final List<byte[]> frames = new ArrayList<>();
    private OcrSDKConfig config;
    /**
     * Kept so that tests can pause, resume and destroy the current screen. Each open replaces it
     * and leaves the earlier activity as it was.
     */
    private ActivityController<OcrCaptureActivity> controller;
    private OcrCaptureActivity activity;
    private BaseFragment fragment;

    /**
     * Records each outcome as a prefixed string so that a test can compare the whole sequence.
     * Error entries read error:code:message.
     */
    private final OcrSDKKit.OcrSdkKitCallback resultListener = new OcrSDKKit.OcrSdkKitCallback() {
        @Override
        public void asynNetWorkResult(String base64Image) {
            results.add("async:" + base64Image);
        }

        @Override
        public void syncNetWorkResult(String base64Image) {
            results.add("sync:" + base64Image);
        }

        @Override
        public void onError(String errorCode, String message) {
            results.add("error:" + errorCode + ":" + message);
        }
    };

    @Before
    public void setUp() {
        // A fresh config for each test, so values set by an earlier test, such as modeType or
        // openClipImage, do not carry over.
        config = new OcrSDKConfig();
        state.ocrSdkConfig = config;
        state.customConfigUi = null;
        state.ocrStartupConfig = null;
        state.ocrType = OcrType.IDCardOCR_FRONT;
        state.ocrResultListener = resultListener;
        state.doubleSideState = null;
        state.closeLoadingOnResult = false;
        state.useProgressWaiting = false;
        state.context = app;
        state.appContext = app;
        state.eventCallback = new OcrEventCallback() {
            @Override
            public void onEvent(HashMap<String, Object> info) {
                events.add(info);
            }

            @Override
            public void onCustomViewAdded(View view) {
                events.add(view);
            }

            @Override
            public void onCustomViewRelease() {
                events.add("released");
            }
        };
        b.i = null;
        // Clears any clip session that an earlier test left behind.
        ClipSessionHolder.InstanceHolder.INSTANCE.clear();
        // Every frame the processor receives is added to frames, which the manual-mode and
        // double-side tests count.
        FrameProcessorHolder.InstanceHolder.INSTANCE.listener = frames::add;
        // Granted by default; the denial tests turn it off before opening.
        cameraPermission(true);
    }

    /** Robolectric's package manager grants every permission its manifest asks for: ask for none to deny it. */
    private void cameraPermission(boolean granted) {
        // Replacing the requested permissions in the app's own package info decides whether a
        // later camera permission check passes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                granted ? new String[] {Manifest.permission.CAMERA} : new String[0];
    }

    private BaseFragment open() {
        // setup runs the activity through creation, start and resume, so the fragment's views
        // exist when this returns.
        controller = Robolectric.buildActivity(OcrCaptureActivity.class).setup();
        activity = controller.get();
        fragment = activity.fragment;
        return fragment;
    }

    /** Opens the screen with a framework already started behind its licence check, then the camera. */
    private Camera openCamera() {
        open().frameworkInitialized = true;
        surfaceReady();
        return fragment.cameraHolder.getCurrentCamera();
    }

    private void surfaceReady() {
        // The texture listener is called directly with a 720x1280 portrait size, which is what
        // makes the fragment start opening the camera. idle then runs the steps it posts.
        fragment.previewTexture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private YouTuEventListener framework() {
        // The listener the framework calls with its events, used here to inject those events from
        // the tests.
        return fragment.youTuHolder.eventListener;
    }

    private static YuvImage grey(int width, int height) {
        // NV21 holds a full-size luma plane plus half as much chroma, so 64x48 needs 64×48×3/2 =
        // 4608 bytes. Filling every byte with 128 gives a flat grey frame.
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 128);
        return new YuvImage(data, ImageFormat.NV21, width, height, null);
    }

    private static Bitmap decode(String base64) {
        byte[] jpeg = Base64.decode(base64, Base64.NO_WRAP);
        // The first two bytes must be the JPEG start-of-image marker, so a result that is not a
        // JPEG fails here before decoding.
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    private static void click(Dialog dialog, String text) {
        assertTrue(find(dialog.getWindow().getDecorView(), text).performClick());
        // Idling after the click lets whatever the dialog button posts run before the next
        // assertion.
        idle();
    }

    private static View find(View view, String text) {
        // A depth-first search that returns the first view, in child order, whose text equals the
        // given string. contentEquals also compares styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private File imageFile(int width, int height) throws IOException {
        // The same cache file is rewritten on each call, filled with a single grey colour at JPEG
        // quality 90.
        File file = new File(app.getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private String str(int id) {
        return app.getString(id);
    }

    @Test
    public void openingAppliesTheCustomisationMaskTipsAndScene() {
        CustomConfigUi ui = new CustomConfigUi();
        ui.removeAlbum = true;
        ui.showTipsText = "Hold steady";
        ui.cardFrameColor = Color.RED;
        ui.statusBarColor = Color.BLUE;
        ui.lightImageOnResId = R.drawable.txy_album;
        ui.lightImageOffResId = R.drawable.txy_back;
        state.customConfigUi = ui;
        state.ocrType = OcrType.LicensePlateOCR;
        DouSideStateEntity sides = new DouSideStateEntity();
        sides.doubleSideConfig = new DoubleSideConfig();
        state.doubleSideState = sides;
        // Opening reads the customisation, the OCR type and the double-side state from the shared
        // state, so all three are set first.
        open();

        assertEquals(1, fragment.contentLayout.getChildCount());
        assertEquals(View.GONE, fragment.albumButton.getVisibility());
        assertEquals(View.VISIBLE, fragment.flashButton.getVisibility());
        assertEquals(View.GONE, fragment.takePhotoButton.getVisibility());
        assertEquals("Hold steady", fragment.tipsView.getText().toString());
        assertEquals(Color.RED, fragment.maskView.cardFrameColor);
        assertEquals(R.drawable.txy_back, fragment.lightOffResId);
        assertEquals(Color.BLUE, activity.getWindow().getStatusBarColor());
        // The mask tips and mask type come from the licence-plate type, while the custom tips text
        // goes to tipsView.
        assertEquals("Please hold the license plate inside the frame", fragment.maskView.maskTips);
        assertEquals(5, fragment.maskView.maskViewType);
        // Opening with a double-side state puts it on its first side, 1.
        assertEquals(1, sides.getCurrentState());
        // The shared state holds a reference back to the open fragment; destroy clears it, as the
        // lifecycle test checks.
        assertSame(fragment, state.fragmentRef.get());
    }

    @Test
    public void aReadySurfaceOpensTheCameraAndTheLicenceCheckRefusesTheFramework() {
        open();
        List<JSONObject> started = new ArrayList<>();
        // A YouTuHolder subclass records the config passed to start and still runs the real start,
        // whose licence check fails.
        YouTuHolder holder = new YouTuHolder() {
            @Override
            public void start(android.content.Context context, CameraHolder cameraHolder, JSONObject youTuConfig,
                              String license, boolean openDebugLog) {
                started.add(youTuConfig);
                super.start(context, cameraHolder, youTuConfig, license, openDebugLog);
            }
        };
        // The replacement holder is given the fragment's existing listener, so framework events
        // still reach this fragment.
        holder.eventListener = framework();
        fragment.youTuHolder = holder;
        surfaceReady();

        Camera camera = fragment.cameraHolder.getCurrentCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        // The first event sent once the camera is up carries the mask's centre mark rectangle.
        assertEquals(fragment.maskView.getCenterMarkRect(), ((HashMap<?, ?>) events.get(0)).get("CenterMarkRect"));
        assertEquals("idcard", started.get(0).optString("ocrtype"));
        // The refused licence reports one internal error with the library's message and closes the
        // screen.
        assertEquals(Arrays.asList("error:OcrSdk.InnerOcrError:" + str(R.string.txt_inner_sdk_ocr)), results);
        assertTrue(activity.isFinishing());

        // No framework config loaded and no app context to load it from.
        state.frameworkConfig = null;
        state.appContext = null;
        state.ocrResultListener = resultListener;
        // This second screen reports the same error and closes as well.
        open();
        surfaceReady();
        assertEquals(Arrays.asList(results.get(0), results.get(0)), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMissingPermissionShowsTheRationaleAndRequestsItWithCode100() {
        cameraPermission(false);
        CustomConfigUi ui = new CustomConfigUi();
        ui.showCustomPermissionDialog = true;
        state.customConfigUi = ui;
        // The framework is marked as started, so a ready surface goes straight on to the camera
        // permission check.
        open().frameworkInitialized = true;
        surfaceReady();
        // Without the permission, no camera holder has been created yet.
        assertNull(fragment.cameraHolder);
        // The rationale dialog and the request come later, so the main looper is advanced by 600
        // ms rather than only idled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale instanceof PermissionDialog && rationale.isShowing());
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Granting before delivering the result means any check the fragment makes at that point
        // passes; 0 is PERMISSION_GRANTED.
        cameraPermission(true);
        activity.onRequestPermissionsResult(100, BaseFragment.CAMERA_PERMISSIONS, new int[] {0});
        assertFalse(rationale.isShowing());
        assertNotNull(fragment.cameraHolder.getCurrentCamera());
    }

    @Test
    public void aRefusedPermissionClosesTheScreenUnlessAlbumOnlyAndGoSettingsKeepsIt() {
        cameraPermission(false);
        // Run 0 can show a rationale, run 1 does the same in album-only mode, and run 2 has no
        // rationale to show. Only run 0 closes the screen.
        for (int run = 0; run < 3; run++) {
            state.ocrResultListener = resultListener;
            config.supportOnlyAlbumMode = run == 1;
            open();
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, run < 2);
            fragment.askForPermission();
            // -1 is PERMISSION_DENIED, delivered with the fragment's request code 100.
            activity.onRequestPermissionsResult(100, BaseFragment.CAMERA_PERMISSIONS, new int[] {-1});
            idle();
            assertEquals(run == 0, activity.isFinishing());
        }
        // Two errors come out of three runs: a plain permission error, then the go-to-settings
        // one.
        assertEquals(Arrays.asList("error:OcrSdk.PermissionError:OcrSdk.PermissionError",
                "error:OcrSdk.PermissionError_GoSetting:OcrSdk.PermissionError_GoSetting"), results);
    }

    @Test
    public void frameworkEventsDriveTheMaskAndTipsAndTheBestFrameIsDelivered() {
        CustomConfigUi ui = new CustomConfigUi();
        ui.onIdCardMode = true;
        state.customConfigUi = ui;
        openCamera();
        // Pass, no-pass and not-found events move the mask through states 1, 2 and 0.
        framework().eventCheckPass();
        assertEquals(1, fragment.maskView.maskState);
        framework().eventCheckNoPass();
        assertEquals(2, fragment.maskView.maskState);
        framework().eventCardNotFound();
        assertEquals(0, fragment.maskView.maskState);
        // In ID-card mode, the no-card tip names the portrait side.
        framework().updateUiTips("ocr_no_card");
        assertEquals("No card found, show the ID card portrait side", fragment.maskView.maskTips);

        // A 64x48 frame from the framework becomes one sync result, a JPEG of the same size. After
        // that the camera is closed and released.
        framework().sendYouTuFrameYuvImage(grey(64, 48));
        assertEquals(1, results.size());
        Bitmap image = decode(results.get(0).substring("sync:".length()));
        assertEquals(64, image.getWidth());
        assertEquals(48, image.getHeight());
        assertTrue(fragment.cameraClosed);
        assertNull(fragment.cameraHolder.getCurrentCamera());
    }

    @Test
    public void autoDetectTimeoutStaysManualInMode0ClosesInMode1AndAsksInMode2() {
        // Only mode 1 closes the screen and reports the timeout error. Mode 2 shows the
        // change-mode dialog, and mode 0 does neither. The frame sent after each timeout adds no
        // result, so the list holds mode 1's error alone.
        for (int mode = 0; mode < 3; mode++) {
            config.modeType = mode;
            state.ocrResultListener = resultListener;
            open();
            framework().onEventAutoDetectTimeout();
            idle();
            assertTrue(fragment.autoDetectTimeout);
            assertEquals(mode == 1, activity.isFinishing());
            assertEquals(mode == 2, fragment.changeModeDialog.isShowing());
            framework().sendYouTuFrameYuvImage(grey(16, 16));
        }
        assertEquals(Arrays.asList("error:OcrSdk.AutoModeTimeOut:" + str(R.string.txy_auto_mode_time_out_error)), results);
    }

    @Test
    public void changeModeDialogSwitchesToManualOrRestartsAndItsButtonsSwapWithTheirLabels() {
        for (boolean onLeft : new boolean[] {true, false}) {
            CustomConfigUi ui = new CustomConfigUi();
            ui.remindDialogChangeModeTextOnLeft = onLeft;
            state.customConfigUi = ui;
            open();
            // The dialog is found by its change-mode label. That label's parent holds both
            // buttons, and its first child shows which label sits on the left.
            ViewGroup buttons = (ViewGroup) find(fragment.changeModeDialog.getWindow().getDecorView(),
                    str(R.string.txy_ocr_change_mode)).getParent();
            assertEquals(str(onLeft ? R.string.txy_ocr_change_mode : R.string.txy_ocr_cancel),
                    ((TextView) buttons.getChildAt(0)).getText().toString());
            framework().onEventAutoDetectTimeout();
            idle();
            // Cancel dismisses the dialog and keeps automatic detection.
            click(fragment.changeModeDialog, str(R.string.txy_ocr_cancel));
            assertFalse(fragment.manualMode);
            assertFalse(fragment.changeModeDialog.isShowing());

            framework().onEventAutoDetectTimeout();
            idle();
            // Change mode switches to manual: the shutter appears and the tips announce the
            // switch.
            click(fragment.changeModeDialog, str(R.string.txy_ocr_change_mode));
            assertTrue(fragment.manualMode);
            assertEquals(View.VISIBLE, fragment.takePhotoButton.getVisibility());
            assertEquals(str(R.string.ocr_switch_to_manual), fragment.maskView.maskTips);
        }
    }

    @Test
    public void manualModeShowsTheShutterAndTheNextFrameCroppedToTheCardBecomesTheImage() {
        // Mode 0 opens the screen already in manual mode, with the shutter visible.
        config.modeType = 0;
        Camera camera = openCamera();
        assertEquals(View.VISIBLE, fragment.takePhotoButton.getVisibility());
        assertTrue(fragment.manualMode);
        // A full 1280x720 NV21 preview frame is 1280×720×3/2 = 1,382,400 bytes. Before the shutter
        // is pressed, it is not passed to the frame processor.
        shadowOf(camera).invokePreviewCallback(new byte[1280 * 720 * 3 / 2]);
        assertTrue(frames.isEmpty());

        // Pressing the shutter makes the next preview frame the image, cropped to the mask's
        // preview rectangle, and the result's size must match that rectangle.
        fragment.takePhotoButton.performClick();
        shadowOf(camera).invokePreviewCallback(new byte[1280 * 720 * 3 / 2]);
        Rect frame = fragment.maskView.getPreViewRect();
        Bitmap image = decode(results.get(0).substring("sync:".length()));
        assertEquals(frame.width(), image.getWidth());
        assertEquals(frame.height(), image.getHeight());
        assertTrue(fragment.cameraClosed);
    }

    @Test
    public void flashButtonTogglesTheTorchAndItsIcon() {
        Camera camera = openCamera();
        Camera.Parameters parameters = camera.getParameters();
        // The supported flash modes are set on the shadow parameters first, so the toggle can be
        // checked against getFlashMode after each click.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        fragment.flashButton.performClick();
        assertTrue(fragment.flashOn);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // The icon is checked by the resource id that the button's background was created from.
        assertEquals(R.drawable.txy_ocr_light_on, shadowOf(fragment.flashButton.getBackground()).getCreatedFromResId());
        fragment.flashButton.performClick();
        assertFalse(fragment.flashOn);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.txy_ocr_light_off, shadowOf(fragment.flashButton.getBackground()).getCreatedFromResId());
    }

    private void pick(File file) {
        // The album button starts a picker for a result. Robolectric records it, and the helper
        // answers it with the file's Uri.
        fragment.albumButton.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Idle lets the fragment read, compress and deliver the picked file before this returns.
        idle();
    }

    @Test
    public void anAlbumImageIsCompressedToTheMinimumSizeAndDelivered() throws IOException {
        open();
        pick(imageFile(1032, 760));
        Bitmap image = decode(results.get(0).substring("sync:".length()));
        assertEquals(516, image.getWidth());
        assertEquals(380, image.getHeight());
    }

    @Test
    public void theClipToolCropsTheAlbumImageOrCancelsOrFallsBackToItOnError() throws IOException {
        // In-app clipping is on for all three rounds, with high compression.
        config.openClipImage = true;
        config.compressLevel = CompressLevel.HIGH;
        File file = imageFile(1200, 800);
        for (String outcome : new String[] {"crop", "cancel", "error"}) {
            // Only the error round uses the system clip setting. As the fromUri assertion shows,
            // that sends the image to the clip tool as bytes rather than by Uri.
            config.useSystemClip = outcome.equals("error");
            state.ocrResultListener = resultListener;
            results.clear();
            open();
            pick(file);
            assertEquals(ClipImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            ClipSessionHolder session = ClipSessionHolder.InstanceHolder.INSTANCE;
            assertEquals(!config.useSystemClip, session.fromUri);
            if (outcome.equals("error")) {
                // The session's bytes are removed, and the test expects the unclipped picture to
                // be delivered instead.
                session.imageData = null;
            }
            // The clip activity is built by hand because the started intent is only recorded, not
            // launched.
            ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class).setup().get();
            if (outcome.equals("crop")) {
                assertTrue(find(clip.getWindow().getDecorView(), str(R.string.txy_clip_ok)).performClick());
                // Cropped to 960x640, then scaled down to the album's minimum size.
                assertEquals(570, decode(results.get(0).substring("sync:".length())).getWidth());
            } else if (outcome.equals("cancel")) {
                clip.onBackPressed();
                assertEquals(str(R.string.txy_clip_cancel), ShadowToast.getTextOfLatestToast());
                assertTrue(results.isEmpty());
            } else {
                assertEquals(570, decode(results.get(0).substring("sync:".length())).getWidth());
            }
            // The clip activity is finishing in every outcome.
            assertTrue(clip.isFinishing());
        }
    }

    @Test
    public void oneSideGoesSyncOrAsyncOptionallyGzippedAndCloseLoadingOnResultClosesTheScreen() throws IOException {
        config.openGzip = true;
        state.closeLoadingOnResult = true;
        // With gzip on, the sync result is the base64 of the gzipped input string, so gunzipping
        // it gives the input back.
        open().sendImage("aW1hZ2U=");
        byte[] gzipped = Base64.decode(results.get(0).substring("sync:".length()), Base64.NO_WRAP);
        byte[] plain = new GZIPInputStream(new ByteArrayInputStream(gzipped)).readAllBytes();
        assertEquals("aW1hZ2U=", new String(plain, StandardCharsets.UTF_8));
        // closeLoadingOnResult closes the screen once posted work runs, and the listener is
        // dropped from the shared state.
        idle();
        assertTrue(activity.isFinishing());
        assertNull(state.ocrResultListener);

        config.openGzip = false;
        state.useProgressWaiting = true;
        state.ocrResultListener = resultListener;
        // With progress waiting on, the same image goes through the async path, and without gzip
        // it arrives unchanged. results was not cleared, hence index 1.
        open().sendImage("aW1hZ2U=");
        assertEquals("async:aW1hZ2U=", results.get(1));
    }

    @Test
    public void doubleSideKeepsTheFirstImageAsksForTheSecondAndDeliversBoth() throws IOException {
        List<HashMap<String, String>> both = new ArrayList<>();
        // Both images of a double-side capture arrive through this listener as a single map, not
        // through results.
        state.doubleSideListener = both::add;
        DouSideStateEntity sides = new DouSideStateEntity();
        sides.doubleSideConfig = new DoubleSideConfig();
        sides.doubleSideConfig.secondType = OcrType.IDCardOCR_BACK;
        state.doubleSideState = sides;
        // The first side is kept: the state moves to 2, the type becomes the ID-card back, and a
        // dialog asks about the second side.
        open().sendImage("Zmlyc3Q=");

        assertEquals(2, sides.getCurrentState());
        assertEquals(OcrType.IDCardOCR_BACK, state.getOcrType());
        assertTrue(fragment.doubleSideDialog.isShowing());
        // Cancel here keeps the screen open for the second side and sets the mask type to 2.
        click(fragment.doubleSideDialog, str(R.string.txy_ocr_cancel));
        assertEquals(2, fragment.maskView.maskViewType);
        assertFalse(fragment.doubleSideDialog.isShowing());

        // The second image completes the pair. Both images go out under their own keys, and no
        // single result is reported.
        fragment.sendImage("c2Vjb25k");
        assertEquals("Zmlyc3Q=", both.get(0).get("onSuccessFirstImage"));
        assertEquals("c2Vjb25k", both.get(0).get("onSuccessSecondImage"));
        assertTrue(results.isEmpty());

        // Reopening, sending a first image again and then pressing OK closes the screen instead.
        open().sendImage("Zmlyc3Q=");
        click(fragment.doubleSideDialog, str(R.string.txy_ocr_ok));
        assertTrue(activity.isFinishing());
        assertFalse(fragment.doubleSideDialog.isShowing());

        // A first side cropped in the clip tool, from its bytes or its Uri: detection goes on.
        config.openClipImage = true;
        // useSystemClip set means the clip tool receives bytes; unset means it receives a Uri.
        // Pausing and resuming reopens the camera, so its next frame can be counted.
        for (boolean fromBytes : new boolean[] {true, false}) {
            config.useSystemClip = fromBytes;
            frames.clear();
            openCamera();
            pick(imageFile(200, 100));
            ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class).setup().get();
            assertTrue(find(clip.getWindow().getDecorView(), str(R.string.txy_clip_ok)).performClick());
            assertEquals(2, sides.getCurrentState());
            controller.pause().resume();
            shadowOf(fragment.cameraHolder.getCurrentCamera()).invokePreviewCallback(new byte[1280 * 720 * 3 / 2]);
            assertEquals(1, frames.size());
        }
    }

    @Test
    public void progressWaitingStepsClampAt100AndCancelClosesAllUi() {
        state.useProgressWaiting = true;
        config.canCancelWaiting = true;
        open().showLoadingDialog();
        idle();
        // The retry count sets the step per update. Starting from 95, a single update lands on 100
        // and not above it.
        fragment.updateProgressWaitingMaxRetryTimes(4);
        fragment.progressDialog.progress = 95;
        fragment.updateProgressWaitingDialogData();
        assertEquals(100, fragment.progressDialog.progressBar.getProgress());
        // canCancelWaiting lets the progress dialog be cancelled, and cancelling closes all UI,
        // which finishes the activity.
        fragment.progressDialog.cancel();
        idle();
        assertFalse(fragment.progressDialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraErrorsCloseWithTheirMessageButFocusErrorsOnlyReleaseFocus() {
        open();
        List<CameraEventListener> listeners = new ArrayList<>();
        // A CameraHolder subclass captures the event listener the fragment registers, so camera
        // errors can be sent to it directly.
        fragment.cameraHolder = new CameraHolder() {
            @Override
            public void setEventListener(CameraEventListener listener) {
                listeners.add(listener);
                super.setEventListener(listener);
            }
        };
        fragment.initCamera();
        // Codes 1 to 3 and 7 close the screen with an open, close, preview and again open error
        // message. Each one clears the listener, which is why it is set again every round. Codes 4
        // to 6 only clear the focusing flag and report nothing.
        for (int code = 1; code <= 7; code++) {
            state.ocrResultListener = resultListener;
            fragment.focusing = true;
            listeners.get(0).onEventError(code, "camera failed");
            assertEquals(code < 4 || code > 6, fragment.focusing);
        }
        assertEquals(Arrays.asList(R.string.txy_ai_camera_open_error, R.string.txy_ai_camera_close_error,
                        R.string.txy_ai_camera_preview_error, R.string.txy_ai_camera_open_error).stream()
                        .map(id -> "error:OcrSdk.InnerOcrError:" + str(id)).collect(java.util.stream.Collectors.toList()),
                results);
        assertTrue(activity.isFinishing());
        assertNull(state.ocrResultListener);
    }

    @Test
    public void pauseClosesTheCameraResumeReopensItAndDestroyTearsDown() {
        CustomConfigUi ui = new CustomConfigUi();
        // A custom portrait layout makes the fragment pass its view to onCustomViewAdded, which
        // becomes the first recorded event.
        ui.portraitLayoutResId = R.layout.txy_capture_layout;
        state.customConfigUi = ui;
        Camera camera = openCamera();
        assertTrue(events.get(0) instanceof ViewGroup);
        // Pausing releases the camera, and resuming opens a new one.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(fragment.cameraHolder.getCurrentCamera());
        controller.resume();
        assertNotNull(fragment.cameraHolder.getCurrentCamera());

        b.b().h = true;
        // Destroy releases the camera, drops the mask animator, unregisters the fragment from the
        // shared state and reports onCustomViewRelease last.
        controller.pause().stop().destroy();
        assertNull(fragment.cameraHolder.getCurrentCamera());
        assertFalse(b.b().h);
        assertNull(fragment.maskView.maskAnimator);
        assertNull(state.fragmentRef);
        assertEquals("released", events.get(events.size() - 1));
    }

    @Test
    public void privacyProtocolStartsTheCameraOnceAcceptedAndRefusingClosesTheScreen() {
        config.showPrivacyPolicyDialog = true;
        CustomConfigUi ui = new CustomConfigUi();
        ui.landscape = true;
        state.customConfigUi = ui;
        open().frameworkInitialized = true;
        // With the privacy dialog enabled, a ready surface shows the protocol dialog instead of
        // opening the camera.
        surfaceReady();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        assertNull(fragment.cameraHolder);
        // In landscape the dialog is 80% of the screen width, truncated to whole pixels.
        assertEquals((int) (app.getResources().getDisplayMetrics().widthPixels * 0.8f),
                dialog.getWindow().getAttributes().width);
        click(dialog, str(R.string.txy_protocol_accept));
        assertNotNull(fragment.cameraHolder.getCurrentCamera());

        // A second screen skips the dialog, because the acceptance is remembered, and opens the
        // camera directly.
        open().frameworkInitialized = true;
        surfaceReady();
        assertNotNull(fragment.cameraHolder.getCurrentCamera());
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // Clearing the txy_ocr_protocol preferences forgets the acceptance, so the next screen
        // asks again, and refusing closes it with a user-cancel error.
        app.getSharedPreferences("txy_ocr_protocol", 0).edit().clear().commit();
        open();
        surfaceReady();
        click(ShadowDialog.getLatestDialog(), str(R.string.txy_protocol_refuse));
        assertTrue(activity.isFinishing());
        assertEquals("error:OcrSdk.UserCancelOcr:privacy protocol refused", results.get(0));
    }

    @Test
    public void eachTypeGetsItsDetectionDefaultsAndSetValuesOverrideThem() throws Exception {
        open();
        // Each row holds the type, then its expected ocrtype, blur threshold and valid-count
        // threshold. A null type gets the same defaults as COMMON_OCR, and every type gets edge
        // padding 10.
        Object[][] cases = {
            {OcrType.VinOCR, "vin", 0.1, 4}, {OcrType.LicensePlateOCR, "carcard", 0.01, 4},
            {OcrType.DriverLicenseOCR_BACK, "", 0.3, 3}, {OcrType.COMMON_OCR, "business_card", 0.28, 5},
            {OcrType.MLID_PASSPORT, "business_card", 0.25, 3}, {OcrType.BankCardOCR, "creditcard", 0.3, 5},
            {null, "business_card", 0.28, 5},
        };
        for (Object[] row : cases) {
            state.ocrType = (OcrType) row[0];
            JSONObject json = new JSONObject();
            fragment.configureOcrType(json);
            assertEquals(row[1], json.optString("ocrtype"));
            assertEquals((double) row[2], json.getDouble("blur_threshold"), 1e-6);
            assertEquals(row[3], json.getInt("valid_count_threshold"));
            assertEquals(10, json.getInt("edge_detect_inner_padding"));
        }
        // Values set in the startup config replace the defaults. Unset ones, such as the blur
        // threshold, keep the type's default, which is 0.3 for the ID-card back.
        state.ocrStartupConfig = OcrStartupConfig.builder().setTargetAreaLowerRatio(0.5F).setEdgeDetectInnerPadding(6).build();
        state.ocrType = OcrType.IDCardOCR_BACK;
        JSONObject json = new JSONObject();
        fragment.configureOcrType(json);
        assertEquals(0.3, json.getDouble("blur_threshold"), 1e-6);
        assertEquals(0.5, json.getDouble("target_area_lower_ratio"), 1e-6);
        assertEquals(6, json.getInt("edge_detect_inner_padding"));
    }

    @Test
    public void onlyIdCardsInIdCardModeTurnTheOrientationErrorIntoASideTip() {
        // Only an ID-card type with onIdCardMode turns the orientation error into the side badge.
        // Other error ids and other types pass through unchanged, and the null context shows the
        // mapping reads only the shared state.
        int error = R.string.ocr_card_orientation_error;
        CustomConfigUi ui = new CustomConfigUi();
        state.customConfigUi = ui;
        state.ocrType = OcrType.IDCardOCR_BACK;
        assertEquals(error, BaseFragment.adjustErrorString(null, error));
        ui.onIdCardMode = true;
        assertEquals(R.string.ocr_card_orientation_badge_side, BaseFragment.adjustErrorString(null, error));
        assertEquals(R.string.ocr_no_card, BaseFragment.adjustErrorString(null, R.string.ocr_no_card));
        state.ocrType = OcrType.BankCardOCR;
        assertEquals(error, BaseFragment.adjustErrorString(null, error));
    }
}
