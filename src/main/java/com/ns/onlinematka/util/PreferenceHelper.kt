/*
 * Wraps one SharedPreferences file named after the app package and exposes each stored value as a
 * property. Each getter reads and each setter writes under a fixed key. Setters use apply, so a
 * write is visible in memory at once and reaches disk in the background. When a key is absent,
 * string getters return an empty string and boolean ones return false. clearAllPrefs removes every
 * key at once, which AppConfig's forced logout depends on.
 */
package com.ns.onlinematka.util

import android.content.Context
import android.content.SharedPreferences

class PreferenceHelper(ctx: Context) {
    /**
     * MODE_PRIVATE limits the file to this app. Every PreferenceHelper built from any context of
     * the app opens the same file, so values are shared between instances.
     */
    private val prefs: SharedPreferences = ctx.getSharedPreferences(ctx.packageName, Context.MODE_PRIVATE)

    /**
     * Stored under the key "firstRun" and reads false until something sets it.
     */
    var isAppLaunched: Boolean
        get() = prefs.getBoolean("firstRun", false)
        set(b) = prefs.edit().putBoolean("firstRun", b).apply()

    /**
     * Removes every key, including firstRun, so isAppLaunched also reads false afterward.
     */
    fun clearAllPrefs() {
        prefs.edit().clear().apply()
    }

    var isLogin: Boolean
        get() = prefs.getBoolean("isLogin", false)
        set(b) = prefs.edit().putBoolean("isLogin", b).apply()

    /**
     * Passing null to putString removes the key, so after name = null the getter returns "".
     */
    var name: String?
        get() = prefs.getString("Name", "")
        set(s) = prefs.edit().putString("Name", s).apply()

    var loginMsg: String?
        get() = prefs.getString("LoginMsg", "")
        set(s) = prefs.edit().putString("LoginMsg", s).apply()

    var balance: String?
        get() = prefs.getString("AvailableBalance", "")
        set(s) = prefs.edit().putString("AvailableBalance", s).apply()

    var phone: String?
        get() = prefs.getString("Phone", "")
        set(s) = prefs.edit().putString("Phone", s).apply()

    var token: String?
        get() = prefs.getString("token", "")
        set(s) = prefs.edit().putString("token", s).apply()

    var userPin: String?
        get() = prefs.getString("UserPin", "")
        set(s) = prefs.edit().putString("UserPin", s).apply()

    var email: String?
        get() = prefs.getString("Email", "")
        set(s) = prefs.edit().putString("Email", s).apply()

    var profilePic: String?
        get() = prefs.getString("ProfilePic", "")
        set(string) = prefs.edit().putString("ProfilePic", string).apply()

    var auth: String?
        get() = prefs.getString("UserAuth", "")
        set(string) = prefs.edit().putString("UserAuth", string).apply()

    /**
     * isTransfer, isBetting, isNotifyStatus and isWithdraw hold strings, not booleans, and an
     * unset key reads as "".
     */
    var isTransfer: String?
        get() = prefs.getString("Transfer", "")
        set(string) = prefs.edit().putString("Transfer", string).apply()

    var isBetting: String?
        get() = prefs.getString("Betting", "")
        set(string) = prefs.edit().putString("Betting", string).apply()

    var isNotifyStatus: String?
        get() = prefs.getString("NotifyStatus", "")
        set(string) = prefs.edit().putString("NotifyStatus", string).apply()

    var isWithdraw: String?
        get() = prefs.getString("Withdraw", "")
        set(string) = prefs.edit().putString("Withdraw", string).apply()
}
