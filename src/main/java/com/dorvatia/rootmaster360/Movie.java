/*
 * Plain holder of a string array, a title and an action, filled by its constructor.
 */
package com.dorvatia.rootmaster360;

public class Movie {
	String[] array;
	String action;
	String title;
	String chooseing;
	
	
	public Movie(String[] arr, String title, String action) {
		this.action=action;
		this.array=arr;
		this.title=title;
	}
}
