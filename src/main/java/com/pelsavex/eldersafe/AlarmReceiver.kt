/*
 * Handles the scheduled alarm broadcast. It first forgets the stored record so `rearmAll` will not
 * schedule it again, then rings the check-in alarm.
 */
package com.pelsavex.eldersafe

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Fires a scheduled reminder: forgets the stored alarm and rings the native
 * full-screen check-in alarm.
 */
class AlarmReceiver : BroadcastReceiver() {
  override fun onReceive(ctx: Context, intent: Intent) {
    val id = intent.getStringExtra("id") ?: ""
    AlarmCore.forget(ctx, id)

    val title = intent.getStringExtra("title") ?: AlarmCore.str(ctx, "elderTitle", "Time to check in")
    val body = intent.getStringExtra("body") ?: AlarmCore.str(ctx, "elderBody", "Tap I'm OK so your family knows you are fine.")
    // The round comes from an "-rN" suffix, so "x-r3" gives 3, and other ids give 2.
    val round = Regex("-r(\\d+)$").find(id)?.groupValues?.get(1)?.toIntOrNull() ?: 2
    val payload = """{"type":"CHECKIN_ALARM","local":"$id"}"""

    AlarmCore.ring(ctx, "checkin", title, body, payload, AlarmCore.levelForRound(round))
  }
}
