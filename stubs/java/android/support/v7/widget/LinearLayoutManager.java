// Stand-in for recyclerview's LinearLayoutManager: the vertical list is what RecyclerView's inner ListView gives anyway.
package android.support.v7.widget;

import android.content.Context;

/**
 * Vertical list layout; it holds nothing, the list lays itself out.
 */
public class LinearLayoutManager {

    /**
     * Unlike recyclerview's, this lays out nothing and ignores the context.
     */
    public LinearLayoutManager(Context context) {
    }
}
