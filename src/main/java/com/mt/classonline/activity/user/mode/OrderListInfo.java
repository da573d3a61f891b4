/*
 * Holds one row of an order list as plain properties: the payment record (order and trade numbers,
 * amounts, status, pay type, times) and the purchased course's display data (title, picture,
 * prices, type, schedule, study flags). Each getter returns its field as it is, and each setter
 * assigns its field with no check or conversion. Whatever a caller stores, including null or an
 * empty string, is exactly what the next reader sees. Money amounts and times are Strings, so the
 * caller must parse them before any arithmetic or ordering.
 */
package com.mt.classonline.activity.user.mode;

public class OrderListInfo extends BaseModeList {
	private String Out_trade_no;		//订单号
	private String  Transaction_id ; //交易号
	private String  CurriculumID ;  //课程ID
	private String  UserID ; //用户ID
	private String  TrueName ; //真实姓名
	private String  Buy_logon_id ; //用户账号
	/**
	 * Trade_Status is an int while IsShow below is a String, so an unset status reads as 0, and
	 * checks on the two fields need different comparisons (== versus equals).
	 */
	private int  Trade_Status ;  //交易状态
	/**
	 * Amounts are kept as text, so a caller doing sums must parse them, and both an empty string
	 * and null make Double.parseDouble throw.
	 */
	private String  Total_Amount ; //商品金额
	private String  Receipt_Amount ;  //实收金额
	private String  Subject ; //商品名称
	private String  Body ;   //商品内容
	/**
	 * Compared as text: the String "1" and the number 1 are not equal, so checks on this field
	 * must use equals.
	 */
	private String  PayType ;    //订单支付方式 1:微信支付;2:支付宝支付
	private String  Createtime ; //订单创建时间
	private String  PayTime ;  //支付时间
	private String  Refund_Total_free ;  //退款金额
	private String  RefundTime ; //退款时间
	private String  ID ;    //订单列表ID
	private String  IsShow ;    //订单列表IsShow ：0草稿，1提交未支付，2支付成功，3，支付异常
	/**
	 * CourseID is a separate field from CurriculumID, and setting one leaves the other unchanged,
	 * so code reading the course id must use the one the data source filled.
	 */
	private String CourseID;
	private String EnrollIsshow;//是否可以继续学习 0 不可以 1可以
	private String Picture;//课程图片
	private String PictureDomain;//课程图片 域名
	private String Title;//课程标题
	/**
	 * IsToll and CurriculumType are ints, so a record whose value was never set reads 0, which
	 * matches none of the codes listed in their comments.
	 */
	private int IsToll;//收费类型  1免费 2收费
	private String Price;//价格
	private String CurrPrice;//价格
	private int CurriculumType;//课程类型  1视频 2直播
	private String StartTime;//课程开始时间
	private String EndTime;//课程结束时间
	/**
	 * LastDate is stored as given: nothing here computes it from StartTime or EndTime, and it
	 * reads 0 when unset.
	 */
	private int LastDate;//剩余天数
	private int IsUserLeaning;//是否能继续学习
	/**
	 * An unset CurriculumIsshow also reads 0, the same number its comment lists as a real state,
	 * so a missing value cannot be told apart from that state here.
	 */
	private int CurriculumIsshow;//课程isshow  0 编辑 1上架 2审核通过 下架 3联机课程上架 4驳回 

	
	
	/**
	 * CurrPrice and Price are independent Strings, and neither getter falls back to the other when
	 * its own field is null.
	 */
	public String getCurrPrice() {
		return CurrPrice;
	}

	public void setCurrPrice(String currPrice) {
		CurrPrice = currPrice;
	}

	public int getIsUserLeaning() {
		return IsUserLeaning;
	}

	public void setIsUserLeaning(int isUserLeaning) {
		IsUserLeaning = isUserLeaning;
	}

	public int getLastDate() {
		return LastDate;
	}

	public void setLastDate(int lastDate) {
		LastDate = lastDate;
	}

	public int getCurriculumIsshow() {
		return CurriculumIsshow;
	}

	public void setCurriculumIsshow(int curriculumIsshow) {
		CurriculumIsshow = curriculumIsshow;
	}

	public String getOut_trade_no() {
		return Out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		Out_trade_no = out_trade_no;
	}

	public String getTransaction_id() {
		return Transaction_id;
	}

	public void setTransaction_id(String transaction_id) {
		Transaction_id = transaction_id;
	}

	public String getCurriculumID() {
		return CurriculumID;
	}

	public void setCurriculumID(String curriculumID) {
		CurriculumID = curriculumID;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getBuy_logon_id() {
		return Buy_logon_id;
	}

	public void setBuy_logon_id(String buy_logon_id) {
		Buy_logon_id = buy_logon_id;
	}

	public int getTrade_Status() {
		return Trade_Status;
	}

	public void setTrade_Status(int trade_Status) {
		Trade_Status = trade_Status;
	}

	public String getTotal_Amount() {
		return Total_Amount;
	}

	public void setTotal_Amount(String total_Amount) {
		Total_Amount = total_Amount;
	}

	public String getReceipt_Amount() {
		return Receipt_Amount;
	}

	public void setReceipt_Amount(String receipt_Amount) {
		Receipt_Amount = receipt_Amount;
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

	public String getCreatetime() {
		return Createtime;
	}

	public void setCreatetime(String createtime) {
		Createtime = createtime;
	}

	public String getPayTime() {
		return PayTime;
	}

	public void setPayTime(String payTime) {
		PayTime = payTime;
	}

	public String getRefund_Total_free() {
		return Refund_Total_free;
	}

	public void setRefund_Total_free(String refund_Total_free) {
		Refund_Total_free = refund_Total_free;
	}

	public String getRefundTime() {
		return RefundTime;
	}

	public void setRefundTime(String refundTime) {
		RefundTime = refundTime;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getIsShow() {
		return IsShow;
	}

	/**
	 * IsShow is compared as text, e.g. "2".equals(getIsShow()); calling equals on the returned
	 * value instead throws when the field is null.
	 */
	public void setIsShow(String isShow) {
		IsShow = isShow;
	}

	public String getCourseID() {
		return CourseID;
	}

	public void setCourseID(String courseID) {
		CourseID = courseID;
	}

	public String getEnrollIsshow() {
		return EnrollIsshow;
	}

	public void setEnrollIsshow(String enrollIsshow) {
		EnrollIsshow = enrollIsshow;
	}

	public String getPicture() {
		return Picture;
	}

	public void setPicture(String picture) {
		Picture = picture;
	}

	public String getPictureDomain() {
		return PictureDomain;
	}

	public void setPictureDomain(String pictureDomain) {
		PictureDomain = pictureDomain;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public int getIsToll() {
		return IsToll;
	}

	public void setIsToll(int isToll) {
		IsToll = isToll;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public int getCurriculumType() {
		return CurriculumType;
	}

	public void setCurriculumType(int curriculumType) {
		CurriculumType = curriculumType;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	
	
	
}
