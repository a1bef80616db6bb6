/*
 * Gson maps a response with the same data/error/message shape onto this class. Here data.result is
 * a single object, not a list, and carries an id, two name fields, and open and close times.
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName

class ListDetailData {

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
             * Times stay as raw text; nothing here parses them or applies a time zone.
             */
            @SerializedName("close_time")
            val closeTime: String? = null

            @SerializedName("game_name")
            val gameName: String? = null

            @SerializedName("game_name_hindi")
            val gameNameHindi: String? = null

            /**
             * A JSON number or a numeric string such as "12" both parse to 12; any other text
             * makes Gson reject the whole response.
             */
            @SerializedName("id")
            val id: Int? = null

            @SerializedName("open_time")
            val openTime: String? = null
        }
    }
}
