/*
 * The same as the plain item callback, with the item's position added.
 */
package th.or.quatevio.gnews.common;

import android.view.View;

public interface iOnItemAdapterWithPositionClick<T> {
    void onItemEvent(View v, T option, int position);
}
