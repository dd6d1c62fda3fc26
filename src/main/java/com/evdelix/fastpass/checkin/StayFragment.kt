/*
 * Shows one hotel stay booking as a page of the check-in screen, acting as the CheckInView that
 * CheckInPresenter drives. createPresenter builds the presenter from a Booking read out of the
 * fragment arguments and a location looked up in Realm. onCreateContent sends every click to a
 * presenter method, and the presenter calls back into the setters and dialogs below. While the
 * fragment is resumed, a StateReceiver forwards Bluetooth and location-provider changes to
 * presenter2.updateLocationState. Confirm dialogs carry request tags that come back through
 * onPositiveClick, and a shared-preferences flag controls whether the help-video card is shown.
 */
package com.evdelix.fastpass.checkin

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide

import com.evdelix.fastpass.ResourceIds
import com.evdelix.fastpass.api.AppContainer
import com.evdelix.fastpass.components.ConfirmDialog
import com.evdelix.fastpass.components.DialogCallback
import com.evdelix.fastpass.components.ErrorMessage
import com.evdelix.fastpass.components.OkDialog
import com.evdelix.fastpass.location.ChannelPublisher
import com.evdelix.fastpass.location.KeylessInitializer
import com.evdelix.fastpass.location.PubNubSubscriber
import com.evdelix.fastpass.model.FPLocation
import com.evdelix.fastpass.model.dao.RealmBookingDAO
import com.evdelix.fastpass.model.keyless.Booking
import com.evdelix.fastpass.notifications.BookingNotifier
import com.evdelix.fastpass.screens.checkin.CheckInActivity
import com.evdelix.fastpass.screens.keyinfo.KeyInfoActivity
import com.evdelix.fastpass.screens.main.MainView
import com.evdelix.fastpass.screens.permissions.PermissionsActivity
import com.evdelix.fastpass.screens.sharekey.ShareKeyActivity
import com.evdelix.fastpass.screens.video.VideoActivity
import com.evdelix.fastpass.util.BluetoothHelper
import com.evdelix.fastpass.util.PermissionChecker
import com.evdelix.fastpass.util.ResourceStringResolver
import com.evdelix.fastpass.util.StateListener
import com.evdelix.fastpass.util.StateReceiver
import com.evdelix.fastpass.util.activateAll
import com.evdelix.fastpass.util.addRoundCorners
import com.evdelix.fastpass.util.deactivateAll

import app.util.DateFormatCache
import app.util.SpannableKt.addSpan
import d.g.c.dropdown.Dropdowns
import app.permission.PermissionHelper
import app.core.kit.view.animateLayoutChanges
import app.core.kit.view.setInvisible
import app.core.kit.view.setOnClick
import app.core.kit.view.setVisible
import app.ui.text.FontSpan
import app.core.kit.view.text.setFormattedText
import app.core.kit.view.text.setTextRes
import app.intent.IntentHelper.openUrl

import io.realm.Realm

import nz.co.skycity.R

import java.io.File
import java.util.Date
import java.util.Locale

class StayFragment : CheckInPageFragment<CheckInView, CheckInPresenter>(), CheckInView, DialogCallback, StateListener {
    /**
     * Reads the flag that showHelp writes. It returns false when the fragment has no context or
     * the key was never written, so the video card shows by default.
     */
    private fun isStayVideoHidden(): Boolean {
        val sharedPreferences = context?.getSharedPreferences("STAY_PREFS", Context.MODE_PRIVATE)
        return sharedPreferences?.getBoolean("HIDE_STAY_VIDEO", false) ?: false
    }

    /**
     * Answers a share request with an OK-only dialog built from the sharing-unavailable strings.
     * showShareSheet is the path that opens ShareKeyActivity.
     */
    override fun showShareAction() {
        val dialog = OkDialog()
        dialog.setTitleAndMessage(R.string.stays_sharing_unavailable, R.string.stays_sharing_unavailable_message)
        dialog.showFromFragment(this)
    }

