/*
 * Gson mapping of one province: its id and its Thai name, read from "name_th".
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

/**
 * id is numeric text; User.getProvince holds it.
 */
public class Province {
    @SerializedName("id")
    private String id;
    @SerializedName("name_th")
    private String nameTh;

    public String getId() {
        return id;
    }

    public String getNameTh() {
        return nameTh;
    }
}
