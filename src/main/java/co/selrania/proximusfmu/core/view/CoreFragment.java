/*
 * Base fragment that injects its dependencies on create and loads data through refreshData on
 * every resume. It also offers refresh() to fetch fresh data, refusing to start a new request
 * while one is pending unless forced. Results reach the subclass's onRefresh on the main thread.
 * An HTTP 400 from refresh opens BlockingErrorActivity instead.
 */
package co.selrania.proximusfmu.core.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;
import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.blocking.view.BlockingErrorActivity;
import co.selrania.proximusfmu.core.api.ApiManager;
import co.selrania.proximusfmu.core.app.ApplicationController;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;
import co.selrania.proximusfmu.core.database.repository.ApiResponseRepository;

import javax.inject.Inject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public abstract class CoreFragment extends Fragment {

	public abstract void onRefresh(boolean cached, @Nullable ApiResponse apiResponse);
	@Inject
	ApiResponseRepository mApiResponseRepository;
	@Inject
	ApiManager mApiManager;

	/**
	 * False while a refresh request is pending; only its onNext and onError set it back to true.
	 */
	private boolean mAllowRefresh = true;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationController.from(getContext()).inject(this);
	}

	public void navigateTo(int location) {
		ApplicationController.from(getContext()).navigateTo(location);
	}

	public void refresh(final boolean forcedUpdate) {
		// forcedUpdate starts a new request even while an earlier one has not answered yet.
		if (mAllowRefresh || forcedUpdate) {
			mAllowRefresh = false;
			mApiManager.refresh()
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<ApiResponse>() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							// The flag is reset before the isAdded check so a detached fragment
							// can refresh again later. getString and startActivity need the
							// fragment attached to its activity, hence the early return.
							mAllowRefresh = true;
							if (!isAdded()) {
								return;
							}
							// A 400 response opens the blocking error screen without calling
							// onRefresh. Other errors are logged and reported as cached=false with
							// a null response.
							if (e instanceof HttpException && ((HttpException)e).code() == 400) {
								Intent i = BlockingErrorActivity.buildIntent(
										CoreFragment.this.getActivity(),
										getString(R.string.general_error_generic_title),
										getString(R.string.general_error_generic_info),
										getString(R.string.general_error_generic_cta)
								);
								startActivity(i);
							} else {
								ServiceProvider.get(LoggingService.class).log(e);
								onRefresh(false, null);
							}
						}

						@Override
						public void onNext(ApiResponse apiResponse) {
							mAllowRefresh = true;
							onRefresh(false, apiResponse);
						}
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Unlike the activity, no delay is applied here. Success is reported with cached=true,
		// while errors are logged and reported as cached=false with a null response.
		mApiManager.refreshData()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ApiResponse>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						ServiceProvider.get(LoggingService.class).log(e);
						onRefresh(false, null);
					}

					@Override
					public void onNext(ApiResponse apiResponse) {
						onRefresh(true, apiResponse);
					}
				});
	}

}
