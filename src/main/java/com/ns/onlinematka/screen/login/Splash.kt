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
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        helper = PreferenceHelper(this)

    }

    override fun onResume() {
        super.onResume()
        Handler(Looper.getMainLooper()).postDelayed({
            if (!helper.isLogin){
                startActivity(Intent(this,Login::class.java))
            }else{
                startActivity(Intent(this,Mpin::class.java))
            }
            finish()

        },2000)
    }

}
