/*
 * Shared constants: gender codes, user-role codes and service intent action strings. The role
 * codes reuse the values 0 and 1 that the gender codes also use.
 */
package com.belretra.baijinka.util;

/**
 * 常量类
 */
public class Constant {
	public static final int GENDER_MALE = 0;
	public static final int GENDER_FEMALE = 1;
	public static final int BOX_COMMON_USER = 0;
	public static final int BOX_ADMIN_USER = 1;
	public static final String ACTION_MYSERVICE = "com.sample.service.ACTION_MYSERVICE";
	public static final String ACTION_PALY = "com.sample.service.ACTION_PALY";
	public static final String ACTION_PAUSE = "com.sample.service.ACTION_PAUSE";
}
