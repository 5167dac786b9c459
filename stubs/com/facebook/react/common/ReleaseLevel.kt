// Stand-in for React Native's ReleaseLevel (React Native can't run on the JVM).
package com.facebook.react.common

enum class ReleaseLevel { STABLE }
