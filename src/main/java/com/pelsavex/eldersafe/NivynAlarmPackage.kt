/*
 * Registers NivynAlarmModule as its only native module and provides no view managers, so adding it
 * to the React host's package list is what exposes the module to JS.
 */
package com.pelsavex.eldersafe

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class NivynAlarmPackage : ReactPackage {
    override fun createNativeModules(ctx: ReactApplicationContext): List<NativeModule> = listOf(NivynAlarmModule(ctx))
    override fun createViewManagers(ctx: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
