/*
 * Lets the user set a new password for the phone number passed in by the previous screen, sends it
 * to the server, and returns to login on success. The reset button runs a chain of checks on both
 * fields and shows an error snackbar for the first one that fails. It calls resetPassword only
 * when every check passes. resetPassword shows a progress view, enqueues the request
 * asynchronously, and hides the progress view in both callbacks before acting on the response.
 */
package com.ns.onlinematka.screen.login

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.github.hariprasanths.bounceview.BounceView
import com.google.android.material.textfield.TextInputEditText
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiFunction
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.MessageData
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.views.ProgressView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResetPassword : AppCompatActivity() {

    private  lateinit var  etNewPassword: TextInputEditText
    private  lateinit var etNewConfirmPassword:TextInputEditText

    /**
     * Filled from the "number" intent extra in onCreate and sent along with the new password.
     */
    var number: String = ""

    lateinit var progressView: ProgressView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        number = intent.getStringExtra("number").toString()

        progressView = ProgressView(this)

        etNewPassword = findViewById(R.id.et_new_password)
        etNewConfirmPassword = findViewById(R.id.et_new_confirm_password)

        BounceView.addAnimTo(findViewById(R.id.btn_reset))
        findViewById<AppCompatButton>(R.id.btn_reset).setOnClickListener {
            // Checks run in order and stop at the first failure, so an empty new password is
            // reported before any problem with the confirm field. The match check comes last,
            // after both fields have passed the AppConfig checks on their own.
            if (AppConfig.isStringNull(etNewPassword.text.toString())) {
                AppConfig.errorSnackBar(findViewById(android.R.id.content),getString(R.string.error_password))
            } else if (AppConfig.isInvalidPassword(etNewPassword.text.toString())) {
                AppConfig.errorSnackBar(findViewById(android.R.id.content),getString(R.string.error_password_min))
            } else if (AppConfig.isStringNull(etNewConfirmPassword.text.toString())) {
                AppConfig.errorSnackBar(findViewById(android.R.id.content),getString(R.string.error_password))
            } else if (AppConfig.isInvalidPassword(etNewConfirmPassword.text.toString())) {
                AppConfig.errorSnackBar(findViewById(android.R.id.content),getString(R.string.error_password_min))
            }  else if (etNewConfirmPassword.text.toString() != etNewPassword.text.toString()) {
                AppConfig.errorSnackBar(findViewById(android.R.id.content),getString(R.string.error_password_not_match))
            } else {
                resetPassword()

            }
        }
    }


    private fun validNewPassword(): Boolean {
        val newPassword = etNewPassword.text.toString().trim { it <= ' ' }
        if (newPassword.isEmpty()) {
            AppConfig.errorSnackBar(findViewById(android.R.id.content),"Please Enter Valid New Password")
            return false
        } else {
            return true
        }
    }

    private fun validNewConfirmPassword(): Boolean {
        val confirmPassword = etNewConfirmPassword.text.toString().trim { it <= ' ' }
        val newPassword = etNewPassword.text.toString().trim { it <= ' ' }

        if (confirmPassword.isEmpty()) {
            AppConfig.errorSnackBar(findViewById(android.R.id.content),"Please Enter Valid Password")
        } else if (newPassword != confirmPassword) {
            AppConfig.errorSnackBar(findViewById(android.R.id.content),"New Password and Confirm Password are not same")
            return false
        } else {
            return true
        }
        return false
    }

    private fun resetPassword() {
        // Shown before the call is enqueued and hidden in both onResponse and onFailure, so every
        // finished request clears it.
        progressView.view()
        val service: ApiFunction = ApiMain.getClient
        val call: Call<MessageData> =
            service.forgotPassword(number,etNewPassword.text.toString())!!
        call.enqueue(object : Callback<MessageData> {
            override fun onResponse(call: Call<MessageData>, response: Response<MessageData>) {
                progressView.hide()
                // && binds tighter than ||, so this branch catches any 500 plus any null body
                // whose code is not 401. For example, a 404 with no body shows the server message,
                // while a 401 with no body goes to the popup.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(findViewById(android.R.id.content),getString(R.string.internal_server_msg))
                } else if (response.code() == 401) {
                    AppConfig.unAuthPopUp(this@ResetPassword)
                } else {
                        // Reached only with a non-null body; error == false means success, while
                        // true or null shows the server's message as an error.
                        if (response.body()!!.error == false) {
                            AppConfig.successSnackBar(findViewById(android.R.id.content), response.body()!!.message!!)
                            // Opens Login and finishes this screen, so Back does not return to the
                            // reset form.
                            startActivity(Intent(this@ResetPassword, Login::class.java))
                            finish()
                        } else {
                            AppConfig.errorSnackBar(findViewById(android.R.id.content), response.body()!!.message!!)
                        }
                }
            }
            override fun onFailure(call: Call<MessageData>, t: Throwable) {
                progressView.hide()
            }
        })
    }


}