    /**
     * Matches the tags set in showCheckInDialog (REMOVE_REQUEST) and showSetupNeeded
     * (CHECK_OUT_REQUEST). Any other request code is ignored.
     */
    override fun onPositiveClick(requestCode: Int) {
        when (requestCode) {
            REMOVE_REQUEST -> presenter2.onPause()

            CHECK_OUT_REQUEST -> presenter2.startCheckOut()
        }
    }

    /**
     * Negative presses are passed on with their request code to DialogCallback's default handling.
     */
    override fun onNegativeClick(requestCode: Int) = DialogCallback.DefaultCallback.notifyDefault(this, requestCode)

    /**
     * The trailing .let { } throws away addDropdown's result so the override returns Unit. If no
     * dropdown coordinator is found, the safe call skips showing anything. stateMessage picks
     * between the two message strings.
     */
    override fun showCheckInError(stateMessage: Boolean) = Dropdowns.dropdownCoordinator(this)?.addDropdown(
            ErrorMessage(
                    R.string.stays_check_in_error_title,
                    if (stateMessage) R.string.stays_check_in_error_message_state else R.string.stays_check_in_error_message
            )
    ).let { }

    override fun showLocationHelp() { presentClass(VideoActivity::class, Bundle(), 0) }

    /**
     * Only result code 7221 is acted on, whatever the request code. A missing PHOTO_PATH extra, or
     * one that is not a File, fails the safe cast and hands null to the presenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 7221) {
            val file = data?.getSerializableExtra("PHOTO_PATH") as? File
            presenter2.onFileSelected(file)
        }
    }

    /**
     * Hides the check-in icon and label while the spinner is shown, and does the reverse when
     * loading is false.
     */
    override fun setLoading(loading: Boolean) {
        requireView().findViewById<AppCompatImageView>(ResourceIds.stayCheckInIcon).setInvisible(loading)
        requireView().findViewById<AppCompatTextView>(ResourceIds.stayCheckInState).setInvisible(loading)
        requireView().findViewById<ProgressBar>(ResourceIds.stayCheckInLoading).setVisible(loading)
    }

    override fun showBookingDetails(booking: Booking) { presentClass(KeyInfoActivity::class, booking.toBundle(), 0) }

    /**
     * Visibility and activation are set separately, so the share-key row can be visible but
     * inactive. activateAll or deactivateAll is applied to match the activated flag.
     */
    override fun setCheckInControls(visible: Boolean, activated: Boolean) {
        requireView().findViewById<LinearLayout>(ResourceIds.stayShareKey).run {
            setVisible(visible)
            isActivated = activated
            when (activated) {
                true -> activateAll()
                false -> deactivateAll()
            }
        }
    }

    /**
     * Toggles the help-video card (stayVideo), which showHelp also hides.
     */
    override fun setShareEnabled(enabled: Boolean) {
        requireView().findViewById<RelativeLayout>(ResourceIds.stayVideo).setVisible(enabled)
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; it does not place the call. The
     * number goes into the tel: URI without encoding.
     */
    override fun callContact(number: String) {
        Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:$number")
        }.let { startActivity(it) }
    }

    override fun showCheckOutSuccess() {
        val dialog = OkDialog()
        dialog.setTitleAndMessage(R.string.stays_checked_out_title, R.string.stays_checked_out_message)
        dialog.showFromFragment(this)
    }

    /**
     * Shows or hides the key-info row. The label says shared key when shared is true and mobile
     * key otherwise.
     */
    override fun setStatusVisibility(visible: Boolean, shared: Boolean) {
        requireView().findViewById<RelativeLayout>(ResourceIds.stayKeyInfo).setVisible(visible)
        requireView().findViewById<AppCompatTextView>(ResourceIds.staysKeyLabel).setTextRes(
                if (shared) R.string.stays_shared_key else R.string.stays_mobile_key
        )
    }

