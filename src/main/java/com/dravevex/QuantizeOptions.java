package com.dravevex;

/** FreeImage's colour quantization algorithms (FREE_IMAGE_QUANTIZE). */
public enum QuantizeOptions
{
	NN(1);

	public final int value;

	QuantizeOptions(int value)
	{
		this.value = value;
	}
}
