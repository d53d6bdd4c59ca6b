/*
 * Base activity that injects its dependencies, installs a custom layout inflater factory, and
 * registers itself for navigation when it implements NavigationListener. On each resume it loads
 * data through refreshData after an optional delay. refresh() requests fresh data instead. Both
 * paths deliver on the main thread through refreshInternal, which notifies every attached
 * CoreFragment before the activity's own onRefresh. An HTTP 400 from refresh opens
 * BlockingErrorActivity rather than notifying anyone.
 */
package co.selrania.proximusfmu.core.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;
import co.selrania.android.ui.widget.LayoutInflaterFactory;
import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.blocking.view.BlockingErrorActivity;
import co.selrania.proximusfmu.core.api.ApiManager;
import co.selrania.proximusfmu.core.app.ApplicationController;
import co.selrania.proximusfmu.core.app.NavigationListener;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;
import co.selrania.proximusfmu.core.database.repository.ApiResponseRepository;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class CoreActivity extends AppCompatActivity {

	@Inject
	public ApiManager mApiManager;

	@Inject
	ApiResponseRepository mApiResponseRepository;

	/**
	 * Milliseconds to wait before the load started in onResume; it stays 0 until setDelay is
	 * called and applies to every later resume.
	 */
	private int mDelay = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injection and setFactory2 run before super.onCreate, because a LayoutInflater accepts
		// its factory only once and AppCompatActivity installs its own during super.onCreate if
		// none is set.
		ApplicationController.from(this).inject(this);
		LayoutInflater.from(this).setFactory2(new LayoutInflaterFactory());
		if (this instanceof NavigationListener) {
			ApplicationController.from(this).setNavigationListener((NavigationListener) this);
		}
		super.onCreate(savedInstanceState);
	}

	public abstract void onRefresh(boolean cached, @Nullable ApiResponse apiResponse);

	public void refreshInternal(boolean cached, @Nullable ApiResponse apiResponse) {
		// instanceof also skips null entries that the fragment list can contain.
		if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (fragment instanceof CoreFragment) {
					((CoreFragment) fragment).onRefresh(cached, apiResponse);
				}
			}
		}
		onRefresh(cached, apiResponse);
	}

	public void setDelay(int delay) {
		mDelay = delay;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Results from refreshData are reported with cached=true. On error the UI is still
		// refreshed, with cached=true and a null response, after the error is logged.
		mApiManager.refreshData()
				.delay(mDelay, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ApiResponse>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						ServiceProvider.get(LoggingService.class).log(e);
						refreshInternal(true, null);
					}

					@Override
					public void onNext(ApiResponse apiResponse) {
						refreshInternal(true, apiResponse);
					}
				});
	}

	public void navigateTo(int location) {
		ApplicationController.from(this).navigateTo(location);
	}

	public void refresh() {
		// The request is subscribed on the io scheduler and observed on the main thread, so
		// refreshInternal touches views on the UI thread. Results here are reported with
		// cached=false.
		mApiManager.refresh()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<ApiResponse>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {

						// A 400 response shows the generic blocking error screen and skips
						// refreshInternal entirely. Any other error is logged and reported as a
						// fresh refresh with no data.
						if (e instanceof HttpException && ((HttpException)e).code() == 400) {
							Intent i = BlockingErrorActivity.buildIntent(
									CoreActivity.this,
									getString(R.string.general_error_generic_title),
									getString(R.string.general_error_generic_info),
									getString(R.string.general_error_generic_cta)
							);
							startActivity(i);
						} else {
							ServiceProvider.get(LoggingService.class).log(e);
							refreshInternal(false, null);
						}
					}

					@Override
					public void onNext(ApiResponse apiResponse) {
						refreshInternal(false, apiResponse);
					}
				});
	}

}
