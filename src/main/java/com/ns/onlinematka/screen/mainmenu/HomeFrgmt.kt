/*
 * Shows a home screen with a game list, an auto-advancing banner pager, and a balance and
 * notification toggle in the toolbar, all filled from authenticated REST calls sent through
 * ApiMain with the bearer token kept in PreferenceHelper. When online, onCreateView wires the
 * views and fires the game list, banner and dashboard calls together, and a pull-to-refresh
 * repeats the same three. Each Retrofit callback runs the same checks in order: a
 * detached-fragment guard, then a 500 or an empty body, then a 401, then the body's error flag.
 * The dashboard reply is stored in preferences and then pushed into the toolbar and social row by
 * updateBetting, whose isBetting value also gates opening games and the wallet. The options menu
 * must be created before updateBetting runs, because it assigns the toolbar fields that method
 * writes.
 */
package com.ns.onlinematka.screen.mainmenu

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.BannerData
import com.ns.onlinematka.retroapi.responceData.DashboardData
import com.ns.onlinematka.retroapi.responceData.ListData
import com.ns.onlinematka.retroapi.responceData.MessageData
import com.ns.onlinematka.retroapi.responceData.SettingsData
import com.ns.onlinematka.screen.mainbid.ChartFrgmt
import com.ns.onlinematka.screen.mainbid.GameType
import com.ns.onlinematka.screen.starline.StarLine
import com.ns.onlinematka.screen.wallet.WalletFrgmt
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.interfaces.ToolbarTitleInterface
import com.ns.onlinematka.util.interfaces.UserNameChangeInterface
import com.ns.onlinematka.util.views.NonSwipeableViewPager
import com.ns.onlinematka.util.views.ProgressView
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFrgmt : Fragment() {

    private lateinit var toolbarTitleInterface: ToolbarTitleInterface
    lateinit var rvList: RecyclerView
    private lateinit var mainListApt: MainListApt
    /**
     * Backing list handed to MainListApt by reference; getList clears and refills it in place
     * rather than replacing it, so the adapter always reads the current rows.
     */
    private val dataDetails = ArrayList<ListData.Data.ResultItem>()
    private lateinit var viewPager: NonSwipeableViewPager
    private lateinit var myViewPagerAdapter: MyViewPagerAdapter
    /**
     * Bound to the main looper so the posted banner steps run on the UI thread and may move
     * viewPager; onDestroyView empties its queue.
     */
    private val slideHandler = Handler(Looper.getMainLooper())
    private lateinit var swipeContainer: SwipeRefreshLayout
    private lateinit var userNameChangeInterface: UserNameChangeInterface
    lateinit var progressView: ProgressView
    lateinit var helper: PreferenceHelper
    private lateinit var imgWhatsapp: ImageView
    private lateinit var btnAddFund: LinearLayout
    private lateinit var btnStarline: LinearLayout
    private lateinit var llSocial: LinearLayout
    private lateinit var txtCurrentBalance: TextView
    private lateinit var notifySwitch: Switch
    private lateinit var menuWallet: MenuItem
    private lateinit var menuNotification: MenuItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for onCreateOptionsMenu to be called, which is where the balance text,
        // notification switch and toolbar items used by updateBetting are looked up.
        setHasOptionsMenu(true)
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(R.layout.fragment_home, container, false)
        progressView = ProgressView(requireActivity())
        helper = PreferenceHelper(requireActivity())
        activity?.let {
            instantiateNavigationInterface(it)
        }

        llSocial = rootView.findViewById(R.id.ll_social)
        imgWhatsapp = rootView.findViewById(R.id.ll_whatsapp)
        btnAddFund = rootView.findViewById(R.id.btn_add_fund)
        btnStarline = rootView.findViewById(R.id.btn_starline)
        rvList = rootView.findViewById(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(activity)
        rvList.itemAnimator = DefaultItemAnimator()
        viewPager = rootView.findViewById(R.id.view_pager)
        viewPager.disableScroll(true)
        // Every page selection, whether made by slider or otherwise, calls slider again, which
        // keeps the four-second auto-advance chain alive.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(arg0: Int) {
            }

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
            }

            override fun onPageSelected(pos: Int) {
                slider()

            }
        })

        swipeContainer = rootView.findViewById(R.id.swipeContainer)
        // The refresh repeats the initial load only when AppConfig reports a connection; offline
        // it only shows the snackbar.
        swipeContainer.setOnRefreshListener {

            when {
                AppConfig.isInternetConnection(requireActivity()) -> {
                    getList()
                    getBanner()
                    dashboard()

                }
                else -> {
                    val viewParentLayout: View =
                        requireActivity().findViewById(android.R.id.content)
                    AppConfig.errorSnackBar(viewParentLayout, getString(R.string.internet_msg))
                }
            }
        }

        // Type 3 selects the WhatsApp branch of getSettings.
        imgWhatsapp.setOnClickListener {
            getSettings(3)
        }
        btnStarline.setOnClickListener {
            startActivity(Intent(requireActivity(), StarLine::class.java))
        }
        // Opens the wallet with "page" set to "1"; the toolbar wallet shortcuts open WalletFrgmt
        // with no arguments instead.
        btnAddFund.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("page", "1")
            val frgmt = WalletFrgmt()
            frgmt.arguments = bundle
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, frgmt).commit()

        }

        /**
         *Opens the game or its chart when a list item is clicked.
         */
        mainListApt = MainListApt(requireActivity(), dataDetails, object : MainListApt.Callbacks {
            // Games open only when the stored isBetting flag is exactly "yes"; with "no" or null,
            // a tap does nothing.
            override fun onClick(s: ListData.Data.ResultItem) {
                if (helper.isBetting == "yes") {
                    startActivity(
                        Intent(requireActivity(), GameType::class.java)
                            .putExtra("GameDetails", s)
                    )
                }
            }

            // The item travels as a Serializable argument under the same "GameDetails" key used
            // for the GameType intent extra.
            override fun onChartClick(s: ListData.Data.ResultItem) {
                val bundle = Bundle()
                bundle.putSerializable("GameDetails", s)
                val frgmt = ChartFrgmt()
                frgmt.arguments = bundle
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.content_frame, frgmt).commit()
            }
        })

        // The three calls run in parallel and may complete in any order; only getList stops the
        // pull-to-refresh spinner.
        when {
            AppConfig.isInternetConnection(requireActivity()) -> {
                getList()
                getBanner()
                dashboard()

            }
            else -> {
                val viewParentLayout: View = requireActivity().findViewById(android.R.id.content)
                AppConfig.errorSnackBar(viewParentLayout, getString(R.string.internet_msg))
            }
        }



        return rootView
    }

    /**
     * Schedules one page advance 4000 ms ahead, in place of any step still queued. onPageSelected
     * calls this again, so each selection queues the next step. The index wraps from the last page
     * back to 0; with 3 banners it runs 0 → 1 → 2 → 0. The chain ends when the view is
     * destroyed.
     */
    private fun slider() {
        slideHandler.removeCallbacksAndMessages(null)
        slideHandler.postDelayed({

            // count comes from the banner adapter, which getBanner assigns before its first slider
            // call; onPageSelected can only fire once that adapter is on the pager, so the
            // lateinit field is set by then.
            if (viewPager.currentItem != myViewPagerAdapter.count - 1) {
                viewPager.setCurrentItem(viewPager.currentItem + 1, true)
            } else viewPager.setCurrentItem(0, true)
        }, 4000)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any queued page step so the posted runnable cannot move a pager whose view has
        // been torn down.
        slideHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // Clears the host's toolbar title each time this screen returns to the foreground.
        toolbarTitleInterface.changeTitle("")

    }

    private fun instantiateNavigationInterface(context: FragmentActivity) {
        // The host activity must implement both ToolbarTitleInterface and UserNameChangeInterface;
        // otherwise the cast throws ClassCastException and onCreateView fails.
        toolbarTitleInterface = context as ToolbarTitleInterface
        userNameChangeInterface = context as UserNameChangeInterface

    }

    /**
     *Loads the game list.
     */
    private fun getList() {
        /*show the loader*/
        progressView.view()
        // The adapter holds this same list, and onResponse appends to it with addAll. Clearing it
        // first keeps a pull-to-refresh from duplicating rows; the adapter is told at once.
        dataDetails.clear()
        mainListApt.notifyDataSetChanged()
        // Every call in this class sends the stored token in the same "Bearer <token>" form.
        val call: Call<ListData>? = ApiMain.getClient.gameList("Bearer ${helper.auth}")
        call!!.enqueue(object : Callback<ListData?> {
            override fun onResponse(call: Call<ListData?>, response: Response<ListData?>) {
                // The pull-to-refresh spinner is stopped here and on failure. The banner and
                // dashboard calls never touch it.
                progressView.hide()
                /*hidden the loader*/
                swipeContainer.isRefreshing = false

                // A failed reply after leaving the screen has no activity to show it on.
                if (!isAdded && response.body()?.error != false) return
                //print out error response
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    // Reached for status 500, or for any reply with a missing body other than 401;
                    // Retrofit leaves the body null for non-2xx codes, so a 404 lands here too.
                    val viewParentLayout: View = requireActivity().findViewById(android.R.id.content)
                    AppConfig.errorSnackBar(viewParentLayout, getString(R.string.internal_server_msg))
                    return
                }
                // A 401 means the stored token was refused; the session popup takes over and
                // nothing else in this callback runs.
                if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                    return
                }

                if (response.body()!!.error == false) {
                    // Rows are added only while the fragment is both visible and attached;
                    // otherwise the list cleared earlier stays empty.
                    if (isAttachedToActivity()) {
                        dataDetails.addAll(response.body()!!.data!!.result!!)
                        // The same adapter instance is set again on each success, which rebinds
                        // the recycler to the refilled list.
                        rvList.adapter = mainListApt
                    }
                } else {
                    val viewParentLayout: View = requireActivity().findViewById(android.R.id.content)
                    // When the body flags an error, the server's own message is shown, and it is
                    // asserted non-null here.
                    AppConfig.errorSnackBar(viewParentLayout, response.body()!!.message!!)
                }

            }

            override fun onFailure(call: Call<ListData?>, throwable: Throwable) {
                progressView.hide()
                swipeContainer.isRefreshing = false
                if (isAdded) {
                    val viewParentLayout: View = requireActivity().findViewById(android.R.id.content)
                    AppConfig.errorSnackBar(viewParentLayout, throwable.message!!)
                }
            }
        })
    }


    /**
     * Loads the banner images into the pager and starts the auto-advance; unlike getList, it
     * leaves the pull-to-refresh spinner alone.
     */
    private fun getBanner() {
        /*show the loader*/
        progressView.view()

        val call: Call<BannerData>? = ApiMain.getClient?.slideBanner("Bearer ${helper.auth}")
        call!!.enqueue(object : Callback<BannerData?> {
            override fun onResponse(call: Call<BannerData?>, response: Response<BannerData?>) {
                progressView.hide()
                // Returns early only when the fragment is detached and the reply is not a success;
                // a detached success falls through to the checks below.
                if (!isAdded && response.body()?.error != false) return
                //print out error response
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    val viewParentLayout: View = requireActivity().findViewById(android.R.id.content)
                    AppConfig.errorSnackBar(viewParentLayout, getString(R.string.internal_server_msg))
                    return
                }
                if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                    return
                }


                if (response.body()!!.error == false) {
                    if (isAdded) {
                        // A fresh adapter is built on every success, so a refresh replaces all
                        // banner pages, and slider then restarts the four-second timer.
                        myViewPagerAdapter =
                            MyViewPagerAdapter(
                                requireActivity(),
                                response.body()!!.data!!.result!!
                            )
                        viewPager.adapter = myViewPagerAdapter
                        slider()
                    }
                } else {
                    /* showing response message */
                    val viewParentLayout: View = requireActivity().findViewById(android.R.id.content)
                    AppConfig.errorSnackBar(viewParentLayout, response.body()!!.message!!)
                }
            }

            override fun onFailure(call: Call<BannerData?>, throwable: Throwable) {
                progressView.hide()
                if (isAdded) {
                    val viewParentLayout: View = requireActivity().findViewById(android.R.id.content)
                    AppConfig.errorSnackBar(viewParentLayout, throwable.message!!)
                }
            }
        })
    }


    /**
     * Fetches the user's profile and flags, stores them in PreferenceHelper, then refreshes the
     * toolbar and social row from those stored values.
     */
    private fun dashboard() {
        /*show the loader*/
        progressView.view()

        val call: Call<DashboardData>? = ApiMain.getClient?.dashboard("Bearer ${helper.auth}")
        call!!.enqueue(object : Callback<DashboardData?> {
            override fun onResponse(call: Call<DashboardData?>, response: Response<DashboardData?>) {
                progressView.hide()
                if (!isAdded && response.body()?.error != false) return
                //print out error response
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    val viewParentLayout: View = requireActivity().findViewById(android.R.id.content)
                    AppConfig.errorSnackBar(viewParentLayout, getString(R.string.internal_server_msg))
                    return
                }
                if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                    return
                }


                if (response.body()!!.error == false) {

                    // Every field is written to preferences before updateBetting reads them back,
                    // so later taps on games and the wallet see the new isBetting value.
                    helper.name = response.body()!!.data!!.result!!.username
                    helper.phone = response.body()!!.data!!.result!!.phoneNumber
                    helper.balance = response.body()!!.data!!.result!!.availableBalance
                    helper.isTransfer = response.body()!!.data!!.result!!.transfer
                    helper.isBetting = response.body()!!.data!!.result!!.betting
                    helper.isNotifyStatus = response.body()!!.data!!.result!!.notiStatus
                    helper.isWithdraw = response.body()!!.data!!.result!!.withdraw
                    updateBetting()


                } else {
                    /* showing response message */
                    val viewParentLayout: View = requireActivity().findViewById(android.R.id.content)
                    AppConfig.errorSnackBar(viewParentLayout, response.body()!!.message!!)
                }
            }

            override fun onFailure(call: Call<DashboardData?>, throwable: Throwable) {
                // A network failure here only hides the loader; no message is shown.
                progressView.hide()

            }
        })
    }

    /**
     * Fetches the contact settings and acts on one field chosen by type: 2 dials mobileNumber, 3
     * opens a WhatsApp chat for whatsappNumber, and 4 opens website in a browser. Only 3 is passed
     * in this class, from the WhatsApp icon. A null or blank value for the chosen field does
     * nothing, and any other type only hides the loader.
     */
    private fun getSettings(type: Int) {
        /*show the loader*/
        progressView.view()

        val call: Call<SettingsData>? = ApiMain.getClient?.settings("Bearer ${helper.auth}")
        call!!.enqueue(object : Callback<SettingsData?> {
            override fun onResponse(call: Call<SettingsData?>, response: Response<SettingsData?>) {
                progressView.hide()

                if (!isAdded && response.body()?.error != false) return
                //print out error response
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    val viewParentLayout: View = requireActivity().findViewById(android.R.id.content)
                    AppConfig.errorSnackBar(viewParentLayout, getString(R.string.internal_server_msg))
                    return
                }
                if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                    return
                }
                if (response.body()!!.error == false) {

                    if (type == 2) {
                        if (!response.body()!!.data!!.result!!.mobileNumber.isNullOrBlank()) {
                            try {
                                val phone =
                                    "tel:${response.body()!!.data!!.result!!.mobileNumber!!}"
                                // ACTION_DIAL fills in the dialler without placing the call; a
                                // number of 12345 becomes the URI "tel:12345".
                                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(phone))
                                startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                val viewParentLayout: View = requireActivity().findViewById(android.R.id.content)
                                AppConfig.errorSnackBar(viewParentLayout, "Something went wrong, Please try after some time")
                            }
                        }
                    }

                    if (type == 3) {
                        if (!response.body()!!.data!!.result!!.whatsappNumber.isNullOrBlank()) {
                            try {
                                val url =
                                    "https://api.whatsapp.com/send?phone=${response.body()!!.data!!.result!!.whatsappNumber!!}"
                                // The chat is opened as a plain ACTION_VIEW on a web link, so
                                // either a WhatsApp app or a browser can take it; when neither
                                // can, the catch shows the exception text.
                                val i = Intent(Intent.ACTION_VIEW)
                                i.data = Uri.parse(url)
                                startActivity(i)
                            } catch (e: ActivityNotFoundException) {
                                val viewParentLayout: View = requireActivity().findViewById(android.R.id.content)
                                AppConfig.errorSnackBar(viewParentLayout, e.toString())
                            }
                        }
                    }

                    if (type == 4) {
                        if (!response.body()!!.data!!.result!!.website.isNullOrBlank()) {
                            try {
                                val httpIntent = Intent(Intent.ACTION_VIEW)
                                // The website string is parsed as given, so without a scheme no
                                // browser matches it and the ActivityNotFoundException branch
                                // below shows the generic message.
                                httpIntent.data =
                                    Uri.parse(response.body()!!.data!!.result!!.website!!)
                                startActivity(httpIntent)
                            } catch (e: ActivityNotFoundException) {
                                val viewParentLayout: View =
                                    requireActivity().findViewById(android.R.id.content)
                                AppConfig.errorSnackBar(
                                    viewParentLayout,
                                    "Something went wrong, Please try after some time"
                                )
                            }
                        }
                    }


                } else {
                    /* showing response message */
                    val viewParentLayout: View = requireActivity().findViewById(android.R.id.content)
                    AppConfig.errorSnackBar(viewParentLayout, response.body()!!.message!!)
                }
            }

            override fun onFailure(call: Call<SettingsData?>, throwable: Throwable) {
                progressView.hide()

            }
        })

    }

    /**
     * The wallet and notification items start hidden and are shown by updateBetting once betting
     * is allowed; the menu items' action views supply the balance text, the switch and the wallet
     * icon.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_main, menu)
        menuWallet = menu.findItem(R.id.menu_wallet)
        menuNotification = menu.findItem(R.id.menu_notification)
        menuWallet.isVisible = false
        menuNotification.isVisible = false
        // actionView is asserted non-null, so menu_main must give these items an action layout or
        // menu creation throws.
        txtCurrentBalance = menu.findItem(R.id.menu_wallet).actionView!!
            .findViewById(R.id.txt_current_balance)
        notifySwitch = menu.findItem(R.id.menu_notification_toggle).actionView!!
            .findViewById(R.id.notify_toggle)
        val imgWallet = menu.findItem(R.id.menu_wallet).actionView!!
            .findViewById<ImageView>(R.id.img_wallet)

        // A click listener, not a checked-change listener, so setting isChecked in updateBetting
        // sends no request; only a user's tap does.
        notifySwitch.setOnClickListener { updateNotification(notifySwitch.isChecked) }

        // Both the balance text and the wallet icon open the wallet only when isBetting is "yes".
        txtCurrentBalance.setOnClickListener {
            if (helper.isBetting == "yes") {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.content_frame, WalletFrgmt()).commit()
            }
        }

        imgWallet.setOnClickListener {
            if (helper.isBetting == "yes") {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.content_frame, WalletFrgmt()).commit()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // Any other item falls through to the default handling below.
            R.id.menu_notification -> startActivity(Intent(requireActivity(), Notify::class.java))
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Stricter than isAdded because it also requires the fragment to be visible, so a list reply
     * that arrives while the screen is hidden is dropped.
     */
    fun isAttachedToActivity(): Boolean {
        return isVisible && activity != null
    }

    /**
     * Sends the switch's new state as "1" for on and "0" for off, then shows the server's message
     * as a success or error snackbar depending on its error flag.
     */
    private fun updateNotification(s: Boolean) {
        /*show the loader*/
        progressView.view()
        val no = if (s) {
            "1"
        } else "0"

        val call: Call<MessageData>? = ApiMain.getClient?.updateNotification("Bearer ${helper.auth}", no)
        call!!.enqueue(object : Callback<MessageData?> {
            override fun onResponse(call: Call<MessageData?>, response: Response<MessageData?>) {
                progressView.hide()
                if (!isAdded && response.body()?.error != false) return
                //print out error response
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    val viewParentLayout: View = requireActivity().findViewById(android.R.id.content)
                    AppConfig.errorSnackBar(viewParentLayout, getString(R.string.internal_server_msg))
                    return
                }
                if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                    return
                }
                if (response.body()!!.error == false) {
                    /* showing response message */
                    val viewParentLayout: View = requireActivity().findViewById(android.R.id.content)
                    AppConfig.successSnackBar(viewParentLayout, response.body()!!.message!!)

                } else {
                    /* showing response message */
                    val viewParentLayout: View = requireActivity().findViewById(android.R.id.content)
                    AppConfig.errorSnackBar(viewParentLayout, response.body()!!.message!!)
                }
            }

            override fun onFailure(call: Call<MessageData?>, throwable: Throwable) {
                progressView.hide()
                if (isAdded) {
                    val viewParentLayout: View = requireActivity().findViewById(android.R.id.content)
                    AppConfig.errorSnackBar(viewParentLayout, throwable.message!!)
                }
            }
        })
    }

    /**
     * Copies the stored preference values into the screen and does nothing while detached. An
     * isNotifyStatus of "1" checks the switch and any other value unchecks it. An isBetting of
     * "no" hides the social row and both toolbar items, and any other value, including null, shows
     * them. The username is passed to the host through UserNameChangeInterface, and balance,
     * isNotifyStatus and name are asserted non-null.
     */
    fun updateBetting() {
        if (isAdded) {
            txtCurrentBalance
                .text = AppConfig.decimalFormat(helper.balance!!)
            notifySwitch.isChecked = helper.isNotifyStatus!! == "1"

            if (helper.isBetting == "no") {
                llSocial.visibility = View.GONE
                menuWallet.isVisible = false
                menuNotification.isVisible = false
            } else {
                llSocial.visibility = View.VISIBLE
                menuWallet.isVisible = true
                menuNotification.isVisible = true
            }
            userNameChangeInterface
                .changeUserName(helper.name!!)
        }

    }

    /**
     *Pager adapter for the banner slider.
     */
    class MyViewPagerAdapter(
            var context: Context,
            private var stringArrayList: ArrayList<BannerData.Data.ResultItem>
    ) : PagerAdapter() {

        /**
         * Inflates one banner page, starts Picasso loading its image URL asynchronously, and
         * attaches the page to the pager; the returned view also serves as the page key, which
         * isViewFromObject matches by identity.
         */
        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val layoutInflater = LayoutInflater.from(context)
            val view: View = layoutInflater.inflate(R.layout.item_slider, collection, false)
            val imgViewBanner: ImageView = view.findViewById(R.id.image_banner)

            Picasso.get()
                .load(stringArrayList[position].image!!)
                .into(imgViewBanner)

            collection.addView(view)
            return view
        }

        /**
         *This is used for get the size.
         */
        override fun getCount(): Int {
            return stringArrayList.size
        }

        /**
         *Removes the page view from the container.
         */
        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            // The key is cast back to View because instantiateItem returned the page view itself.
            collection.removeView(view as View?)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }



}
