/*
 * Stores the signed-in user's session data in private SharedPreferences files. Flags such as login
 * state, remember-me, do-not-disturb and voice are kept as plain booleans, while names, email,
 * user id, password and the registration id pass through encrypt before saving and decrypt after
 * loading. The key comes from getOrCreateKey, which combines the device id with a random salt kept
 * in its own preferences file and created on first use. The registration id has a separate file,
 * and clearPreferences empties both data files but keeps the salt file.
 */
package com.cyvidex.messenger.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.macate.crypto.KeySource;
import com.macate.crypto.Nonce;
import com.macate.crypto.SaltedKeySource;
import com.macate.crypto.TextCipher;

import java.io.UnsupportedEncodingException;

public class Preferences {
    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static void markLoggedIn(Context context) {
        // isLoggedIn returns false until this sets the flag. In this class only clearPreferences
        // removes it.
        context.getSharedPreferences("Codetel msg preferences", Context.MODE_PRIVATE).edit().putBoolean("logging status", true).apply();
    }

    public static void setUsername(Context context, String username) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Codetel msg preferences", Context.MODE_PRIVATE).edit();
        // A null or empty name is stored as "", and an encryption failure also stores "", so
        // getUsername then returns "".
        editor.putString("username", encrypt(context, username));
        editor.apply();
    }

    public static void setRememberMe(Context context, boolean rememberMe) {
        context.getSharedPreferences("Codetel msg preferences", Context.MODE_PRIVATE).edit().putBoolean("view_remember_me", rememberMe).apply();
    }

    public static void setPassword(Context context, String password) {
        context.getSharedPreferences("Codetel msg preferences", Context.MODE_PRIVATE).edit().putString("password", encrypt(context, password)).apply();
    }

    public static void setDoNotDisturb(Context context , boolean isDoNotDisturb){
        SharedPreferences.Editor editor = context.getSharedPreferences("Codetel msg preferences", Context.MODE_PRIVATE).edit();
        editor.putBoolean("do not disturb", isDoNotDisturb);
        editor.apply();
    }

    public static boolean isLoggedIn(Context context) {
        return context.getSharedPreferences("Codetel msg preferences", Context.MODE_PRIVATE).getBoolean("logging status", false);
    }

    public static String getUsername(Context context) {
        // The "" default means a missing entry comes back as "" from decrypt without the cipher
        // being used.
        String encryptedUsername = context.getSharedPreferences("Codetel msg preferences", Context.MODE_PRIVATE).getString("username", "");
        return decrypt(context, encryptedUsername);
    }

    public static void setFirstName(Context context, String firstname) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Codetel msg preferences", Context.MODE_PRIVATE).edit();
        editor.putString("firstname", encrypt(context, firstname));
        editor.apply();
    }

    public static String getPassword(Context context) {
        String encryptedPassword = context.getSharedPreferences("Codetel msg preferences", Context.MODE_PRIVATE).getString("password", "");
        return decrypt(context, encryptedPassword);
    }

    public static void setLastName(Context context, String lastname) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Codetel msg preferences", Context.MODE_PRIVATE).edit();
        editor.putString("lastname", encrypt(context, lastname));
        editor.apply();
    }

    public static void setEmail(Context context, String email) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Codetel msg preferences", Context.MODE_PRIVATE).edit();
        editor.putString("email", encrypt(context, email));
        editor.apply();
    }

    public static boolean isRememberMe(Context context) {
        return context.getSharedPreferences("Codetel msg preferences", Context.MODE_PRIVATE).getBoolean("view_remember_me", false);
    }

    public static String getFirstName(Context context) {
        String encrypted = context.getSharedPreferences("Codetel msg preferences", Context.MODE_PRIVATE).getString("firstname", "");
        return decrypt(context, encrypted);
    }

    public static void setUserId(Context context, String userID) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Codetel msg preferences", Context.MODE_PRIVATE).edit();
        editor.putString("userID", encrypt(context, userID));
        editor.apply();
    }

    public static String getLastName(Context context) {
        String encrypted = context.getSharedPreferences("Codetel msg preferences", Context.MODE_PRIVATE).getString("lastname", "");
        return decrypt(context, encrypted);
    }

    public static void setGcmRegistrationId(Context context, String registrationId) {
        // Kept in a separate file from the other settings, but encrypted with the same key.
        context.getSharedPreferences("Codetel msg gcm preferences", Context.MODE_PRIVATE)
                .edit().putString("gcm_registration_id", encrypt(context, registrationId)).apply();
    }

    public static String getGcmRegistrationId(Context context) {
        String encrypted = context.getSharedPreferences("Codetel msg gcm preferences", Context.MODE_PRIVATE).getString("gcm_registration_id", "");
        return decrypt(context, encrypted);
    }

    // encrypts a string with the stored key; on failure "" is stored, never the plain value
    private static String encrypt(Context context, String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }

        String encrypted;
        try {
            // The key is built here, so the first save of any encrypted value also creates and
            // stores the salt.
            encrypted = TextCipher.encryptText(getOrCreateKey(context), value);
        } catch (Exception e) {
            e.printStackTrace();
            encrypted = "";
        }

        return encrypted;
    }

    // decrypts a string with the stored key; on failure the value is kept as it is
    private static String decrypt(Context context, String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }

        String decrypted;
        try {
            decrypted = TextCipher.decryptText(getOrCreateKey(context), value);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning the stored text means that a value which fails to decrypt under the
            // current key is handed back as the raw stored string rather than as "".
            decrypted = value;
        }

        return decrypted;
    }

    public static boolean isDoNotDisturb(Context context){
        return context.getSharedPreferences("Codetel msg preferences", Context.MODE_PRIVATE).getBoolean("do not disturb", false);
    }

    public static void setVoiceEnabled(Context context) {
        context.getSharedPreferences("Codetel msg preferences", Context.MODE_PRIVATE).edit().putBoolean("voisc", true).apply();
    }

    /**
     * In this class only clearPreferences resets this flag once it has been set.
     */
    public static boolean isVoiceEnabled(Context context) {
        return context.getSharedPreferences("Codetel msg preferences", Context.MODE_PRIVATE).getBoolean("voisc", false);
    }

    public static String getAppVersion(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to "1.0" when the package info can't be read.
            version = "1.0";
        }

        return version;
    }

    public static void clearPreferences(Context context) {
        // Uses commit rather than apply, so both files are written before the method returns and
        // the printed results are the real outcomes. The salt file is not cleared, so values saved
        // after this still use the same salt.
        boolean clearedGeneral = context.getSharedPreferences("Codetel msg preferences", Context.MODE_PRIVATE).edit().clear().commit();
        boolean clearedGcm = context.getSharedPreferences("Codetel msg gcm preferences", Context.MODE_PRIVATE).edit().clear().commit();
        System.out.println("Deleting sharePrefs results, gen = " + clearedGeneral + "; gcm = " + clearedGcm);
    }

    // returns the encryption key built with the stored salt.
    // creates a new salt and stores it if there is currently none.
    private static KeySource getOrCreateKey(Context context) {
        // The key material is the device id's bytes in the platform default charset.
        byte[] mk = httplib.util.NetworkUtils.getDeviceId(context).getBytes();
        SharedPreferences preferences = context.getSharedPreferences("CodeTel Key Prefs", Context.MODE_PRIVATE);
        String stringSalt = preferences.getString("st", "");

        if (!stringSalt.isEmpty()) {
            try {
                // ISO-8859-1 maps each byte from 0 to 255 to one character and back, so the salt
                // survives the round trip through a String unchanged.
                byte[] st = stringSalt.getBytes("ISO-8859-1");
                return new SaltedKeySource(mk, st);
            } catch (UnsupportedEncodingException e) {
                // fall through to the next statements and build a new salt
            }
        }

        // salt is not stored or could not be read. build a new one;
        byte[] st = Nonce.randomBytes();

        try {
            SharedPreferences.Editor editor = preferences.edit();
            // Uses the same charset as the read above, so the next read restores these exact
            // bytes. apply updates the in-memory preferences at once, so the next call in this
            // process reads this same salt.
            editor.putString("st", new String(st, "ISO-8859-1"));
            editor.apply();
        } catch (UnsupportedEncodingException uee) {
        }

        return new SaltedKeySource(mk, st);
    }
}
