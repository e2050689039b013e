/*
 * Callback for a view event that carries an item, a checked flag and a position.
 */
package th.or.quatevio.gnews.common;

import android.view.View;

public interface iOnEventMyNewsClick<T> {
    void onAddMyNewsEvent(View v, T option, boolean isCheck, int pos);
}
