/*
 * Screen operations for the search activity. The presenter calls the set methods for a first page
 * of results, the setMore methods for each following page, and setSearchNotFound when a search
 * fails.
 */
package th.or.quatevio.gnews.search;

import java.util.ArrayList;

import th.or.quatevio.gnews.model.DepartmentResult;
import th.or.quatevio.gnews.model.NewsResult;

public interface SearchActivityView {

    void initToolbar();

    void setAutoComplete(ArrayList<String> results);

    void setSearchAdapter(NewsResult newsResult);

    void setDepartmentAdapter(DepartmentResult departmentResult);

    void setSearchNotFound();

    void addTextChange();

    void showFilterDialog();

    void showSelectDateStartDialog();

    void showSelectDateEndDialog();

    void setMoreSearchAdpater(NewsResult newsResult);

    void setMoreDepartmentData(DepartmentResult departmentResult);

}
