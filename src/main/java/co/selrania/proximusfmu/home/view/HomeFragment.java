/*
 * Shows the user's line number, current status and time-schedule state, and keeps them in sync
 * with a server through ApiManager. While the fragment is resumed, an interval stream from
 * refreshWithInterval feeds each ApiResponse into onRefresh, which stores it in mData, updates the
 * "last update" header and calls bindData to redraw every view from it. Status buttons and the
 * schedule switch edit mData in place: status changes are saved through ApiResponseRepository and
 * pushed with updateData, while the switch goes through toggleScheduleVisibility. Both streams are
 * created in onResume and released in onPause, and onCreateView must run first so that views and
 * injected fields exist.
 */
package co.selrania.proximusfmu.home.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;
import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.blocking.view.BlockingErrorActivity;
import co.selrania.proximusfmu.core.api.ApiManager;
import co.selrania.proximusfmu.core.app.ApplicationController;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;
import co.selrania.proximusfmu.core.database.entity.TimeSchedule;
import co.selrania.proximusfmu.core.database.repository.ApiResponseRepository;
import co.selrania.proximusfmu.core.database.repository.TimeScheduleRepository;
import co.selrania.proximusfmu.core.util.SnackbarUtil;
import co.selrania.proximusfmu.core.view.CoreFragment;
import co.selrania.proximusfmu.home.UpdateUtil;
import co.selrania.proximusfmu.scheduler.view.schedule.ScheduleView;

import com.jakewharton.rxbinding.view.RxView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Views are bound in onCreateView and the repositories and api manager are injected there, so
 * every other method assumes onCreateView has already run.
 */
public class HomeFragment extends CoreFragment {

    @BindView(R.id.home_status_lock)
    View mStatusLockView;

    @BindView(R.id.home_schedule_lock)
    View mScheduleLockView;

    @BindView(R.id.container_status)
    View mStatusContainer;

    @BindView(R.id.home_schedule_container)
    View mScheduleContainer;

    @BindView(R.id.btn_status_onduty)
    View mBtnStatusOnDuty;

    @BindView(R.id.btn_status_private)
    View mBtnStatusPrivate;

    @BindView(R.id.btn_status_professional)
    View mBtnStatusProfessional;

    @BindView(R.id.schedulePreview)
    ScheduleView mScheduleView;

    @BindView(R.id.home_status_btn_info)
    TextView mMsisdnTextview;

    @BindView(R.id.home_update_textview)
    TextView mUpdateTextView;

    @BindView(R.id.home_schedule_switch)
    SwitchCompat mScheduleSwitch;

    @BindView(R.id.home_schedule_next_up)
    TextView mScheduleNextUpTextView;

    @Inject
    ApiResponseRepository mApiResponseRepository;

    @Inject
    TimeScheduleRepository mTimeScheduleRepository;

    @Inject
    ApiManager mApiManager;

    /**
     * Last response received, or null until the first one arrives; the status setters do nothing
     * while it is null, so button taps before the first refresh are ignored.
     */
    @Nullable
    private ApiResponse mData;

    /**
     * Interval refresh stream, kept across a resume only while still subscribed.
     */
    private Subscription mIntervalSubscription;
    /**
     * Click stream of the schedule switch, created again on every onResume.
     */
    private Subscription mSwitchSubscription;
    /**
     * Kept from onCreateView so the info dialogs can inflate their layouts later.
     */
    private LayoutInflater mInflater;

    /**
     * Locale.US keeps the digits fixed whatever the device locale; a time of 9:05 renders its time
     * part as "09h05".
     */
    SimpleDateFormat mUpdateDateFormat = new SimpleDateFormat("dd/MM/yy - HH'h'mm", Locale.US);


    public static HomeFragment createInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored before anything else so onStatusInfoClicked and onSchedulerInfoClicked can use
        // it.
        mInflater = inflater;

        View v = inflater.inflate(R.layout.home_fragment_main, container, false);
        ButterKnife.bind(this, v);
        setHasOptionsMenu(true);

        // Injection happens after binding but before onResume, which needs mApiManager and the
        // repositories.
        ApplicationController.from(getContext()).inject(this);

