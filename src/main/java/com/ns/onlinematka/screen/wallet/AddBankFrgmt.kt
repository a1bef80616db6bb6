/*
 * Collects a bank account holder name, the account number typed twice, IFSC, bank name and bank
 * address, then sends them with the stored auth token through updateBankDetails. The views are
 * bound in onCreateView, before any handler can run. Submitting runs six field checks in a fixed
 * order and calls addBank only when all of them pass. A progress overlay covers the request; on
 * success, content_frame is replaced by WalletFrgmt with page "2". A back press replaces it with
 * WithdrawFrgmt, also with page "2".
 */
package com.ns.onlinematka.screen.wallet

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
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

class AddBankFrgmt : Fragment() {
    /**
     * Shown before the request is enqueued and hidden in both onResponse and onFailure, so it
     * never stays up after a reply or an error.
     */
    lateinit var progressView: ProgressView
    /**
     * Supplies the auth token placed after "Bearer " in the request header.
     */
    lateinit var helper: PreferenceHelper
    private lateinit var etUsername: TextInputEditText
    private lateinit var etAccountNumber: TextInputEditText
    private lateinit var etConfirmAccountNumber: TextInputEditText
    private lateinit var etIfscCode: TextInputEditText
    private lateinit var etBankName: TextInputEditText
    private lateinit var etBankAddress: TextInputEditText

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_add_bank, container, false)
        helper = PreferenceHelper(requireActivity())
        progressView = ProgressView(requireActivity())

        etUsername = view.findViewById(R.id.et_username)
        etAccountNumber = view.findViewById(R.id.et_account_number)
        etConfirmAccountNumber = view.findViewById(R.id.et_confirm_account_number)
        etIfscCode = view.findViewById(R.id.et_ifsc_code)
        etBankName = view.findViewById(R.id.et_bank_name)
        etBankAddress = view.findViewById(R.id.et_bank_address)

        // The first check that fails shows its own snackbar and returns, so only one message
        // appears per tap. For example, with both the name and the IFSC empty, only "Please Enter
        // User Name" shows. addBank runs only after all six checks pass.
        view.findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            if (!validUserName())
                return@setOnClickListener
            if (!validNumber())
                return@setOnClickListener
            if (!validConfirmNumber())
                return@setOnClickListener
            if (!validIFSC())
                return@setOnClickListener
            if (!validBankName())
                return@setOnClickListener
            if (!validBankAddress())
                return@setOnClickListener
            addBank()
        }

        // The root view has to be focusable and hold focus to receive key events; without this the
        // back key listener below would never fire.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // The listener reacts only to ACTION_UP, so one back press triggers one replace rather
        // than one on key down and another on key up. Returning true consumes the key, so the
        // activity's default back handling does not also run. Other keys return false and pass
        // through.
        view.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    val bundle = Bundle()
                    bundle.putString("page", "2")

                    val frgmt = WithdrawFrgmt()
                    frgmt.arguments = bundle
                    requireActivity().supportFragmentManager.beginTransaction()
                        .replace(R.id.content_frame, frgmt)
                        .commit()
                    return@OnKeyListener true
                } else {
                    return@OnKeyListener false
                }
            }
            return@OnKeyListener false
        })


        return view
    }

    private fun validUserName(): Boolean {
        // The predicate trim drops leading and trailing spaces and control characters, so a field
        // holding only "   " counts as empty.
        val userName = etUsername.text.toString().trim { it <= ' ' }
        return if (userName.isEmpty()) {
            Snackbar.make(
                requireActivity().findViewById(android.R.id.content),
                "Please Enter User Name",
                Snackbar.LENGTH_LONG
            ).show()
            false
        } else true
    }
    private fun validNumber(): Boolean {
        val accountNumber = etAccountNumber.text.toString().trim { it <= ' ' }
        return if (accountNumber.isEmpty()) {
            Snackbar.make(
                requireActivity().findViewById(android.R.id.content),
                "Please Enter Account Number",
                Snackbar.LENGTH_LONG
            ).show()
            false
        } else true
    }
    /**
     * A non-empty confirm value passes only when it equals the account number field's text, both
     * trimmed. Otherwise submission stops here with a message.
     */
    private fun validConfirmNumber(): Boolean {
        val confirmNumber = etConfirmAccountNumber.text.toString().trim { it <= ' ' }
        return if (confirmNumber.isEmpty()) {
            Snackbar.make(
                requireActivity().findViewById(android.R.id.content),
                "Please Enter Confirm Account Number",
                Snackbar.LENGTH_LONG
            ).show()
            false
        } else if (confirmNumber != etAccountNumber.text.toString().trim { it <= ' ' }) {
            Snackbar.make(
                requireActivity().findViewById(android.R.id.content),
                "Account Numbers do not match",
                Snackbar.LENGTH_LONG
            ).show()
            false
        } else true
    }
    private fun validIFSC(): Boolean {
        val ifscCode = etIfscCode.text.toString().trim { it <= ' ' }
        return if (ifscCode.isEmpty()) {
            Snackbar.make(
                requireActivity().findViewById(android.R.id.content),
                "Please Enter IFSC",
                Snackbar.LENGTH_LONG
            ).show()
            false
        } else true
    }
    private fun validBankName(): Boolean {
        val bankName = etBankName.text.toString().trim { it <= ' ' }
        return if (bankName.isEmpty()) {
            Snackbar.make(
                requireActivity().findViewById(android.R.id.content),
                "Please Enter Bank Name",
                Snackbar.LENGTH_LONG
            ).show()
            false
        } else true
    }
    private fun validBankAddress(): Boolean {
        val bankAddress = etBankAddress.text.toString().trim { it <= ' ' }
        return if (bankAddress.isEmpty()) {
            Snackbar.make(
                requireActivity().findViewById(android.R.id.content),
                "Please Enter Bank Address",
                Snackbar.LENGTH_LONG
            ).show()
            false
        } else true
    }

    /**
     * Retrofit enqueue runs the request off the main thread and delivers the callbacks back on it,
     * so the UI calls inside them happen on the main thread. The !! throws at once if the client
     * returns no call.
     */
    private fun addBank() {
        progressView.view()
        val call: Call<MessageData> =
            ApiMain.getClient.updateBankDetails(
                "Bearer ${helper.auth}",
                etUsername.text.toString(),
                etAccountNumber.text.toString(),
                etIfscCode.text.toString(),
                etBankName.text.toString(),
                etBankAddress.text.toString()
            )!!

        call.enqueue(object : Callback<MessageData> {
            override fun onResponse(call: Call<MessageData>, response: Response<MessageData>) {
                progressView.hide()
                // A failed reply after leaving the screen has no activity to show it on.
                if (!isAdded && response.body()?.error != false) return
                // A 500, or any code but 401 without a body, shows the internal server message
                // and ends here, so the body is never read.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(
                        requireActivity().findViewById(android.R.id.content),
                        getString(R.string.internal_server_msg)
                    )
                    return
                }
                // On a 401 the body is never read; a popup reports that the session is not
                // authorised.
                if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                } else {
                    val res: MessageData = response.body()!!
                    // Only an explicit false counts as success; a null error flag goes to the else
                    // branch and shows the server message like any other error.
                    if (res.error == false) {
                        val bundle = Bundle()
                        bundle.putString("page", "2")

                        val frgmt = WalletFrgmt()
                        frgmt.arguments = bundle
                        requireActivity().supportFragmentManager.beginTransaction()
                            .replace(R.id.content_frame, frgmt)
                            .commit()

                        // The snackbar is attached to the activity's content view rather than to
                        // this fragment, so the message stays visible after the replace above.
                        AppConfig.errorSnackBar(
                            requireActivity().findViewById(android.R.id.content),
                            res.message!!
                        )
                    } else {
                        AppConfig.errorSnackBar(
                            requireActivity().findViewById(android.R.id.content),
                            res.message!!
                        )
                    }
                }
            }

            override fun onFailure(call: Call<MessageData>, t: Throwable) {
                // A network or parsing failure only removes the overlay; no message is shown and
                // the form keeps its entered values for another try.
                progressView.hide()
            }
        })
    }
}
