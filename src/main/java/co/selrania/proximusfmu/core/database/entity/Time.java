package co.selrania.proximusfmu.core.database.entity;

import java.util.Calendar;
import java.util.Locale;

/**
 * A time of day as the API sends it: {hour, minute, second, nano}; 24:00 stands for the end of a day.
 */
public class Time {

    public int hour;
    public int minute;
    public int second;
    public int nano;

    public Time(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * @return today at this time
     */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, nano / 1000000);
        return calendar;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }
}
