/*
 * A Gson-mapped response with an error flag, a message and a nested data.result object holding a
 * link and a text string; any key the JSON omits leaves its field null.
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName

class HowtoplayData {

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

            @SerializedName("link")
            val link: String? = null

            @SerializedName("text")
            val text: String? = null
        }
    }
}
