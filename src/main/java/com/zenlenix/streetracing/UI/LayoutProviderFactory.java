/*
 * Lazily creates one shared LayoutProvider on the first getInstance call and returns that same
 * object afterwards; ScreenDimensions is read only then, so it must be set beforehand.
 */
package com.zenlenix.streetracing.UI;

import com.zenlenix.streetracing.support.ScreenDimensions;

public class LayoutProviderFactory {

	public static LayoutProvider instance = null;
	
	public static LayoutProvider getInstance()
	{
		if(instance == null)
		{
			if(ScreenDimensions.width == 480 && ScreenDimensions.height == 320)
			{
				instance = new DefaultLayoutProvider();
			}
			else
			{
				instance = new DefaultLayoutProvider();
			}
		}
			
		return instance;
	}
}
