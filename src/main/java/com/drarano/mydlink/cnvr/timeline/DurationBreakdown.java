/*
 * Breaks the time from one date to another into whole days, hours, minutes, seconds and
 * milliseconds, largest unit first, each unit taking what the larger ones leave.
 */
package com.drarano.mydlink.cnvr.timeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DurationBreakdown {

    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    /**
     * Splits the time between two dates into amounts per time unit,
     * largest unit first.
     */
    //---------------------------------------------------------------------------
    public static Map<TimeUnit, Long> splitDuration(Date from, Date to) {
        long diff = to.getTime( ) - from.getTime( );
        List<TimeUnit> units = new ArrayList<TimeUnit>(EnumSet.allOf(TimeUnit.class));

        // TimeUnit declares its units from nanoseconds up, so reversing the list puts days first,
        // and the LinkedHashMap keeps that order.
        Collections.reverse(units);

        Map<TimeUnit, Long> result = new LinkedHashMap<TimeUnit, Long>( );

        for (TimeUnit unit : units) {
            // Example: 90061001 ms gives DAYS 1, HOURS 1, MINUTES 1, SECONDS 1 and MILLISECONDS 1,
            // which leaves 0, so MICROSECONDS and NANOSECONDS are 0.
            long milliseconds = unit.convert(diff, TimeUnit.MILLISECONDS);
            long diffInMilliseconds = unit.toMillis(milliseconds);
            diff = diff - diffInMilliseconds;
            result.put(unit, milliseconds);
        }

        return result;
    }

}
