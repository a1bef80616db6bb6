/*
 * Gson maps a response whose data.result is a list of type records, each with an id, a type
 * string, and creation and update timestamps kept as text.
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TypeData {

    @SerializedName("data")
    val data: Data? = null

    @SerializedName("error")
    val error: Boolean? = null

    @SerializedName("message")
    val message: String? = null

    class Data {

        @SerializedName("result")
        val result: List<ResultItem>? = null

        /**
         * Only ResultItem is Serializable, so a single item can be passed through Java
         * serialization while the outer classes cannot; its fields are String and Int, which need
         * no extra handling to serialize.
         */
        class ResultItem : Serializable {

            @SerializedName("created_at")
            val createdAt: String? = null

            @SerializedName("id")
            val id: Int? = null

            @SerializedName("type")
            val type: String? = null

            @SerializedName("updated_at")
            val updatedAt: String? = null
        }
    }
}
