package co.selrania.android.orm.base;

import android.support.annotation.NonNull;

/**
 * An object stored by a BaseRepository, in the table of its class.
 */
public interface BaseEntity {

    @NonNull
    String getId();
}
