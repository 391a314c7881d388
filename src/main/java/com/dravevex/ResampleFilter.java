/*
 * Pairs each FreeImage filter constant with its integer code; codes 3 and 4 are left out.
 */
package com.dravevex;

/** FreeImage's rescaling filters (FREE_IMAGE_FILTER). */
public enum ResampleFilter
{
	BOX(0), BICUBIC(1), BILINEAR(2), LANCZOS3(5);

	public final int value;

	ResampleFilter(int value)
	{
		this.value = value;
	}
}
