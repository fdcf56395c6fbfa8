/*
 * Checks where the React Native host's new-architecture pieces reach native code on the JVM, where
 * no native library can load. host() routes every SoLoader load through a wrapper that records the
 * library name, or throws for the name held in failing. Each test can therefore see which
 * libraries were asked for and in what order, and can stop at a chosen one. tearDown resets
 * SoLoader so that the next test installs its wrapper afresh.
 */
package com.evsatro.newarchitecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.evsatro.newarchitecture.components.MainComponentsRegistry;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The native libraries exist only on devices: the code is followed up to SoLoader. */
@RunWith(RobolectricTestRunner.class)
public class NewArchitectureTest {
  private final List<String> loaded = new ArrayList<>();
  private String failing;

  private MainApplicationReactNativeHost host() {
    SoLoader.setSystemLoadLibraryWrapper(name -> {
      // The failing name throws before it is recorded, so it never appears in loaded.
      if (name.equals(failing)) {
        throw new UnsatisfiedLinkError("no " + name);
      }
      loaded.add(name);
    });
    return (MainApplicationReactNativeHost)
        ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
  }

  @After
  public void tearDown() {
    SoLoader.deinitForTest();
  }

  @Test
  public void turboModuleDelegateLoadsTheAppModulesOnlyAfterASuccessfulLoad() {
    ReactPackageTurboModuleManagerDelegate.Builder builder =
        host().getReactPackageTurboModuleManagerDelegateBuilder();
    builder.setPackages(Collections.emptyList())
        .setReactApplicationContext(new ReactApplicationContext(RuntimeEnvironment.getApplication()));

    failing = "evsatro_appmodules";
    assertThrows(UnsatisfiedLinkError.class, builder::build);
    // Nothing was recorded, so the app modules library is the first one the delegate loads, and a
    // failure there stops it before the JNI library.
    assertTrue(loaded.isEmpty());

    failing = null;
    // With loading allowed, both libraries are recorded in that order, and the build then stops at
    // the delegate's native initHybrid, which nothing on the JVM provides.
    UnsatisfiedLinkError peer = assertThrows(UnsatisfiedLinkError.class, builder::build);
    assertTrue(peer.getMessage(), peer.getMessage().contains("MainApplicationTurboModuleManagerDelegate.initHybrid"));
    assertEquals(List.of("evsatro_appmodules", "turbomodulejsijni"), loaded);
  }

  @Test
  public void fabricRegistryLoadsFabricJniAndCreatesItsPeer() {
    MainApplicationReactNativeHost host = host();
    UnsatisfiedLinkError peer = assertThrows(UnsatisfiedLinkError.class, () -> MainComponentsRegistry.register(null));
    assertTrue(peer.getMessage(), peer.getMessage().contains("MainComponentsRegistry.initHybrid"));
    assertEquals(List.of("fabricjni"), loaded);

    // The host's Fabric UI manager provider starts from React Native's own component factory.
    UnsatisfiedLinkError factory = assertThrows(UnsatisfiedLinkError.class, () -> host.getJSIModulePackage()
        .getJSIModules(new ReactApplicationContext(RuntimeEnvironment.getApplication()), null)
        .get(0).getJSIModuleProvider());
    // The provider fails while creating ComponentFactory, before MainComponentsRegistry.register
    // is reached. The null JS context is harmless because the package ignores it.
    assertTrue(factory.getMessage(), factory.getMessage().contains("ComponentFactory.initHybrid"));
  }
}
