// Stand-in for React Native's ReadableMapKeySetIterator (React Native can't run on the JVM).
package com.facebook.react.bridge

interface ReadableMapKeySetIterator {
  fun hasNextKey(): Boolean
  fun nextKey(): String
}
