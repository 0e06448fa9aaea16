/*
 * Drives a character sprite's animation with its own frame timer instead of the sprite's built-in
 * animation. The constructor picks one of four per-character frame tables by id. Each update adds
 * the elapsed milliseconds and advances one tile per 75 ms, then loops or moves to the next state
 * when a table runs out. Callers change mood through setState, but a running celebration ignores
 * them until it finishes and reverts to NORMAL.
 */
package com.leff.i180;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Character extends AnimatedSprite implements Constants {

	/**
	 * Maps each state to a list of tile indices in the character's texture; INIT is the only state
	 * without a table and gets null.
	 */
	private class Rex extends AnimData {
		@Override
		public int[] getFramesForState(AnimState state) {
			int[] frames;
			switch(state) {
			case NORMAL: frames = NORMAL_FRAMES; break;
			case CELEBRATE: frames = CELEBRATE_FRAMES; break;
			case WORRIED: frames = WORRIED_FRAMES; break;
			case DYING: frames = DEAD_FRAMES; break;
			case DEAD: frames = DEATH_LOOP_FRAMES; break;
			default: frames = null; break;
			}
			return frames;
		}

		private final int[] NORMAL_FRAMES = {0, 1, 2, 3, 4, 5, 6, 7};
		private final int[] CELEBRATE_FRAMES = {8, 9, 10, 11, 12, 11, 12, 11, 12, 11, 12, 11, 12, 11, 12, 13};
		private final int[] WORRIED_FRAMES = {14, 15, 16, 17};
		private final int[] DEAD_FRAMES = {18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 29};
		private final int[] DEATH_LOOP_FRAMES = {31, 32, 33, 32, 31, 32, 31, 32, 33, 32};
	}

	private class Ozzie extends AnimData {
		@Override
		public int[] getFramesForState(AnimState state) {
			int[] frames;
			switch(state) {
			case NORMAL: frames = NORMAL_FRAMES; break;
			case CELEBRATE: frames = CELEBRATE_FRAMES; break;
			case WORRIED: frames = WORRIED_FRAMES; break;
			case DYING: frames = DEAD_FRAMES; break;
			case DEAD: frames = DEATH_LOOP_FRAMES; break;
			default: frames = null; break;
			}
			return frames;
		}

		private final int[] NORMAL_FRAMES = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
		private final int[] CELEBRATE_FRAMES = {13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31};
		private final int[] WORRIED_FRAMES = {32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54};
		private final int[] DEAD_FRAMES = {55, 56, 57, 58, 59, 60, 60, 61, 61, 62, 62, 63, 63, 64};
		/**
		 * This table has a single tile, so once DEAD is reached the update loop stops stepping and
		 * the sprite rests on tile 64.
		 */
		private final int[] DEATH_LOOP_FRAMES = {64};
	}

	private class Kane extends AnimData {
		@Override
		public int[] getFramesForState(AnimState state) {
			int[] frames;
			switch(state) {
			case NORMAL: frames = NORMAL_FRAMES; break;
			case CELEBRATE: frames = CELEBRATE_FRAMES; break;
			case WORRIED: frames = WORRIED_FRAMES; break;
			case DYING: frames = DEAD_FRAMES; break;
			case DEAD: frames = DEATH_LOOP_FRAMES; break;
			default: frames = null; break;
			}
			return frames;
		}

		/**
		 * A repeated index holds that tile for two ticks (150 ms), which lets a fixed tick rate
		 * show slower poses.
		 */
		private final int[] NORMAL_FRAMES = {0, 0, 1, 1, 2, 0, 3, 3, 2, 2, 1, 4, 5, 5, 6, 6, 7, 7, 8, 6, 9, 9, 8, 8, 7, 5, 5, 4};
		private final int[] CELEBRATE_FRAMES = {10, 11, 12, 13, 14, 14, 15, 15, 16, 16};
		private final int[] WORRIED_FRAMES = {17, 17, 18, 18, 19, 20, 21, 21, 20, 22, 23, 24, 25, 24, 26, 20, 21, 21, 20, 22, 17, 17, 18, 18, 27, 27, 28, 29, 30, 31, 32, 33, 28, 29, 29, 28, 27, 27, 28, 28};
		private final int[] DEAD_FRAMES = {34, 35, 34, 35, 34, 35, 36, 37, 37, 36, 36, 37, 38, 39, 40, 41, 41, 42, 42, 43, 44, 45, 45, 46, 46, 47, 47, 48, 48, 49, 49, 50};
		private final int[] DEATH_LOOP_FRAMES = {51, 51, 52, 52};
	}

	private class Star extends AnimData {
		@Override
		public int[] getFramesForState(AnimState state) {
			int[] frames;
			switch(state) {
			case NORMAL: frames = NORMAL_FRAMES; break;
			case CELEBRATE: frames = CELEBRATE_FRAMES; break;
			case WORRIED: frames = WORRIED_FRAMES; break;
			case DYING: frames = DEAD_FRAMES; break;
			case DEAD: frames = DEATH_LOOP_FRAMES; break;
			default: frames = null; break;
			}
			return frames;
		}

		private final int[] NORMAL_FRAMES = {0, 0, 0, 0, 0, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 1, 1};
		private final int[] CELEBRATE_FRAMES = {3, 3, 3, 4, 4, 5, 5, 5, 6, 6, 7, 7, 8, 8, 8};
		private final int[] WORRIED_FRAMES = {9, 9, 9, 9, 9, 10, 10, 11, 11, 11, 11, 11, 10, 10};
		private final int[] DEAD_FRAMES = {12, 12, 13, 13, 14, 14, 15, 15, 15, 15, 15, 15, 16, 16, 17, 17, 18, 18, 18, 18, 18, 18, 19, 19, 20, 20};
		private final int[] DEATH_LOOP_FRAMES = {21, 21, 22, 22};
	}

	/**
	 * Common base so the update loop can ask any character for a state's tile sequence without
	 * knowing which character it is.
	 */
	private abstract class AnimData {
		public abstract int[] getFramesForState(AnimState state);
	}

	public enum AnimState {INIT, NORMAL, CELEBRATE, WORRIED, DYING, DEAD};

	/**
	 * Milliseconds per animation frame, not frames per second.
	 */
	private static final int FRAME_RATE = 75;

	/**
	 * mFrameProgress carries leftover milliseconds between updates, so several short updates still
	 * add up to whole ticks.
	 */
	private int mCurrentFrame = 0, mFrameProgress = 0;
	private int[] mCurrentFrameSet;
	private AnimData mAnimData;
	private AnimState mState;

	/**
	 * Ids other than STAR, REX and OZZIE fall through to Kane. State starts at INIT so that the
	 * NORMAL request below differs from it and is applied.
	 */
	public Character(int charID, float x, float y, TiledTextureRegion player) {
		super(x, y, player);
		switch (charID) {
		case STAR: mAnimData = new Star(); break;
		case REX: mAnimData = new Rex(); break;
		case OZZIE: mAnimData = new Ozzie(); break;
		case KANE:
		default: mAnimData = new Kane(); break;
		}
		mState = AnimState.INIT;
		setState(AnimState.NORMAL);
	}

	/**
	 * Switches only to a different state and, unless forced, never out of CELEBRATE, so a
	 * celebration always plays to its end. The new table restarts at its first frame, while
	 * leftover progress is kept.
	 */
	private void setState(AnimState state, boolean force) {
		if(state != mState && (force || mState != AnimState.CELEBRATE)) {
			mState = state;
			mCurrentFrameSet = mAnimData.getFramesForState(mState);
			mCurrentFrame = 0;
		}
	}

	@Override
	protected void onManagedUpdate(float secondsElapsed) {
		super.onManagedUpdate(secondsElapsed);
		mFrameProgress += (int)(secondsElapsed*1000);
		// Tables shorter than two tiles are never stepped, so a single-tile table keeps showing
		// its tile.
		if(mFrameProgress >= FRAME_RATE && mCurrentFrameSet.length >= 2) {
			// Example: 200 ms accumulated gives 200/75 = 2 frames to advance and leaves 50 ms for
			// the next update, so a slow update skips tiles rather than slowing the animation.
			int frameAdvanceCount = mFrameProgress/FRAME_RATE;
			mFrameProgress %= FRAME_RATE;
			mCurrentFrame += frameAdvanceCount;
			// Past the end, looping states wrap around. CELEBRATE must be forced back to NORMAL
			// because the guard in setState would otherwise block leaving it, and DYING moves on
			// to the DEAD loop. Both transitions reset the frame to 0, which keeps the lookup
			// below in range.
			if(mCurrentFrame >= mCurrentFrameSet.length) {
				switch(mState) {
				case NORMAL:
				case WORRIED:
				case DEAD:
					mCurrentFrame %= mCurrentFrameSet.length; break;
				case CELEBRATE: setState(AnimState.NORMAL, true); break;
				case DYING: setState(AnimState.DEAD); break;
				case INIT:
				default: break;
				}
			}
			setCurrentTileIndex(mCurrentFrameSet[mCurrentFrame]);
		}
	}

	/**
	 * Respects the celebration lock: a request made during CELEBRATE is dropped, not queued.
	 */
	public void setState(AnimState state) {
		setState(state, false);
	}
}
