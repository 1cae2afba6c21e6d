/*
 * Holds one beneficiary account as six plain strings, each null until its setter runs; nothing
 * here validates or normalises them, so the getters return whatever text a setter received.
 */
package unnamed;

/**
 * A beneficiary account of the beneficiary list.
 */
public class BeneficiaryRecord {
    private String accountNickname;
    private String beneCode;
    /**
     * Kept as a String, so leading zeros and long digit runs survive where a numeric type would
     * lose them.
     */
    private String accountNumber;
    private String accountType;
    private String ifsc;
    private String bankName;

    public String getAccountNickname() {
        return accountNickname;
    }

    public void setAccountNickname(String accountNickname) {
        this.accountNickname = accountNickname;
    }

    public String getBeneCode() {
        return beneCode;
    }

    public void setBeneCode(String beneCode) {
        this.beneCode = beneCode;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
