package com.talribex.swingers.util;

/**
 * Tells the IM accounts of the app itself apart from users.
 */
public class AccountUtils {

    /** The official account (uid "1") sends the server's chat commands. */
    private static final String SYSTEM_ACCOUNT = "1";

    public static boolean isSystemAccount(String account) {
        return SYSTEM_ACCOUNT.equals(account);
    }
}
