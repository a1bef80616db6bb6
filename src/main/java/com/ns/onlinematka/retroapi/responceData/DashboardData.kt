/*
 * Maps the dashboard response for the logged-in user inside the data/error/message envelope used
 * by the other responses. It holds profile, contact and bank fields, wallet payment numbers,
 * balance and the withdrawal window. Fields typed Any? take whatever JSON value arrives, which
 * Gson turns into a String, Double, List or Map, so they need a type check before use. Missing
 * keys stay null.
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName

class DashboardData{
	@SerializedName("data")
	val data: Data? = null

	@SerializedName("error")
	val error: Boolean? = null

	@SerializedName("message")
	val message: String? = null
	class Data{

		@SerializedName("result")
		val result: Result? = null

		class Result{

			@SerializedName("district_name")
			val districtName: Any? = null

			/**
			 * accountNumber is a String while the other bank fields are Any?, so only it can be
			 * read directly as text.
			 */
			@SerializedName("account_number")
			val accountNumber: String? = null

			@SerializedName("address_lane2")
			val addressLane2: Any? = null

			@SerializedName("bank_name")
			val bankName: Any? = null

			@SerializedName("phone_number")
			val phoneNumber: String? = null

			@SerializedName("withdraw")
			val withdraw: String? = null

			@SerializedName("security_pin")
			val securityPin: String? = null

			@SerializedName("profile_picture")
			val profilePicture: String? = null

			/**
			 * The withdrawal open and close times arrive as plain strings; nothing here parses
			 * them.
			 */
			@SerializedName("withdrawal_open_time")
			val withdrawalOpenTime: String? = null

			@SerializedName("username")
			val username: String? = null

			@SerializedName("pin_code")
			val pinCode: Any? = null

			@SerializedName("betting")
			val betting: String? = null

			@SerializedName("status")
			val status: String? = null

			@SerializedName("ifsc_code")
			val ifscCode: Any? = null

			@SerializedName("area")
			val area: Any? = null

			@SerializedName("id")
			val id: Int? = null

			@SerializedName("withdrawal_close_time")
			val withdrawalCloseTime: String? = null

			@SerializedName("role")
			val role: String? = null

			@SerializedName("noti_status")
			val notiStatus: String? = null

			@SerializedName("googlepay_number")
			val googlepayNumber: String? = null

			@SerializedName("branch_address")
			val branchAddress: Any? = null

			@SerializedName("email_verified_at")
			val emailVerifiedAt: Any? = null

			@SerializedName("flat_number")
			val flatNumber: Any? = null

			@SerializedName("account_holder_name")
			val accountHolderName: Any? = null

			@SerializedName("name")
			val name: String? = null

			/**
			 * The balance is a String, so a value such as "150.50" must be parsed before any
			 * arithmetic.
			 */
			@SerializedName("available_balance")
			val availableBalance: String? = null

			@SerializedName("email")
			val email: String? = null

			@SerializedName("address_lane1")
			val addressLane1: Any? = null

			@SerializedName("state")
			val state: Any? = null

			@SerializedName("transfer")
			val transfer: String? = null

			@SerializedName("phonepay_number")
			val phonepayNumber: String? = null

			@SerializedName("paytm_number")
			val paytmNumber: String? = null
		}
	}
}
