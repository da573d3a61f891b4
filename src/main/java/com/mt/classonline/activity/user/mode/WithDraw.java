/*
 * Mutable holder for one withdrawal record, adding its own fields to what BaseModeList carries.
 * Every field except WithdrawType is a String, so amounts and times are kept as text and never
 * parsed here. Getters return exactly what the setters stored. Nothing here checks that fields
 * match one another, such as the account fields against WithdrawType.
 */
package com.mt.classonline.activity.user.mode;

public class WithDraw extends BaseModeList {

    private String WithdrawRecordID;
    /**
     * The amount is text, so a caller doing arithmetic must parse it and handle null or malformed
     * values.
     */
    private String WithdrawMoney;
    private String IsShow;
    private String UserID;
    private String CreateTime;
    private String Note;
    private String PayTime;
    private String PayBy;
    private String RefuseNote;
    /**
     * The picture domain and the picture value are stored separately; this class never combines
     * them.
     */
    private String PictureDomain;
    private String Picture;
    /**
     * WithdrawType is the only int field, so it defaults to 0 when never set; no range check is
     * made.
     */
    private int WithdrawType;
    private String UserName;
    /**
     * BankName, BankAccount and AliAccount are independent fields; any of them may be null,
     * whatever the withdraw type is.
     */
    private String BankName;
    private String BankAccount;
    private String AliAccount;

    public String getWithdrawRecordID() {
        return WithdrawRecordID;
    }

    public void setWithdrawRecordID(String WithdrawRecordID) {
        this.WithdrawRecordID = WithdrawRecordID;
    }

    public String getWithdrawMoney() {
        return WithdrawMoney;
    }

    public void setWithdrawMoney(String WithdrawMoney) {
        this.WithdrawMoney = WithdrawMoney;
    }

    public String getIsShow() {
        return IsShow;
    }

    public void setIsShow(String IsShow) {
        this.IsShow = IsShow;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String PayTime) {
        this.PayTime = PayTime;
    }

    public String getPayBy() {
        return PayBy;
    }

    public void setPayBy(String PayBy) {
        this.PayBy = PayBy;
    }

    public String getRefuseNote() {
        return RefuseNote;
    }

    public void setRefuseNote(String RefuseNote) {
        this.RefuseNote = RefuseNote;
    }

    public String getPictureDomain() {
        return PictureDomain;
    }

    public void setPictureDomain(String PictureDomain) {
        this.PictureDomain = PictureDomain;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String Picture) {
        this.Picture = Picture;
    }


    public int getWithdrawType() {
        return WithdrawType;
    }

    public void setWithdrawType(int withdrawType) {
        WithdrawType = withdrawType;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankAccount() {
        return BankAccount;
    }

    public void setBankAccount(String bankAccount) {
        BankAccount = bankAccount;
    }

    public String getAliAccount() {
        return AliAccount;
    }

    public void setAliAccount(String aliAccount) {
        AliAccount = aliAccount;
    }
}
