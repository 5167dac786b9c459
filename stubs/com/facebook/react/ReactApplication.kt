// Stand-in for React Native's ReactApplication (React Native can't run on the JVM): the app's React host.
package com.facebook.react

interface ReactApplication {
  val reactHost: ReactHost
}
