package com.cymelia.discoverymanager.typecodes;

/**
 * This class is used for storing stapling values to be used in the print code.
 */
public class StapleCodes
{
	/**
	 * Values are not contiguous or ordered. Keep them as they are, since they are used directly in
	 * the print code.
	 */
	public static final int STAPLE_NONE = 3;
	public static final int STAPLE = 4;
	public static final int STAPLE_TOP_LEFT = 20;
	public static final int STAPLE_TOP_RIGHT = 22;
	public static final int STAPLE_BOTTOM_LEFT = 21;
	public static final int STAPLE_BOTTOM_RIGHT = 23;
	public static final int STAPLE_DUAL_LEFT = 28;
	public static final int STAPLE_DUAL_RIGHT = 30;
	public static final int STAPLE_DUAL_TOP = 29;
	public static final int STAPLE_DUAL_BOTTOM = 31;
}
