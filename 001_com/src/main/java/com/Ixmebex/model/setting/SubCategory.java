package com.Ixmebex.model.setting;

import com.Ixmebex.enumIxmebex.SignalTypeStatus;

import java.util.List;

/**
 * An item of a setting category and its show/notify status.
 */
public class SubCategory {

    private int id;
    private String name;
    private String parent;
    /**
     * Null until set.
     */
    private SignalTypeStatus signalTypeStatus;
    /**
     * Null when the JSON has no acceptableCatId.
     */
    private List<Integer> acceptableCatId;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setSignalTypeStatus(SignalTypeStatus signalTypeStatus) {
        this.signalTypeStatus = signalTypeStatus;
    }

    public void setAcceptableCatId(List<Integer> acceptableCatId) {
        this.acceptableCatId = acceptableCatId;
    }
}
