/*
 * Gson target for replies that carry only an error flag and a message.
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName

class MessageData {
    @SerializedName("error")
    val error: Boolean? = null

    @SerializedName("message")
    val message: String? = null
}
