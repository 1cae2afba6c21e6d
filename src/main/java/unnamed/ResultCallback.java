/*
 * The single method a handler calls to report an outcome to its caller.
 */
package unnamed;

/**
 * What a screen hears from a handler: a tag, such as a success key, a server code or ERROR, and a
 * message.
 */
public interface ResultCallback {
    void onResult(String tag, String message);
}
