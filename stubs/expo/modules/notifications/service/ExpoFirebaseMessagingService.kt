// Stand-in for Expo's ExpoFirebaseMessagingService (Expo's modules are served only as Gradle
// sources): the real Firebase service, with no Expo notification handling on top.
package expo.modules.notifications.service

import com.google.firebase.messaging.FirebaseMessagingService

open class ExpoFirebaseMessagingService : FirebaseMessagingService()
