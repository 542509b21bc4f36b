/*
 * Tests single bits of a user's integer type field, taken either from a User or from a raw int.
 */
package com.talribex.swingers.net.storage;

import com.talribex.swingers.model.entity.User;

public class UserTypeFlags {
    public static boolean hasBit1(User user) {
        // user must not be null.
        return hasBit1(user.type);
    }

    public static boolean hasBit4(User user) {
        return hasBit4(user.type);
    }

    public static boolean hasBit2(User user) {
        return hasBit2(user.type);
    }

    public static boolean hasBit1(int type) {
        // For type 5 (binary 101), hasBit1 and hasBit4 are true and hasBit2 is false.
        return (type & 0x1) > 0;
    }

    public static boolean hasBit4(int type) {
        return (type & 0x04) > 0;
    }

    public static boolean hasBit2(int type) {
        return (type & 0x02) > 0;
    }
}
