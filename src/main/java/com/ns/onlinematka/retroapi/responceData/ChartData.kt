/*
 * Plain mutable pair of strings, both starting empty, with no JSON annotations.
 */
package com.ns.onlinematka.retroapi.responceData

class ChartData {
    var text1: String = ""
    var text2: String = ""
}
