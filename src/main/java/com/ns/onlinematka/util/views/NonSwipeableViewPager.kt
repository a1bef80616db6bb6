/*
 * Both touch hooks return false while the pager is disabled, without calling ViewPager, so drags
 * never page and programmatic paging is untouched. disableScroll(false) restores ViewPager's own
 * handling.
 */
package com.ns.onlinematka.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose finger swipes can be turned off; setCurrentItem still pages.
 */
class NonSwipeableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    /**
     * Starts false, so swipes work until disableScroll(true).
     */
    private var disabled = false

    fun disableScroll(disable: Boolean) {
        disabled = disable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !disabled && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = !disabled && super.onTouchEvent(ev)
}
