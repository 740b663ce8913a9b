/*
 * Listens to the gallery's slide-in animation from showSubmenuItem. When it ends, the category
 * list and main image are hidden so only the gallery shows; start and repeat need no action.
 */
package com.dradedor.coloringfun;

import android.view.View;
import android.view.animation.Animation;

class SubmenuHideListener implements Animation.AnimationListener {
	final ColoringActivity activity;
	
	SubmenuHideListener(ColoringActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.submenuLayout.setVisibility(View.GONE);
		activity.mainImage.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}

}
