/*
 * Describes a news category by an object key and value, optionally placed under a parent key and
 * value, with a template position, an owner and an extra-tab flag. The three constructors fill
 * progressively more of these fields. Parent fields, owner and the flag can change later through
 * setters, while the object key, object value and template position are fixed after construction.
 */
package th.or.quatevio.gnews.model;

import java.io.Serializable;

public class TypeNews implements Serializable {
    //for parent's key and value
    private String parentKey;
    private String parentValue;

    private String objectKey;
    private String objectValue;

    /**
     * Integer rather than int, so it is null when built with the two-argument constructor.
     * Unboxing that null into an int throws NullPointerException.
     */
    private Integer templatePosition;

    private String owner;

    private boolean extraTab ;

    /**
     * Leaves both parent fields, the template position and the owner null, and extraTab false.
     */
    public TypeNews(String objectKey, String objectValue) {
        this.objectKey = objectKey;
        this.objectValue = objectValue;
    }

    /**
     * Same as the six-argument form except that extraTab stays false.
     */
    public TypeNews(String parentKey, String parentValue,
                    String objectKey, String objectValue, Integer templatePosition) {
        this.parentKey = parentKey;
        this.parentValue = parentValue;
        this.objectKey = objectKey;
        this.objectValue = objectValue;
        this.templatePosition = templatePosition;
    }
    /**
     * The only constructor that sets extraTab; otherwise only setExtraTab changes it.
     */
    public TypeNews(String parentKey, String parentValue,
                    String objectKey, String objectValue, Integer templatePosition,boolean extraTab) {
        this.parentKey = parentKey;
        this.parentValue = parentValue;
        this.objectKey = objectKey;
        this.objectValue = objectValue;
        this.templatePosition = templatePosition;
        this.extraTab = extraTab;
    }


    public String getObjectKey() {
        return objectKey;
    }

    public String getObjectValue() {
        return objectValue;
    }

    public String getParentKey() {
        return parentKey;
    }

    public String getParentValue() {
        return parentValue;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public void setParentValue(String parentValue) {
        this.parentValue = parentValue;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    public Integer getTemplatePosition() {
        return templatePosition;
    }

    public void setExtraTab(boolean extraTab) {
        this.extraTab = extraTab;
    }

    public boolean isExtraTab() {
        return extraTab;
    }
}
