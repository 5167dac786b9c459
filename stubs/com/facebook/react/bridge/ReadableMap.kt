// Stand-in for React Native's ReadableMap (React Native can't run on the JVM): a JS object.
package com.facebook.react.bridge

interface ReadableMap {
  fun keySetIterator(): ReadableMapKeySetIterator
  fun getString(name: String): String?
}
