/*
 * One group of news as parsed by Gson: an "info" block describing the group and a "feed" of
 * NewsModel items. The inner Info carries an id, a picture, Thai and English names, a type, a
 * preset flag and a JSON URL. Info has no setters, so its values come only from parsing.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MyNewsItemGroup implements Serializable {

    @SerializedName("info")
    private Info info;

    /**
     * Null when "feed" is absent from the group.
     */
    @SerializedName("feed")
    private ArrayList<NewsModel> newsList;


    public ArrayList<NewsModel> getNewsList() {
        return newsList;
    }

    public Info getInfo() {
        return info;
    }

    /**
     * Here the "pic" key lands in imgUrl, while Ministry and MinistryInfo.Info name the same key
     * image.
     */
    public class Info implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("pic")
        private String imgUrl;
        @SerializedName("name_th")
        private String name;
        @SerializedName("type")
        private String type;
        @SerializedName("preset")
        private Boolean preset;
        @SerializedName("name_en")
        private String nameEN;
        @SerializedName("url_json")
        private String urlJson;

        public String getUrlJson() {
            return urlJson;
        }

        public String getNameEN() {
            return nameEN;
        }

        public Boolean getPreset() {
            return preset;
        }

        public String getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
