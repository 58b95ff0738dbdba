package com.Ixmebex.model.view;

/**
 * A pattern group in the settings list: the id from the patterns table and the name shown.
 */
public class PatternGroupType {
    private String groupName;
    /**
     * Has no setter. Only the name shown can change after construction.
     */
    private String groupID;

    public PatternGroupType(String groupName, String groupID) {
        this.groupName = groupName;
        this.groupID = groupID;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * The list view shows the group name.
     */
    @Override
    public String toString() {
        // Null if the object was built with a null name.
        return groupName;
    }
}
