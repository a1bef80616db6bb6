/*
 * Mutable holder for one bid, every field starting as an empty string.
 */
package com.ns.onlinematka.retroapi.responceData

class BidData {

    var session: String = ""
    var open_pana: String=""
    var close_pana: String=""
    var open_digit: String=""
    var close_digit: String=""
    var points: String=""
}
