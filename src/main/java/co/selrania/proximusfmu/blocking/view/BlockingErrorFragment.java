/*
 * Shows a blocking error screen with a title, a body and a call-to-action button, and forwards
 * button taps to an optional listener. createFragment packs the three texts into the fragment
 * arguments and keeps the listener on the instance. onCreateView inflates the layout, binds the
 * views and fills them from those arguments. buildIntent instead builds an Intent for
 * BlockingErrorActivity that carries only the title and body.
 */
package co.selrania.proximusfmu.blocking.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.selrania.android.ui.widget.NoveButton;
import co.selrania.proximusfmu.R;

public class BlockingErrorFragment extends Fragment {

    private static final String ERROR_TITLE = "ERROR_TITLE";
    private static final String ERROR_BODY = "ERROR_BODY";
    private static final String ERROR_CTA = "ERROR_CTA";

    @BindView(R.id.error_cta)
    NoveButton mCtaButton;
    @BindView(R.id.error_title)
    TextView mTitle;
    @BindView(R.id.error_body)
    TextView mBody;
    /**
     * This listener is not saved with the arguments, so an instance the system rebuilds from them
     * has it null, and retry() then does nothing.
     */
    @Nullable
    private View.OnClickListener mCtaClickListener;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.blocking_activity_error, container, false);
        ButterKnife.bind(this, view);

        // getArguments() is null unless arguments were set, for example by createFragment; a
        // missing key gives null text.
        mCtaButton.setText(getArguments().getString(ERROR_CTA));
        mTitle.setText(getArguments().getString(ERROR_TITLE));
        mBody.setText(getArguments().getString(ERROR_BODY));
        return view;
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.error_cta)
    public void retry() {
        if (mCtaClickListener != null) mCtaClickListener.onClick(mCtaButton);
    }

    public static Intent buildIntent(final @NonNull Context context, final @NonNull String title, final @NonNull String body) {
        Intent intent = new Intent(context, BlockingErrorActivity.class);
        // NEW_TASK lets the Intent be started from a non-Activity context. No ERROR_CTA extra is
        // added here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(ERROR_TITLE, title);
        intent.putExtra(ERROR_BODY, body);
        return intent;
    }

    public static BlockingErrorFragment createFragment(@Nullable String errorTitle, @Nullable String errorBody, @Nullable String errorCta, @Nullable View.OnClickListener ctaClickListener) {
        final BlockingErrorFragment fragment = new BlockingErrorFragment();
        final Bundle args = new Bundle();
        args.putString(ERROR_TITLE, errorTitle);
        args.putString(ERROR_BODY, errorBody);
        args.putString(ERROR_CTA, errorCta);
        fragment.setArguments(args);
        fragment.mCtaClickListener = ctaClickListener;
        return fragment;
    }
}
