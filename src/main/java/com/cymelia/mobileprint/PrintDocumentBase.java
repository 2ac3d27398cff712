/*
 * Declares an abstract subtype of PrintDocument that adds no members.
 */
package com.cymelia.mobileprint;

@SuppressWarnings("unused")
public abstract class PrintDocumentBase extends PrintDocument
{

}
