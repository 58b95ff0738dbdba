package com.Ixmebex.model.economicCalendar;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * One calendar list item: an event or holiday (read by Jackson from the calendar list and the
 * ecEvent push, or from the ec table), or a day header built by the calendar page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Row {
    private int id;
    private String event;
    private String country;
    private String countryId;
    private String flag;
    private String currency;
    private int imp;
    private String actual;
    private String forecast;
    private String previous;
    /**
     * Null when the JSON leaves it out; the database stores that as Normal.
     */
    @JsonAlias({"actualType", "actualRevise"})
    private ActualType reviseType;
    private String revised;
    /**
     * Epoch milliseconds in the JSON.
     */
    private Date date;
    /**
     * Holidays carry no type, so this stays null for them and the database stores Holiday.
     */
    private EventType eventType;

    /**
     * List-only flags: a day header, a header of a day without items, and the first event at or
     * after now.
     */
    @JsonIgnore
    private boolean head;
    @JsonIgnore
    private boolean empty;
    @JsonIgnore
    private boolean next;

    /**
     * Used by Jackson. Unknown JSON keys are skipped because of the class annotation.
     */
    public Row() {
    }

    /**
     * Full constructor for stored rows. The empty and next flags always start false here.
     */
    public Row(int id, String event, String country, String countryId, String flag, String currency, int imp,
               String actual, String forecast, String previous, ActualType reviseType, String revised, Date date,
               EventType eventType, boolean head) {
        this.id = id;
        this.event = event;
        this.country = country;
        this.countryId = countryId;
        this.flag = flag;
        this.currency = currency;
        this.imp = imp;
        this.actual = actual;
        this.forecast = forecast;
        this.previous = previous;
        this.reviseType = reviseType;
        this.revised = revised;
        this.date = date;
        this.eventType = eventType;
        this.head = head;
    }

    /**
     * Day header starting at date; empty marks a day with nothing to show.
     */
    public Row(Date date, boolean empty) {
        this.date = date;
        this.head = true;
        this.empty = empty;
    }

    public int getId() {
        return id;
    }

    public String getEvent() {
        return event;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getFlag() {
        return flag;
    }

    public String getCurrency() {
        return currency;
    }

    public int getImp() {
        return imp;
    }

    /**
     * The figure getters return "" instead of null, since the list cell tests them with isEmpty().
     */
    public String getActual() {
        return actual != null ? actual : "";
    }

    public String getForecast() {
        return forecast != null ? forecast : "";
    }

    public String getPrevious() {
        return previous != null ? previous : "";
    }

    /**
     * Unlike the figure getters this may return null, as the field note above explains, so callers
     * must handle it.
     */
    public ActualType getReviseType() {
        return reviseType;
    }

    public String getRevised() {
        return revised != null ? revised : "";
    }

    /**
     * For a day header this is the start of that day, not an event time.
     */
    public Date getDate() {
        return date;
    }

    public EventType getEventType() {
        return eventType;
    }

    /**
     * Ignored on the getters as well as the fields, so none of the three flags ever appears in
     * JSON written from a Row.
     */
    @JsonIgnore
    public boolean isHead() {
        return head;
    }

    @JsonIgnore
    public boolean isEmpty() {
        return empty;
    }

    @JsonIgnore
    public boolean isNext() {
        return next;
    }

    /**
     * The page sets this on one row after loading. Every other constructor and Jackson leave it
     * false.
     */
    public void setNext(boolean next) {
        this.next = next;
    }
}
