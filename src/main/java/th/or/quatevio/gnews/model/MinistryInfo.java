/*
 * Gson result for one organisation's landing page. It holds a feed of NewsModel items, pagination
 * from the feed package, and a "landing_info" block with the organisation's own details. Info
 * mirrors most of Ministry's fields but reads only the "id" key, so it has no ministry_id
 * fallback. Its "tab-department" key nests a list of Ministry entries.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import th.or.quatevio.gnews.model.feed.Pagination;

public class MinistryInfo implements Serializable {
    @SerializedName("feed")
    private ArrayList<NewsModel> data;
    @SerializedName("pagination")
    private Pagination pagination;
    /**
     * Null when the response has no "landing_info" key, so getInfo then returns null.
     */
    @SerializedName("landing_info")
    private Info info;

    public ArrayList<NewsModel> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public Info getInfo() {
        return info;
    }

    /**
     * Holds the "landing_info" block. It has getters only, so its values come from parsing.
     */
    public class Info implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("pic")
        private String image;
        @SerializedName("name_th")
        private String name;
        @SerializedName("url_json")
        private String urlJson;
        @SerializedName("preset")
        private Boolean preset;
        @SerializedName("name_en")
        private String nameEN;
        @SerializedName("type")
        private String type;
        /**
         * Each department entry is a full Ministry, so its getId falls back to ministry_id there.
         */
        @SerializedName("tab-department")
        private ArrayList<Ministry> department;

        public String getId() {
            return id;
        }

        public String getUrlJson() {
            return urlJson;
        }

        public ArrayList<Ministry> getDepartment() {
            return department;
        }

        public Boolean getPreset() {
            return preset;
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

        public String getType() {
            return type;
        }
    }
}
