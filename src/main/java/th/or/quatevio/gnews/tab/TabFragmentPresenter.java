/*
 * Declares the single presenter entry point that starts loading the tab list.
 */
package th.or.quatevio.gnews.tab;

public interface TabFragmentPresenter {
    void getTabFromAPI();
}
