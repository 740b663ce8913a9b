/*
 * Runs one AdManager through a fixed sequence with a threshold of 3, reading its private counter
 * and interstitial by reflection. Order matters: counts made before loadBanner request nothing,
 * loadBanner requests the interstitial, and only after that can reaching the threshold show one.
 */
package com.dradedor.coloringfun.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AdManager's counting, and its show and load branches. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

	@Test
	public void countsToTheThresholdThenShowsOrLoads() throws Exception {
		// Clears the static instance so getInstance builds a fresh manager, with counter 0,
		// whatever earlier tests left behind.
		Field instance = AdManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Context context = RuntimeEnvironment.getApplication();
		AdManager ads = AdManager.getInstance(context);
		ads.setThreshold(3);
		InterstitialAd interstitial = (InterstitialAd) field(ads, "interstitial");

		for (int i = 0; i < 4; i++) {
			ads.countAndShow(); // no request before the banner: nothing loads
		}
		assertFalse(interstitial.isLoaded());
		// Four calls leave 3, not 4: the counter stops at the threshold.
		assertEquals(3, field(ads, "counter"));

		ads.loadBanner(new AdView(context, null));
		assertTrue(interstitial.isLoaded());
		ads.countAndShow(); // shown, reloaded, counted from 0 again
		assertEquals(0, field(ads, "counter"));
		assertTrue(interstitial.isLoaded());

		ads.showInterstitial();
		assertFalse(interstitial.isLoaded());
		for (int i = 0; i < 4; i++) {
			ads.countAndShow(); // the fourth finds none loaded and asks for one
		}
		assertTrue(interstitial.isLoaded());
		assertEquals(3, field(ads, "counter"));
	}

	/**
	 * Returns the raw field value; an int counter comes back as an Integer, which
	 * assertEquals(Object, Object) matches against the boxed literal.
	 */
	private static Object field(AdManager ads, String name) throws Exception {
		Field field = AdManager.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(ads);
	}
}
