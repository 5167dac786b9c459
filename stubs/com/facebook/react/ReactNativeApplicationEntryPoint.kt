// Stand-in for React Native's entry point (React Native can't run on the JVM): loading React
// Native loads its native libraries, which don't load here, so it does nothing.
package com.facebook.react

import android.content.Context

object ReactNativeApplicationEntryPoint {
  @JvmStatic fun loadReactNative(context: Context) {}
}
