/*
 * Maps the JSON key switch to an int, where ON is 0 and OFF is 1.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Sound implements Serializable{
    /**
     * When switch is absent the int defaults to 0, which equals ON.
     */
    @SerializedName("switch")
    private int onOff;

    public static final int ON =0;
    public static final int OFF =1;

    public int getOnOff() {
        return onOff;
    }

    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }
}
