/*
 * Stand-in for the Android support library's Pair (android.support.v4.util), which is only served on
 * Google's repository. The framework's android.util.Pair does the work.
 */
package android.support.v4.util;

public class Pair<F, S> extends android.util.Pair<F, S> {

    public Pair(F first, S second) {
        super(first, second);
    }

    public static <A, B> Pair<A, B> create(A first, B second) {
        return new Pair<>(first, second);
    }
}
