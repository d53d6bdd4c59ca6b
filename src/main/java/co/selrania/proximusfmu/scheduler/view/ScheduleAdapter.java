/*
 * A RecyclerView adapter that shows a header row at adapter position 0 and one row per time
 * schedule after it, so each list row sits at its list index plus one. updateData sorts the
 * schedules and stores them with the API response. Until it is called both are null and only the
 * header is shown. The header switch sends a visibility toggle to the API and, on success, fetches
 * a fresh response and rebinds through updateData. When changes are allowed, list rows get swipe
 * handling that opens the detail screen on a click, or deletes the schedule locally, drops it from
 * the list and pushes the change with the API manager's updateData.
 */
package co.selrania.proximusfmu.scheduler.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;
import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.core.api.ApiManager;
import co.selrania.proximusfmu.core.app.ApplicationController;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;
import co.selrania.proximusfmu.core.database.entity.TimeSchedule;
import co.selrania.proximusfmu.core.database.repository.TimeScheduleRepository;
import co.selrania.proximusfmu.core.util.SnackbarUtil;
import co.selrania.proximusfmu.scheduler.util.SwipeableActionListener;
import co.selrania.proximusfmu.scheduler.util.SwipeableCellHelper;
import co.selrania.proximusfmu.scheduler.view.schedule.ScheduleView;
import co.selrania.proximusfmu.schedulerdetail.view.ScheduleDetailActivity;

