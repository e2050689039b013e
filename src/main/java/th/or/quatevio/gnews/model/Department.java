/*
 * A department record that Gson fills from the snake_case keys named in each annotation, with the
 * Thai and English names side by side. There are only getters, so values stay as parsed, and
 * missing keys leave fields null.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

public class Department {
    @SerializedName("department_id")
    private String departmentId;
    @SerializedName("url_json")
    private String urlJson;
    @SerializedName("name_th")
    private String nameTh;
    @SerializedName("name_en")
    private String nameEn;
    @SerializedName("pic")
    private String pic;

    public String getDepartmentId() {
        return departmentId;
    }

    public String getUrlJson() {
        return urlJson;
    }

    public String getNameTh() {
        return nameTh;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getPic() {
        return pic;
    }
}
