package org.anddev.andengine.entity.modifier;

import java.util.Arrays;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * Stand-in for AndEngine's (GLES1) PathModifier, written from this project's callers only: moves
 * the entity along the waypoints of a Path, giving each segment a share of the duration in
 * proportion to its length (equal shares when all lengths are 0) and easing within each segment;
 * an IPathModifierListener is told when the path and each segment start and finish. Leaves out
 * the constructors the project does not use and the real Path's length helpers.
 */
public class PathModifier extends BaseEntityModifier {

	private final Path mPath;
	private final IPathModifierListener mPathModifierListener;
	/** The time at which each segment (from waypoint i to i + 1) ends. */
	private final float[] mSegmentEnds;
	private int mCurrentSegment;

	public PathModifier(final float pDuration, final Path pPath) {
		this(pDuration, pPath, null, null, null);
	}

	public PathModifier(final float pDuration, final Path pPath, final IEaseFunction pEaseFunction) {
		this(pDuration, pPath, null, null, pEaseFunction);
	}

	public PathModifier(final float pDuration, final Path pPath, final IEntityModifierListener pListener, final IPathModifierListener pPathModifierListener) {
		this(pDuration, pPath, pListener, pPathModifierListener, null);
	}

	private PathModifier(final float pDuration, final Path pPath, final IEntityModifierListener pListener, final IPathModifierListener pPathModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pListener, pEaseFunction);
		this.mPath = pPath;
		this.mPathModifierListener = pPathModifierListener;
		final int segmentCount = Math.max(0, pPath.mSize - 1);
		final float[] lengths = new float[segmentCount];
		float totalLength = 0;
		for(int i = 0; i < segmentCount; i++) {
			lengths[i] = (float) Math.hypot(pPath.mXs[i + 1] - pPath.mXs[i], pPath.mYs[i + 1] - pPath.mYs[i]);
			totalLength += lengths[i];
		}
		this.mSegmentEnds = new float[segmentCount];
		float end = 0;
		for(int i = 0; i < segmentCount; i++) {
			end += pDuration * (totalLength > 0 ? lengths[i] / totalLength : 1f / segmentCount);
			this.mSegmentEnds[i] = end;
		}
		if(segmentCount > 0) {
			this.mSegmentEnds[segmentCount - 1] = pDuration;
		}
	}

	@Override
	protected void onStarted(final IEntity pItem) {
		if(this.mPathModifierListener != null) {
			this.mPathModifierListener.onPathStarted(this, pItem);
			if(this.mSegmentEnds.length > 0) {
				this.mPathModifierListener.onPathWaypointStarted(this, pItem, 0);
			}
		}
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pSecondsElapsed) {
		final int last = this.mSegmentEnds.length - 1;
		while(this.mCurrentSegment <= last) {
			final int segment = this.mCurrentSegment;
			final float start = segment == 0 ? 0 : this.mSegmentEnds[segment - 1];
			final float end = this.mSegmentEnds[segment];
			if(pSecondsElapsed < end && pSecondsElapsed < this.mDuration) {
				final float percentage = this.getPercentage(pSecondsElapsed - start, end - start);
				pItem.setPosition(interpolate(this.mPath.mXs[segment], this.mPath.mXs[segment + 1], percentage), interpolate(this.mPath.mYs[segment], this.mPath.mYs[segment + 1], percentage));
				return;
			}
			this.mCurrentSegment++;
			if(segment == last) {
				pItem.setPosition(this.mPath.mXs[segment + 1], this.mPath.mYs[segment + 1]);
			}
			if(this.mPathModifierListener != null) {
				this.mPathModifierListener.onPathWaypointFinished(this, pItem, segment);
				if(segment == last) {
					this.mPathModifierListener.onPathFinished(this, pItem);
				} else {
					this.mPathModifierListener.onPathWaypointStarted(this, pItem, segment + 1);
				}
			}
		}
	}

	@Override
	public void reset() {
		super.reset();
		this.mCurrentSegment = 0;
	}

	public static class Path {

		private float[] mXs;
		private float[] mYs;
		private int mSize;

		public Path(final int pCapacity) {
			this.mXs = new float[Math.max(1, pCapacity)];
			this.mYs = new float[this.mXs.length];
		}

		/** Adds a waypoint. @return this path, for chaining. */
		public Path to(final float pX, final float pY) {
			if(this.mSize == this.mXs.length) {
				this.mXs = Arrays.copyOf(this.mXs, this.mSize * 2);
				this.mYs = Arrays.copyOf(this.mYs, this.mSize * 2);
			}
			this.mXs[this.mSize] = pX;
			this.mYs[this.mSize] = pY;
			this.mSize++;
			return this;
		}
	}

	public interface IPathModifierListener {
		void onPathStarted(PathModifier pPathModifier, IEntity pEntity);

		void onPathWaypointStarted(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex);

		void onPathWaypointFinished(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex);

		void onPathFinished(PathModifier pPathModifier, IEntity pEntity);
	}
}
