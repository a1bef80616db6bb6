/*
 * Implements the bid row callback with a tap handler that does nothing.
 */
package com.ns.onlinematka.screen.mainbid

import com.ns.onlinematka.retroapi.responceData.BidData

class BidPointConfirmBidCallbacks : BidApt.Callbacks {
    override fun onClick(s: BidData) {

    }
}
