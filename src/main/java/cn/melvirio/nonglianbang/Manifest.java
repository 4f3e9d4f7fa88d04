/*
 * Declares one constant, the app's JPUSH_MESSAGE permission name.
 */
package cn.melvirio.nonglianbang;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="cn.melvirio.nonglianbang.permission.JPUSH_MESSAGE";
	}
}
