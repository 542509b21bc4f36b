// Stand-in for the app's API server, which can't be had: an error answer {"code":..,"msg":..}.
package apiserver;

/** Thrown by handlers; answered (always with HTTP 200) as {"code":code,"msg":msg}. */
class ApiError extends Exception {
    private static final long serialVersionUID = 1L;

    static final int BAD_REQUEST = 400;
    static final int NO_TOKEN = 401;
    static final int PAYMENT_REQUIRED = 402;
    /** User unavailable (blocked), or a forbidden action / invalid condition. */
    static final int FORBIDDEN = 403;
    static final int NOT_FOUND = 404;
    /** Bad APP-S signature; the app shows its "certificate changed" alert. */
    static final int BAD_SIGNATURE = 405;
    static final int NO_ENERGY = 407;
    /** conversation_user: the user is gone; the app deletes the conversation. */
    static final int USER_GONE = 411;

    final int code;

    ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
