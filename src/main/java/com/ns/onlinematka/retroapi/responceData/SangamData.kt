/*
 * Gson maps a response whose data carries minimum and maximum points as strings, plus a list of
 * items, each with a number and a type.
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName

class SangamData {

    @SerializedName("data")
    val data: Data? = null

    @SerializedName("error")
    val error: Boolean? = null

    @SerializedName("message")
    val message: String? = null

    class Data {

        /**
         * The limits arrive as text, and a JSON number is kept as its literal, so comparing them
         * needs a numeric conversion first.
         */
        @SerializedName("max_point")
        val maxPoint: String? = null

        @SerializedName("min_point")
        val minPoint: String? = null

        @SerializedName("result")
        val result: List<ResultItem>? = null

        class ResultItem {

            @SerializedName("number")
            val number: String? = null

            @SerializedName("type")
            val type: String? = null
        }
    }
}
