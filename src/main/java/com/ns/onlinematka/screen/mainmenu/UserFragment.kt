/*
 * Shows and edits the signed-in user's profile. On creation the fields are filled from values
 * cached in PreferenceHelper, then a dashboard request refreshes both the cache and the fields;
 * swipe-to-refresh repeats that request. The update button posts username, email and a profile_pic
 * part as multipart data, and on success reports the new name to the host activity through
 * UserNameChangeInterface. Both requests share the bearer token from helper.auth and the single
 * ProgressView, and both need onCreateView to have run first, since they use its lateinit views.
 */
package com.ns.onlinematka.screen.mainmenu

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.textfield.TextInputEditText
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.DashboardData
import com.ns.onlinematka.retroapi.responceData.MessageData
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.interfaces.UserNameChangeInterface
import com.ns.onlinematka.util.views.ProgressView

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserFragment : Fragment() {
    lateinit var progressView: ProgressView
    lateinit var helper: PreferenceHelper
    private lateinit var txtPhone: TextView
    private lateinit var edtUsername: TextInputEditText
    private lateinit var edtEmail: TextInputEditText
    private lateinit var btnUpdate: AppCompatButton
    private lateinit var image: ImageView
    /**
     * Read only by update; while null, update sends an empty placeholder part instead of a file.
     */
    private var profilePic: File? = null
    private lateinit var swipeContainer: SwipeRefreshLayout
    /**
     * Set by casting the host activity, so the activity must implement UserNameChangeInterface or
     * the cast throws ClassCastException.
     */
    private lateinit var userNameInterface: UserNameChangeInterface

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_user, container, false)
        progressView = ProgressView(requireActivity())
        helper = PreferenceHelper(requireActivity())
        edtUsername = view.findViewById(R.id.et_username)
        edtEmail = view.findViewById(R.id.et_email)
        txtPhone = view.findViewById(R.id.txt_phone)
        btnUpdate = view.findViewById(R.id.btn_update)

        image = view.findViewById(R.id.image)
        // Runs only when the fragment is attached to an activity.
        activity?.let { instantiateNavigationInterface(it) }
        swipeContainer = view.findViewById(R.id.swipeContainer)
        swipeContainer.setOnRefreshListener {
            if (AppConfig.isInternetConnection(requireActivity()))
                dashboard()
            else
                AppConfig.errorSnackBar(
                        requireActivity().findViewById(android.R.id.content),
                        getString(R.string.internet_msg)
                )
        }

        // Cached values are shown at once, so the form is filled before the dashboard reply
        // arrives and overwrites them.
        edtUsername.setText(helper.name.toString())
        edtEmail.setText(helper.email.toString())
        txtPhone.setText(helper.phone.toString())
        btnUpdate.setOnClickListener {
            if (AppConfig.isInternetConnection(requireActivity()))
                update()
            else
                AppConfig.errorSnackBar(
                        requireActivity().findViewById(android.R.id.content),
                        getString(R.string.internet_msg)
                )
        }
        // The first load uses the same connectivity check as the refresh and update paths, showing
        // a snackbar instead of calling when offline.
        if (AppConfig.isInternetConnection(requireActivity()))
            dashboard()
        else
            AppConfig.errorSnackBar(
                    requireActivity().findViewById(android.R.id.content),
                    getString(R.string.internet_msg)
            )
        // The view must be focusable and focused to receive the key events handled by the listener
        // below.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Back key returns to the home screen
        view.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                // Only the release of the back key is consumed by returning true; the press and
                // every other key return false so they pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Replaces this fragment in content_frame without adding to the back stack.
                    requireActivity().supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.content_frame, HomeFrgmt()).commit()
                    true
                } else false
            } else false
        }


        return view
    }

    private fun instantiateNavigationInterface(context: FragmentActivity) {
        userNameInterface = context as UserNameChangeInterface

    }

    /**
     * Shows the progress view, builds the multipart parts from the current field text and posts
     * them with the bearer token; the reply is handled on the callback.
     */
    private fun update() {

        progressView.view()
        val body: MultipartBody.Part = if (profilePic != null) {
            val requestFile = RequestBody.create(MediaType.parse("image/*"), profilePic!!)
            MultipartBody.Part.createFormData("profile_pic", profilePic!!.name, requestFile)
        } else {
            MultipartBody.Part.createFormData(
                    "profile_pic",
                    "",
                    RequestBody.create(MediaType.parse("text/plain"), "")
            )
        }
        val username = RequestBody.create(
                MediaType.parse("text/plain"),
                edtUsername.text.toString()
        )

        val email = RequestBody.create(
                MediaType.parse("text/plain"), edtEmail.text.toString()
        )

        val call: Call<MessageData> = ApiMain.getClient
                .updateProfile("Bearer ${helper.auth}", username, email, body)
        call.enqueue(object : Callback<MessageData> {
            override fun onResponse(
                    call: Call<MessageData>,
                    response: Response<MessageData>
            ) {
                // Hidden before any check, so every return path below leaves the progress view
                // closed.
                progressView.hide()
                // A failed reply after leaving the screen has no activity to show it on.
                if (!isAdded && response.body()?.error != false) return
                // A 500, or any code but 401 without a body, returns before the body is read, since
                // Retrofit gives a null body for error responses.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(
                            requireActivity().findViewById(android.R.id.content),
                            "Internal Server error, Please try after some time"
                    )
                    return
                }
                // A 401 opens the unauthorised popup whether or not a body came back.
                if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                } else {
                    // Only error == false counts as success; a body with error true or null shows
                    // its message as an error.
                    if (response.body()!!.error == false) {
                        // The host gets the text typed in the field, not a value echoed by the
                        // server.
                        userNameInterface.changeUserName(edtUsername.text.toString())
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

            // A network failure only closes the progress view; no message is shown.
            override fun onFailure(call: Call<MessageData>, t: Throwable) {

                progressView.hide()
            }
        })
    }

    /**
     * Fetches the user's dashboard record, copies its fields into PreferenceHelper and refreshes
     * the three form fields from it.
     */
    private fun dashboard() {
        progressView.view()
        val call: Call<DashboardData>? = ApiMain.getClient
                .dashboard("Bearer ${helper.auth}")
        // The callback types are nullable, so response.body() below is read as DashboardData? and
        // unwrapped with !!.
        call!!.enqueue(object : Callback<DashboardData?> {
            override fun onFailure(call: Call<DashboardData?>, t: Throwable) {
                // Only the progress view is hidden here; the swipe spinner is left unchanged.
                progressView.hide()
            }

            override fun onResponse(
                    call: Call<DashboardData?>,
                    response: Response<DashboardData?>
            ) {
                progressView.hide()
                // Cleared on every response, so both the initial load and a swipe refresh end the
                // spinner here.
                swipeContainer.isRefreshing = false
                // With the fragment detached, only a body with error == false continues; a null
                // body or error true or null returns.
                if (!isAdded && response.body()?.error != false) return
                // Read as 500, or a null body with any code but 401; for example 404 with no body
                // shows the server error, while 401 with no body goes on to the popup.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(
                            requireActivity().findViewById(android.R.id.content),
                            "Internal Server error, Please try after some time"
                    )
                    return
                }
                if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                } else {
                    if (response.body()!!.error == false) {
                        // Stored so the next onCreateView starts from these values; helper.name
                        // takes result.name, while the username field below takes result.username.
                        helper.name = response.body()!!.data!!.result!!.name
                        helper.profilePic = response.body()!!.data!!.result!!.profilePicture
                        helper.phone = response.body()!!.data!!.result!!.phoneNumber
                        helper.email = response.body()!!.data!!.result!!.email
                        helper.balance = response.body()!!.data!!.result!!.availableBalance
                        helper.isTransfer = response.body()!!.data!!.result!!.transfer
                        helper.isBetting = response.body()!!.data!!.result!!.betting
                        helper.isNotifyStatus =
                                response.body()!!.data!!.result!!.notiStatus
                        edtUsername.setText(response.body()!!.data!!.result!!.username)
                        edtEmail.setText(response.body()!!.data!!.result!!.email)
                        // Each form field is overwritten with the server value, replacing any
                        // unsaved text the user typed.
                        txtPhone.text = response.body()!!.data!!.result!!.phoneNumber
                    } else {
                        AppConfig.errorSnackBar(
                                requireActivity().findViewById(android.R.id.content),
                                response.body()!!.message!!
                        )
                    }
                }
            }
        })
    }
}
