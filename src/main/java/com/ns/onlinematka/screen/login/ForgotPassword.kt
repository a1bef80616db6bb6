/*
 * Lets a user who forgot their password request an OTP for their phone number and, once it is
 * verified, go on to reset the password. The proceed button validates the number, and only then
 * does sendOTP post it to the API with the type "forgot". A non-error reply opens OTPVerify for a
 * result with request code 2. When that screen returns RESULT_OK for code 2, onActivityResult
 * starts ResetPassword with the number and closes this screen. The phone field is read again at
 * each step, so each screen gets whatever the field holds at that moment.
 */
package com.ns.onlinematka.screen.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.github.hariprasanths.bounceview.BounceView
import com.google.android.material.textfield.TextInputEditText
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.MessageData
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.views.ProgressView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPassword : AppCompatActivity() {
    /**
     * Shared by sendOTP and its callbacks: it is shown before the request is queued and hidden
     * first thing in either callback, so it never stays on after a reply or a failure.
     */
    lateinit var progressView: ProgressView
    private lateinit var etPhone: TextInputEditText
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        etPhone = findViewById(R.id.et_phone)
        progressView = ProgressView(this)

        BounceView.addAnimTo(findViewById(R.id.btn_proceed)) //Add BounceView Animation

        findViewById<AppCompatButton>(R.id.btn_proceed).setOnClickListener {
            // An invalid number stops here with a snackbar, so no request is sent.
            if (AppConfig.isInvalidPhoneNo(etPhone.text.toString())) {
                AppConfig.errorSnackBar(
                    findViewById(android.R.id.content),
                    getString(R.string.error_phone)
                )
                return@setOnClickListener
            }

            sendOTP()
        }
    }

    private fun sendOTP() {
        progressView.view()
        val getClient = ApiMain.getClient
        val call: Call<MessageData> =
            getClient.sendotp(etPhone.text.toString(), "forgot")!!
        call.enqueue(object : Callback<MessageData> {
            override fun onResponse(
                call: Call<MessageData>,
                response: Response<MessageData>
            ) {
                progressView.hide()
                // This is checked before body() is read, because Retrofit leaves body() null for a
                // non-2xx response, which then shows the same message as a 500.
                if (response.code() == 500 || response.body() == null) {
                    AppConfig.errorSnackBar(
                        findViewById(android.R.id.content),
                        getString(R.string.internal_server_msg)
                    )
                    return
                }
                // Comparing with false means a null error flag takes the else branch and shows the
                // server's message.
                if (response.body()!!.error == false) {
                    val intent = Intent(this@ForgotPassword, OTPVerify::class.java)
                    intent.putExtra("number", etPhone.text.toString())
                    intent.putExtra("type", "forgot")
                    // Request code 2 must match the check in onActivityResult, or a verified OTP
                    // would never lead to the reset screen.
                    startActivityForResult(
                        intent, 2
                    )
                } else {
                    AppConfig.errorSnackBar(
                        findViewById(android.R.id.content),
                        response.body()!!.message!!
                    )
                }
            }

            override fun onFailure(call: Call<MessageData>, t: Throwable) {
                progressView.hide()
                AppConfig.errorSnackBar(findViewById(android.R.id.content), getString(R.string.internet_msg))
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful verification for request 2 moves on; a cancelled or failed
        // verification leaves the user here to try again.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            val intent = Intent(this, ResetPassword::class.java)
            startActivity(
                intent.putExtra("number", etPhone.text.toString())
            )
            // Finishing removes this screen, so pressing back from ResetPassword does not return
            // to it.
            finish()
        }
    }
}
