/*
 * Holds one translated text together with three int fields, Id, Event and Language. All are plain
 * slots with no constructor, so the ints read 0 and the text reads null until set.
 */
package com.Ixmebex.model.economicCalendar;

public class Translation {

    private int Id;
    private int Event;
    private int Language;

    private String Translation;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getEvent() {
        return Event;
    }

    public void setEvent(int event) {
        Event = event;
    }

    public int getLanguage() {
        return Language;
    }

    public void setLanguage(int language) {
        Language = language;
    }

    public String getTranslation() {
        return Translation;
    }

    public void setTranslation(String translation) {
        Translation = translation;
    }

}
