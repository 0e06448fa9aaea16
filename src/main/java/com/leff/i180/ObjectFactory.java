package com.leff.i180;

import android.content.Context;
import android.opengl.GLES10;
import android.util.Log;

import java.util.Random;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * The app uses a LOT of coins, so by recycling coins it will ideally need to allocate new coins almost never,
 * even if the coin drops don't stop until the end of the level. This class also handles star textures and
 * sprite generation.
 * 
 * This class contains most of the hard coded stuffs, but it's safely contained in here...
 */
public class ObjectFactory implements Constants {

	/**
	 * COMBO_MASKS, COMBO_VALUES, TEXTURE_PATHS, the queues and the texture regions are parallel by
	 * index. Each mask must equal valueToMask of the two values in that row.
	 */
	private static final int [] COMBO_MASKS =
		{BLUE_MASK | RED_MASK	// BLUE - RED
		,BLUE_MASK | GREEN_MASK	// BLUE - GREEN
		,BLUE_MASK | YELLOW_MASK	// BLUE - YELLOW
		,BLUE_MASK | PINK_MASK	// BLUE - PINK
		,RED_MASK | GREEN_MASK	// RED - GREEN
		,RED_MASK | YELLOW_MASK	// RED - YELLOW
		,RED_MASK | PINK_MASK	// RED - PINK
		,GREEN_MASK | YELLOW_MASK	// GREEN - YELLOW
		,GREEN_MASK | PINK_MASK	// GREEN - PINK
		,YELLOW_MASK | PINK_MASK};	// YELLOW - PINK
	
	private static final int [][] COMBO_VALUES =
		{{BLUE, RED}		// blue - red
		,{BLUE, GREEN}		// blue - green
		,{BLUE, YELLOW}		// blue - yellow
		,{BLUE, PINK}		// blue - pink
		,{RED, GREEN}		// red - green
		,{RED, YELLOW}		// red - yellow
		,{RED, PINK}		// red - pink
		,{GREEN, YELLOW}		// green - yellow
		,{GREEN, PINK}		// green - pink
		,{YELLOW, PINK}};	// yellow - pink
	
	private static final String [] TEXTURE_PATHS =
		{"coinsheet_BR.png" // blue - red
		,"coinsheet_BG.png" // blue - green
		,"coinsheet_BY.png" // blue - yellow
		,"coinsheet_BP.png" // blue - pink
		,"coinsheet_RG.png" // red - green
		,"coinsheet_RY.png" // red - yellow
		,"coinsheet_RP.png" // red - pink
		,"coinsheet_GY.png" // green - yellow
		,"coinsheet_GP.png" // green - pink
		,"coinsheet_YP.png" // yellow - pink
		};
	
	// Each queue contains objects of a different combination (there are 5 choose 2 = 10 possibilities)
	private static CoinQueue [] mCoinQueues;
	
	// Texture regions to be textured onto the coins (vertex buffers are loaded when coins are requested)
	private static TiledTextureRegion [] mCoinTextureRegions;

	// Star queue contains all the stars we need to display particles
	private static StarQueue mStarQueue;
	private static TextureRegion mStarTextureRegion;
	
	// To increase variety we use the same texture region base color, and vary with a random
	// float with this maximum variance...
	private static final float STAR_BASE_COLOR = 0.95f;
	/**
	 * Each star channel lands roughly between 0.9 and 1.0.
	 */
	private static final float STAR_BASE_VAR = 0.050000012f;
	
	public static Random sRandom;
	
	private static int mCreations;
	private static int mRecycles;
	private static int [] mCoinCounts = new int[NUM_COIN_COMBINATIONS];
	
	private ObjectFactory() {
		
	}
	
	public static String depthToString(int depth) {
		return depthToString(depth, false);
	}

	public static String depthToString(int depth, boolean includeUnit) {
		// Depth is in thousandths of a metre, so 2500 gives "2.5m".
		float d = depth / 1000.0f;
		
		return includeUnit
				? d + "m_"
				: d + "m";
	}

	/**
	 * Recursively detaches the children of every entity below the given root,
	 * then the root's own children.
	 * 
	 * @param root
	 * 			The element that is the root of the tree.
	 */
	public static void detachEntityTree(IEntity root) {
		// Each child is emptied before the root detaches it, so the whole tree comes apart
		// bottom-up.
		int n = root.getChildCount();
		for (int i = 0; i < n; ++i) {
			detachEntityTree(root.getChild(i));
		}
		root.detachChildren();
	}

	public static void dumpCoinStats() {
		for (int i = 0; i < mCoinCounts.length; ++i) {
			Log.v(TAG, "C[" + i + "]: " + mCoinCounts[i]);
		}
	}

