/*
 * Formats a phone number with libphonenumber's as-you-type formatter for the US region.
 */
package com.cyvidex.messenger.utils;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class PhoneFormatter {

    public static String formatPhone(String phone) {
        try {
            if (phone != null && !phone.isEmpty()) {
                AsYouTypeFormatter asYouType = PhoneNumberUtil.getInstance().getAsYouTypeFormatter("US");
                String formatted = "";
                // Each character is fed in turn, and the formatter's latest output covers
                // everything typed so far, so the last value is the full formatted number.
                for (char nextChar : phone.toCharArray())
                    formatted = asYouType.inputDigit(nextChar);
                // phone is replaced only after the loop completes, so an exception midway returns
                // the input unchanged. Null or empty input is also returned as given.
                phone = formatted;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return phone;
    }
}
