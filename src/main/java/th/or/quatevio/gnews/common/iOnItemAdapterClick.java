/*
 * Callback that passes the view that raised an event and an item.
 */
package th.or.quatevio.gnews.common;

import android.view.View;

public interface iOnItemAdapterClick<T> {
    void onItemEvent(View v, T option);
}
