/*
 * Sign-up screen that checks the form, confirms the phone number by one-time code, and then
 * creates the account. A tap on sign-up runs the field checks in order, then fetches the messaging
 * token, then asks the server to send a code and opens OTPVerify for a result. When that screen
 * returns RESULT_OK, register() posts the form with the token and device id. On success with an
 * active status it saves the user details in PreferenceHelper and moves on to the Mpin screen.
 */
package com.ns.onlinematka.screen.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.util.Patterns
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.github.hariprasanths.bounceview.BounceView
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.messaging.FirebaseMessaging
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiFunction
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.LoginData
import com.ns.onlinematka.retroapi.responceData.MessageData
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.views.ProgressView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Register : AppCompatActivity() {

    /**
     * These fields are read again in register(), after OTPVerify returns, so the server gets
     * whatever they hold at that moment.
     */
    private lateinit var etUsername: TextInputEditText
    private lateinit var etPhone: TextInputEditText
    private lateinit var etEmail: TextInputEditText
    private lateinit var etPassword: TextInputEditText
    private lateinit var etMpin: TextInputEditText

    /**
     * Stored session values are written here only after a successful registration whose status is
     * "active".
     */
    lateinit var helper:PreferenceHelper
    /**
     * Stays empty until the token task succeeds. register() can only run after sendOTP(), and
     * sendOTP() only runs after that success, so the token is set by then.
     */
    private var fcmToken = ""
    /**
     * Shown before each network call and hidden at the start of every callback, so the spinner
     * never outlives a request.
     */
    lateinit var progressView: ProgressView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        etUsername = findViewById(R.id.et_username)
        etPhone = findViewById(R.id.et_phone)
        etEmail = findViewById(R.id.et_email)
        etPassword = findViewById(R.id.et_password)
        etMpin = findViewById(R.id.et_mpin)

        helper = PreferenceHelper(this)
        progressView = ProgressView(this)

        // Opens Login without finish(), so this screen stays on the back stack underneath it.
        val btnLogin = findViewById<AppCompatButton>(R.id.btn_sign_in)
        BounceView.addAnimTo(btnLogin)
        btnLogin.setOnClickListener {
            startActivity(Intent(this, Login::class.java))
        }

        val btnRegister = findViewById<AppCompatButton>(R.id.btn_sign_up)
        BounceView.addAnimTo(btnRegister)
        btnRegister.setOnClickListener {
            // Only the first failing check shows its message and the chain stops there. For
            // example, an empty username together with a bad phone number reports only the
            // username error.
            if (AppConfig.isStringNull(etUsername.text.toString())) {
                AppConfig.errorSnackBar(findViewById(android.R.id.content),getString(R.string.error_username))
            } else if(AppConfig.isInvalidPhoneNo(etPhone.text.toString())){
                AppConfig.errorSnackBar(findViewById(android.R.id.content),getString(R.string.error_phone))
            } else if(!validEmail()){
                // validEmail() already shows its own error
            } else if(AppConfig.isStringNull(etPassword.text.toString())) {
                AppConfig.errorSnackBar(findViewById(android.R.id.content),getString(R.string.error_password))
            } else if(AppConfig.isInvalidPassword(etPassword.text.toString())){
                AppConfig.errorSnackBar(findViewById(android.R.id.content),getString(R.string.error_password_min))
            } else if(AppConfig.isStringNull(etMpin.text.toString())) {
                AppConfig.errorSnackBar(findViewById(android.R.id.content),getString(R.string.error_mpin))
            } else if (AppConfig.isInvalidPassword(etMpin.text.toString())) {
                AppConfig.errorSnackBar(findViewById(android.R.id.content),getString(R.string.error_mpin_min))
            } else {
                // Connectivity is checked before the token request, so an offline tap shows the
                // internet message and makes no calls.
                if (AppConfig.isInternetConnection(this)) {
                    // The token arrives asynchronously. A failed task shows a message and returns
                    // early, so no code is sent.
                    FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            AppConfig.errorSnackBar(findViewById(android.R.id.content),"Server Error please try later")
                            return@addOnCompleteListener
                        }
                        // Get new Instance ID token
                        fcmToken = task.result
                        Log.e("onComplete: ", fcmToken)
                        sendOTP()
                    }
                } else {
                    AppConfig.errorSnackBar(findViewById(android.R.id.content),getString(R.string.internet_msg))
                }
            }
        }
    }

    /**
     * Requests a code for the entered phone with type "signin". OTPVerify gets the same number and
     * type so it can check the code for this request.
     */
    private fun sendOTP() {
        progressView.view()
        val apiInterface: ApiFunction = ApiMain.getClient
        val call: Call<MessageData> = apiInterface.sendotp(etPhone.text.toString(), "signin")!!
        call.enqueue(object : Callback<MessageData> {

            override fun onResponse(call: Call<MessageData>, response: Response<MessageData>) {
                progressView.hide()
                when (response.code()) {
                    // 500 and every other non-2xx code, whose body Retrofit leaves null, get a
                    // fixed message. A 2xx is read from the body.
                    !in 200..299 -> {
                        AppConfig.errorSnackBar(findViewById(android.R.id.content),getString(R.string.internal_server_msg))
                    }
                    else -> if (response.body()!!.error == false) {
                        val intent = Intent(this@Register, OTPVerify::class.java)
                        intent.putExtra("number", etPhone.text.toString())
                        intent.putExtra("type", "signin")
                        // Request code 2 is what onActivityResult matches before it calls
                        // register().
                        startActivityForResult(intent, 2)
                    } else {
                        AppConfig.errorSnackBar(findViewById(android.R.id.content),response.body()!!.message!!)
                    }
                }
            }

            // Only the spinner is hidden here. No message is shown for a transport failure on this
            // call.
            override fun onFailure(call: Call<MessageData>, t: Throwable) {
                progressView.hide()
            }
        })
    }

    /**
     * Only the OTP result (code 2 with RESULT_OK) triggers registration. A cancelled or failed
     * verification leaves the user on the filled form.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // check if the request code is same as what is passed here it is 2
        if (requestCode == 2 && resultCode == RESULT_OK) {
            register()
        }
    }

    @SuppressLint("HardwareIds")
    private fun register() {
        // The per-device ANDROID_ID is sent with the account, along with the messaging token
        // fetched earlier.
        val deviceId: String = Settings.Secure.getString(
            contentResolver,
            Settings.Secure.ANDROID_ID
        )
        progressView.view()
        val apiInterface: ApiFunction = ApiMain.getClient
        // Arguments follow the order of ApiFunction.register: name, phone, email, MPIN, password,
        // token, device id. Email may be blank, because validEmail() accepts an empty field.
        val call: Call<LoginData> = apiInterface.register(etUsername.text.toString(),
            etPhone.text.toString(), etEmail.text.toString(), etMpin.text.toString(),
            etPassword.text.toString(), fcmToken, deviceId)!!
        call.enqueue(object : Callback<LoginData> {

            override fun onResponse(call: Call<LoginData>, response: Response<LoginData>) {
                progressView.hide()
                when (response.code()) {
                    !in 200..299 -> {
                        AppConfig.errorSnackBar(findViewById(android.R.id.content),getString(R.string.internal_server_msg))
                    }
                    else -> if (response.body()!!.error == false) {
                        AppConfig.successSnackBar(findViewById(android.R.id.content),response.body()!!.message!!)
                        // The comparison is case-sensitive and exact. Any other status, such as
                        // "Active", gets the inactive message and no session is saved.
                        if (response.body()!!.data!!.userDetails!!.status.equals("active")) {
                            // Every session value comes from the same userDetails object,
                            // including the auth token and the transfer, betting and notification
                            // flags later screens read from PreferenceHelper.
                            helper.isLogin = true
                            helper.userPin = response.body()!!.data!!.userDetails!!.securityPin
                            helper.name = response.body()!!.data!!.userDetails!!.name
                            helper.phone = response.body()!!.data!!.userDetails!!.phoneNumber
                            helper.profilePic = response.body()!!.data!!.userDetails!!.profilePicture
                            helper.email = response.body()!!.data!!.userDetails!!.email
                            helper.balance = response.body()!!.data!!.userDetails!!.availableBalance
                            helper.auth = response.body()!!.data!!.userDetails!!.token
                            helper.isTransfer = response.body()!!.data!!.userDetails!!.transfer
                            helper.isBetting = response.body()!!.data!!.userDetails!!.betting
                            helper.isNotifyStatus = response.body()!!.data!!.userDetails!!.notiStatus
                            helper.loginMsg = response.body()!!.data!!.userDetails!!.loginMsg
                            val intent = Intent(this@Register, Mpin::class.java)
                            // CLEAR_TOP together with finish() removes this screen, so Back from
                            // Mpin does not return to the form.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                            finish()
                        } else {
                            AppConfig.errorSnackBar(findViewById(android.R.id.content),"User Inactive,please contact admin.")
                        }
                    } else {
                        AppConfig.errorSnackBar(findViewById(android.R.id.content),response.body()!!.message!!)
                    }
                }
            }

            // Unlike sendOTP(), a transport failure here does show the internet message.
            override fun onFailure(call: Call<LoginData>, t: Throwable) {
                progressView.hide()
                AppConfig.errorSnackBar(findViewById(android.R.id.content), getString(R.string.internet_msg))
            }
        })
    }

    /**
     * Email is optional. An empty field passes, and only non-empty text must match the platform
     * email pattern.
     */
    private fun validEmail(): Boolean {
        var valid = true
        val value = etEmail.text.toString()
        val email = value.trim { it <= ' ' }
        if (email.isNotEmpty()) {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                AppConfig.errorSnackBar(findViewById(android.R.id.content),"Please Enter Valid Email ID")
                valid = false
            }
        }
        return valid
    }
}
