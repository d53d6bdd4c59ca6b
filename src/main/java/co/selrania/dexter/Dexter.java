/*
 * Offers init, install, configure and share as no-ops: nothing is stored or installed, and isNoOp
 * always reports true.
 */
package co.selrania.dexter;

import android.content.Context;

import java.util.Map;

public class Dexter {

    public static Dexter init(Context context) {
        return new Dexter();
    }

    private Dexter() {}

    public Dexter install(Object object) {
        return this;
    }

    public static void configure(String moduleName, Map<String, Object> properties) {}

    public static void share(String moduleName, Map<String, Object> properties) {}

    public static boolean isNoOp() {
        return true;
    }

}
