/*
 * Configures React Native for the new architecture. The JS bundle is loaded from the module named
 * index without developer support, only the core package is registered, and TurboModules go
 * through the app's own delegate builder. The UI manager is a Fabric provider built when React
 * Native asks the JSI module package for it. Each provider request creates a new component
 * factory, registers the app's components in it and pairs it with the instance manager's view
 * managers.
 */
package com.evsatro.newarchitecture;

import android.app.Application;

import com.evsatro.newarchitecture.components.MainComponentsRegistry;
import com.evsatro.newarchitecture.modules.MainApplicationTurboModuleManagerDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.FabricJSIModuleProvider;
import com.facebook.react.fabric.ReactNativeConfig;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManagerRegistry;

import java.util.Collections;
import java.util.List;

/**
 * The app's React Native host on the new architecture: hands React Native the app's TurboModule
 * delegate and registers the app's Fabric components when the Fabric UI manager is created.
 */
public class MainApplicationReactNativeHost extends ReactNativeHost {

  public MainApplicationReactNativeHost(Application application) {
    super(application);
  }

  @Override
  public boolean getUseDeveloperSupport() {
    // False means no development server or dev menu, so the bundle packaged with the app is used.
    return false;
  }

  @Override
  protected List<ReactPackage> getPackages() {
    return Collections.singletonList(new MainReactPackage());
  }

  @Override
  protected String getJSMainModuleName() {
    return "index";
  }

  @Override
  protected ReactPackageTurboModuleManagerDelegate.Builder
      getReactPackageTurboModuleManagerDelegateBuilder() {
    // The delegate this builder produces loads the app's native module library and then React
    // Native's TurboModule JNI library, in that order, as NewArchitectureTest checks.
    return new MainApplicationTurboModuleManagerDelegate.Builder();
  }

  @Override
  protected JSIModulePackage getJSIModulePackage() {
    // The JS context argument is never read, so callers may pass null. Exactly one spec, the UI
    // manager, is returned.
    return (reactApplicationContext, jsContext) -> Collections.<JSIModuleSpec>singletonList(
        new JSIModuleSpec<UIManager>() {
          @Override
          public JSIModuleType getJSIModuleType() {
            return JSIModuleType.UIManager;
          }

          @Override
          public JSIModuleProvider<UIManager> getJSIModuleProvider() {
            ComponentFactory componentFactory = new ComponentFactory();
            MainComponentsRegistry.register(componentFactory);
            ViewManagerRegistry viewManagerRegistry = new ViewManagerRegistry(
                getReactInstanceManager().getOrCreateViewManagers(reactApplicationContext));
            return new FabricJSIModuleProvider(reactApplicationContext, componentFactory,
                ReactNativeConfig.DEFAULT_CONFIG, viewManagerRegistry);
          }
        });
  }
}
