/*
 * Shows the stored time schedules in a vertical list, with an options menu whose add button opens
 * ScheduleDetailActivity. onCreateView binds the list, injects the repository and installs a
 * ScheduleAdapter. onRefresh later pushes the repository's schedules and the latest ApiResponse
 * into that adapter. The add button's visibility follows the response's allowTimeScheduleChange.
 * Because the menu and the response can arrive in either order, both onCreateOptionsMenu and
 * onRefresh apply that flag from the saved state.
 */
package co.selrania.proximusfmu.scheduler.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.core.app.ApplicationController;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;
import co.selrania.proximusfmu.core.database.entity.TimeSchedule;
import co.selrania.proximusfmu.core.database.repository.TimeScheduleRepository;
import co.selrania.proximusfmu.core.view.CoreFragment;
import co.selrania.proximusfmu.schedulerdetail.view.ScheduleDetailActivity;

import java.util.ArrayList;

import javax.inject.Inject;

public class SchedulerFragment extends CoreFragment {

    @BindView(R.id.schedule_list)
    RecyclerView mRecyclerView;

    @Inject
    TimeScheduleRepository mTimeScheduleRepository;

    private MenuItem mAddMenuItem;
    /**
     * Last response passed to onRefresh. It stays null until the first refresh, and while it is
     * null the add button keeps the visibility set in the menu resource.
     */
    private ApiResponse mResponse;

    private ArrayList<TimeSchedule> mData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.scheduler_fragment_main, container, false);

        ButterKnife.bind(this, v);

        setHasOptionsMenu(true);

        // Injection happens here, so mTimeScheduleRepository exists only once the view has been
        // created; onResume relies on the fragment lifecycle calling onCreateView first.
        ApplicationController.from(getContext()).inject(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(new ScheduleAdapter(getContext()));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        mData.clear();
        mData.addAll(mTimeScheduleRepository.findAll());
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.schedule_menu, menu);
        mAddMenuItem = menu.findItem(R.id.schedule_btn_add);

        if (mResponse != null) {
            mAddMenuItem.setVisible(mResponse.allowTimeScheduleChange);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.schedule_btn_add) {
            Intent intent = new Intent(getContext(), ScheduleDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static SchedulerFragment createInstance() {
        return new SchedulerFragment();
    }

    @Override
    public void onRefresh(boolean cached, ApiResponse apiResponse) {
        mResponse = apiResponse;

        // A null response still replaces mResponse but leaves the menu item and the list as they
        // were.
        if (apiResponse != null) {

            if (mAddMenuItem != null) {
                mAddMenuItem.setVisible(apiResponse.allowTimeScheduleChange);
            }

            ((ScheduleAdapter) mRecyclerView.getAdapter()).updateData(mTimeScheduleRepository.findAll(), apiResponse);
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

}
