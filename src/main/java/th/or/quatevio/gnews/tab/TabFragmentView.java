/*
 * Declares the callback through which a view receives the loaded tab list.
 */
package th.or.quatevio.gnews.tab;

import java.util.ArrayList;

import th.or.quatevio.gnews.model.Tab;

public interface TabFragmentView {
    void setViewPagerAdapter(ArrayList<Tab> tabArrayList);
}
