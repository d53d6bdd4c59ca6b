/*
 * Keeps one locally stored fleet planning in step with the remote API. A fetch overwrites the
 * local planning and stores its time schedules cut into pieces that each stay within one day. The
 * update methods read that local state and send it back with a PUT. A shared counter of live PUT
 * subscriptions tells fetches to stand aside while an update is in flight, so a fetch does not
 * overwrite local edits. Every method that reads or writes that counter, and every doOnNext write
 * to the stores, locks on this instance.
 */
package co.selrania.proximusfmu.core.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import co.selrania.android.proximus.auth.ProximusConnectClient;
import co.selrania.android.proximus.auth.utils.api.ProximusImplicitApiUtils;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;
import co.selrania.proximusfmu.core.database.entity.Time;
import co.selrania.proximusfmu.core.database.entity.TimeSchedule;
import co.selrania.proximusfmu.core.database.repository.ApiResponseRepository;
import co.selrania.proximusfmu.core.database.repository.TimeScheduleRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The ApiManager is used to fetch or send data to the API of Proximus.
 * It handles the {@link TimeSchedule} by splitting them up in basic pieces of at most one day.
 */

public class ApiManager {


    private final ApiInterface mApiInterface;
    private final ApiResponseRepository mApiResponseRepository;
    private final TimeScheduleRepository mTimeScheduleRepository;

    private final ProximusConnectClient mProximusConnectClient;

    /**
     * Number of PUT requests whose subscription is currently live: it goes up on subscribe and
     * down on unsubscribe. Any value above zero makes fetches skip both the request and the local
     * overwrite. A zero or negative value counts as idle.
     */
    private int mUpdateCounter;

    public ApiManager(ApiInterface apiInterface,
                      ApiResponseRepository apiResponseRepository,
                      TimeScheduleRepository timeScheduleRepository,
                      ProximusConnectClient proximusConnectClient) {
        mApiInterface = apiInterface;
        mApiResponseRepository = apiResponseRepository;
        mTimeScheduleRepository = timeScheduleRepository;
        mProximusConnectClient = proximusConnectClient;
    }

    /**
     * Forces the manager back to idle without touching any running request. If such a request
     * later unsubscribes, the counter goes below zero, which fetchData still treats as idle.
     */
    public void clear() {
        mUpdateCounter = 0;
    }

