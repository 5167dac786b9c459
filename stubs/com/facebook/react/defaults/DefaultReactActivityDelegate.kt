// Stand-in for React Native's DefaultReactActivityDelegate (React Native can't run on the JVM).
package com.facebook.react.defaults

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate

/**
 * Ignores fabricEnabled, which React Native's delegate uses.
 */
open class DefaultReactActivityDelegate(activity: ReactActivity, mainComponentName: String, fabricEnabled: Boolean) :
  ReactActivityDelegate(activity, mainComponentName)