    /**
     * The text fields are filled even when there is no context. The map image loads only when
     * context is non-null, and through the application context.
     */
    override fun showMap(name: String, address: String, contactNumber: String, mapsUrl: String) {
        requireView().findViewById<AppCompatTextView>(ResourceIds.stayLocation).setText(name)
        requireView().findViewById<AppCompatTextView>(ResourceIds.stayHotelAddress).setText(address)
        requireView().findViewById<AppCompatTextView>(ResourceIds.stayHotelPhone).setText(contactNumber)
        context?.let {
            with(Glide.with(it.applicationContext)) {
                load(mapsUrl).into(requireView().findViewById<AppCompatImageView>(ResourceIds.stayHotelMap))
            }
        }
    }

    /**
     * Re-reads the hidden-video flag and passes it to the presenter, so a change written by
     * showHelp reaches it.
     */
    fun refresh() = presenter2.onVisibilityChanged(isStayVideoHidden())

    override fun showCheckOutDialog(booking: Booking) { presentClass(CheckInActivity::class, booking.toBundle(), 0) }

    /**
     * Does nothing when the fragment is detached or the URL is empty.
     */
    override fun openExternalInfo(url: String) {
        activity?.let { activity ->
            url.takeIf { it.isNotEmpty() }?.let { openUrl(it, activity) }
        }
    }

    override fun showCheckInPending() {
        val dialog = OkDialog()
        dialog.setTitleAndMessage(R.string.stays_check_in_unavailable, R.string.stays_check_in_unavailable_message)
        dialog.showFromFragment(this)
    }

    override fun requestLocationPermission() { presentClass(PermissionsActivity::class, Bundle(), 0) }

    /**
     * Unregisters the receiver that onResume registered. Keeping the two calls paired limits state
     * callbacks to the resumed period.
     */
    override fun onPause() {
        super.onPause()
        activity?.let { stateReceiver.unregister(it) }
    }

    override fun showCheckOutError() = Dropdowns.dropdownCoordinator(this)?.addDropdown(
            ErrorMessage(
                    R.string.stays_check_out_error_title,
                    R.string.stays_check_out_error_message
            )
    ).let { }

    /**
     * Registers for Bluetooth and location-provider changes. These arrive as
     * onBluetoothStateChanged and onLocationProvidersChanged.
     */
    override fun onResume() {
        super.onResume()
        activity?.let { stateReceiver.register(it) }
    }

    /**
     * Uses the share-limit strings to tell the user there are multiple bookings.
     */
    override fun showMultipleBookings() {
        val dialog = OkDialog()
        dialog.setTitleAndMessage(R.string.share_limit_title, R.string.share_limit_message)
        dialog.showFromFragment(this)
    }

    /**
     * Example: with active and accessible true and roomNumber "1204", stays_room_status is filled
     * with "1204" and that part is bolded. When accessible is false, the access-underway string
     * replaces the number and is both bolded and greyed. When active is false, the view is hidden
     * and its text is left unchanged.
     */
    override fun setDeviceInfo(active: Boolean, accessible: Boolean, roomNumber: String) {
        activity?.let { activity ->
            val statusId = ResourceIds.stayRoomState
            requireView().findViewById<AppCompatTextView>(statusId).setVisible(active)
            val number = if (accessible) roomNumber else activity.getString(R.string.stays_key_access_underway)
            val text = activity.getString(R.string.stays_room_status, number)
            if (active) {
                requireView().findViewById<AppCompatTextView>(statusId).run {
                    val spanned = SpannableString(text)
                    // addSpan is given the number text, so the span is placed on that substring
                    // inside the formatted sentence.
                    addSpan(spanned, number, FontSpan(activity, R.font.montserrat_bold))
                    if (!accessible) {
                        addSpan(spanned, number, ForegroundColorSpan(ContextCompat.getColor(activity, R.color.sc_mid_grey)))
                    }
                    setText(spanned)
                }
            }
        }
    }

    /**
     * Only has an effect when the host activity is a MainView.
     */
    override fun showPermissionsGranted() {
        (activity as? MainView)?.showSettings()
    }

