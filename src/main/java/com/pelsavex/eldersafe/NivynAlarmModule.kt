/*
 * Exposes alarm control to JS as "NivynAlarm": checks and settings shortcuts for Do Not Disturb
 * access and full-screen intents, creation of the alarm notification channel, and storage of
 * localized strings in AlarmCore's preferences. It also schedules, cancels, rings and stops alarms
 * through AlarmCore. No method rejects its promise; most catch exceptions and resolve a fallback
 * such as false, null or 0.
 */
package com.pelsavex.eldersafe

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

// Schedules the exact alarms and exposes permission fixes + string storage.
class NivynAlarmModule(private val ctx: ReactApplicationContext) : ReactContextBaseJavaModule(ctx) {
    override fun getName() = "NivynAlarm"
    private fun nm() = ctx.getSystemService(ReactApplicationContext.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Resolves false if the check throws, the same as when access is not granted.
     */
    @ReactMethod fun isDndAccessGranted(promise: Promise) { try { promise.resolve(nm().isNotificationPolicyAccessGranted) } catch (e: Exception) { promise.resolve(false) } }
    @ReactMethod fun openDndAccessSettings(promise: Promise) {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from an application
        // context, not from an activity.
        try { ctx.startActivity(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); promise.resolve(true) } catch (e: Exception) { promise.resolve(false) }
    }

    @ReactMethod fun ensureAlarmChannel(id: String, name: String, promise: Promise) {
        try {
            val n = nm()
            // An existing channel is left untouched, so the name, sound and bypass settings apply
            // only the first time; later calls just report the stored channel's bypass state.
            var ch: NotificationChannel? = n.getNotificationChannel(id)
            if (ch == null) {
                ch = NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)
                // The bundled raw sound plays with USAGE_ALARM attributes, so it follows the alarm
                // volume stream.
                ch.setSound(
                    Uri.parse("android.resource://${ctx.packageName}/raw/nivyn_alarm"),
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
                )
                ch.enableVibration(true)
                // Starts at once, then vibrates 800 ms and pauses 400 ms, repeating for three
                // vibrations.
                ch.vibrationPattern = longArrayOf(0, 800, 400, 800, 400, 800)
                // The hex literal exceeds Int.MAX_VALUE and is therefore a Long; toInt keeps the
                // same 32 ARGB bits.
                ch.enableLights(true); ch.lightColor = 0xFFB42318.toInt()
                ch.lockscreenVisibility = android.app.Notification.VISIBILITY_PUBLIC
                ch.setBypassDnd(true); ch.setShowBadge(true)
                n.createNotificationChannel(ch)
                // Re-read the channel as the system stored it so canBypassDnd() reflects it
                ch = n.getNotificationChannel(id)
            }
            // A missing channel also resolves false.
            promise.resolve(ch?.canBypassDnd() ?: false)
        } catch (e: Exception) { promise.resolve(false) }
    }

    // Fullscreen-intent permission (settings screen exists on Android 14+).
    @ReactMethod fun isFullScreenAllowed(promise: Promise) {
        promise.resolve(AlarmCore.fullScreenAllowed(ctx))
    }

    @ReactMethod fun openFullScreenSettings(promise: Promise) {
        try {
            // Below Android 14 the promise resolves false and no screen opens.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { promise.resolve(false); return }
            ctx.startActivity(
                Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, Uri.parse("package:${ctx.packageName}"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            promise.resolve(true)
        } catch (e: Exception) { promise.resolve(false) }
    }

    // Store the localized strings natively so the notification title/body can be built
    // without JS. Keys such as elderTitle, elderBody, familyTitle.
    @ReactMethod fun setStrings(map: ReadableMap, promise: Promise) {
        val ed = AlarmCore.prefs(ctx).edit()
        val it = map.keySetIterator()
        // Keys whose string value is null are skipped, so they leave any earlier stored value in
        // place.
        while (it.hasNextKey()) { val k = it.nextKey(); map.getString(k)?.let { v -> ed.putString(k, v) } }
        // apply() writes asynchronously, so the promise resolves true before the values reach
        // disk.
        ed.apply(); promise.resolve(true)
    }

    @ReactMethod fun scheduleAlarm(id: String, atMs: Double, title: String, body: String, promise: Promise) {
        // JS numbers arrive as Double; toLong drops any fractional milliseconds. The promise
        // resolves AlarmCore.schedule's result, or null if scheduling throws.
        try { promise.resolve(AlarmCore.schedule(ctx, id, atMs.toLong(), title, body)) }
        catch (e: Exception) { promise.resolve(null) }
    }

    @ReactMethod fun cancelAlarms(prefix: String, promise: Promise) {
        // Resolves whatever AlarmCore.cancelPrefix returns, or 0 if it throws.
        try { promise.resolve(AlarmCore.cancelPrefix(ctx, prefix)) } catch (e: Exception) { promise.resolve(0) }
    }

    @ReactMethod fun stopAlarm(promise: Promise) { AlarmCore.stop(ctx); promise.resolve(true) }

    // Ring immediately at full level.
    @ReactMethod fun ringNow(kind: String, title: String, body: String, promise: Promise) {
        try {
            // Rings with a null payload at level 1.0f.
            AlarmCore.ring(ctx, kind, title, body, null, 1.0f)
            promise.resolve(true)
        } catch (e: Exception) { promise.resolve(false) }
    }

    // Direct test: ring RIGHT NOW with the default level.
    @ReactMethod fun testAlarm(kind: String, title: String, body: String, promise: Promise) {
        // Omitting the level leaves it to AlarmCore.ring's default value.
        AlarmCore.ring(ctx, kind, title, body, null)
        promise.resolve(true)
    }
}
