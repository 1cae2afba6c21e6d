/*
 * Holds the failure texts that AppConfig and AppContants alias, so one edit here changes all of
 * them. The failure tests expect 404, 500, 503 and 504 to give the first four texts, and any other
 * status, or no response, to give MSG_UNKNOWN_ERROR.
 */
package unnamed;

/**
 * Settings and failure messages of the handlers that use ParamsStringRequest with VolleySingleton.
 */
public class AppConstants {
    public static final boolean DEBUG = false;

    public static final String MSG_NOT_FOUND = "Requested page not found!";
    public static final String MSG_SERVER_ERROR = "Server error, please try again later!";
    public static final String MSG_SERVICE_UNAVAILABLE = "Service unavailable, please try again later!";
    public static final String MSG_GATEWAY_TIMEOUT = "Server timed out, please try again!";
    public static final String MSG_UNKNOWN_ERROR = "Something went wrong, please try again!";

    /**
     * An image URL is prefix + name + suffix, so name X gives the base URL followed by
     * images/X.png.
     */
    public static final String IMAGE_URL_PREFIX = AppConfig.SERVER_URL + "images/";
    public static final String IMAGE_URL_SUFFIX = ".png";
}
