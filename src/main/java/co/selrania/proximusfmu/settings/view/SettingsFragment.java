package co.selrania.proximusfmu.settings.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;
import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.core.api.ApiManager;
import co.selrania.proximusfmu.core.app.ApplicationController;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;
import co.selrania.proximusfmu.core.util.SnackbarUtil;
import co.selrania.proximusfmu.core.view.CoreFragment;

import javax.inject.Inject;

import retrofit2.Response;

import rx.Subscriber;

public class SettingsFragment extends CoreFragment {

    /**
     * Filled by the inject call in onCreateView, which runs before bindData puts on the listeners
     * that use it.
     */
    @Inject
    ApiManager mApiManager;

    @BindView(R.id.settings_btn_beep)
    SwitchCompat mBeepSwitch;

    @BindView(R.id.settings_btn_status)
    SwitchCompat mStatusSwitch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false lets the container supply layout parameters while the fragment itself
        // attaches the view.
        final View v = inflater.inflate(R.layout.settings_fragment_main, container, false);

        ApplicationController.from(getContext()).inject(this);

        // The switches are only non-null after this bind, so the tint calls below must come after
        // it.
        ButterKnife.bind(this, v);

        mBeepSwitch.setThumbTintList(getResources().getColorStateList(R.color.switch_selector));
        mStatusSwitch.setThumbTintList(getResources().getColorStateList(R.color.switch_selector));

        return v;
    }

    public static SettingsFragment createInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onRefresh(boolean cached, @Nullable ApiResponse apiResponse) {
        bindData(apiResponse);
    }

    private void bindData(@Nullable ApiResponse apiResponse) {
        if (apiResponse != null) {
            // The listeners are removed before setChecked, so setting the state from server data
            // does not fire them and send the same value straight back.
            mBeepSwitch.setOnCheckedChangeListener(null);
            mStatusSwitch.setOnCheckedChangeListener(null);
            // Enabled and checked come from separate fields. The server can show a value while
            // still stopping the user from changing it.
            mBeepSwitch.setEnabled(apiResponse.notificationBeepEnabled);
            mStatusSwitch.setEnabled(apiResponse.notificationStatusChangeEnabled);
            mBeepSwitch.setChecked(apiResponse.notificationBeepValue);
            mStatusSwitch.setChecked(apiResponse.notificationStatusChangeValue);
            // A new listener is attached on every bind and replaces the previous one.
            mBeepSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    mApiManager.setBeepNotificationValue(isChecked).subscribe(new Subscriber<Response<Void>>() {
                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable throwable) {
                            // A failed call is only logged. No snackbar is shown and refresh is
                            // not called, so the switch keeps the state the user gave it.
                            ServiceProvider.get(LoggingService.class).log(throwable);
                        }

                        @Override
                        public void onNext(Response<Void> response) {
                            // Refresh is requested before the error check, so it runs for every
                            // response, whether the call succeeded or not.
                            refresh(true);
                            // Retrofit counts a response as successful only for HTTP codes 200 to
                            // 299. A 4xx or 5xx, or a null response, shows the generic error with
                            // the switch as the anchor.
                            if (response == null || !response.isSuccessful()) {
                                SnackbarUtil.showErrorSnackbar(mBeepSwitch, R.string.general_error_generic_info);
                            }
                        }
                    });
                }
            });

            // Works the same way as the beep switch, but sends the status-change value instead.
            mStatusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    mApiManager.setStatusNotificationValue(isChecked).subscribe(new Subscriber<Response<Void>>() {
                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable throwable) {
                            ServiceProvider.get(LoggingService.class).log(throwable);
                        }

                        @Override
                        public void onNext(Response<Void> response) {
                            refresh(true);
                            if (response == null || !response.isSuccessful()) {
                                SnackbarUtil.showErrorSnackbar(mStatusSwitch, R.string.general_error_generic_info);
                            }
                        }
                    });
                }
            });
        }
    }

}
