/*
 * A side-menu entry that holds an icon resource id, a label and a badge count. Only the count can
 * change after construction, through setNum.
 */
package com.sylator.accompany.platform_core.mode;

/**
 * 侧边菜单项：图标、文字、角标数
 */
public class MenuItem {

	private int icon;

	private String txt;

	private int num;

	public MenuItem(int icon, String txt, int num) {
		this.icon = icon;
		this.txt = txt;
		this.num = num;
	}

	public int getIcon() {
		return icon;
	}

	public String getTxt() {
		return txt;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
