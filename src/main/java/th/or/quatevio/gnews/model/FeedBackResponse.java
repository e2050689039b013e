/*
 * Gson result for a feedback request holding an error code and a message. A missing err_code
 * leaves errCode at the int default 0.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

public class FeedBackResponse {

    @SerializedName("err_code")
    private int errCode;

    @SerializedName("err_message")
    private String errMessage;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }
}
