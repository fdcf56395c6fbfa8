/*
 * Tests the utility classes under Robolectric: the density adaptation that MainApplication applies
 * to each created activity, the shared result holder, warn-code formatting and the document-kind
 * constants.
 */
package com.evsatro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.evsatro.wxapi.WXPayEntryActivity;
import com.tencent.ocr.sdk.entity.VinOcrResult;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

  @Test
  @Config(qualifiers = "w400dp-h640dp-xhdpi")
  public void everyCreatedActivityGetsA360DpWideScreenKeepingTheFontScale() throws Exception {
    // The system values are captured once per process; start from a fresh capture.
    Field captured = AutoSizeUtils.class.getDeclaredField("sNoncompatDensity");
    captured.setAccessible(true);
    // The field is static, so the target object is null.
    captured.setFloat(null, 0);
    Application app = RuntimeEnvironment.getApplication();

    Activity first = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
    // xhdpi gives density 2 on a 400dp-wide screen, which is 800 px. Spreading 800 px over 360 dp
    // gives 2.2222, and 160 × 2.2222 = 355.6, which appears as a densityDpi of 355.
    float density = 800 / 360f;
    // The application's metrics are checked as well as the activity's, because both were passed to
    // the adapter.
    for (DisplayMetrics metrics : Arrays.asList(app.getResources().getDisplayMetrics(),
        first.getResources().getDisplayMetrics())) {
      assertEquals(density, metrics.density, 1e-4);
      assertEquals(355, metrics.densityDpi);
      assertEquals(density, metrics.scaledDensity, 1e-4);
    }

    // After the font scale rises to 1.5 and the application receives the configuration change, a
    // newly created activity gets scaledDensity 2.2222 × 1.5 = 3.3333, while density stays the
    // same.
    RuntimeEnvironment.setFontScale(1.5f);
    Configuration changed = new Configuration(app.getResources().getConfiguration());
    app.onConfigurationChanged(changed);
    Activity second = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
    assertEquals(density * 1.5f, second.getResources().getDisplayMetrics().scaledDensity, 1e-4);
    assertEquals(density, second.getResources().getDisplayMetrics().density, 1e-4);
  }

  @Test
  public void resultHolderIsSharedAndResetClearsIt() {
    ResultDataUtils results = ResultDataUtils.getInstance();
    assertSame(results, ResultDataUtils.getInstance());
    results.setBaseImageString("aW1n");
    results.setVinOcrResult(new VinOcrResult());
    results.reset();
    assertNull(ResultDataUtils.getInstance().getBaseImageString());
    assertNull(results.getVinOcrResult());
  }

  @Test
  public void warnCodesAreBracketedWithoutSpaces() {
    assertEquals("[1,2]", ResultDataUtils.showWarnCode(Arrays.asList(1, 2)));
    assertEquals("[7]", ResultDataUtils.showWarnCode(Collections.singletonList(7)));
    assertEquals("[]", ResultDataUtils.showWarnCode(Collections.emptyList()));
    // A null list formats as [], just like an empty one.
    assertEquals("[]", ResultDataUtils.showWarnCode(null));
  }

  @Test
  public void documentKindsAreTheirPlainNames() {
    assertEquals(Arrays.asList("vin", "id_card", "business_card", "bank_card", "car_card",
            "vehicle_license", "driver_license", "ML_id_card"),
        Arrays.asList(ConstUtils.VIN, ConstUtils.ID_CARD, ConstUtils.BUSINESS_CARD, ConstUtils.BANK_CARD,
            ConstUtils.CAR_CARD, ConstUtils.VEHICLE_LICENSE, ConstUtils.DRIVER_LICENSE, ConstUtils.ML_ID_CARD));
  }
}
