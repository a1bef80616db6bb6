/*
 * Maps the response of bidHistory and starlineBidHistory: an error flag and message plus a page
 * object whose data list holds the bid rows. The page object carries paging counters
 * (current_page, last_page, per_page, from, to, total) and URLs. A caller can ask for the next
 * page by passing currentPage + 1 as the page query while it stays at or below lastPage. Every
 * field is nullable and keeps its null default when its key is absent.
 */
package com.ns.onlinematka.retroapi.responceData

import com.google.gson.annotations.SerializedName

class BidHistoryData{
	@SerializedName("data")
	val data: Data? = null

	@SerializedName("error")
	val error: Boolean? = null

	@SerializedName("message")
	val message: String? = null

	class Data{

		@SerializedName("result")
		val result: Result? = null

		class Result{

			/**
			 * Typed Any?, so Gson yields a String for a JSON string and null for JSON null;
			 * prevPageUrl and url behave the same.
			 */
			@SerializedName("next_page_url")
			val nextPageUrl: Any? = null

			@SerializedName("path")
			val path: String? = null

			@SerializedName("per_page")
			val perPage: Int? = null

			@SerializedName("last_page_url")
			val lastPageUrl: String? = null

			/**
			 * Both the list and its items are nullable, so a JSON null inside the array survives
			 * as a null element that iteration must skip.
			 */
			@SerializedName("data")
			val data: List<DataItem?>? = null

			@SerializedName("links")
			val links: List<LinksItem?>? = null

			@SerializedName("to")
			val to: Int? = null

			@SerializedName("total")
			val total: Int? = null

			@SerializedName("from")
			val from: Int? = null

			@SerializedName("current_page")
			val currentPage: Int? = null

			@SerializedName("first_page_url")
			val firstPageUrl: String? = null

			@SerializedName("prev_page_url")
			val prevPageUrl: Any? = null

			@SerializedName("last_page")
			val lastPage: Int? = null

			class LinksItem{

				@SerializedName("label")
				val label: String? = null

				@SerializedName("active")
				val active: Boolean? = null

				@SerializedName("url")
				val url: Any? = null
			}

			class DataItem{

				@SerializedName("game_id")
				val gameId: Int? = null

				@SerializedName("updated_at")
				val updatedAt: String? = null

				@SerializedName("game_name")
				val gameName: String? = null

				@SerializedName("created_at")
				val createdAt: String? = null

				@SerializedName("result_id")
				val resultId: Int? = null

				/**
				 * is_win, wining_amount, points and the digit and pana values arrive as strings;
				 * numeric use needs parsing.
				 */
				@SerializedName("is_win")
				val isWin: String? = null

				@SerializedName("open_digit")
				val openDigit: String? = null

				@SerializedName("wining_amount")
				val winingAmount: String? = null

				@SerializedName("close_digit")
				val closeDigit: String? = null

				@SerializedName("type")
				val type: String? = null

				@SerializedName("open_pana")
				val openPana: String? = null

				@SerializedName("session")
				val session: String? = null

				@SerializedName("id")
				val id: Int? = null

				@SerializedName("game_type_id")
				val gameTypeId: Int? = null

				@SerializedName("points")
				val points: String? = null

				@SerializedName("result_declare")
				val resultDeclare: String? = null

				@SerializedName("user_id")
				val userId: Int? = null

				@SerializedName("bid_date")
				val bidDate: String? = null

				@SerializedName("tx_id")
				val txId: Int? = null

				@SerializedName("close_pana")
				val closePana: String? = null
			}
		}
	}
}
