// Stand-in for React Native's Promise (React Native can't run on the JVM): the JS side of a call.
package com.facebook.react.bridge

interface Promise {
  /**
   * Has no reject, unlike React Native's Promise.
   */
  fun resolve(value: Any?)
}
