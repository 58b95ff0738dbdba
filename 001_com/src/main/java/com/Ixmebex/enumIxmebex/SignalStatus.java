/*
 * Signal states. Each carries a resource bundle key for its title, a hex display color and whether
 * the state is final.
 */
package com.Ixmebex.enumIxmebex;

import com.Ixmebex.Main;

public enum SignalStatus {
    ANALYSE("statusAnalyse", "#4CAF50",true), //Green
    PENDING("statusPending", "#4CAF50",false), //Green
    OPEN("statusOpen", "#0288D1",false), // blue
    EXPIRED("statusExpired", "#9E9E9E",true), //Gray
    TPh("statusTp", "#43A047",false), //Green
    TP("statusTp", "#43A047",true), //Green
    TP2("statusTp", "#43A047",true), //Green

    /**
     * SLh shows the open title and color and is not final.
     */
    SLh("statusOpen", "#0288D1",false), //blue
    SL("statusSl", "#E53935",true), //Red

    TPh_SLh("statusTp", "#43A047",false), //Green
    TPh_SL("statusTp", "#43A047",true), //Green

    SLh_TPh("statusTp", "#43A047",false), //Green
    SLh_TP("statusTp", "#43A047",true), //Green

    TPh_SLh_TP("statusTp", "#43A047",true), //Green
    SLh_TPh_SL("statusTp", "#43A047",true), //Green
    NO("statusExpired", "#9E9E9E",true),
    ACTIVE("statusActive", "#0288D1",false),
    PASS("statusPass", "#43A047",true); //Green

    String title;
    String color;
    boolean isFinal;

    SignalStatus(String title, String color,boolean isFinal) {
        this.title = title;
        this.color = color;
        this.isFinal = isFinal;
    }

    /**
     * The key is looked up in Main.bundle on every call, so the title follows the bundle loaded at
     * that time. Many states share statusTp.
     */
    public String getTitle() {
        return Main.bundle.getString(title);
    }

    public String getColor() {
        return color;
    }

    public boolean isFinal() {
        return isFinal;
    }

    /**
     * This changes the flag on the shared constant for the whole run.
     */
    public void setFinal(boolean aFinal) {
        isFinal = aFinal;
    }
}
