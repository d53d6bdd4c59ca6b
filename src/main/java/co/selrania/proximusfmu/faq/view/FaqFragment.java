/*
 * Shows a FAQ web page in a JavaScript-enabled web view, hiding the page's header and footer after
 * the first load and keeping the view invisible behind a progress bar until then. When there is no
 * network at setup, or the page reports a load error, a BlockingErrorFragment is added over the
 * layout with a call-to-action button. That button removes the overlay and runs setupWebview
 * again, which resets the header flag, reinstalls the clients and reloads the page. onRefresh is
 * empty, so API refreshes do not affect this screen.
 */
package co.selrania.proximusfmu.faq.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.selrania.android.ui.widget.NoveWebView;
import co.selrania.android.utils.network.ConnectivityUtils;
import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.blocking.view.BlockingErrorFragment;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;
import co.selrania.proximusfmu.core.view.CoreFragment;

public class FaqFragment extends CoreFragment {

    @BindView(R.id.faq_webview) NoveWebView mWebView;
    @BindView(R.id.faq_progressbar) ProgressBar mProgressBar;

    /**
     * The error overlay currently added, if any; it is kept so it can be removed before a new one
     * is added or when the button is pressed.
     */
    private BlockingErrorFragment mBlockingFragment;

    /**
     * False until the hiding script has been injected; the progress client reveals the web view
     * only once this is true, so the header and footer do not flash into view.
     */
    private boolean mHasHiddenHeaderAndFooter = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.faq_fragment_main, container, false);
        ButterKnife.bind(this, v);

        setupWebview();

        return v;
    }

    private void setupWebview() {
        mHasHiddenHeaderAndFooter = false;
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress below 100 hides the page and shows the spinner. At 100 the page is
                // revealed only if the script has already run; if 100 arrives before the flag is
                // set, the spinner stays until a later progress callback reaches 100.
                if (newProgress != 100) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.INVISIBLE);
                } else if (mHasHiddenHeaderAndFooter) {
                    mProgressBar.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The script is injected only after the first finished page; later finishes skip
                // it.
                if (!mHasHiddenHeaderAndFooter) {
                    mHasHiddenHeaderAndFooter = true;
                    // Each element is hidden only if the page has it, so a page without a header
                    // or footer raises no script error.
                    view.loadUrl("javascript:(function() {" +
                            "if(document.getElementById('footer')){document.getElementById('footer').style.display = 'none';}" +
                            "if(document.getElementById('header')){document.getElementById('header').style.display = 'none';}" +
                            "})()");
                }
                super.onPageFinished(view, url);
            }

            // The older four-argument error callback is used, hence the deprecation warning is
            // suppressed.
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // GONE removes the web view from the layout, so the error overlay takes its place.
                mWebView.setVisibility(View.GONE);

                showErrorScreen(
                        getString(R.string.general_error_generic_title),
                        getString(R.string.general_error_generic_info),
                        getString(R.string.general_error_generic_cta)
                );

                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // The connection is checked once per setup; without one, no load is attempted and the
        // no-internet texts are shown instead of the generic ones.
        if (ConnectivityUtils.hasNetworkConnection(getContext())) {
            mWebView.loadUrl(getString(R.string.faq_url));
        } else {
            showErrorScreen(
                    getString(R.string.general_error_no_internet_title),
                    getString(R.string.general_error_no_internet_info),
                    getString(R.string.general_error_no_internet_cta)
            );
        }
    }

    private void showErrorScreen(String title, String body, String cta) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restorePage();
            }
        };

        // A previous overlay is removed first, so repeated errors leave at most one overlay in
        // place.
        if (mBlockingFragment != null) {
            // commitNowAllowingStateLoss runs synchronously and does not throw if state was
            // already saved, so the overlay can change from web callbacks at any point.
            getChildFragmentManager().beginTransaction().remove(mBlockingFragment).commitNowAllowingStateLoss();
        }

        mBlockingFragment = BlockingErrorFragment.createFragment(title, body, cta, onClickListener);
        getChildFragmentManager().beginTransaction().add(R.id.faq_root, mBlockingFragment).commitNowAllowingStateLoss();
    }

    private void restorePage() {
        // Relies on an overlay existing, since this is reached from the overlay's own button.
        getChildFragmentManager().beginTransaction().remove(mBlockingFragment).commitNowAllowingStateLoss();

        setupWebview();
    }

    @Override
    public void onRefresh(boolean cached, ApiResponse apiResponse) {

    }

    public static FaqFragment createInstance() {
        return new FaqFragment();
    }
}
