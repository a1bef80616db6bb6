/*
 * A keypad screen compares the typed digits with the PIN kept in PreferenceHelper and, on a match,
 * opens MainScreen and finishes. Each digit tap appends to the entry field, and the check runs
 * only once the entry is as long as the stored PIN. A local broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, refetches the dashboard and overwrites the stored PIN,
 * so later checks use the new one.
 */
package com.ns.onlinematka.screen.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.DashboardData
import com.ns.onlinematka.screen.mainbid.MainScreen
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Asks for the stored PIN on a keypad before MainScreen opens. A CHANGE_PIN broadcast reloads the
 * PIN from the dashboard.
 */
class Mpin : AppCompatActivity() {
    lateinit var helper: PreferenceHelper
    private lateinit var pinEntry: EditText

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            dashboard()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mpin)
        helper = PreferenceHelper(this)
        pinEntry = findViewById(R.id.pin_entry_edit)

        val keys = intArrayOf(R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four,
            R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine)
        // Index i of keys is the digit that key enters, so the array order must stay zero through
        // nine.
        for (i in keys.indices) {
            findViewById<TextView>(keys[i]).setOnClickListener { onDigit(i) }
        }
        findViewById<ImageView>(R.id.deleteButton).setOnClickListener {
            pinEntry.setText(pinEntry.text.toString().dropLast(1))
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter("CHANGE_PIN"))
    }

    private fun onDigit(digit: Int) {
        val pin = pinEntry.text.toString() + digit
        pinEntry.setText(pin)
        // Nothing is checked until the entry is as long as the stored PIN; with a stored PIN of
        // 1234, the fourth tap decides. userPin must already be set before any tap.
        if (pin.length < helper.userPin!!.length) return
        if (pin == helper.userPin) {
            startActivity(Intent(this, MainScreen::class.java))
            finish()
        } else {
            AppConfig.errorSnackBar(findViewById(android.R.id.content), "Wrong MPIN")
            // A wrong PIN clears the field, so the next attempt starts from empty.
            pinEntry.setText("")
        }
    }

    private fun dashboard() {
        ApiMain.getClient.dashboard("Bearer ${helper.auth}").enqueue(object : Callback<DashboardData> {
            override fun onResponse(call: Call<DashboardData>, response: Response<DashboardData>) {
                // A 401 shows the app's unauthorised popup; any other reply updates the PIN only
                // when its body reports no error.
                if (response.code() == 401) {
                    AppConfig.unAuthPopUp(this@Mpin)
                } else if (response.body()?.error == false) {
                    helper.userPin = response.body()!!.data!!.result!!.securityPin
                }
            }

            override fun onFailure(call: Call<DashboardData>, t: Throwable) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }
}
