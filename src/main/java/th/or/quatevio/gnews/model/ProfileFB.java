/*
 * Holds a social sign-in profile, built either from a JSON object or from four plain strings. The
 * JSON constructor copies first_name, last_name, email and gender only when each key is present
 * and not null. It then joins first and last name with a space into the display name, and reads id
 * into facebookId. The type field is set by neither constructor, so it stays 0 until setType is
 * called.
 */
package th.or.quatevio.gnews.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFB implements Serializable {
    private String firstName;
    private String lastName;
    private Long facebookId;
    private String gender;
    private String displayName;
    private String email;
    private String gPlusId;
    private String imageUrl;

    private int type;
    /**
     * getLong("id") throws JSONException when id is missing or not a number. The catch only prints
     * the trace, so the object keeps the fields set before the failure, while facebookId and
     * gender stay null.
     */
    public ProfileFB(JSONObject object){

        try {
            if(!object.isNull("first_name"))
                this.firstName = object.getString("first_name");
            if(!object.isNull("last_name"))
                this.lastName = object.getString("last_name");
            if(!object.isNull("email"))
                this.email = object.getString("email");

                // This runs before id is read, so the display name is set even when reading id
                // fails. Concatenation turns a null part into the text null, so an absent first
                // name gives "null Smith".
                this.displayName = firstName +" "+ lastName;

            this.facebookId = object.getLong("id");
            if(!object.isNull("gender"))
                this.gender = object.getString("gender");

        }catch (JSONException e)
            {
                e.printStackTrace();
            }
    }

    /**
     * The one display name fills firstName, lastName and displayName alike, while facebookId and
     * gender stay null.
     */
    public ProfileFB(String displayName, String email, String gPlusId, String imageUrl) {
        this.displayName = displayName;
        this.firstName = displayName;
        this.lastName = displayName;
        this.email = email;
        this.gPlusId = gPlusId;
        this.imageUrl = imageUrl;
    }


    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Long getFacebookId() {
        return facebookId;
    }

    public String getGender() {
        return gender;
    }
    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getgPlusId() {
        return gPlusId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
