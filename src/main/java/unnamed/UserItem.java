/*
 * Holds one downloaded user's username and name as plain strings, null until set; the two are
 * independent.
 */
package unnamed;

/**
 * A downloaded user.
 */
public class UserItem {
    private String username;
    private String name;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
