/*
 * Builds a wallet screen with four tabs, and each tab swaps its own child fragment into
 * content_frame_sub through the child fragment manager. The "page" argument picks the first
 * content: "1" opens Deposit, and any other value, or no arguments, opens History. A selection
 * listener, attached after that first selection, maps tab positions to the history, deposit,
 * withdraw and transfer fragments. A stored preference can turn off taps on the Transfer tab. The
 * Back key replaces this whole screen with HomeFrgmt in the activity's content_frame.
 */
package com.ns.onlinematka.screen.wallet

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.ns.onlinematka.R
import com.ns.onlinematka.screen.mainmenu.HomeFrgmt
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.interfaces.ToolbarTitleInterface
import com.ns.onlinematka.util.views.ProgressView

class WalletFrgmt : Fragment() {

    private lateinit var tabLayout: TabLayout
    lateinit var progressView: ProgressView
    private var toolbarTitleInterface: ToolbarTitleInterface? = null
    lateinit var helper: PreferenceHelper
    /**
     * An empty value falls into the else branch below, so History is the default.
     */
    private var direct: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_wallet, container, false)

        // If arguments exist, they must hold "page", or the !! throws NullPointerException.
        if (arguments != null){
            direct = arguments?.getString("page")!!
        }

        tabLayout = view.findViewById(R.id.tab_layout)
        // The order of these calls fixes the tab positions used below: History 0, Deposit 1,
        // Withdraw 2, Transfer 3.
        tabLayout.addTab(tabLayout.newTab().setText("History"))
        tabLayout.addTab(tabLayout.newTab().setText("Deposit"))
        tabLayout.addTab(tabLayout.newTab().setText("Withdraw"))
        tabLayout.addTab(tabLayout.newTab().setText("Transfer"))

        progressView = ProgressView(requireActivity())
        helper = PreferenceHelper(requireActivity())

        // For example, "1" selects tab 1 and loads AddFundFrgmt, while "2" takes the else branch
        // and loads History.
        when(direct) {
            "1" -> {
                tabLayout.selectTab(tabLayout.getTabAt(1))
                childFragmentManager.beginTransaction().replace(R.id.content_frame_sub, AddFundFrgmt()).commit()
            }
            else -> {
                tabLayout.selectTab(tabLayout.getTabAt(0))
                childFragmentManager.beginTransaction().replace(R.id.content_frame_sub, WalletHistoryFrgmt()).commit()
            }
        }

        // Only the exact string "no" turns off taps on the tab's view. The index 3 relies on the
        // four tabs added above.
        if (helper.isTransfer == "no") {
            val tabTransfer = tabLayout.getTabAt(3)!!
            tabTransfer.view.setClickable(false)
        }

        // The listener is added after the first selectTab, so the fragment committed above is not
        // replaced a second time. onTabReselected is empty, so tapping the current tab keeps its
        // fragment.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {

                Log.e("tab",tab.position.toString())

                if (tab.position == 0) {
                    childFragmentManager.beginTransaction().replace(R.id.content_frame_sub, WalletHistoryFrgmt()).commit()
                } else if (tab.position == 1) {
                    childFragmentManager.beginTransaction().replace(R.id.content_frame_sub, AddFundFrgmt()).commit()
                } else if (tab.position == 2) {
                    childFragmentManager.beginTransaction().replace(R.id.content_frame_sub, WithdrawFrgmt()).commit()
                } else if (tab.position == 3) {
                    childFragmentManager.beginTransaction().replace(R.id.content_frame_sub, TransferFrgmt()).commit()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        //this is for manage fragment back pressed
        this.getActivity()?.let { instantiateNavigationInterface(it) }
        // A view gets OnKeyListener events only while it has focus, so it is made focusable and
        // focused here.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // This uses the activity's manager and container, not childFragmentManager, so
                    // the whole wallet screen is replaced.
                    requireActivity().supportFragmentManager.beginTransaction()
                        .replace(R.id.content_frame, HomeFrgmt())
                        .commit()
                    return@setOnKeyListener true
                }
            }
            false
        }

        return view
    }

    private fun instantiateNavigationInterface(context: FragmentActivity) {
        // The cast throws ClassCastException if the host activity does not implement
        // ToolbarTitleInterface.
        toolbarTitleInterface = context as ToolbarTitleInterface
    }

}
