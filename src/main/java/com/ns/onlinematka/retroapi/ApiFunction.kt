/*
 * Declares the app's HTTP contract with its backend as a Retrofit interface; Retrofit builds the
 * implementation at runtime from the annotations. Each method returns an unexecuted Call, so
 * nothing is sent until the caller runs execute() or enqueue(), and one Call instance runs only
 * once. Authenticated endpoints take the Authorization value as a plain string, copied into the
 * header unchanged. Every method also sends a fixed Accept: application/json header. Several
 * responceData classes are shared by a regular endpoint and its starline counterpart.
 */
package com.ns.onlinematka.retroapi

import com.ns.onlinematka.retroapi.responceData.BannerData
import com.ns.onlinematka.retroapi.responceData.BidHistoryData
import com.ns.onlinematka.retroapi.responceData.DashboardData
import com.ns.onlinematka.retroapi.responceData.DigitPanaData
import com.ns.onlinematka.retroapi.responceData.ListData
import com.ns.onlinematka.retroapi.responceData.ListDetailData
import com.ns.onlinematka.retroapi.responceData.LoginData
import com.ns.onlinematka.retroapi.responceData.MessageData
import com.ns.onlinematka.retroapi.responceData.NotifyHistoryData
import com.ns.onlinematka.retroapi.responceData.RateData
import com.ns.onlinematka.retroapi.responceData.ResultChartData
import com.ns.onlinematka.retroapi.responceData.SangamData
import com.ns.onlinematka.retroapi.responceData.SettingsData
import com.ns.onlinematka.retroapi.responceData.StarLineChartData
import com.ns.onlinematka.retroapi.responceData.TypeData
import com.ns.onlinematka.retroapi.responceData.UserResponce
import com.ns.onlinematka.retroapi.responceData.WalletHistoryData
import com.ns.onlinematka.retroapi.responceData.WalletNumberData
import com.ns.onlinematka.retroapi.responceData.WinHistoryData
import com.ns.onlinematka.retroapi.responceData.WithdrawData

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves each one against the base URL given when the
 * implementation is built, and Retrofit requires that base URL to end in a slash.
 */
interface ApiFunction {
    /**
     * Registration and login need no Authorization header, so they can run before any token
     * exists. Their fields go out as an application/x-www-form-urlencoded body.
     */
    @POST("register")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    fun register(
        @Field("username") username: String,
        @Field("phone_number") phone_number: String,
        @Field("email") email: String,
        @Field("mpin") mpin: String,
        @Field("password") password: String,
        @Field("device_token") device_token: String,
        @Field("device_id") device_id: String
    ): Call<LoginData>

    @POST("login")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    fun login(
        @Field("phone_number") phone: String,
        @Field("password") password: String,
        @Field("device_token") device_token: String,
        @Field("device_id") device_id: String
    ): Call<LoginData>

    /**
     * Retrofit adds no scheme prefix to auth, so whatever the server expects must already be in
     * the string; the same holds for every method taking auth.
     */
    @GET("dashboard")
    @Headers("Accept: application/json")
    fun dashboard(@Header("Authorization") auth: String): Call<DashboardData>


    /**
     * Like sendotp and verifyotp, this carries no Authorization header, so it works without a
     * session; the caller orders the OTP calls and this reset.
     */
    @POST("forgotPassword")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    fun forgotPassword(
        @Field("phone_number") phone: String,
        @Field("new_password") password: String
    ): Call<MessageData>


    @POST("sendotp")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    fun sendotp(
        @Field("phone_number") phone_number: String,
        @Field("type") type: String
    ): Call<MessageData>


    /**
     * otp_string is sent as text, so a code with leading zeros such as 0042 is kept intact.
     */
    @POST("verifyotp")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    fun verifyotp(
        @Field("phone_number") phone_number: String,
        @Field("otp_string") otp_string: String
    ):Call<MessageData>


    @POST("changePassword")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    fun changePassword(
        @Header("Authorization")auth: String,
        @Field("old_password") old_password: String,
        @Field("new_password") new_password: String
    ):Call<MessageData>


    @POST("updateBankDetails")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    fun updateBankDetails(
        @Header("Authorization") auth: String,
        @Field("account_holder_name") account_holder_name: String,
        @Field("account_number") account_number: String,
        @Field("ifsc_code") ifsc_code: String,
        @Field("bank_name") bank_name: String,
        @Field("branch_address") branch_address: String
    ):Call<MessageData>

    /**
     * The status is sent as text; the current value comes back as noti_status in DashboardData.
     */
    @POST("updateNotification")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    fun updateNotification(
        @Header("Authorization") auth: String,
        @Field("noti_status") status: String
    ):Call<MessageData>

