/*
 * Gives short typed access to Android system services, plus helpers for the stored app context,
 * private shared preferences, permission checks and whether location services are on. Each service
 * property calls getSystemService on every read and casts the result to the concrete manager type.
 */
package com.renleren.extensions

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.LocationManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.nfc.NfcManager
import android.os.Build
import android.os.PowerManager
import android.os.UserManager
import android.os.Vibrator
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.telephony.TelephonyManager
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import com.renleren.CFApp
import com.renleren.utils.Log

/**
 * The cast throws if getSystemService returns null or another type, so none of these properties
 * yields null.
 */
inline val Context.activityManager: ActivityManager get() = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
inline val Context.alarmManager: AlarmManager get() = getSystemService(Context.ALARM_SERVICE) as AlarmManager
inline val Context.audioManager: AudioManager get() = getSystemService(Context.AUDIO_SERVICE) as AudioManager
/**
 * The lint suppression only silences the warning, and Settings.canDrawOverlays requires API 23 or
 * newer.
 */
inline val Context.canDrawOverlays: Boolean @SuppressLint("InlinedApi") get() = Settings.canDrawOverlays(this)
inline val Context.connectivityManager: ConnectivityManager get() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
inline val Context.inputMethodManager: InputMethodManager get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
inline val Context.locationManager: LocationManager get() = getSystemService(Context.LOCATION_SERVICE) as LocationManager
inline val Context.keyguardManager: KeyguardManager get() = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
inline val Context.nfcManager: NfcManager get() = getSystemService(Context.NFC_SERVICE) as NfcManager
inline val Context.notificationManager: NotificationManager get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
inline val Context.powerManager: PowerManager get() = getSystemService(Context.POWER_SERVICE) as PowerManager
inline val Context.telephonyManager: TelephonyManager get() = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
inline val Context.userManager: UserManager get() = getSystemService(Context.USER_SERVICE) as UserManager
inline val Context.vibratorManager: Vibrator get() = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
/**
 * Looking WifiManager up through applicationContext keeps it from holding an Activity context,
 * which some older Android releases leak.
 */
inline val Context.wifiManager: WifiManager get() = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
inline val Context.windowManager: WindowManager get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

/** SSID of the current connection without the surrounding quotes. */
val WifiManager.prettySSID: String? get() = connectionInfo?.ssid?.replace("\"", "")

/**
 * Reads CFApp.storedContext on each access rather than caching it here.
 */
val appContext: Context get() = CFApp.storedContext

/**
 * By default the file is named after the package. MODE_PRIVATE limits access to this app.
 */
fun Context.getPreferences(name: String = packageName): SharedPreferences = getSharedPreferences(name, Context.MODE_PRIVATE)!!

/**
 * Returns true only for PERMISSION_GRANTED. On pre-Marshmallow devices this reflects install-time
 * grants.
 */
fun Context.hasPermission(permission: String): Boolean = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

/**
 * From Android P it uses isLocationEnabled. Earlier, location counts as on when any enabled
 * provider exists. Every read logs the result at debug level, and also passes the Boolean through
 * unchanged.
 */
val LocationManager.locationServicesEnabled: Boolean
    get() = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) isLocationEnabled else getProviders(true).isNotEmpty()).also {
        Log.d("LocationManager", if (it) "Location Services Enabled" else "Location Services Disabled")
    }
