/*
 * Holds one tag node of a hierarchical selection list: its level, parent link, visibility flag,
 * ordering keys and creation time, all kept as Strings that the accessors pass through unchanged.
 */
package com.mt.classonline.activity.user.mode;

public class SelectionClass {
	private String ID; //ID
	private String  Title; //标签名称
	/**
	 * Deep and the two ordering fields are text, so sorting on them directly is lexicographic:
	 * "10" sorts before "9" unless the values are parsed to numbers first.
	 */
	private String  Deep; //等级
	private String  ParentId; //父节点
	private String  IsShow; //是否显示
	private String  Orderby; //排序
	private String  CreateTime; //创建时间
	private String  ShowIndex; //排序
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
		public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getDeep() {
		return Deep;
	}
	public void setDeep(String deep) {
		Deep = deep;
	}
	public String getParentId() {
		return ParentId;
	}
	public void setParentId(String parentId) {
		ParentId = parentId;
	}
	public String getIsShow() {
		return IsShow;
	}
	public void setIsShow(String isShow) {
		IsShow = isShow;
	}
	public String getOrderby() {
		return Orderby;
	}
	public void setOrderby(String orderby) {
		Orderby = orderby;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getShowIndex() {
		return ShowIndex;
	}
	public void setShowIndex(String showIndex) {
		ShowIndex = showIndex;
	}
}
