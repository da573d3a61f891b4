/*
 * Flat record of one entry with user, trade, amount, status and time fields, all held as strings
 * and set one by one through setters. It extends BaseModeList, which adds no state, so equality
 * stays identity-based and unset fields read as null.
 */
package com.mt.classonline.activity.user.mode;

public class BlanceListInfo extends BaseModeList {

    private String ID;
    private String UserID;
    private String UserName;
    private String Out_trade_no;
    private String Subject;
    private String Body;
    private String PayType;
    /**
     * Total_Amount is text, so no numeric check happens here. Arithmetic needs the caller to parse
     * it and handle null.
     */
    private String Total_Amount;
    private String Trade_Status;
    private String Createtime;
    private String ProductID;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        // The parameter differs from the field only in case, which is what lets this unqualified
        // assignment reach the field. If the parameter were renamed to UserName, this line would
        // assign the parameter to itself and the field would stay null.
        UserName = userName;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getOut_trade_no() {
        return Out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        Out_trade_no = out_trade_no;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        Body = body;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public String getTotal_Amount() {
        return Total_Amount;
    }

    public void setTotal_Amount(String total_Amount) {
        Total_Amount = total_Amount;
    }

    public String getTrade_Status() {
        return Trade_Status;
    }

    public void setTrade_Status(String trade_Status) {
        Trade_Status = trade_Status;
    }

    public String getCreatetime() {
        return Createtime;
    }

    public void setCreatetime(String createtime) {
        Createtime = createtime;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
