/*
 * Carries the member's profile fields with getters and setters, plus two country lists that start
 * empty and change only when a setter replaces them. The two selected-country ids are kept apart
 * from the lists as plain longs. Every text field stays null until set.
 */
package com.Ixmebex.model.primary;

import com.Ixmebex.enumIxmebex.Gender;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's profile as the getProfile call returns it, with the countries offered for
 * nationality and residence. The "resistance" names follow the service's JSON keys.
 */
public class Profile {
    /**
     * Both lists start empty, so a failed or non-success reply still gives lists to show.
     */
    private List<Country> nationalityCountries = new ArrayList<>();
    private List<Country> resistanceCountries = new ArrayList<>();
    /**
     * Null until setGender runs; callers reading it must allow for that.
     */
    private Gender gender;
    /**
     * 0 means no country saved.
     */
    private long nationalityCountryId;
    /**
     * Like nationalityCountryId, it holds 0 until set, since a long field defaults to 0.
     */
    private long resistanceCountryId;
    /**
     * Every text field from here on is null until its setter runs; none of the getters turn null
     * into an empty string.
     */
    private String firstName;
    private String lastName;
    private String city;
    /**
     * Telephone and mobile are held as free text, with no format check.
     */
    private String telephone;
    private String mobile;
    private String skype;
    private String viber;
    private String icq;
    private String yahooId;
    private String linkedIn;
    private String line;
    private String whatsApp;

    /**
     * Returns the live list, so adding to it changes this profile's nationality countries.
     */
    public List<Country> getNationalityCountries() {
        return nationalityCountries;
    }

    /**
     * Replaces the list instead of copying into it; passing null makes getNationalityCountries
     * return null from then on, losing the empty default.
     */
    public void setNationalityCountries(List<Country> nationalityCountries) {
        this.nationalityCountries = nationalityCountries;
    }

    public List<Country> getResistanceCountries() {
        return resistanceCountries;
    }

    /**
     * Same replacement rule as setNationalityCountries, for the residence list.
     */
    public void setResistanceCountries(List<Country> resistanceCountries) {
        this.resistanceCountries = resistanceCountries;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public long getNationalityCountryId() {
        return nationalityCountryId;
    }

    /**
     * Stores the id alone; no Country in nationalityCountries is looked up or checked here.
     */
    public void setNationalityCountryId(long nationalityCountryId) {
        this.nationalityCountryId = nationalityCountryId;
    }

    public long getResistanceCountryId() {
        return resistanceCountryId;
    }

    public void setResistanceCountryId(long resistanceCountryId) {
        this.resistanceCountryId = resistanceCountryId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSkype() {
        return skype;
    }

    public void setSkype(String skype) {
        this.skype = skype;
    }

    public String getViber() {
        return viber;
    }

    public void setViber(String viber) {
        this.viber = viber;
    }

    public String getIcq() {
        return icq;
    }

    public void setIcq(String icq) {
        this.icq = icq;
    }

    public String getYahooId() {
        return yahooId;
    }

    public void setYahooId(String yahooId) {
        this.yahooId = yahooId;
    }

    public String getLinkedIn() {
        return linkedIn;
    }

    public void setLinkedIn(String linkedIn) {
        this.linkedIn = linkedIn;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getWhatsApp() {
        return whatsApp;
    }

    public void setWhatsApp(String whatsApp) {
        this.whatsApp = whatsApp;
    }
}
