/*
 * Shows a contact screen whose three text fields are filled from the server's settings reply, and
 * opens the dialer, a WhatsApp link or a Telegram link when a field is tapped. onCreateView builds
 * the helpers, wires the tap handlers and starts getSettings only when a connection is available.
 * getSettings sends the stored auth token and, on a successful reply, copies the non-blank numbers
 * into phone, whatsapp and telegram. The tap handlers read those three properties at tap time, so
 * they use whatever the latest successful reply stored. The back key swaps HomeFrgmt into
 * content_frame.
 */
package com.ns.onlinematka.screen.mainmenu

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.SettingsData
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.views.ProgressView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContactUsFrgmt : Fragment() {

    lateinit var helper: PreferenceHelper
    lateinit var progressView: ProgressView

    private lateinit var etPhone: TextInputEditText
    private lateinit var etWhatsapp: TextInputEditText
    private lateinit var etTelegram: TextInputEditText

    /**
     * Start empty and change only when a successful settings reply carries a non-blank value for
     * that field.
     */
    var phone = ""
    var whatsapp = ""
    var telegram = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        val rootView = inflater.inflate(R.layout.fragment_contact_us, container, false)
        // Both need the activity, so they are built here before getSettings shows the progress
        // view.
        helper = PreferenceHelper(requireActivity())
        progressView = ProgressView(requireActivity())

        etPhone = rootView.findViewById(R.id.et_phone)
        etWhatsapp = rootView.findViewById(R.id.et_whatsapp)
        etTelegram = rootView.findViewById(R.id.et_telegram)

        etPhone.setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call, so
            // no call permission is needed.
            val u = Uri.parse("tel:" + phone)
            val i = Intent(Intent.ACTION_DIAL, u)
            startActivity(i)
        }

        etWhatsapp.setOnClickListener {
            // The value goes into the phone query parameter exactly as the server sent it.
            val url = "https://api.whatsapp.com/send?phone=$whatsapp"
            try {
                // Throws NameNotFoundException when WhatsApp is not installed
                val pm: PackageManager = requireActivity().getPackageManager()
                // When the package is missing, the catch starts the same ACTION_VIEW intent, so
                // the link opens in either case in whatever app handles it.
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                startActivity(i)
            } catch (e: PackageManager.NameNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }

        etTelegram.setOnClickListener {
            try {
                // If no installed app handles the tg scheme, startActivity throws
                // ActivityNotFoundException and the catch shows a snackbar instead.
                val sendIntent = Intent(Intent.ACTION_VIEW,Uri.parse("tg://resolve?domain="+telegram))
                startActivity(sendIntent)
            } catch (e: ActivityNotFoundException) {
                val view: View = requireActivity().findViewById(android.R.id.content)
                AppConfig.errorSnackBar(view, "Something went wrong, Please try after some time")
            }
        }

        // Without a connection, no request is made and the fields keep the content they had when
        // the layout was inflated.
        if (AppConfig.isInternetConnection(requireActivity())) {
            getSettings()
        } else {
            val view: View = requireActivity().findViewById(android.R.id.content)
            val msg: String = getString(R.string.internet_msg)
            AppConfig.errorSnackBar(view, msg)
        }

        // The root view must be focusable and hold focus to get key events; otherwise the back-key
        // listener below never runs.
        rootView.isFocusableInTouchMode = true
        rootView.requestFocus()
        // Only the release of the back key is acted on; returning true consumes it so the default
        // back handling does not also run.
        rootView.setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.content_frame, HomeFrgmt()).commit()
                return@OnKeyListener true
            }
            false
        })
        return rootView
    }

    private fun getSettings() {
        // Hidden again as the first step of both onResponse and onFailure.
        progressView.view()
        // The token saved in preferences is sent as a Bearer authorization header.
        val call: Call<SettingsData>? = ApiMain.getClient.settings("Bearer " + helper.auth)
        call!!.enqueue(object : Callback<SettingsData> {
            override fun onResponse(
                call: Call<SettingsData>,
                response: Response<SettingsData>,
            ) {
                progressView.hide()
                // A failed reply after leaving the screen has no activity to show it on.
                if (!isAdded && response.body()?.error != false) return
                // 500, 401 and replies without a body are handled apart; every other status reads
                // the body as a settings reply.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    val view: View = requireActivity().findViewById(android.R.id.content)
                    val msg: String = getString(R.string.internal_server_msg)
                    AppConfig.errorSnackBar(view, msg)
                } else if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                } else {
                    if (response.body()!!.error == false) {
                        // A null or blank field keeps the value already held, so a reply that
                        // omits one number does not clear it.
                        if (!response.body()!!.data!!.result!!.mobileNumber.isNullOrBlank()) {
                            phone = response.body()!!.data!!.result!!.mobileNumber!!
                        }
                        if (!response.body()!!.data!!.result!!.telegramNumber.isNullOrBlank()) {
                            telegram = response.body()!!.data!!.result!!.telegramNumber!!
                        }
                        if (!response.body()!!.data!!.result!!.whatsappNumber.isNullOrBlank()) {
                            whatsapp = response.body()!!.data!!.result!!.whatsappNumber!!
                        }

                        etPhone.setText(phone)
                        etWhatsapp.setText(whatsapp)
                        etTelegram.setText(telegram)
                    } else {
                        // error is true here, and the server's own message is shown.
                        val view: View = requireActivity().findViewById(android.R.id.content)
                        AppConfig.errorSnackBar(view, response.body()!!.message!!)
                    }
                }
            }

            // A network failure only hides the progress view and shows no message.
            override fun onFailure(call: Call<SettingsData>, t: Throwable) {
                progressView.hide()
            }
        })
    }
}
