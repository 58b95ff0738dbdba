/*
 * Bundles three SoundRow objects, one each for signal, broker and news sounds; each is a separate
 * reference, null until set, and none depends on another.
 */
package com.Ixmebex.model.sound;

public class IxmeBexSoundSetting {

    private SoundRow signalSoundRow;
    /**
     * SoundRowView uses broker-named keys for SoundType.ReviewSound.
     */
    private SoundRow brokerSoundRow;
    private SoundRow newsSoundRow;

    // Getters and Setters

    public SoundRow getSignalSoundRow() {
        return signalSoundRow;
    }

    public void setSignalSoundRow(SoundRow signalSoundRow) {
        this.signalSoundRow = signalSoundRow;
    }

    public SoundRow getBrokerSoundRow() {
        return brokerSoundRow;
    }

    public void setBrokerSoundRow(SoundRow brokerSoundRow) {
        this.brokerSoundRow = brokerSoundRow;
    }

    public SoundRow getNewsSoundRow() {
        return newsSoundRow;
    }

    public void setNewsSoundRow(SoundRow newsSoundRow) {
        this.newsSoundRow = newsSoundRow;
    }
}
