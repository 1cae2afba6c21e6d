/*
 * Holds one bank's name and IFSC as plain strings; both stay null until their setter runs, and
 * nothing checks their format.
 */
package unnamed;

/**
 * A bank of the bank list.
 */
public class BankRecord {
    private String bankName;
    private String ifsc;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }
}
