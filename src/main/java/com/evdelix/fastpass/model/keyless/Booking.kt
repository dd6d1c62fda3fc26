/*
 * Holds one booking as a Realm object that the companion's parse fills from JSON, keyed by
 * bookingId. The parse looks up the stored booking or creates one, then overwrites its fields,
 * keeping current values where optional keys are absent. The check-in, share and status properties
 * are worked out on each read from the flags, the dates and the current time. A Bundle carries
 * only the id, and fromBundle reloads the booking through the DAO.
 */
package com.evdelix.fastpass.model.keyless

import android.os.Bundle
import app.api.json.JsonObjectWrapper
import com.evdelix.fastpass.api.ResponseMapper
import com.evdelix.fastpass.model.dao.BookingDAO
import com.evdelix.fastpass.model.dao.RealmLocationDAO
import io.realm.RealmObject
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Date

/**
 * Realm model looked up by bookingId (no Realm primary key: the DAO creates it before setting the id);
 * the class stays open so Realm can subclass it.
 */
open class Booking : RealmObject() {
    /**
     * The private setter leaves updateFromJson and the companion's getOrCreate as the only
     * writers.
     */
    var bookingId = ""
        private set
    /**
     * Set to the local clock on each update, not read from the payload.
     */
    var lastUpdated = 0L
    var reference = ""
    var shareCode = ""
    var fullName = ""
    var startDate = Date()
    var endDate = Date()
    var locationId = 0
    var checkedIn = false
    var checkedOut = false
    var photoRequired = false
    var keylessEnabled = false
    var checkInEnabled = false
    @Suppress("Unused")
    val isCheckedIn: Boolean
        get() = checkedIn
    @Suppress("Unused")
    val isCheckedOut: Boolean
        get() = checkedOut
    @Suppress("Unused")
    val isKeylessEnabled
        get() = keylessEnabled
    @Suppress("Unused")
    val isCheckInEnabled
        get() = checkInEnabled
    @Suppress("Unused")
    val isPhotoRequired
        get() = photoRequired
    var requiredInformation = ""
    var bookingToken = ""
    var roomNumber = ""
    /**
     * Stored as text; bookingStatus matches it against the enum ignoring case and falls back to
     * OWNED for unknown values.
     */
    var status = BookingStatus.OWNED.name
    var needsSync = false

    val isShared
        get() = bookingStatus == BookingStatus.SHARED

    // Callers' names for existing state: a shared booking holds a key only; the owner's is primary.
    val bookingIdValue get() = bookingId
    val isKeyOnly get() = isShared
    val isPrimary get() = !isShared
    val isSuspended get() = status.equals("SUSPENDED", true)
    val isCancelled get() = status.equals("CANCELLED", true)
    val checkOutTime get() = endDate

    /**
     * bookingId uses getString, not an "Or" variant. Most other fields keep their current value
     * when their key is absent.
     */
    fun updateFromJson(json: JsonObjectWrapper): Booking {
        with(json) {
            bookingId = getString("bookingId")
            lastUpdated = System.currentTimeMillis()
            reference = getStringOr("reference", reference)
            shareCode = getStringOr("shareCode", shareCode)
            fullName = getStringOr("fullName", fullName)
            startDate = getDateOr("startDate", startDate)
            endDate = getDateOr("endDate", endDate)
            locationId = getIntOr("locationId", locationId)
            checkedIn = getBooleanOr("checkedIn", checkedIn)
            checkedOut = getBooleanOr("checkedOut", checkedOut)
            keylessEnabled = getBooleanOr("keylessEnabled", keylessEnabled)
            checkInEnabled = getBooleanOr("checkInEnabled", checkInEnabled)
            // Unlike its neighbours, this line has no fallback and replaces the stored text on
            // each update.
            requiredInformation = getArray("requiredInformation").toString()
            bookingToken = getStringOr("token", bookingToken)
            roomNumber = getStringOr("roomNumber", roomNumber)
            status = getStringOr("status", status)
            // Must come after requiredInformation is set, because missingInfo parses that text,
            // passing the current photoRequired too.
            photoRequired = missingInfo().any { it.actionType == ActionType.PHOTO }
        }
        return this
    }

