package com.pelsavex.eldersafe

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import kotlin.math.ceil

/**
 * Shared alarm engine used by AlarmActivity and AlarmReceiver:
 *   - alarm sound with USAGE_ALARM attributes on our own notification channel,
 *   - a DND-bypassing channel once Notification Policy Access is granted,
 *   - a full-screen intent that opens the alarm screen,
 *   - a CATEGORY_ALARM notification with an "I'm OK" / "Open" action,
 *   - scheduling, cancelling and re-arming of stored alarms.
 */
object AlarmCore {
  const val NOTIF_ID = 47110

  // HIGH = plain channel (fallback). DND = the same channel allowed to break
  // through Do Not Disturb, once the user grants Notification Policy Access.
  const val HIGH_CHANNEL = "nivyn-alarm-v1"
  /**
   * Android keeps a channel's sound and importance once it is created, so changing them needs a
   * new id.
   */
  const val DND_CHANNEL = "nivyn-alarm-dnd-v1"

  const val EXTRA_KIND = "kind"
  const val EXTRA_TITLE = "title"
  const val EXTRA_BODY = "body"
  const val EXTRA_LEVEL = "level"
  const val EXTRA_PAYLOAD = "payload" // opaque JSON

  fun nm(ctx: Context): NotificationManager =
    ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

  // --- Configurable strings (stored in prefs, with defaults) ---
  const val PREFS = "nivyn_alarm"
  fun prefs(ctx: Context): SharedPreferences = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
  fun str(ctx: Context, key: String, def: String): String = prefs(ctx).getString(key, null) ?: def

  // --- Do Not Disturb bypass ---
  fun dndGranted(ctx: Context): Boolean = nm(ctx).isNotificationPolicyAccessGranted

  /**
   * Below API 34 full-screen intents need no user grant, so only newer versions are checked.
   */
  fun fullScreenAllowed(ctx: Context): Boolean =
    Build.VERSION.SDK_INT < 34 || nm(ctx).canUseFullScreenIntent()

  // --- Sound + attributes ---------------------------------------------
  private fun soundUri(ctx: Context): Uri =
    Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://${ctx.packageName}/raw/nivyn_alarm")

  fun getAlarmAttrs(): AudioAttributes =
    AudioAttributes.Builder()
      .setUsage(AudioAttributes.USAGE_ALARM)
      .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
      .build()

