package com.jaltavo.kasple;

/**
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.jaltavo.kasple.permission.C2D_MESSAGE";
	}
}