    override fun showShareSheet(booking: Booking) { presentClass(ShareKeyActivity::class, booking.toBundle(), 0) }

    /**
     * The placeholder and the error fallback are the same banner drawable, so a failed load leaves
     * the default banner in place.
     */
    override fun setLocationName(url: String) {
        activity?.run {
            Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.stay_banner)
                    .error(R.drawable.stay_banner)
                    .into(requireView().findViewById<AppCompatImageView>(ResourceIds.stayBanner))
        }
    }

    /**
     * The new state value is not used; any change just makes the presenter recompute the location
     * state.
     */
    override fun onBluetoothStateChanged(state: Int) = presenter2.updateLocationState()

    /**
     * When servicesEnabled is true, the warning shows the enable-services title, description and
     * settings button. When it is false, it shows the location-permission texts and a grant
     * button. The texts are updated only while the container is visible.
     */
    override fun setLocationWarning(visible: Boolean, servicesEnabled: Boolean) {
        requireView().findViewById<LinearLayout>(ResourceIds.stayServicesContainer).run {
            setVisible(visible)
            if (visible) {
                requireView().findViewById<AppCompatTextView>(ResourceIds.stayServicesTitle).setTextRes(
                        if (servicesEnabled) R.string.permissions_enable_services else R.string.permissions_location
                )
                requireView().findViewById<AppCompatTextView>(ResourceIds.stayServicesDescription).setTextRes(
                        if (servicesEnabled) R.string.permissions_enable_services_description else R.string.permissions_location_required
                )
                requireView().findViewById<AppCompatTextView>(ResourceIds.stayServicesAction).setTextRes(
                        if (servicesEnabled) R.string.permissions_settings else R.string.permissions_grant
                )
            }
        }
    }

    /**
     * setContentLayout must run before any requireView lookup. Each view then gets 12f rounded
     * corners or a presenter click handler. The address and the map both lead to directions, and
     * the phone and contact row both lead to a call.
     */
    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        setContentLayout(R.layout.fragment_stay)
        requireView().findViewById<FrameLayout>(ResourceIds.stayRoot).addRoundCorners<FrameLayout>(12f, true)
        requireView().findViewById<RelativeLayout>(ResourceIds.stayVideo).addRoundCorners<RelativeLayout>(12f)
        requireView().findViewById<AppCompatImageView>(ResourceIds.stayHotelMap).addRoundCorners<AppCompatImageView>(12f)
        requireView().findViewById<FrameLayout>(ResourceIds.stayCheckIn).setOnClick(presenter2::onCheckInAction)
        requireView().findViewById<LinearLayout>(ResourceIds.stayShareKey).setOnClick(presenter2::onShareClick)
        requireView().findViewById<RelativeLayout>(ResourceIds.stayKeyInfo).setOnClick(presenter2::onDetailsClick)
        requireView().findViewById<RelativeLayout>(ResourceIds.stayVideo).setOnClick(presenter2::showCheckInHelp)
        requireView().findViewById<AppCompatImageView>(ResourceIds.stayCloseVideo).setOnClick(presenter2::onHelpClicked)
        requireView().findViewById<AppCompatTextView>(ResourceIds.stayHotelAddress).setOnClick(presenter2::onDirectionsClick)
        requireView().findViewById<AppCompatImageView>(ResourceIds.stayHotelMap).setOnClick(presenter2::onDirectionsClick)
        requireView().findViewById<AppCompatTextView>(ResourceIds.stayHotelPhone).setOnClick(presenter2::onCallClick)
        requireView().findViewById<AppCompatTextView>(ResourceIds.stayMoreInfo).setOnClick(presenter2::onExternalInfoClick)
        requireView().findViewById<LinearLayout>(ResourceIds.stayContact).setOnClick(presenter2::onCallClick)
        requireView().findViewById<AppCompatTextView>(ResourceIds.stayRemove).setOnClick(presenter2::onCheckInClick)
        requireView().findViewById<AppCompatTextView>(ResourceIds.stayServicesAction).setOnClick(presenter2::onLocationClick)
        // Layout changes inside stayContent are animated without animating the parent hierarchy.
        requireView().findViewById<LinearLayout>(ResourceIds.stayContent).animateLayoutChanges().setAnimateParentHierarchy(false)
    }

    /**
     * Builds a geo URI from the coordinates with the encoded address as its query, limited to the
     * package set below. The resolveActivity check means nothing happens, instead of a crash, when
     * no activity can handle it.
     */
    override fun showDirections(latitude: Double, longitude: Double, address: String) {
        context?.let { context ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$latitude,$longitude?q=${Uri.encode(address)}"))
            intent.setPackage("com.google.android.apps.maps")
            if (intent.resolveActivity(context.packageManager) != null) {
                startActivity(intent)
            }
        }
    }

    /**
     * Shows or hides the separator view between buttons.
     */
    override fun setMultipleKeys(visible: Boolean) = requireView()
            .findViewById<View>(ResourceIds.stayButtonBreak)
            .setVisible(visible)

    /**
     * Confirm dialog tagged CHECK_OUT_REQUEST with cancel and checkout labels. The target fragment
     * is set to this fragment, and the tag is what onPositiveClick matches to start the checkout.
     */
    override fun showSetupNeeded() {
        val dialog = ConfirmDialog()
        dialog.setTitleAndMessage(R.string.stays_checkout_title, R.string.stays_checkout_message)
        dialog.setRequestTag(CHECK_OUT_REQUEST)
        dialog.setButtonLabels(R.string.cancel_uc, R.string.checkout_uc)
        dialog.setTargetFragment(this, 0)
        dialog.showFromFragment(this)
    }

    override fun showCheckInSuccess() {
        val dialog = OkDialog()
        dialog.setTitleAndMessage(R.string.stays_checked_in_title, R.string.stays_checked_in_message)
        dialog.showFromFragment(this)
    }

    /**
     * The contact row is activated only when it is shown. Hiding it does not deactivate it.
     */
    override fun setShareVisible(visible: Boolean) {
        requireView().findViewById<LinearLayout>(ResourceIds.stayContact).run {
            setVisible(visible)
            if (visible) {
                activateAll()
            }
        }
    }

    /**
     * Hides the card at once, then stores HIDE_STAY_VIDEO so isStayVideoHidden returns true for
     * every stay page. apply writes the value asynchronously, and pageHost is then asked to
     * refresh.
     */
    override fun showHelp() {
        //hide video for all bookings
        requireView().findViewById<RelativeLayout>(ResourceIds.stayVideo).setVisible(false)
        context?.run {
            with(getSharedPreferences("STAY_PREFS", Context.MODE_PRIVATE)) {
                edit().takeIf { it != null }?.let {
                    it.putBoolean("HIDE_STAY_VIDEO", true)
                    it.apply()
                }
            }
        }
        pageHost?.refresh()
    }

    /**
     * Confirm dialog tagged REMOVE_REQUEST, which onPositiveClick routes to presenter2.onPause.
     */
    override fun showCheckInDialog() {
        val dialog = ConfirmDialog()
        dialog.setTitleAndMessage(R.string.stays_remove_stay, R.string.stays_remove_stay_message)
        dialog.setRequestTag(REMOVE_REQUEST)
        dialog.setButtonLabels(R.string.cancel_uc, R.string.remove_uc)
        dialog.setTargetFragment(this, 0)
        dialog.showFromFragment(this)
    }

    /**
     * Example: a from-date formatted with "E, d MMM" and upper-cased in the default locale gives
     * text like "MON, 3 JUN". The check-in and check-out fields use the two-line time-over-date
     * pattern.
     */
    override fun setBookingTimes(from: Date, to: Date, reference: String) {
        requireView().findViewById<AppCompatTextView>(ResourceIds.stayDuration).setFormattedText(
                R.string.stays_duration,
                DATE_ONLY_FORMAT.format(from).uppercase(Locale.getDefault()),
                DATE_ONLY_FORMAT.format(to).uppercase(Locale.getDefault())
        )
        requireView().findViewById<TextView>(ResourceIds.stayCheckInTime).text = DATE_TIME_FORMAT.format(from)
        requireView().findViewById<TextView>(ResourceIds.stayCheckOutTime).text = DATE_TIME_FORMAT.format(to)
        requireView().findViewById<AppCompatTextView>(ResourceIds.stayBookingId).setFormattedText(
                R.string.stays_reference, reference
        )
    }

    /**
     * Example: available true and checkedOut false activates the button; a checked-out booking is
     * always inactive. The label priority is checked out, then check out, then check in.
     * isSelected is cleared on every call.
     */
    override fun setCheckInState(enabled: Boolean, available: Boolean, checkOut: Boolean, checkedOut: Boolean) {
        requireView().findViewById<FrameLayout>(ResourceIds.stayCheckIn).run {
            setVisible(enabled)
            isActivated = available && !checkedOut
            isSelected = false
            when (isActivated) {
                true -> activateAll()
                false -> deactivateAll()
            }
        }
        requireView().findViewById<AppCompatTextView>(ResourceIds.stayCheckInState).setTextRes(
                when {
                    checkedOut -> R.string.stays_checked_out
                    checkOut -> R.string.stays_check_out
                    else -> R.string.stays_check_in
                }
        )
    }

    /**
     * Shows or hides the booking-reference text.
     */
    override fun setCheckOutVisible(visible: Boolean) = requireView().findViewById<AppCompatTextView>(ResourceIds.stayBookingId).setVisible(visible)

    /**
     * Reads the booking from the arguments through the default Realm instance. If no FPLocation
     * matches its locationId, an empty FPLocation is used. requireContext needs the fragment to be
     * attached, and the current hidden-video flag is passed in as the presenter's starting state.
     */
    override fun createPresenter() = with(Realm.getDefaultInstance()) {
        val booking = Booking.fromBundle(arguments, RealmBookingDAO(this))
        val location = where(FPLocation::class.java).equalTo("locationId", booking.locationId)
                .findFirst() ?: FPLocation()
        CheckInPresenter(PermissionHelper(this@StayFragment),
                BluetoothHelper(requireContext()),
                PermissionChecker(requireContext()),
                BookingNotifier(requireContext(), null, 2, null),
                AppContainer.INSTANCE.repository(),
                KeylessInitializer(requireContext()),
                ChannelPublisher(requireContext()),
                PubNubSubscriber(),
                AppContainer.INSTANCE.tokenManager(),
                AppContainer.INSTANCE.bookingDao().activeKeyDao,
                ResourceStringResolver(requireContext()),
                booking, location, isStayVideoHidden(),
                AppContainer.INSTANCE.deviceDao())
    }

    /**
     * Merges the booking into the existing arguments, or a new Bundle, and returns this for
     * chaining. It has to run before createPresenter reads the arguments.
     */
    fun setBooking(booking: Booking): StayFragment {
        arguments = booking.toBundle(arguments ?: Bundle())
        return this
    }

    override fun onLocationProvidersChanged() = presenter2.updateLocationState()

    /**
     * Created with this fragment as its listener; onResume and onPause register and unregister it.
     */
    private val stateReceiver = StateReceiver(this)

    /**
     * The request codes tell the two confirm dialogs apart in onPositiveClick. The date formats
     * are fetched once from the shared cache.
     */
    companion object {
        private const val REMOVE_REQUEST = 2274
        private const val CHECK_OUT_REQUEST = 2662
        private val DATE_ONLY_FORMAT = DateFormatCache.INSTANCE.getFormat("E, d MMM")
        private val DATE_TIME_FORMAT = DateFormatCache.INSTANCE.getFormat("h:mm a\nE, d MMM")
    }
}
