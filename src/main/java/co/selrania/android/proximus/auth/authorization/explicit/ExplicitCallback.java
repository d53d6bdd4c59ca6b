/*
 * Reports whether an explicit flow completed, was canceled or failed, without details.
 */
package co.selrania.android.proximus.auth.authorization.explicit;

public interface ExplicitCallback {
    void onCompleted();

    void onCanceled();

    void onFailed();
}
