package com.ns.onlinematka.screen.wallet

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputEditText
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.MessageData
import com.ns.onlinematka.retroapi.responceData.SettingsData
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.interfaces.ToolbarTitleInterface
import com.ns.onlinematka.util.views.ProgressView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddFundFrgmt : Fragment() {

    private lateinit var etPoints: TextInputEditText
    private lateinit var imgGpay: ImageView
    private lateinit var imgPaytm: ImageView
    private lateinit var imgPhonepe: ImageView
    private lateinit var btn500: AppCompatButton
    private lateinit var btn1000: AppCompatButton
    private lateinit var btn2000: AppCompatButton
    private lateinit var btn5000: AppCompatButton
    private lateinit var btn10000: AppCompatButton
    private lateinit var btnAddFunds: AppCompatButton
    /**
     * -1 means no option has been picked, which sends upiMethod to its chooser branch; the gpay,
     * paytm and phonepe image clicks set 1, 2 and 3 in that order.
     */
    var paymentMethod = -1

    /**
     * Set by casting the host activity in instantiateNavigationInterface, so the host must
     * implement ToolbarTitleInterface or the cast throws ClassCastException; it is used at the end
     * of onCreateView.
     */
    private lateinit var  toolbarTitleInterface: ToolbarTitleInterface
    lateinit var progressView: ProgressView
    lateinit var helper: PreferenceHelper
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_add_fund, container, false)

        // Shown at the start of each network call and hidden first thing in every response and
        // failure callback.
        progressView = ProgressView(requireActivity())
        helper = PreferenceHelper(requireActivity())
        activity?.let { instantiateNavigationInterface(it) }

        etPoints = view.findViewById(R.id.et_points)
        imgGpay = view.findViewById(R.id.img_gpay)
        imgPaytm = view.findViewById(R.id.img_paytm)
        imgPhonepe = view.findViewById(R.id.img_phonepe)
        btn500 = view.findViewById(R.id.btn_500)
        btn1000 = view.findViewById(R.id.btn_1000)
        btn2000 = view.findViewById(R.id.btn_2000)
        btn5000 = view.findViewById(R.id.btn_5000)
        btn10000 = view.findViewById(R.id.btn_10000)
        btnAddFunds = view.findViewById(R.id.btn_add_fund)

        // Each option highlights itself with the accent background and resets the other two, so
        // one at most is highlighted and the last click decides paymentMethod.
        imgGpay.setOnClickListener{
            paymentMethod = 1
            imgGpay.setBackgroundResource(R.drawable.bg_round_accent)
            imgPaytm.setBackgroundResource(R.drawable.bg_round)
            imgPhonepe.setBackgroundResource(R.drawable.bg_round)
        }

        imgPaytm.setOnClickListener{
            paymentMethod = 2
            imgGpay.setBackgroundResource(R.drawable.bg_round)
            imgPaytm.setBackgroundResource(R.drawable.bg_round_accent)
            imgPhonepe.setBackgroundResource(R.drawable.bg_round)
        }

        imgPhonepe.setOnClickListener{
            paymentMethod = 3
            imgGpay.setBackgroundResource(R.drawable.bg_round)
            imgPaytm.setBackgroundResource(R.drawable.bg_round)
            imgPhonepe.setBackgroundResource(R.drawable.bg_round_accent)
        }

        // Presets overwrite whatever was typed; validPoints and getSettings then parse the text as
        // an integer, so these string resources must hold plain digits.
        btn500.setOnClickListener{
            etPoints.setText(getString(R.string._500))
        }
        btn1000.setOnClickListener{
            etPoints.setText(getString(R.string._1000))
        }
        btn2000.setOnClickListener{
            etPoints.setText(getString(R.string._2000))
        }
        btn5000.setOnClickListener{
            etPoints.setText(getString(R.string._5000))
        }
        btn10000.setOnClickListener{
            etPoints.setText(getString(R.string._10000))
        }

        // Steps run in order: local validation, then the connectivity check, then getSettings; no
        // payment app is opened until the server limits have been checked in getSettings.
        btnAddFunds.setOnClickListener {
            if (!validPoints()) return@setOnClickListener

            if(AppConfig.isInternetConnection(requireActivity())){
                getSettings()
            }else{
                val view = requireActivity().findViewById<View>(android.R.id.content)
                val msg = getString(R.string.internet_msg)
                AppConfig.errorSnackBar(view,msg)
            }

        }


        toolbarTitleInterface.changeTitle("Add Point")

        // The root view must be focusable and hold focus to receive key events at all; without
        // this the back key would reach the activity's default handling instead.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Only the ACTION_UP of the back key is handled and consumed by returning true, which
        // swaps WalletFrgmt into content_frame; the matching ACTION_DOWN and all other keys return
        // false.
        view.setOnKeyListener{ _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                requireActivity()
                        .supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.content_frame, WalletFrgmt())
                        .commit()
                true
            }else
                false
        }
        return view
    }


    private fun instantiateNavigationInterface(context: FragmentActivity){
        toolbarTitleInterface = context as ToolbarTitleInterface
    }


    /**
     * Rejects blank text, zero, and anything that does not parse as an Int: "abc" and
     * "99999999999" both give null from toIntOrNull, which becomes 0 and fails, while " 250 "
     * trims to 250 and passes.
     */
    private fun validPoints(): Boolean{
        if(etPoints.text.toString().trim().isEmpty() ||
                (etPoints.text.toString().trim().toIntOrNull() ?: 0) == 0){
            val view = requireActivity().findViewById<View>(android.R.id.content)
            val msg = "Please Enter Valid Point"
            AppConfig.errorSnackBar(view,msg)
            return false
        }
        return true
    }

    private var GOOGLE_PAY_PACKAGE_NAME = "com.google.android.apps.nbu.paisa.user"
    private var PHONE_PE_PACKAGE_NAME = "com.phonepe.app"
    private var PAYTM_PACKAGE_NAME = "net.one97.paytm"
    /**
     * Each launch in upiMethod uses its own code, but onActivityResult never reads requestCode, so
     * all four replies are handled alike.
     */
    private var GOOGLE_PAY_REQUEST_CODE = 3
    private var PHONE_PE_REQUEST_CODE = 6
    private var PAYTM_REQUEST_CODE = 9
    private var PAYMENT_REQUEST_CODE = 12



    /**
     * A reply counts only when resultCode is RESULT_OK and the "response" extra is present; both
     * other paths show the same payment-failed snackbar and post nothing to the server.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            val resp = data?.getStringExtra("response")
            if (resp != null) {
                Log.d("UPI", "onActivityResult: $resp")
                upiData(resp)
            } else {
                val view = requireActivity().findViewById<View>(android.R.id.content)
                val msg = "Payment Failed , Please try again"
                AppConfig.errorSnackBar(view,msg)
            }

        } else {
            val view = requireActivity().findViewById<View>(android.R.id.content)
            val msg = "Payment Failed , Please try again"
            AppConfig.errorSnackBar(view,msg)

        }
    }

    /**
     * Parses a reply of the form key=value&key=value. For "txnId=AB12&Status=SUCCESS" the loop
     * sets approvalRefNo to "AB12" and status to "SUCCESS", and addFund("AB12") follows.
     */
    private fun upiData(resp: String) {

        var approvalRefNo= ""
        var status = ""


        if (resp.isNotEmpty()) {
            val response = resp.split("&")
            for (i in response.indices) {
                Log.e("tag", response[i])
                // Keys are compared ignoring case, so "Status" and "STATUS" both match; if a key
                // repeats, the later pair overwrites the earlier value.
                val equalStr = response[i].split("=")
                if (equalStr[0].equals("Status", true)) {
                    status = equalStr[1]
                } else if (equalStr[0].equals("txnId", true)) {
                     approvalRefNo = equalStr[1]
                }
            }

            // Only a success status, in any letter case, reaches addFund; any other status ends
            // here with no message to the user.
            if (status .equals("success",true))
                addFund(approvalRefNo)

        }
    }

    private fun addFund(approvalRefNo:String) {
        progressView.view()
        // The amount sent is read from etPoints at this moment, not taken from the UPI reply, so
        // it relies on the field still holding the amount that was paid.
        val call = ApiMain.getClient.addFund("Bearer ${helper.auth}",approvalRefNo,0,etPoints.text.toString())
        call!!.enqueue(object : Callback<MessageData> {
            override fun onResponse(
                    call: Call<MessageData>,
                    response: Response<MessageData>
            ) {
                progressView.hide()
                // A failed reply after leaving the screen has no activity to show it on.
                if (!isAdded && response.body()?.error != false) return
                // Branch order: a 500, or a missing body with any code but 401, shows the server
                // error message; a 401 opens the unauthorized popup; only then is the body's error
                // flag read. For example, a 404 with no body lands in the first branch.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    val view = requireActivity().findViewById<View>(android.R.id.content)
                    val msg = getString(R.string.internal_server_msg)
                    AppConfig.errorSnackBar(view,msg)
                }else if(response.code() == 401){
                    AppConfig.unAuthPopUp(requireActivity())
                }
                else {
                    if (response.body()!!.error == false) {
                        // Clearing the field after a recorded deposit means the next add must
                        // start from a fresh amount.
                        etPoints.setText("")
                        val view = requireActivity().findViewById<View>(android.R.id.content)
                        val msg = response.body()!!.message!!
                        AppConfig.successSnackBar(view,msg)

                    } else {
                        val view = requireActivity().findViewById<View>(android.R.id.content)
                        val msg = response.body()!!.message!!
                        AppConfig.errorSnackBar(view,msg)
                    }
                }
            }

            override fun onFailure(call: Call<MessageData>, t: Throwable) {
                progressView.hide()
                // The payment went through, so the user is told that it was not recorded.
                if (isAdded) AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), getString(R.string.internet_msg))
            }
        })

    }

    /**
     * Fetches the deposit limits and payee UPI ids with the stored auth token; its success path is
     * the only caller of upiMethod.
     */
    private fun getSettings() {
        progressView.view()
        val call = ApiMain.getClient.settings("Bearer ${helper.auth}")
        call!!.enqueue(object : Callback<SettingsData> {
            override fun onResponse(
                    call: Call<SettingsData>,
                    response: Response<SettingsData>
            ) {
                progressView.hide()
                if (!isAdded && response.body()?.error != false) return
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    val view = requireActivity().findViewById<View>(android.R.id.content)
                    val msg = getString(R.string.internal_server_msg)
                    AppConfig.errorSnackBar(view,msg)
                }else if(response.code() == 401){
                    AppConfig.unAuthPopUp(requireActivity())
                }
                else {
                    if (response.body()!!.error == false) {

                        // Checks the minimum first, then the maximum, both inclusive. With
                        // minDeposit 500 and maxDeposit 10000, an entry of 300 gets the minimum
                        // message, 12000 gets the maximum message, and 5000 goes on to upiMethod.
                        if(etPoints.text.toString().toInt()>=response.body()!!.data!!.result!!.minDeposit!!){
                            if(etPoints.text.toString().toInt()<= response.body()!!.data!!.result!!.maxDeposit!!){
                                upiMethod(response)
                            }else{
                                val view = requireActivity().findViewById<View>(android.R.id.content)
                                val msg = "Maximum amount should be ${response.body()!!.data!!.result!!.maxDeposit!!}"
                                AppConfig.errorSnackBar(view,msg)
                            }

                        }else{
                            val view = requireActivity().findViewById<View>(android.R.id.content)
                            val msg = "Minimum amount should be ${response.body()!!.data!!.result!!.minDeposit!!} or more"
                            AppConfig.errorSnackBar(view,msg)
                        }

                    } else {
                        val view = requireActivity().findViewById<View>(android.R.id.content)
                        val msg = response.body()!!.message!!
                        AppConfig.errorSnackBar(view,msg)
                    }
                }
            }

            // A transport failure here only hides the progress view; no message is shown and no
            // payment app is launched.
            override fun onFailure(call: Call<SettingsData>, t: Throwable) {
                progressView.hide()
            }
        })

    }

    private fun upiMethod(response: Response<SettingsData>) {
        if(paymentMethod == 1){
            try {
                val uri = Uri.parse("upi://pay").buildUpon()
                        .appendQueryParameter(
                                "pa",
                                response.body()!!.data!!.result!!.googleUpiId!!
                        )
                        .appendQueryParameter("pn", R.string.app_name.toString())
                        .appendQueryParameter("tn", "Add fund to App")
                        .appendQueryParameter("am", etPoints.text.toString())
                        .appendQueryParameter("cu", "INR")
                        .build()

                val upiPayIntent = Intent(Intent.ACTION_VIEW)
                upiPayIntent.data = uri
                // Binding the intent to one package means it fails with ActivityNotFoundException
                // when that package is absent, which the catch turns into a snackbar.
                upiPayIntent.setPackage(GOOGLE_PAY_PACKAGE_NAME)
                startActivityForResult(upiPayIntent, GOOGLE_PAY_REQUEST_CODE)
            } catch (e: ActivityNotFoundException) {
                val view = requireActivity().findViewById<View>(android.R.id.content)
                AppConfig.errorSnackBar(view,"Google Pay not installed on you device")
            }
        }
        else if(paymentMethod == 2){
            try {
                // Option 2 pays to otherUpiId and targets PAYTM_PACKAGE_NAME; the other query
                // parameters match option 1.
                val uri = Uri.parse("upi://pay").buildUpon()
                        .appendQueryParameter(
                                "pa",
                                response.body()!!.data!!.result!!.otherUpiId!!
                        )
                        .appendQueryParameter("pn", R.string.app_name.toString())
                        .appendQueryParameter("tn", "Add fund to App")
                        .appendQueryParameter("am", etPoints.text.toString())
                        .appendQueryParameter("cu", "INR")
                        .build()

                val upiPayIntent = Intent(Intent.ACTION_VIEW)
                upiPayIntent.data = uri
                upiPayIntent.setPackage(PAYTM_PACKAGE_NAME)
                startActivityForResult(upiPayIntent, PAYTM_REQUEST_CODE)
            } catch (e: ActivityNotFoundException) {
                val view = requireActivity().findViewById<View>(android.R.id.content)
                AppConfig.errorSnackBar(view,"PAYTM not installed on you device")
            }
        }
        else if(paymentMethod == 3){
            try {
                // Option 3 pays to phonepeUpiId and, unlike options 1 and 2, also adds a fixed
                // "tr" parameter.
                val uri = Uri.parse("upi://pay").buildUpon()
                        .appendQueryParameter(
                                "pa",
                                response.body()!!.data!!.result!!.phonepeUpiId!!
                        )
                        .appendQueryParameter("pn", R.string.app_name.toString())
                        .appendQueryParameter("tn", "Add fund to App")
                        .appendQueryParameter("am", etPoints.text.toString())
                        .appendQueryParameter("tr", "261433")
                        .appendQueryParameter("cu", "INR")
                        .build()

                val upiPayIntent = Intent(Intent.ACTION_VIEW)
                upiPayIntent.data = uri
                upiPayIntent.setPackage(PHONE_PE_PACKAGE_NAME)
                startActivityForResult(upiPayIntent, PHONE_PE_REQUEST_CODE)
            } catch (e: ActivityNotFoundException) {
                val view = requireActivity().findViewById<View>(android.R.id.content)
                AppConfig.errorSnackBar(view,"Phone pe not installed on you device")
            }
        } else {
            try {
                val uri = Uri.parse("upi://pay").buildUpon()
                        .appendQueryParameter(
                                "pa",
                                response.body()!!.data!!.result!!.googleUpiId!!
                        )
                        .appendQueryParameter("pn", R.string.app_name.toString())
                        .appendQueryParameter("tn", "Add Points to App")
                        .appendQueryParameter("tr", "261433")
                        .appendQueryParameter("am", etPoints.text.toString())

                        .appendQueryParameter("cu", "INR")
                        .build()

                val upiPayIntent = Intent(Intent.ACTION_VIEW)
                upiPayIntent.data = uri
                // will always show a dialog to user to choose an app
                val chooser = Intent.createChooser(upiPayIntent, "Pay with")
                // The chooser is launched for a result, so whichever app the user picks still
                // replies through onActivityResult and upiData.
                startActivityForResult(chooser, PAYMENT_REQUEST_CODE)
            } catch (e: ActivityNotFoundException) {
                val view = requireActivity().findViewById<View>(android.R.id.content)
                AppConfig.errorSnackBar(view,"Google Pay not installed on you device")
            }

        }

    }


}
