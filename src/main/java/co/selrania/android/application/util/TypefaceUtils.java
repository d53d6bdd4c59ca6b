package co.selrania.android.application.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class TypefaceUtils {

    private static final Map<String, Typeface> sCache = new HashMap<>();

    /**
     * Loads a font from the assets once and keeps it; the default typeface where the asset is absent.
     */
    @NonNull
    public static synchronized Typeface load(@NonNull Context context, @NonNull String assetPath) {
        Typeface typeface = sCache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            sCache.put(assetPath, typeface);
        }
        return typeface;
    }
}
