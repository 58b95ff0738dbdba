/*
 * Plain data holder for one broker listing: six strings (name, image, open-account,
 * registration-guide, move-account and move-account PDF values) and a boolean flag. It is filled
 * either all at once by the seven-argument constructor or one value at a time through setters. No
 * value is checked or derived; each getter returns exactly what was stored, with strings null and
 * the flag false after the no-argument constructor.
 */
package com.Ixmebex.model;

public class FarsiBroker {
    private String name;
    private String image;
    private String openAccount;
    private String regGuide;
    private String moveAccount;
    private String moveAccountPDF;
    private boolean isBroker;

    public FarsiBroker() {
    }

    /**
     * Arguments map to fields in declaration order, so the PDF value comes sixth and the flag
     * last.
     */
    public FarsiBroker(String name, String image, String openAccount, String regGuide, String moveAccount, String moveAccountPDF, boolean isBroker) {
        this.name = name;
        this.image = image;
        this.openAccount = openAccount;
        this.regGuide = regGuide;
        this.moveAccount = moveAccount;
        this.moveAccountPDF = moveAccountPDF;
        this.isBroker = isBroker;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getOpenAccount() {
        return openAccount;
    }

    public void setOpenAccount(String openAccount) {
        this.openAccount = openAccount;
    }

    public String getRegGuide() {
        return regGuide;
    }

    public void setRegGuide(String regGuide) {
        this.regGuide = regGuide;
    }

    public String getMoveAccount() {
        return moveAccount;
    }

    public void setMoveAccount(String moveAccount) {
        this.moveAccount = moveAccount;
    }

    public boolean isIsBroker() {
        return isBroker;
    }

    public void setBroker(boolean broker) {
        isBroker = broker;
    }

    public String getMoveAccountPDF() {
        return moveAccountPDF;
    }

    public void setMoveAccountPDF(String moveAccountPDF) {
        this.moveAccountPDF = moveAccountPDF;
    }
}
