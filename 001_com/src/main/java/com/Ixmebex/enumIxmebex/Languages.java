/*
 * Supported UI languages. Each has a language and country code, a display name, a subdomain
 * prefix, a numeric id, an ad zone id and a right-to-left flag.
 */
package com.Ixmebex.enumIxmebex;

public enum Languages {
    Persian("fa", "IR", "\\u0641\\u0627\\u0631\\u0633\\u06CC", "fa.",2, true,"832"),
    English("en", "US", "English","",1, false,"279"),
    Arabic("ar", "AE", "\\u0627\\u0644\\u0639\\u0631\\u0628\\u064A\\u0629", "arabic.",6, true,"416"),
    French("fr", "FR", "Fran\\u00E7ais", "fr.",5, false,"553"),
    Russian("ru", "RU", "\\u0420\\u0443\\u0441\\u0441\\u043A\\u0438\\u0439", "ru.",3, false,"827"),
    Georgian("ka", "GE", "\\u10E5\\u10D0\\u10E0\\u10D7\\u10E3\\u10DA\\u10D8", "ge.",4, false,"690");

    String country;
    String language;
    String subDomain;
    String name;
    int ecId;
    String adZoneId;
    boolean isRTL;

    /**
     * The argument order differs from the field order. Language comes before country, and the RTL
     * flag comes before the ad zone id.
     */
    Languages(String language, String country, String name, String subDomain,int ecId, boolean isRTL,String adZoneId){
        this.country = country;
        this.language = language;
        this.subDomain = subDomain;
        this.name = name;
        this.isRTL = isRTL;
        this.ecId = ecId;
        this.adZoneId = adZoneId;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage(){
        return language;
    }

    public String getSubDomain() {
        return subDomain;
    }

    public boolean isRTL(){return isRTL;}

    public int getEcId() {
        return ecId;
    }

    public String getAdZoneId() {
        return adZoneId;
    }

    /**
     * Enum constants are single shared instances, so this changes the ad zone for every user of
     * the constant for the rest of the run.
     */
    public void setAdZoneId(String adZoneId) {
        this.adZoneId = adZoneId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Returns the constant name, such as English, rather than the display name. getName gives
        // the display name.
        return name();
    }
}
