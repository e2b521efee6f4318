/*
 * Checks two signs of root and answers true at the first one found: test-keys in the build tags,
 * then a su file at any of the listed paths.
 */
package com.cyvidex.messenger.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Tells a rooted device: a su binary in one of the usual places, or a build signed with test
 * keys.
 */
public class RootChecker {
    private static final String[] SU_PATHS = {
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/su/bin/su"
    };

    public static boolean isRooted(Context context) {
        String tags = Build.TAGS;
        // Build.TAGS may be null, and then only the file checks decide.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
