package co.selrania.proximusfmu.core.app;

import android.support.annotation.IdRes;

public interface NavigationListener {

    /**
     * Navigate to a destination screen.
     */
    void navigate(@IdRes int destinationId);
}
