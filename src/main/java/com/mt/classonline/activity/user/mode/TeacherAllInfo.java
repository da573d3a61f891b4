/*
 * Gathers a teacher's full profile in one flat object: the teacher record (introduction,
 * experience, results, review message), the linked user account (names, identity document,
 * contact, avatar), payout accounts, and counts for fans, courses, follows and comments. Every
 * field is a String, including the counts and visibility flags. Each accessor reads or writes its
 * field directly with no validation, so the caller must parse numbers and compare flags as text.
 */
package com.mt.classonline.activity.user.mode;

public class TeacherAllInfo {
	/**
	 * ID and UserID are separate keys, and nothing here derives one from the other.
	 */
	private String ID;
	private String UserID;
	private String Introduction;
	private String TeachExperience;
	private String TeachResult;
	/**
	 * IsShow and UserIsShow are stored independently, and changing one never updates the other, so
	 * a visibility check must read the flag it means.
	 */
	private String IsShow;
	/**
	 * FansNum and AllFans are two separate counts; neither is computed from the other here, so the
	 * source must fill both if both are shown.
	 */
	private String FansNum;
	private String CurriculumNum;
	private String FollowUserNum;
	private String UserIsShow;
	private String ResultMsg;
	private String CreateTime;
	private String BankName;
	private String BankAccount;
	private String AliAccount;
	private String UserName;
	private String TrueName;
	private String NickName;
	private String IdentityCode;
	private String IdentityPic;
	private String IdentityPicDomain;
	private String CompanyName;
	private String Posts;
	/**
	 * Image paths are split from their domain fields, and nothing here joins them, so a caller
	 * building a full address combines each pair itself.
	 */
	private String HeadImg;
	private String HeadImgDomain;
	private String AppID;
	private String Sex;
	private String MobilePhone;
	private String Email;
	private String Sort;
	/**
	 * commentNum starts lowercase, unlike the other fields, which is why its setter needs this. to
	 * reach it.
	 */
	private String commentNum;//评论数
	private String AllFans;//总粉丝人数

	public String getAllFans() {
		return AllFans;
	}

	public void setAllFans(String allFans) {
		AllFans = allFans;
	}

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getIntroduction() {
		return Introduction;
	}
	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}
	public String getTeachExperience() {
		return TeachExperience;
	}
	public void setTeachExperience(String teachExperience) {
		TeachExperience = teachExperience;
	}
	public String getTeachResult() {
		return TeachResult;
	}
	public void setTeachResult(String teachResult) {
		TeachResult = teachResult;
	}
	public String getIsShow() {
		return IsShow;
	}
	public void setIsShow(String isShow) {
		IsShow = isShow;
	}
	public String getUserIsShow() {
		return UserIsShow;
	}
	public void setUserIsShow(String userIsShow) {
		UserIsShow = userIsShow;
	}
	public String getResultMsg() {
		return ResultMsg;
	}
	public void setResultMsg(String resultMsg) {
		ResultMsg = resultMsg;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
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
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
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
	public String getCompanyName() {
		return CompanyName;
	}
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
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
	public String getAppID() {
		return AppID;
	}
	public void setAppID(String appID) {
		AppID = appID;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getMobilePhone() {
		return MobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getSort() {
		return Sort;
	}
	public void setSort(String sort) {
		Sort = sort;
	}

	/**
	 * The count getters return text such as "12"; adding counts needs Integer.parseInt, which
	 * throws on null or an empty string.
	 */
	public String getCurriculumNum() {
		return CurriculumNum;
	}
	public void setCurriculumNum(String curriculumNum) {
		CurriculumNum = curriculumNum;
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

	public String getCommentNum() {
		return commentNum;
	}

	/**
	 * The parameter has the same name as the field, so this. makes the assignment reach the field;
	 * without it the value would be written back to the parameter and the field would stay null.
	 */
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

}
