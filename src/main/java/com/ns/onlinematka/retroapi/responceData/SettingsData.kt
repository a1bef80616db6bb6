/*
 * Gson fills this class from a settings response whose data.result is one flat record of contact
 * details, limits, UPI ids, maintenance state and withdrawal times. The fields come in three
 * kinds: String for text, Int for whole numbers, and Any for keys whose type is left open. For an
 * Any field, Gson picks the Java type from the JSON token: a string becomes a String, every number
 * becomes a Double, an object becomes a LinkedTreeMap and an array becomes an ArrayList. So a 5
 * sent for one of these reads back as 5.0.
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName

class SettingsData {

    @SerializedName("data")
    val data: Data? = null

    @SerializedName("error")
    val error: Boolean? = null

    @SerializedName("message")
    val message: String? = null

    class Data {

        @SerializedName("result")
        val result: Result? = null

        class Result {

            /**
             * Because this field is declared Any, a reader must cast it or call toString(); a
             * numeric value here prints in Double form, such as "12345.0".
             */
            @SerializedName("account_holder_name")
            val accountHolderName: Any? = null

            @SerializedName("account_id")
            val accountId: Int? = null

            @SerializedName("account_number")
            val accountNumber: Any? = null

            @SerializedName("address")
            val address: String? = null

            @SerializedName("app_link")
            val appLink: String? = null

            @SerializedName("created_at")
            val createdAt: String? = null

            @SerializedName("email_1")
            val email1: String? = null

            @SerializedName("email_2")
            val email2: Any? = null

            @SerializedName("facebook")
            val facebook: Any? = null

            @SerializedName("global_betting")
            val globalBetting: String? = null

            @SerializedName("google_plus")
            val googlePlus: Any? = null

            @SerializedName("google_upi_id")
            val googleUpiId: String? = null

            @SerializedName("id")
            val id: Int? = null

            @SerializedName("ifsc_code")
            val ifscCode: Any? = null

            @SerializedName("instagram")
            val instagram: Any? = null

            /**
             * This flag is Int, so a JSON true or false here makes parsing fail. The class itself
             * attaches no meaning to any value.
             */
            @SerializedName("is_maintainence")
            val isMaintainence: Int? = null

            @SerializedName("landline_1")
            val landline1: Any? = null

            @SerializedName("landline_2")
            val landline2: Any? = null

            @SerializedName("latitude")
            val latitude: Any? = null

            @SerializedName("longitude")
            val longitude: Any? = null

            @SerializedName("maintainence_msg")
            val maintainenceMsg: String? = null

            /**
             * The bid limits are String, while the deposit, transfer and withdrawal limits below
             * are Int, so comparing against the two groups needs different handling.
             */
            @SerializedName("max_bid_amount")
            val maxBidAmount: String? = null

            /**
             * The Int limits accept a JSON number or a numeric string; a decimal such as 100.5
             * makes the whole response fail to parse.
             */
            @SerializedName("max_deposit")
            val maxDeposit: Int? = null

            @SerializedName("max_transfer")
            val maxTransfer: Int? = null

            @SerializedName("max_withdrawal")
            val maxWithdrawal: Int? = null

            @SerializedName("min_bid_amount")
            val minBidAmount: String? = null

            @SerializedName("min_deposit")
            val minDeposit: Int? = null

            @SerializedName("min_transfer")
            val minTransfer: Int? = null

            @SerializedName("min_withdrawal")
            val minWithdrawal: Int? = null

            @SerializedName("mobile_number")
            val mobileNumber: String? = null

            @SerializedName("other_upi_id")
            val otherUpiId: String? = null

            @SerializedName("phonepe_upi_id")
            val phonepeUpiId: String? = null

            @SerializedName("share_message")
            val shareMessage: String? = null

            @SerializedName("telegram_number")
            val telegramNumber: String? = null

            @SerializedName("twitter")
            val twitter: Any? = null

            @SerializedName("updated_at")
            val updatedAt: String? = null

            @SerializedName("website")
            val website: String? = null

            @SerializedName("welcome_bonus")
            val welcomeBonus: String? = null

            @SerializedName("whatsapp_number")
            val whatsappNumber: String? = null

            /**
             * The withdrawal times are kept as raw text, and no format is checked here.
             */
            @SerializedName("withdrawal_close_time")
            val withdrawalCloseTime: String? = null

            @SerializedName("withdrawal_open_time")
            val withdrawalOpenTime: String? = null

            @SerializedName("youtube")
            val youtube: Any? = null
        }
    }
}
