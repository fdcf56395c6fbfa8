package com.evsatro.newarchitecture.components;

import com.facebook.jni.HybridData;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.soloader.SoLoader;

/**
 * Class responsible to load the custom Fabric Components.
 * This class has native methods and needs to invoke the `native` cpp code to register the Fabric
 * Components in the Fabric runtime.
 */
public class MainComponentsRegistry {

  static {
    // The native library must be loaded before initHybrid can run, so it is loaded once when the
    // class initializes.
    SoLoader.loadLibrary("fabricjni");
  }

  /**
   * Holds the native peer created by initHybrid for this registry.
   */
  private final HybridData mHybridData;

  private native HybridData initHybrid(ComponentFactory componentFactory);

  private MainComponentsRegistry(ComponentFactory componentFactory) {
    mHybridData = initHybrid(componentFactory);
  }

  public static MainComponentsRegistry register(ComponentFactory componentFactory) {
    return new MainComponentsRegistry(componentFactory);
  }
}
