package co.selrania.android.proximus.auth.utils.api;

import android.support.annotation.NonNull;
import android.util.Base64;

public class ProximusBase64 {

    /**
     * @return the bytes in standard Base64, padded and without line breaks
     */
    @NonNull
    public static String encodeBytes(@NonNull byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
