/*
 * Holds one referral level as three JavaFX string properties. Each getter and setter delegates to
 * its property, so bound views see updates, and each xProperty() returns the same live instance.
 */
package com.Ixmebex.model.membersModel;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class ReferralLevel {

    private StringProperty levelName = new SimpleStringProperty();
    /**
     * Number and percent are text, so callers must parse them to sort or compute: as strings, "10"
     * sorts before "2".
     */
    private StringProperty levelNumber = new SimpleStringProperty();
    private StringProperty levelPercent = new SimpleStringProperty();

    public String getLevelName() {
        return levelName.get();
    }

    public StringProperty levelNameProperty() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName.set(levelName);
    }

    public String getLevelNumber() {
        return levelNumber.get();
    }

    public StringProperty levelNumberProperty() {
        return levelNumber;
    }

    public void setLevelNumber(String levelNumber) {
        this.levelNumber.set(levelNumber);
    }

    public String getLevelPercent() {
        return levelPercent.get();
    }

    public StringProperty levelPercentProperty() {
        return levelPercent;
    }

    public void setLevelPercent(String levelPercent) {
        this.levelPercent.set(levelPercent);
    }
}
