// Stand-in for React Native's ReactHost (React Native can't run on the JVM). It keeps the package
// list the app hands it and, as React Native does for JS, creates the packages' native modules
// and gives one by its getName().
package com.facebook.react

import android.content.Context
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class ReactHost(context: Context, val packages: List<ReactPackage>) {
  private val modules: List<NativeModule> by lazy {
    val reactContext = ReactApplicationContext(context)
    packages.flatMap { it.createNativeModules(reactContext) }
  }

  fun nativeModule(name: String): NativeModule? = modules.firstOrNull { it.getName() == name }
}
