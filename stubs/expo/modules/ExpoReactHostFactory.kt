// Stand-in for Expo's ExpoReactHostFactory (Expo's modules are served only as Gradle sources):
// the host keeps the app's package list.
package expo.modules

import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage

object ExpoReactHostFactory {
  fun getDefaultReactHost(context: Context, packageList: List<ReactPackage>): ReactHost =
    ReactHost(context, packageList)
}
