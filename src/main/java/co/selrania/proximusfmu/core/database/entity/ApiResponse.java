/*
 * Stores one account-state response as an ORM entity, keeping presence, privacy, permission flags
 * and the selected time schedule as plain columns. The nested notification settings are not
 * columns themselves. onSave copies their four flags into flattened columns before an insert or
 * update, and loadNotifications copies them back after a load. The constructor always builds the
 * nested objects, and both hooks and the two setters use them without null checks.
 */
package co.selrania.proximusfmu.core.database.entity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.PostLoad;
import co.selrania.android.orm.annotation.PrePersist;
import co.selrania.android.orm.annotation.PreUpdate;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;
import co.selrania.proximusfmu.core.database.repository.ApiResponseRepository;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This entity represents stored API responses.
 */
@Entity(repositoryClass = ApiResponseRepository.class)
public class ApiResponse implements BaseEntity, Serializable {

    @Column
    @PrimaryKey(generate = true)
    public int mId;
    @Column
    public String msisdn;
    @Column
    public String status;
    @Column
    public boolean presence;
    @Column
    public boolean privacy;
    @Column
    public boolean allowStatusChange;
    @Column
    public boolean allowTimeScheduleChange;
    @Column
    public @Nullable String timeScheduleId;
    @Column
    public boolean timeScheduleActive;
    @Column
    public boolean displayTimeSchedule;

    /**
     * Not a column; its content reaches the table only through the four flattened flags below.
     */
    public @Nullable NotificationSettings notifications;
    public @Nullable ArrayList<TimeSchedule> timeSchedules;

    // Flattened copies of the notification settings, stored as columns
    @Column
    public transient boolean notificationStatusChangeEnabled;
    @Column
    public transient boolean notificationStatusChangeValue;
    @Column
    public transient boolean notificationBeepEnabled;
    @Column
    public transient boolean notificationBeepValue;

    protected static class NotificationSettings implements Serializable {
        private @Nullable Setting statusChange;
        private @Nullable Setting beep;
    }

    protected static class Setting implements Serializable {
        private boolean enabled;
        private boolean value;
    }

    /**
     * No field initializer sets notifications, so this branch runs on every construction and
     * leaves all four settings false until loadNotifications or a setter changes them.
     */
    public ApiResponse() {
        if (notifications == null) {
            notifications = new NotificationSettings();
            notifications.beep = new Setting();
            notifications.statusChange = new Setting();
        }
    }

    @NonNull
    @Override
    public String getId() {
        // An unsaved instance keeps mId at its default 0, so this returns "0".
        return Integer.toString(mId);
    }

    /**
     * Runs before insert and update so the columns match the nested settings at the moment of
     * saving; a value written only to a column is overwritten here.
     */
    @PrePersist @PreUpdate
    public void onSave() {
        notificationStatusChangeEnabled = notifications.statusChange.enabled;
        notificationStatusChangeValue = notifications.statusChange.value;

        notificationBeepEnabled = notifications.beep.enabled;
        notificationBeepValue = notifications.beep.value;
    }

    /**
     * After a load the nested objects still hold the constructor defaults, so this copies the
     * column values in; without it every notification flag would read false.
     */
    @PostLoad
    public void loadNotifications() {
        notifications.statusChange.enabled = notificationStatusChangeEnabled;
        notifications.statusChange.value = notificationStatusChangeValue;

        notifications.beep.enabled = notificationBeepEnabled;
        notifications.beep.value = notificationBeepValue;
    }

    /**
     * Chained assignment writes the same value to the nested setting and to its column copy, so
     * both agree even before a save.
     */
    public void setNotificationStatusChangeValue(boolean value) {
        this.notificationStatusChangeValue = notifications.statusChange.value = value;
    }

    public void setNotificationBeepValue(boolean value) {
        this.notificationBeepValue = notifications.beep.value = value;
    }
}
