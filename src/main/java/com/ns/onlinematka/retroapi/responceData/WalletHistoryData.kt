/*
 * Gson model for a paged wallet-history response: the top level carries an error flag and message
 * plus data, whose result holds the page counters, LinksItem entries and a list of DataItem rows.
 * Gson fills the nested objects by reflection when the response is parsed, and the classes hold no
 * logic or state beyond the parsed values. Every property has a null initializer, so each class
 * has a no-arg constructor and any key absent from the JSON stays null. Callers must null-check
 * every level, from data down to each row.
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName

class WalletHistoryData{
    @SerializedName("data")
    val data: Data? = null

    @SerializedName("error")
    val error: Boolean? = null

    @SerializedName("message")
    val message: String? = null

    /**
     * Data and Result are plain nested classes, not inner ones, so Gson can build them without an
     * enclosing instance.
     */
    class Data {
        @SerializedName("result")
        val result: Result? = null

        class Result {
            @SerializedName("current_page")
            val currentPage: Int? = null

            /**
             * The elements are DataItem? because a null inside the JSON array becomes a null
             * entry, and the list itself is null when the key is missing.
             */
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

            @SerializedName("next_page_url")
            val nextPageUrl: String? = null

            @SerializedName("path")
            val path: String? = null

            @SerializedName("per_page")
            val perPage: Int? = null

            /**
             * Typed Any?, so Gson picks the runtime class from the JSON token: text yields String,
             * a number Double, an object a map, and null stays null. By contrast, nextPageUrl
             * above is typed String.
             */
            @SerializedName("prev_page_url")
            val prevPageUrl: Any? = null

            @SerializedName("to")
            val to: Int? = null

            @SerializedName("total")
            val total: Int? = null

            class DataItem {
                @SerializedName("admin_id")
                val adminId: Int? = null

                /**
                 * Amount is kept as text, and Gson's String mapping also accepts a JSON number,
                 * turning 150 into "150", so parse it before doing arithmetic.
                 */
                @SerializedName("amount")
                val amount: String? = null

                @SerializedName("auto_deposit")
                val autoDeposit: String? = null

                @SerializedName("created_at")
                val createdAt: String? = null

                @SerializedName("date")
                val date: String? = null

                @SerializedName("game_flag")
                val gameFlag: String? = null

                @SerializedName("id")
                val id: Int? = null

                @SerializedName("payment_method")
                val paymentMethod: String? = null

                @SerializedName("reject_reason")
                val rejectReason: Any? = null

                @SerializedName("result_id")
                val resultId: Int? = null

                @SerializedName("status")
                val status: String? = null

                /**
                 * Like rejectReason this is Any?, so a numeric id such as 12 arrives as the Double
                 * 12.0 and prints as "12.0" unless converted first.
                 */
                @SerializedName("transaction_id")
                val transactionId: Any? = null

                @SerializedName("transaction_note")
                val transactionNote: String? = null

                @SerializedName("transfer_note")
                val transferNote: String? = null

                @SerializedName("tx_req_number")
                val txReqNumber: String? = null

                @SerializedName("type")
                val type: String? = null

                @SerializedName("updated_at")
                val updatedAt: String? = null

                @SerializedName("user_id")
                val userId: Int? = null
            }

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
