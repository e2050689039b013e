/*
 * One person as Gson parses it: an id from "person_id", Thai and English names, a picture, a list
 * of role strings and a JSON URL. NewsModel holds these in its "person_relate" list. There are
 * getters only, and a missing "role" key leaves getRole returning null rather than an empty list.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Person implements Serializable {
    @SerializedName("person_id")
    private String id;
    @SerializedName("name_th")
    private String name;
    @SerializedName("name_en")
    private String nameEN;
    @SerializedName("pic")
    private String image;
    @SerializedName("role")
    private ArrayList<String> role;
    @SerializedName("url_json")
    private String urlJson;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getNameEN() {
        return nameEN;
    }

    public String getUrlJson() {
        return urlJson;
    }

    public ArrayList<String> getRole() {
        return role;
    }
}
