package com.dradedor.coloringfun.motion;

/**
 * One-dimensional motion with optional bounds; subclasses define how a step changes position and
 * velocity.
 */
public abstract class Motion {
	/** The current position. */
	protected float position;

	/** The current velocity in units per second. */
	protected float velocity;

	/** The upper bound, or Float.MAX_VALUE if unset. */
	protected float upperBound = Float.MAX_VALUE;

	/** The lower bound, or -Float.MAX_VALUE if unset. */
	protected float lowerBound = -Float.MAX_VALUE;

	/** The current time. */
	protected long time = 0;

	/** Returns the current position. */
	public float getPosition() {
		return position;
	}

	/** Sets the upper bound. */
	public void setUpperBound(float upperBound) {
		this.upperBound = upperBound;
	}

	/** Resets to the given position, velocity, and time. */
	public void reset(float position, float velocity, long time) {
		this.velocity = velocity;
		this.position = position;
		this.time = time;
	}

	/** Advance by the specified number of milliseconds. */
	protected abstract void step(int elapsedMs);

	/** Advances to the given time. */
	public void advance(long time) {
		// Each step is capped at 50 ms so a long gap between frames cannot make one step jump far.
		// With 120 ms elapsed, only 50 ms is simulated, yet time still moves to the new value.
		int elapsed = (int) (time - this.time);
		step(elapsed > 50 ? 50 : elapsed);
		this.time = time;
	}

	/** Returns true if the motion has settled. */
	public boolean isSettled(float velocityEpsilon, float positionEpsilon) {
		// Settled needs speed below velocityEpsilon and a position no more than positionEpsilon
		// past either bound.
		boolean isStationary = Math.abs(velocity) < velocityEpsilon;
		boolean inRange = position - positionEpsilon < upperBound
				&& position + positionEpsilon > lowerBound;
		return isStationary && inRange;
	}

	/** Computes the overshoot beyond the bounds. */
	protected float boundsOffset() {
		// Signed distance back into range: negative above upperBound, positive below lowerBound,
		// zero inside.
		float offset = 0;
		if (position > upperBound) {
			offset = upperBound - position;
		} else if (position < lowerBound) {
			offset = lowerBound - position;
		}
		return offset;
	}

	/** Sets the lower bound. */
	public void setLowerBound(float lowerBound) {
		this.lowerBound = lowerBound;
	}
}
