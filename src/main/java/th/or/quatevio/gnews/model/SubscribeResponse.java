/*
 * Carries the single message string of a reply, null when that key is absent.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubscribeResponse  implements Serializable{

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
