/*
 * A mutable bid holder; every field starts as an empty string.
 */
package com.ns.onlinematka.retroapi.responceData

class StarLineBidData {

    var open_pana: String = ""
    var open_digit: String = ""
    var points: String = ""
}