    /**
     * Mutates the calendar passed in. A start of 10 March at 14:00 gives 9 March at 14:00.
     */
    fun getCheckInTime(calendar: Calendar) =
        calendar.also{ it.time = startDate }.also{ it.add(DAY_OF_MONTH, -1) }.time

    /**
     * Stores only the id, under the key that fromBundle reads.
     */
    fun toBundle(bundle: Bundle? = null) = (bundle ?: Bundle()).also {
        it.putString("BOOKING_ID", bookingId)
    }

    fun missingInfo(excludePhoto: Boolean = false): List<MissingInfo> {
        val info = MissingInfo.companion.parseList(photoRequired, requiredInformation)
        return if(excludePhoto) info.filterNot { it.actionType == ActionType.PHOTO } else info
    }

    /**
     * "rooms" is stripped before "room" so the plural leaves no stray "s". "Rooms 12, 14" becomes
     * ["12", "14"], and "Room 5" becomes ["5"].
     */
    val roomNumbers
        get() = roomNumber.replace("rooms", "", true)
            .replace("room", "", true).let {
                if ("," in it) it.split(",").map { r -> r.trim() } else listOf(it.trim())
            }

    // Check-in becomes possible from the day before the stay starts.
    val checkInState
        get() = with(System.currentTimeMillis()) {
            // Reuses the companion's single Calendar, so each read overwrites that instance's
            // time.
            val times = calendar.also { it.time = startDate }.also { it.add(DAY_OF_MONTH, -1) }

            when {
                !checkInEnabled -> CheckInState.NOT_SUPPORTED
                checkedOut || this > endDate.time -> CheckInState.CHECKED_OUT
                checkedIn -> CheckInState.CHECKED_IN
                this > times.time.time -> CheckInState.PENDING
                else -> CheckInState.UNAVAILABLE
            }
        }

    val bookingStatus
        get() = BookingStatus.values().firstOrNull { it.name.equals(status, true) } ?: BookingStatus.OWNED

    fun shareState(allowShare: Boolean) = when {
        // A booking that is checked out or past its end can never be shared, whatever allowShare
        // says.
        !keylessEnabled || checkInState == CheckInState.CHECKED_OUT -> ShareState.NOT_SUPPORTED
        allowShare && isShareable -> ShareState.AVAILABLE
        else -> ShareState.UNAVAILABLE
    }

    /**
     * True only between check-in and endDate.
     */
    val isShareable
        get() = checkedIn && System.currentTimeMillis() < endDate.time

    val isPastEnd
        get() = checkedOut || System.currentTimeMillis() > endDate.time

    /**
     * Null for an unmanaged booking (no realm) or when no location has this id.
     */
    val locationName
        get() = realm?.let { RealmLocationDAO(it).findById(locationId)?.title }

    companion object : ResponseMapper<BookingDAO, Booking> {
        /**
         * Lets Java reach the companion as a static field.
         */
        @JvmField val factory = this
        private val calendar = Calendar.getInstance()

        fun getOrCreate(context: BookingDAO, id: String) =
            context.findById(id) ?: context.create().also { it.bookingId = id }

        /**
         * A null bundle, a missing or empty id, or an id the DAO doesn't find all yield a new
         * unmanaged Booking().
         */
        fun fromBundle(bundle: Bundle?, context: BookingDAO) =
            bundle?.getString("BOOKING_ID")?.takeIf(String::isNotEmpty)?.let {
                context.findById(it)
            } ?: Booking()

        override fun parse(context: BookingDAO, json: JsonObjectWrapper): Booking =
            getOrCreate(context, json.getString("bookingId")).updateFromJson(json)
    }
}
