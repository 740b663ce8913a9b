/*
 * Exercises ZoomController's zoom limits and pan resistance on a unit-square picture. It also
 * tests SpringMotion's settling and its per-step time cap, checking exact positions after each
 * call.
 */
package com.dradedor.coloringfun.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradedor.coloringfun.motion.SpringMotion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that zoom and pan rest on: zoom limits, pan bounds, springs and the step cap. */
@RunWith(RobolectricTestRunner.class)
public class ZoomRulesTest {

	@Test
	public void zoomStaysWithinOneToTwentyAndPanResistsPastItsBounds() {
		ZoomController controller = new ZoomController();
		ScaleState scale = new ScaleState();
		scale.updateScale(1, 1, 1, 1); // a square picture in a square view
		controller.setScale(scale);
		ZoomState zoom = controller.getZoom();
		zoom.setZoom(1);
		zoom.setX(0.5f);
		// zoomAt multiplies the zoom: 1 × 100 clamps to 20, then 20 × 0.001 = 0.02 clamps to 1.
		controller.zoomAt(100, 0.5f, 0.5f);
		assertEquals(20f, zoom.getZoom(), 0f);
		controller.zoomAt(0.001f, 0.5f, 0.5f);
		assertEquals(1f, zoom.getZoom(), 0f);

		controller.zoomAt(2, 0.5f, 0.5f); // bounds 0.25 to 0.75
		// The expected values fit deltas halved at zoom 2. A pan of 0.5 moves 0.25, reaching the
		// bound 0.75. A pan of 0.2 moves 0.1, but only 0.04 when already past the bound. A pan of
		// -0.2 moves back 0.1, to 0.79.
		controller.pan(0.5f, 0);
		assertEquals(0.75f, zoom.getX(), 1e-6f);
		controller.pan(0.2f, 0); // from the bound itself: full
		assertEquals(0.85f, zoom.getX(), 1e-6f);
		controller.pan(0.2f, 0); // further out: 40%
		assertEquals(0.89f, zoom.getX(), 1e-6f);
		controller.pan(-0.2f, 0); // back in: full
		assertEquals(0.79f, zoom.getX(), 1e-6f);
	}

	@Test
	public void springSettlesBackInsideItsBounds() {
		SpringMotion spring = new SpringMotion();
		spring.setDrag(2F);
		spring.setSpring(50F, 1F);
		spring.reset(0.25f, 3f, 0);
		spring.setLowerBound(0f);
		spring.setUpperBound(0.5f);
		assertFalse(spring.isSettled(0.004F, 0.01F));
		// Steps of 20 ms stay under the 50 ms cap, so the full five seconds are simulated.
		for (long t = 20; t < 5000; t += 20) {
			spring.advance(t);
		}
		assertTrue(spring.isSettled(0.004F, 0.01F));
		assertTrue(spring.getPosition() < 0.51f && spring.getPosition() > 0.45f);
	}

	@Test
	public void aStepSimulatesAtMostFiftyMilliseconds() {
		SpringMotion motion = new SpringMotion(); // no drag and no spring: constant speed inside
		motion.reset(0, 1, 0);
		// reset takes a position, a speed per second and a start time. The 120 ms step is capped
		// to 50 ms, giving 0.05; the next 20 ms, up to 140, adds 0.02.
		motion.advance(120);
		assertEquals(0.05f, motion.getPosition(), 1e-6f);
		motion.advance(140);
		assertEquals(0.07f, motion.getPosition(), 1e-6f);
	}
}
