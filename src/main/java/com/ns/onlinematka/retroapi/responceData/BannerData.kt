/*
 * Maps the slideBanner response, an envelope of data, error and message around a list of banner
 * rows. Gson fills fields by reflection, so missing keys keep their null defaults.
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName

class BannerData {

    @SerializedName("data")
    val data: Data? = null

    @SerializedName("error")
    val error: Boolean? = null

    @SerializedName("message")
    val message: String? = null

    class Data {

        @SerializedName("result")
        val result: ArrayList<ResultItem>? = null

        /**
         * image_order is a String, so sorting it as text puts "10" before "9" unless parsed first.
         */
        class ResultItem {

            @SerializedName("image_order")
            val imageOrder: String? = null

            @SerializedName("created_at")
            val createdAt: String? = null

            @SerializedName("id")
            val id: Int? = null

            @SerializedName("image")
            val image: String? = null

            @SerializedName("status")
            val status: String? = null

            @SerializedName("updated_at")
            val updatedAt: String? = null
        }
    }
}
