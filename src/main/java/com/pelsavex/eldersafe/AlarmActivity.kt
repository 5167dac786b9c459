package com.pelsavex.eldersafe

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class AlarmActivity : Activity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // These calls exist only from API 27. The deprecated window flags below cover older versions.
    if (Build.VERSION.SDK_INT >= 27) {
      setShowWhenLocked(true)
      setTurnScreenOn(true)
    }
    @Suppress("DEPRECATION")
    window.addFlags(
      WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
      WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
      WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
    )
    render(intent)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Stores the new intent so later `getIntent()` calls return the latest alarm. `render` then
    // replaces the whole content view.
    setIntent(intent)
    render(intent)
  }

  private fun dp(v: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), resources.displayMetrics).toInt()

  private fun render(i: Intent) {
    // Missing extras fall back to defaults. Only kind "checkin" gets the OK button, and any other
    // kind gets the open button.
    val kind = i.getStringExtra(AlarmCore.EXTRA_KIND) ?: "checkin"
    val title = i.getStringExtra(AlarmCore.EXTRA_TITLE) ?: "NiVyn"
    val body = i.getStringExtra(AlarmCore.EXTRA_BODY) ?: ""
    val ctx = this

    val root = LinearLayout(ctx).apply {
      orientation = LinearLayout.VERTICAL
      gravity = Gravity.CENTER
      setBackgroundColor(Color.parseColor("#7A1010"))
      setPadding(dp(24), dp(48), dp(24), dp(48))
    }

    root.addView(TextView(ctx).apply {
      text = "\u23F0"
      textSize = 72f
      gravity = Gravity.CENTER
    })
    root.addView(TextView(ctx).apply {
      text = title
      textSize = 34f
      setTextColor(Color.WHITE)
      typeface = Typeface.DEFAULT_BOLD
      gravity = Gravity.CENTER
      setPadding(0, dp(16), 0, dp(12))
    })
    root.addView(TextView(ctx).apply {
      text = body
      textSize = 24f
      setTextColor(Color.WHITE)
      gravity = Gravity.CENTER
      setPadding(0, 0, 0, dp(40))
    })

    val (key, label) = if (kind == "checkin") Pair("ok", "I'm OK") else Pair("open", "Open NiVyn")
    val btn = Button(ctx).apply {
      text = AlarmCore.str(ctx, key, label)
      textSize = 34f
      isAllCaps = false
      setTextColor(Color.parseColor("#0B3D20"))
      typeface = Typeface.DEFAULT_BOLD
      background = GradientDrawable().apply {
        setColor(Color.parseColor("#7CE495"))
        cornerRadius = dp(28).toFloat()
      }
      minHeight = dp(140)
      // Copies the button text as it stands after the prefs lookup.
      contentDescription = text
      setOnClickListener { acknowledge(kind) }
    }
    root.addView(btn, LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT, dp(160)
    ))

    setContentView(root)
  }

  private fun acknowledge(kind: String) {
    AlarmCore.stop(this)
    // The timestamp makes each acknowledgement URI distinct.
    val uri = Uri.parse("eldersafe://alarm-ack?kind=$kind&t=${System.currentTimeMillis()}")
    val open = Intent(Intent.ACTION_VIEW, uri).setPackage(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    // When the device is locked, the app opens only after the user dismisses the keyguard. On
    // cancel or error the screen just closes, and the `return` stops a second launch.
    if (km.isKeyguardLocked) {
      km.requestDismissKeyguard(this, object : KeyguardManager.KeyguardDismissCallback() {
        override fun onDismissSucceeded() {
          // Launch failures are ignored so the screen still finishes.
          try { startActivity(open) } catch (_: Exception) {}
          finish()
        }
        override fun onDismissCancelled() { finish() }
        override fun onDismissError() { finish() }
      })
      return
    }
    try { startActivity(open) } catch (_: Exception) {}
    finish()
  }
}
