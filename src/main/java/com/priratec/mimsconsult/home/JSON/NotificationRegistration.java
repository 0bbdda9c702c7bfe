/*
 * Groups app, device, email and subscription token strings with an obsolete flag, all public and
 * unvalidated.
 */
package com.priratec.mimsconsult.home.JSON;

public class NotificationRegistration {

    public String appVersion;

    public String appId;

    public String deviceType;

    public String email;

    public String subscriptionToken;

    public boolean obsolete;
}
