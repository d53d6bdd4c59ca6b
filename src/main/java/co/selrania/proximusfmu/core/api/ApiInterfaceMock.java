/*
 * Answers the ApiInterface calls offline from a JSON document kept in a private SharedPreferences
 * file named mock. Calls go through a Retrofit mock BehaviorDelegate, so they get its simulated
 * network behaviour. Reads parse the stored document, or MOCK_DATA when nothing is stored, into an
 * ApiResponse. Writes replace the stored document with the new request. The constructor
 * field-injects Gson through ApplicationController, so it must run before any call.
 */
package co.selrania.proximusfmu.core.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import co.selrania.proximusfmu.core.app.ApplicationController;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;
import co.selrania.proximusfmu.core.database.repository.TimeScheduleRepository;

import com.google.gson.Gson;

import javax.inject.Inject;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.mock.BehaviorDelegate;
import retrofit2.mock.Calls;

import rx.Observable;

/**
 * API interface mock. Allows to have some precreated responses for requests to try offline
 */
public class ApiInterfaceMock implements ApiInterface {
    /**
     * The default document, returned until a write stores one. It is public and non-final, so
     * reassigning it changes what later reads return while nothing is stored.
     */
    public static String MOCK_DATA =
            "{"
                    + "\"msisdn\": \"32400000000\","
                    + "\"status\": \"PRIVATE\","
                    + "\"allowStatusChange\": false,"
                    + "\"displayTimeSchedule\": true,"
                    + "\"allowTimeScheduleChange\": true,"
                    + "\"timeSchedules\": ["
                    + "{"
                    + "\"status\": \"ON_DUTY\","
                    + "\"startTime\": {"
                    + "\"hour\": 16,"
                    + "\"minute\": 00,"
                    + "\"second\": 0,"
                    + "\"nano\": 0"
                    + "},"
                    + "\"endTime\": {"
                    + "\"hour\": 12,"
                    + "\"minute\": 0,"
                    + "\"second\": 0,"
                    + "\"nano\": 0"
                    + "},"
                    + "\"startDayOfWeek\": \"TUESDAY\","
                    + "\"endDayOfWeek\": \"THURSDAY\""
                    + "}, {"
                    + "\"status\": \"PROFESSIONAL\","
                    + "\"startTime\": {"
                    + "\"hour\": 8,"
                    + "\"minute\": 0,"
                    + "\"second\": 0,"
                    + "\"nano\": 0"
                    + "},"
                    + "\"endTime\": {"
                    + "\"hour\": 12,"
                    + "\"minute\": 0,"
                    + "\"second\": 0,"
                    + "\"nano\": 0"
                    + "},"
                    + "\"startDayOfWeek\": \"FRIDAY\","
                    + "\"endDayOfWeek\": \"FRIDAY\""
                    + "}"
                    + "],"
                    + "\"timeScheduleActive\": true,"
                    + "\"notifications\": {"
                    + "\"statusChange\": {"
                    + "\"enabled\": true,"
                    + "\"value\": false"
                    + "},"
                    + "\"beep\": {"
                    + "\"enabled\": true,"
                    + "\"value\": false"
                    + "}"
                    + "},"
                    + "\"privacy\": false,"
                    + "\"presence\": false,"
                    + "\"_links\": {"
                    + "\"self\": {"
                    + "\"href\": \"http://localhost:8080/fleetPlanning\""
                    + "}"
                    + "}"
                    + "}";
    @Inject
    Gson mGson;
    @Inject
    TimeScheduleRepository mTimeScheduleRepository;
    private final BehaviorDelegate<ApiInterface> mDelegate;
    private final SharedPreferences mPrefs;

    public ApiInterfaceMock(@NonNull Context context, @NonNull BehaviorDelegate<ApiInterface> delegate) {
        // Fills the @Inject fields from the application's component; without this mGson stays null
        // and both calls fail.
        ApplicationController.from(context).inject(this);
        mDelegate = delegate;
        mPrefs = context.getSharedPreferences("mock", Context.MODE_PRIVATE);
    }

    @Override
    public Observable<ApiResponse> getFleetPlanning() {
        // Stored data takes precedence over MOCK_DATA, and each call parses a fresh ApiResponse,
        // so callers get their own copy.
        return mDelegate.returningResponse(mGson.fromJson(mPrefs.getString("data", MOCK_DATA), ApiResponse.class))
                .getFleetPlanning();
    }


    @Override
    @SuppressLint("ApplySharedPref")
    public Observable<Response<Void>> putFleetPlanning(@Body final ApiResponse data) {
        // Read before the write below, so the comparison sees the previous document rather than
        // the one being saved.
        final ApiResponse prevResponse = mGson.fromJson(mPrefs.getString("data", ""), ApiResponse.class);
        // The request is serialized here, before its schedules may be cleared below, so the next
        // getFleetPlanning returns it in full.
        mPrefs.edit().putString("data", mGson.toJson(data)).commit(); //synchronously.

        // Unchanged time schedules are cleared from the request
        if (prevResponse != null && data.timeSchedules != null && data.timeSchedules.equals(prevResponse.timeSchedules)) data.timeSchedules.clear();

        // The clearing above changes the caller's own ApiResponse. The reply comes through the
        // delegate as a success response, so the caller sees the delegate's delays and failures as
        // it would for a real call.
        return mDelegate.returning(Calls.response(Void.class)).putFleetPlanning(data);
    }

}
