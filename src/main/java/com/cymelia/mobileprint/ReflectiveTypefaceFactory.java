/*
 * Builds a Typeface by reflection from a single font family object. findCreateMethod looks up
 * Typeface's declared createFromFamiliesWithDefault for an array of the given class and makes it
 * accessible. createFromFamilies wraps the element in a one-element array of fontFamilyClass and
 * calls that static method with a "sans-serif" fallback, rethrowing reflection failures unchecked.
 */
package com.cymelia.mobileprint;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectiveTypefaceFactory extends TypefaceFactory {
	@Override
	protected Typeface createFromFamilies(Object element) {
		try {
			Object families = Array.newInstance(fontFamilyClass, 1);
			Array.set(families, 0, element);
			return (Typeface) createFromFamiliesMethod.invoke(null, families, "sans-serif", -1, -1);
		} catch (IllegalAccessException | InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected Method findCreateMethod(Class fontFamilyClass) throws NoSuchMethodException {
		// The parameter type is an array class, so it is taken from a one-element array instance.
		Class families = Array.newInstance(fontFamilyClass, 1).getClass();
		Method createFromFamiliesMethod =
				Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault", families, String.class, int.class, int.class);
		createFromFamiliesMethod.setAccessible(true);
		return createFromFamiliesMethod;
	}
}
