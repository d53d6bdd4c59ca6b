/*
 * Lets the user edit the JSON held in ApiInterfaceMock.MOCK_DATA and toggle a "mock" flag kept in
 * the private "debug" preferences. Flipping the switch stores the flag, schedules MainActivity to
 * be relaunched by AlarmManager two seconds later, and ends the process after one second, so the
 * new value is read on the next start. onRefresh fills the editor with a pretty-printed copy of
 * the mock data until the user touches the field. Saving checks that the text parses as a JSON
 * object, replaces MOCK_DATA, navigates home and triggers refreshes.
 */
package co.selrania.proximusfmu.debug.view;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.core.api.ApiInterfaceMock;
import co.selrania.proximusfmu.core.app.ApplicationController;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;
import co.selrania.proximusfmu.core.util.SnackbarUtil;
import co.selrania.proximusfmu.core.view.CoreActivity;
import co.selrania.proximusfmu.core.view.CoreFragment;
import co.selrania.proximusfmu.main.view.MainActivity;

import com.google.gson.Gson;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugFragment extends CoreFragment {

    @BindView(R.id.debug_api_edittext) EditText mEditText;
    @BindView(R.id.debug_btn_save) View mSaveBtn;
    @BindView(R.id.debug_switch_mock) SwitchCompat mMockSwitch;
    @Inject @Named("pretty") Gson mGson;


    public static final String MOCK_KEY = "mock";

    /**
     * Set on the first touch of the editor and never cleared here; once true, onRefresh stops
     * overwriting the text, so the user's edits are kept.
     */
    private boolean mIsDirty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.debug_fragment_main, container, false);
        ButterKnife.bind(this, v);
        // Injection fills mGson, which onRefresh needs, so it has to run before any refresh
        // reaches this fragment.
        ApplicationController.from(getContext()).inject(this);
        final SharedPreferences prefs = getContext().getSharedPreferences("debug", Context.MODE_PRIVATE);
        // The saved state is applied before the listener is attached, so restoring it does not
        // trigger the restart logic.
        mMockSwitch.setChecked(prefs.getBoolean(MOCK_KEY, false));
        mMockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean(MOCK_KEY, isChecked).apply();
                Toast.makeText(getContext(), "Restarting the app to " + (isChecked ? "enable" : "disable") + " the mocking", Toast.LENGTH_LONG).show();

                // Intent that restarts the app
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                int pendingIntentId = 123456;

                // Set an alarm to restart the app
                PendingIntent broadcast = PendingIntent.getActivity(getContext(), pendingIntentId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                // RTC uses wall-clock time and does not wake the device; the relaunch fires 2000
                // ms from now, after the exit scheduled below at 1000 ms.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, broadcast);

                // Exit
                buttonView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Ending the process makes the app start fresh from the scheduled intent.
                        System.exit(0);
                    }
                }, 1000);
            }
        });
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mIsDirty = true;
                // Returning false leaves the event unconsumed, so the EditText still handles focus
                // and cursor placement.
                return false;
            }
        });
        return v;
    }

    public static DebugFragment createInstance() {
        return new DebugFragment();
    }

    @Override
    public void onRefresh(boolean cached, ApiResponse apiResponse) {
        if (!mIsDirty) {
            // Round-trips the mock data through ApiResponse so the pretty Gson reformats it; JSON
            // fields that ApiResponse does not declare are dropped from the shown text.
            mEditText.setText(mGson.toJson(mGson.fromJson(ApiInterfaceMock.MOCK_DATA, ApiResponse.class)));
        }
    }

    @OnClick(R.id.debug_btn_save)
    public void onSaveClicked() {
        try {
            // Non-breaking spaces (U+00A0) become plain spaces, so the JSON parser accepts text
            // pasted with them.
            String json = mEditText.getText().toString().trim()
                    .replace('\u00a0', ' ');

            // Throws JSONException for anything that is not a JSON object, for example "[1]" or
            // "abc"; the catch below then shows the error, and MOCK_DATA is left unchanged.
            isJSONValid(json);

            ApiInterfaceMock.MOCK_DATA = json;
            navigateTo(ApplicationController.HOME);
            refresh(true);
            if (getActivity() instanceof CoreActivity) {
                ((CoreActivity) getActivity()).refresh();
            }

         } catch (JSONException e) {

            SnackbarUtil.showErrorSnackbar(mSaveBtn, e.toString());
        }
    }

    /**
     * Used only for its exception: building a JSONObject parses the string and fails on invalid
     * input, and the result is discarded.
     */
    private void isJSONValid(String test) throws JSONException {
        new JSONObject(test);
    }

}
