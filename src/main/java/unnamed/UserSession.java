package unnamed;

/**
 * Held by GlobalStore; nothing reads a member of it yet.
 */
public class UserSession {
}
