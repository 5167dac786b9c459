/*
 * Calls NivynAlarmModule as JS would. The module is looked up by its getName() in the
 * application's React host and run with a Promise that records the resolved value. call returns as
 * soon as the method returns, so only a method that resolves before returning gives a real result.
 */
package com.pelsavex.eldersafe

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableMapKeySetIterator
import org.robolectric.RuntimeEnvironment

/** JS's side of the bridge: reaches NivynAlarm through the app's React host and records what resolved. */
object Js {
  val app get() = RuntimeEnvironment.getApplication() as MainApplication

  fun call(method: NivynAlarmModule.(Promise) -> Unit): Any? {
    // A marker value: a method that never resolves makes the test's equality checks fail on this
    // string.
    var result: Any? = "never resolved"
    (app.reactHost.nativeModule("NivynAlarm") as NivynAlarmModule).method(object : Promise {
      // A second resolve overwrites the first, so only the last value is returned.
      override fun resolve(value: Any?) { result = value }
    })
    return result
  }

  /**
   * A null value stays an entry, so keySetIterator still lists its key and getString gives null
   * for it.
   */
  fun map(vararg entries: Pair<String, String?>): ReadableMap = object : ReadableMap {
    // Rebuilt on every lookup; for a duplicate key the last value wins, while the iterator lists
    // the key twice.
    override fun getString(name: String) = entries.toMap()[name]
    override fun keySetIterator() = object : ReadableMapKeySetIterator {
      val keys = entries.map { it.first }.iterator()
      override fun hasNextKey() = keys.hasNext()
      override fun nextKey() = keys.next()
    }
  }
}
