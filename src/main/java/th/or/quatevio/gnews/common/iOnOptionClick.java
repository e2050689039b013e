/*
 * Callback that passes a view and the chosen option of type T.
 */
package th.or.quatevio.gnews.common;

import android.view.View;

public interface iOnOptionClick<T> {
    void onOptionEvent(View v, T option);
}
