/*
 * Bundles what a login or registration request needs: the values the user typed, plus device
 * values read once in the constructor from Preferences and NetworkUtils. A later change to the
 * stored app version or push token is therefore not seen by an existing instance. The short
 * constructor leaves email and both names null, and platform and app names are fixed strings.
 */
package com.cyvidex.messenger.models;

import android.content.Context;

import com.cyvidex.messenger.utils.Preferences;

import httplib.util.NetworkUtils;

/**
 * What LoginTask and RegistrationTask send for a user: the entered values, and this device's
 * platform, app, id and push token.
 */
public class UserInfo {
    private String username;
    private String password;
    private String email;
    private String firstName;
    private String lastName;
    private String appVersion;
    private String platformVersion;
    private String mac;
    private String token;

    public UserInfo(Context context, String username, String password) {
        this(context, username, password, null, null, null);
    }

    public UserInfo(Context context, String username, String password, String email,
                    String firstName, String lastName) {
        this.username = username;
        this.password = password;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.appVersion = Preferences.getAppVersion(context);
        this.platformVersion = Preferences.getSdkVersion();
        // Sent under the name mac, though it is filled from getDeviceId.
        this.mac = NetworkUtils.getDeviceId(context);
        this.token = Preferences.getGcmRegistrationId(context);
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPlatformName() {
        // A fixed value, the same for every user and device.
        return "android";
    }

    public String getAppName() {
        return "twynt";
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public String getMac() {
        return mac;
    }

    public String getToken() {
        return token;
    }
}
