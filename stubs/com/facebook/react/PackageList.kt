// Stand-in for React Native's generated PackageList (React Native can't run on the JVM): the
// autolinked packages, none of which can run here.
package com.facebook.react

import android.app.Application

class PackageList(application: Application) {
  /**
   * Always empty here, unlike React Native's generated list.
   */
  val packages: ArrayList<ReactPackage> = ArrayList()
}
