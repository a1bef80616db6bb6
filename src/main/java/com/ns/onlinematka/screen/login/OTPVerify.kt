/*
 * Checks a four-digit code typed into a PinView for a phone number passed in by the launching
 * screen, and reports success back through the activity result. onCreate reads the "number" and
 * "type" extras into fields that both server calls reuse. The resend button requests a new code
 * for that number and type, and the continue button verifies the typed code for that number. Each
 * call shows the progress view before it is queued and hides it in both callbacks.
 */
package com.ns.onlinematka.screen.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.chaos.view.PinView
import com.github.hariprasanths.bounceview.BounceView
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.MessageData
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.views.ProgressView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OTPVerify : AppCompatActivity() {

    var number: String = ""
    var type: String = ""
    private lateinit var txtNumber: TextView
    lateinit var progressView: ProgressView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_verify)

        progressView = ProgressView(this)
        // extras!! throws if the screen is started without extras, and a missing key becomes the
        // text "null" through toString.
        number = intent.extras!!.getString("number").toString()
        type = intent.extras!!.getString("type").toString()

        txtNumber = findViewById(R.id.txt_number)
        val pin: PinView = findViewById(R.id.pinView)

        txtNumber.text = number

        BounceView.addAnimTo(findViewById<View>(R.id.btn_resend))
        findViewById<AppCompatButton>(R.id.btn_resend).setOnClickListener {
            sendOTP()
        }

        BounceView.addAnimTo(findViewById<View>(R.id.btn_continue))
        findViewById<AppCompatButton>(R.id.btn_continue).setOnClickListener {
            // Only a code of exactly four characters reaches the server. Three or five digits show
            // the snackbar instead.
            if (pin.text.toString().isNotEmpty()&&pin.text.toString().length == 4){
                verifyOTP(pin.text.toString())
            } else {
                AppConfig.errorSnackBar(findViewById(android.R.id.content),"Please Enter OTP")
            }
        }
    }

    private fun sendOTP() {
        progressView.view()
        val call: Call<MessageData> = ApiMain.getClient.sendotp(
            number,type
        )
        call.enqueue(object : Callback<MessageData?> {
            override fun onResponse(
                call: Call<MessageData?>,
                response: Response<MessageData?>
            ) {
                progressView.hide()
                // A 500 status or a missing body is reported as a server error before any body
                // field is read, so the later !! calls assume a body exists.
                if (response.code() == 500 || response.body() == null) {
                    AppConfig.errorSnackBar(findViewById(android.R.id.content),getString(R.string.internal_server_msg))
                    return
                }
                // When error is not true, nothing is shown and the screen simply waits for the new
                // code to be typed.
                if (response.body()!!.error == true) {
                    AppConfig.errorSnackBar(findViewById(android.R.id.content),response.body()!!.message!!)
                    return
                }
            }

            // A failed resend closes the screen and hands the caller RESULT_CANCELED with an empty
            // Intent.
            override fun onFailure(call: Call<MessageData?>, t: Throwable) {
                progressView.hide()
                setResult(RESULT_CANCELED, Intent())
                finish()
            }
        })
    }

    private fun verifyOTP(otp: String) {
        progressView.view()
        val call: Call<MessageData> = ApiMain.getClient.verifyotp(
            number,otp
        )
        call.enqueue(object : Callback<MessageData?> {
            override fun onResponse(
                call: Call<MessageData?>,
                response: Response<MessageData?>
            ) {
                progressView.hide()
                if (response.code() == 500 || response.body() == null) {
                    AppConfig.errorSnackBar(findViewById(android.R.id.content),getString(R.string.internal_server_msg))
                    return
                }
                // Only an error value of exactly false counts as success. A null error falls to
                // the else branch and shows the server message.
                if (response.body()!!.error == false) {
                    setResult(RESULT_OK, Intent())
                    finish()
                } else {
                    AppConfig.errorSnackBar(findViewById(android.R.id.content),response.body()!!.message!!)
                    return
                }
            }

            // Unlike a failed resend, a failed verify only hides the progress view and leaves the
            // screen open for another try.
            override fun onFailure(call: Call<MessageData?>, t: Throwable) {
                progressView.hide()
            }
        })
    }
}
