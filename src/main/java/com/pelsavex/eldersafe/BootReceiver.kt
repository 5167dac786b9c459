/*
 * Any broadcast delivered here, whatever its action, makes AlarmCore.rearmAll set the stored
 * alarms again.
 */
package com.pelsavex.eldersafe

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * AlarmManager forgets every alarm when the device restarts: re-arms the stored ones on
 * BOOT_COMPLETED.
 */
class BootReceiver : BroadcastReceiver() {
  override fun onReceive(ctx: Context, intent: Intent) {
    AlarmCore.rearmAll(ctx)
  }
}
