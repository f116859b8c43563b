/*
 * Builds fade animations: one AlphaAnimation with the given duration, wrapped in an AnimationSet
 * whose children keep their own interpolators.
 */
package com.garratix.sdk.api;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

/**
 * Animation工厂类. 
 * 
 *
 */
class AnimUtils {
	private AnimUtils(){}
	
	public static AnimationSet newAlphaAnimation(float fromAlpha, float toAlpha, int duration) {
		AnimationSet as = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation( fromAlpha, toAlpha);
		as.addAnimation(alphaAnimation);
		alphaAnimation.setDuration(duration);
		return as;
	}
	
}
