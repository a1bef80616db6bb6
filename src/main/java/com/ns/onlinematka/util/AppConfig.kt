/*
 * Holds app-wide constants and helpers in a companion object, so callers use them without an
 * instance. They cover the API base address, bet-type names, shared date formatters, input-length
 * checks, coloured snackbars, a forced-logout dialog and two-decimal number formatting. Screens
 * such as the withdraw history adapter parse server timestamps and format them for display through
 * the single shared formatter instances. unAuthPopUp handles an unauthorised session: its dialog
 * cannot be cancelled, and its OK button deletes the messaging token, wipes PreferenceHelper
 * storage and restarts at Login on a fresh task.
 */
package com.ns.onlinematka.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.messaging.FirebaseMessaging
import com.ns.onlinematka.R
import com.ns.onlinematka.screen.login.Login
import java.io.IOException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

class AppConfig {
    companion object {
        const val MAIN_URL = "https://backend.example/api/"

        const val JODI_DIGIT = "Jodi Digit"
        const val SINGLE_DIGIT = "Single Digit"
        const val SINGLE_PANA = "Single Pana"
        const val DOUBLE_PANA = "Double Pana"
        const val TRIPLE_PANA = "Triple Pana"
        const val FULL_SANGAM = "Full Sangam"
        const val HALF_SANGAM = "Half Sangam"

        /**
         * Every formatter uses Locale.getDefault(), so month names and AM/PM markers follow the
         * device language. SimpleDateFormat is not thread-safe, so these shared instances must be
         * used from one thread at a time.
         */
        @SuppressLint("SimpleDateFormat")
        val mFormatServerTime = SimpleDateFormat("HH:mm", Locale.getDefault())

        /**
         * Matches the 24-hour timestamp layout with seconds; text that does not fit this layout
         * makes parse throw ParseException.
         */
        @SuppressLint("SimpleDateFormat")
        val mFormatServerDateTime =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        /**
         * 12-hour display pattern with an abbreviated month name, so 14:30 prints as 02:30 PM.
         */
        @SuppressLint("SimpleDateFormat")
        val mFormatDateTime =
            SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault())

        @SuppressLint("SimpleDateFormat")
        val mFormatTime =
            SimpleDateFormat("hh:mm a", Locale.getDefault())

        /**
         * MMMM prints the full month name, unlike the abbreviated MMM above.
         */
        @SuppressLint("SimpleDateFormat")
        val mFormatLongDate =
            SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())


        /**
         * True when s is empty after trimming every character at or below the space code, so " \t"
         * gives true.
         */
        fun isStringNull(s: String): Boolean {
            return s.trim { it <= ' ' }.isEmpty()
        }

        /**
         * Checks only length: after trimming, fewer than 10 characters is invalid, so "12345"
         * gives true. Letters and inner spaces are not rejected.
         */
        fun isInvalidPhoneNo(s: String): Boolean {
            return s.trim { it <= ' ' }.length < 10
        }

        /**
         * Fewer than 4 characters after trimming is invalid, so "abc" gives true and "abcd" gives
         * false.
         */
        fun isInvalidPassword(s: String): Boolean {
            return s.trim { it <= ' ' }.length < 4
        }

        /**
         * Only checks that an active network exists (activeNetworkInfo is null when none is), not
         * that it actually reaches the internet.
         */
        fun isInternetConnection(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivityManager.activeNetworkInfo != null
        }

        /**
         * The cast to FrameLayout.LayoutParams requires the snackbar's view to sit in a parent
         * whose layout params are of that type. It is then pinned to the bottom with no margins,
         * on a red background.
         */
        fun errorSnackBar(view: View, toastText: String) {
            val snackBar = Snackbar.make(view, toastText, Snackbar.LENGTH_LONG)
            val snackBarView = snackBar.view
            snackBarView.setBackgroundColor(Color.parseColor("#F44336"))
            val parentParam = snackBarView.layoutParams as FrameLayout.LayoutParams
            parentParam.gravity = Gravity.BOTTOM
            parentParam.setMargins(0, 0, 0, 0)
            snackBarView.layoutParams = parentParam
            snackBar.show()
        }

        /**
         * Same layout steps as errorSnackBar, with a green background instead of red.
         */
        fun successSnackBar(view: View, toastText: String) {
            val snackBar = Snackbar.make(view, toastText, Snackbar.LENGTH_LONG)
            val snackBarView = snackBar.view
            snackBarView.setBackgroundColor(Color.parseColor("#5AA65D"))
            val parentParam = snackBarView.layoutParams as FrameLayout.LayoutParams
            parentParam.gravity = Gravity.BOTTOM
            parentParam.setMargins(0, 0, 0, 0)
            snackBarView.layoutParams = parentParam
            snackBar.show()
        }

        /** The unauthorised dialog on screen, so that a second 401 does not stack another. */
        private var unAuthDialog: AlertDialog? = null

        /**
         * Builds a new dialog on every call, but shows it and stores it only when no earlier
         * dialog is on screen.
         */
        fun unAuthPopUp(context: Context) {

            val helper = PreferenceHelper(context)
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.title_auth)
            builder.setCancelable(false)
            builder.setMessage(R.string.msg_auth)
            builder.setPositiveButton(
                android.R.string.ok
            ) { dialog, _ ->

                try {
                    FirebaseMessaging.getInstance().deleteToken()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // Removes every stored value, including token and isLogin, before Login opens, so
                // it starts signed out.
                helper.clearAllPrefs()
                // CLEAR_TASK with NEW_TASK ends the current back stack, so Back cannot return to
                // screens of the ended session. NEW_TASK also allows starting from a non-activity
                // context.
                context.startActivity(
                    Intent(context, Login::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                dialog.dismiss()
            }


            // isShowing != true holds both when no dialog exists yet (null) and when the last one
            // was dismissed.
            if (unAuthDialog?.isShowing != true)
                unAuthDialog = builder.create().apply { show() }

        }

        fun decimalFormat(s: String): String {

            val df = DecimalFormat("0.00")
            return df.format(s.toDouble())

        }


    }
}
