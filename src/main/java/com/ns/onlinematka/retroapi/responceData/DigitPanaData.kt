/*
 * Maps the shared response of the digit, pana and jodi calls: a list of numbers kept as strings,
 * so leading zeros such as "05" survive, plus min and max points also as strings.
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName

class DigitPanaData{
	@SerializedName("data")
	val data: Data? = null

	@SerializedName("error")
	val error: Boolean? = null

	@SerializedName("message")
	val message: String? = null

	class Data{

		@SerializedName("result")
		val result: List<ResultItem?>? = null

		@SerializedName("min_point")
		val minPoint: String? = null

		@SerializedName("max_point")
		val maxPoint: String? = null

		class ResultItem{

			@SerializedName("number")
			val number: String? = null
		}
	}
}
