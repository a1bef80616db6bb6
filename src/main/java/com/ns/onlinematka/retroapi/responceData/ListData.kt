/*
 * Gson maps the market-list reply onto these nested classes: an error flag and message beside
 * data.result, a list of markets. ResultItem is Serializable so that it can travel as an Intent
 * extra. Its open and close times are var, so a receiver can change them after the reply is read.
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ListData {
    @SerializedName("data")
    val data: Data? = null

    @SerializedName("error")
    val error: Boolean? = null

    @SerializedName("message")
    val message: String? = null

    class Data {
        @SerializedName("result")
        val result: List<ResultItem>? = null

        /**
         * One market. Open and close times are "HH:mm"; openToday "1" means it opens today.
         */
        class ResultItem : Serializable {
            @SerializedName("id")
            val id: Int? = null

            @SerializedName("game_name")
            val gameName: String? = null

            @SerializedName("open_time")
            var openTime: String? = null

            @SerializedName("close_time")
            var closeTime: String? = null

            @SerializedName("open_today")
            val openToday: String? = null

            @SerializedName("result")
            val result: String? = null
        }
    }
}
