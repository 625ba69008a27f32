/*
 * Holds one shared palette of eight fully opaque ARGB colour values.
 */
package com.velradex.satellitedirector;

public interface Colors {

	// Theme colour palette
	public final static int[] colors =
	{
		0xFFD55400,
		0xFF2B3E51,
		0xFF00BD9C,
		0xFF227FBB,
		0xFF7F8C8D,
		0xFFFFCC5C,
		0xFFD55400,
		0xFF1AAF5D
	};

}
