/*
 * Holds app-wide state in public static fields, each created once when the class loads and then
 * shared and replaceable by any caller.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class GlobalStore {
    public static UserSession userSession = new UserSession();
    public static AppSettings appSettings = new AppSettings();
    public static List pendingItems = new ArrayList();
    public static List completedItems = new ArrayList();
    public static DeviceInfo deviceInfo = new DeviceInfo();

}
