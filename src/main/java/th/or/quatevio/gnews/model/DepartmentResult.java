/*
 * Gson result holding a list of Department entries under "result" and paging data under
 * "pagination". The paging data reuses the Pagination type nested in NewsResult.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DepartmentResult {
    @SerializedName("result")
    @Expose
    private ArrayList<Department> result = null;
    @SerializedName("pagination")
    @Expose
    private NewsResult.Pagination pagination;

    public ArrayList<Department> getResult() {
        return result;
    }

    public void setResult(ArrayList<Department> result) {
        this.result = result;
    }

    public NewsResult.Pagination getPagination() {
        return pagination;
    }

    public void setPagination(NewsResult.Pagination pagination) {
        this.pagination = pagination;
    }
}
