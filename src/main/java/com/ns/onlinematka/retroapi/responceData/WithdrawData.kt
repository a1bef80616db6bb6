/*
 * Gson model for a paged withdrawal-request response, using the same error, message and
 * data.result envelope and page fields as the history models. Its DataItem rows describe each
 * request. Gson builds the nested classes during parsing, and they carry no behaviour. Properties
 * default to null, so keys missing from the JSON leave nulls that callers must handle at every
 * level.
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName

class WithdrawData {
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
            @SerializedName("current_page")
            val currentPage: Int? = null

            @SerializedName("data")
            val data: List<DataItem?>? = null

            @SerializedName("first_page_url")
            val firstPageUrl: String? = null

            @SerializedName("from")
            val from: Int? = null

            @SerializedName("last_page")
            val lastPage: Int? = null

            @SerializedName("last_page_url")
            val lastPageUrl: String? = null

            @SerializedName("links")
            val links: List<LinksItem?>? = null

            /**
             * As in WinHistoryData, the page URLs are Any?, so only an is String check tells a
             * real link from null.
             */
            @SerializedName("next_page_url")
            val nextPageUrl: Any? = null

            @SerializedName("path")
            val path: String? = null

            @SerializedName("per_page")
            val perPage: Int? = null

            @SerializedName("prev_page_url")
            val prevPageUrl: Any? = null

            @SerializedName("to")
            val to: Int? = null

            @SerializedName("total")
            val total: Int? = null

            class DataItem {
                /**
                 * acceptDate, receipt and remark are Any?. Gson gives a String for text and null
                 * for JSON null, but a number or object would come through as a Double or a map.
                 */
                @SerializedName("accept_date")
                val acceptDate: Any? = null

                /**
                 * amount is a String, and Gson also accepts a JSON number here, storing 500 as
                 * "500".
                 */
                @SerializedName("amount")
                val amount: String? = null

                @SerializedName("created_at")
                val createdAt: String? = null

                @SerializedName("id")
                val id: Int? = null

                @SerializedName("payment_method")
                val paymentMethod: String? = null

                @SerializedName("receipt")
                val receipt: Any? = null

                @SerializedName("remark")
                val remark: Any? = null

                @SerializedName("request_date")
                val requestDate: String? = null

                @SerializedName("request_number")
                val requestNumber: String? = null

                @SerializedName("status")
                val status: String? = null

                @SerializedName("transfer_number")
                val transferNumber: String? = null

                @SerializedName("updated_at")
                val updatedAt: String? = null

                @SerializedName("user_id")
                val userId: Int? = null
            }

            /**
             * LinksItem is declared separately inside each model, so this type is distinct from
             * the wallet and win versions even though the fields match.
             */
            class LinksItem {
                @SerializedName("active")
                val active: Boolean? = null

                @SerializedName("label")
                val label: String? = null

                @SerializedName("url")
                val url: Any? = null
            }
        }
    }
}
