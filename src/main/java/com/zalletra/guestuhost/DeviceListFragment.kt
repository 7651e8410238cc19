/*
 * Shows a searchable, sortable, status-filtered expandable list of devices fed by Firebase. Each
 * group row summarises one device, and its single child row shows details plus command buttons.
 * The fragment binds its views in onViewCreated and passes search text, spinner position, sort
 * direction and filter-bar taps to DeviceListAdapter. The adapter keeps the data in three stages:
 * sList (raw), sFilteredList (demo and status filters) and sResultList (search and sort). It calls
 * back into the fragment to update filter-bar counts, loading and empty indicators and the open
 * group, and to place calls. Command taps go through confirmCommand and then sendCommand.
 */
package com.zalletra.guestuhost

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.Filter
import android.widget.Filterable
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import com.renleren.extensions.subscribeLogs
import com.renleren.utils.Log
import com.external.AnimatedExpandableListView
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.zalletra.App
import com.zalletra.AppTranslationKeys
import com.zalletra.Firebase
import com.zalletra.GACategory
import com.zalletra.GAEvent
import com.zalletra.GuestPreferences
import com.zalletra.NetworkObservable
import com.zalletra.analytics
import com.zalletra.dp
import com.zalletra.localFullFormat
import com.zalletra.subscribe
import com.zalletra.tf
import com.zalletra.guestuhost.DeviceStatus.InUse
import com.zalletra.guestuhost.DeviceStatus.OnBoarding
import com.zalletra.guestuhost.DeviceStatus.Shutdown
import com.zalletra.services.FCMSenderService
import com.zalletra.ui.BaseCallFragment
import com.zalletra.voip.ContactNumber
import com.zalletra.voip.ContactType
import com.zalletra.voip.EntitySIPSettings
import com.zalletra.voip.PhoneActivity
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.Observable

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.comparisons.nullsFirst
import kotlin.comparisons.nullsLast

