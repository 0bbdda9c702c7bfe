/*
 * Holds the signed-in user's session data in public fields: identity, auth token, one API version
 * per back end, and SSO details. Each field has a setter that assigns it directly. Only
 * todayVersion and claimedIdentifier also have getters, and the latter is exposed as
 * getTrackingCode.
 */
package com.priratec.mimsconsult.utils;

/**
 * The signed-in user as SessionPreferences stores it.
 */
public class UserCredentials {
    public String email;
    public String password;
    public String profession;
    public String specialty;
    /**
     * The token travels with the email on requests, as JsonRequestTask shows by reading both from
     * the stored profile.
     */
    public String token;
    public String firstName;
    public String middleName;
    public String lastName;
    public String profilePicture;
    /**
     * version and the four fields after it hold separate API versions per back end, like those
     * AllApiVersionTask fetches. Request tasks put such a version into their URL path.
     */
    public String version;
    public String todayVersion;
    public String pubVersion;
    public String notificationVersion;
    public String communityVersion;
    public String claimedIdentifier;
    public String ssoCountry;

    public void setEmail(String email) { this.email = email; }
    public void setPassword(String password) { this.password = password; }
    public void setProfession(String profession) { this.profession = profession; }
    public void setSpecialty(String specialty) { this.specialty = specialty; }
    public void setToken(String token) { this.token = token; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public void setMiddleName(String middleName) { this.middleName = middleName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public void setProfilePicture(String profilePicture) { this.profilePicture = profilePicture; }
    public void setVersion(String version) { this.version = version; }
    public void setTodayVersion(String todayVersion) { this.todayVersion = todayVersion; }
    public String getTodayVersion() { return todayVersion; }
    public void setPubVersion(String pubVersion) { this.pubVersion = pubVersion; }
    public void setNotificationVersion(String notificationVersion) { this.notificationVersion = notificationVersion; }
    public void setCommunityVersion(String communityVersion) { this.communityVersion = communityVersion; }
    public void setClaimedIdentifier(String claimedIdentifier) { this.claimedIdentifier = claimedIdentifier; }
    /**
     * The setter name uses capital SSO while the field is ssoCountry. JavaBeans introspection
     * keeps a name whose first two letters are capitals as it is, so this setter maps to a
     * property named SSOCountry, not ssoCountry.
     */
    public void setSSOCountry(String ssoCountry) { this.ssoCountry = ssoCountry; }

    /** The SSO claimed identifier, the user's analytics tracking code. */
    public String getTrackingCode() { return claimedIdentifier; }
}
