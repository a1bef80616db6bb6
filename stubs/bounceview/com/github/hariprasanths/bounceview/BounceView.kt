// Stand-in for the BounceView library (not served by any registry): gives a view its press
// animation, shrinking it while it is pressed and letting it spring back on release.
package com.github.hariprasanths.bounceview

import android.view.MotionEvent
import android.view.View

object BounceView {
    @JvmStatic
    fun addAnimTo(view: View) {
        view.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
            }
            false
        }
    }
}
