// Stand-in for React Native's ReactMethod (React Native can't run on the JVM): marks a method JS calls.
package com.facebook.react.bridge

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ReactMethod
