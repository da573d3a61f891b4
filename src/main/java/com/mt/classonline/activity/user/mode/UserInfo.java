/*
 * Holds one user's full account record: login identity and type, personal and contact details,
 * avatar, identity-document data, points and balance, bound payment account, social counts and
 * earnings. It also carries result fields such as ResultMsg and Success alongside the user data.
 * Every getter returns its field unchanged and every setter stores its argument with no
 * validation, trimming or defaulting, so null and empty values pass straight through. Only
 * UserType, Sex and IsShow are ints; all other values, including amounts, counts and times, are
 * Strings that callers parse or compare as text.
 */
package com.mt.classonline.activity.user.mode;

public class UserInfo {
	private String ID; //用户ID
	private String UserName; //用户登录名
	private String TrueName; //真实姓名
	private String PassWord; //用户登录密码
	/**
	 * Being an int, UserType reads 0 on a record where it was never set, which is neither of the
	 * two codes its comment lists.
	 */
	private int UserType; //用户类型   (1：老师，2：学生)
	private String CompanyName;  //单位名
	private String Email;     //邮箱
	private String TelPhone;      //电话
	private String Fax;        //传真
	private String MobilePhone;  //手机号
	private String ProvinceId;  //省份
	private String Address;  //地址
	private String QQ;    //QQ号
	private String PostCode;   //邮编
	/**
	 * Sex reads 0 when unset, which is not one of the values its comment lists, so a label lookup
	 * meets 0 for records that never set it.
	 */
	private int Sex;    //性别 1:男  2:女
	private int IsShow;  //IsShow为1 显示 否则隐藏
	/**
	 * IsCharges is text, so the free case is matched with "0".equals(getIsCharges()), and a null
	 * value matches nothing.
	 */
	private String IsCharges; // 0：免收  (其他)
	private String LandNumber;  //登录会话ID
	/**
	 * The login-related times are plain strings in whatever format the source used; nothing here
	 * parses LastLandTime, LastUpdateTime, CreateTime or PerLandTime, or orders them against each
	 * other.
	 */
	private String LastLandTime;  //上次登录时间
	private String LastUpdateTime;  //登录时间
	private String CreateTime;//本次登录时间
	private String Posts;//职称
	private String HeadImg;//用户头像
	private String HeadImgDomain;//用户头像域名
	private String NickName;//昵称
	/**
	 * Points and balance are text, so arithmetic needs parsing, e.g. new BigDecimal("12.50"),
	 * which throws NumberFormatException on an empty string.
	 */
	private String RemainIntegral;//剩余积分
	private String RemainBalance;//剩余余额
	private String IdentityCode;//身份证号码
	/**
	 * The identity picture path and its domain are stored apart, as are HeadImg and HeadImgDomain,
	 * and nothing here joins them into one address.
	 */
	private String IdentityPic;//身份证图片(身份证反面照)
	private String IdentityPicDomain;//身份证图片域名
	/**
	 * The four bound-payment fields are set one by one and nothing ties them together, so a record
	 * can hold a partly filled binding.
	 */
	private String AppID;//绑定支付用户的APPID
	private String BindPayUserID;//绑定支付用户的ID
	private String BindPayUserName;//绑定支付用户名称
	private String BindPayUserPassword;//绑定支付用户密码（SN）
	/**
	 * ResultMsg and Success carry an operation outcome alongside the user data; Success is a
	 * String, so its value is tested with equals, not as a boolean.
	 */
	private String ResultMsg; //返回消息
	/**
	 * FansNum, FollowUserNum and CurriculumNum are counts held as text, e.g. "3", and need
	 * Integer.parseInt before any sum.
	 */
	private String FansNum;  //粉丝数量
	private String FollowUserNum; //关注用户数量
	private String CurriculumNum; //课程数量
	private String Revenue; //收益
	private String ComeFrom; //用户来源  来自网校，联机
	/**
	 * RandNumber and ClassID are plain text and are not checked against any other field here.
	 */
	private String RandNumber; //课程Rank值
	private String ClassID; //课程ID
	private String Success; //成功与否
	private String PerLandTime;  //登录前时间


	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getUserName() {

		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;

	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getPassWord() {
		return PassWord;
	}

	public void setPassWord(String passWord) {
		PassWord = passWord;

	}

	public int getUserType() {
		return UserType;
	}

	public void setUserType(int userType) {
		UserType = userType;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;

	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getTelPhone() {
		return TelPhone;
	}

	public void setTelPhone(String telPhone) {
		TelPhone = telPhone;
	}

	public String getFax() {
		return Fax;
	}

	public void setFax(String fax) {
		Fax = fax;
	}

	public String getMobilePhone() {
		return MobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}

	public String getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(String provinceId) {
		ProvinceId = provinceId;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String qQ) {
		QQ = qQ;
	}

	public String getPostCode() {
		return PostCode;
	}

	public void setPostCode(String postCode) {
		PostCode = postCode;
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

	public String getIsCharges() {
		return IsCharges;
	}

	public void setIsCharges(String isCharges) {
		IsCharges = isCharges;
	}

	public String getLandNumber() {
		return LandNumber;
	}

	public void setLandNumber(String landNumber) {
		LandNumber = landNumber;

	}

	public String getLastLandTime() {
		return LastLandTime;
	}

	public void setLastLandTime(String lastLandTime) {
		LastLandTime = lastLandTime;
	}

	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;

	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getPosts() {
		return Posts;
	}

	public void setPosts(String posts) {
		Posts = posts;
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

	public String getRemainIntegral() {
		return RemainIntegral;
	}

	public void setRemainIntegral(String remainIntegral) {
		RemainIntegral = remainIntegral;
	}

	public String getRemainBalance() {
		return RemainBalance;
	}

	public void setRemainBalance(String remainBalance) {
		RemainBalance = remainBalance;
	}

	public String getIdentityCode() {
		return IdentityCode;
	}

	public void setIdentityCode(String identityCode) {
		IdentityCode = identityCode;
	}

	public String getIdentityPic() {
		return IdentityPic;
	}

	public void setIdentityPic(String identityPic) {
		IdentityPic = identityPic;
	}

	public String getIdentityPicDomain() {
		return IdentityPicDomain;
	}

	public void setIdentityPicDomain(String identityPicDomain) {
		IdentityPicDomain = identityPicDomain;
	}

	public String getAppID() {
		return AppID;
	}

	public void setAppID(String appID) {
		AppID = appID;
	}

	public String getBindPayUserID() {
		return BindPayUserID;
	}

	public void setBindPayUserID(String bindPayUserID) {
		BindPayUserID = bindPayUserID;
	}

	public String getBindPayUserName() {
		return BindPayUserName;
	}

	public void setBindPayUserName(String bindPayUserName) {
		BindPayUserName = bindPayUserName;
	}

	public String getBindPayUserPassword() {
		return BindPayUserPassword;
	}

	public void setBindPayUserPassword(String bindPayUserPassword) {
		BindPayUserPassword = bindPayUserPassword;
	}

	public String getResultMsg() {
		return ResultMsg;
	}

	public void setResultMsg(String resultMsg) {
		ResultMsg = resultMsg;
	}

	public String getFansNum() {
		return FansNum;
	}

	public void setFansNum(String fansNum) {
		FansNum = fansNum;
	}

	public String getFollowUserNum() {
		return FollowUserNum;
	}

	public void setFollowUserNum(String followUserNum) {
		FollowUserNum = followUserNum;
	}

	public String getCurriculumNum() {
		return CurriculumNum;
	}

	public void setCurriculumNum(String curriculumNum) {
		CurriculumNum = curriculumNum;
	}

	public String getRevenue() {
		return Revenue;
	}

	public void setRevenue(String revenue) {
		Revenue = revenue;
	}

	public String getComeFrom() {
		return ComeFrom;
	}

	public void setComeFrom(String comeFrom) {
		ComeFrom = comeFrom;
	}

	public String getRandNumber() {
		return RandNumber;
	}

	public void setRandNumber(String randNumber) {
		RandNumber = randNumber;
	}
	
	public String getClassID() {
		return ClassID;
	}

	public void setClassID(String classID) {
		ClassID = classID;
	}

	public String getSuccess() {
		return Success;
	}

	public void setSuccess(String success) {
		Success = success;
	}	

	public String getPerLandTime() {
		return PerLandTime;
	}

	public void setPerLandTime(String perLandTime) {
		PerLandTime = perLandTime;
	}

	
	
}
