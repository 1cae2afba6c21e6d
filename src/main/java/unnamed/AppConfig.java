/*
 * Holds the backend base URL, the intent extra keys and the failure texts, which alias
 * AppConstants. Endpoint names are appended to the base URL as is. Every field is a compile-time
 * constant, so the two classes can refer to each other without any initialisation-order issue.
 */
package unnamed;

/**
 * Settings of the transaction screens and their handlers; the failure messages are those of
 * AppConstants.
 */
public class AppConfig {
    public static final boolean DEBUG = false;

    /** The backend that the screens talk to: this machine. */
    public static final String SERVER_URL = "http://127.0.0.1:8080/";

    public static final String EXTRA_TRANS_ID = "AgentTransId";
    public static final String EXTRA_AMOUNT = "Amount";

    public static final String NOT_FOUND_MESSAGE = AppConstants.MSG_NOT_FOUND;
    public static final String SERVER_ERROR_MESSAGE = AppConstants.MSG_SERVER_ERROR;
    public static final String SERVICE_UNAVAILABLE_MESSAGE = AppConstants.MSG_SERVICE_UNAVAILABLE;
    public static final String GATEWAY_TIMEOUT_MESSAGE = AppConstants.MSG_GATEWAY_TIMEOUT;
    public static final String DEFAULT_ERROR_MESSAGE = AppConstants.MSG_UNKNOWN_ERROR;
}
