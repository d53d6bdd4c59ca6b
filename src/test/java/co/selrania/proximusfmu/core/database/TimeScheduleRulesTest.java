/*
 * Checks TimeSchedule's day and time rules: sort order, the Calendar values its start and end map
 * to, day numbers, whether a piece covers the present moment, localized day and status texts, and
 * which piece TimeScheduleRepository.getNextUp picks. Tests that depend on today compute the
 * current day with todayIndex, which maps Calendar's Sunday-first numbering onto the Monday-first
 * DAYS array. The getNextUp test first changes the default time zone and sets it back in a finally
 * block.
 */
package co.selrania.proximusfmu.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;
import co.selrania.proximusfmu.core.database.entity.Time;
import co.selrania.proximusfmu.core.database.entity.TimeSchedule;
import co.selrania.proximusfmu.core.database.repository.TimeScheduleRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeScheduleRulesTest {

    /**
     * Builds a piece that starts and ends on the same day, on whole hours.
     */
    private static TimeSchedule piece(String day, int startHour, int endHour, String status) {
        return new TimeSchedule(day, new Time(startHour, 0), day, new Time(endHour, 0), status);
    }

    /**
     * Calendar numbers Sunday 1 through Saturday 7; adding 5 mod 7 gives Monday (2) 0 and Sunday
     * (1) 6, the DAYS index and the day number getDayNumber gives Sunday.
     */
    private static int todayIndex() {
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    @Test
    public void orderingCalendarsAndDayNumbers() {
        TimeSchedule mondayNoon = piece(TimeSchedule.MONDAY, 12, 13, TimeSchedule.ON_DUTY);
        TimeSchedule mondayMorning = piece(TimeSchedule.MONDAY, 9, 10, TimeSchedule.ON_DUTY);
        TimeSchedule friday = piece(TimeSchedule.FRIDAY, 8, 9, TimeSchedule.ON_DUTY);
        TimeSchedule sunday = piece(TimeSchedule.SUNDAY, 7, 8, TimeSchedule.ON_DUTY);
        List<TimeSchedule> pieces = new ArrayList<>(Arrays.asList(sunday, friday, mondayNoon, mondayMorning));
        // Natural order sorts by day, Monday first and Sunday last, then by start time within a
        // day, so 09:00 comes before 12:00 on Monday.
        Collections.sort(pieces);
        assertEquals(Arrays.asList(mondayMorning, mondayNoon, friday, sunday), pieces);

        int[] calendarDays = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
        for (int i = 0; i < 7; i++) {
            TimeSchedule day = piece(TimeSchedule.DAYS[i], 8, 9, TimeSchedule.ON_DUTY);
            // The day name is the assertion message, so a failure names the day whose calendar is
            // off.
            assertEquals(TimeSchedule.DAYS[i], calendarDays[i], day.getStartCalendar().get(Calendar.DAY_OF_WEEK));
            assertEquals(TimeSchedule.DAYS[i], calendarDays[i], day.getEndCalendar().get(Calendar.DAY_OF_WEEK));
        }
        TimeSchedule window = new TimeSchedule(TimeSchedule.TUESDAY, new Time(16, 30), TimeSchedule.THURSDAY, new Time(12, 0), TimeSchedule.ON_DUTY);
        // Thursday (5) minus Tuesday (3) is 2, so the end calendar falls later in the same week as
        // the start rather than wrapping.
        assertEquals(2, window.getEndCalendar().get(Calendar.DAY_OF_WEEK) - window.getStartCalendar().get(Calendar.DAY_OF_WEEK));
        assertEquals(16, window.getStartCalendar().get(Calendar.HOUR_OF_DAY));
        assertEquals(30, window.getStartCalendar().get(Calendar.MINUTE));
        assertEquals(12, window.getEndCalendar().get(Calendar.HOUR_OF_DAY));

        assertEquals(1, window.getStartDayNumber());
        assertEquals(3, window.getEndDayNumber());
        assertEquals(6, TimeSchedule.getDayNumber(TimeSchedule.SUNDAY));
        // A name outside DAYS gets 0, the same number as Monday.
        assertEquals(0, TimeSchedule.getDayNumber("HOLIDAY"));
    }

    @Test
    public void currentWindowAndTexts() {
        String today = TimeSchedule.DAYS[todayIndex()];
        String tomorrow = TimeSchedule.DAYS[(todayIndex() + 1) % 7];
        // 00:00 to 24:00 covers every moment of today, 00:00 to 00:00 covers none, and a piece on
        // tomorrow is not current whatever the time.
        assertTrue(piece(today, 0, 24, TimeSchedule.ON_DUTY).isCurrentWindow());
        assertFalse(piece(today, 0, 0, TimeSchedule.ON_DUTY).isCurrentWindow());
        assertFalse(piece(tomorrow, 0, 24, TimeSchedule.ON_DUTY).isCurrentWindow());

        Context context = RuntimeEnvironment.getApplication();
        TimeSchedule saturday = piece(TimeSchedule.SATURDAY, 8, 9, TimeSchedule.PROFESSIONAL);
        assertEquals("Saturday", saturday.getStartDayString(context));
        assertEquals("Professional", saturday.getStatusString(context));
        assertEquals("On duty", TimeSchedule.getStatusString(context, TimeSchedule.ON_DUTY));
        // An unknown status falls back to the Private text, while an unknown day gives an empty
        // string.
        assertEquals("Private", TimeSchedule.getStatusString(context, "UNKNOWN"));
        assertEquals("", TimeSchedule.getDayString(context, "HOLIDAY"));
    }

    /**
     * The week starts on Monday, so today is a Sunday in some time zone where one is: Sunday is its last day.
     */
    @Test
    public void nextUpIsTheRunningPiecesEndElseTheNextPieceElseTheFirst() {
        TimeZone original = TimeZone.getDefault();
        // Etc/GMT+12 is twelve hours behind UTC and Etc/GMT-14 fourteen ahead; the loop keeps the
        // first zone where today is Sunday, otherwise the last zone tried stays set.
        for (String zone : new String[]{"UTC", "Etc/GMT+12", "Etc/GMT-14"}) {
            TimeZone.setDefault(TimeZone.getTimeZone(zone));
            if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                break;
            }
        }
        // The finally block puts back the default zone saved above, so other tests in the same JVM
        // see the usual zone.
        try {
            // A separate rules.db keeps these rows apart from other tests' databases.
            TimeScheduleRepository repository = new TimeScheduleRepository(new BaseDatabaseManager(
                    RuntimeEnvironment.getApplication(), "rules.db", 1, ApiResponse.class, TimeSchedule.class));
            String today = TimeSchedule.DAYS[todayIndex()];
            String tomorrow = TimeSchedule.DAYS[(todayIndex() + 1) % 7];

            repository.addOrUpdate(piece(today, 0, 24, TimeSchedule.ON_DUTY));
            repository.addOrUpdate(piece(tomorrow, 10, 11, TimeSchedule.ON_DUTY));
            // The all-day piece running now wins over tomorrow's: getNextUp reports its end as a
            // PRIVATE piece that starts today at 24:00.
            TimeSchedule end = repository.getNextUp();
            assertEquals(TimeSchedule.PRIVATE, end.status);
            assertEquals(today, end.startDayOfWeek);
            assertEquals("24:00", end.startTime.toString());

            repository.deleteAll();
            // An empty 00:00 piece today is never running, so next up is the first piece still
            // ahead, tomorrow at 10:00, even when tomorrow is Monday of the next week.
            TimeSchedule past = piece(today, 0, 0, TimeSchedule.ON_DUTY);
            TimeSchedule next = piece(tomorrow, 10, 11, TimeSchedule.PROFESSIONAL);
            repository.addOrUpdate(past);
            repository.addOrUpdate(next);
            assertEquals(next.getId(), repository.getNextUp().getId());

            repository.deleteById(next.getId());
            // With nothing ahead, getNextUp wraps round to the first piece, the one that is
            // already past.
            assertEquals(past.getId(), repository.getNextUp().getId());
        } finally {
            TimeZone.setDefault(original);
        }
    }
}