	private static void fill() {
		for (int i = 0; i < COMBO_MASKS.length; ++i) {
			
			// Create 1 queue for each texture region
			mCoinQueues[i] = new CoinQueue();
			
			// Fill that queue
			for (int j = 0; j < mCoinQueues[i].getCapacity(); ++j) {
				// Prefilled coins start on a random side. getCoin flips them to the requested face
				// later.
				Coin c = new Coin(
					COMBO_VALUES[i][0],
					COMBO_VALUES[i][1],
					mCoinTextureRegions[i].clone(),
					sRandom.nextBoolean() // Should we start flipped or not
					);
				
				// All coins are the same size, so might as well just hard code it
				c.setSize(COIN_WIDTH, COIN_HEIGHT);
				// Half of 108x116, so scaling happens around the coin's middle.
				c.setScaleCenter(54.0f, 58.0f);
				mCoinQueues[i].add(c);
			}
		}
		
		// Fill the star queue also...
		mStarQueue = new StarQueue();
		for (int i = 0; i < mStarQueue.getCapacity(); ++i) {
			Sprite star = new Sprite(0,0,mStarTextureRegion.clone());

			star.setSize(64.0f, 64.0f);
			star.setScaleCenter(32.0f, 32.0f);
			// The source colour is not multiplied by alpha, so the star texture is expected to
			// carry premultiplied alpha.
			star.setBlendFunction(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);
			mStarQueue.add(star);
		}
	}
	
