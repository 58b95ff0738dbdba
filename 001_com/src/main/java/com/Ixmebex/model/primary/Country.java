package com.Ixmebex.model.primary;

/**
 * A country of the members service. phoneNumber holds the JSON countryCode, which is a dial code
 * such as "+44".
 */
public class Country {
    /**
     * 0 until setId runs. Profile uses 0 to mean that no country is saved.
     */
    private long id;
    private String countryName;
    private String phoneNumber;
    /**
     * Whether the country may be chosen as nationality or as residence.
     */
    private boolean nationality;
    private boolean residence;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setNationality(boolean nationality) {
        this.nationality = nationality;
    }

    public void setResidence(boolean residence) {
        this.residence = residence;
    }

    /**
     * The combo boxes show this text.
     */
    @Override
    public String toString() {
        // Returns null when countryName was never set.
        return countryName;
    }
}
