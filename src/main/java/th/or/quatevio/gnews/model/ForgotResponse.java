package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of forget_password and reset_password; status is "Success" when it worked.
 */
public class ForgotResponse implements Serializable {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
