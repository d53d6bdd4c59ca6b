/*
 * Finds the time schedule entry that is running now, or the next one to start within the week,
 * from all stored entries. The current time and each entry's start and end are turned into weekly
 * offsets built from weekday, hour and minute. Entries are then walked in their natural sort order
 * until the first one that starts after now. If nothing is running and nothing starts later in the
 * week, the first entry is returned.
 */
package co.selrania.proximusfmu.core.database.repository;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.android.orm.base.BaseRepository;
import co.selrania.proximusfmu.core.database.entity.TimeSchedule;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class TimeScheduleRepository extends BaseRepository<TimeSchedule> {

    public TimeScheduleRepository(@NonNull BaseDatabaseManager databaseManager) {
        super(databaseManager);
    }

    public TimeScheduleRepository(@NonNull BaseDatabaseManager databaseManager, @NonNull Class<? extends TimeSchedule> defaultType) {
        super(databaseManager, defaultType);
    }

    @Nullable
    public TimeSchedule getNextUp() {
        TimeSchedule current = null;

        // If findAll yields null or an empty list, the method returns null.
        List<TimeSchedule> timeSchedulesOrderedByStartTime = findAll();
        if (timeSchedulesOrderedByStartTime == null || timeSchedulesOrderedByStartTime.isEmpty()) {
            return current;
        }

        //Make sure the list is sorted
        Collections.sort(timeSchedulesOrderedByStartTime);

        Calendar calendar = Calendar.getInstance();
        // (DAY_OF_WEEK + 5) % 7 maps Calendar's Sunday=1..Saturday=7 to Monday=0..Sunday=6, and
        // each day step is worth 60,480,000. For example, Wednesday 14:30 gives 2*60,480,000 +
        // 14*360,000 + 30*6,000 = 126,180,000.
        long currentTimestamp = (((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7) * 7 * 24 * 60 * 60 * 100L) +
                (calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 100L) +
                (calendar.get(Calendar.MINUTE) * 60 * 100L);

        for (TimeSchedule timeSchedule : timeSchedulesOrderedByStartTime) {
            Calendar relativeStartTime = timeSchedule.getStartCalendar();
            long relativeStartTimestamp = (((relativeStartTime.get(Calendar.DAY_OF_WEEK) + 5) % 7) * 7 * 24 * 60 * 60 * 100L) +
                    (relativeStartTime.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 100L) +
                    (relativeStartTime.get(Calendar.MINUTE) * 60 * 100L);

            Calendar relativeEndTime = timeSchedule.getEndCalendar();
            long relativeEndTimestamp = (((relativeEndTime.get(Calendar.DAY_OF_WEEK) + 5) % 7) * 7 * 24 * 60 * 60 * 100L) +
                    (relativeEndTime.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 100L) +
                    (relativeEndTime.get(Calendar.MINUTE) * 60 * 100L);
            // An end that falls below its start wraps past the week boundary, so one extra 7-day
            // block (423,360,000) is added to keep end after start.
            if (relativeEndTimestamp < relativeStartTimestamp) {
                // A piece that ends at 24:00 on Sunday ends at the week's end
                relativeEndTimestamp += 7 * 7 * 24 * 60 * 60 * 100L;
            }

            // Entries that have already started are skipped with continue. When one is still
            // running, current becomes a new entry whose start and end are both that entry's end,
            // and a later entry in the loop may still replace it.
            if (relativeStartTimestamp <= currentTimestamp) {
                if (relativeEndTimestamp > currentTimestamp) {
                    current = new TimeSchedule(
                            timeSchedule.endDayOfWeek,
                            timeSchedule.endTime,
                            timeSchedule.endDayOfWeek,
                            timeSchedule.endTime,
                            "PRIVATE"
                    );
                }
                continue;
            }

            // At the first entry that starts after now, that entry is taken if nothing is running
            // or if it matches the running-derived value on start time or weekday. Otherwise the
            // running-derived value is kept. Either way the loop stops here.
            if (current == null || current.startTime == timeSchedule.startTime || current.startDayOfWeek.equals(timeSchedule.startDayOfWeek)) {
                current = timeSchedule;
            }
            break;
        }

        // Nothing running and nothing later this week: wrap around to the earliest entry of the
        // next week.
        if (current == null) {
            current = timeSchedulesOrderedByStartTime.get(0);
        }

        return current;
    }
}
