/*
 * Gson model for a paged win-history response, sharing the wallet history's envelope of error,
 * message and data.result. Here result holds the page counters, LinksItem entries and a list of
 * DataItem bid rows. Gson fills the tree by reflection in one pass, and nothing here computes or
 * validates values. Each property defaults to null, so any level from data down to a single row
 * may be missing and must be checked before use.
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName

class WinHistoryData {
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
             * Unlike in WalletHistoryData, next_page_url is Any? here: a present URL arrives as a
             * String and an absent or null one as null, so test with is String rather than
             * casting.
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

            /**
             * The digit and pana fields are Strings, so a JSON string such as "05" is kept
             * exactly, leading zero included.
             */
            class DataItem {
                @SerializedName("bid_date")
                val bidDate: String? = null

                @SerializedName("close_digit")
                val closeDigit: String? = null

                @SerializedName("close_pana")
                val closePana: String? = null

                @SerializedName("created_at")
                val createdAt: String? = null

                @SerializedName("game_id")
                val gameId: Int? = null

                @SerializedName("game_name")
                val gameName: String? = null

                @SerializedName("game_type_id")
                val gameTypeId: Int? = null

                @SerializedName("id")
                val id: Int? = null

                /**
                 * isWin is text, not Boolean. Gson's String mapping stores a JSON true as "true",
                 * so compare the string rather than treating it as a flag.
                 */
                @SerializedName("is_win")
                val isWin: String? = null

                @SerializedName("open_digit")
                val openDigit: String? = null

                @SerializedName("open_pana")
                val openPana: String? = null

                /**
                 * Points here and winingAmount below are Strings as well, so a JSON number 100
                 * becomes "100" and needs a numeric parse before sums or comparisons.
                 */
                @SerializedName("points")
                val points: String? = null

                @SerializedName("result_declare")
                val resultDeclare: String? = null

                @SerializedName("result_id")
                val resultId: Int? = null

                @SerializedName("session")
                val session: String? = null

                /**
                 * tx_id is Int? here, while wallet rows carry transaction_id as Any?, so matching
                 * the two needs a conversion on one side.
                 */
                @SerializedName("tx_id")
                val txId: Int? = null

                @SerializedName("type")
                val type: String? = null

                @SerializedName("updated_at")
                val updatedAt: String? = null

                @SerializedName("user_id")
                val userId: Int? = null

                @SerializedName("wining_amount")
                val winingAmount: String? = null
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
