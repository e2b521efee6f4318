/*
 * Checks text from form fields and returns the accepted string, or returns null after putting an
 * error message on the field at fault. Each check stops at the first failure, so a field shows one
 * error at a time.
 */
package com.cyvidex.messenger.utils;

import android.content.Context;
import android.widget.EditText;

import com.cyvidex.messenger.R;

public class InputValidator {
    // If there is an error, returns null and sets an error on the EditText.
    public static String validateEmail(Context context, EditText emailEdit) {
        String email = emailEdit.getText().toString();

        if (email.isEmpty()) {
            emailEdit.setError(context.getString(R.string.required));
            return null;
        }

        boolean contains = email.contains("@") && email.contains(".");
        if (!contains || email.length() < 7) {
            emailEdit.setError(context.getString(R.string.invalid));
            return null;
        }

        return email;
    }

    // If there is an error, returns null and sets an error on the EditText.
    public static String validateNewPassword(Context context, EditText newPassword1, EditText newPassword2) {
        String newPwd1 = newPassword1.getText().toString();
        String newPwd2 = newPassword2.getText().toString();

        // The empty check comes before the mismatch check. If either field is empty, the error
        // lands on the first field.
        if (newPwd1.isEmpty() || newPwd2.isEmpty()) {
            newPassword1.setError(context.getString(R.string.required));
            return null;
        }

        if (!newPwd1.equals(newPwd2)) {
            newPassword2.setError(context.getString(R.string.password_mismatch));
            return null;
        }

        // Length is checked on the first entry only, because it equals the second by this point.
        if (newPwd1.length() < 8) {
            newPassword1.setError(context.getString(R.string.password_short));
            return null;
        }

        boolean upper = false;
        boolean lower = false;
        boolean special = false;

        // Digits set no flag, and a letter that is neither lower nor upper case sets none either.
        // For example, "Abcdef12" fails for lack of a special character, while "Abcdef1!" passes.
        for (Character character : newPwd1.toCharArray()) {
            if (!Character.isLetter(character) && !Character.isDigit(character))
                special = true;
            else if (Character.isLetter(character) && Character.isLowerCase(character))
                lower = true;
            else if (Character.isLetter(character) && Character.isUpperCase(character))
                upper = true;
        }

        if (!upper || !lower || !special) {
            newPassword1.setError(context.getString(R.string.invalid));
            return null;
        }

        return newPwd1;
    }

    // If there is an error, returns null and sets an error on the EditText.
    public static String validateName(Context context, EditText nameEditText) {
        String name = nameEditText.getText().toString();

        if (name.isEmpty()) {
            nameEditText.setError(context.getString(R.string.required));
            return null;
        }

        // Only letters, spaces and hyphens are allowed, so "Mary-Ann Lee" passes and "J. Doe"
        // fails on the dot.
        for (Character character : name.toCharArray()) {
            if (Character.isLetter(character) || character.charValue() == ' ' || character.charValue() == '-')
                continue;

            nameEditText.setError(context.getString(R.string.invalid));
            return null;
        }

        return name;
    }

    // If there is an error, returns null and sets an error on the EditText.
    public static String validateNameChars(Context context, EditText nameEditText) {
        // Unlike validateName, an empty field is accepted and returned as "".
        String name = nameEditText.getText().toString();

        for (Character character : name.toCharArray()) {
            if (Character.isLetter(character) || character.charValue() == ' ' || character.charValue() == '-')
                continue;

            nameEditText.setError(context.getString(R.string.invalid));
            return null;
        }

        return name;
    }
}
