package com.app.util;

import android.graphics.Color;

/**
 * The colour of the blue-light filter overlay, from three 0-100 settings: color (0 amber to 100
 * red, no blue either way), intensity (how strong the tint is) and dim (how much it darkens).
 */
public class ColorUtil
{
	// the strongest tint or dimming lets a fifth of the screen through
	private static final float C_ALPHA_MAX = 0.8f;

	private int mColor = 0;
	private int mIntensity = 0;
	private int mDim = 0;

	public ColorUtil(int color, int intensity, int dim)
	{
		mColor = color;
		mIntensity = intensity;
		mDim = dim;
	}

	/**
	 * One ARGB colour that looks like the tint laid over the screen and black laid over both.
	 */
	public int filter()
	{
		float fTint = mIntensity * C_ALPHA_MAX / 100f;
		float fDim = mDim * C_ALPHA_MAX / 100f;
		float fAlpha = 1 - (1 - fTint) * (1 - fDim);
		if (fAlpha <= 0)
		{
			return Color.TRANSPARENT;
		}

		// the tint's part of the mix; the rest is black
		float fShare = fTint * (1 - fDim) / fAlpha;
		int iGreen = 180 * (100 - mColor) / 100;
		return Color.argb(Math.round(fAlpha * 255), Math.round(255 * fShare), Math.round(iGreen * fShare), 0);
	}
}
