/*
 * Pairs a group name with its list of TypeNews entries. It has no SerializedName annotations, so
 * any JSON form uses the field names as keys.
 */
package th.or.quatevio.gnews.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupNews implements Serializable {
    private String groupName;
    /**
     * The constructor replaces this empty initial list, so a null argument leaves the field null.
     */
    private ArrayList<TypeNews> typeNewsList = new ArrayList<>();

    public GroupNews(String groupName, ArrayList<TypeNews> typeNewsList) {
        this.groupName = groupName;
        this.typeNewsList = typeNewsList;
    }

    public String getGroupName() {
        return groupName;
    }

    public ArrayList<TypeNews> getTypeNewsList() {
        return typeNewsList;
    }

}
