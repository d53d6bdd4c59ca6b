/*
 * Base presenter that holds its view only through a WeakReference, so a collected view reads as
 * detached; attachView always detaches the previous view first, and subclasses react through the
 * two hooks.
 */
package co.selrania.proximusfmu.core.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

public abstract class CorePresenter<T> {

	private WeakReference<T> mView;

	public final void attachView(@Nullable T view) {
		detachView();
		if (view != null) {
			mView = new WeakReference<>(view);
			onViewAttached(view);
		}
	}

	public final void detachView() {
		// The hook runs only while the referent is still alive.
		if (isAttached()) {
			onViewDetached(mView.get());
			mView = null;
		}
	}

	@Nullable
	public T getView() {
		return mView != null ? mView.get() : null;
	}

	protected boolean isAttached() {
		return mView != null && mView.get() != null;
	}

	protected void onViewAttached(@NonNull T view) { }

	protected void onViewDetached(@NonNull T view) { }

}