class DeviceListFragment : BaseCallFragment(), AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Declaration order matches the spinner positions mapped in onItemSelected. Rating also
     * catches any position above 4.
     */
    enum class SortingMode { Default, CheckOut, Number, Status, Battery, Rating }

    private var mAdapter: DeviceListAdapter? = null
    internal var tvHotel: TextView? = null
    private var tvAppName: TextView? = null
    private var llContainer: CoordinatorLayout? = null
    private var appBar: AppBarLayout? = null
    private var lvDevices: AnimatedExpandableListView? = null
    private var etSearch: EditText? = null
    private var btSearchClear: ImageButton? = null
    private var srlContainer: SwipeRefreshLayout? = null
    private var srlEmptyView: SwipeRefreshLayout? = null
    private var spSorting: Spinner? = null
    private var btSettings: Button? = null
    private var btDirection: ImageButton? = null
    /**
     * Set when a tap collapses a group. getRealChildView reads and clears it, together with the
     * scroll tag, so the reopened device's buttons start scrolled back to the left.
     */
    private var collapsed = false
    /**
     * The first onTextChanged after configureSearch only sets this flag, so text applied during
     * setup is not reported as a search.
     */
    private var loadedSearch = false
    /**
     * Marks a typing session that has already logged SEARCH, so one session logs once.
     * hideKeyboard resets it, and the next session logs again.
     */
    private var searching = false
    /**
     * The spinner reports its initial selection through onItemSelected. This flag lets that first
     * callback pass without an analytics event.
     */
    private var loadedSorting = false
    /**
     * Together with expandedDeviceId, remembers which position was opened for which device.
     * updateExpandedGroup uses this to tell whether a data update moved another device into that
     * slot.
     */
    private var expandedGroup: Int? = null
    private var expandedDeviceId: String? = null
    private var ivSortArrow: ImageView? = null
    private var tvEmpty: TextView? = null
    private var loadingIcon: ProgressBar? = null
    private var btInUse: Button? = null
    private var btShutdown: Button? = null
    private var btOnboarding: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.device_list_fragment, container, false)
    }

    /**
     * Every view is looked up before the configure calls because those use the fields with !!.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        lvDevices = view.findViewById(R.id.lvDevices) as AnimatedExpandableListView
        etSearch = view.findViewById(R.id.etSearch) as EditText
        btSearchClear = view.findViewById(R.id.btSearchClear) as ImageButton
        llContainer = view.findViewById(R.id.llContainer) as CoordinatorLayout
        spSorting = view.findViewById(R.id.spSorting) as Spinner
        btDirection = view.findViewById(R.id.btDirection) as ImageButton
        btSettings = view.findViewById(R.id.btSettings) as Button
        srlContainer = view.findViewById(R.id.srlContainer) as SwipeRefreshLayout
        ivSortArrow = view.findViewById(R.id.ivSortArrow) as ImageView
        tvHotel = view.findViewById(R.id.tvHotel) as TextView
        tvAppName = view.findViewById(R.id.tvAppName) as TextView
        loadingIcon = view.findViewById(R.id.loadingIcon) as ProgressBar
        tvEmpty = view.findViewById(R.id.tvEmpty) as TextView
        srlEmptyView = view.findViewById(R.id.srlEmptyContainer) as SwipeRefreshLayout
        btInUse = view.findViewById(R.id.btInUse) as Button
        btShutdown = view.findViewById(R.id.btShutdown) as Button
        btOnboarding = view.findViewById(R.id.btOnboarding) as Button
        appBar = view.findViewById(R.id.appbar) as AppBarLayout

        // Must run first: it creates mAdapter, which the search watcher uses with !! and the
        // filter bar needs for applyStatusFilter.
        configureListView()
        configureSearch()
        configureSortingUI()
        configureFilterBar()
        configureTopBar()
    }

    /**
     * Hides the keyboard only when the fragment's view is still visible but the fragment is told
     * it is no longer shown to the user.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisible && !isVisibleToUser) {
            hideKeyboard()
        }
    }

    private fun configureListView() {
        mAdapter = DeviceListAdapter(context, this)
        lvDevices!!.setAdapter(mAdapter)
        lvDevices!!.setSelector(android.R.color.transparent)
        // Returning true consumes the click, so the list's default toggle does not also run.
        // Expanding takes the animated path and logs OPEN_DEVICE. Collapsing is immediate and sets
        // collapsed.
        lvDevices!!.setOnGroupClickListener { parent, v, groupPosition, id ->
            if (lvDevices?.isGroupExpanded(groupPosition) ?: false) {
                lvDevices?.collapseGroup(groupPosition)
                collapsed = true
            } else {
                lvDevices?.expandGroupWithAnimation(groupPosition)
                analytics(GAEvent.OPEN_DEVICE, GACategory.HOME)
            }
            hideKeyboard()
            true
        }

        // openGroup keeps at most one group open. Expanding a new position collapses the
        // previously expanded one with animation before recording the new one.
        lvDevices!!.setOnGroupExpandListener(object : ExpandableListView.OnGroupExpandListener {

            var openGroup:Int? = null

            override fun onGroupExpand(groupPosition: Int) {
                openGroup?.let { if (it != groupPosition) lvDevices?.collapseGroupWithAnimation(it) }
                openGroup = groupPosition

                expandedGroup = groupPosition
                // The identifier is captured now so that later list changes can be compared
                // against the device that was actually opened.
                expandedDeviceId = mAdapter?.getDeviceId(groupPosition)

                hideKeyboard()
            }
        })

        // Nothing happens on collapse. The collapse bookkeeping is done in the group click
        // listener through collapsed.
        lvDevices!!.setOnGroupCollapseListener { }

        // Any change of scroll state hides the keyboard, including the start of a drag. onScroll
        // is left empty.
        lvDevices!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                hideKeyboard()
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }

        })

        // Both refresh layouts share onRefresh. One wraps the list and the other wraps the
        // empty/loading view, so pull-to-refresh also works when no rows are shown.
        srlContainer!!.setOnRefreshListener(this)
        srlEmptyView!!.setOnRefreshListener(this)

        srlContainer!!.setColorSchemeResources(R.color.interfaceGray)
        srlEmptyView!!.setColorSchemeResources(R.color.interfaceGray)

        // Lets the list's scrolling drive the AppBarLayout inside the CoordinatorLayout, which
        // scrollToTop expands again.
        lvDevices!!.setNestedScrollingEnabled(true)
    }

    private fun configureSearch() {
        loadedSearch = false
        // mutate() gives this EditText its own background drawable, so the colour filter does not
        // spread to other views sharing the same drawable state.
        etSearch!!.background.mutate().setColorFilter(ContextCompat.getColor(context!!, R.color.etSearchColor), PorterDuff.Mode.SRC_ATOP)
        etSearch!!.addTextChangedListener(object : TextWatcher {
            // Every change reruns the adapter's search, including the empty string produced by
            // clearing. That restores the unsearched list.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                etSearch!!.isCursorVisible = true

                mAdapter!!.applySearch(s.toString())

                // Trace: the first callback after setup only sets loadedSearch. The next non-empty
                // change logs SEARCH and sets searching. Further keystrokes log nothing until
                // hideKeyboard clears searching.
                if (loadedSearch && !searching && s.isNotEmpty()) {
                    searching = true
                    analytics(GAEvent.SEARCH, GACategory.HOME)
                } else if (!loadedSearch) {
                    loadedSearch = true
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        etSearch!!.setOnClickListener { etSearch!!.isCursorVisible = true }
        // Setting null text fires onTextChanged with an empty sequence, so the adapter search is
        // reset through the watcher rather than here.
        RxView.clicks(btSearchClear!!).map(AnyToUnit).subscribe { etSearch?.setText(null) }
    }

    /**
     * Resetting loadedSorting here keeps the spinner's initial selection callback from logging
     * SORTING_CHANGE.
     */
    private fun configureSortingUI() {
        loadedSorting = false

        val adapter = ArrayAdapter.createFromResource(context,
                R.array.sorting_options, R.layout.custom_simple_spinner_item)
        adapter?.setDropDownViewResource(R.layout.custom_simple_spinner_dropdown_item)
        spSorting?.setAdapter(adapter)
        // The fragment itself is the listener. onItemSelected maps the position to a SortingMode.
        spSorting?.setOnItemSelectedListener(this)

        btDirection?.let {
            RxView.clicks(it).map(AnyToUnit).subscribe({
                // toggleSortDirection returns the new inverted state. Inverted shows ic_decres, and its word.
                mAdapter?.let { it.toggleSortDirection().let {
                    btDirection?.setImageResource(if (it) R.drawable.ic_decres else R.drawable.ic_cres)
                    view?.findViewById<TextView>(R.id.tvDirection)?.text = if (it) "Reverse" else "Forward"
                } }
                hideKeyboard()
                analytics(GAEvent.SORT_DIRECTION_CHANGE, GACategory.HOME)
            })
        }
    }

    private fun configureTopBar() {
        // Each appInfo emission calls updateTopBarLayout. The subscription is handed to bind, like
        // the adapter's subscriptions.
        GuestPreferences.get().appInfoSubject.subscribe { updateTopBarLayout() }.bind()
    }

    fun updateTopBarLayout() {
        if (tvHotel == null || tvAppName == null) return
    }

    private fun configureFilterBar() {
        // All three buttons are required. If any is missing, the filter bar gets no click handlers
        // and no restored selection.
        if (btInUse == null || btShutdown == null || btOnboarding == null) return

        listOf(btInUse!!, btShutdown!!, btOnboarding!!).forEach { button ->
            RxView.clicks(button).map(AnyToUnit).subscribe { selectFilterBarOption(button); hideKeyboard() }
        }

        // Restores the persisted filter. DeviceStatus.None, or any other value, selects no button
        // and leaves the adapter unfiltered. onSetup suppresses the analytics event.
        val selectedBt = when (GuestPreferences.get().statusFilter) {
            DeviceStatus.InUse -> btInUse
            DeviceStatus.Shutdown -> btShutdown
            DeviceStatus.OnBoarding -> btOnboarding
            else -> null
        }

        selectedBt?.let { selectFilterBarOption(it, onSetup = true) }
    }

    /**
     * Works as a toggle. Tapping the selected button deselects all three, and tapping another
     * selects only that one. Example: with In Use selected, tapping In Use gives bt == button &&
     * !true = false for every button, so the filter becomes null.
     */
    private fun selectFilterBarOption(button: Button, onSetup: Boolean = false) {
        val buttons = listOf(btInUse!!, btShutdown!!, btOnboarding!!)

        val notSelectedBg = ContextCompat.getDrawable(context!!, R.drawable.bottom_border)
        val selectedBg = ContextCompat.getDrawable(context!!, R.drawable.bottom_border_active)
        val notSelectedTextColor = Color.parseColor("#ff9b9b9b")
        val selectedTextColor = Color.parseColor("#ff000000")

        buttons.forEach { bt ->
            bt.isSelected = bt == button && !bt.isSelected
            bt.background = if (bt.isSelected) selectedBg else notSelectedBg
            bt.setTextColor(if (bt.isSelected) selectedTextColor else notSelectedTextColor)
        }

        // The filter follows the pressed button's new state: null when it was just deselected,
        // otherwise that button's status.
        val filter = if (button.isSelected.not()) null else
            if (button == btInUse) DeviceStatus.InUse
            else if (button == btShutdown) DeviceStatus.Shutdown
            else DeviceStatus.OnBoarding

        // A cleared filter is stored as DeviceStatus.None, because the preference holds a non-null
        // value. The adapter receives null, meaning no status filter.
        GuestPreferences.get().statusFilter = filter ?: DeviceStatus.None
        mAdapter?.applyStatusFilter(filter)

        if (onSetup.not())
            analytics(GAEvent.FILTER_STATES, GACategory.HOME, filter?.name)
    }

    /**
     * Caches the group row's child views. getGroupView stores it in the row's tag and reuses it
     * when the list recycles that row.
     */
    private class DeviceRowHolder constructor(row: View?) {
        val ll_main: LinearLayout
        val tvLabel: TextView
        val tvStatus: TextView
        val tvName: TextView
        val tvAssignment: TextView
        val tvCheckOut: TextView
        val tvBattery: TextView
        val ivBatteryIcon: ImageView
        val viBattInside: View
        val ivArrow: ImageView
        val ivAssignIcon: ImageView
        val container: RelativeLayout
        val ivOpenArrow: ImageView
        val rlBatteryBox: RelativeLayout
        val ivCharging: ImageView
        val llTitle: LinearLayout

        val statusIcon: View
        val ivVip: ImageView
        val ivDisability: ImageView
        val ivRatingIcon: ImageView

        init {
            container = row?.findViewById(R.id.container) as RelativeLayout
            ivOpenArrow = row?.findViewById(R.id.ivOpenArrow) as ImageView
            ll_main = row?.findViewById(R.id.ll_main) as LinearLayout
            tvLabel = row?.findViewById(R.id.label) as TextView
            tvStatus = row?.findViewById(R.id.status) as TextView
            tvBattery = row?.findViewById(R.id.battery) as TextView
            ivBatteryIcon = row?.findViewById(R.id.ivBatteryIcon) as ImageView
            viBattInside = row?.findViewById(R.id.viBatteryInside) as View
            ivCharging = row?.findViewById(R.id.ivCharging) as ImageView
            rlBatteryBox = row?.findViewById(R.id.rlBattery) as RelativeLayout

            tvName = row?.findViewById(R.id.name) as TextView
            tvAssignment = row?.findViewById(R.id.assignment) as TextView
            tvCheckOut = row?.findViewById(R.id.checkinout) as TextView
            ivArrow = row?.findViewById(R.id.ivArrow) as ImageView
            ivAssignIcon = row?.findViewById(R.id.ivAssignIcon) as ImageView

            ivRatingIcon = row?.findViewById(R.id.ivRatingIcon) as ImageView

            statusIcon = row?.findViewById(R.id.statusIcon) as View
            ivVip = row?.findViewById(R.id.ivVip) as ImageView
            ivDisability = row?.findViewById(R.id.ivDisability) as ImageView
            llTitle = row?.findViewById(R.id.llTitle) as LinearLayout
        }

        @SuppressLint("SetTextI18n")
        fun configure(device: Device, colors: Pair<Int, Int>) {
            tvLabel.text = device.deviceName()
            tvStatus.text = device.status.displayText()
            tvCheckOut.text = device.checkOutString()
            tvBattery.text = device.batteryString()
            tvAssignment.text = device.assignment ?: ""
            tvName.text = if (device.status != DeviceStatus.OnBoarding) device.nameCountryString() else "-"

            ivAssignIcon.visibility = if (device.assignment != null) VISIBLE else INVISIBLE

            val battery = device.battery
            // Alert needs a known level below 10 and charging == false. Example: 7% not charging
            // shows white text on the alert box with a 5 dp icon margin. 7% while charging shows
            // the plain black layout.
            val alert = (battery != null && battery < 10) && device.charging == false
            if (alert) {
                ivBatteryIcon.setImageResource(R.drawable.ic_emptybattery)
                tvBattery.setTextColor(ContextCompat.getColor(App.instance.appContext, R.color.White_))
                rlBatteryBox.setBackgroundResource(R.drawable.battery_alert_rect)

                // The margin is changed in place on the existing layout params. Both branches
                // write it, so a recycled row never keeps the 5 dp offset.
                val layoutParams = ivBatteryIcon.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.leftMargin = toPx(5f)
            } else {
                ivBatteryIcon.setImageResource(R.drawable.ic_emptybattery_black)
                tvBattery.setTextColor(ContextCompat.getColor(App.instance.appContext, R.color.Black))
                rlBatteryBox.background = null

                val layoutParams = ivBatteryIcon.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.leftMargin = toPx(0f)
            }

            configureBatteryIcon(battery, device.charging)

            ivVip.visibility = if (device.vip) VISIBLE else GONE
            ivDisability.visibility = if (device.disability) VISIBLE else GONE

            // The rounded title background and the icon tint (second colour of the row's pair)
            // apply only when the device is VIP or has the disability flag.
            if (device.vip || device.disability) {
                llTitle.setBackgroundResource(R.drawable.rounded_white_5)
                ivVip.drawable.setColorFilter(colors.second, PorterDuff.Mode.SRC_ATOP)
                ivDisability.drawable.setColorFilter(colors.second, PorterDuff.Mode.SRC_ATOP)
            } else {
                llTitle.background = null
            }

            // MULTIPLY tints the status dot's background with the status colour.
            statusIcon.background.setColorFilter(iconColor(device.status), PorterDuff.Mode.MULTIPLY)

            val context = App.instance.appContext
            // Visibility depends on rating being non-null. The image is resolved by resource name
            // from ratingIcon() among the app's mipmaps.
            ivRatingIcon.visibility = device.rating?.let { View.VISIBLE } ?: View.GONE
            device.ratingIcon()?.let { ivRatingIcon.setImageResource(context.resources.getIdentifier(it, "mipmap", context.packageName)) }
        }

        /**
         * A null or negative level removes the fill and the charging mark. Otherwise the fill
         * height is battery × 0.11 dp, so 100% gives 11 dp and 50% gives 5.5 dp before toPx
         * truncates. The fill is black while charging. When not charging it is white below 10,
         * statusShutdown below 30 (25% → statusShutdown), and black otherwise.
         */
        fun configureBatteryIcon(battery: Int?, charging: Boolean) {
            if (battery == null || battery < 0) {
                viBattInside.background = null
                ivCharging.visibility = View.GONE
            }  else {
                ivCharging.visibility = if (charging) View.VISIBLE else View.GONE
                viBattInside.layoutParams.height = toPx(battery * 0.11f)

                var color = R.color.Black

                if (charging.not()) {
                    if (battery < 10) {
                        color = R.color.White_
                    } else if (battery < 30) {
                        color = R.color.statusShutdown
                    }
                }

                viBattInside.setBackgroundColor(ContextCompat.getColor(App.instance.appContext, color))
            }
        }

        /**
         * Converts dp to pixels with the display density and truncates toward zero. Example: 5.5
         * dp at density 2 gives 11 px, and 0.11 dp at density 1.5 gives 0.165, which becomes 0.
         */
        fun toPx(dp: Float): Int {
            val r = App.instance.appContext.resources
            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.displayMetrics)
            return px.toInt()
        }
    }

    /**
     * Caches the child (details) row's views. getRealChildView stores it in the row's tag and
     * reuses it.
     */
    class DetailsRowHolder(row: View?) {
        val tvDistance: TextView
        val tvLastUpdate: TextView
        val tvCheckIn: TextView
        val tvCity: TextView

        val btCall: ImageButton
        val btChat: ImageButton
        val btRefresh: ImageButton
        val btReset: ImageButton
        val btSound: ImageButton

        val tvCall: TextView
        val tvChat: TextView
        val tvRefresh: TextView
        val tvReset: TextView
        val tvSound: TextView

        val tvVip: TextView
        val tvDisability: TextView

        val btVip: ImageButton
        val btDisability: ImageButton

        val mapContainer: ViewGroup
        val separator: View
        val buttonScroll: HorizontalScrollView

        init {
            btCall = row?.findViewById(R.id.btCall) as ImageButton
            btChat = row?.findViewById(R.id.btChat) as ImageButton
            btRefresh = row?.findViewById(R.id.btRefresh) as ImageButton
            btReset = row?.findViewById(R.id.btReset) as ImageButton
            btSound = row?.findViewById(R.id.btSound) as ImageButton
            tvCheckIn = row?.findViewById(R.id.checkin) as TextView
            tvCity = row?.findViewById(R.id.tvCity) as TextView
            tvDistance = row?.findViewById(R.id.tvDistance) as TextView
            tvLastUpdate = row?.findViewById(R.id.tvLastUpdate) as TextView
            mapContainer = row?.findViewById(R.id.mapContainer) as ViewGroup
            separator = row?.findViewById(R.id.separator) as View
            tvCall = row?.findViewById(R.id.tvCall) as TextView
            tvChat = row?.findViewById(R.id.tvChat) as TextView
            tvRefresh = row?.findViewById(R.id.tvRefresh) as TextView
            tvReset = row?.findViewById(R.id.tvReset) as TextView
            tvSound = row?.findViewById(R.id.tvSound) as TextView
            btVip = row?.findViewById(R.id.btVip) as ImageButton
            btDisability = row?.findViewById(R.id.btDisability) as ImageButton
            tvVip = row?.findViewById(R.id.tvVip) as TextView
            tvDisability = row?.findViewById(R.id.tvDisability) as TextView
            buttonScroll = row?.findViewById(R.id.buttonScroll) as HorizontalScrollView

        }

        /**
         * Groups the tint for enabled and disabled buttons and the label colour for enabled and
         * disabled text.
         */
        private data class DetailColors(val buttonEnabled: Int, val buttonDisabled: Int, val textEnabled: Int, val textDisabled: Int)

        /**
         * Like the group holder, this rewrites every view on each call because the child row is
         * recycled between devices.
         */
        fun configure(device: Device, colors: Pair<Int, Int>) {
            val currentDeviceNumber = device.deviceNumber()
            if (buttonScroll.tag != currentDeviceNumber) {
                // Reset scroll when it's a different device
                buttonScroll.scrollX = 0
                // The tag remembers which device the current horizontal scroll belongs to.
                // getRealChildView nulls it after a tap-collapse, forcing the reset here.
                buttonScroll.tag = currentDeviceNumber
            }

            tvCheckIn.text = device.checkInString()
            tvCity.text = device.locationName ?: "-"

            val appInfo = GuestPreferences.get().appInfo
            val refLatitude = appInfo?.latitude
            val refLongitude = appInfo?.longitude
            val latitude = device.latitude
            val longitude = device.longitude
            /**
             * The distance needs both hotel and device coordinates, else "-" (the row is reused).
             * distanceBetween puts the metres in results[0].
             */
            if (refLatitude != null && refLongitude != null && latitude != null && longitude != null) {
                val results = floatArrayOf(0f)
                Location.distanceBetween(refLatitude, refLongitude, latitude, longitude, results)
                val distance = results[0]

                if (distance < 40) { // closer than 40 m counts as inside the hotel
                    tvDistance.text = "Inside hotel"
                } else {
                    tvDistance.text = ExtraUtils.formatDist(distance)
                }
            } else tvDistance.text = "-"

            /**
             * Dates are shown with the shared localFullFormat. A null date shows a fixed message
             * instead.
             */
            if (device.lastLogDate != null)
                tvLastUpdate.text = "Updated on " + localFullFormat.format(device.lastLogDate)
            else
                tvLastUpdate.text = "Last update unknown"

            /**
             * Enable rules by status. InUse enables everything. OnBoarding enables call, sound and
             * refresh only. Shutdown disables every button. Any other status enables sound and
             * refresh only.
             */
            val isActive = device.status == InUse
            val canCall = device.status == InUse || device.status == OnBoarding
            val enableRefresh = device.status != Shutdown

            separator.setBackgroundColor(colors.first)

            val context = App.instance.appContext

            val detailColors = DetailColors(
                    buttonEnabled = colors.second,
                    buttonDisabled = colors.first,
                    textEnabled = ContextCompat.getColor(context, R.color.Black),
                    textDisabled = ContextCompat.getColor(context, R.color.interfaceGray))

            btRefresh.background.setColorFilter(detailColors.buttonEnabled, PorterDuff.Mode.MULTIPLY)

            /**
             * Each pair is (button tint, label colour), chosen by whether that button group is
             * enabled.
             */
            val refreshTextColor: Pair<Int, Int> = if (enableRefresh)
                Pair(detailColors.buttonEnabled, detailColors.textEnabled)
            else Pair(detailColors.buttonDisabled, detailColors.textDisabled)

            val chatTextColor: Pair<Int, Int> = if (isActive)
                Pair(detailColors.buttonEnabled, detailColors.textEnabled)
            else Pair(detailColors.buttonDisabled, detailColors.textDisabled)

            val callTextColor: Pair<Int, Int> = if (canCall)
                Pair(detailColors.buttonEnabled, detailColors.textEnabled)
            else Pair(detailColors.buttonDisabled, detailColors.textDisabled)

            btCall.isEnabled = canCall
            btChat.isEnabled = isActive
            btReset.isEnabled = isActive
            btSound.isEnabled = enableRefresh
            btRefresh.isEnabled = enableRefresh
            btVip.isEnabled = isActive
            btDisability.isEnabled = isActive

            btCall.background.setColorFilter(callTextColor.first, PorterDuff.Mode.MULTIPLY)
            btChat.background.setColorFilter(chatTextColor.first, PorterDuff.Mode.MULTIPLY)
            btReset.background.setColorFilter(chatTextColor.first, PorterDuff.Mode.MULTIPLY)
            btSound.background.setColorFilter(refreshTextColor.first, PorterDuff.Mode.MULTIPLY)
            btRefresh.background.setColorFilter(refreshTextColor.first, PorterDuff.Mode.MULTIPLY)
            btVip.background.setColorFilter(chatTextColor.first, PorterDuff.Mode.MULTIPLY)
            btDisability.background.setColorFilter(chatTextColor.first, PorterDuff.Mode.SRC_ATOP)
            tvCall.setTextColor(callTextColor.second)
            tvChat.setTextColor(chatTextColor.second)
            tvReset.setTextColor(chatTextColor.second)
            tvSound.setTextColor(refreshTextColor.second)
            tvRefresh.setTextColor(refreshTextColor.second)
            tvVip.setTextColor(chatTextColor.second)
            tvDisability.setTextColor(chatTextColor.second)
            btVip.drawable.setColorFilter(chatTextColor.first, PorterDuff.Mode.SRC_ATOP)
            btDisability.drawable.setColorFilter(chatTextColor.first, PorterDuff.Mode.SRC_ATOP)

            /**
             * The VIP and disability toggles take their selected state from the device only when
             * it is InUse. Their click handlers send the inverse of isSelected.
             */
            if (isActive) {
                btVip.isSelected = device.vip
                btDisability.isSelected = device.disability
            }
        }
    }

    /**
     * Positions follow the order of R.array.sorting_options. Position 0 is Default, and anything
     * past 4 is Rating.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        mAdapter?.let {
            val mode = when (position) {
                0 -> SortingMode.Default
                1 -> SortingMode.CheckOut
                2 -> SortingMode.Number
                3 -> SortingMode.Status
                4 -> SortingMode.Battery
                else -> SortingMode.Rating
            }

            // applySorting ignores the mode that is already active, so reselecting the same entry
            // does not resort or collapse the open group.
            it.applySorting(mode)

            if (loadedSorting)
                analytics(GAEvent.SORTING_CHANGE, GACategory.HOME, mode.name)
            else loadedSorting = true
        }

        hideKeyboard()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Does nothing when no view in the activity has focus. Otherwise it hides the soft keyboard
     * using the list's window token, hides the search cursor and ends the search session so the
     * next search is logged again.
     */
    fun hideKeyboard() {
        val activity = activity
        activity?.currentFocus ?: return

        val inputMethodManager = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(lvDevices!!.applicationWindowToken, 0)

        etSearch!!.isCursorVisible = false
        searching = false
    }

    /**
     * item is a group position in the current sResultList. Nothing happens while phoneActivity has
     * no voip interface. The CALL event is logged before the permission check.
     */
    fun call(item: Int) {
        if (phoneActivity.voipInterface == null) return

        analytics(GAEvent.CALL, GACategory.HOME)

        // The position passes on only when askForAudioPermissionIfNeeded returns true for the
        // current SIP setting. Otherwise the dial subscriber never runs.
        val permitted = Observable.just (item)
                .filter { phoneHelper.askForAudioPermissionIfNeeded(phoneActivity,
                        phoneHelper.sipSettings.value is EntitySIPSettings.Enabled) }

        permitted.whenIdleInt()
                .subscribe(TAG + ".dial") { (item, callState) ->
                    hideKeyboard()
                    // With SIP enabled, the device's assignment is dialled as an internal contact.
                    // Otherwise the device identifier is dialled as a ZalleTra phone number. A null
                    // assignment or id dials nothing.
                    if (phoneHelper.sipSettings.value is EntitySIPSettings.Enabled) {
                        // The position is resolved against sResultList when the dial runs, not
                        // when the button was pressed.
                        val assignment = mAdapter!!.getDeviceAssignment(item)
                        assignment?.let {
                            callState?.dial(ContactNumber(ContactType.Internal, it, it, null))
                                    ?.subscribeLogs(TAG, "Dial")?.bind()
                        }
                    } else {
                        val phone = mAdapter!!.getDeviceId(item)
                        phone?.let {
                            callState
                                        ?.dial(ContactNumber(
                                                ContactType.ZalleTraPhone,
                                                it,
                                                phoneHelper.formatNumber(it),
                                                tag = null
                                        ))
                                    ?.subscribeLogs(TAG, "Dial")
                                    ?.bind()
                        }
                    }
                }
    }

    /**
     * Reruns the adapter's filters with keepOpen false, which forces the open group closed. It
     * then clears the search field, which reruns the search with an empty string through the text
     * watcher.
     */
    fun updateFilters() {
        mAdapter?.updateFilters()
        clearSearch()
    }

    private fun clearSearch() {
        etSearch?.setText(null)
        hideKeyboard()
    }

    /**
     * Counts come from performFilters after the demo filter but before the status filter, so all
     * three counts stay visible whichever filter is selected.
     */
    fun updateFilterBar(inUse: Int, shutdown: Int, onboarding: Int) {
        btInUse?.text = "IN USE\n$inUse"
        btShutdown?.text = "SHUTDOWN\n$shutdown"
        btOnboarding?.text = "ONBOARDING\n$onboarding"
    }

    /**
     * The loading icon shares srlEmptyView with the empty text. Showing it hides the text at once
     * and zeroes its alpha, so a later showEmptyText fades in from zero.
     */
    fun showLoadingIcon(visible: Boolean) {
        if (visible) {
            srlEmptyView?.visibility = View.VISIBLE
            loadingIcon?.visibility = View.VISIBLE
            tvEmpty?.visibility = GONE
            tvEmpty?.alpha = 0f
        } else {
            srlEmptyView?.visibility = GONE
            loadingIcon?.visibility = GONE
        }
    }

    /**
     * Showing fades the text to full alpha. Hiding sets it GONE only after the fade-out ends,
     * while the container is hidden immediately.
     */
    fun showEmptyText(visible: Boolean) {
        if (visible) {
            srlEmptyView?.visibility = View.VISIBLE
            tvEmpty?.visibility = VISIBLE
            tvEmpty?.animate()?.alpha(1f)
        } else {
            srlEmptyView?.visibility = GONE
            tvEmpty?.animate()?.alpha(0f)?.withEndAction { tvEmpty?.visibility = GONE }
        }
    }

    /**
     * Asks Firebase to reload the devices. The spinners stop on the next list emission through
     * didEndRefreshing, or after the 10 000 ms fallback below, whichever comes first.
     */
    override fun onRefresh() {
        Log.w("--- REFRESH ---")

        Firebase.refreshDevices()

        val time = 10 * 1000L

        // A no-argument Handler posts to the looper of the thread creating it, so the spinners are
        // stopped on the thread where onRefresh ran.
        Handler().postDelayed({
            srlContainer?.isRefreshing = false
            srlEmptyView?.isRefreshing = false
        }, time)
    }

    /**
     * Called by the adapter on every device list emission, so both pull-to-refresh spinners stop
     * once data arrives.
     */
    fun didEndRefreshing() {
        srlContainer?.isRefreshing = false
        srlEmptyView?.isRefreshing = false
    }

    /**
     * Builds a plain message dialog whose single button uses the translated OK text and simply
     * dismisses.
     */
    fun showError(message: String) {
        android.support.v7.app.AlertDialog.Builder(context!!)
                .setMessage(message)
                .setNeutralButton(tf(AppTranslationKeys.OK), null)
                .show()
    }

    /**
     * With forceClose the open group is always collapsed. Otherwise it collapses only if the
     * remembered position still exists and now holds a different device. Example: group 1 opened
     * on device A, and after an update position 1 shows B, so it closes. If only one group
     * remains, nothing happens.
     */
    fun updateExpandedGroup(forceClose: Boolean) {
        if (!forceClose) {
            if (expandedDeviceId == null || expandedGroup == null) return
            val groupCount = mAdapter?.groupCount ?: 0
            if (groupCount <= expandedGroup!!) return
            if (expandedDeviceId!! == mAdapter?.getDeviceId(expandedGroup!!)) return
        }

        // Only expandedGroup is cleared. expandedDeviceId keeps its value until the next expansion
        // overwrites it.
        expandedGroup?.let {
            lvDevices?.collapseGroup(it)
            expandedGroup = null
        }
    }

    /**
     * Scrolls the list to the first row and re-expands the app bar collapsed by nested scrolling.
     */
    fun scrollToTop() {
        lvDevices?.smoothScrollToPosition(0)
        appBar?.setExpanded(true)
    }

    /**
     * Holds three list stages. sList is the feed minus this app's own device and teams apps.
     * sFilteredList adds the demo and status filters. sResultList adds search and sort and is what
     * every view and position lookup reads.
     */
    class DeviceListAdapter(context: Context?, fragment:DeviceListFragment?) : AnimatedExpandableListView.AnimatedExpandableListAdapter(), Filterable {

        internal var sList: List<Device> = emptyList()
        internal var sFilteredList: List<Device> = emptyList()
        internal var sResultList: List<Device> = emptyList()
        private val mInflater: LayoutInflater
        private val mContext: Context?
        val mFragment: DeviceListFragment? = fragment
        /**
         * sorting and sortInverted select the comparator in performSorting. statusFilter null
         * means no status filter. searchText null or empty means no search.
         */
        private var sorting = SortingMode.Default
        private var sortInverted: Boolean = false
        private var loading = false
        private var statusFilter: DeviceStatus? = null
        private var searchText: String? = null
        private val colorsManager: ListColorManager

        init {
            this.mInflater = LayoutInflater.from(context)
            this.mContext = context
            // The context is required to be non-null here despite the nullable parameter, because
            // the colour manager is built from it.
            this.colorsManager = ListColorManager(context!!)

            // Data is subscribed to only on the first emission that reports internet. The second
            // subscription takes the very first emission, whatever its value, to decide whether
            // the spinner is shown. Both, and the data, end with the fragment's view.
            NetworkObservable.internetConnectionObservable
                    .filter { it }
                    .firstElement()
                    .subscribe({ subscribeToData() })
                    .let { mFragment?.bind(it) }

            NetworkObservable.internetConnectionObservable
                    .firstElement()
                    .subscribe { hasInternet -> fragment?.showLoadingIcon(hasInternet) }
                    .let { mFragment?.bind(it) }
        }

        /**
         * For each emission: drop the entry matching this app's own deviceId and any teams app. A
         * null list becomes empty but keeps loading true. Then stop the refresh spinners, update
         * the loading icon and refilter with keepOpen so an open group survives unless another
         * device moved into its slot.
         */
        fun subscribeToData() {
            Firebase.deviceListSubject.subscribe { list ->
                val deviceId = GuestPreferences.get().deviceId
                val filteredList = list?.filter {
                    it.identifier != deviceId &&
                            it.isTeamsApp().not()
                } ?: listOf()

                this.sList = filteredList
                mFragment?.didEndRefreshing()
                // While loading, updateSorting does not show the empty text, so an empty list
                // during refresh shows the spinner rather than the message.
                loading = list == null || Firebase.refreshingDevices
                mFragment?.showLoadingIcon(loading)
                updateFilters(true)
            }.let { mFragment?.bind(it) }
        }

        /**
         * With no search, the filtered list is sorted right away and keepOpen is honoured. With a
         * search, the asynchronous Filter takes over, and its publishResults calls updateSorting
         * with the default, which forces the open group closed.
         */
        fun updateFilters(keepOpen: Boolean = false) {
            sFilteredList = performFilters(sList)
            if (searchText == null || searchText == "") {
                sResultList = sFilteredList
                updateSorting(keepOpen)
            } else {
                filter.filter(searchText)
            }
        }

        /**
         * Sorts the current results, then lets the fragment decide about the open group before the
         * views are rebound by notifyDataSetChanged.
         */
        fun updateSorting(keepOpen: Boolean = false) {
            sResultList = performSorting(sResultList)
            mFragment?.updateExpandedGroup(!keepOpen)
            notifyDataSetChanged()

            if (!loading)
                mFragment?.showEmptyText(isEmpty())
        }

        /**
         * Demo devices are kept only when the "show_demo" preference is true (default false). The
         * filter-bar counts are taken at this point. OnBoarding is the remainder, so any status
         * other than InUse or Shutdown counts there. Example: 6 InUse, 1 Shutdown, 2 OnBoarding
         * and 1 None show 6, 1 and 3.
         */
        fun performFilters(list:List<Device>): List<Device> {
            val showDemo = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("show_demo", false)
            var modifiedList = list

            modifiedList = modifiedList.filter { showDemo || !it.demo }

            mFragment?.let {
                val statuses = modifiedList.groupBy { it.status }
                val inUse = statuses[InUse]?.size ?: 0
                val shutdown = statuses[DeviceStatus.Shutdown]?.size ?: 0
                val onboarding = modifiedList.size - inUse - shutdown

                it.updateFilterBar(inUse, shutdown, onboarding)
            }

            // The return inside let exits performFilters with the status-filtered list. The
            // OnBoarding filter keeps every device that is neither InUse nor Shutdown, matching
            // the count above.
            statusFilter?.let { filter ->
                return modifiedList.filter {
                    when (filter) {
                        InUse, DeviceStatus.Shutdown -> it.status == filter
                        else -> it.status != InUse && it.status != DeviceStatus.Shutdown
                    }
                }
            }

            return modifiedList
        }

        /**
         * Picks a comparator by the (mode, inverted) pair. Because a descending comparator
         * reverses nullsFirst, null keys end up last in both directions for every single-key mode.
         * Battery and Rating put the highest value first unless inverted. sortedWith is stable, so
         * ties keep their earlier order.
         */
        fun performSorting(list:List<Device>): List<Device> {

            val comparator: Comparator<Device> = when (sorting to sortInverted) {
                SortingMode.CheckOut to false -> compareBy<Device, Date?>(nullsLast()) { it.userCheckOut }
                SortingMode.CheckOut to true -> compareByDescending(nullsFirst()) { it.userCheckOut }
                // By the number after "ZalleTraPhone"; one that doesn't parse counts as 0.
                SortingMode.Number to false -> compareBy<Device, Int?>(nullsLast()) { it.deviceNumber() }
                SortingMode.Number to true -> compareByDescending(nullsFirst()) { it.deviceNumber() }
                SortingMode.Status to false -> compareBy<Device, DeviceStatus?>(nullsLast()) { it.status }
                SortingMode.Status to true -> compareByDescending(nullsFirst()) { it.status }
                SortingMode.Battery to false -> compareByDescending<Device, Int?>(nullsFirst()) { it.battery }
                SortingMode.Battery to true -> compareBy(nullsLast()) { it.battery }
                SortingMode.Rating to false -> compareByDescending<Device, Int?>(nullsFirst()) { it.rating }
                SortingMode.Rating to true -> compareBy(nullsLast()) { it.rating }
                // Default sorts by status in reverse of DeviceStatus's natural order, then by
                // earliest check-out with missing dates last. Inverted flips both keys and still
                // leaves missing dates last.
                SortingMode.Default to false ->
                    compareByDescending<Device> { it.status }
                            .thenBy(nullsLast()) { it.userCheckOut }
                SortingMode.Default to true ->
                    compareBy<Device> { it.status }
                        .thenByDescending(nullsFirst()) { it.userCheckOut }
                else -> compareBy<Device> { "" }
            }

            return list.sortedWith(comparator)
        }

        /**
         * The text is stored so that later data updates in updateFilters reapply the same search.
         */
        fun applySearch(text: String) {
            searchText = text
            filter.filter(text)
        }

        fun applySorting(mode: SortingMode) {
            if (this.sorting == mode) { return }
            this.sorting = mode
            updateSorting()
        }

        /**
         * Flips the direction and resorts immediately, which also forces the open group closed.
         * Returns the new state for the button's icon and label.
         */
        fun toggleSortDirection(): Boolean {
            sortInverted = !sortInverted
            updateSorting()
            return sortInverted
        }

        /**
         * Re-selecting the current status does nothing. null clears the filter and refilters,
         * forcing the open group closed.
         */
        fun applyStatusFilter(status: DeviceStatus?) {
            if (this.statusFilter == status) { return }
            this.statusFilter = status
            updateFilters()
        }

        /**
         * Each device is one group with exactly one child, and both getGroup and getChild return
         * that same device.
         */
        override fun getGroupCount() = sResultList.size

        override fun hasStableIds() = true

        override fun getRealChildrenCount(groupPosition: Int) = 1

        override fun isEmpty() = sResultList.size == 0

        override fun getGroup(groupPosition: Int) = sResultList[groupPosition]

        override fun getChild(groupPosition: Int, childPosition: Int) = sResultList[groupPosition]

        /**
         * Ids are positions. The combined ids below interleave them, for example group 3 → 6 and
         * its child → 7, so group and child ids never collide.
         */
        override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

        override fun getChildId(groupPosition: Int, childPosition: Int) = 1L

        /**
         * These lookups index sResultList directly and throw for a position outside its current
         * size. updateExpandedGroup checks groupCount before calling getDeviceId.
         */
        fun getDeviceId(position: Int) = sResultList[position].identifier

        fun getDeviceAssignment(position: Int) = sResultList[position].assignment

        fun getDevice(position: Int) = sResultList[position]

        /**
         * Without both coordinates no map is requested. getRealChildView also hides the map
         * container in that case.
         */
        fun configureMap(mapView: MapView, device: Device) {
            if (device.latitude == null ||  device.longitude == null) return
            val latLng = LatLng(device.latitude!!, device.longitude!!)
            mapView.getMapAsync(DevicePinMapCallback(latLng))
        }

        /**
         * A new Filter object is returned on every call. Android runs performFiltering on a worker
         * thread and publishResults on the UI thread.
         */
        override fun getFilter() = object : Filter() {
            override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {

                val results = FilterResults()

                // Searches the status-and-demo-filtered list as it is when filtering runs. An
                // empty or null constraint returns it unchanged.
                val list = sFilteredList
                val filterList = ArrayList<Device>()

                if (constraint == null || constraint.isEmpty()) {
                    results.count = list.size
                    results.values = list
                } else {

                    // Matching is a case-insensitive substring test across identifier, userName,
                    // userCountry and assignment, skipping null fields. Example: "12" keeps a
                    // device whose identifier contains "12" even if every other field is null.
                    val filterPattern = constraint.toString().toLowerCase()

                    for (i in list.indices) {
                        val d = list[i]
                        val matches = listOf(d.identifier, d.userName, d.userCountry, d.assignment)
                                .mapNotNull { it?.toLowerCase() }
                                .any { it.contains(filterPattern) }
                        if (matches) {
                            filterList.add(d)
                        }
                    }

                    results.count = filterList.size
                    results.values = filterList
                }

                return results
            }

            // A missing or non-list result becomes an empty list. Sorting then runs with keepOpen
            // false, closing the open group.
            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                sResultList = (results.values as? List<Device>) ?: emptyList()
                updateSorting()
            }

        }

        /**
         * Requires the adapter's context to be a PhoneActivity; the cast throws otherwise.
         */
        fun sendUserToChat(device: Device) {
            (mContext as PhoneActivity).sendUserToChat(device)
        }

        /**
         * Status refreshes go out without a dialog, and chat opens directly. Every other command
         * first asks for confirmation. Sound offers LOUD (sound) or QUIET (quiet_sound). Call,
         * once confirmed, goes through sendCommand to the fragment's call.
         */
        fun confirmCommand(item:Int, command: DeviceCommand, device: Device) {
            if (command == DeviceCommand.status)
                return sendCommand(item, command)
            if (command == DeviceCommand.chat)
                return sendUserToChat(device)

            val info = when (command) {
                DeviceCommand.reset -> "Force sign out" to "Are you sure you want to force this device to sign out?"
                DeviceCommand.sound -> "Play sound" to "Are you sure you want to play a sound on this device?"
                DeviceCommand.call -> "Confirm call" to "Are you sure you want to call this phone?"
                else -> "Sending command" to "Are you sure?"
            }

            val builder = android.app.AlertDialog.Builder(mContext)
                    .setTitle(info.first)
                    .setMessage(info.second)

            if (command == DeviceCommand.sound)
                builder
                    .setPositiveButton("LOUD") { dialogInterface, i -> sendCommand(item, command)       }
                    .setNegativeButton("QUIET") { dialogInterface, i -> sendCommand(item, DeviceCommand.quiet_sound) }
                    .setNeutralButton("CANCEL", null)
            else
                builder
                    .setPositiveButton(android.R.string.yes) { dialogInterface, i -> sendCommand(item, command) }
                    .setNegativeButton(android.R.string.no, null)

            builder.show()
        }

        /**
         * Calls go to the fragment instead of a push message. Other commands are sent to the
         * device's push token after a one-second delay, and errors are only printed. With no push
         * token nothing is sent, but the analytics event below is still logged.
         */
        fun sendCommand(item: Int, command: DeviceCommand) {
            if (command == DeviceCommand.call) {
                mFragment?.call(item)
                return
            }

            Log.w("--- Sending command ---")

            getDevice(item)
                    .pushToken
                    ?.let { FCMSenderService.sendCommandObs(listOf(it), command) }
                    ?.delay(1, TimeUnit.SECONDS)
                    ?.subscribe({ }, { it.printStackTrace() })

            // Both sound variants log PLAY_SOUND. Commands without a mapped event, such as chat,
            // log nothing.
            when (command) {
                DeviceCommand.reset -> GAEvent.FORCE_SIGN_OUT
                DeviceCommand.status -> GAEvent.REFRESH_DEVICE
                DeviceCommand.sound -> GAEvent.PLAY_SOUND
                DeviceCommand.quiet_sound -> GAEvent.PLAY_SOUND
                else -> null
            }?.let { analytics(it, GACategory.HOME) }
        }

        /**
         * The device is captured from the position now. The write runs in the subscriber of
         * Firebase.subj, so it happens when that source emits to it. The toggle is logged
         * immediately.
         */
        fun setVip(item: Int, vip: Boolean) {
            val device = getDevice(item)
            Firebase.subj.subscribe { it -> it.setVip(device, vip) }
            analytics(GAEvent.VIP_TOGGLE, GACategory.HOME)
        }

        fun setDisability(item: Int, disability: Boolean) {
            val device = getDevice(item)
            Firebase.subj.subscribe { it -> it.setDisability(device, disability) }
            analytics(GAEvent.DISABILITY_TOGGLE, GACategory.HOME)

        }

        /**
         * Reuses the DetailsRowHolder stored in the row's tag when the list recycles a child view,
         * then rebinds it to the device at groupPosition.
         */
        override fun getRealChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?, animating: Boolean, expanding: Boolean): View {

            val rowView: View
            val holder: DetailsRowHolder

            if (convertView == null) {

                rowView = mInflater.inflate(R.layout.device_details_row, parent, false)

                holder = DetailsRowHolder(rowView)
                rowView.tag = holder

            } else {
                rowView = convertView
                holder = convertView.tag as DetailsRowHolder
            }

            val device = sResultList[groupPosition]

            val scrollView = rowView.findViewById(R.id.buttonScroll) as HorizontalScrollView

            // After a tap-collapse of the same device, clearing collapsed and the scroll tag makes
            // holder.configure treat it as a new device and reset the button scroll.
            if (this.mFragment != null && this.mFragment.collapsed && scrollView.tag == device.deviceNumber()) {
                this.mFragment.collapsed = false
                scrollView.tag = null
            }

            holder.configure(device, colorsManager.colorForPosition(groupPosition))
            holder.mapContainer.visibility = if (device.latitude != null && device.longitude != null) VISIBLE else GONE
            configureMap(rowView.findViewById(R.id.mapView) as MapView, device)

            val btns = listOf<ImageButton>(
                rowView.findViewById(R.id.btCall) as ImageButton,
                rowView.findViewById(R.id.btChat) as ImageButton,
                rowView.findViewById(R.id.btRefresh) as ImageButton,
                rowView.findViewById(R.id.btReset) as ImageButton,
                rowView.findViewById(R.id.btSound) as ImageButton
            )

            for (button in btns) {
                // The position travels in the button's tag and is read at click time, while the
                // device object is captured from this bind. setOnClickListener replaces the
                // listener set by any earlier bind.
                button.tag = groupPosition
                button.setOnClickListener { v ->
                    // The pressed button decides which command the device receives
                    val command = when (v) {
                        holder.btCall -> DeviceCommand.call
                        holder.btChat -> DeviceCommand.chat
                        holder.btRefresh -> DeviceCommand.status
                        holder.btReset -> DeviceCommand.reset
                        else -> DeviceCommand.sound
                    }
                    confirmCommand(v.tag as Int, command, device)
                }
            }

            val btVip = rowView.findViewById(R.id.btVip) as ImageButton
            // The new value is the inverse of isSelected. For an InUse device, configure set
            // isSelected from device.vip (or disability).
            RxView.clicks(btVip).map(AnyToUnit).subscribe { setVip(groupPosition, !btVip.isSelected) }

            val btDisability = rowView.findViewById(R.id.btDisability) as ImageButton
            RxView.clicks(btDisability).map(AnyToUnit).subscribe { setDisability(groupPosition, !btDisability.isSelected) }

            return rowView
        }

        override fun areAllItemsEnabled(): Boolean {
            return true
        }

        override fun getCombinedChildId(groupId: Long, childId: Long): Long {
            return groupId * 2 + 1
        }

        override fun getCombinedGroupId(groupId: Long): Long {
            return groupId * 2
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }

        /**
         * Reuses the DeviceRowHolder stored in the row's tag when the list recycles a group view.
         */
        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
            val rowView: View
            val holder: DeviceRowHolder

            if (convertView == null) {

                rowView = mInflater.inflate(R.layout.device_row, parent, false)
                holder = DeviceRowHolder(rowView)
                rowView.tag = holder

            } else {
                rowView = convertView
                holder = convertView.tag as DeviceRowHolder
            }

            val colors = colorsManager.colorForPosition(groupPosition)

            // Background and arrow alternate by position parity. An open row uses the "open"
            // drawables and 6 dp of bottom padding on the arrow, and a closed row clears that
            // padding so recycled rows do not keep it.
            if (isExpanded) {
                if (groupPosition%2 == 0) {
                    holder.container.background = ContextCompat.getDrawable(mContext!!, R.drawable.bg_open_devices_list)
                    holder.ivOpenArrow.setImageResource(R.drawable.ic_drop_white)
                } else {
                    holder.container.background = ContextCompat.getDrawable(mContext!!, R.drawable.bg_open_devices_list_another_color)
                    holder.ivOpenArrow.setImageResource(R.drawable.ic_drop_another_color)
                }
                holder.ivOpenArrow.setPadding(0, 0, 0, 6.dp)
            } else {
                if (groupPosition%2 == 0) {
                    holder.container.background = ContextCompat.getDrawable(mContext!!, R.drawable.bg_closed_devices_list)
                    holder.ivOpenArrow.setImageResource(R.drawable.ic_dropdown_white)
                } else {
                    holder.container.background = ContextCompat.getDrawable(mContext!!, R.drawable.bg_closed_devices_list_another_color)
                    holder.ivOpenArrow.setImageResource(R.drawable.ic_dropdown_another_color)
                }
                holder.ivOpenArrow.setPadding(0, 0, 0, 0)
            }

            holder.configure(sResultList[groupPosition], colors)

            return rowView
        }

    }

    /**
     * Reads two colour pairs from resource arrays: index 0 is used for separators and disabled
     * tints, index 1 for enabled tints and the VIP icons. A missing entry reads as 0. Each pair is
     * loaded lazily once and the typed array recycled.
     */
    class ListColorManager(context: Context) {
        var previous1: Int? = null
        var previous2: Int? = null

        val evenRowColors: Pair<Int, Int> by lazy {
            val typedArray = context.resources.obtainTypedArray(R.array.devices_list_item_even)
            val colors = typedArray.getColor(0, 0) to typedArray.getColor(1, 0)
            typedArray.recycle()
            colors
        }

        val oddRowColors: Pair<Int, Int> by lazy {
            val typedArray = context.resources.obtainTypedArray(R.array.devices_list_item_odd)
            val colors = typedArray.getColor(0, 0) to typedArray.getColor(1, 0)
            typedArray.recycle()
            colors
        }

        /**
         * Even positions get the even pair and odd positions the odd pair, matching the parity
         * used for the group backgrounds. Example: 4 → even, 7 → odd.
         */
        fun colorForPosition(position: Int) =
                if (position%2 == 0) evenRowColors else oddRowColors
    }

    companion object {
        /**
         * Used as the log tag and as the prefix of the dial subscription's name in call.
         */
        val TAG = DeviceListFragment::class.java.simpleName
    }


}