    /**
     * Returns a single null item instead of calling the API when an update is in flight at the
     * moment of this call. Otherwise it returns the GET request with the local rewrite attached,
     * passed through ProximusImplicitApiUtils with the connect client.
     */
    public Observable<ApiResponse> fetchData() {
        Observable<ApiResponse> observable;
        if (mUpdateCounter > 0) {
            observable = Observable.just(null);
        } else {
            Observable<ApiResponse> apiObservable = mApiInterface.getFleetPlanning()
                                                                 .doOnNext(new Action1<ApiResponse>() {
                                                                     @Override
                                                                     public void call(ApiResponse apiResponse) {
                                                                         // The counter is checked again under the lock
                                                                         // because an update may have started between
                                                                         // building this chain and the response arriving. In
                                                                         // that case the response is still emitted but
                                                                         // nothing is stored.
                                                                         synchronized (ApiManager.this) {
                                                                             if (mUpdateCounter <= 0) {
                                                                                 // The old row is read before deleteAll so that its
                                                                                 // id survives the wipe.
                                                                                 ApiResponse stored = mApiResponseRepository.firstOrNull();
                                                                                 // Both stores are cleared, so the local schedules
                                                                                 // always hold exactly the pieces derived from the
                                                                                 // latest response and none left over from earlier
                                                                                 // fetches.
                                                                                 mApiResponseRepository.deleteAll();
                                                                                 mTimeScheduleRepository.deleteAll();

                                                                                 // The planning keeps its row, so that a copy read before this fetch still updates it
                                                                                 if (stored != null) {
                                                                                     apiResponse.mId = stored.mId;
                                                                                 }
                                                                                 mApiResponseRepository.addOrUpdate(apiResponse);

                                                                                 if (apiResponse.timeSchedules != null) {
                                                                                     // The API sends day ends as 23:59. Turning them into
                                                                                     // 24:00 before splitting lets each end be compared
                                                                                     // as the true end of the day. updateData turns them
                                                                                     // back.
                                                                                     correctTimesTo2400(apiResponse.timeSchedules);

                                                                                     for (TimeSchedule timeSchedule : apiResponse.timeSchedules) {
                                                                                         // Schedules whose status is PRIVATE, in any letter
                                                                                         // case, are left out of the local schedule store.
                                                                                         // They still stay in apiResponse.timeSchedules.
                                                                                         if (!timeSchedule.status.equalsIgnoreCase("PRIVATE")) {
                                                                                             if (!TextUtils.equals(timeSchedule.startDayOfWeek, timeSchedule.endDayOfWeek)) {
                                                                                                 // Number of day steps from the start day to the end
                                                                                                 // day, wrapped around the week. For example, with
                                                                                                 // seven entries in DAYS, start number 5 and end
                                                                                                 // number 1 give -4, which becomes 3, so four pieces
                                                                                                 // are stored.
                                                                                                 int dayDiff = timeSchedule.getEndDayNumber() - timeSchedule.getStartDayNumber();
                                                                                                 if (dayDiff < 0) {
                                                                                                     dayDiff += TimeSchedule.DAYS.length;
                                                                                                 }

                                                                                                 // Continuing the example, i=0 stores the start day
                                                                                                 // from startTime to 24:00. i=1 stores day (5+1)%7=6
                                                                                                 // from 0:00 to 24:00, and i=2 stores day 0 the same
                                                                                                 // way. i=3 stores the end day from 0:00 to endTime.
                                                                                                 for (int i = 0; i <= dayDiff; i++) {
                                                                                                     if (i == 0) {
                                                                                                         mTimeScheduleRepository.addOrUpdate(new TimeSchedule(timeSchedule.startDayOfWeek, timeSchedule.startTime,
                                                                                                                                                              timeSchedule.startDayOfWeek, new Time(24, 0),
                                                                                                                                                              timeSchedule.status));
                                                                                                     } else if (i == dayDiff) {
                                                                                                         mTimeScheduleRepository.addOrUpdate(new TimeSchedule(timeSchedule.endDayOfWeek, new Time(0, 0),
                                                                                                                                                              timeSchedule.endDayOfWeek, timeSchedule.endTime,
                                                                                                                                                              timeSchedule.status));
                                                                                                     } else {
                                                                                                         // Middle days are looked up by index, so the day
                                                                                                         // name comes from DAYS and not from the schedule's
                                                                                                         // own strings.
                                                                                                         mTimeScheduleRepository.addOrUpdate(new TimeSchedule(TimeSchedule.DAYS[(timeSchedule.getStartDayNumber() + i) % TimeSchedule.DAYS.length], new Time(0, 0),
                                                                                                                                                              TimeSchedule.DAYS[(timeSchedule.getStartDayNumber() + i) % TimeSchedule.DAYS.length], new Time(24, 0),
                                                                                                                                                              timeSchedule.status));
                                                                                                     }
                                                                                                 }
                                                                                             } else {
                                                                                                 // A schedule that starts and ends on the same day is
                                                                                                 // stored only when its start is strictly before its
                                                                                                 // end. Equal times, or an end earlier than the start
                                                                                                 // on the same day, are not stored.
                                                                                                 if (timeSchedule.getStartCalendar().before(timeSchedule.getEndCalendar())) {
                                                                                                     mTimeScheduleRepository.addOrUpdate(timeSchedule);
                                                                                                 }
                                                                                             }
                                                                                         }
                                                                                     }
                                                                                 }

                                                                                 // Runs only after the planning and all its pieces
                                                                                 // have been written, while the lock is still held.
                                                                                 apiResponse.onSave();
                                                                             }
                                                                        }
                                                                     }
                                                                 })
                                                                 .observeOn(AndroidSchedulers.mainThread())
                                                                 .throttleFirst(500, TimeUnit.MILLISECONDS);

            observable = ProximusImplicitApiUtils.call(apiObservable, mProximusConnectClient);
        }

        return observable;
    }

