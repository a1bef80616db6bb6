/*
 * Gson maps a response whose data.result is a list of user records, each with account, bank,
 * payment-number, device and status fields. It shares the data/error/message envelope with the
 * other response classes, but the field types differ from LoginData's: address, area, district,
 * email, flat number, pin code, state and deleted_at are Any rather than String. Every field
 * defaults to null, so keys missing from the JSON stay null.
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName

class UserResponce {

    @SerializedName("data")
    val data: Data? = null

    @SerializedName("error")
    val error: Boolean? = null

    @SerializedName("message")
    val message: String? = null

    class Data {

        /**
         * This is null when the key is missing, and an empty list for an empty array; a lookup
         * such as first() would throw on the empty list.
         */
        @SerializedName("result")
        val result: List<ResultItem>? = null

        class ResultItem {

            @SerializedName("account_holder_name")
            val accountHolderName: String? = null

            @SerializedName("account_number")
            val accountNumber: String? = null

            /**
             * Any fields receive whatever JSON type is sent: a string stays a String, a number
             * becomes a Double (so 110001 reads as 110001.0), and an object becomes a map.
             */
            @SerializedName("address_lane1")
            val addressLane1: Any? = null

            @SerializedName("address_lane2")
            val addressLane2: Any? = null

            @SerializedName("area")
            val area: Any? = null

            /**
             * The balance is a String, so a numeric balance arrives as its literal text and must
             * be converted before any arithmetic.
             */
            @SerializedName("available_balance")
            val availableBalance: String? = null

            @SerializedName("bank_name")
            val bankName: String? = null

            @SerializedName("betting")
            val betting: String? = null

            @SerializedName("branch_address")
            val branchAddress: String? = null

            @SerializedName("created_at")
            val createdAt: String? = null

            @SerializedName("deleted_at")
            val deletedAt: Any? = null

            /**
             * The device id and token arrive as text and are not validated here.
             */
            @SerializedName("device_id")
            val deviceId: String? = null

            @SerializedName("device_token")
            val deviceToken: String? = null

            @SerializedName("district_name")
            val districtName: Any? = null

            @SerializedName("email")
            val email: Any? = null

            @SerializedName("email_verified_at")
            val emailVerifiedAt: Any? = null

            @SerializedName("flat_number")
            val flatNumber: Any? = null

            @SerializedName("googlepay_number")
            val googlepayNumber: String? = null

            /**
             * This is the one Int field; a non-integer value makes the whole response fail to
             * parse.
             */
            @SerializedName("id")
            val id: Int? = null

            @SerializedName("ifsc_code")
            val ifscCode: String? = null

            @SerializedName("name")
            val name: String? = null

            /**
             * Both password fields are typed String and kept exactly as received; nothing in this
             * class transforms them.
             */
            @SerializedName("password")
            val password: String? = null

            @SerializedName("password_string")
            val passwordString: String? = null

            @SerializedName("paytm_number")
            val paytmNumber: String? = null

            @SerializedName("phone_number")
            val phoneNumber: String? = null

            @SerializedName("phonepay_number")
            val phonepayNumber: String? = null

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
