// Stand-in for Expo's ApplicationLifecycleDispatcher (Expo's modules are served only as Gradle
// sources): no Expo module is here to listen, so it does nothing.
package expo.modules

import android.app.Application
import android.content.res.Configuration

object ApplicationLifecycleDispatcher {
  fun onApplicationCreate(application: Application) {}
  fun onConfigurationChanged(application: Application, newConfig: Configuration) {}
}