import com.jakewharton.rxbinding.view.RxView;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class ScheduleAdapter extends RecyclerView.Adapter {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;

    /**
     * Filled by the inject call in the constructor, so the repository and API manager are set
     * before any bind or callback can use them.
     */
    @Inject
    TimeScheduleRepository mTimeScheduleRepository;

    @Inject
    ApiManager mApiManager;

    /**
     * Holds the caller's own list object, not a copy. It is sorted in place by updateData and
     * shortened in place by removeItemAtPosition. It stays null until updateData runs.
     */
    @Nullable
    private List<TimeSchedule> mData;
    /**
     * Supplies the header switch state and whether schedules may be changed. While it is null, the
     * switch is left as inflated and list rows are not bound.
     */
    @Nullable
    private ApiResponse mApiResponse;

    public ScheduleAdapter(@NonNull Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Must run after mContext is assigned, because the controller is looked up from it.
        ApplicationController.from(mContext).inject(this);
    }

    public void updateData(@NonNull List<TimeSchedule> data, @NonNull ApiResponse apiResponse) {
        // Sorts in place by TimeSchedule's natural order, so the caller's list is reordered too.
        // notifyDataSetChanged then rebinds every row, the header included.
        Collections.sort(data);
        mData = data;
        mApiResponse = apiResponse;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header. View type 0 means header and 1 means list row, and
        // onCreateViewHolder relies on these two values.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            View v = mLayoutInflater.inflate(R.layout.scheduler_cell_header, parent, false);
            holder = new HeaderViewHolder(v);
        } else {
            View v = mLayoutInflater.inflate(R.layout.scheduler_cell_list, parent, false);
            holder = new ListViewHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {

            if (mApiResponse != null) {
                ((HeaderViewHolder) holder).scheduleSwitch.setChecked(mApiResponse.timeScheduleActive);
                if (mApiResponse.allowTimeScheduleChange) {
                    ((HeaderViewHolder) holder).scheduleSwitch.setEnabled(true);
                    // The click stream is subscribed on each header bind. debounce only passes a
                    // click once no further click has come for 500 ms, so rapid taps send a single
                    // request. The value sent is the switch's checked state when the request is
                    // built, which is after the taps have toggled it.
                    RxView.clicks(((HeaderViewHolder) holder).scheduleSwitch)
                            .debounce(500, TimeUnit.MILLISECONDS)
                            .flatMap(new Func1<Void, Observable<Response<Void>>>() {
                                @Override
                                public Observable<Response<Void>> call(Void aVoid) {
                                    return mApiManager.toggleScheduleVisibility(((HeaderViewHolder) holder).scheduleSwitch.isChecked());
                                }
                            })
                            .subscribe(new Subscriber<Response<Void>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    ServiceProvider.get(LoggingService.class).log(e);
                                }

                                @Override
                                public void onNext(Response<Void> voidResponse) {
                                    // A null or non-2xx response only shows a generic error
                                    // snackbar. The switch keeps the state the user set.
                                    if (voidResponse == null || !voidResponse.isSuccessful()) {
                                        SnackbarUtil.showErrorSnackbar(holder.itemView, R.string.general_error_generic_info);
                                    } else {
                                        // After a successful toggle the full API response is
                                        // reloaded. updateData then re-sorts the current list and
                                        // redraws, so the header reflects the server's state.
                                        mApiManager.refresh().subscribe(new Subscriber<ApiResponse>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                ServiceProvider.get(LoggingService.class).log(e);
                                            }

                                            @Override
                                            public void onNext(ApiResponse apiResponse) {
                                                // There is nothing to redraw with if the list was
                                                // never loaded, so a missing list or response is
                                                // ignored.
                                                if (mData != null && apiResponse != null) {
                                                    updateData(mData, apiResponse);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                } else {
                    ((HeaderViewHolder) holder).scheduleSwitch.setEnabled(false);
                }
            }

            ((HeaderViewHolder) holder).scheduleView.setData(mData);
        } else {
            // Rows are only bound once updateData has supplied both the list and the response.
            // Before that, a created row keeps its inflated content.
            if (holder instanceof ListViewHolder && mData != null && mApiResponse != null) {

                final ListViewHolder listViewHolder = (ListViewHolder) holder;

                if (mApiResponse.allowTimeScheduleChange) {
                    // The swipe helper is attached again on every bind, so a recycled row picks up
                    // this row's callbacks. Swiping a row away and tapping its action button both
                    // delete the schedule.
                    SwipeableCellHelper.applyTouchListener((ViewGroup) listViewHolder.itemView, listViewHolder.container, listViewHolder.actionBtn, new SwipeableActionListener() {
                        @Override
                        public void onRemoved(@NonNull View v) {
                            removeItemAtPosition(listViewHolder);
                        }

                        @Override
                        public void onClicked(@NonNull View v) {
                            Intent intent = new Intent(mContext, ScheduleDetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The adapter position minus one gives the list index: the row at
                            // position 3 opens mData.get(2). FLAG_ACTIVITY_NEW_TASK is needed
                            // because mContext can be a non-Activity context.
                            intent.putExtra("ID", mData.get(holder.getAdapterPosition() - 1).getId());
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void onActionClicked(@NonNull View v) {
                            removeItemAtPosition(listViewHolder);
                        }
                    });
                } else {
                    // Clears a touch listener the recycled row may still carry from a bind made
                    // while changes were allowed.
                    listViewHolder.container.setOnTouchListener(null);
                }

                // The header offset again: position 1 binds mData.get(0).
                listViewHolder.bind(mData.get(position - 1));
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so a null list still yields the header alone.
        return mData != null ? mData.size() + 1 : 1;
    }

    /**
     * Deletes the bound schedule from the repository by id, drops it from the list and pushes the
     * change to the API. It then notifies the removed row and the header, so the header preview
     * gets the shorter list. The method is synchronized on the adapter, so two swipes cannot
     * shorten the list at once.
     */
    private synchronized void removeItemAtPosition(ListViewHolder viewHolder) {
        if (mData != null) {
            mTimeScheduleRepository.deleteById(viewHolder.getId());
            // A holder with no adapter position reports -1, giving index -2. The range check then
            // skips the list removal, though the repository delete has already run.
            int index = viewHolder.getAdapterPosition() - 1;
            if (index >= 0 && index < mData.size()) {
                mData.remove(index);
            }
            mApiManager.updateData().subscribe(new Subscriber<Response<Void>>() {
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
                        // On failure only a snackbar is shown. The local delete and the list
                        // removal are not undone.
                        SnackbarUtil.showErrorSnackbar(viewHolder.itemView, R.string.general_error_generic_info);
                    }
                }
            });
            // The adapter position has not changed yet, since the adapter has not been notified. A
            // row at position 2 removes index 1 above and reports position 2 as removed here.
            notifyItemRemoved(viewHolder.getAdapterPosition());
            notifyItemChanged(0);
        }
    }

    /**
     * An inner class, because it reads the adapter's mContext to tint the switch thumb.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.schedule_switch)
        SwitchCompat scheduleSwitch;

        @BindView(R.id.schedulePreview)
        ScheduleView scheduleView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            scheduleSwitch.setThumbTintList(mContext.getResources().getColorStateList(R.color.switch_selector));
        }

        @OnClick(R.id.schedulePreview)
        public void onScheduleClicked() {
            if (!scheduleView.isExpanded()) {
                scheduleView.expandSchedule(true);
            } else {
                scheduleView.shrinkSchedule(true);
            }
        }
    }

    class ListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.container)
        View container;
        @BindView(R.id.action_btn)
        View actionBtn;

        @BindView(R.id.schedule_cell_title)
        TextView title;
        @BindView(R.id.schedule_cell_subtitle)
        TextView subtitle;
        @BindView(R.id.schedule_cell_status)
        TextView status;

        /**
         * Set by bind and read by getId during removal, so a holder must be bound before it can be
         * removed.
         */
        private TimeSchedule mTimeSchedule;

        ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(@NonNull TimeSchedule timeSchedule) {
            mTimeSchedule = timeSchedule;

            // status must be non-null, since a switch on a null String throws. Any value other
            // than the three listed falls back to the on-duty icon and text.
            switch (timeSchedule.status) {
                case "ON_DUTY":
                    status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_status_circle_onduty, 0, 0, 0);
                    status.setText(R.string.fmu_status_on_duty);
                    break;
                case "PRIVATE":
                    status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_status_circle_private, 0, 0, 0);
                    status.setText(R.string.fmu_status_private);
                    break;
                case "PROFESSIONAL":
                    status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_status_circle_professional, 0, 0, 0);
                    status.setText(R.string.fmu_status_professional);
                    break;
                default:
                    status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_status_circle_onduty, 0, 0, 0);
                    status.setText(R.string.fmu_status_on_duty);
                    break;
            }

            if (timeSchedule.startDayOfWeek != null) {
                // One day is shown when the end day equals the start day or is null or empty.
                // Otherwise a range is shown, for example start 0 and end 4 give the Monday and
                // Friday names joined by " - ".
                if (TextUtils.equals(timeSchedule.startDayOfWeek, timeSchedule.endDayOfWeek) || TextUtils.isEmpty(timeSchedule.endDayOfWeek)) {
                    subtitle.setText(String.format("%s", getDayName(timeSchedule.getStartDayNumber())));
                } else {
                    subtitle.setText(String.format("%s - %s", getDayName(timeSchedule.getStartDayNumber()), getDayName(timeSchedule.getEndDayNumber())));
                }
            } else {
                // Without a start day the subtitle is blank, even if an end day is set.
                subtitle.setText("");
            }

            // Both times must be non-null. Their toString results are joined as "start - end".
            title.setText(String.format("%s - %s", timeSchedule.startTime.toString(), timeSchedule.endTime.toString()));
        }

        private String getId() {
            return mTimeSchedule.getId();
        }

        /**
         * Numbers 0 to 5 map to Monday through Saturday, and every other value, 6 or out of range,
         * gives Sunday. For example, getDayName(2) returns the long Wednesday string.
         */
        private String getDayName(int day) {
            return day == 0 ? itemView.getContext().getString(R.string.schedule_header_monday_long) :
                    day == 1 ? itemView.getContext().getString(R.string.schedule_header_tuesday_long) :
                            day == 2 ? itemView.getContext().getString(R.string.schedule_header_wednesday_long) :
                                    day == 3 ? itemView.getContext().getString(R.string.schedule_header_thursday_long) :
                                            day == 4 ? itemView.getContext().getString(R.string.schedule_header_friday_long) :
                                                    day == 5 ? itemView.getContext().getString(R.string.schedule_header_saterday_long) :
                                                            itemView.getContext().getString(R.string.schedule_header_sunday_long);
        }
    }

}
