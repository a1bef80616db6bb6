/*
 * Shows a bottom-sheet dialog where the user links a phone number to one wallet type, picked by
 * the index argument, which sets the image and the stored number used. Each time it resumes, it
 * loads the dashboard and fills the phone field with the number already saved for that index.
 * Submitting a valid number sends an OTP to the logged-in user's stored phone and opens an OTP
 * dialog. A correct OTP then posts the typed number with the index and swaps the activity's
 * content frame to WalletFrgmt. One ProgressView is shown before each request and hidden in each
 * of its callbacks.
 */
package com.ns.onlinematka.screen.wallet

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment

import com.chaos.view.PinView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.DashboardData
import com.ns.onlinematka.retroapi.responceData.MessageData
import com.ns.onlinematka.retroapi.responceData.WalletNumberData
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.views.ProgressView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UPIFrgmt : DialogFragment() {

    /**
     * Wallet selector read from the arguments: 1 and 2 pick specific wallets and any other value
     * falls to the else branch. It is also sent as a string to walletsNumber.
     */
    var index : Int = 0
    /**
     * These three cache numbers from the dashboard. A null or empty server value leaves the old
     * contents in place, so they stay "" until a non-empty number arrives.
     */
    var googleNumber : String = ""
    var phonePayNumber : String = ""
    var paytmNumber : String = ""
    private lateinit var etPhone: TextInputEditText
    lateinit var progressView: ProgressView
    lateinit var helper: PreferenceHelper
    private lateinit var imageUpi: ImageView


    companion object {
        /**
         * The index goes into the arguments bundle so it is still there if the fragment is
         * recreated. onCreateView reads it back with a default of 0, which shows the else-branch
         * image.
         */
        fun newInstance(index: Int): UPIFrgmt {
            val fragment = UPIFrgmt()
            val args = Bundle()
            args.putInt("index", index)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        // The dialog is 60% of the screen height, truncated to an int, so a 2000 px tall screen
        // gives 1200 px. Doing this in onStart works because the dialog window exists by then.
        val height = (resources.displayMetrics.heightPixels * 0.60).toInt()
        dialog?.window?.setLayout(width, height)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val v: View = inflater.inflate(R.layout.fragment_upi, container, false)

        // The index has to be set here, before the image choice below and before onResume calls
        // dashboard(), which reads it.
        index = requireArguments().getInt("index", 0)
        // The helper supplies the stored phone used for the OTP calls and the auth token used for
        // the bearer calls.
        helper = PreferenceHelper(requireActivity())

        progressView = ProgressView(requireActivity())

        imageUpi = v.findViewById(R.id.image_upi)

        etPhone = v.findViewById(R.id.et_phone)

        when (index) {

            1 -> {
                imageUpi.setImageResource(R.drawable.point_paytm)
            }
            2 -> {
                imageUpi.setImageResource(R.drawable.point_google_pay)
            }
            else -> {
                imageUpi.setImageResource(R.drawable.point_phonepe)
            }
        }



        // The tap only checks the typed number. The OTP is sent to helper.phone, not to the number
        // in the field.
        v.findViewById<TextView>(R.id.btn_submit).setOnClickListener {

            if (validPhone()) {

                // Mode 0 opens the OTP dialog on success. The resend button uses mode 1, so a
                // resend does not stack a second dialog.
                sendOTP(0)

            }
        }


        return v
    }



    private fun sendOTP(mode:Int) {

        progressView.view()
        // helper.phone!! throws if no phone is stored.
        ApiMain.getClient.sendotp(helper.phone!!,"withdraw")!!.enqueue(object : Callback<MessageData> {
            override fun onResponse(call: Call<MessageData>, response: Response<MessageData>) {
                progressView.hide()

                // A 500 or a missing body shows the generic server message. Any other status with
                // a body is decided by its error flag.
                if (response.code() == 500 || response.body() == null) {
                    AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content),
                        getString(R.string.internal_server_msg))
                } else {

                    if (response.body()!!.error == false) {

                        if (mode == 0)
                        otpDialog()

                    } else {
                        AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content),
                            response.body()!!.message!!)
                    }
                }
            }

            // A network failure only hides the spinner and shows the user nothing.
            override fun onFailure(call: Call<MessageData>, t: Throwable) {
                progressView.hide()
            }
        })
    }


    private fun otpDialog() {

        // The dialog cannot be cancelled by back or an outside touch. Only the close image or a
        // successful verifyOTP dismisses it.
        val dialog = Dialog(requireActivity(), R.style.MaterialDialogSheet)
        dialog.setContentView(R.layout.dialog_otp)
        dialog.setCancelable(false)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setCanceledOnTouchOutside(false)

        val pinView = dialog.findViewById<PinView>(R.id.pinView)
        val btnResend = dialog.findViewById<AppCompatButton>(R.id.btn_resend)
        val btnSubmit = dialog.findViewById<AppCompatButton>(R.id.btn_submit)
        val imgClose = dialog.findViewById<ImageView>(R.id.img_close)

        btnResend.setOnClickListener {
            sendOTP(1)

        }


        btnSubmit.setOnClickListener {

            val otp = pinView.text.toString()
            // Only an exact length of 4 is accepted, so the isNotEmpty check adds nothing. For
            // example, "123" shows the toast.
            if (otp.isNotEmpty() && otp.length == 4) {

                verifyOTP(otp, dialog)
            } else {

                Toast.makeText(requireActivity(), "Please Enter OTP", Toast.LENGTH_SHORT).show()
            }
        }


        imgClose.setOnClickListener {

            dialog.dismiss()
        }

        dialog.show()

    }


    private fun verifyOTP(otp: String, dialog: Dialog) {

        progressView.view()
        // The OTP is checked against the same stored phone that sendOTP used.
        ApiMain.getClient.verifyotp(helper.phone!!, otp)!!.enqueue(object : Callback<MessageData> {
            override fun onResponse(call: Call<MessageData>, response: Response<MessageData>) {

                progressView.hide()
                if (response.code() == 500 || response.body() == null) {
                    AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content),
                        getString(R.string.internal_server_msg))
                } else {
                    if (response.body()!!.error == false) {

                        // The dialog is dismissed only when the server returns error == false. On
                        // an error response it stays open so the user can retry or resend.
                        dialog.dismiss()

                        // The wallet number is saved only after the OTP has been verified.
                        addNumberWallet()


                    } else {
                        AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content),
                            response.body()!!.message!!)
                    }
                }
            }

            override fun onFailure(call: Call<MessageData>, t: Throwable) {
                progressView.hide()
            }
        })
    }





    override fun onResume() {
        super.onResume()

        // This runs on every resume. The prefill then replaces whatever the user had typed in the
        // field.
        dashboard()

    }

    private fun validPhone(): Boolean {

        val phone: String = etPhone.getText().toString()
        // The trim drops every character at or below a space, and the rule needs at least 10 of
        // the remaining characters. " 98765 " becomes 5 characters and is rejected. There is no
        // upper limit and no digit check.
        if (phone.trim { it <= ' ' }.isEmpty()) {
            Snackbar.make(requireActivity().findViewById(android.R.id.content), "Please Enter Phone Number", Snackbar.LENGTH_LONG).show()
            return false
        } else if (phone.trim { it <= ' ' }.length < 10) {
            Snackbar.make(requireActivity().findViewById(android.R.id.content), "Please Enter Phone Number", Snackbar.LENGTH_LONG).show()
            return false
        }

        return true
    }


    private fun addNumberWallet() {

        progressView.view()
        // The untrimmed field text is sent, along with the index as a string, for example "2".
        ApiMain.getClient.walletsNumber("Bearer ${helper.auth}",index.toString(),etPhone.text.toString())!!.enqueue(object : Callback<WalletNumberData> {
            override fun onResponse(call: Call<WalletNumberData>, response: Response<WalletNumberData>) {
                progressView.hide()
                // Because && binds tighter than ||, this branch is a 500, or a null body with any
                // status other than 401. A 401 therefore always reaches the unauthorised popup,
                // even with an empty body.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(
                        requireActivity().findViewById(android.R.id.content),
                        getString(R.string.internal_server_msg)
                    )
                } else if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                } else {
                    if (response.body()!!.error == false) {


                        // WalletFrgmt receives page "2" through its arguments.
                        val bundle = Bundle()
                        bundle.putString("page", "2")
                        val frgmt = WalletFrgmt()
                        frgmt.arguments = bundle
                        // This replaces the activity's content_frame. Nothing here dismisses this
                        // dialog fragment.
                        requireActivity().supportFragmentManager.beginTransaction().replace(R.id.content_frame, frgmt)
                            .commit()

                        AppConfig.successSnackBar(
                            requireActivity().findViewById(android.R.id.content),
                            response.body()!!.message!!
                        )

                    } else {
                        AppConfig.errorSnackBar(
                            requireActivity().findViewById(android.R.id.content),
                            response.body()!!.message!!
                        )
                    }
                }
            }

            override fun onFailure(call: Call<WalletNumberData>, t: Throwable) {
                progressView.hide()
                // Unlike the other failure handlers, this one shows a connection message, guarded
                // by isAdded so getString and requireActivity are not called once the fragment is
                // detached.
                if (isAdded) AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), getString(R.string.internet_msg))
            }
        })
    }




    private fun dashboard() {

        progressView.view()
        ApiMain.getClient.dashboard("Bearer ${helper.auth}")!!.enqueue(object : Callback<DashboardData> {
            override fun onResponse(call: Call<DashboardData>, response: Response<DashboardData>) {
                progressView.hide()
                // Same precedence as in addNumberWallet: a 401 goes to the popup whether or not it
                // has a body.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(
                        requireActivity().findViewById(android.R.id.content),
                        getString(R.string.internal_server_msg)
                    )
                } else if (response.code() == 401) {

                    AppConfig.unAuthPopUp(requireActivity())
                } else {
                    if (response.body()!!.error == false) {

                        // If the fragment is hidden or detached by the time the response arrives,
                        // the dashboard result is dropped without updating any field.
                        if (isAttachedToActivity()) {

                            // data!! and result!! throw if the payload lacks either level.
                            val result = response.body()!!.data!!.result

                            if (result!!.googlepayNumber!=null && result.googlepayNumber!!.isNotEmpty()){
                                googleNumber = result.googlepayNumber!!
                            }

                            if (result.phonepayNumber!=null && result.phonepayNumber!!.isNotEmpty()){
                                phonePayNumber = result.phonepayNumber!!
                            }

                            if (result.paytmNumber!=null && result.paytmNumber!!.isNotEmpty()){
                                paytmNumber = result.paytmNumber!!
                            }

                            // This uses the same index mapping as the image choice in
                            // onCreateView. An index whose cached number is still "" clears the
                            // field.
                            when (index) {

                                1 -> {
                                    etPhone.setText(paytmNumber)
                                }
                                2 -> {
                                    etPhone.setText(googleNumber)
                                }
                                else -> {
                                    etPhone.setText(phonePayNumber)
                                }
                            }
                        }

                    } else {
                        AppConfig.errorSnackBar(
                            requireActivity().findViewById(android.R.id.content),
                            response.body()!!.message!!
                        )
                    }
                }
            }

            override fun onFailure(call: Call<DashboardData>, t: Throwable) {
                progressView.hide()
            }
        })
    }




    /**
     * Returns true only while the fragment is visible and still has an activity. dashboard() uses
     * it to decide whether to touch the views.
     */
    fun isAttachedToActivity() = isVisible && activity != null



}
