/*
 * Drives the app under Robolectric from a single test method and prints what happens instead of
 * asserting it. run first creates the six callback activities through startCallback, which counts
 * the application's broadcasts beforehand so that only the new ones are printed. It then builds
 * the capture screen twice through openCaptureScreen. That method must fill the shared OcrSdkState
 * singleton before the activity is built, because setup runs the activity's creation at once. The
 * first screen takes an album pick and the second a ready preview surface. After each, the main
 * looper is idled so that posted work runs before anything is printed.
 */
package com.evsatro.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.tencent.ocr.sdk.activity.OcrCaptureActivity;
import com.tencent.ocr.sdk.common.OcrSDKConfig;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrSdkState;
import com.tencent.ocr.sdk.common.OcrType;
import com.tencent.ocr.sdk.fragment.BaseFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host here, Robolectric, and does the host's part: the messaging app's
 * callbacks arrive as intents, and what each activity did is printed; then the OCR capture screen
 * opens as the app opens it, imports an image (-Dexample.image=FILE, or a generated one) through
 * the album, and starts the camera, whose recognition framework refuses its licence.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

  @Test
  public void run() {
    // The density printed here belongs to the application, so it can be compared with each
    // activity's density that startCallback prints.
    Application app = RuntimeEnvironment.getApplication();
    System.out.println("application: " + app.getClass().getName() + ", density "
        + app.getResources().getDisplayMetrics().density);
    // The empty id gives the base package, so the two loops create six activities, for example
    // com.evsatro.wxapi.WXEntryActivity and com.evsatro.store.wxapi.WXPayEntryActivity.
    for (String id : new String[] {"", ".store", ".user"}) {
      for (String name : new String[] {"WXEntryActivity", "WXPayEntryActivity"}) {
        startCallback("com.evsatro" + id + ".wxapi." + name);
      }
    }
    OcrCaptureActivity capture = openCaptureScreen();
    BaseFragment fragment = capture.fragment;
    // Clicking the album button starts a picker for a result. Robolectric only records that
    // intent, and the next line reads it back.
    fragment.albumButton.performClick();
    Intent picker = shadowOf(capture).getNextStartedActivityForResult().intent;
    File image = imageFile();
    System.out.println("album picker " + picker.getAction() + " returns " + image);
    // The picked file comes back as a file Uri with RESULT_OK. Idling the main looper then lets
    // the screen read the image and deliver it to the result listener.
    shadowOf(capture).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    shadowOf(Looper.getMainLooper()).idle();

    // A second screen is built so that the camera path starts from a newly created fragment.
    fragment = openCaptureScreen().fragment;
    System.out.println("preview surface ready");
    // Calling the texture listener directly with a 720x1280 portrait size is what makes the
    // fragment start opening the camera. The looper is then idled so that the steps it posts run.
    fragment.previewTexture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("camera open: " + (fragment.cameraHolder.getCurrentCamera() != null)
        + ", screen finishing: " + fragment.getActivity().isFinishing());
  }

  /** Fills the OCR session as the app does, then starts the library's capture activity. */
  private static OcrCaptureActivity openCaptureScreen() {
    Application app = RuntimeEnvironment.getApplication();
    OcrSdkState state = OcrSdkState.InstanceHolder.INSTANCE;
    state.ocrSdkConfig = new OcrSDKConfig();
    state.ocrType = OcrType.IDCardOCR_FRONT;
    state.context = app;
    state.appContext = app;
    // The listener lives in the shared state, so it is set before each screen is built. The async
    // and sync results print the same way.
    state.ocrResultListener = new OcrSDKKit.OcrSdkKitCallback() {
      @Override
      public void asynNetWorkResult(String base64Image) {
        syncNetWorkResult(base64Image);
      }

      @Override
      public void syncNetWorkResult(String base64Image) {
        // The result is decoded back to bytes and then to a bitmap, so that its pixel size can be
        // printed beside the byte count.
        byte[] jpeg = Base64.decode(base64Image, Base64.NO_WRAP);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        System.out.println("result: JPEG " + bitmap.getWidth() + "x" + bitmap.getHeight() + ", "
            + jpeg.length + " bytes, base64 " + base64Image.substring(0, 24) + "...");
      }

      @Override
      public void onError(String errorCode, String message) {
        System.out.println("error: " + errorCode + ": " + message);
      }
    };
    // setup runs create, start and resume in one go, so the state above must already be filled in.
    OcrCaptureActivity activity = Robolectric.buildActivity(OcrCaptureActivity.class).setup().get();
    System.out.println("capture screen open, tips shown: \"" + activity.fragment.maskView.maskTips + "\"");
    return activity;
  }

  /**
   * A non-empty example.image property wins. Otherwise an 856x540 single-colour JPEG is written at
   * quality 90 to the cache dir, replacing any earlier card.jpg.
   */
  private static File imageFile() {
    String given = System.getProperty("example.image");
    if (given != null && !given.isEmpty()) {
      return new File(given).getAbsoluteFile();
    }
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg");
    Bitmap bitmap = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.rgb(40, 110, 200));
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return file;
  }

  private static void startCallback(String className) {
    Application app = RuntimeEnvironment.getApplication();
    // Broadcasts are counted before the activity is created, so the later sublist holds only those
    // sent during this creation.
    int before = shadowOf(app).getBroadcastIntents().size();
    // The launch intent names the class inside the app's package and carries the error-code extra
    // set to 0.
    Intent launch = new Intent().setClassName(app, className).putExtra("_wxapi_baseresp_errcode", 0);
    Class<? extends Activity> type;
    try {
      // The class must exist and extend Activity. A missing class ends the run with
      // IllegalStateException, and a non-activity class ends it with ClassCastException.
      type = Class.forName(className).asSubclass(Activity.class);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
    // Only create is run, which is enough for these activities to broadcast and mark themselves
    // finishing.
    Activity activity = Robolectric.buildActivity(type, launch).create().get();
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    StringBuilder line = new StringBuilder(className).append(": finishing=").append(activity.isFinishing())
        .append(", density=").append(activity.getResources().getDisplayMetrics().density);
    for (Intent broadcast : sent.subList(before, sent.size())) {
      // Each new broadcast's "intent" extra is printed, which is the launching intent it carries
      // along.
      Intent carried = broadcast.getParcelableExtra("intent");
      line.append(", broadcast ").append(broadcast.getAction()).append(" carrying ").append(carried);
    }
    System.out.println(line);
  }
}
