/*
 * Pairs a Wi-Fi lock and a partial wake lock under one tag so both are taken and dropped together.
 * Each is created lazily on first access, and both share the referenceCounted setting.
 */
package com.renleren.utils

import android.content.Context
import android.net.wifi.WifiManager
import android.os.PowerManager
import com.renleren.CFApp

class WakeWiFiLocks(val tag: String, val context: Context = CFApp.storedContext, val referenceCounted: Boolean = true) {
    val wifiLock: WifiManager.WifiLock by lazy {
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val lock = wm.createWifiLock(tag)
        lock.setReferenceCounted(referenceCounted)
        lock
    }

    val wakeLock: PowerManager.WakeLock by lazy {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // A partial wake lock keeps the CPU running while the screen may turn off.
        val newWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag)
        newWakeLock.setReferenceCounted(referenceCounted)
        newWakeLock
    }

    fun acquire() {
        wifiLock.acquire()
        wakeLock.acquire()
    }

    /**
     * The isHeld checks keep extra release calls from throwing. Note that calling release before
     * acquire still creates both locks.
     */
    fun release() {
        if (wifiLock.isHeld) {
            wifiLock.release()
        }
        if (wakeLock.isHeld) {
            wakeLock.release()
        }
    }
}
