// Stand-in for React Native's DefaultNewArchitectureEntryPoint (React Native can't run on the JVM).
package com.facebook.react.defaults

import com.facebook.react.common.ReleaseLevel

object DefaultNewArchitectureEntryPoint {
  var releaseLevel: ReleaseLevel = ReleaseLevel.STABLE
  val fabricEnabled: Boolean = true
}
