/*
 * Holds one history row as plain strings; StatementItem extends it without additions, so statement
 * rows share every member. Amounts, flags and the timestamp are kept as text exactly as received,
 * so sorting or summing them needs parsing first.
 */
package unnamed;

/**
 * A row of the history.
 */
public class HistoryItem {
    private String summary;
    /**
     * deduction and balance are not tied together here; nothing recomputes one from the other.
     */
    private String deduction;
    private String balance;
    private String status;
    private String timestamp;
    /**
     * A string rather than a boolean, so a reader compares it as text; the same holds for
     * isRefundProcessed.
     */
    private String isRefundRequest;
    private String isRefundProcessed;
    private String tranId;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDeduction() {
        return deduction;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getIsRefundRequest() {
        return isRefundRequest;
    }

    public void setIsRefundRequest(String isRefundRequest) {
        this.isRefundRequest = isRefundRequest;
    }

    public String getIsRefundProcessed() {
        return isRefundProcessed;
    }

    public void setIsRefundProcessed(String isRefundProcessed) {
        this.isRefundProcessed = isRefundProcessed;
    }

    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }
}
