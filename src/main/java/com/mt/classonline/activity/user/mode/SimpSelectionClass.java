/*
 * Carries only an ID and a title, a reduced form of a selection tag, as two plain String
 * properties.
 */
package com.mt.classonline.activity.user.mode;

public class SimpSelectionClass {

	private String ID; //ID
	private String  Title; //标签名称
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
	
}
