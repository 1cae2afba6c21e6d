package unnamed;

/**
 * A row of the statement, in the shape of a history row.
 */
public class StatementItem extends HistoryItem {
}
