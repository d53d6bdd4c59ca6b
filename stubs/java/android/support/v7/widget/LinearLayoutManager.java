/*
 * Stand-in for the Android support library's LinearLayoutManager, which is only served on Google's
 * repository. The RecyclerView stand-in lays its items out in a vertical list itself.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
