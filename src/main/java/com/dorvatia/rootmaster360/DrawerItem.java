/*
 * One drawer row's icon resource id and label, read directly by DrawerAdapter.
 */
package com.dorvatia.rootmaster360;

public class DrawerItem {

	public int icon;
	public String name;

	// Constructor.
	public DrawerItem(int icon, String name) {
		this.icon = icon;
		this.name = name;
	}
	
}