    /**
     * Multipart body: user_name and email are named RequestBody parts, while image has no name in
     * its annotation because a MultipartBody.Part carries its own form-data name and filename. The
     * image is non-null, so every call uploads a file.
     */
    @Multipart
    @POST("updateProfile")
    @Headers("Accept: application/json")
    fun updateProfile(
        @Header("Authorization") auth: String,
        @Part("user_name") user_name : RequestBody,
        @Part("email") email : RequestBody,
        @Part image : MultipartBody.Part
    ):Call<MessageData>



    /**
     * bid_list is one string field, so any list of bids must be serialized by the caller before
     * the call.
     */
    @POST("createBid")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    fun createBid(
        @Header("Authorization") auth: String,
        @Field("game_id") game_id: Int,
        @Field("game_type_id") game_type_id: Int,
        @Field("bid_list") bid_list: String
    ):Call<MessageData>


  @GET("slideBanner")
  @Headers("Accept: application/json")
 fun slideBanner(
      @Header("Authorization") auth: String
  ): Call<BannerData>

    /**
     * gameList and starlineGameList share ListData, and the two details calls share
     * ListDetailData; only the path tells the families apart.
     */
    @GET("gameList")
    @Headers("Accept: application/json")
    fun gameList(
        @Header("Authorization") auth: String
    ): Call<ListData>

    @GET("starlineGameList")
    @Headers("Accept: application/json")
    fun starlineGameList(
        @Header("Authorization") auth: String
    ): Call<ListData>

    /**
     * Details are fetched by POST with game_id as a form field, unlike the list calls.
     */
    @POST("gameDetails")
    @Headers("Accept: application/json")
    @FormUrlEncoded
    fun gameDetails(
        @Header("Authorization") auth: String,
        @Field("game_id") game_id: Int
    ): Call<ListDetailData>

    @POST("starlineGameDetails")
    @Headers("Accept: application/json")
    @FormUrlEncoded
    fun starlineGameDetails(
        @Header("Authorization") auth: String,
        @Field("game_id") game_id: Int
    ): Call<ListDetailData>

    @GET("gameType")
    @Headers("Accept: application/json")
    fun gameType(
        @Header("Authorization") auth: String
    ): Call<TypeData>

    @GET("starlineGameType")
    @Headers("Accept: application/json")
    fun starlineGameType(
        @Header("Authorization") auth: String
    ): Call<TypeData>


    /**
     * The five digit and pana calls all return DigitPanaData, so one response shape serves single
     * digit, the three pana kinds and jodi.
     */
    @GET("singleDigit")
    @Headers("Accept: application/json")
    fun singleDigit(
        @Header("Authorization") auth: String
    ): Call<DigitPanaData>

    @GET("singlePana")
    @Headers("Accept: application/json")
    fun singlePana(
        @Header("Authorization") auth: String
    ): Call<DigitPanaData>

    @GET("doublePana")
    @Headers("Accept: application/json")
    fun doublePana(
        @Header("Authorization") auth: String
    ): Call<DigitPanaData>

    @GET("triplePana")
    @Headers("Accept: application/json")
    fun triplePana(
        @Header("Authorization") auth: String
    ): Call<DigitPanaData>

    @GET("jodiDigit")
    @Headers("Accept: application/json")
    fun jodiDigit(
        @Header("Authorization") auth: String
    ): Call<DigitPanaData>


    @GET("halfSangam")
    @Headers("Accept: application/json")
    fun halfSangam(
        @Header("Authorization") auth: String
    ): Call<SangamData>

    @GET("fullSangam")
    @Headers("Accept: application/json")
    fun fullSangam(
        @Header("Authorization") auth: String
    ): Call<SangamData>

    /**
     * page is appended to the URL as ?page=..., and as a String it must be formatted by the
     * caller.
     */
    @GET("notificationHisotry")
    @Headers("Accept: application/json")
    fun notificationHistory(
        @Header("Authorization") auth: String,
        @Query("page") page: String

    ): Call<NotifyHistoryData>

    /**
     * Mixes a URL query with form fields: page goes into the URL while from_date and to_date go
     * into the POST body, URL-encoded but otherwise as given. starlineBidHistory has the same
     * shape and also returns BidHistoryData.
     */
    @POST("bidHistory")
    @Headers("Accept: application/json")
    @FormUrlEncoded
    fun bidHistory(
        @Header("Authorization") auth: String,
        @Query("page") page: String,
        @Field("from_date") from_date:String,
        @Field("to_date") to_date:String
    ): Call<BidHistoryData>

