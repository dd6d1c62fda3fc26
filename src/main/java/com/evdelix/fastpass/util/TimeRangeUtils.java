/*
 * Works with times as minutes of the day, 0 to 1440, and with ranges that may wrap past midnight.
 * It tests membership, computes waiting time and builds time-picker points.
 */
package com.evdelix.fastpass.util;

import app.log.Logger;

import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeRangeUtils {
    /**
     * With fromMinute 0, start 1320 and end 1560 become start 1320 and end 120, so points run from
     * 0 to 120 and from 1320 to 1440; the last is Timepoint(24, 0).
     */
    public static Timepoint[] buildTimePoints(final int fromMinute, final int selectedMinute, final int startMinute, int endMinute) {
        final List<Timepoint> list = new ArrayList<Timepoint>();
        // An end past midnight is taken as a minute of the next day
        if (endMinute > 1440) {
            endMinute -= 1440;
        }
        if (startMinute < endMinute) {
            addTimePoints(fromMinute, selectedMinute, startMinute, endMinute, list);
        }
        else {
            addTimePoints(fromMinute, selectedMinute, 0, endMinute, list);
            addTimePoints(fromMinute, selectedMinute, startMinute, 1440, list);
        }
        return list.toArray(new Timepoint[list.size()]);
    }

    public static int minutesOfDay(final Date time, final Calendar calendar) {
        calendar.setTime(time);
        // Fields 11 and 12 are HOUR_OF_DAY and MINUTE, so 14:35 gives 875; seconds are ignored.
        return calendar.get(12) + calendar.get(11) * 60;
    }

    /**
     * Both ends are inclusive. For start 1320 and end 120, minute 30 is in and minute 600 is out.
     * Equal start and end after wrapping makes every minute in.
     */
    public static boolean isInRange(final int minute, final int startMinute, int endMinute) {
        if (endMinute > 1440) {
            endMinute -= 1440;
        }
        if (startMinute < endMinute) {
            return minute >= startMinute && minute <= endMinute;
        }
        return minute >= startMinute || minute <= endMinute;
    }

    private static void addTimePoints(final int fromMinute, final int selectedMinute, final int startMinute, final int endMinute, final List<Timepoint> list) {
        Logger.error("Adding Time Points", fromMinute, startMinute, endMinute);
        // Adds one Timepoint per minute from the later of fromMinute and startMinute through
        // lastMinute. From 600, start 540 and end 720 adds 600 to 720, 121 points.
        int minute = Math.max(fromMinute, startMinute);
        int lastMinute = fromMinute;
        if (fromMinute < endMinute || selectedMinute < minute || selectedMinute > endMinute) {
            lastMinute = endMinute;
        }
        for (; minute <= lastMinute; minute++) {
            final int hour = minute / 60;
            final int minuteOfHour = minute % 60;
            Logger.debug("Adding TimePoint", hour, minuteOfHour);
            list.add(new Timepoint(hour, minuteOfHour));
        }
    }

    /**
     * Returns 0 inside the range. For 540 to 1020, minute 1200 waits 540 + 1440 - 1200 = 780 until
     * the next day's start; for the wrapping range 1320 to 120, minute 600 waits 720.
     */
    public static int minutesUntilRange(final int minute, final int startMinute, int endMinute) {
        if (endMinute > 1440) {
            endMinute -= 1440;
        }
        if (startMinute < endMinute) {
            if (minute < startMinute) {
                return startMinute - minute;
            }
            if (minute > endMinute) {
                return startMinute + 1440 - minute;
            }
        }
        else if (minute > endMinute && minute < startMinute) {
            return startMinute - minute;
        }
        return 0;
    }
}
