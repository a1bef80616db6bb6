/*
 * Signs a user in with phone number and password, then saves the returned profile before handing
 * off to the Mpin screen. The sign-in button validates both fields and checks connectivity. It
 * then fetches the FCM token asynchronously and calls login only from that completion, so each
 * request carries a token. login sends the phone, password, token and ANDROID_ID. For an active
 * user it writes the profile and auth token into PreferenceHelper, opens Mpin and finishes this
 * screen. The forgot-password and sign-up links start their screens without finishing Login, so
 * back returns here.
 */
package com.ns.onlinematka.screen.login

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.github.hariprasanths.bounceview.BounceView
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.messaging.FirebaseMessaging
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.LoginData
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.views.ProgressView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Login : AppCompatActivity() {
    lateinit var progressView: ProgressView
    /**
     * Holds the session fields that the success path of login writes.
     */
    lateinit var helper: PreferenceHelper

    private lateinit var etPhone: TextInputEditText
    private lateinit var etPassword: TextInputEditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        etPhone = findViewById(R.id.et_phone)
        etPassword = findViewById(R.id.et_password)
        helper = PreferenceHelper(this)
        progressView = ProgressView(this)

        findViewById<TextView>(R.id.txt_forgot_password)
            .setOnClickListener {
                startActivity(
                    Intent(this, ForgotPassword::class.java)
                )
            }

        BounceView.addAnimTo(findViewById(R.id.btn_sign_up)) //Add BounceView Animation
        findViewById<AppCompatButton>(R.id.btn_sign_up)
            .setOnClickListener {
                startActivity(
                    Intent(this, Register::class.java)
                )
            }
        BounceView.addAnimTo(findViewById(R.id.btn_sign_in)) //Add BounceView Animation
        findViewById<AppCompatButton>(R.id.btn_sign_in).setOnClickListener {
            // The checks run phone, then empty password, then minimum length, and stop at the
            // first failure.
            if (AppConfig.isInvalidPhoneNo(etPhone.text.toString())) {
                AppConfig.errorSnackBar(
                    findViewById(android.R.id.content),
                    getString(R.string.error_phone)
                )
                return@setOnClickListener
            }
            if (AppConfig.isStringNull(etPassword.text.toString())) {
                AppConfig.errorSnackBar(
                    findViewById(android.R.id.content),
                    getString(R.string.error_password)
                )
                return@setOnClickListener
            }
            if (AppConfig.isInvalidPassword(etPassword.text.toString())) {
                AppConfig.errorSnackBar(
                    findViewById(android.R.id.content),
                    getString(R.string.error_password_min)
                )
                return@setOnClickListener
            }
            // Connectivity is checked before asking for the token, so an offline device gets the
            // internet message and no token request is made.
            if (AppConfig.isInternetConnection(this)) {
                FirebaseMessaging.getInstance().token.addOnCompleteListener {
                    // When the token task fails, a fixed message is shown and the listener returns
                    // without calling login.
                    if (!it.isSuccessful) return@addOnCompleteListener AppConfig.errorSnackBar(
                        findViewById(android.R.id.content), "Server Error please try later"
                    )
                    // Token
                    val token = it.result
                    // login is called inside the completion listener because the token only exists
                    // once the task has finished.
                    login(token)
                    Log.e("onComplete: ", "FCM token received")
                }
            } else {
                AppConfig.errorSnackBar(
                    findViewById(android.R.id.content), getString(R.string.internet_msg)
                )
            }
        }
    }

    private fun login(fcmToken: String) {
        // The device's ANDROID_ID goes to the server together with the FCM token.
        val androidId = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
        progressView.view()
        val getClient = ApiMain.getClient
        // The phone and password are read from the fields at call time, not when the button was
        // pressed.
        val call: Call<LoginData> = getClient.login(
            etPhone.text.toString(),
            etPassword.text.toString(),
            fcmToken,
            androidId
        )!!
        call.enqueue(object : Callback<LoginData> {
            override fun onResponse(
                call: Call<LoginData>,
                response: Response<LoginData>
            ) {
                progressView.hide()
                // This is tested before reading body(), which Retrofit leaves null on non-2xx
                // responses; those show the same message as a 500.
                if (response.code() == 500 || response.body() == null) {
                    AppConfig.errorSnackBar(
                        findViewById(android.R.id.content),
                        getString(R.string.internal_server_msg)
                    )
                    return
                }
                // Comparing with false sends a null error flag to the else branch, which shows the
                // server's message.
                if (response.body()!!.error == false) {
                    // The success message is shown before the status check, so an inactive account
                    // sees it briefly before the inactive error replaces it.
                    AppConfig.successSnackBar(
                        findViewById(android.R.id.content),
                        response.body()!!.message!!
                    )
                    // Only the exact string "active" logs in; any other value, including a
                    // different case, shows the inactive message and stores nothing.
                    if (response.body()!!.data!!.userDetails!!.status.equals("active")) {
                        // The login flag and every profile field are written before Mpin starts,
                        // so that screen opens with a complete session.
                        helper.isLogin = true
                        helper.userPin = response.body()!!.data!!.userDetails!!.securityPin
                        helper.name = response.body()!!.data!!.userDetails!!.name
                        helper.phone = response.body()!!.data!!.userDetails!!.phoneNumber
                        helper.profilePic = response.body()!!.data!!.userDetails!!.profilePicture
                        helper.email = response.body()!!.data!!.userDetails!!.email
                        helper.balance = response.body()!!.data!!.userDetails!!.availableBalance

                        // The server's token is stored as auth together with the transfer, betting
                        // and notification flags that follow.
                        helper.auth = response.body()!!.data!!.userDetails!!.token
                        helper.isTransfer =
                            response.body()!!.data!!.userDetails!!.transfer
                        helper.isBetting = response.body()!!.data!!.userDetails!!.betting
                        helper.isNotifyStatus = response.body()!!.data!!.userDetails!!.notiStatus
                        helper.loginMsg = response.body()!!.data!!.userDetails!!.loginMsg
                        // Finishing removes Login from the back stack, so back from Mpin does not
                        // return to the sign-in form.
                        startActivity(Intent(this@Login, Mpin::class.java))
                        finish()
                    } else {
                        AppConfig.errorSnackBar(
                            findViewById(android.R.id.content),
                            "User Inactive,please contact admin."
                        )
                    }
                } else {
                    AppConfig.errorSnackBar(
                        findViewById(android.R.id.content), response.body()!!.message!!
                    )
                }
            }

            override fun onFailure(call: Call<LoginData>, t: Throwable) {
                progressView.hide()
                // A failed request shows the same internet message as the offline check before it.
                AppConfig.errorSnackBar(findViewById(android.R.id.content), getString(R.string.internet_msg))
            }
        })
    }
}
