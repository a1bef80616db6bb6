/*
 * Gson model for a single-user response: besides the shared error flag and message, data.result
 * carries one flat record of account, contact, balance and device fields rather than a paged list.
 * Gson parses the response into these classes in one pass, and they hold no logic. Every property
 * starts as null, so a key the server leaves out simply stays null. Many fields are typed Any?, so
 * their runtime class depends on which JSON token arrives.
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName

class WalletNumberData {
    @SerializedName("data")
    val data: Data? = null

    @SerializedName("error")
    val error: Boolean? = null

    @SerializedName("message")
    val message: String? = null

    /**
     * Here result is a single object with no page counters, unlike the history and withdrawal
     * models.
     */
    class Data {
        @SerializedName("result")
        val result: Result? = null

        class Result {
            /**
             * An Any? field like this receives a String for JSON text, a Double for any number and
             * a map for an object. A numeric account number 12345 therefore gives "12345.0" from
             * toString().
             */
            @SerializedName("account_holder_name")
            val accountHolderName: Any? = null

            @SerializedName("account_number")
            val accountNumber: Any? = null

            @SerializedName("address_lane1")
            val addressLane1: Any? = null

            @SerializedName("address_lane2")
            val addressLane2: Any? = null

            @SerializedName("area")
            val area: Any? = null

            /**
             * Balance is a String, not a number. A JSON number such as 250 is still accepted and
             * stored as "250", so arithmetic needs an explicit parse.
             */
            @SerializedName("available_balance")
            val availableBalance: String? = null

            @SerializedName("bank_name")
            val bankName: Any? = null

            @SerializedName("betting")
            val betting: String? = null

            @SerializedName("branch_address")
            val branchAddress: Any? = null

            @SerializedName("created_at")
            val createdAt: String? = null

            @SerializedName("deleted_at")
            val deletedAt: Any? = null

            @SerializedName("device_id")
            val deviceId: String? = null

            @SerializedName("device_token")
            val deviceToken: String? = null

            @SerializedName("district_name")
            val districtName: Any? = null

            @SerializedName("email")
            val email: String? = null

            @SerializedName("email_verified_at")
            val emailVerifiedAt: Any? = null

            @SerializedName("flat_number")
            val flatNumber: Any? = null

            @SerializedName("googlepay_number")
            val googlepayNumber: Any? = null

            /**
             * Int? uses Gson's integer mapping, which takes a whole number or a numeric string. A
             * value like 3.5 is rejected with an exception that aborts the whole parse.
             */
            @SerializedName("id")
            val id: Int? = null

            @SerializedName("ifsc_code")
            val ifscCode: Any? = null

            @SerializedName("name")
            val name: String? = null

            @SerializedName("password")
            val password: String? = null

            @SerializedName("paytm_number")
            val paytmNumber: String? = null

            @SerializedName("phone_number")
            val phoneNumber: String? = null

            @SerializedName("phonepay_number")
            val phonepayNumber: Any? = null

            @SerializedName("pin_code")
            val pinCode: Any? = null

            @SerializedName("profile_picture")
            val profilePicture: String? = null

            @SerializedName("role")
            val role: String? = null

            @SerializedName("security_pin")
            val securityPin: String? = null

            @SerializedName("state")
            val state: Any? = null

            @SerializedName("status")
            val status: String? = null

            @SerializedName("transfer")
            val transfer: String? = null

            @SerializedName("updated_at")
            val updatedAt: String? = null

            @SerializedName("username")
            val username: String? = null
        }
    }
}
