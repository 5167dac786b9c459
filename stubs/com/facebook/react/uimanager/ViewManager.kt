// Stand-in for React Native's ViewManager (React Native can't run on the JVM).
package com.facebook.react.uimanager

abstract class ViewManager<T, C>
