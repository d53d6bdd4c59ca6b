/*
 * Models one weekly window with a start day and time, an end day and time, and a status, stored as
 * an ORM entity. Days are the string constants in DAYS, indexed Monday-first from 0, and
 * getDayNumber, the calendar getters and isCurrentWindow each translate between that index and the
 * Sunday-first DAY_OF_WEEK of Calendar. The Time fields are not columns: onSave writes them to
 * JSON string columns through Gson, and onLoad parses them back. compareTo orders windows by start
 * day, hour and minute, and the static helpers turn day and status constants into localized
 * labels.
 */
package co.selrania.proximusfmu.core.database.entity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.text.TextUtils;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.PostLoad;
import co.selrania.android.orm.annotation.PrePersist;
import co.selrania.android.orm.annotation.PreUpdate;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;
import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.core.database.repository.TimeScheduleRepository;

import com.google.gson.Gson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;

@Entity(repositoryClass = TimeScheduleRepository.class)
public class TimeSchedule implements BaseEntity, Comparable<TimeSchedule> {

    @StringDef({MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Day {}
    public static final String MONDAY = "MONDAY";
    public static final String TUESDAY = "TUESDAY";
    public static final String WEDNESDAY = "WEDNESDAY";
    public static final String THURSDAY = "THURSDAY";
    public static final String FRIDAY = "FRIDAY";
    public static final String SATURDAY = "SATURDAY";
    public static final String SUNDAY = "SUNDAY";

    /**
     * Order matters here, because each index is the day number used by getDayNumber, compareTo and
     * the calendar conversions, so Monday is 0 and Sunday is 6.
     */
    public static final String DAYS[] = new String[]{
            MONDAY,
            TUESDAY,
            WEDNESDAY,
            THURSDAY,
            FRIDAY,
            SATURDAY,
            SUNDAY
    };

    @StringDef({ON_DUTY, PROFESSIONAL, PRIVATE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {}
    public static final String ON_DUTY = "ON_DUTY";
    public static final String PROFESSIONAL = "PROFESSIONAL";
    public static final String PRIVATE = "PRIVATE";

    @PrimaryKey(generate = true)
    @Column
    private int mId;

    @Column
    public String startDayOfWeek;
    @Column
    public transient String startTimeGson;
    public Time startTime;

    @Column
    public String endDayOfWeek;
    @Column
    public transient String endTimeGson;
    public Time endTime;

    @Column
    public @Status String status;

    private final transient Gson mGson = new Gson();

    /**
     * Passes id 0 instead of mId, and passes the same Time instances, so the copy shares its start
     * and end Time objects with this window.
     */
    @NonNull
    public TimeSchedule copy() {
        return new TimeSchedule(0, startDayOfWeek, startTime, endDayOfWeek, endTime, status);
    }

    public TimeSchedule() {

    }

    public TimeSchedule(int id,
                        @Day String startDayOfWeek,
                        Time startTime,
                        @Day String endDayOfWeek,
                        Time endTime,
                        @Status String status) {
        mId = id;
        this.startTime = startTime;
        this.startDayOfWeek = startDayOfWeek;
        this.endTime = endTime;
        this.endDayOfWeek = endDayOfWeek;
        this.status = status;
    }

    /**
     * Leaves mId at 0 and shares the Time references of the source, as copy does.
     */
    public TimeSchedule(TimeSchedule window) {
        startTime = window.startTime;
        endTime = window.endTime;
        startDayOfWeek = window.startDayOfWeek;
        endDayOfWeek = window.endDayOfWeek;
        status = window.status;
    }

    public TimeSchedule(@Day String startDayOfWeek,
                        Time startTime,
                        @Day String endDayOfWeek,
                        Time endTime,
                        @Status String status) {
        this.startTime = startTime;
        this.startDayOfWeek = startDayOfWeek;
        this.endTime = endTime;
        this.endDayOfWeek = endDayOfWeek;
        this.status = status;
    }

    @NonNull
    @Override
    public String getId() {
        return Integer.toString(mId);
    }

    /**
     * A null Time skips its JSON, so that column keeps whatever string it held before.
     */
    @PrePersist
    @PreUpdate
    private void onSave() {
        if (startTime != null) {
            startTimeGson = mGson.toJson(startTime);
        }
        if (endTime != null) {
            endTimeGson = mGson.toJson(endTime);
        }
    }

    /**
     * A null or empty JSON column leaves the Time field as it was, which is null on an instance
     * made by the no-argument constructor.
     */
    @PostLoad
    private void onLoad() {
        if (!TextUtils.isEmpty(startTimeGson)) {
            startTime = mGson.fromJson(startTimeGson, Time.class);
        }
        if (!TextUtils.isEmpty(endTimeGson)) {
            endTime = mGson.fromJson(endTimeGson, Time.class);
        }
    }

    /**
     * Only the start day is matched against today, and endDayOfWeek is never read. The time test
     * uses strict before and after, so the exact start or end instant returns false.
     */
    public boolean isCurrentWindow() {
        Calendar now = Calendar.getInstance();
        int calDay = now.get(Calendar.DAY_OF_WEEK) - 1; // 0: sunday, ..., 6: saturday
        // Turns Sunday into 7 so that calDay - 1 indexes the Monday-first DAYS. Wednesday gives
        // DAY_OF_WEEK 4, calDay 3, DAYS[2]; Sunday gives 1, then 0, then 7, DAYS[6].
        if (calDay == 0) calDay = 7;
        if (startDayOfWeek.equals(DAYS[calDay - 1])) {
            Calendar fromCal = startTime.getCalendar();
            Calendar toCal = endTime.getCalendar();
            if (now.before(toCal) && now.after(fromCal)) {
                return true;
            }
        }
        return false;
    }

    public Calendar getStartCalendar() {
        Calendar startCalendar = startTime.getCalendar();
        // 2 is Calendar.MONDAY, which is used when startDayOfWeek matches no entry.
        int startDay = 2;
        for (int i = 0; i < DAYS.length; i++) {
            if (TextUtils.equals(DAYS[i], startDayOfWeek)) {
                // Maps the Monday-first index to the Sunday-first value of Calendar. Monday 0
                // gives 2, Saturday 5 gives 7, and Sunday 6 gives 7 % 7 + 1 = 1.
                startDay = (i+1)%7+1;
                break;
            }
        }
        startCalendar.set(Calendar.DAY_OF_WEEK, startDay);
        return startCalendar;
    }

    public Calendar getEndCalendar() {
        Calendar endCalendar = endTime.getCalendar();
        // Uses the same mapping and the same Monday fallback as getStartCalendar, applied to the
        // end day.
        int endDay = 2;
        for (int i = 0; i < DAYS.length; i++) {
            if (TextUtils.equals(DAYS[i], endDayOfWeek)) {
                endDay = (i+1)%7+1;
                break;
            }
        }
        endCalendar.set(Calendar.DAY_OF_WEEK, endDay);
        return endCalendar;
    }

    /**
     * Builds one sort key per window: the day number times 60,480,000, plus the hour times
     * 360,000, plus the minute times 6,000. The largest hour and minute part (23 and 59) sums to
     * 8,634,000, which is below one day step, so the day ranks first, then the hour, then the
     * minute. Monday 09:30 gives 3,420,000 and Tuesday 08:00 gives 63,360,000, so Monday sorts
     * first. Seconds and end times are ignored.
     */
    @Override
    public int compareTo(@NonNull TimeSchedule timeSchedule) {
        Calendar currStartCal = getStartCalendar();
        // The int part peaks at 3,628,800 for Sunday, well within range, before the final 100L
        // multiply makes the result long.
        long currTimestamp = getStartDayNumber()*7*24*60*60*100L;
        currTimestamp += currStartCal.get(Calendar.HOUR_OF_DAY)*60*60*100L;
        currTimestamp += currStartCal.get(Calendar.MINUTE)*60*100L;

        Calendar otherStartCal = timeSchedule.getStartCalendar();
        long otherTimestamp = timeSchedule.getStartDayNumber()*7*24*60*60*100L;
        otherTimestamp += otherStartCal.get(Calendar.HOUR_OF_DAY)*60*60*100L;
        otherTimestamp += otherStartCal.get(Calendar.MINUTE)*60*100L;
        return currTimestamp < otherTimestamp ? -1 : (currTimestamp == otherTimestamp ? 0 : 1);
    }

    public int getStartDayNumber() {
        return getDayNumber(startDayOfWeek);
    }

    public int getEndDayNumber() {
        return getDayNumber(endDayOfWeek);
    }

    /**
     * Returns the Monday-first index; a null or unknown day falls back to 0, the same number as
     * MONDAY.
     */
    public static int getDayNumber(String day) {
        for (int i = 0; i < DAYS.length; i++) {
            if (TextUtils.equals(DAYS[i], day)) {
                return i;
            }
        }
        return 0;
    }

    public String getStartDayString(@NonNull Context context) {
        return getDayString(context, startDayOfWeek);
    }

    /**
     * A null day throws NullPointerException in the string switch, and an unknown day returns an
     * empty string.
     */
    public static String getDayString(@NonNull Context context, @Day String day) {
        switch (day) {
            case MONDAY:
                return context.getString(R.string.schedule_header_monday_long);
            case TUESDAY:
                return context.getString(R.string.schedule_header_tuesday_long);
            case WEDNESDAY:
                return context.getString(R.string.schedule_header_wednesday_long);
            case THURSDAY:
                return context.getString(R.string.schedule_header_thursday_long);
            case FRIDAY:
                return context.getString(R.string.schedule_header_friday_long);
            case SATURDAY:
                return context.getString(R.string.schedule_header_saterday_long);
            case SUNDAY:
                return context.getString(R.string.schedule_header_sunday_long);
        }
        return "";
    }

    public String getStatusString(@NonNull Context context) {
        return getStatusString(context, status);
    }

    /**
     * PRIVATE shares the default branch, so any unknown status shows the private label, while a
     * null status throws NullPointerException.
     */
    public static String getStatusString(@NonNull Context context, @Status String status) {
        switch (status) {
            case ON_DUTY:
                return context.getString(R.string.fmu_status_on_duty);
            case PROFESSIONAL:
                return context.getString(R.string.fmu_status_professional);
            case PRIVATE:
            default:
                return context.getString(R.string.fmu_status_private);
        }
    }
}
