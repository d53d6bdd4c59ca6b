/*
 * Base type for undoing a forced network route, plus the callback through which a forcing attempt
 * reports its outcome.
 */
package co.selrania.android.utils.network.mobile.forced;

import android.content.Context;
import android.support.annotation.NonNull;

public abstract class ForcedNetwork {
    public abstract void reset(@NonNull Context context, @NonNull int originalNetworkType);

    public interface NetworkEnforcedCallback {
        void onNetworkChangedAttemptDone(boolean result);
    }
}
