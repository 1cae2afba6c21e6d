/*
 * Gives the fetchers the same failure texts under shorter names; each equals an AppConstants
 * field, so the texts change together.
 */
package unnamed;

/**
 * Settings of the fetchers; the failure messages are those of AppConstants.
 */
public class AppContants {
    public static final boolean isDebug = false;

    public static final String MSG_NOT_FOUND = AppConstants.MSG_NOT_FOUND;
    public static final String MSG_SERVER_ERROR = AppConstants.MSG_SERVER_ERROR;
    public static final String MSG_UNAVAILABLE = AppConstants.MSG_SERVICE_UNAVAILABLE;
    public static final String MSG_TIMEOUT = AppConstants.MSG_GATEWAY_TIMEOUT;
    public static final String MSG_DEFAULT = AppConstants.MSG_UNKNOWN_ERROR;
}
