/*
 * Builds the React host lazily from the autolinked package list plus NivynAlarmPackage, which
 * makes the "NivynAlarm" module reachable from JS. On create it sets the release level, loads
 * React Native, and then hands control to Expo's lifecycle dispatcher, which also receives later
 * configuration changes.
 */
package com.pelsavex.eldersafe

import android.app.Application
import android.content.res.Configuration
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHostFactory
import java.util.Locale

class MainApplication : Application(), ReactApplication {

  override val reactHost: ReactHost by lazy {
    ExpoReactHostFactory.getDefaultReactHost(
      context = applicationContext,
      packageList =
        PackageList(this).packages.apply {
          // Appending here is what registers the alarm module with the host.
          add(NivynAlarmPackage())
        },
    )
  }

  override fun onCreate() {
    super.onCreate()
    // "stable".uppercase gives "STABLE", which valueOf resolves; the catch also yields STABLE, so
    // the level is STABLE on both paths.
    DefaultNewArchitectureEntryPoint.releaseLevel = try {
      ReleaseLevel.valueOf("stable".uppercase(Locale.ROOT))
    } catch (e: IllegalArgumentException) {
      ReleaseLevel.STABLE
    }
    loadReactNative(this)
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
}