  /** Create (once) or fetch the alarm channel with the given id. */
  fun ensureChannel(ctx: Context, id: String, name: String): NotificationChannel? {
    val manager = nm(ctx)
    // An existing channel is returned as is. A new name, sound or DND setting is not applied to
    // it.
    val existing = manager.getNotificationChannel(id)
    if (existing != null) return existing
    val ch = NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH).apply {
      setSound(soundUri(ctx), getAlarmAttrs())
      enableVibration(true)
      // 0 ms delay, then three 800 ms buzzes with 400 ms gaps: 3200 ms in total.
      vibrationPattern = longArrayOf(0, 800, 400, 800, 400, 800)
      enableLights(true)
      lightColor = 0xFFB42318.toInt()
      lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
      if (id == DND_CHANNEL) setBypassDnd(true)
    }
    manager.createNotificationChannel(ch)
    // Re-read so the caller gets the system's stored copy. The result may still be null.
    return manager.getNotificationChannel(id)
  }

  /** The best channel to use right now: DND-bypass once the user has granted
   *  Notification Policy Access, otherwise the plain high-importance one. */
  fun bestChannel(ctx: Context): String {
    val name = str(ctx, "channelName", "NiVyn emergency alarm")
    return if (dndGranted(ctx)) { ensureChannel(ctx, DND_CHANNEL, name); DND_CHANNEL }
    else { ensureChannel(ctx, HIGH_CHANNEL, name); HIGH_CHANNEL }
  }

  // --- Full-screen activity intent (what makes the alarm wake the screen) ---
  fun activityIntent(ctx: Context, kind: String, title: String, body: String, payload: String?): Intent =
    Intent(ctx, AlarmActivity::class.java)
      .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION or
                Intent.FLAG_ACTIVITY_CLEAR_TOP)
      .putExtra(EXTRA_KIND, kind).putExtra(EXTRA_TITLE, title)
      .putExtra(EXTRA_BODY, body).putExtra(EXTRA_PAYLOAD, payload)

  fun buildNotification(ctx: Context, kind: String, title: String, body: String, payload: String?): Notification {
    // Request code 1 with FLAG_UPDATE_CURRENT means every build overwrites the extras of one
    // shared PendingIntent. The screen therefore shows the most recent alarm's kind, title and
    // body.
    val full = PendingIntent.getActivity(
      ctx, 1, activityIntent(ctx, kind, title, body, payload),
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    // Removing the notification sends STOP to AlarmService, which ends the ringing.
    val del = PendingIntent.getService(
      ctx, 2,
      Intent(ctx, AlarmService::class.java).setAction(AlarmService.ACTION_STOP),
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    val (actionKey, actionLabel) = if (kind == "checkin") "ok" to "I'm OK" else "open" to "Open NiVyn"
    // The channel is picked at build time, so a DND grant takes effect on the next alarm.
    return NotificationCompat.Builder(ctx, bestChannel(ctx))
      .setSmallIcon(ctx.applicationInfo.icon)
      .setContentTitle(title).setContentText(body)
      .setStyle(NotificationCompat.BigTextStyle().bigText(body))
      .setPriority(NotificationCompat.PRIORITY_MAX)
      .setCategory(NotificationCompat.CATEGORY_ALARM)
      .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
      .setOngoing(true).setAutoCancel(false)
      .setContentIntent(full).setFullScreenIntent(full, true).setDeleteIntent(del)
      .addAction(0, str(ctx, actionKey, actionLabel), full)
      .build()
  }

  // --- Ring / stop ------------------------------------------------------
  fun ring(ctx: Context, kind: String, title: String, body: String, payload: String?, level: Float = 1f) {
    val intent = Intent(ctx, AlarmService::class.java).setAction(AlarmService.ACTION_RING)
      .putExtra(EXTRA_LEVEL, level).putExtra(EXTRA_KIND, kind)
      .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_BODY, body).putExtra(EXTRA_PAYLOAD, payload)
    // startForegroundService can throw when the app may not start one from the background. The
    // fallback posts under NOTIF_ID, the same id stop() cancels.
    try { ctx.startForegroundService(intent) } catch (e: Exception) {
      // If the foreground service can't start, post the alarm notification directly.
      try { nm(ctx).notify(NOTIF_ID, buildNotification(ctx, kind, title, body, payload)) } catch (_: Exception) {}
    }
  }

  fun stop(ctx: Context) {
    try { ctx.startService(Intent(ctx, AlarmService::class.java).setAction(AlarmService.ACTION_STOP)) } catch (_: Exception) {}
    try { nm(ctx).cancel(NOTIF_ID) } catch (_: Exception) {}
  }

  // --- Scheduling -------------------------------------------------------
  private fun pi(ctx: Context, id: String, title: String?, body: String?, create: Boolean): PendingIntent? {
    // The action embeds the id because PendingIntent matching ignores extras. Ids whose hashCode
    // request codes collide therefore stay distinct.
    val i = Intent(ctx, AlarmReceiver::class.java).setAction("com.pelsavex.eldersafe.ALARM.$id")
      .putExtra("id", id).putExtra("title", title).putExtra("body", body)
    // FLAG_NO_CREATE returns null (instead of creating one) when no such alarm exists:
    // that's what makes cancelPrefix safe to call for never-scheduled ids.
    val flags = (if (create) PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_NO_CREATE) or PendingIntent.FLAG_IMMUTABLE
    return PendingIntent.getBroadcast(ctx, id.hashCode(), i, flags)
  }

  /** Schedule one alarm and record it so rearmAll can re-arm it.
   *  Returns "exact" | "inexact". */
  fun schedule(ctx: Context, id: String, atMs: Long, title: String, body: String): String {
    val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // With create = true, getBroadcast creates the PendingIntent instead of returning null.
    val op = pi(ctx, id, title, body, true)!!
    prefs(ctx).edit().run {
      // The stored set must not be modified in place, so it is copied. Scheduling an existing id
      // overwrites its time, title and body.
      val ids = prefs(ctx).getStringSet("ids", emptySet())!!.toMutableSet().also { it.add(id) }
      putStringSet("ids", ids).putLong("at:$id", atMs)
        .putString("t:$id", title).putString("b:$id", body).apply()
    }
    // Before API 31, exact alarms need no permission.
    val exact = Build.VERSION.SDK_INT < 31 || am.canScheduleExactAlarms()
    return if (exact) {
      // Tapping the system alarm-clock indicator opens the app's launch activity.
      val show = PendingIntent.getActivity(ctx, 3,
        ctx.packageManager.getLaunchIntentForPackage(ctx.packageName),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
      // setAlarmClock fires at the exact time, even in idle. The inexact branch may be deferred by
      // the system.
      am.setAlarmClock(AlarmManager.AlarmClockInfo(atMs, show), op); "exact"
    } else { am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMs, op); "inexact" }
  }

  /** Cancel + forget every alarm whose id starts with `prefix`.
   *  Returns how many were cancelled. */
  fun cancelPrefix(ctx: Context, prefix: String): Int {
    val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    val ids = prefs(ctx).getStringSet("ids", emptySet())!!.toMutableSet()
    // An empty prefix matches every stored id.
    val matches = ids.filter { it.startsWith(prefix) }
    val e = prefs(ctx).edit()
    matches.forEach { id ->
      pi(ctx, id, null, null, false)?.let { am.cancel(it); it.cancel() }
      // The stored entry is removed even when no live PendingIntent was found.
      ids.remove(id); e.remove("at:$id").remove("t:$id").remove("b:$id")
    }
    e.putStringSet("ids", ids).apply()
    return matches.size
  }

  /**
   * Only the stored record is removed. Any alarm already registered with AlarmManager stays
   * scheduled.
   */
  fun forget(ctx: Context, id: String) {
    val ids = prefs(ctx).getStringSet("ids", emptySet())!!.toMutableSet().also { it.remove(id) }
    prefs(ctx).edit().putStringSet("ids", ids).remove("at:$id").remove("t:$id").remove("b:$id").apply()
  }

  fun rearmAll(ctx: Context): Int {
    val now = System.currentTimeMillis(); var n = 0
    // Iterates over a copy because forget and schedule rewrite the "ids" set during the loop.
    for (id in prefs(ctx).getStringSet("ids", emptySet())!!.toList()) {
      val at = prefs(ctx).getLong("at:$id", 0L)
      // Past times, and a missing time read as 0, are dropped rather than fired late.
      if (at <= now) { forget(ctx, id); continue }
      try {
        schedule(ctx, id, at,
          prefs(ctx).getString("t:$id", null) ?: str(ctx, "elderTitle", "Time to check in"),
          prefs(ctx).getString("b:$id", null) ?: str(ctx, "elderBody", "Tap I'm OK so your family knows you are fine."))
        n++
      } catch (_: Exception) {}
    }
    return n
  }

  /** Raises the alarm stream to at least `level` (0.5..1) of its maximum.
   *  Returns the previous volume so it can be passed to restoreAlarmVolume. */
  fun raiseAlarmVolume(ctx: Context, level: Float = 1f): Int {
    val am = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val current = am.getStreamVolume(AudioManager.STREAM_ALARM)
    val max = am.getStreamMaxVolume(AudioManager.STREAM_ALARM)
    // The level is clamped to 0.5..1 and rounded up. Example: max 7 at level 0.5 gives ceil(3.5) =
    // 4.
    val target = ceil(max * level.coerceIn(0.5f, 1f)).toInt().coerceIn(1, max)
    // The volume is only ever raised, never lowered.
    if (current < target) {
      try { am.setStreamVolume(AudioManager.STREAM_ALARM, target, 0) } catch (_: Exception) {}
    }
    return current
  }

  fun restoreAlarmVolume(ctx: Context, v: Int) {
    // A negative value means there is no saved volume to restore.
    if (v < 0) return
    try { (ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
      .setStreamVolume(AudioManager.STREAM_ALARM, v, 0) } catch (_: Exception) {}
  }

  /** Every round rings at full volume. */
  fun levelForRound(round: Int): Float = 1f
}
