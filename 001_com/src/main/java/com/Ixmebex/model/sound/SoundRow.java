/*
 * Carries two flags for one sound: whether it is on and whether the default sound plays. The
 * no-argument constructor leaves both false, and SoundRowView rewrites both as its switches
 * change.
 */
package com.Ixmebex.model.sound;

public class SoundRow{

    private boolean active;
    private boolean defaultSound;

    public SoundRow() {
    }

    public SoundRow(boolean active, boolean defaultSound) {
        this.active = active;
        this.defaultSound = defaultSound;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isDefaultSound() {
        return defaultSound;
    }

    public void setDefaultSound(boolean defaultSound) {
        this.defaultSound = defaultSound;
    }
}
