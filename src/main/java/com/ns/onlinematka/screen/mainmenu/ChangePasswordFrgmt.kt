/*
 * Lets a signed-in user change their password. A button click checks the three fields in order and
 * stops at the first empty or mismatched one with an error snackbar. If a connection exists, it
 * then posts the current and new password with the stored bearer token. The reply's status code
 * and error flag choose between a server-error snackbar, the unauthorized popup, or a success or
 * error snackbar carrying the server's message. A spinner covers the request until a reply or
 * failure arrives, and pressing back returns to the home screen by replacing the content frame.
 */
package com.ns.onlinematka.screen.mainmenu

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import com.github.hariprasanths.bounceview.BounceView
import com.google.android.material.textfield.TextInputEditText
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.MessageData
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.views.ProgressView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangePasswordFrgmt : Fragment() {

    private lateinit var etPassword: TextInputEditText
    private lateinit var etNewPassword: TextInputEditText
    private lateinit var etNewConfirmPassword: TextInputEditText
    private lateinit var btnUpdate: AppCompatButton
    lateinit var progressView: ProgressView
    /**
     * Both are created in onCreateView; changePassword reads the auth token from helper and
     * toggles progressView, so it must not run before the view is created.
     */
    lateinit var helper: PreferenceHelper
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(R.layout.fragment_change_password, container, false)
        helper = PreferenceHelper(requireActivity())
        progressView = ProgressView(requireActivity())
        etPassword = view.findViewById(R.id.et_password)
        etNewPassword = view.findViewById(R.id.et_new_password)
        etNewConfirmPassword = view.findViewById(R.id.et_new_confirm_password)
        btnUpdate = view.findViewById(R.id.btn_update)

        BounceView.addAnimTo(btnUpdate)
        // The validators run in order and each shows its own snackbar, so only the first problem
        // is reported; for example, blank current and new passwords show only the current-password
        // message.
        btnUpdate.setOnClickListener {
            if (!validPassword()) {
                return@setOnClickListener
            }

            if (!validNewPassword()) {
                return@setOnClickListener
            }

            if (!validNewConfirmPassword()) {
                return@setOnClickListener
            }

            if(AppConfig.isInternetConnection(requireActivity()))
            {
                changePassword()
            }
            else
            {
                val view: View = requireActivity().findViewById(android.R.id.content)
                AppConfig.errorSnackBar(view,getString(R.string.internet_msg))
            }

        }

        // The key listener only sees key events while this root view holds focus, so the view is
        // made focusable and given focus here.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                // Acting on ACTION_UP alone means one back press swaps fragments once rather than
                // on both down and up; returning true consumes the press so the activity does not
                // also handle back.
                if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    requireActivity().supportFragmentManager.beginTransaction()
                        .replace(R.id.content_frame, HomeFrgmt()).commit()
                    return true
                }
                return false
            }
        })

        return view
    }

    private fun changePassword() {
        progressView.view()
        // Sends the raw field text, not the trimmed values the validators checked, so surrounding
        // spaces reach the server.
        val call : Call<MessageData> = ApiMain.getClient.changePassword("Bearer ${helper.auth}",etPassword.text.toString(),etNewPassword.text.toString())!!
        call.enqueue(object :Callback<MessageData>{
            override fun onResponse(call: Call<MessageData>, response: Response<MessageData>) {
                progressView.hide()

                // A failed reply after leaving the screen has no activity to show it on.
                if (!isAdded && response.body()?.error != false) return
                // Because && binds tighter than ||, this reads as code 500, or a null body with
                // any code but 401: a 404 without a body shows the server-error message, while a
                // 401 without a body falls through to the popup.
                if (response.code() == 500 || response.body() == null && response.code() != 401)
                {
                    val view: View = requireActivity().findViewById(android.R.id.content)
                    AppConfig.errorSnackBar(view,getString(R.string.internal_server_msg))
                    return
                }
                else
                if (response.code() == 401)
                {
                    AppConfig.unAuthPopUp(requireActivity())
                }
                else
                {
                    // Any code other than 500 or 401 that got here carries a MessageData body
                    // whose error flag picks the snackbar style.
                    if(response.body()!!.error == false)
                    {
                        val view: View = requireActivity().findViewById(android.R.id.content)
                        AppConfig.successSnackBar(view,response.body()!!.message!!)
                    }
                    else
                    {
                        val view: View = requireActivity().findViewById(android.R.id.content)
                        AppConfig.errorSnackBar(view,response.body()!!.message!!)
                    }

                }
            }

            // A network failure only removes the spinner; no message is shown.
            override fun onFailure(call: Call<MessageData>, t: Throwable) {
                progressView.hide()
            }

        })
    }

    private fun validPassword(): Boolean {
        // Trimming drops leading and trailing characters at or below space, so a field holding
        // only spaces counts as empty.
        val password = etPassword.text.toString().trim { it <= ' ' }

        if (password.isEmpty()) {
            val view: View = requireActivity().findViewById(android.R.id.content)
            AppConfig.errorSnackBar(view,"Please Enter Valid Password")
            return false
        }

        return true
    }

    private fun validNewPassword(): Boolean {
        val newPassword = etNewPassword.text.toString().trim { it <= ' ' }

        if (newPassword.isEmpty()) {
             val view: View = requireActivity().findViewById(android.R.id.content)
        AppConfig.errorSnackBar(view,"Please Enter Valid New Password")
        return false
        }

        return true
    }

    private fun validNewConfirmPassword(): Boolean {
        val newConfirmPassword = etNewConfirmPassword.text.toString().trim { it <= ' ' }
        // The values are compared as typed, so "abc " and "abc" do not match.
        val newPassword = etNewPassword.text.toString()

        if (newConfirmPassword.isEmpty()) {
            val view: View = requireActivity().findViewById(android.R.id.content)
            // This is the same text as the current-password check, so an empty confirm field is
            // reported with the generic message.
            AppConfig.errorSnackBar(view,"Please Enter Valid Password")
            return false
        } else if (newPassword != etNewConfirmPassword.text.toString()) {
            val view: View = requireActivity().findViewById(android.R.id.content)
            AppConfig.errorSnackBar(view,"New Password and Confirm Password are not same")
            return false
        }

        return true
    }
}
