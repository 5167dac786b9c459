package com.pelsavex.eldersafe

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Foreground service that keeps the alarm alive: it runs the looping sound + vibration and
 * keeps the foreground notification.
 *
 * Stopped by the STOP action or the 10-min auto-stop. One MediaPlayer instance is NEVER
 * stacked (a ring request while already playing just re-raises the volume instead of
 * starting a second player).
 *
 * startForeground is called synchronously in onStartCommand.
 */
class AlarmService : Service() {
  companion object {
    const val ACTION_RING = "com.pelsavex.eldersafe.alarm.RING"
    const val ACTION_STOP = "com.pelsavex.eldersafe.alarm.STOP"
    /**
     * Ten minutes, 600,000 ms. It is both the auto-stop delay and the base of the wake-lock
     * timeout.
     */
    const val MAX_MS = 10 * 60 * 1000L
    // Process-wide flag telling whether an alarm is currently ringing.
    @Volatile var ringing = false
  }

  private var player: MediaPlayer? = null
  private var wake: PowerManager.WakeLock? = null
  private var savedVolume = -1
  private val handler = Handler(Looper.getMainLooper())

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    if (intent?.action == ACTION_STOP) {
      stopAll()
      return START_NOT_STICKY
    }
    // A missing intent or extra falls back to the check-in kind, the stored elder strings and full
    // level 1.0.
    val kind = intent?.getStringExtra(AlarmCore.EXTRA_KIND) ?: "checkin"
    val title = intent?.getStringExtra(AlarmCore.EXTRA_TITLE) ?: AlarmCore.str(this, "elderTitle", "Time to check in")
    val body = intent?.getStringExtra(AlarmCore.EXTRA_BODY)
      ?: AlarmCore.str(this, "elderBody", "Tap I'm OK so your family knows you are fine.")
    val payload = intent?.getStringExtra(AlarmCore.EXTRA_PAYLOAD)
    val level = intent?.getFloatExtra(AlarmCore.EXTRA_LEVEL, 1f) ?: 1f

    // Foreground start, synchronously, for ALL kinds.
    val notif = AlarmCore.buildNotification(this, kind, title, body, payload)
    // From Q on, the media-playback type is passed with the notification; older versions take the
    // two-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      startForeground(AlarmCore.NOTIF_ID, notif, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
    } else {
      startForeground(AlarmCore.NOTIF_ID, notif)
    }

    // Set before the sound starts, so the flag is already up while a failed player falls back to
    // vibration only.
    ringing = true
    // Start (or re-raise) the sound through the single-player path guard.
    startSound(level)
    // Every ring request drops the previous timer, so the ten minutes count from the latest
    // request, not the first.
    handler.removeCallbacksAndMessages(null)
    handler.postDelayed({ stopAll() }, MAX_MS)
    return START_NOT_STICKY
  }

  /** Initial ring OR a re-trigger while already playing: NEVER a second MediaPlayer. */
  private fun startSound(level: Float) {
    if (player != null || savedVolume >= 0) {
      // Already ringing (with or without sound): only re-raise the volume.
      AlarmCore.raiseAlarmVolume(this, level)
      return
    }
    try {
      // The wake-lock timeout is 605,000 ms, five seconds past the auto-stop. If it cannot be
      // taken, the sound still starts.
      wake = (getSystemService(Context.POWER_SERVICE) as PowerManager)
        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "nivyn:alarm")
        .apply { acquire(MAX_MS + 5 * 1000L) }
    } catch (_: Exception) {}
    // Raise the alarm stream volume, remembering the previous one.
    savedVolume = AlarmCore.raiseAlarmVolume(this, level)

    try {
      player = MediaPlayer().apply {
        setAudioAttributes(AlarmCore.getAlarmAttrs())
        setDataSource(this@AlarmService, Uri.parse("android.resource://$packageName/raw/nivyn_alarm"))
        isLooping = true
        prepare()
        start()
      }
    } catch (_: Exception) {
      // Sound missing/unplayable: keep vibration + visuals rather than die silently.
      player = null
    }
    // Waveform is 0 delay, 800 on, 600 off. Repeat index 0 loops it until cancel() in stopAll.
    try {
      (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(
        VibrationEffect.createWaveform(longArrayOf(0, 800, 600), 0), AlarmCore.getAlarmAttrs()
      )
    } catch (_: Exception) {}
  }

  private fun stopAll() {
    // Cleared first, so the onDestroy triggered by stopSelf sees false and does not run stopAll a
    // second time.
    ringing = false
    handler.removeCallbacksAndMessages(null)
    try { player?.stop(); player?.release() } catch (_: Exception) {}
    player = null
    try { (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).cancel() } catch (_: Exception) {}
    AlarmCore.restoreAlarmVolume(this, savedVolume)
    // Reset so that a later stop does not restore a volume saved for an earlier ring.
    savedVolume = -1
    try { wake?.release() } catch (_: Exception) {}
    wake = null
    stopForeground(STOP_FOREGROUND_REMOVE)
    // The notification id is cancelled as well, in case it is still posted after removal from the
    // foreground.
    AlarmCore.nm(this).cancel(AlarmCore.NOTIF_ID)
    stopSelf()
  }

  override fun onDestroy() {
    // Safety net if the service is destroyed without going through stopAll.
    if (ringing) stopAll()
    super.onDestroy()
  }
}