        mScheduleSwitch.setThumbTintList(getResources().getColorStateList(R.color.switch_selector));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // After onError the stream ends and reports unsubscribed, and onPause always unsubscribes,
        // so in practice a new interval stream is started on each resume.
        if (mIntervalSubscription == null || mIntervalSubscription.isUnsubscribed()) {
            // Set interval refresh
            mIntervalSubscription = mApiManager.refreshWithInterval()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ApiResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A 400 response blocks the app with a generic error screen
                            if (e instanceof HttpException && ((HttpException) e).code() == 400) {

                                // The blocking screen is started but the stream still ends, so
                                // there are no more refreshes until the next onResume.
                                Intent i = BlockingErrorActivity.buildIntent(
                                        getActivity(),
                                        getString(R.string.general_error_generic_title),
                                        getString(R.string.general_error_generic_info),
                                        getString(R.string.general_error_generic_cta));

                                startActivity(i);


                            } else {
                                // All other errors are logged and the cached data is still shown
                                ServiceProvider.get(LoggingService.class).log(e);
                                // Passing null leaves mData unchanged, and cached=true makes
                                // onRefresh show the stored update date instead of stamping a new
                                // one.
                                onRefresh(true, null);
                            }
                        }

                        @Override
                        public void onNext(ApiResponse apiResponse) {
                            // Fresh data from the server: onRefresh stores it and records the
                            // current time as the update date.
                            onRefresh(false, apiResponse);
                        }
                    });
        }


        // RxView.clicks only fires on user clicks, so the setChecked calls in bindData and the
        // status setters never send a toggle request.
        mSwitchSubscription = RxView.clicks(mScheduleSwitch).flatMap(new Func1<Void, Observable<Response<Void>>>() {
            @Override
            public Observable<Response<Void>> call(Void aVoid) {
                // Update local data, then toggle the schedule through the api
                if (mData != null) {
                    // A SwitchCompat flips its checked state before its click listener runs, so
                    // isChecked already holds the new value here; mData is changed in memory only
                    // and is not saved to the repository.
                    mData.timeScheduleActive = mScheduleSwitch.isChecked();
                }
                return mApiManager.toggleScheduleVisibility(mScheduleSwitch.isChecked());
            }
        }).subscribe(new Subscriber<Response<Void>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                ServiceProvider.get(LoggingService.class).log(throwable);
            }

            @Override
            public void onNext(Response<Void> response) {
                // Refresh runs on every response, failed or not, so the view gets the server's
                // state back; only a missing or unsuccessful response also shows an error
                // snackbar.
                refresh(true);
                if(response == null || !response.isSuccessful()) {
                    SnackbarUtil.showErrorSnackbar(mScheduleSwitch, R.string.general_error_generic_info);
                }
            }
        });

        // A stored timestamp of 0 means no update was ever saved, and the header is then left as
        // it is.
        long timestamp = UpdateUtil.getDate(getContext());
        if(timestamp != 0) {
            Date d = new Date(timestamp);
            mUpdateTextView.setText(String.format("%s %s", getString(R.string.home_header_date_prefix), mUpdateDateFormat.format(d)));
            mUpdateTextView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        // Both null checks cover a pause before onResume ever created the streams.
        if (mIntervalSubscription != null) {
            mIntervalSubscription.unsubscribe();
        }
        if (mSwitchSubscription != null) {
            mSwitchSubscription.unsubscribe();
        }
        super.onPause();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_menu,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the refresh item is handled here; every other item falls through to the superclass.
        boolean handleBySuper = true;
        switch (item.getItemId()) {
            case R.id.home_btn_refresh:
                refresh(false);
                handleBySuper = false;
                break;
        }

        return handleBySuper ? super.onOptionsItemSelected(item) : true;
    }

    @Override
    public void onRefresh(boolean cached, ApiResponse apiResponse) {
        // A null response keeps the previous mData, so cached or error refreshes redraw the last
        // known data.
        if (apiResponse != null) {
            mData = apiResponse;
        }
        // Without a context (fragment detached) neither the header nor the views are touched, but
        // mData is still updated.
        if(getContext() != null) {
            // Show the stored update date for cached data, store and show a new one for fresh data
            if (apiResponse == null || cached) {
                if(UpdateUtil.getDate(getContext()) != 0) {
                    Date d = new Date(UpdateUtil.getDate(getContext()));
                    mUpdateTextView.setText(String.format("%s %s", getString(R.string.home_header_date_prefix), mUpdateDateFormat.format(d)));
                    mUpdateTextView.setVisibility(View.VISIBLE);
                }
            } else {
                // Fresh data stamps the current time, so the next cached refresh or resume shows
                // this same moment.
                Date d = Calendar.getInstance().getTime();
                UpdateUtil.setDate(getContext(), d.getTime());
                mUpdateTextView.setText(String.format("%s %s", getString(R.string.home_header_date_prefix), mUpdateDateFormat.format(d)));
                mUpdateTextView.setVisibility(View.VISIBLE);
            }

            // bindData returns at once if mData is still null, which happens when the first
            // refresh is an error.
            bindData();
        }
    }



    /**
     * Redraws every view from mData. The status step calls the setters with forced=true, which
     * only repaints and saves locally, skipping the allowStatusChange check and the push.
     */
    private void bindData() {
        if (mData != null) {
            if (!TextUtils.isEmpty(mData.msisdn)) {
                String number = mData.msisdn;
                // Only the first occurrence of the prefix is swapped: "32471234567" becomes
                // "0471234567" before it is formatted for region BE.
                if(number.startsWith("32")) {
                    number = number.replaceFirst("32", "0");
                }
                // The two-argument formatNumber with a region exists only from Lollipop on, so
                // older devices use the deprecated one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    number = PhoneNumberUtils.formatNumber(number, "BE");
                } else {
                    number = PhoneNumberUtils.formatNumber(number);
                }
                mMsisdnTextview.setText(number);
            }

            if (!TextUtils.isEmpty(mData.status)){
                // An empty status leaves the buttons untouched, while any value not listed below
                // is shown and saved as "PRIVATE".
                switch (mData.status) {
                    case "PRIVATE":
                        setStatusPrivate(true);
                        break;
                    case "PROFESSIONAL":
                        setStatusProfessional(true);
                        break;
                    case "ON_DUTY":{
                        setStatusOnDuty(true);
                        break;
                    }
                    default: setStatusPrivate(true);
                }
            }

            // Set status clickable
            if (mData.allowStatusChange && !mData.timeScheduleActive) {
                // Status taps need both permission and an inactive schedule: allowStatusChange
                // true with the schedule active still disables the container, even though the lock
                // icon is hidden.
                mStatusContainer.setEnabled(true);
            } else {
                mStatusContainer.setEnabled(false);
            }

            // Set status + switch visibility based on lock
            if (mData.allowStatusChange) {
                mStatusLockView.setVisibility(View.GONE);
            } else {
                mStatusLockView.setVisibility(View.VISIBLE);
            }
            // The checked state follows the data even when the switch is locked and disabled
            // below.
            mScheduleSwitch.setChecked(mData.timeScheduleActive);
            if (mData.allowTimeScheduleChange) {
                mScheduleLockView.setVisibility(View.GONE);
                mScheduleSwitch.setEnabled(true);
            } else {
                mScheduleLockView.setVisibility(View.VISIBLE);
                mScheduleSwitch.setEnabled(false);
            }

            // Show planning or not
            if(mData.displayTimeSchedule) {
                mScheduleContainer.setVisibility(View.VISIBLE);
            } else {
                mScheduleContainer.setVisibility(View.GONE);
            }


            // Set planning
            TimeSchedule nextSchedule = mTimeScheduleRepository.getNextUp();
            // The planning template's {status}, {day} and {hour} placeholders are filled in; a
            // start of 8:05 gives "08:05".
            if(nextSchedule != null) {
                mScheduleNextUpTextView.setText(getString(R.string.home_schedule_planning)
                        .replace("{status}", nextSchedule.getStatusString(getContext()))
                        .replace("{day}", nextSchedule.getStartDayString(getContext()))
                        .replace("{hour}", String.format(Locale.getDefault(), "%02d:%02d", nextSchedule.startTime.hour, nextSchedule.startTime.minute)));
            } else {
                mScheduleNextUpTextView.setText(R.string.home_schedule_planning_empty);
            }

            // The preview receives every stored schedule, not only the next one.
            mScheduleView.setData(mTimeScheduleRepository.findAll());
        }
    }

    /**
     * Sends the whole of mData with false as the second argument; failures go only to the log or a
     * snackbar, and the local change is not rolled back.
     */
    private void pushToApi() {
        mApiManager.updateData(mData, false).subscribe(new Subscriber<Response<Void>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ServiceProvider.get(LoggingService.class).log(e);
            }

            @Override
            public void onNext(Response<Void> voidResponse) {
                if (voidResponse == null || !voidResponse.isSuccessful()) {
                    SnackbarUtil.showErrorSnackbar(mScheduleSwitch, R.string.general_error_generic_info);
                }
            }
        });
    }

    @OnClick(R.id.btn_status_onduty)
    public void onStatusOnDutyClicked() {
        setStatusOnDuty(false);
    }

    /**
     * With forced=false (a user tap) it needs allowStatusChange, turns the schedule off and pushes
     * the change; with forced=true (from bindData) it only repaints and saves locally. The private
     * and professional setters below follow the same pattern.
     */
    public void setStatusOnDuty(boolean forced) {
        if (mData != null && (mData.allowStatusChange || forced)) {
            mBtnStatusPrivate.setBackgroundResource(R.drawable.home_status_background_unselected);
            mBtnStatusProfessional.setBackgroundResource(R.drawable.home_status_background_unselected);
            mBtnStatusOnDuty.setBackgroundResource(R.drawable.home_status_background_selected);
            // Stop timeSchedule if it was active...
            if(!forced) {
                // A manual status overrides the schedule, so the switch is unchecked without a
                // click event, which means no toggle request is sent.
                mData.timeScheduleActive = false;
                mScheduleSwitch.setChecked(false);
            }
            mData.status = "ON_DUTY";
            // Saved locally in both modes, so even a redraw from bindData writes the current
            // status back to the repository.
            mApiResponseRepository.addOrUpdate(mData);
            // API push updated data if it wasn't the interval
            if (!forced) {
                pushToApi();
            }
        }
    }

    @OnClick(R.id.btn_status_private)
    public void onStatusPrivateClicked() {
        setStatusPrivate(false);
    }

    /**
     * Same flow as setStatusOnDuty, setting "PRIVATE"; bindData also calls it for unknown status
     * values.
     */
    public void setStatusPrivate(boolean forced) {
        if (mData != null && (mData.allowStatusChange || forced)) {
            mBtnStatusProfessional.setBackgroundResource(R.drawable.home_status_background_unselected);
            mBtnStatusOnDuty.setBackgroundResource(R.drawable.home_status_background_unselected);
            mBtnStatusPrivate.setBackgroundResource(R.drawable.home_status_background_selected);
            // Stop timeSchedule if it was active...
            if(!forced) {
                mData.timeScheduleActive = false;
                mScheduleSwitch.setChecked(false);
            }
            mData.status = "PRIVATE";
            mApiResponseRepository.addOrUpdate(mData);
            // API push updated data if it wasn't the interval
            if (!forced) {
                pushToApi();
            }
        }
    }


    @OnClick(R.id.btn_status_professional)
    public void onStatusProfessionalClicked() {
        setStatusProfessional(false);
    }

    /**
     * Same flow as setStatusOnDuty, setting "PROFESSIONAL" and highlighting the professional
     * button.
     */
    public void setStatusProfessional(boolean forced) {
        if (mData != null && (mData.allowStatusChange || forced)) {
            mBtnStatusPrivate.setBackgroundResource(R.drawable.home_status_background_unselected);
            mBtnStatusOnDuty.setBackgroundResource(R.drawable.home_status_background_unselected);
            mBtnStatusProfessional.setBackgroundResource(R.drawable.home_status_background_selected);
            // Stop timeSchedule if it was active...
            if(!forced) {
                mData.timeScheduleActive = false;
                mScheduleSwitch.setChecked(false);
            }
            mData.status = "PROFESSIONAL";
            mApiResponseRepository.addOrUpdate(mData);
            // API push updated data if it wasn't the interval
            if (!forced) {
                pushToApi();
            }
        }
    }

    /**
     * Clicks only reach this when the container is visible, which bindData ties to
     * displayTimeSchedule.
     */
    @OnClick(R.id.home_schedule_container)
    public void onScheduleContainerClicked() {
        navigateTo(ApplicationController.SCHEDULE);
    }

    @OnClick(R.id.home_status_btn_info)
    public void onStatusInfoClicked() {
        // Inflated with a null parent because the dialog supplies its own container; the close
        // button is wired after show() so it can capture the shown dialog.
        View v = mInflater.inflate(R.layout.home_dialog_status_info, null);

        // show() both builds and displays the dialog, and the returned instance is what the close
        // button dismisses; the scheduler info dialog below works the same way.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(v).show();
        v.findViewById(R.id.dialog_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @OnClick(R.id.home_schedule_btn_info)
    public void onSchedulerInfoClicked() {
        View v = mInflater.inflate(R.layout.home_dialog_schedule_info,null);

        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(v).show();
        v.findViewById(R.id.dialog_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
