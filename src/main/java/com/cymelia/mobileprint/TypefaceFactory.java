package com.cymelia.mobileprint;

import android.graphics.Typeface;

import java.lang.reflect.Method;

/**
 * Makes a Typeface from the platform's font families by reflection; a subclass finds the create
 * method and calls it. Both fields are null when the platform lacks them.
 */
public abstract class TypefaceFactory {
	protected final Class fontFamilyClass;
	protected final Method createFromFamiliesMethod;

	public TypefaceFactory() {
		Class familyClass;
		Method createMethod;
		try {
			familyClass = Class.forName("android.graphics.FontFamily");
			createMethod = findCreateMethod(familyClass);
		} catch (ClassNotFoundException | NoSuchMethodException e) {
			familyClass = null;
			createMethod = null;
		}
		this.fontFamilyClass = familyClass;
		this.createFromFamiliesMethod = createMethod;
	}

	protected abstract Typeface createFromFamilies(Object element);

	protected abstract Method findCreateMethod(Class fontFamilyClass) throws NoSuchMethodException;
}
