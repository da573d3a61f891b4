/*
 * Holds a teacher's account summary: login name and password, user type, sex, visibility flags,
 * avatar, nickname, phone and login times, along with the teacher's own ID and review state.
 * Accessors copy values in and out directly, with no checks.
 */
package com.mt.classonline.activity.user.mode;

public class TeacherInfo {
	private String UserId;   //用户ID
	private String PassWord;   //用户登录密码
	private String UserName;  //用户名
	/**
	 * UserType, Sex, IsShow and TeacherIsShow are ints and read 0 when never set. For Sex, 0 is
	 * also a value its comment gives a meaning, so an unset value cannot be told apart from it.
	 */
	private int UserType;  //用户类型 1:老师、2:学生
	private String QQ;
	private int Sex; //性别 1:男 0:女
	private int IsShow; //是否显示
	private String LastLandTime;  //上次登录时间
	private String HeadImg;  //老师头像
	private String HeadImgDomain;  //头像信息域名
	private String NickName;   //昵称/名称
	private String MobilePhone;   //手机号
	/**
	 * UserIsShow is a String while IsShow and TeacherIsShow are ints, so the three visibility
	 * flags need different comparisons.
	 */
	private String UserIsShow;    //老师账号是否显示
	/**
	 * TeacherID and UserId are held separately, and nothing here links or derives them.
	 */
	private String TeacherID; //老师ID
	private int TeacherIsShow;  //老师是否设置为显示 1:老师、2:学生、3:审核通过、4:驳回、
	/**
	 * PerLandTime and LastLandTime are stored independently as text, and no method here moves one
	 * into the other on a new login.
	 */
	private String PerLandTime;  //登录前时间



	public String getMobilePhone() {
		return MobilePhone;
	}



	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}
	
	
	
	public String getPerLandTime() {
		return PerLandTime;
	}



	public void setPerLandTime(String perLandTime) {
		PerLandTime = perLandTime;
	}



	public String getUserId() {
		return UserId;
	}



	public void setUserId(String userId) {
		UserId = userId;
	}



	public String getPassWord() {
		return PassWord;
	}



	public void setPassWord(String passWord) {
		PassWord = passWord;
	}



	public String getUserName() {
		return UserName;
	}



	public void setUserName(String userName) {
		UserName = userName;
	}



	public int getUserType() {
		return UserType;
	}



	public void setUserType(int userType) {
		UserType = userType;
	}



	public String getQQ() {
		return QQ;
	}



	public void setQQ(String qQ) {
		QQ = qQ;
	}



	public int getSex() {
		return Sex;
	}



	public void setSex(int sex) {
		Sex = sex;
	}



	public int getIsShow() {
		return IsShow;
	}



	public void setIsShow(int isShow) {
		IsShow = isShow;
	}



	public String getLastLandTime() {
		return LastLandTime;
	}



	public void setLastLandTime(String lastLandTime) {
		LastLandTime = lastLandTime;
	}



	public String getHeadImg() {
		return HeadImg;
	}



	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}



	public String getHeadImgDomain() {
		return HeadImgDomain;
	}



	public void setHeadImgDomain(String headImgDomain) {
		HeadImgDomain = headImgDomain;
	}



	public String getNickName() {
		return NickName;
	}



	public void setNickName(String nickName) {
		NickName = nickName;
	}



	public String getUserIsShow() {
		return UserIsShow;
	}



	public void setUserIsShow(String userIsShow) {
		UserIsShow = userIsShow;
	}



	public String getTeacherID() {
		return TeacherID;
	}



	public void setTeacherID(String teacherID) {
		TeacherID = teacherID;
	}



	public int getTeacherIsShow() {
		return TeacherIsShow;
	}



	public void setTeacherIsShow(int teacherIsShow) {
		TeacherIsShow = teacherIsShow;
	}



	
}
