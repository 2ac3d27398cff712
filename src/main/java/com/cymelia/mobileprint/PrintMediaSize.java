/*
 * Enumerates print media sizes, each with a display string that toString returns instead of the
 * constant name; for example, NA_8p5x11SEF prints as NA_8.5x11SEF.
 */
package com.cymelia.mobileprint;

public enum PrintMediaSize {
	AUTO("Auto"),
	NA_8p5x11SEF("NA_8.5x11SEF"),
	NA_8p5x11LEF("NA_8.5x11LEF"),
	NA_8p5x14SEF("NA_8.5x14SEF"),
	NA_11x17SEF("NA_11x17SEF"),
	ISO_A4SEF("ISO_A4SEF"),
	ISO_A4LEF("ISO_A4LEF"),
	ISO_A3SEF("ISO_A3SEF"),
	ESCL_MEDIA("escl_media");

	private String displayName;

	PrintMediaSize(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
