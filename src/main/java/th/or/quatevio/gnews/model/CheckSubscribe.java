/*
 * Response parsed by Gson for a subscription check: a Boolean under "message", a status string,
 * and a text message under the key "msg". There are only getters.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckSubscribe implements Serializable {

    @SerializedName("message")
    private Boolean message;
    @SerializedName("status")
    private String status;
    @SerializedName("msg")
    private String txtMessage;


    public Boolean getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getTxtMessage() {
        return txtMessage;
    }
}
