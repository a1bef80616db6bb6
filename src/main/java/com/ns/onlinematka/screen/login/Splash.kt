/*
 * Shows a splash layout for two seconds after each resume, then opens Login or Mpin depending on
 * the stored login flag and closes itself.
 */
package com.ns.onlinematka.screen.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.ns.onlinematka.R
import com.ns.onlinematka.util.PreferenceHelper

class Splash : AppCompatActivity() {
    lateinit var helper : PreferenceHelper
    private val handler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        helper = PreferenceHelper(this)

    }

    override fun onResume() {
        super.onResume()
        handler.postDelayed({
            // The flag is read when the delay ends, not in onCreate, so it reflects preferences at
            // that moment; finish() then removes the splash from the back stack.
            if (!helper.isLogin){
                startActivity(Intent(this,Login::class.java))
            }else{
                startActivity(Intent(this,Mpin::class.java))
            }
            finish()

        },2000)
    }

    // The next screen is opened only by the latest resume; leaving the splash cancels it.
    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)
    }

}