    /**
     * Sends the stored planning back with its schedules replaced by every piece currently in the
     * schedule store. Returns a single null item when nothing has been stored yet.
     */
    public synchronized Observable<Response<Void>> updateData() {
        ApiResponse apiResponse = mApiResponseRepository.firstOrNull();
        Observable<Response<Void>> observable;
        if (apiResponse != null) {
            apiResponse.timeSchedules = new ArrayList<>();
            apiResponse.timeSchedules.addAll(mTimeScheduleRepository.findAll());

            // Turns every 24:xx end back into 23:59, the form the API uses. This works on the
            // objects returned by findAll.
            correctTimesTo2359(apiResponse.timeSchedules);

            Observable<Response<Void>> apiObservable = mApiInterface.putFleetPlanning(apiResponse)
                                                                    .doOnSubscribe(new Action0() {
                                                                        @Override
                                                                        public void call() {
                                                                            synchronized (ApiManager.this) {
                                                                                mUpdateCounter++;
                                                                            }
                                                                        }
                                                                    })
                                                                    .doOnUnsubscribe(new Action0() {
                                                                        @Override
                                                                        public void call() {
                                                                            synchronized (ApiManager.this) {
                                                                                mUpdateCounter--;
                                                                            }
                                                                        }
                                                                    });
            observable = ProximusImplicitApiUtils.call(apiObservable, mProximusConnectClient);
        } else {
            observable = Observable.just(null);
        }

        return observable;
    }

    /**
     * Sends the given planning without reading it from the store. When updateScheduler is true,
     * its schedules are rebuilt from the local pieces. When it is false, its schedules are set to
     * null, so the request carries no schedules and the object passed in is changed.
     */
    public synchronized Observable<Response<Void>> updateData(@NonNull ApiResponse apiResponse, boolean updateScheduler) {

            if (updateScheduler) {
                apiResponse.timeSchedules = new ArrayList<>();
                apiResponse.timeSchedules.addAll(mTimeScheduleRepository.findAll());

                correctTimesTo2359(apiResponse.timeSchedules);
            } else {
                apiResponse.timeSchedules = null;
            }

            // Same counter bookkeeping as the other updateData, so all three setters block fetches
            // while their request is live.
            Observable<Response<Void>> apiObservable = mApiInterface.putFleetPlanning(apiResponse)
                                                                    .doOnSubscribe(new Action0() {
                                                                        @Override
                                                                        public void call() {
                                                                            synchronized (ApiManager.this) {
                                                                                mUpdateCounter++;
                                                                            }
                                                                        }
                                                                    })
                                                                    .doOnUnsubscribe(new Action0() {
                                                                        @Override
                                                                        public void call() {
                                                                            synchronized (ApiManager.this) {
                                                                                mUpdateCounter--;
                                                                            }
                                                                        }
                                                                    });
            return ProximusImplicitApiUtils.call(apiObservable, mProximusConnectClient);
    }

    /**
     * The visibility flag is saved locally before the request is built. The local state changes
     * even if the PUT later fails. The schedules are sent with it.
     */
    public synchronized Observable<Response<Void>> toggleScheduleVisibility(boolean active) {
        ApiResponse apiResponse = mApiResponseRepository.firstOrNull();
        Observable<Response<Void>> observable;
        if (apiResponse != null) {
            apiResponse.timeScheduleActive = active;

            mApiResponseRepository.addOrUpdate(apiResponse);

            observable = updateData(apiResponse, true);
        } else {
            observable = Observable.just(null);
        }

        return observable;
    }

