/*
 * Gson maps a response with two lists. data.result holds dated entries, each with its own chart
 * list of digit, pana and game-name strings, and the top-level game_list holds game names with
 * ids.
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName

class StarLineChartData {

    @SerializedName("data")
    val data: Data? = null

    @SerializedName("error")
    val error: Boolean? = null

    /**
     * game_list sits beside data, not inside it, so it is read from the outer object.
     */
    @SerializedName("game_list")
    val gameList: List<GameListItem>? = null

    @SerializedName("message")
    val message: String? = null

    class Data {

        @SerializedName("result")
        val result: List<ResultItem>? = null

        class ResultItem {

            /**
             * This nested list is null if its key is absent, and each dated entry may hold a
             * different number of chart items.
             */
            @SerializedName("chart")
            val chart: List<ChartItem>? = null

            @SerializedName("date")
            val date: String? = null

            class ChartItem {

                @SerializedName("digit")
                val digit: String? = null

                @SerializedName("game_name")
                val gameName: String? = null

                @SerializedName("pana")
                val pana: String? = null
            }
        }
    }

    class GameListItem {

        @SerializedName("game_name")
        val gameName: String? = null

        @SerializedName("id")
        val id: Int? = null
    }
}
