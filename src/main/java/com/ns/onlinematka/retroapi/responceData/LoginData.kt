/*
 * Gson fills this class from a response whose top level carries error and message, and whose
 * data.userDetails holds one user record with account, address, payment-number and status fields.
 * Every field is nullable and defaults to null, so a key the JSON omits stays null and callers
 * must check each one. Every user field except id is declared String, so Gson stores a JSON number
 * there as its literal text; for example, 1500.50 becomes "1500.50".
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName

class LoginData {

    @SerializedName("data")
    val data: Data? = null

    @SerializedName("error")
    val error: Boolean? = null

    @SerializedName("message")
    val message: String? = null

    class Data {

        @SerializedName("userDetails")
        val userDetails: UserDetails? = null

        /**
         * UserDetails has no inner modifier, so it holds no reference to an outer instance, and
         * Gson can create it on its own.
         */
        class UserDetails {

            @SerializedName("account_holder_name")
            val accountHolderName: String? = null

            @SerializedName("account_number")
            val accountNumber: String? = null

            @SerializedName("address_lane1")
            val addressLane1: String? = null

            @SerializedName("address_lane2")
            val addressLane2: String? = null

            @SerializedName("area")
            val area: String? = null

            /**
             * The balance is text, not a number, so any arithmetic first needs a conversion, which
             * fails on an empty or non-numeric value.
             */
            @SerializedName("available_balance")
            val availableBalance: String? = null

            @SerializedName("bank_name")
            val bankName: String? = null

            @SerializedName("betting")
            val betting: String? = null

            @SerializedName("branch_address")
            val branchAddress: String? = null

            @SerializedName("district_name")
            val districtName: String? = null

            @SerializedName("email")
            val email: String? = null

            @SerializedName("email_verified_at")
            val emailVerifiedAt: String? = null

            @SerializedName("flat_number")
            val flatNumber: String? = null

            @SerializedName("googlepay_number")
            val googlepayNumber: String? = null

            /**
             * id is the only Int field; a value such as 3.5 or "abc" makes deserialization of the
             * whole response fail.
             */
            @SerializedName("id")
            val id: Int? = null

            @SerializedName("ifsc_code")
            val ifscCode: String? = null

            @SerializedName("login_msg")
            val loginMsg: String? = null

            @SerializedName("name")
            val name: String? = null

            @SerializedName("noti_status")
            val notiStatus: String? = null

            @SerializedName("paytm_number")
            val paytmNumber: String? = null

            @SerializedName("phone_number")
            val phoneNumber: String? = null

            @SerializedName("phonepay_number")
            val phonepayNumber: String? = null

            @SerializedName("pin_code")
            val pinCode: String? = null

            @SerializedName("profile_picture")
            val profilePicture: String? = null

            @SerializedName("role")
            val role: String? = null

            @SerializedName("security_pin")
            val securityPin: String? = null

            @SerializedName("state")
            val state: String? = null

            @SerializedName("status")
            val status: String? = null

            /**
             * The token is kept exactly as received; this class has no methods and never reads or
             * changes it.
             */
            @SerializedName("token")
            val token: String? = null

            @SerializedName("transfer")
            val transfer: String? = null

            @SerializedName("username")
            val username: String? = null
        }
    }
}
