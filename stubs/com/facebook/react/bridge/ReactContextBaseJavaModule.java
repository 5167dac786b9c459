// Stand-in for React Native's ReactContextBaseJavaModule (React Native can't run on the JVM).
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {
  /**
   * Drops the context, which React Native's class keeps.
   */
  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {}
}
