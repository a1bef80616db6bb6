/*
 * Gson target for the rate list: the error flag, the message, and data.result, whose rows are
 * string arrays rather than objects.
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName

class RateData {
    @SerializedName("data")
    val data: Data? = null

    @SerializedName("error")
    val error: Boolean? = null

    @SerializedName("message")
    val message: String? = null

    class Data {
        /**
         * Each row is [name, rate].
         */
        @SerializedName("result")
        val result: List<Array<String>>? = null
    }
}
