package com.ns.onlinematka.util.views

import android.app.Dialog
import android.content.Context
import android.view.Window
import com.ns.onlinematka.R

/**
 * A blocking progress dialog. view() shows it once however often it is called; hide() takes it
 * away and does nothing when it is not showing.
 */
class ProgressView(context: Context) {
    private val dialog = Dialog(context).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_progress)
        setCancelable(false)
    }

    fun view() {
        if (!dialog.isShowing) dialog.show()
    }

    fun hide() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
