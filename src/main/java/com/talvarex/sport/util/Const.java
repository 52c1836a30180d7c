/*
 * Holds app-wide static state: a numeric code compared in Tools and three mutable string lists.
 */
package com.talvarex.sport.util;

import java.util.ArrayList;

public class Const {

	public static final int VERIFICATION_CODE = 100;
	public static ArrayList<String> imageList = new ArrayList<String>();
	public static ArrayList<String> tvList = new ArrayList<String>();
	public static ArrayList<String> textList = new ArrayList<String>();
}
