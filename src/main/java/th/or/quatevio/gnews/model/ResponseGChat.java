package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of share_gchat; status is "Error" when the share was not recorded.
 */
public class ResponseGChat {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
