package th.or.quatevio.gnews.model.social;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "social_regis" block of RegisterSocialEvent; only the account that signed in is set.
 */
public class Data implements Serializable {
    @SerializedName("fb")
    private FB fb;
    @SerializedName("acckit")
    private AccKit acckit;

    public void setFb(FB fb) {
        this.fb = fb;
    }

    public void setAcckit(AccKit acckit) {
        this.acckit = acckit;
    }
}
