/*
 * Exercises the ORM repositories end to end under Robolectric: a database manager registers the
 * entity classes, each test writes entities through a repository, reads them back and checks their
 * fields, updates or deletes them, and checks again. ApiResponse is parsed from a JSON literal
 * with Gson before it is stored, and the stored copy also goes through Java serialization. The
 * last test builds its own manager for the Note and DatedNote classes declared here, to check
 * inherited and redeclared columns, keys set before insertion and the order of the persist and
 * update hooks.
 */
package co.selrania.proximusfmu.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.ManyToOne;
import co.selrania.android.orm.annotation.PrePersist;
import co.selrania.android.orm.annotation.PreUpdate;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.base.BaseRepository;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;
import co.selrania.proximusfmu.core.database.entity.Time;
import co.selrania.proximusfmu.core.database.entity.TimeSchedule;
import co.selrania.proximusfmu.core.database.repository.ApiResponseRepository;
import co.selrania.proximusfmu.core.database.repository.TimeScheduleRepository;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RepositoriesTest {

    /**
     * Planning JSON in the shape Gson maps onto ApiResponse; the nested enabled/value pairs under
     * notifications are compared as JSON text after storage, so their field order matters to those
     * assertions.
     */
    static final String API_JSON = "{\"msisdn\":\"32400000000\",\"status\":\"PRIVATE\",\"allowStatusChange\":false,"
            + "\"displayTimeSchedule\":true,\"allowTimeScheduleChange\":true,\"timeSchedules\":[],\"timeScheduleActive\":true,"
            + "\"notifications\":{\"statusChange\":{\"enabled\":true,\"value\":false},\"beep\":{\"enabled\":false,\"value\":true}},"
            + "\"privacy\":false,\"presence\":true}";

    /**
     * JUnit builds a fresh test instance for each test method, so each test gets its own manager
     * over test.db at version 1, with both entity classes registered.
     */
    private final BaseDatabaseManager databaseManager = new BaseDatabaseManager(RuntimeEnvironment.getApplication(),
            "test.db", 1, ApiResponse.class, TimeSchedule.class);

    @Test
    public void apiResponseIsStoredAndReadBackWithItsNotifications() throws Exception {
        Gson gson = new Gson();
        ApiResponseRepository repository = new ApiResponseRepository(databaseManager);
        // Before anything is added, firstOrNull gives null rather than throwing.
        assertNull(repository.firstOrNull());

        // The parsed entity has no key yet; the assertion below on getId checks that insertion
        // gave it one other than "0".
        repository.addOrUpdate(gson.fromJson(API_JSON, ApiResponse.class));
        ApiResponse stored = repository.firstOrNull();

        assertEquals("32400000000", stored.msisdn);
        assertEquals("PRIVATE", stored.status);
        assertTrue(stored.allowTimeScheduleChange && stored.timeScheduleActive && stored.displayTimeSchedule && stored.presence);
        assertNotEquals("0", stored.getId());
        // Serializing the stored entity back with Gson checks that the notification values read
        // from the database regain their nested JSON shape, not only the flat fields.
        JsonObject notifications = gson.toJsonTree(stored).getAsJsonObject().getAsJsonObject("notifications");
        assertEquals("{\"enabled\":true,\"value\":false}", notifications.get("statusChange").toString());
        assertEquals("{\"enabled\":false,\"value\":true}", notifications.get("beep").toString());

        stored.setNotificationStatusChangeValue(true);
        // The entity already carries its key, so addOrUpdate updates the row in place; findAll
        // still holds one row, and the flag set on the flat field is read back true.
        repository.addOrUpdate(stored);
        assertEquals(1, repository.findAll().size());
        assertTrue(repository.firstOrNull().notificationStatusChangeValue);

        // A stored planning passes through Java serialization, as an extra does
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Requires ApiResponse and everything it holds to be Serializable; the beep pair read back
        // must match the one taken from the database.
        new ObjectOutputStream(bytes).writeObject(repository.firstOrNull());
        ApiResponse copy = (ApiResponse) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(notifications.get("beep").toString(), gson.toJsonTree(copy).getAsJsonObject().getAsJsonObject("notifications").get("beep").toString());
    }

    @Test
    public void timeSchedulesAreStoredUpdatedAndDeleted() {
        TimeScheduleRepository repository = new TimeScheduleRepository(databaseManager);
        // Constructor order is start day, start time, end day, end time, status; the Friday piece
        // ends at 24:00, which is checked later to survive storage.
        TimeSchedule monday = new TimeSchedule(TimeSchedule.MONDAY, new Time(8, 30), TimeSchedule.MONDAY, new Time(12, 0), TimeSchedule.ON_DUTY);
        TimeSchedule friday = new TimeSchedule(TimeSchedule.FRIDAY, new Time(13, 0), TimeSchedule.FRIDAY, new Time(24, 0), TimeSchedule.PROFESSIONAL);
        repository.addOrUpdate(monday);
        repository.addOrUpdate(friday);

        // The key is read from the object passed to addOrUpdate, so insertion has to set it on
        // that same instance.
        TimeSchedule read = repository.findById(monday.getId());
        assertEquals(TimeSchedule.MONDAY, read.startDayOfWeek);
        assertEquals(TimeSchedule.MONDAY, read.endDayOfWeek);
        assertEquals("08:30", read.startTime.toString());
        assertEquals("12:00", read.endTime.toString());
        assertEquals(TimeSchedule.ON_DUTY, read.status);

        read.status = TimeSchedule.PROFESSIONAL;
        read.endTime = new Time(18, 15);
        repository.addOrUpdate(read);
        List<TimeSchedule> all = repository.findAll();
        assertEquals(2, all.size());
        // Relies on findAll listing the Monday piece first; the update changed its status and end
        // time without adding a row.
        assertEquals(TimeSchedule.PROFESSIONAL, all.get(0).status);
        assertEquals("18:15", all.get(0).endTime.toString());

        // Only the Monday row goes; the Friday piece stays with its 24:00 end intact.
        repository.deleteById(monday.getId());
        assertEquals(friday.getId(), repository.findAll().get(0).getId());
        assertEquals("24:00", repository.findAll().get(0).endTime.toString());

        repository.deleteAll();
        assertTrue(repository.findAll().isEmpty());

        // A piece with a key that no row holds is added with that key
        repository.addOrUpdate(new TimeSchedule(12, TimeSchedule.FRIDAY, new Time(14, 0), TimeSchedule.FRIDAY, new Time(16, 30), TimeSchedule.ON_DUTY));
        // The key given to the constructor as the int 12 is looked up as the string "12".
        assertEquals("16:30", repository.findById("12").endTime.toString());
        assertEquals(1, repository.findAll().size());
    }

    /** A note whose key the caller sets, mapped to its planning through a private field. */
    @Entity(repositoryClass = NoteRepository.class)
    public static class Note implements BaseEntity {
        /**
         * The key defaults to 7, so a new Note already has an id before it is first stored; the
         * test expects "7" back from findAll.
         */
        @PrimaryKey
        @Column
        int mId = 7;
        @Column
        String text;
        @Column
        private String mPlanningId;
        /**
         * mappedBy names the private column field that holds the related planning's key.
         */
        @ManyToOne(mappedBy = "mPlanningId")
        private ApiResponse mPlanning;
        transient String hooks = "";

        /**
         * Runs when addOrUpdate inserts: the first addOrUpdate of a new note appends "persist ".
         */
        @PrePersist
        void onPersist() {
            hooks += "persist ";
        }

        /**
         * Runs when addOrUpdate finds the key already stored: the second call appends "update ".
         */
        @PreUpdate
        void onUpdate() {
            hooks += "update ";
        }

        @Override
        public String getId() {
            return Integer.toString(mId);
        }
    }

    /** A note that declares its text column again. */
    @Entity(repositoryClass = NoteRepository.class)
    public static class DatedNote extends Note {
        /**
         * Redeclares the inherited text column; the manager is expected to list four columns for
         * this class, Note's three plus date, with text counted once.
         */
        @Column
        String text;
        @Column
        String date;
    }

    public static class NoteRepository extends BaseRepository<Note> {
        public NoteRepository(BaseDatabaseManager databaseManager) {
            super(databaseManager);
        }
    }

    @Test
    public void privateMappingsRedeclaredColumnsAndKeysSetByTheCaller() {
        BaseDatabaseManager notes = new BaseDatabaseManager(RuntimeEnvironment.getApplication(), "notes.db", 1, Note.class, DatedNote.class);
        assertEquals(4, notes.getSpec(DatedNote.class).columns.size());

        NoteRepository repository = new NoteRepository(notes);
        Note note = new Note();
        // The same instance is stored twice: the first call inserts under key 7 and the second
        // updates that row, so one row with key "7" remains.
        repository.addOrUpdate(note);
        assertEquals("persist ", note.hooks);
        repository.addOrUpdate(note);
        assertEquals("persist update ", note.hooks);
        assertEquals("7", repository.findAll().get(0).getId());
    }
}
