/*
 * Full-screen error screen that shows a title, body and button label read from its launching
 * intent. Tapping the button asks CoreActivity to refresh, and the screen closes itself only when
 * onRefresh later delivers a fresh, non-null response. buildIntent is the intended way to start
 * it, because it writes the extras under the same private keys that onCreate reads back.
 */
package co.selrania.proximusfmu.blocking.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.selrania.android.ui.widget.NoveButton;
import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;
import co.selrania.proximusfmu.core.view.CoreActivity;

public class BlockingErrorActivity extends CoreActivity {

    /**
     * Extra keys shared by buildIntent and onCreate; changing one side without the other leaves
     * the views with null text.
     */
    private static final String ERROR_TITLE = "ERROR_TITLE";
    private static final String ERROR_BODY = "ERROR_BODY";
    private static final String ERROR_CTA = "ERROR_CTA";

    @BindView(R.id.error_cta)
    NoveButton mCtaButton;
    @BindView(R.id.error_title)
    TextView mTitle;
    @BindView(R.id.error_body)
    TextView mBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blocking_activity_error);

        // Binding has to come after setContentView, since the bound views are looked up in the
        // layout just inflated.
        ButterKnife.bind(this);

        mCtaButton.setText(getIntent().getStringExtra(ERROR_CTA));
        mTitle.setText(getIntent().getStringExtra(ERROR_TITLE));
        mBody.setText(getIntent().getStringExtra(ERROR_BODY));

    }

    @Override
    public void onRefresh(final boolean cached, final @Nullable ApiResponse apiResponse) {
        // Null results and cached results leave the screen open, so the user keeps seeing the
        // error until fresh data arrives.
        if (apiResponse != null && !cached) {
            finish();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.error_cta)
    public void retry() {
        // The outcome arrives asynchronously through onRefresh above.
        refresh();
    }

    public static Intent buildIntent(final @NonNull Context context, final @NonNull String title, final @NonNull String body, final @NonNull String cta) {
        Intent intent = new Intent(context, BlockingErrorActivity.class);
        // Android requires this flag when an activity is started from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(ERROR_TITLE, title);
        intent.putExtra(ERROR_BODY, body);
        intent.putExtra(ERROR_CTA, cta);
        return intent;
    }

}
