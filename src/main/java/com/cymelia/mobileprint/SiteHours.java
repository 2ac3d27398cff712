package com.cymelia.mobileprint;

import java.io.Serializable;
import java.util.Date;

/**
 * Opening hours of a public print site for a run of days: the first and last day (0 is Sunday,
 * as the cloud counts them) and the opening and closing times.
 */
public class SiteHours implements Serializable {
    private static final int[] DAY_NAMES = {
            R.string.day_sunday, R.string.day_monday, R.string.day_tuesday, R.string.day_wednesday,
            R.string.day_thursday, R.string.day_friday, R.string.day_saturday
    };

    private final Integer startDay;
    private final Integer endDay;
    private final Date openTime;
    private final Date closeTime;

    public SiteHours(int startDay, int endDay, Date openTime, Date closeTime) {
        this.startDay = startDay;
        this.endDay = endDay;
        this.openTime = openTime;
        this.closeTime = closeTime;
    }

    public Integer getStartDay() {
        return startDay;
    }

    public Integer getEndDay() {
        return endDay;
    }

    public Date getOpenTime() {
        return openTime;
    }

    public Date getCloseTime() {
        return closeTime;
    }

    public int getDayNameRes(Integer day) {
        return DAY_NAMES[Math.floorMod(day, DAY_NAMES.length)];
    }
}
