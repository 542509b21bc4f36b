/*
 * The form checks return true or throw a MessageException whose text is a localized string
 * resource, with separate messages for empty and for malformed input. The account checks read the
 * stored token and user id, the signed-in session user and the profile fields.
 */
package com.talribex.swingers.util;

import android.text.TextUtils;

import com.talribex.swingers.R;
import com.talribex.swingers.error.MessageException;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.provider.pref.AppPrefs;

import java.util.regex.Pattern;

/**
 * Form checks (email, password, emailed code), which explain a failure through a MessageException,
 * and the account state checks.
 */
public class Validator {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern VERIFY_CODE = Pattern.compile("^[0-9A-Za-z]{4,8}$");
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 20;

    public static boolean isEmail(String email) throws MessageException {
        if (TextUtils.isEmpty(email)) {
            throw new MessageException(ResourceUtils.getString(R.string.util_email_empty));
        }
        // The input is trimmed only for matching, so "   " passes the empty check and fails here
        // with the invalid message.
        if (!EMAIL.matcher(email.trim()).matches()) {
            throw new MessageException(ResourceUtils.getString(R.string.util_email_invalid));
        }
        return true;
    }

    /** 6 to 20 characters without spaces. */
    public static boolean isPassword(String password) throws MessageException {
        if (TextUtils.isEmpty(password)) {
            throw new MessageException(ResourceUtils.getString(R.string.util_password_empty));
        }
        // The length counts UTF-16 units of the untrimmed input, and only the plain space is
        // rejected. Example: "abc de" is 6 long but fails for its space.
        if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX || password.contains(" ")) {
            throw new MessageException(ResourceUtils.getString(R.string.util_password_invalid));
        }
        return true;
    }

    /** The code mailed for register, reset or email change. */
    public static boolean isVerifyCode(String code) throws MessageException {
        if (TextUtils.isEmpty(code)) {
            throw new MessageException(ResourceUtils.getString(R.string.util_code_empty));
        }
        // After trimming, 4 to 8 ASCII letters or digits: "A1b2" passes, "123" is too short.
        if (!VERIFY_CODE.matcher(code.trim()).matches()) {
            throw new MessageException(ResourceUtils.getString(R.string.util_code_invalid));
        }
        return true;
    }

    /** A session token and the signed-in user's id are stored. */
    public static boolean isLoggedIn() {
        // Both values must be non-empty; either one alone does not count as logged in.
        return !TextUtils.isEmpty(AppPrefs.getInstance().getToken())
                && !TextUtils.isEmpty(AppPrefs.getInstance().getCurrentUserId());
    }

    public static boolean isVerified(BaseUser user) {
        // instanceof is false for null, so a null user and any BaseUser that is not a User count
        // as unverified.
        return user instanceof User && ((User) user).is_verify;
    }

    public static boolean isCurrentUser(User user) {
        return user != null && user.equals(UserSession.getInstance().getCurrentUser());
    }

    /** The profile has what verification needs: a nickname and an avatar. */
    public static boolean isValidUser(User user) {
        // Null or empty nickname or avatar fails; whitespace-only values pass.
        return user != null && !TextUtils.isEmpty(user.nickname) && !TextUtils.isEmpty(user.avatar);
    }
}
