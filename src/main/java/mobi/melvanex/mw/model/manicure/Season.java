package mobi.melvanex.mw.model.manicure;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import mobi.melvanex.mw.GameApplication;

public class Season {
    public int id;
    public int startMonth;
    public int startDay;
    public int finishMonth;
    public int finishDay;

    /**
     * Looks the id up in the current user's dictionary. Returns null when it is not found.
     */
    public static Season get(int id) {
        for (Season season : GameApplication.get().user.dictionary.seasons) {
            if (season.id == id) return season;
        }
        return null;
    }

    /**
     * Uses the current year. Calendar months are zero-based, so startMonth 0 is January.
     */
    public Date getStartDate() {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MONTH, startMonth);
        calendar.set(Calendar.DAY_OF_MONTH, startDay);
        return calendar.getTime();
    }

    /**
     * Same construction as getStartDate, with the finish month and day, at the last second of that
     * day, so the finish day is part of the season.
     */
    public Date getFinishDate() {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MONTH, finishMonth);
        calendar.set(Calendar.DAY_OF_MONTH, finishDay);
        return calendar.getTime();
    }

    /**
     * An unknown season id is never active.
     */
    public static boolean isActiveNow(int id) {
        Season season = get(id);
        return season != null && season.isActiveNow();
    }

    // a start after the finish means the season wraps over the new year
    private boolean isActiveNow() {
        long start = getStartDate().getTime();
        long end = getFinishDate().getTime();
        long value = System.currentTimeMillis();
        // Example: start December 1 and finish January 15 give start > end. December 10 is after
        // start and January 5 is before end, so both count as active.
        return (start <= value && value <= end) || (start > end && (end > value || value > start));
    }
}
