/*
 * Shared static lists that handlers fill and screens read; the raw List type holds any record, so
 * readers cast.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists that the handlers publish parsed records to. Each starts empty and is replaced whole by
 * a reply that parses.
 */
public class OperatorRegistry {
    /**
     * Read the field anew each time rather than keeping a reference, since a parsed reply installs
     * a new list; BackendTest resets every public field here to a new ArrayList.
     */
    public static List operators = new ArrayList();
    public static List field1Options = new ArrayList();
    public static List field2Options = new ArrayList();
    public static List bankList = new ArrayList();
    public static List beneficiaryList = new ArrayList();
    public static List transactionList = new ArrayList();
    public static List historyItems = new ArrayList();
    public static List statementItems = new ArrayList();
    public static List transactionItems = new ArrayList();
    public static List userItems = new ArrayList();
}
