/*
 * Maps one Gson entry with an id, the service_orther text, a link URL and a picture value. Every
 * field carries Expose, so the fields stay included when the Gson instance excludes fields that
 * lack the annotation. The Integer id is null when its key is absent.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Service {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("service_orther")
    @Expose
    private String serviceOrther;

    @SerializedName("link_url")
    @Expose
    private String linkUrl;
    @SerializedName("pic")
    @Expose
    private String pic;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getServiceOrther() {
        return serviceOrther;
    }

    public void setServiceOrther(String serviceOrther) {
        this.serviceOrther = serviceOrther;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

}
