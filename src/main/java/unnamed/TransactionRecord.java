/*
 * Holds one transaction-list row as ten plain strings, each null until its setter runs.
 * TransactionAdapter binds all of them except remark to the row's text views.
 */
package unnamed;

/**
 * A row of the transaction list, which the re-transfer screen starts from.
 */
public class TransactionRecord {
    /**
     * Named like the AgentTransId extra and form key that the re-transfer screen uses; amount
     * likewise matches its Amount key.
     */
    private String agentTransId;
    private String mrTransId;
    private String topupTransId;
    private String transDateTime;
    /**
     * amount stays text, so it is shown exactly as received, with no number formatting.
     */
    private String amount;
    private String status;
    /**
     * reinitiate is text shown as is; nothing here interprets its value.
     */
    private String reinitiate;
    private String benefAccNo;
    /**
     * originalTransId is stored apart from agentTransId, mrTransId and topupTransId; none is
     * derived from another.
     */
    private String originalTransId;
    private String remark;

    public String getAgentTransId() {
        return agentTransId;
    }

    public void setAgentTransId(String agentTransId) {
        this.agentTransId = agentTransId;
    }

    public String getMrTransId() {
        return mrTransId;
    }

    public void setMrTransId(String mrTransId) {
        this.mrTransId = mrTransId;
    }

    public String getTopupTransId() {
        return topupTransId;
    }

    public void setTopupTransId(String topupTransId) {
        this.topupTransId = topupTransId;
    }

    public String getTransDateTime() {
        return transDateTime;
    }

    public void setTransDateTime(String transDateTime) {
        this.transDateTime = transDateTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReinitiate() {
        return reinitiate;
    }

    public void setReinitiate(String reinitiate) {
        this.reinitiate = reinitiate;
    }

    public String getBenefAccNo() {
        return benefAccNo;
    }

    public void setBenefAccNo(String benefAccNo) {
        this.benefAccNo = benefAccNo;
    }

    public String getOriginalTransId() {
        return originalTransId;
    }

    public void setOriginalTransId(String originalTransId) {
        this.originalTransId = originalTransId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
