/*
 * Holds a Gson-mapped item that can nest: its child list holds further MyNews entries, forming a
 * tree. Every field type is serializable, so an item can be serialized together with its whole
 * subtree. Boxed types leave any field missing from the JSON as null.
 */
package th.or.quatevio.gnews.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MyNews implements Serializable {

    @SerializedName("id")
    private Integer id;

    @SerializedName("type")
    private Integer type;

    @SerializedName("name")
    private String name;

    @SerializedName("slug")
    private String slug;

    @SerializedName("tab")
    private Integer tab;

    @SerializedName("url_json")
    private String urlJson;

    @SerializedName("is_child_of")
    private String isChildOf;

    @SerializedName("child")
    private ArrayList<MyNews> childMyNewsLists;

    @SerializedName("ministry")
    private Boolean ministry;

    @SerializedName("preset")
    private Boolean preset;

    private Integer templatePosition;

    private boolean extraTab;

    public MyNews() {
    }

    /**
     * Leaves id, type, tab and both flags null, so getPreset() reports false and getMinistry()
     * returns null.
     */
    public MyNews(String name, String urlJson) {
        this.name = name;
        this.urlJson = urlJson;
    }

    // A missing preset (absent from the JSON, or the name/url constructor) counts as false.
    public boolean getPreset() {
        return preset != null && preset;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getTab() {
        return tab;
    }

    public String getIsChildOf() {
        return isChildOf;
    }

    public ArrayList<MyNews> getChildMyNewsLists() {
        return childMyNewsLists;
    }

    public String getSlug() {
        return slug;
    }

    public Integer getTemplatePosition() {
        return templatePosition;
    }

    /**
     * Unlike getPreset(), this returns the boxed value, so callers get null when the JSON had no
     * ministry key.
     */
    public Boolean getMinistry() {
        return ministry;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setPreset(Boolean preset) {
        this.preset = preset;
    }

    public void setTab(Integer tab) {
        this.tab = tab;
    }

    public void setIsChildOf(String isChildOf) {
        this.isChildOf = isChildOf;
    }

    public void setChildMyNewsLists(ArrayList<MyNews> childMyNewsLists) {
        this.childMyNewsLists = childMyNewsLists;
    }

    public void setTemplatePosition(Integer templatePosition) {
        this.templatePosition = templatePosition;
    }

    public void setExtraTab(boolean extraTab) {
        this.extraTab = extraTab;
    }

    public String getUrlJson() {
        return urlJson;
    }

    public void setMinistry(Boolean ministry) {
        this.ministry = ministry;
    }

    public void setType(Integer type){
        this.type = type;
    }

    public Integer getType(){
        return this.type;
    }

}
