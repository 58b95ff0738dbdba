/*
 * Holds the signed-in user's identity, plan, tokens, role and names in plain fields set through
 * setters. Gson writes and reads it by field name, so fields absent from a stored file come back
 * as null, 0 or false; withoutEmail, for example, reads false.
 */
package com.Ixmebex.model.primary;

import com.Ixmebex.enumIxmebex.SocialProvider;
import com.Ixmebex.enumIxmebex.UserPlan;

/**
 * The signed-in user. UserManager stores it as Gson JSON, and UserParser.getUserFromFile reads it
 * back by these field names.
 */
public class User {
    /**
     * Renaming any field changes its JSON key, so files saved before would no longer fill it.
     */
    private String username;
    /**
     * Enums are stored by constant name; with Gson's default handling a stored name no constant
     * has reads back as null.
     */
    private SocialProvider socialProvider;
    private String socialID;
    /**
     * 0 until set, which is also what a stored file without id gives.
     */
    private long id;
    private UserPlan userPlan;
    private String token;
    private String refreshToken;
    /**
     * "ADMIN" for administrators.
     */
    private String role;
    /**
     * Null for users without a broker.
     */
    private String brokerName;
    private boolean withoutEmail;
    private String firstName;
    private String lastName;
    private String email;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public SocialProvider getSocialProvider() {
        return socialProvider;
    }

    public void setSocialProvider(SocialProvider socialProvider) {
        this.socialProvider = socialProvider;
    }

    public void setSocialID(String socialID) {
        this.socialID = socialID;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UserPlan getUserPlan() {
        return userPlan;
    }

    public void setUserPlan(UserPlan userPlan) {
        this.userPlan = userPlan;
    }

    public String getToken() {
        return token;
    }

    /**
     * Replaces the token in memory only; the stored copy changes only when the object is written
     * again.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }

    public boolean isWithoutEmail() {
        return withoutEmail;
    }

    public void setWithoutEmail(boolean withoutEmail) {
        this.withoutEmail = withoutEmail;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
