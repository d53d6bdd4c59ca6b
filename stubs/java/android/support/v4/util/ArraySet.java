/*
 * Stand-in for the Android support library's ArraySet (android.support.v4.util), which is only served
 * on Google's repository. The framework's android.util.ArraySet is final, so this set hands on to one.
 */
package android.support.v4.util;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * contains scans here, unlike the library's hashed search.
 */
public final class ArraySet<E> extends AbstractSet<E> {

    private final android.util.ArraySet<E> mSet = new android.util.ArraySet<>();

    @Override
    public boolean add(E element) {
        return mSet.add(element);
    }

    @Override
    public Iterator<E> iterator() {
        return mSet.iterator();
    }

    @Override
    public int size() {
        return mSet.size();
    }
}
