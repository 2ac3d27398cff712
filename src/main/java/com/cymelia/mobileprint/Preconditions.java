package com.cymelia.mobileprint;

import android.text.TextUtils;

import java.util.Collection;

/**
 * Static argument checks. Each check that returns a value returns its argument unchanged, so it
 * can wrap an assignment.
 */
public abstract class Preconditions
{
    /**
     * Ensures the truth of an expression.
     *
     * @param expression
     *        a boolean expression
     * @param errorMessage
     *        the exception message to use if the check fails
     * @throws IllegalArgumentException if {@code expression} is false
     */
    public static void checkArgument(boolean expression, Object errorMessage)
    {
        if (!expression)
        {
            // String.valueOf turns a null message into "null" instead of failing while building
            // the exception.
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Ensures the truth of an expression.
     *
     * @param expression
     *        a boolean expression
     * @param errorMessageTemplate
     *        a template for the exception message should the check fail. The message is formed by
     *        replacing the placeholders in the format string (using {@link String#format}) with the
     *        corresponding error message arguments.
     * @param errorMessageArgs
     *        the arguments to be substituted into the message template
     * @throws IllegalArgumentException if {@code expression} is false
     */
    public static void checkArgumentFormat(boolean expression, String errorMessageTemplate, Object... errorMessageArgs)
    {
        if (!expression)
        {
            // The template is only formatted when the check fails, so a passing check costs no
            // formatting.
            throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
        }
    }

    /**
     * Ensures that the collection is not empty. The method will first check whether the collection is
     * null, then check whether it is empty.
     *
     * @param collection
     *        the reference to check
     * @param errorMessage
     *        the exception message to use if the check fails
     * @return the non-empty collection that was passed in
     * @throws NullPointerException if {@code collection} is null
     * @throws IllegalArgumentException if {@code collection} is empty
     */
    public static Collection checkNotEmptyCollection(Collection collection, Object errorMessage)
    {
        // The null check runs first so a null collection fails with the given message rather than
        // a bare exception from isEmpty.
        checkNotNull(collection, errorMessage);
        checkArgument(!collection.isEmpty(), errorMessage);
        return collection;
    }

    /**
     * Ensures that the string is not null or empty.
     * 
     * @param string
     *        the reference to check
     * @param errorMessage
     *        the exception message to use if the check fails
     * @return the non-empty string that was passed in
     * @throws NullPointerException if {@code string} is null
     * @throws IllegalArgumentException if {@code string} is empty
     */
    public static String checkNotEmptyString(String string, Object errorMessage)
    {
        checkNotNull(string, errorMessage);
        // Null was already rejected above, so only a zero-length string fails here;
        // whitespace-only strings pass.
        checkArgument(!TextUtils.isEmpty(string), errorMessage);
        return string;
    }

    /**
     * Returns the object, throwing a {@link NullPointerException} if it is null.
     */
    public static Object requireObject(Object object)
    {
        // getClass() is called only to throw NullPointerException on null; its result is ignored
        // and the exception has no message.
        object.getClass();
        return object;
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference
     *        an object reference
     * @param errorMessage
     *        the exception message to use if the check fails
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static Object checkNotNull(Object reference, Object errorMessage)
    {
        if (reference == null)
        {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    /**
     * Ensures that the string is not empty, if present.
     * 
     * @param string
     *        the reference to check, may be null
     * @param errorMessage
     *        the exception message to use if the check fails
     * @return the string that was passed in
     * @throws IllegalArgumentException if {@code string} is empty
     */
    public static String checkNotEmptyIfPresent(String string, Object errorMessage)
    {
        // Null is allowed and returned as is; only an empty string is rejected.
        if (string != null)
        {
            checkNotEmptyString(string, errorMessage);
        }
        return string;
    }
}
