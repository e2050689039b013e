package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The value under the JSON key "switch" is read against the constants below.
 */
public class Sound implements Serializable{
    @SerializedName("switch")
    private int OnOff;

    /**
     * 0 means on and 1 means off.
     */
    public static final int ON =0;
    public static final int OFF =1;

    public int getOnOff() {
        return OnOff;
    }

    public void setOnOff(int onOff) {
        OnOff = onOff;
    }
}
