/*
 * Groups fixed strings in one object so every caller shares the same spellings; some are field
 * names, others short values such as battery or power states.
 */
package com.zalletra.voip

object LoggerKeys {
    /**
     * These are plain val, not const val, so each read goes through the object's getter instead of
     * being inlined.
     */
    val NEXT_UPDATE_ALARM = "next_update_alarm"
    val INQUIRY_DATE = "user_inquiry_date"
    val CHECKOUT_DATE = "user_checkout_date"
    val NEXT_RESET_ALARM = "next_reset_alarm"
    val CHECKIN_DATE = "user_checkin"
    val CHECKIN_LOCATION = "checkin_location"
    val COUNTRY = "user_country"
    val STATUS = "status"
    val ENTITY = "entity"
    val PUSH_TOKEN = "push_token"
    val USER_ID = "user_id"
    val USER_NAME = "user_name"
    val BATTERY = "battery"
    val BATTERY_FULL = "battery_full"
    val BATTERY_LOW = "low"
    val BATTERY_OK = "ok"
    val POWER = "power"
    val POWER_CONNECTED = "connected"
    val POWER_DISCONNECTED = "disconnected"
    val RESET = "reset"
    val RESET_MOTIVE = "reset_motive"
    val MOBILE_DATA = "mobile_data"
    val DEMO_DEVICE = "demo"
    val IMEI = "imei"
    val SIMID = "simid"
    /**
     * PIN alone is upper-case, so exact string matches must keep that casing.
     */
    val PIN = "PIN"
    val ADS = "ads"
    val GMS = "gms_version"
    val ACTION = "action"
    val ACTION_APP = "@App"
    val BATTERY_P = "battery_p"
    val DEVICE_CODE = "device_code"
}