    /**
     * The beep setting is saved locally first and then sent without schedules. Null stands in for
     * the request when no planning is stored.
     */
    public synchronized Observable<Response<Void>> setBeepNotificationValue(boolean status) {
        ApiResponse apiResponse = mApiResponseRepository.firstOrNull();
        Observable<Response<Void>> observable;
        if (apiResponse != null) {
            apiResponse.setNotificationBeepValue(status);

            mApiResponseRepository.addOrUpdate(apiResponse);

            observable = updateData(apiResponse, false);
        } else {
            observable = Observable.just(null);
        }

        return observable;
    }

    /**
     * Same order as the beep setter: save locally, then send without schedules.
     */
    public synchronized Observable<Response<Void>> setStatusNotificationValue(boolean status) {
        ApiResponse apiResponse = mApiResponseRepository.firstOrNull();
        Observable<Response<Void>> observable;
        if (apiResponse != null) {
            apiResponse.setNotificationStatusChangeValue(status);

            mApiResponseRepository.addOrUpdate(apiResponse);

            observable = updateData(apiResponse, false);
        } else {
            observable = Observable.just(null);
        }

        return observable;
    }

    /**
     * The fetch is subscribed on the IO scheduler and its results are handed to the main thread.
     * The counter check inside fetchData happens here at call time, not at subscribe time.
     */
    public synchronized Observable<ApiResponse> refresh() {
        Observable<ApiResponse> apiObservable = fetchData();

        return apiObservable.observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io());
    }

    /**
     * Reads only the stored planning, with no network call. Deferring the read into flatMap after
     * subscribeOn makes the repository lookup run on the IO scheduler. The item is null when
     * nothing is stored.
     */
    public synchronized Observable<ApiResponse> refreshData() {
        return Observable.just(1)
                         .subscribeOn(Schedulers.io())
                         .flatMap(new Func1<Integer, Observable<ApiResponse>>() {
                             @Override
                             public Observable<ApiResponse> call(Integer integer) {
                                 return Observable.just(mApiResponseRepository.firstOrNull());
                             }
                         })
                         .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches at once and then every minute for as long as the subscriber stays subscribed. Each
     * tick calls fetchData again, so a tick that falls during an update emits null instead of a
     * response.
     */
    public synchronized Observable<ApiResponse> refreshWithInterval() {
        Observable<ApiResponse> apiObservable = Observable.interval(0, 1, TimeUnit.MINUTES)
                                                          .subscribeOn(Schedulers.io())
                                                          .flatMap(new Func1<Long, Observable<ApiResponse>>() {
                                                              @Override
                                                              public Observable<ApiResponse> call(Long aLong) {
                                                                  return fetchData();
                                                              }
                                                          });

        return apiObservable.observeOn(AndroidSchedulers.mainThread());
    }

    // ******************************************************************************
    // All private helper methods
    // ******************************************************************************

    private void correctTimesTo2359(List<TimeSchedule> timeSchedules) {
        // Correct endTimes when set to 2400 to 2359 for the API.
        for (TimeSchedule timeSchedule : timeSchedules) {
            // Only the hour is checked, so any 24:xx end becomes 23:59, not just 24:00.
            if (timeSchedule.endTime.hour == 24) {
                timeSchedule.endTime.hour = 23;
                timeSchedule.endTime.minute = 59;
            }
        }
    }

    private void correctTimesTo2400(List<TimeSchedule> timeSchedules) {
        // Correct endTimes when set to 2359 to 2400 for the local changes.
        for (TimeSchedule timeSchedule : timeSchedules) {
            // Only an exact 23:59 end is widened to 24:00. An end such as 23:58 is kept as it is.
            if (timeSchedule.endTime.hour == 23 && timeSchedule.endTime.minute == 59) {
                timeSchedule.endTime.hour = 24;
                timeSchedule.endTime.minute = 0;
            }
        }
    }
}
