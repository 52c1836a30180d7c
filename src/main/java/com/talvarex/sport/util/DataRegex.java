/*
 * Pulls regex matches out of response text and reads values from .properties files in the app's
 * assets. The three static methods each collect every full match (group 0) in order and differ
 * only in what they return: the first match, the list's toString text, or the list itself. The
 * constructor writes the Context and base file name into static fields, so the instance methods
 * read through whichever instance was built last.
 */
package com.talvarex.sport.util;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataRegex {
	private static Context context;
	private static String addr;

	public DataRegex(Context context, String addr) {
		super();
		DataRegex.context = context;
		DataRegex.addr = addr;
	}

	public static String Regx(String result, String resx) {
		// ----------------提取repsonse里的数据的regx------------------------------/
		Pattern p = Pattern.compile(resx);
		Matcher m = p.matcher(result);
		ArrayList<String> strings = new ArrayList<String>();
		while (m.find()) {
			strings.add(m.group(0));
		}
		// When nothing matches, the list is empty and get(0) throws IndexOutOfBoundsException.
		return strings.get(0);
	}

	public static String RegxStr(String result, String resx) {
		// ----------------提取repsonse里的数据的regx------------------------------/
		Pattern p = Pattern.compile(resx);
		Matcher m = p.matcher(result);
		ArrayList<String> strings = new ArrayList<String>();
		while (m.find()) {
			strings.add(m.group(0));
		}
		// Returns ArrayList.toString form, e.g. matches "12" and "7" give "[12, 7]", which
		// Tools.getList can split back.
		return strings.toString();
	}

	public static ArrayList<String> RegxList(String result, String resx) {
		// ----------------提取repsonse里的数据的regx------------------------------/
		Pattern p = Pattern.compile(resx);
		Matcher m = p.matcher(result);
		ArrayList<String> strings = new ArrayList<String>();
		while (m.find()) {
			strings.add(m.group(0));
		}
		return strings;
	}

	public String getPropertiesStr(String key) {
		Properties properties = new Properties();
		String property = null;
		try {
			InputStream in = context.getAssets().open(
					addr + ".properties");
			properties.load(in);
			in.close();
			property = properties.getProperty(key);
			// Properties.load reads bytes as ISO-8859-1, so re-encoding and decoding as UTF-8
			// recovers UTF-8 text from the file; a missing key leaves property null, this line
			// throws, and null is returned.
			property = new String(property.getBytes("ISO-8859-1"), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return property;
	}

	public String getPropertiesStr1(String file) {
		Properties properties = new Properties();
		String property = null;
		try {
			InputStream in = context.getAssets().open(
					file + ".properties");
			properties.load(in);
			in.close();
			// Returns the whole table as one "{key=value, ...}" string, re-decoded the same way.
			property = properties.toString();
			property = new String(property.getBytes("ISO-8859-1"), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return property;
	}
}
