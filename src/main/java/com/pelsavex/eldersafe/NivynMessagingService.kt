package com.pelsavex.eldersafe

import com.google.firebase.messaging.RemoteMessage
import expo.modules.notifications.service.ExpoFirebaseMessagingService
import org.json.JSONObject

/** Intercepte les messages : déclenche l'alarme ou l'arrête. */
class NivynMessagingService : ExpoFirebaseMessagingService() {
  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    try {
      val bodyStr = remoteMessage.data["body"]
      // The "body" data entry holds JSON. Without it the object is empty, the type is "", and
      // nothing is stopped or rung.
      val obj = if (bodyStr != null) JSONObject(bodyStr) else JSONObject()
      val type = obj.optString("type")

      // Check-in fait : arrête l'alarme et annule les rappels du jour
      if (type == "CHECKIN_DONE") {
        val dayKey = obj.optString("dayKey")
        AlarmCore.stop(this)
        // The trailing dash keeps one day key from matching a longer key that begins with it. An
        // empty key cancels nothing.
        if (dayKey.isNotEmpty()) AlarmCore.cancelPrefix(this, "nivyn-forgot-checkin-$dayKey-")
      }

      val kind = when {
        type == "CHECKIN_ALARM" -> "checkin"
        // An ELDERSAFE_ALERT without escalationId falls through to null and does not ring.
        type == "ELDERSAFE_ALERT" && obj.has("escalationId") -> "family"
        else -> null
      }

      if (kind != null) {
        val title = remoteMessage.data["title"] ?: AlarmCore.str(this, if (kind == "checkin") "elderTitle" else "familyTitle", "NiVyn")
        val mBody = remoteMessage.data["message"] ?: ""
        // A missing or non-numeric step counts as 3, giving levelForRound(2).
        val step = obj.optString("step").toIntOrNull() ?: 3
        // The alarm-level volume belongs to the elder flow only; family is always max.
        val level = if (kind == "checkin") AlarmCore.levelForRound(step - 1) else 1.0f
        // The raw JSON body is forwarded as the notification payload.
        AlarmCore.ring(this, kind, title, mBody, bodyStr, level)
      }
    } catch (_: Exception) {
    }
    // Reached even when parsing threw, because the exception is swallowed above.
    super.onMessageReceived(remoteMessage) // conserve le comportement d'Expo
  }
}
