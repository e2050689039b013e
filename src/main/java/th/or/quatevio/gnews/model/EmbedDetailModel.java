package th.or.quatevio.gnews.model;

import java.io.Serializable;

/**
 * What EmbedDemoAllActivity shows: type picks the kind of embed, image holds the embed HTML.
 */
public class EmbedDetailModel implements Serializable {
    private int type;
    private String title;
    private String image;

    public EmbedDetailModel(int type, String title, String image) {
        this.type = type;
        this.title = title;
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public String getImage() {
        return image;
    }
}
