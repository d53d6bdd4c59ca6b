/*
 * Bundles the implicit, explicit and registration flows behind one object, building all three from
 * the same DataStore so they work on shared stored state. Callers reach each flow through its
 * getter. The phone number is read from the token held on the implicit side, and logout is
 * forwarded to the implicit and explicit providers but not to the registration provider.
 */
package co.selrania.android.proximus.auth.authorization;

import android.content.Context;
import android.support.annotation.Nullable;

import co.selrania.android.proximus.auth.authorization.explicit.ExplicitProvider;
import co.selrania.android.proximus.auth.authorization.implicit.ImplicitProvider;
import co.selrania.android.proximus.auth.core.enums.Environment;
import co.selrania.android.proximus.auth.core.model.AppInfo;
import co.selrania.android.proximus.auth.core.model.MyNumberContainer;
import co.selrania.android.proximus.auth.datastore.DataStore;
import co.selrania.android.proximus.auth.registration.RegistrationProvider;

public class AuthorizationProvider {

    private final RegistrationProvider mRegistrationProvider;
    private final ImplicitProvider mImplicitProvider;
    private final ExplicitProvider mExplicitProvider;

    public AuthorizationProvider(Context context, DataStore dataStore, AppInfo appInfo, Environment environment) {
        mImplicitProvider = new ImplicitProvider(context, dataStore);
        mExplicitProvider = new ExplicitProvider(context, dataStore, appInfo);
        mRegistrationProvider = new RegistrationProvider(dataStore, environment);
    }

    public ImplicitProvider getImplicitProvider() {
        return mImplicitProvider;
    }

    public ExplicitProvider getExplicitProvider() {
        return mExplicitProvider;
    }

    public RegistrationProvider getRegistrationProvider() {
        return mRegistrationProvider;
    }

    @Nullable
    public String getMsisdn() {
        // Reads the token through the implicit provider's token provider field directly; when no
        // container is available the method returns null instead of throwing.
        final MyNumberContainer container = mImplicitProvider.mMyNumberTokenProvider.getMyNumberToken();
        return (container != null) ? container.getMsisdn() : null;
    }

    public void logout() {
        // Implicit logout runs first, so an exception thrown here would skip the explicit logout.
        mImplicitProvider.logout();
        mExplicitProvider.logout();
    }

}
