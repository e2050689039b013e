package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Landing payload made of the "feed" news list, the "pagination" strings and the "landing_info"
 * block.
 */
public class MinistryInfo implements Serializable {
    @SerializedName("feed")
    private ArrayList<NewsModel> data;
    @SerializedName("pagination")
    private Pagination pagination;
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
     * A non-static inner class, so each instance keeps a reference to its enclosing MinistryInfo.
     * Java serialization of it writes the enclosing object too.
     */
    public class Pagination implements Serializable {
        @SerializedName("prev")
        private String prev;
        /**
         * prev and next are kept as raw strings, and either is null when its key is absent.
         */
        @SerializedName("next")
        private String next;

        public String getNext() {
            return next;
        }

        public String getPrev() {
            return prev;
        }
    }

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
         * The hyphenated key needs SerializedName. Department entries reuse the Ministry model.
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