    @POST("starlineBidHistory")
    @Headers("Accept: application/json")
    @FormUrlEncoded
    fun starlineBidHistory(
        @Header("Authorization") auth: String,
        @Query("page") page: String,
        @Field("from_date") from_date:String,
        @Field("to_date") to_date:String
    ): Call<BidHistoryData>

    /**
     * Same page-plus-date-range shape as bidHistory; the starline variant shares WinHistoryData.
     */
    @POST("winHistory")
    @Headers("Accept: application/json")
    @FormUrlEncoded
    fun winHistory(
        @Header("Authorization") auth: String,
        @Query("page") page: String,
        @Field("from_date") from_date:String,
        @Field("to_date") to_date:String
    ): Call<WinHistoryData>

    @POST("starlineWinHistory")
    @Headers("Accept: application/json")
    @FormUrlEncoded
    fun starlineWinHistory(
        @Header("Authorization") auth: String,
        @Query("page") page: String,
        @Field("from_date") from_date:String,
        @Field("to_date") to_date:String
    ): Call<WinHistoryData>

    /**
     * game_id is a String here but an Int in gameDetails and createBid; both produce the same form
     * text, e.g. 7 and "7" each send game_id=7.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("resultChart")
    fun resultChart(
        @Header("Authorization") auth: String,
        @Field("game_id") game_id: String
    ): Call<ResultChartData>

    @GET("walletHistory")
    @Headers("Accept: application/json")
    fun walletHistory(
        @Header("Authorization") auth: String,
        @Query("page") page: String

    ): Call<WalletHistoryData>


    @GET("withdrawHistory")
    @Headers("Accept: application/json")
    fun withdrawHistory(
        @Header("Authorization") auth: String,
        @Query("page") page: String
    ): Call<WithdrawData>

    @GET("gameRate")
    @Headers("Accept: application/json")
    fun gameRate(
        @Header("Authorization") auth: String
    ): Call<RateData>

    @GET("starlineGameRate")
    @Headers("Accept: application/json")
    fun starlineGameRate(
        @Header("Authorization") auth: String
    ): Call<RateData>

    /**
     * Takes no game id, unlike resultChart, and returns its own StarLineChartData.
     */
    @GET("starlineResultChart")
    @Headers("Accept: application/json")
    fun starlineResultChart(
        @Header("Authorization") auth: String
    ): Call<StarLineChartData>

    @GET("settings")
    @Headers("Accept: application/json")
    fun settings(
        @Header("Authorization") auth: String
    ): Call<SettingsData>


    /**
     * amount and transfer_number are Strings, so this interface does no numeric check;
     * payment_method is a String here but an Int in addFund.
     */
    @FormUrlEncoded
    @POST("withdrawRequest")
    @Headers("Accept: application/json")
    fun withdrawRequest(
        @Header("Authorization") auth: String,
        @Field("payment_method") payment_method: String,
        @Field("transfer_number") transfer_number: String,
        @Field("amount") amount: String

    ): Call<MessageData>


    @FormUrlEncoded
    @POST("addFund")
    @Headers("Accept: application/json")
    fun addFund(
        @Header("Authorization") auth: String,
        @Field("transaction_id") transaction_id: String,
        @Field("payment_method") payment_method: Int,
        @Field("amount") amount: String

    ): Call<MessageData>

    /**
     * Retrofit keeps path case, so the capital W in this route must match the server exactly.
     */
    @FormUrlEncoded
    @POST("WalletsNumber")
    @Headers("Accept: application/json")
    fun walletsNumber(
        @Header("Authorization") auth: String,
        @Field("wallet_type") wallet_type: String,
        @Field("phone_number") phone_number: String

    ): Call<WalletNumberData>

    /**
     * The form field is number even though the parameter is phone_number; only the annotation name
     * reaches the server.
     */
    @FormUrlEncoded
    @POST("transferUserList")
    @Headers("Accept: application/json")
    fun transferUserList(
        @Header("Authorization") auth: String,
        @Field("number") phone_number: String

    ): Call<UserResponce>

    @FormUrlEncoded
    @POST("transfer")
    @Headers("Accept: application/json")
    fun transfer(
        @Header("Authorization") auth: String,
        @Field("phone_number") phone_number: String,
        @Field("amount") amount: String

    ): Call<MessageData>

    /**
     * Same form as createBid, including the single bid_list string, but posted to the starline
     * route.
     */
    @FormUrlEncoded
    @POST("starlineCreateBid")
    @Headers("Accept: application/json")
    fun starlineCreateBid(
        @Header("Authorization") auth: String,
        @Field("game_id") game_id: Int,
        @Field("game_type_id") game_type_id: Int,
        @Field("bid_list") bid_list: String
    ):Call<MessageData>
}
