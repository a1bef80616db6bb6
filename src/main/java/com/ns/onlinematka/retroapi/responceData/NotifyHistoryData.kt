/*
 * Gson maps a paged notification-history reply here: the error flag and message, and under data
 * the current and last page numbers beside that page's items, each a title and a message text.
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName

class NotifyHistoryData {
    @SerializedName("data")
    val data: Data? = null

    @SerializedName("error")
    val error: Boolean? = null

    @SerializedName("message")
    val message: String? = null

    /**
     * The paging fields sit straight under data.
     */
    class Data {
        @SerializedName("current_page")
        val currentPage: Int? = null

        @SerializedName("last_page")
        val lastPage: Int? = null

        @SerializedName("data")
        val data: List<DataItem>? = null

        class DataItem {
            @SerializedName("title")
            val title: String? = null

            @SerializedName("msg")
            val msg: String? = null
        }
    }
}
