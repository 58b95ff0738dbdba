/*
 * Mutable holder pairing a string id with an AccessTimeFrameType. Both fields stay null until
 * their setters run, and toString renders both, printing null for any unset one.
 */
package com.Ixmebex.accesslevel;

import com.Ixmebex.enumIxmebex.AccessTimeFrameType;

public class AcceessLevelModel {

    private String id;
    private AccessTimeFrameType accessTimeFrameType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AccessTimeFrameType getAccessTimeFrameType() {
        return accessTimeFrameType;
    }

    public void setAccessTimeFrameType(AccessTimeFrameType accessTimeFrameType) {
        this.accessTimeFrameType = accessTimeFrameType;
    }

    @Override
    public String toString() {
        return "AcceessLevelModel{" +
                "id='" + id + '\'' +
                ", accessTimeFrameType=" + accessTimeFrameType +
                '}';
    }
}
