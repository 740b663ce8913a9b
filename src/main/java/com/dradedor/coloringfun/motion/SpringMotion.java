package com.dradedor.coloringfun.motion;

public class SpringMotion extends Motion {
	/** The spring constant, proportional to displacement. */
	private float stiffness;

	/** The damping factor, proportional to velocity. */
	private float damping;

	/** The drag factor, proportional to velocity. */
	private float drag;

	/** Computes the current acceleration. */
	private float computeAcceleration() {
		float offset = boundsOffset();
		// Outside the bounds a damped spring pulls toward the nearest bound; inside, only drag
		// slows the motion.
		return offset != 0 ? stiffness * offset - damping * velocity : -drag
				* velocity;
	}

	/** Advance the given number of milliseconds. */
	protected void step(int elapsedMs) {
		// Constant-acceleration update over the step in seconds, e.g. 20 ms is 0.02 s.
		float time = elapsedMs / 1000F;
		float accel = computeAcceleration();
		float posDelta = velocity * time + 0.5F * accel * time * time;
		position += posDelta;
		velocity += accel * time;
	}

	/** Sets the spring constant for the bounding force. */
	public void setSpring(float spring_stiffness, float damping_ratio) {
		this.stiffness = spring_stiffness;
		// Damping is 2 times ratio times the square root of stiffness, so ratio 1 is critical
		// damping; stiffness 50 gives about 14.1.
		this.damping = 2 * damping_ratio * (float) Math.sqrt(spring_stiffness);
	}

	public void setDrag(float drag_factor) {
		drag = drag_factor;
	}
}
