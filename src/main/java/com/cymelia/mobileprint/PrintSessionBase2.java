/*
 * Empty abstract base with only a public no-argument constructor.
 */
package com.cymelia.mobileprint;

public abstract class PrintSessionBase2
{

	public PrintSessionBase2()
	{
	}
}
