package com.ly.sdk.verify;

/**
 * A user's real-name state: not real-named (a tourist), a juvenile or an adult.
 */
public class LRealNameInfo {
	public static final int AGE_TYPE_UN_REALNAME = 0;
	public static final int AGE_TYPE_JUVENILES = 1;
	public static final int AGE_TYPE_ADULT = 2;

	private final boolean isRealname;
	private final int age;
	private int realNameAgeType;

	/**
	 * The age type follows from the two: not real-named, under 18, or else (an unknown age, -1, too)
	 * adult.
	 */
	public LRealNameInfo(boolean isRealname, int age) {
		this.isRealname = isRealname;
		this.age = age;
		if (!isRealname) {
			realNameAgeType = AGE_TYPE_UN_REALNAME;
		} else {
			realNameAgeType = age >= 0 && age < 18 ? AGE_TYPE_JUVENILES : AGE_TYPE_ADULT;
		}
	}

	public boolean isRealname() {
		return isRealname;
	}

	public int getAge() {
		return age;
	}

	public int getRealNameAgeType() {
		return realNameAgeType;
	}
}
