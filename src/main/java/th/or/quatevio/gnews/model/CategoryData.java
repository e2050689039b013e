package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The article categories, each with its sub-categories.
 */
public class CategoryData {
    @SerializedName("data")
    private ArrayList<Category> data;

    public ArrayList<Category> getData() {
        return data;
    }
}
