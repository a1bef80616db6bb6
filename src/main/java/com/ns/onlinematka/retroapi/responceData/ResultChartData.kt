/*
 * Gson maps a chart response here: data.result is a list of items, and each item has a date, left,
 * center and right strings, and a color string.
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName

class ResultChartData {

    @SerializedName("data")
    val data: Data? = null

    @SerializedName("error")
    val error: Boolean? = null

    @SerializedName("message")
    val message: String? = null

    class Data {

        /**
         * This is null when the key is missing or set to JSON null, and an empty list when the
         * array is empty, so code that iterates over it should handle both cases.
         */
        @SerializedName("result")
        val result: List<ResultItem>? = null

        class ResultItem {

            @SerializedName("center")
            val center: String? = null

            @SerializedName("color")
            val color: String? = null

            @SerializedName("date")
            val date: String? = null

            @SerializedName("left")
            val left: String? = null

            @SerializedName("right")
            val right: String? = null
        }
    }
}