	/**
	 * This method will return a coin of the requested values, manipulating the front
	 * and back in such a way that value1 is the displayed value of the coin, not
	 * necessarily front and back.  
	 *
	 * @param value1
	 * 		The requested "up value"
	 * 
	 * @param value2
	 * 		The requested "not up value"
	 * 
	 * @return the coin object, or null if the pair is not a known combination.
	 */
	public static Coin getCoin(int value1, int value2) {
		// OR makes the order of the two values irrelevant. Equal values give a single bit and
		// unknown values give 0, so neither matches a mask and null is returned.
		int mask = valueToMask(value1) | valueToMask(value2);
		
		Coin result = null;
		
		// Iterate over all the combination masks and finally assign based on this
		for (int index = 0; index < COMBO_MASKS.length; ++index) {
			if (mask == COMBO_MASKS[index]) {
				
				// get the i'th queue
				result = mCoinQueues[index].get();
				
				if (result == null) {
					// If queue is empty, create a new coin
					result = new Coin(
							value1,
							value2,
							mCoinTextureRegions[index].clone(),
							value1 > value2
							);
							
						result.setSize(COIN_WIDTH, COIN_HEIGHT);
						result.setScaleCenter(54.0f, 58.0f);
						++mCreations;
					
				} else {
					// Otherwise reset the coin
					++mRecycles;
					result.reset();
				}
				
				// Whatever side a pooled or new coin starts on, this leaves value1 as the
				// displayed value.
				if (result.getValue() != value1) {
					result.flip(true);
				}
				
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Uniform in [base-max, base+max). For example, 0.75 +/- 0.25 gives a scale from 0.5 to 1.0.
	 */
	private static float getFloatWithVariance(float base, float max) {
		return base + (2 * max * sRandom.nextFloat() - max);
	}
	
	/**
	 * @return a shiny new coin with a random combination of values.
	 */
	public static Coin getRandomCoin() {
		return getRandomCoin(0);
	}
	
	/**
	 * @param exclude
	 * 			mask of values; combinations containing any of them are not picked
	 * @return a coin with a random combination of values.
	 */
	public static Coin getRandomCoin(int exclude) {
		Coin result = null;
		
		int combo;
		do {
			// Pick a random set of values
			combo = sRandom.nextInt(COMBO_VALUES.length);
		} while ((COMBO_MASKS[combo] & exclude) > 0);
		
		int val1 = COMBO_VALUES[combo][0];
		int val2 = COMBO_VALUES[combo][1];
		
		result = mCoinQueues[combo].get();
		
		// Only getRandomCoin updates these per-combination counts.
		++mCoinCounts[combo];
		
		if (result == null) {
			// If queue is empty, create a new coin
			result = new Coin(
				val1,
				val2,
				mCoinTextureRegions[combo].clone(),
				sRandom.nextBoolean() // Should we start flipped or not
			);
				
			result.setSize(COIN_WIDTH, COIN_HEIGHT);
			result.setScaleCenter(54.0f, 58.0f);
			++mCreations;
		} else {
			++mRecycles;
			result.reset();
		}
		
		return result;
	}
	
	/**
	 * Should get a number close to 1.0 here unless something is going terribly wrong...
	 * 
	 * @return the fraction of requested objects that were recycled
	 */
	public static float getRecycleRate() {
		Log.v(TAG, "C: " + mCreations + ", R: " + mRecycles);
		// Star requests count too. Before any request this is 0/0, which is NaN.
		return mRecycles / (float)(mCreations + mRecycles);
	}
	
	public static Sprite getScaledStar() {
		if (mStarQueue == null) {
			mStarQueue = new StarQueue();
		}
		
		Sprite star = mStarQueue.get();
		
		if (star == null) {
			// If queue is empty, create a new star
			star = new Sprite(0,0,mStarTextureRegion.clone());
			star.setSize(64.0f, 64.0f);
			star.setScaleCenter(32.0f, 32.0f);
			star.setBlendFunction(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);
			++mCreations;
		} else {
			++mRecycles;
		}
		
		float scale = getFloatWithVariance(0.75f, 0.25f);
		
		float r = getFloatWithVariance(STAR_BASE_COLOR,STAR_BASE_VAR);
		float g = getFloatWithVariance(STAR_BASE_COLOR,STAR_BASE_VAR);
		float b = getFloatWithVariance(STAR_BASE_COLOR,STAR_BASE_VAR);
		
		star.setScale(scale);
		star.setColor(r,g,b);
		
		return star;
	}
	
	public static void loadFactory(
		BitmapTextureAtlas atlas1,
		BitmapTextureAtlas atlas2,
		BitmapTextureAtlas atlas3,		
		Context context) {
		
		mCoinQueues = new CoinQueue[COMBO_MASKS.length];
		mCoinTextureRegions = new TiledTextureRegion[mCoinQueues.length];
		
		// Coin vertical stride in the texture atlas
		int coinStride = 232;
		
		// The x coordinate we need to grab in order to get the orig star
		int starX = 864;
		
		// Non-HD assets are half size, so the stride becomes 116 and the star x becomes 432.
		if (!EngineActivity.HD) {
			starX /= 2;
			coinStride /= 2;
		}
		
		for (int i = 0; i < TEXTURE_PATHS.length; ++i) {
			// Indices 0-3 go to atlas1, 4-7 to atlas2 and 8-9 to atlas3. For example, i=5 sits in
			// atlas2 at y=232 in HD.
			BitmapTextureAtlas atlas = i < 4 ? atlas1 : i < 8 ? atlas2 : atlas3;
			
			mCoinTextureRegions[i] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
					atlas,
					context,
					TEXTURE_PATHS[i],
					0,
					(i % 4) * coinStride, // y-coord offset
					8,
					2
			);
		}
	
		// The star shares atlas3 with the last two coin sheets, at x=1+starX.
		mStarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				atlas3,
				context,
				"stars.png",
				1 + starX,
				0
				);
		
		// Seed the random generator and fill the queues
		sRandom = new Random(System.currentTimeMillis());
		
		// The counters are reset before fill(), so the prefilled objects count as neither
		// creations nor recycles.
		mCreations = 0;
		mRecycles = 0;
		fill();
	}
	
	/**
	 * A lot of fancy jazz to convert the given number of milliseconds
	 * into a duration in hours + minutes
	 * 
	 * @param ms
	 * 		The number of milliseconds
	 * 
	 * @return
	 * 		A duration
	 */
	public static String msToHoursMinutes(int ms) {
		// 5400000 ms gives "1h 30m". Minutes wrap at each hour.
		int h = ms / ONE_HOUR; // hours
		int m = (ms % ONE_HOUR) / ONE_MINUTE; // minutes
		
		return h + "h " + m + "m";
	}

	/**
	 * A lot of fancy jazz to convert the given number of milliseconds
	 * into a duration in minutes + seconds
	 * 
	 * @param ms
	 * 		The number of milliseconds
	 * 
	 * @return
	 * 		A duration
	 */
	public static String msToMinutesSeconds(int ms) {
		int m = ms / ONE_MINUTE; // minutes
		int s = (ms % ONE_MINUTE) / (1000); // seconds
		
		return m + "m " + s + "s";
	}

	/**
	 * A lot of fancy jazz to convert the given number of milliseconds
	 * into a timer string suitable for displaying to screen. Looks like
	 * mm'ss''mmm
	 * 
	 * @param ms
	 * 		The number of milliseconds
	 * 
	 * @return
	 * 		The corresponding timer text
	 */
	public static String msToTimerString(int ms) {
		StringBuilder sb = new StringBuilder();
		
		int m = ms / ONE_MINUTE; // minutes
		int s = (ms % ONE_MINUTE) / (1000); // seconds
		// 83456 ms gives "1'23''456", and 61005 gives "1'01''005".
		int millis = ms % 1000;
		
		sb.append(m).append("'");
		
		if (s < 10) {
			sb.append("0");
		}
		
		sb.append(s).append("''");
		
		if (millis < 100) {
			sb.append("0");
			if (millis < 10) {
				sb.append("0");
			}
		}
		
		sb.append(millis);
		
		return sb.toString();
	}

	public static void recycleCoin(Coin c) {
		int mask = valueToMask(c.getValue()) | valueToMask(c.getAlternateValue());
		
		// Iterate over all the combination masks
		for (int index = 0; index < COMBO_MASKS.length; ++index) {
			
			// A coin whose mask matches no combination is never stored.
			if (COMBO_MASKS[index] != mask) {
				continue;
			}
			
			// The queue is created lazily, so recycling still works before fill() has built it.
			if (mCoinQueues[index] == null) {
				mCoinQueues[index] = new CoinQueue();
			}
			mCoinQueues[index].add(c);
			
			break;
		}
	}
	
	public static void recycleStar(Sprite star) {
		if (mStarQueue == null) {
			mStarQueue = new StarQueue();
		}
		mStarQueue.add(star);
	}
	
	public static void unloadVertexBuffers() {
		
		// Unload every coin queue, then the star queue
		for (int i = 0; i < mCoinQueues.length; ++i) {
			mCoinQueues[i].unloadAll();
		}
		
		mStarQueue.unloadAll();
	}
	
	/**
	 * All combos are pairs, so we could use a totally unique
	 * mask value for each value (0-4)
	 */
	private static int valueToMask(int value) {
		
		// One bit per value 0-4, so any pair ORs to a distinct mask. Other values log and
		// contribute 0.
		int result = 0;
		
		switch (value) {
		case BLUE:
			result = BLUE_MASK;
			break;
		case RED:
			result = RED_MASK;
			break;
		case GREEN:
			result = GREEN_MASK;
			break;
		case YELLOW:
			result = YELLOW_MASK;
			break;
		case PINK:
			result = PINK_MASK;
			break;
		default:
			Log.v(TAG,"ERROR converting value to mask: value = " + value);
		}
		
		return result;
	}
	
	/**
	 * This works as a stack: get returns the most recently added coin. It returns null when empty.
	 */
	private static class CoinQueue {
		
		private static final int DEFAULT_SIZE = 32;
		
		private int mNumElements;
		private Coin [] mQueue;
		
		public CoinQueue() {
			mNumElements = 0;
			mQueue = new Coin [DEFAULT_SIZE];
		}
		
		public void add(Coin coin) {
			
			// Beyond 32 the coin is logged and dropped, not stored.
			if (mNumElements >= DEFAULT_SIZE) {
				Log.d(TAG,"Coin queue full! You've messed up your coin factory!");
				return;
			}
			
			mQueue[mNumElements] = coin;
						
			++mNumElements;
		}
		
		public Coin get() {
			Coin result = null; 
			if (mNumElements > 0) {
				--mNumElements;
				result = mQueue[mNumElements];
			}
			
			return result;
		}
		
		public int getCapacity() {
			return DEFAULT_SIZE;
		}
		
		public void unloadAll() {
			for (int i = 0; i < DEFAULT_SIZE; ++i) {
				BufferObjectManager.getActiveInstance().unloadBufferObject(mQueue[i].getVertexBuffer());
				mQueue[i] = null;
			}
		}
	}
	
	private static class StarQueue {
		
		private static final int DEFAULT_SIZE = 64;
		
		private int mNumElements;
		private Sprite [] mQueue;
		
		public StarQueue() {
			mNumElements = 0;
			mQueue = new Sprite [DEFAULT_SIZE];
		}
		
		/**
		 * Past 64 stars, extra ones are silently dropped.
		 */
		public void add(Sprite star) {
			
			if (mNumElements < DEFAULT_SIZE) {
				mQueue[mNumElements] = star;
				++mNumElements;
			}
		}
		
		public Sprite get() {
			Sprite result = null; 
			if (mNumElements > 0) {
				--mNumElements;
				result = mQueue[mNumElements];
			}
			
			return result;
		}
		
		public int getCapacity() {
			return DEFAULT_SIZE;
		}
		
		public void unloadAll() {
			for (int i = 0; i < DEFAULT_SIZE; ++i) {
				BufferObjectManager.getActiveInstance().unloadBufferObject(mQueue[i].getVertexBuffer());
				mQueue[i] = null;
			}
		}
	}
}
