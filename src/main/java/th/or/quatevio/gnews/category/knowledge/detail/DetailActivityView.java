/*
 * Operations the detail activity offers to its own setup and to the presenter: toolbar, pager and
 * header display.
 */
package th.or.quatevio.gnews.category.knowledge.detail;

public interface DetailActivityView {
    void initToolbar();

    void initInstance();

    void setLogoAndTitle(String pic, String nameTh);
}
