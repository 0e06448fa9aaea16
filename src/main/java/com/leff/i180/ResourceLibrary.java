/*
 * Loads the game's graphics, fonts and audio once and keeps them, with ready-made sprites and
 * texts for three screens, in one shared instance. initialize sizes the texture atlases for HD or
 * SD, picks the matching asset folder, builds four fonts and hands the atlases and fonts to the
 * engine's managers. The five private sheet classes then pack image regions into the general
 * atlases, and the three public screen libraries build sprites, buttons and texts from those
 * regions and from atlases of their own. In SD the screen libraries are scaled by 2, and sounds
 * and looping music are loaded last. The order inside initialize matters, because each step reads
 * fields set by an earlier one.
 */
package com.leff.i180;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.physics.PhysicsHandler;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.font.StrokeFont;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.HorizontalAlign;

/**
 * Implements Constants so names such as TAG, the SOUND_ indices, NUM_SOUNDS, the font colours, the
 * character indices and UNLOCK_ALL_TIME can be used without qualification.
 */
public class ResourceLibrary implements Constants
{
  /**
   * Created eagerly when the class loads, but the constructor does nothing, so every other field
   * stays null until initialize has run.
   */
  private static ResourceLibrary instance = new ResourceLibrary();
  
  /**
   * Texture atlases that the sheet and library classes fill with regions. Each region is placed at
   * a pixel offset computed from the sizes of regions loaded before it.
   */
  private BitmapTextureAtlas mSheet1, mSheet2, mSheet3, mSheet4, mSheet5;
  private BitmapTextureAtlas mKaneSheet, mOzzieSheet;
  private BitmapTextureAtlas mStarSheet, mRexSheet;
  private BitmapTextureAtlas mMainMenuSheet, mSplashSheet, mStartupSheet;
  private BitmapTextureAtlas mCoinSheet1, mCoinSheet2, mCoinSheet3;
  /**
   * Font atlases keep fixed pixel sizes; they do not follow the HD doubling used for the image
   * atlases.
   */
  private BitmapTextureAtlas mButtonFontTexture, mTitleFontTexture, 
  	mTextFontTexture, mScoreFontTexture;
  /**
   * Only the title font is public; the other fonts are used only by the inner library classes of
   * this file.
   */
  private StrokeFont mButtonFont, mTextFont;
  public Font mTitleFont;
  private Font mScoreFont;

  /**
   * Region holders, private to this class; other code reaches their regions only through sprites
   * that the screen libraries build from them.
   */
  private TextureSheet1 Sheet1;
  private TextureSheet2 Sheet2;
  private TextureSheet3 Sheet3;
  private TextureSheet4 Sheet4;
  private TextureSheet5 Sheet5;
  
  /**
   * Indexed by the SOUND_ constants and sized NUM_SOUNDS. If loading throws partway, the slots
   * after the failing one stay null.
   */
  public Sound SoundFX[];
  public Music BackgroundMusic;
  
  /**
   * The prebuilt entity sets for each screen. They are null until initialize and are replaced by
   * new objects on every call to it.
   */
  public MainMenuLibrary MainMenu;
  public PlayMenuLibrary PlayMenu;
  public GameSceneLibrary GameScene;
  
  //This library is 2^n based.
  private void initTextures()
  {
  	// 512 in SD and 1024 in HD. Doubling a power of two keeps each atlas side a power of two, as
  	// the comment above requires.
  	int size = 512;
  	if (EngineActivity.HD)
  		size *= 2;
  	
    mSheet1 = new BitmapTextureAtlas(size, size, 
    		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mSheet2 = new BitmapTextureAtlas(size, size,
    		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mSheet3 = new BitmapTextureAtlas(size, size, 
    		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mSheet4 = new BitmapTextureAtlas(size, size, 
    		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mSheet5 = new BitmapTextureAtlas(size, size, 
    		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mStarSheet = new BitmapTextureAtlas(size, size, 
    		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mRexSheet = new BitmapTextureAtlas(size, size, 
    		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    // These two atlases are twice as wide as they are high. They hold the character sheets cut
    // into 13 columns, which GameSceneLibrary loads; the two 6-column characters fit in square
    // atlases.
    mOzzieSheet = new BitmapTextureAtlas(size*2, size,
    		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mKaneSheet = new BitmapTextureAtlas(size*2, size,
    		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mSplashSheet = new BitmapTextureAtlas(size, size,
    		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mMainMenuSheet = new BitmapTextureAtlas(size, size,
    		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mStartupSheet = new BitmapTextureAtlas(size, size,
    		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mCoinSheet1 = new BitmapTextureAtlas(size, size,
    		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mCoinSheet2 = new BitmapTextureAtlas(size, size,
    		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mCoinSheet3 = new BitmapTextureAtlas(size, size,
    		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    
    // Fixed at 256 or 512 pixels per side, whatever the display mode.
    mButtonFontTexture = new BitmapTextureAtlas(256, 256, 
    		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mTitleFontTexture = new BitmapTextureAtlas(512, 512,
    		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mTextFontTexture = new BitmapTextureAtlas(512, 256,
    		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mScoreFontTexture = new BitmapTextureAtlas(256, 256,
    		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
  }
  
  /**
   * Private, so getInstance's instance is the only one there is.
   */
  private ResourceLibrary()
  {
  	
  }
  
  public static ResourceLibrary getInstance()
  {
  	return instance;
  }
  
  /**
   * Must run once before any library, sound or font field is read. Every step depends on fields
   * set by an earlier step, so the calls below must not be reordered.
   */
  public void initialize(Engine engine, Context context)
  {
  	Log.v(TAG, "Initializing Resource Library...");
  	
  	// Runs first because the sheet and library constructors below load regions into these atlas
  	// fields and would find them null otherwise.
  	initTextures();
  	
  	// Set before any region is loaded, because every image name used by the sheet and library
  	// classes is resolved under this folder. This is how one set of file names serves both the HD
  	// and SD art.
  	if (EngineActivity.HD)
  		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/hd/");
  	else
  		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/sd/");
    // The two stroke fonts are built from Typeface objects loaded from assets here, while the
    // title and score fonts are built by FontFactory straight from their asset paths.
    Typeface tf = Typeface.createFromAsset(context.getAssets(), 
    		"fnt/motter_corpus.ttf");
    // The button font's stroke width comes from G, while the text font's stroke is fixed at 1.5 in
    // the next call.
    mButtonFont = new StrokeFont(mButtonFontTexture, tf, 
    		G.FONT_SIZE_BUTTONS, true, FONT_COLOR_BUTTONS, 
    		G.BUTTON_FONT_STROKE_SIZE, BUTTON_FONT_STROKE_COLOR, false);
    tf = Typeface.createFromAsset(context.getAssets(), 
    		"fnt/stone_sans.ttf");
    mTextFont = new StrokeFont(mTextFontTexture, tf, 
    		G.FONT_SIZE_TEXT, true, FONT_COLOR_TEXT, 
    		1.5f, TEXT_FONT_STROKE_COLOR, false);
    mTitleFont = FontFactory.createFromAsset(mTitleFontTexture, context, 
    		"fnt/font_title.ttf", G.FONT_SIZE_TITLE, true, FONT_COLOR_TITLE);
    mScoreFont = FontFactory.createFromAsset(mScoreFontTexture, context, 
    		"fnt/font_text.ttf", G.FONT_SIZE_SCORE, true, FONT_COLOR_SCORE);
    
    // Hands every atlas created in initTextures to the engine's texture manager, including the
    // coin and font atlases.
    engine.getTextureManager().loadTextures(mSheet1, mSheet2, mSheet3, 
    		mSheet4, mSheet5, mStarSheet, mRexSheet, mOzzieSheet, mKaneSheet,
    		mSplashSheet, mMainMenuSheet, mStartupSheet, 
    		mCoinSheet1, mCoinSheet2, mCoinSheet3, 
    		mButtonFontTexture, 
    		mTitleFontTexture, mTextFontTexture, mScoreFontTexture);
    // The fonts must be loaded through the font manager before any Text or ChangeableText built on
    // them in the libraries is drawn.
    engine.getFontManager().loadFonts(mButtonFont, mTextFont, 
    		mTitleFont, mScoreFont);
    
    // Only ObjectFactory receives the three coin atlases; nothing else in this file places regions
    // on them.
    ObjectFactory.loadFactory(mCoinSheet1, mCoinSheet2, mCoinSheet3, context);
    
    // The five sheets use separate atlases and could be built in any order among themselves, but
    // all of them must exist before the libraries, which read their regions.
    Sheet1 = new TextureSheet1(context);
    Sheet2 = new TextureSheet2(context);
    Sheet3 = new TextureSheet3(context);
    Sheet4 = new TextureSheet4(context);
    Sheet5 = new TextureSheet5(context);
    
    // MainMenu must be built before GameScene, because GameSceneLibrary takes two sprite widths
    // from MainMenu to place its own regions further along the main menu atlas.
    MainMenu = new MainMenuLibrary(context);
    PlayMenu = new PlayMenuLibrary(context);
    GameScene = new GameSceneLibrary(context);

    // SD art is half size, so the three screen libraries are scaled by 2 about their top-left
    // corners to fill the same layout as the HD art.
    if (!EngineActivity.HD)
    {
      MainMenu.scaleAll(2f);
      PlayMenu.scaleAll(2f);
      GameScene.scaleAll(2f);
    }
    
    // One try block covers every sound and the music, so the first failure skips all the audio
    // after it.
    try
    {
      // Allocated before any file is read, so after a failure SoundFX is an array whose unloaded
      // slots are null.
      SoundFX = new Sound[NUM_SOUNDS];
      SoundManager sfx = engine.getSoundManager();
      SoundFX[SOUND_CHAIN] = SoundFactory.createSoundFromAsset(sfx, context, "sfx/chain.ogg");
      SoundFX[SOUND_CLEAR] = SoundFactory.createSoundFromAsset(sfx, context, "sfx/clear.ogg");
      SoundFX[SOUND_CLEAR_HIGH] = SoundFactory.createSoundFromAsset(sfx, context, "sfx/clear_high.ogg");
      SoundFX[SOUND_CLICK] = SoundFactory.createSoundFromAsset(sfx, context, "sfx/click.ogg");
      SoundFX[SOUND_FLIP] = SoundFactory.createSoundFromAsset(sfx, context, "sfx/flip.ogg");
      SoundFX[SOUND_FULL_CLEAR] = SoundFactory.createSoundFromAsset(sfx, context, "sfx/fullclear.ogg");
      SoundFX[SOUND_GAME_OVER] = SoundFactory.createSoundFromAsset(sfx, context, "sfx/gameover.ogg");
      SoundFX[SOUND_SHOOT] = SoundFactory.createSoundFromAsset(sfx, context, "sfx/shoot.ogg");
      SoundFX[SOUND_SPEED_UP] = SoundFactory.createSoundFromAsset(sfx, context, "sfx/speedup.ogg");
      
      BackgroundMusic = MusicFactory.createMusicFromAsset(engine.getMusicManager(), context, "sfx/gameloop.ogg");
      // The music loops until stopped; if creating it threw, this line is skipped and
      // BackgroundMusic keeps its previous value, which is null on a first run.
      BackgroundMusic.setLooping(true);
    }
    catch (Exception e)
    {
      // The exception is only logged, so initialize still returns normally with whatever audio was
      // loaded before the failure.
      Log.e(TAG, "Exception loading clear sound: " + e);
    }
  }
  
  /**
   * Packs mSheet1. The background sits at the origin, a column of four two-frame buttons (back,
   * difficulty, hints, ok) sits to its right, and the mode and title buttons go below. Each offset
   * adds the previous region's size plus 1, which leaves a one-pixel gap so that bilinear
   * filtering at one region's edge does not pick up its neighbour's pixels.
   */
  private class TextureSheet1
  {
    TextureRegion bgOzzie;
    TiledTextureRegion difficulty, hints, ok, mode, back, title;
    
    public TextureSheet1(Context context)
    {
    	int x, y;
    	bgOzzie = BitmapTextureAtlasTextureRegionFactory
    			.createFromAsset(mSheet1, context, "BG_alien.png", 0, 0);
    	
    	x = 0;
    	// Example: a background 300 px wide puts the button column at x 301.
    	x += bgOzzie.getWidth() + 1;
      // The tile arguments 1, 2 split the image into one column and two rows, so the region holds
      // two frames stacked vertically.
      back = BitmapTextureAtlasTextureRegionFactory
          .createTiledFromAsset(mSheet1, context, "button_back.png", x, 0, 1, 2);
      
    	y = 0;
    	y += back.getHeight() + 1;
      difficulty = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mSheet1, context, "button_difficulty.png", x, y, 1, 2);
      
    	y += difficulty.getHeight() + 1;
      hints = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mSheet1, context, "button_hints.png", x, y, 1, 2);
      
    	y += hints.getHeight() + 1;
      ok = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mSheet1, context, "button_ok.png", x, y, 1, 2);
      
    	// Back at x 0, just under the background; mode is not stacked in the button column.
    	y = bgOzzie.getHeight() + 1;
      mode = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mSheet1, context, "button_mode_select.png", 0, y, 1, 2);
      
    	// The title is placed to the right of mode and its y is read from ok's texture position,
    	// so it starts below the whole button column.
    	y = ok.getTexturePositionY() + ok.getHeight() + 1;
    	x = mode.getWidth() + 1;
      title = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mSheet1, context, "button_title.png", x, y, 1, 2);
    }
  }
  
  /**
   * Packs mSheet2. A row of small images runs right of the Kane background; below the checkbox's
   * left edge come fullClear and the character profiles, then playBg with a short column to its
   * right; fb_button and chain go under the background.
   */
  private class TextureSheet2
  {
    TextureRegion bgKane, touchBurst, lock, playBg, unlock, noAds, 
    	playMore, timer, timerBg;
    TiledTextureRegion checkbox, fullClear, openFeint, facebook, charProfiles, 
    	chain;
    
    public TextureSheet2(Context context)
    {
    	int x, y;
    	bgKane = BitmapTextureAtlasTextureRegionFactory
    			.createFromAsset(mSheet2, context, "BG_kane.png", 0, 0);
    	
    	// Starting at 0 and adding the background's width plus 1 gives the x just past the
    	// background, as in the other sheets.
    	x = 0 + (bgKane.getWidth() + 1);
      checkbox = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mSheet2, context, "checkbox.png", x, 0, 2, 1);
      
      x += checkbox.getWidth() + 1;
      touchBurst = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mSheet2, context, "burst.png", x, 0);
      
      x += touchBurst.getWidth() + 1;
      lock = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mSheet2, context, "lock.png", x, 0);
      
      x += lock.getWidth() + 1;
      timer = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mSheet2, context, "timer.png", x, 0);
      
      // Reuses the checkbox's x. Since the checkbox sits at y 0, its height plus 1 is the first
      // free row under the top row.
      x = checkbox.getTexturePositionX();
      y = checkbox.getHeight() + 1;
      // A 5 by 2 grid makes ten tiles; GameSceneLibrary shows tile i as the i-th of the ten
      // characters of "FULL CLEAR".
      fullClear = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mSheet2, context, "full_clear.png", x, y, 5, 2);
      
      y += fullClear.getHeight() + 1;
      charProfiles = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mSheet2, context, "char_profiles.png", x, y, 2, 2);
      
      y += charProfiles.getHeight() + 1;
      playBg = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mSheet2, context, "play_background.png", x, y);
      
      x += playBg.getWidth() + 1;
      unlock = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mSheet2, context, "unlock.png", x, y);
      
      y += unlock.getHeight() + 1;
      // A single-tile grid, but still a TiledTextureRegion, because ToggleSprite is constructed
      // from that type in MainMenuLibrary.
      openFeint = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mSheet2, context, "open_feint.png", x, y, 1, 1);
      
      y += openFeint.getHeight() + 1;
      noAds = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mSheet2, context, "no_ads.png", x, y);
      
      // playMore goes straight under playBg, taking both coordinates from playBg's texture
      // position, not from the running x and y.
      x = playBg.getTexturePositionX();
      y = playBg.getTexturePositionY() + playBg.getHeight() + 1;
      playMore = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mSheet2, context, "play_more.png", x, y);
      
      // Resets to the left edge under the background, below everything placed so far in that
      // column.
      x = 0;
      y = bgKane.getHeight() + 1;
      facebook = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mSheet2, context, "fb_button.png", x, y, 1, 2);
      
      x += facebook.getWidth() + 1;
      // A 7 by 2 grid of fourteen tiles; GameSceneLibrary shows tile i for each of the first eight
      // positions.
      chain = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mSheet2, context, "chain.png", x, y, 7, 2);

      y += chain.getHeight() + 1;
      timerBg = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mSheet2, context, "timer_bg.png", x, y);
    }
  }
  
  /**
   * Packs mSheet3: the rocker background at the origin, a column of hand, skip, speaker, ultra and
   * tips to its right, and the HUD image under the background.
   */
  private class TextureSheet3
  {
    TextureRegion bgRex, ultra, hud;
    TiledTextureRegion hand, skip, speaker, tips;
    
    public TextureSheet3(Context context)
    {
    	int x, y;
    	bgRex = BitmapTextureAtlasTextureRegionFactory
    			.createFromAsset(mSheet3, context, "BG_rocker.png", 0, 0);
    	
    	x = 0 + bgRex.getWidth() + 1;
      // Three frames side by side (3 columns, 1 row); GameSceneLibrary animates this region
      // through the hand sprite.
      hand = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mSheet3, context, "hand.png", x, 0, 3, 1);
      
      y = 0;
      y += hand.getHeight() + 1;
      skip = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mSheet3, context, "skip.png", x, y, 1, 2);
      
      y += skip.getHeight() + 1;
      speaker = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mSheet3, context, "sound_on_off.png", x, y, 2, 1);
      
      y += speaker.getHeight() + 1;
      ultra = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mSheet3, context, "ultra.png", x, y);
      
      y += ultra.getHeight() + 1;
      tips = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mSheet3, context, "tips_button.png", x, y, 1, 2);
      
      // The HUD row is placed by the background's height alone, so it lies under the background
      // and not under the column to its right.
      y = bgRex.getHeight() + 1;
      hud = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mSheet3, context, "hud.png", 0, y);
    }
  }
  
  /**
   * Packs mSheet4. Two rows of two hint images come first, then five wide images stacked down the
   * left edge. refreshProgressBar later reads the last region's texture position to cut a narrower
   * region from the same atlas.
   */
  private class TextureSheet4
  {
    TextureRegion hintDrop, hintFlip, hintShoot, hintMatch, howToPlay, 
    	hudBottom, hudTop, progressBg, progress;
    
    public TextureSheet4(Context context)
    {
    	int x, y;
    	hintDrop = BitmapTextureAtlasTextureRegionFactory
    			.createFromAsset(mSheet4, context, "hint_drop.png", 0, 0);
    	
      x = 0 + hintDrop.getWidth() + 1;
      hintFlip = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mSheet4, context, "hint_flip.png", x, 0);
      
      // The height of the second row's start comes from hintDrop alone, so hintFlip must be no
      // taller than hintDrop or the two rows would overlap.
      y = 0 + hintDrop.getHeight() + 1;
      hintShoot = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mSheet4, context, "hint_shoot.png", 0, y);
      
      x = 0 + hintShoot.getWidth() + 1;
      hintMatch = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mSheet4, context, "hint_match.png", x, y);
      
      // The same rule applies here: the next row's offset uses hintShoot's height, not
      // hintMatch's.
      y += hintShoot.getHeight() + 1;
      howToPlay = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mSheet4, context, "how_to_play.png", 0, y);
      
      y += howToPlay.getHeight() + 1;
      hudBottom = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mSheet4, context, "hud_bottom.png", 0, y);

      y += hudBottom.getHeight() + 1;
      hudTop = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mSheet4, context, "hud_top.png", 0, y);

      y += hudTop.getHeight() + 1;
      progressBg = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mSheet4, context, "progress_empty.png", 0, y);
      
      y += progressBg.getHeight() + 1;
      progress = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mSheet4, context, "progress_full.png", 0, y);
    }
  }
  
  /**
   * Packs mSheet5: the star background at the origin, the preview coins to its right and the white
   * coins below it.
   */
  private class TextureSheet5
  {
    TextureRegion bgStar;
    TiledTextureRegion previewCoins, whiteCoins;
    
    public TextureSheet5(Context context)
    {
    	int x, y;
    	bgStar = BitmapTextureAtlasTextureRegionFactory
    			.createFromAsset(mSheet5, context, "BG_star.png", 0, 0);
    	
      x = bgStar.getWidth() + 1;
      // 2 columns by 5 rows, ten frames, for the previewCoin sprite in GameSceneLibrary.
      previewCoins = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mSheet5, context, "preview_coins.png", x, 0, 2, 5);
      
      y = bgStar.getHeight() + 1;
      whiteCoins = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mSheet5, context, "white_coins.png", 0, y, 5, 1);
    }
  }
  
  /**
   * Builds the main menu's sprites, buttons and texts once, all at (0, 0) except the two
   * rectangles; the menu code that uses these fields positions them. Takes its own splash and main
   * menu atlases and reads regions from the five sheets, so it needs those sheets to exist first.
   */
  public class MainMenuLibrary
  {
    Sprite splash, background, leftSide, rightSide, progress, progressBackground, 
    	noAds, ultra, promo;
    Rectangle bottom, top;
    ToggleSprite openFeint, speaker;
    ButtonSprite playButton, achieveButton, statsButton, creditsButton, statsOkButton, 
    	creditsOkButton, tips, facebook;
    Text playText, achieveText, statsButtonText, creditsText, statsOkText, creditsOkText, 
    	statsTitleText, statsFieldsText, creditsTitleText, creditsSceneText;
    ChangeableText statsValuesText;
    
    public MainMenuLibrary(Context context)
    {
      TextureRegion region;
      int x, y;
      
      // The splash has an atlas to itself and is loaded at the origin.
      region = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mSplashSheet, context, "headcase_splash.png", 0, 0);
      // The splash takes every touch that reaches it while it is a touch area.
      splash = new Sprite(0, 0, region) {
        @Override
        public boolean onAreaTouched(TouchEvent touchEvent, float touchAreaLocalX, float touchAreaLocalY) {
          return true;
        }
      };
      
      region = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mMainMenuSheet, context, "main_menu_bg.png", 0, 0);
      background = new Sprite(0, 0, region);
      
      // The side image goes just right of the background on the same atlas. GameSceneLibrary later
      // reads both widths to continue this row.
      x = 0 + (int) (background.getWidth() + 1);
      y = 0;
      region = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mMainMenuSheet, context, "main_menu_side.png", x, y);
      leftSide = new Sprite(0, 0, region);
      // Both sides draw the same pixels, but the right side gets its own region object from clone,
      // so state kept in one region object does not reach the other.
      rightSide = new Sprite(0, 0, region.clone());
      
      // Plain coloured blocks that lie outside a band from y 0 to 959 and are 640 wide. The bottom
      // one runs from 959 to 1259 and the top one from -300 to 0.
      bottom = new Rectangle(0, 959, 640, 300);
      bottom.setColor(0.48f, 0.823f, 1f);
      top = new Rectangle(0, -300, 640, 300);
      top.setColor(0.09f, 0.3f, 0.84f);
      
      openFeint = new ToggleSprite(0, 0, Sheet2.openFeint);
      openFeint.setAnimate(false);
      
      speaker = new ToggleSprite(0, 0, Sheet3.speaker);
      speaker.switchFrames();
      
      facebook = new ButtonSprite(0, 0, Sheet2.facebook);
      tips = new ButtonSprite(0, 0, Sheet3.tips);
      
      progressBackground = new Sprite(0, 0, Sheet4.progressBg);
      // On this first call progress is still null, so the new bar sprite is built at (0, 0).
      refreshProgressBar();
      noAds = new Sprite(0, 0, Sheet2.noAds);
      promo = new Sprite(0, 0, Sheet2.playMore);
      ultra = new Sprite(0, 0, Sheet3.ultra);
      
      //Button collections
      playButton = new ButtonSprite(0, 0, Sheet1.title.clone());
      // Each button gets its own clone of the title region, so the four buttons do not share one
      // region object.
      achieveButton = new ButtonSprite(0, 0, Sheet1.title.clone());
      statsButton = new ButtonSprite(0, 0, Sheet1.title.clone());
      creditsButton = new ButtonSprite(0, 0, Sheet1.title.clone());
      statsOkButton = new ButtonSprite(0, 0, Sheet1.ok.clone());
      creditsOkButton = new ButtonSprite(0, 0, Sheet1.ok.clone());
      
      playText = new Text(0, 0, mButtonFont, "play");
      achieveText = new Text(0, 0, mButtonFont, "achieve");
      statsButtonText = new Text(0, 0, mButtonFont, "stats");
      creditsText = new Text(0, 0, mButtonFont, "credits");
      statsOkText = new Text(0, 0, mButtonFont, "ok");
      creditsOkText = new Text(0, 0, mButtonFont, "ok");
      
      playButton.setTextTarget(playText);
      achieveButton.setTextTarget(achieveText);
      statsButton.setTextTarget(statsButtonText);
      creditsButton.setTextTarget(creditsText);
      statsOkButton.setTextTarget(statsOkText);
      creditsOkButton.setTextTarget(creditsOkText);
      
      statsTitleText = new Text(0, 0, mTitleFont, "STATS");
      // Twelve labels, one per line, with no trailing newline. statsValuesText is meant to hold
      // the matching values line for line.
      StringBuilder text = new StringBuilder();
      text
      .append("Highest Level:\n")
      .append("Highest Score:\n")
      .append("Highest Score Attack:\n")
      .append("Fastest Time Attack:\n")
      .append("Lowest Depth:\n")
      .append("Total Cleared:\n")
      .append("Largest Combo:\n")
      .append("Longest Chain:\n")
      .append("Total Speed Ups:\n")
      .append("Total Near Death Saves:\n")
      .append("Total Full Clears:\n")
      .append("Time Played:");
      
      // Read only while the menu is built, so a change to this preference adds or removes the
      // extra label only when a new MainMenuLibrary is created.
      if (ConfFile.getPreference("pref show ads"))
      	text.append("\nNext Unlock: ");
      
      statsFieldsText = new Text(0, 0, mTextFont, text.toString());
      // Starts empty and right-aligned, with room for 100 characters, newlines included, for all
      // the values.
      statsValuesText = new ChangeableText(0, 0, mScoreFont, "",
      		HorizontalAlign.RIGHT, 100);
      
      // The credits are a fixed block of lines joined into one centred Text on the text font.
      text = new StringBuilder();
      text
      .append("ART/DESIGN\n")
      .append("Sam Rivera\n\n")
      .append("PROGRAMMING\n")
      .append("Jordan Blake (Android)\n")
      .append("Casey Lin (iOS)\n\n")
      .append("MUSIC\n")
      .append("Morgan Hale\n")
      .append("myspace/morganhalemusic\n\n")
      .append("CHARACTER ART\n")
      .append("Taylor Quinn\n")
      .append("www.artist.example\n\n")
      .append("SPECIAL THANKS\n")
      .append("Drew \"Nova\" Parker\n")
      .append("thanks.example");

      creditsTitleText = new Text(0, 0, mTitleFont, "CREDITS");
      creditsSceneText = new Text(0, 0, mTextFont, 
      		text.toString(), HorizontalAlign.CENTER);
    }
    
    /**
     * Replaces the progress sprite with one whose region is cut from the left part of the full bar
     * image, so the bar fills as the time played grows. It can be called again later to update the
     * bar.
     */
    public void refreshProgressBar()
    {
      // Measured on the full image region in mSheet4, not on any earlier trimmed sprite.
      int fullWidth = Sheet4.progress.getWidth();
      int fullHeight = Sheet4.progress.getHeight();
      
      // The first 9% of the bar is always shown, so it never looks empty. Example: a 200 px wide
      // image gives progHidden 18; a "time played" of 1.8E07 adds 100, so 118 px are cut from the
      // full image. The cut never goes past the full image.
      int progHidden = (int) (fullWidth * 0.09f);
      // The float cast on the divisor forces floating-point division, so a fraction below 1 is not
      // truncated to 0.
      float progWidth = fullWidth * (ConfFile.getValue("time played") / (float) UNLOCK_ALL_TIME);
      // The int cast drops the fraction of a pixel. Example: 18 hidden plus 100.7 gives 118.
      int progFinalWidth = (int) Math.min(progHidden + progWidth, fullWidth);
      
      //Get the trimmed sprite
      TextureRegion progComplete = TextureRegionFactory.extractFromTexture(mSheet4, 
              Sheet4.progress.getTexturePositionX(), Sheet4.progress.getTexturePositionY(), 
              progFinalWidth, fullHeight, true);
      
      //Get the old position, if any
      float oldX = 0, oldY = 0;
      // Keeping the old position lets a refresh leave the bar where the menu placed it. A scene
      // that attached the previous sprite still holds that one, while the field now names a new,
      // unattached sprite.
      if (progress != null)
      {
	      oldX = progress.getX();
	      oldY = progress.getY();
      }

      //Build the new sprite
      progress = new Sprite(oldX, oldY, progComplete);
      
      // The new sprite is not covered by the earlier scaleAll call, so in SD it needs its own
      // corner-anchored 2x scale to match the art around it.
      if (!EngineActivity.HD)
      {
      	progress.setScaleCenter(0, 0);
      	progress.setScale(2f);
      }
    }
    
    /**
     * Moves each scale centre to (0, 0) before scaling, so a scaled entity grows right and down
     * from its fixed top-left position instead of about its middle. Example: a 320 px wide SD
     * sprite covers 640 px after a scale of 2.
     */
    public void scaleAll(float scale)
    {
      splash.setScaleCenter(0, 0);
      background.setScaleCenter(0, 0);
      leftSide.setScaleCenter(0, 0);
      rightSide.setScaleCenter(0, 0);
      progressBackground.setScaleCenter(0, 0);
      progress.setScaleCenter(0, 0);
      noAds.setScaleCenter(0, 0);
      promo.setScaleCenter(0, 0);
      ultra.setScaleCenter(0, 0);
      
      playButton.setScaleCenter(0, 0);
      achieveButton.setScaleCenter(0, 0);
      statsButton.setScaleCenter(0, 0);
      creditsButton.setScaleCenter(0, 0);
      statsOkButton.setScaleCenter(0, 0);
      creditsOkButton.setScaleCenter(0, 0);
      
      playText.setScaleCenter(0, 0);
      achieveText.setScaleCenter(0, 0);
      statsButtonText.setScaleCenter(0, 0);
      creditsText.setScaleCenter(0, 0);
      statsOkText.setScaleCenter(0, 0);
      creditsOkText.setScaleCenter(0, 0);
      
      playButton.setScaleCenter(0, 0);
      achieveButton.setScaleCenter(0, 0);
      statsButton.setScaleCenter(0, 0);
      creditsButton.setScaleCenter(0, 0);
      statsOkButton.setScaleCenter(0, 0);
      creditsOkButton.setScaleCenter(0, 0);
      
      statsTitleText.setScaleCenter(0, 0);
      statsFieldsText.setScaleCenter(0, 0);
      statsValuesText.setScaleCenter(0, 0);
      
      creditsTitleText.setScaleCenter(0, 0);
      creditsSceneText.setScaleCenter(0, 0);
      
      // setScale sets the scale rather than multiplying it, so a second call with the same value
      // leaves these sprites unchanged.
      splash.setScale(scale);
      background.setScale(scale);
      leftSide.setScale(scale);
      rightSide.setScale(scale);
      progressBackground.setScale(scale);
      progress.setScale(scale);
      promo.setScale(scale);
      ultra.setScale(scale);
      
      playButton.setScale(scale);
      achieveButton.setScale(scale);
      statsButton.setScale(scale);
      creditsButton.setScale(scale);
      statsOkButton.setScale(scale);
      creditsOkButton.setScale(scale);
      
      playButton.setScale(scale);
      achieveButton.setScale(scale);
      statsButton.setScale(scale);
      creditsButton.setScale(scale);
      statsOkButton.setScale(scale);
      creditsOkButton.setScale(scale);
    }
  }
  
  /**
   * Builds the play menu's entities at (0, 0): the startup screen and character profile, the
   * option buttons with their checkboxes, the mode buttons with their locks, and the mode titles
   * and descriptions.
   */
  public class PlayMenuLibrary
  {
    Sprite charLock, scoreAttackLock, timeAttackLock, dropAttackLock, casualLock, unlock;
    ButtonSprite demoButton, easyButton, hardButton, endlessButton, scoreAttackButton, 
    	timeAttackButton, dropAttackButton, casualButton, backButton, 
   	  startupBackButton, startButton;
    ToggleSprite demoCheck, easyCheck, hardCheck;
    AnimatedSprite startupScreen, characterProfile;
    Text demoText, easyText, hardText, endlessText, scoreAttackText, timeAttackText, 
    	dropAttackText, casualText, backText, startupBackText, 
    	endlessTitle, scoreAttackTitle, timeAttackTitle, dropAttackTitle, 
    	endlessDescription, scoreAttackDescription, timeAttackDescription, 
    	dropAttackDescription, startText, characterText;
    
    public PlayMenuLibrary(Context context)
    {
    	// The 2 by 2 grid gives the startup screen four frames, loaded on an atlas of its own.
    	TiledTextureRegion region = BitmapTextureAtlasTextureRegionFactory
    			.createTiledFromAsset(mStartupSheet, context, "startup_screens.png", 0, 0, 2, 2);
    	
    	startupScreen = new AnimatedSprite(0, 0, region);
    	// Uses the sheet's region directly, without a clone, as the only sprite in this file built
    	// on it.
    	characterProfile = new AnimatedSprite(0, 0, Sheet2.charProfiles);
    	characterText = new Text(0, 0, mTextFont, "Tap to select\na character!", 
    			HorizontalAlign.CENTER);
    	
    	//Buttons
    	demoText = new Text(0, 0, mButtonFont, "demo");
    	easyText = new Text(0, 0, mButtonFont, "easy");
    	hardText = new Text(0, 0, mButtonFont, "hard");
    	endlessText = new Text(0, 0, mButtonFont, "endless");
    	scoreAttackText = new Text(0, 0, mButtonFont, "score attack");
    	timeAttackText = new Text(0, 0, mButtonFont, "time attack");
    	dropAttackText = new Text(0, 0, mButtonFont, "drop attack");
    	casualText = new Text(0, 0, mButtonFont, "casual");
    	backText = new Text(0, 0, mButtonFont, "back");
    	startupBackText = new Text(0, 0, mButtonFont, "back");
    	
    	// This constructor form takes the label Text directly, where MainMenuLibrary attaches
    	// labels with setTextTarget instead.
    	demoButton = new ButtonSprite(0, 0, Sheet1.hints, demoText);
    	easyButton = new ButtonSprite(0, 0, Sheet1.difficulty.clone(), easyText);
    	hardButton = new ButtonSprite(0, 0, Sheet1.difficulty.clone(), hardText);
    	// Each checkbox gets its own region clone, like the buttons.
    	demoCheck = new ToggleSprite(0, 0, Sheet2.checkbox.clone());
    	easyCheck = new ToggleSprite(0, 0, Sheet2.checkbox.clone());
    	hardCheck = new ToggleSprite(0, 0, Sheet2.checkbox.clone());
    	demoCheck.switchFrames();
    	easyCheck.switchFrames();
    	hardCheck.switchFrames();
    	
    	// The five mode buttons and the start button each get a clone of the same mode-select
    	// region.
    	endlessButton = new ButtonSprite(0, 0, Sheet1.mode.clone(), endlessText);
    	scoreAttackButton = new ButtonSprite(0, 0, Sheet1.mode.clone(), scoreAttackText);
    	timeAttackButton = new ButtonSprite(0, 0, Sheet1.mode.clone(), timeAttackText);
    	dropAttackButton = new ButtonSprite(0, 0, Sheet1.mode.clone(), dropAttackText);
    	casualButton = new ButtonSprite(0, 0, Sheet1.mode.clone(), casualText);
    	
    	backButton = new ButtonSprite(0, 0, Sheet1.back.clone(), backText);
    	startupBackButton = new ButtonSprite(0, 0, Sheet1.back.clone(), startupBackText);
    	
    	// Five lock sprites, one per lockable choice, each with its own clone of the lock region.
    	charLock = new Sprite(0, 0, Sheet2.lock.clone());
    	scoreAttackLock = new Sprite(0, 0, Sheet2.lock.clone());
    	timeAttackLock = new Sprite(0, 0, Sheet2.lock.clone());
    	dropAttackLock = new Sprite(0, 0, Sheet2.lock.clone());
    	casualLock = new Sprite(0, 0, Sheet2.lock.clone());
    	unlock = new Sprite(0, 0, Sheet2.unlock);

    	endlessTitle = new Text(0, 0, mTextFont, "Endless Mode");
    	scoreAttackTitle = new Text(0, 0, mTextFont, "Score Attack");
    	timeAttackTitle = new Text(0, 0, mTextFont, "Time Attack");
    	dropAttackTitle = new Text(0, 0, mTextFont, "Drop Attack");
    	
    	endlessDescription = new Text(0, 0, mTextFont, 
    			"How Long Will You Survive?");
    	scoreAttackDescription = new Text(0, 0, mTextFont, 
    			"90-Second High Score Rush!");
    	// The only two-line description, so it is the only one given centred alignment.
    	timeAttackDescription = new Text(0, 0, mTextFont, 
    			"Clear 250 Coins As\nQuickly As Possible!", 
    			HorizontalAlign.CENTER);
    	dropAttackDescription = new Text(0, 0, mTextFont, 
    			"Add Lines to Score Points!");
    	
    	startText = new Text(0, 0, mButtonFont, "start");
    	startButton = new ButtonSprite(0, 0, Sheet1.mode.clone(), startText);
    }
    
    /**
     * Anchors at (0, 0) and then scales, the same way as MainMenuLibrary.scaleAll; the Text fields
     * are not touched here.
     */
    public void scaleAll(float scale)
    {
    	//Buttons & bgs
    	startupScreen.setScaleCenter(0, 0);
    	characterProfile.setScaleCenter(0, 0);
    	demoButton.setScaleCenter(0, 0);
    	easyButton.setScaleCenter(0, 0);
    	hardButton.setScaleCenter(0, 0);
    	demoCheck.setScaleCenter(0, 0);
    	easyCheck.setScaleCenter(0, 0);
    	hardCheck.setScaleCenter(0, 0);
    	
    	endlessButton.setScaleCenter(0, 0);
    	scoreAttackButton.setScaleCenter(0, 0);
    	timeAttackButton.setScaleCenter(0, 0);
    	dropAttackButton.setScaleCenter(0, 0);
    	casualButton.setScaleCenter(0, 0);
    	
    	backButton.setScaleCenter(0, 0);
    	startupBackButton.setScaleCenter(0, 0);
    	
    	charLock.setScaleCenter(0, 0);
    	scoreAttackLock.setScaleCenter(0, 0);
    	timeAttackLock.setScaleCenter(0, 0);
    	dropAttackLock.setScaleCenter(0, 0);
    	casualLock.setScaleCenter(0, 0);
    	unlock.setScaleCenter(0, 0);
    	
    	startButton.setScaleCenter(0, 0);
    	
    	//BG
    	startupScreen.setScale(scale);
    	characterProfile.setScale(scale);
    	
    	//Buttons
    	demoButton.setScale(scale);
    	easyButton.setScale(scale);
    	hardButton.setScale(scale);
    	demoCheck.setScale(scale);
    	easyCheck.setScale(scale);
    	hardCheck.setScale(scale);
    	
    	endlessButton.setScale(scale);
    	scoreAttackButton.setScale(scale);
    	timeAttackButton.setScale(scale);
    	dropAttackButton.setScale(scale);
    	casualButton.setScale(scale);
    	
    	backButton.setScale(scale);
    	startupBackButton.setScale(scale);
    	
    	charLock.setScale(scale);
    	scoreAttackLock.setScale(scale);
    	timeAttackLock.setScale(scale);
    	dropAttackLock.setScale(scale);
    	casualLock.setScale(scale);
    	unlock.setScale(scale);
    	
    	startButton.setScale(scale);
    }
  }
  
  /**
   * Builds the game screen's entities: the side and HUD images, one background and one Character
   * per character index, the score and timer texts, the per-letter CHAIN and FULL CLEAR sprites,
   * the hints, and the pause and game over panels. It must be built after MainMenu and the five
   * sheets.
   */
  public class GameSceneLibrary
  {
    Sprite leftSide, rightSide, hud, top, bottom, background[],
    	timerBackground, timer, touchBurst, howToPlay;
    Coin firstCoin, secondCoin;
    PhysicsHandler previewCoinHandler, touchBurstHandler;
    Rectangle previewLane, endLine;
    AnimatedSprite whiteCoin, previewCoin, chain[], fullClear[], hand;
    Character character[];
    ButtonSprite quitButton, skipButton, pauseOkButton, gameOverOkButton;
    ChangeableText levelText, scoreText, pointsText, clearsText, timerText,
    	currDepthText, prevDepthText, nextDepthText, gameOverValuesText, pauseValuesText;
    Text demoText, wellDoneText, newBestText, gameOverFieldsText, quitText,
    	pauseTitleText, pauseFieldsText, gameOverOkText, pauseOkText;
    Sprite shootHint, matchHint, flipHint, dropHint;
    
    public GameSceneLibrary(Context context)
    {
    	int x, y;
  
      // Continues the main menu atlas row past its background and side image, with one-pixel gaps.
      // Example: a 300 px background and a 40 px side give x 342. The widths are read before
      // initialize applies any scaling.
      x = (int) (MainMenu.background.getWidth() + 1 + MainMenu.leftSide.getWidth() + 1);
      y = 0;
      TextureRegion region = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mMainMenuSheet, context, "game_side_left.png", x, y);
      leftSide = new Sprite(0, 0, region);
      
      x += leftSide.getWidth() + 1;
      y = 0;
      region = BitmapTextureAtlasTextureRegionFactory
      		.createFromAsset(mMainMenuSheet, context, "game_side_right.png", x, y);
      rightSide = new Sprite(0, 0, region);
      
      hud = new Sprite(0, 0, Sheet3.hud);
      // Starts at y 959, the same line where MainMenu's bottom rectangle begins.
      bottom = new Sprite(0, 959, Sheet4.hudBottom);
      top = new Sprite(0, 0, Sheet4.hudTop);
      
      // Indexed by the STAR, REX, OZZIE and KANE constants and sized NUM_CHARACTERS; each
      // background reuses the region loaded on that character's sheet.
      background = new Sprite[NUM_CHARACTERS];
      background[STAR] = new Sprite(0, 0, Sheet5.bgStar);
      background[REX] = new Sprite(0, 0, Sheet3.bgRex);
      background[OZZIE] = new Sprite(0, 0, Sheet1.bgOzzie);
      background[KANE] = new Sprite(0, 0, Sheet2.bgKane);
      
      character = new Character[NUM_CHARACTERS];
      TiledTextureRegion charRegion;
      
      // Each character's tile grid fills one of that character's own atlases from its top-left
      // corner.
      charRegion = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mStarSheet, context, "char_star.png", 0, 0, 6, 4);
      character[STAR] = new Character(STAR, 0f, 0f, charRegion);

      charRegion = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mRexSheet, context, "char_rex.png", 0, 0, 6, 6);
      character[REX] = new Character(REX, 0f, 0f, charRegion);
      
      // The 13 by 6 grids for Ozzie and Kane are the ones given the double-width atlases in
      // initTextures.
      charRegion = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mOzzieSheet, context, "char_ozzie.png", 0, 0, 13, 6);
      character[OZZIE] = new Character(OZZIE, 0f, 0f, charRegion);
      
      charRegion = BitmapTextureAtlasTextureRegionFactory
      		.createTiledFromAsset(mKaneSheet, context, "char_kane.png", 0, 0, 13, 6);
      character[KANE] = new Character(KANE, 0f, 0f, charRegion);
      
    	// The pattern strings only set the capacity; "XX,XXX,XXX" gives room for 10 characters.
    	scoreText = new ChangeableText(0, 0, mScoreFont, "0", 
    			HorizontalAlign.CENTER, "XX,XXX,XXX".length());
    	// Room for two characters, so levels up to 99.
    	levelText = new ChangeableText(0, 0, mScoreFont, "1", 
    			HorizontalAlign.CENTER, 2);
    	pointsText = new ChangeableText(0, 0, mScoreFont, "", 
    			HorizontalAlign.CENTER, "+X,XXX,XXX".length());
    	// Switches to blending in which the source colour is weighted by its own alpha, instead of
    	// the engine default. The same setting is used for the other fading entities below.
    	pointsText.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	
    	clearsText = new ChangeableText(0, 0, mScoreFont, "", 
    			HorizontalAlign.CENTER, 2);
    	clearsText.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	
    	// Starts by showing 1'30''000, which is 9 characters, in room for 10.
    	timerText = new ChangeableText(0, 0, mScoreFont, "1'30''000", 
    			HorizontalAlign.CENTER, 10);
    	
    	// Both rectangles start with zero size; their size and position must be set elsewhere
    	// before they are visible.
    	endLine = new Rectangle(0, 0, 0, 0);    	
    	previewLane = new Rectangle(0, 0, 0, 0);
    	whiteCoin = new AnimatedSprite(0, 0, Sheet5.whiteCoins);
      previewCoin = new AnimatedSprite(0, 0, Sheet5.previewCoins);
      // Registered as an update handler, so the velocity set on this handler moves the preview
      // coin on every engine update.
      previewCoinHandler = new PhysicsHandler(previewCoin);
      previewCoin.registerUpdateHandler(previewCoinHandler);
      
      //Chain and fullclear text
    	int len, startx;
      // Only the length of this string is used: 8 letters, each a separate sprite.
      String str = "CHAIN XX";
      len = str.length();
      // Centres the word. Integer math gives 8 * 65 / 2 = 260; with a 640 px screen, startx would
      // be 60 and the sprites would sit at 60, 125, up to 515.
      startx = G.SCREEN_WIDTH/2 - len*65/2;
      chain = new AnimatedSprite[len];
    	for (int i = 0; i < len; i++)
    	{
        // Starts at y -70, above the top edge, so the letters are out of sight until moved.
        chain[i] = new AnimatedSprite(startx + (i)*65, 
        		-70f, Sheet2.chain.clone());
        // Sprite i shows tile i, so the letter order is the order of tiles in chain.png.
        chain[i].setCurrentTileIndex(i);
        chain[i].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	}
    	
      str = "FULL CLEAR";
      len = str.length();
      // "FULL CLEAR" is 10 characters at a 55 px spacing, so the offset from the centre is 550 / 2
      // = 275.
      startx = G.SCREEN_WIDTH/2 - len*55/2;
      fullClear = new AnimatedSprite[len];
    	for (int i = 0; i < len; i++)
    	{
    	  fullClear[i] = new AnimatedSprite(
    	  		startx + (i)*55, 
    	  		-60f, Sheet2.fullClear.clone());
    	  // Ten tiles for ten characters, the space included, so every sprite has a tile of its
    	  // own.
    	  fullClear[i].setCurrentTileIndex(i);
    	  fullClear[i].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	}
    	
    	shootHint = new Sprite(0, 0, Sheet4.hintShoot);
    	flipHint = new Sprite(0, 0, Sheet4.hintFlip);
    	matchHint = new Sprite(0, 0, Sheet4.hintMatch);
    	dropHint = new Sprite(0, 0, Sheet4.hintDrop);
    	
    	skipButton = new ButtonSprite(0,  0, Sheet3.skip);
    	howToPlay = new Sprite(0, 0, Sheet4.howToPlay);
    	
    	pauseOkText = new Text(0, 0, mButtonFont, "ok");
    	gameOverOkText = new Text(0, 0, mButtonFont, "ok");
    	quitText = new Text(0, 0, mButtonFont, "quit");
    	pauseOkButton = new ButtonSprite(0, 0, Sheet1.ok.clone(), pauseOkText);
    	gameOverOkButton = new ButtonSprite(0, 0, Sheet1.ok.clone(), gameOverOkText);
    	quitButton = new ButtonSprite(0, 0, Sheet1.ok.clone(), quitText);
    	
    	// The blank line after Previous Best matches the double newline in gameOverValuesText, so
    	// each value lines up with its label.
    	gameOverFieldsText = new Text(0, 0, mTextFont, 
    			"Level:\n" +
    			"Score:\n" +
    			"Previous Best:\n\n" +
    			"Total Clears:\n" +
    			"Largest Combo:\n" +
    			"Longest Chain:\n" +
    			"Time Elapsed:");
    	// Capacity is the length of the pattern, newlines included: 4 + 11 + 12 + 7 + 3 + 3 + 7 =
    	// 47 characters.
    	gameOverValuesText = new ChangeableText(0, 0, mScoreFont, 
    			"0\n" +
    			"0\n" +
    			"0\n\n" +
    			"0\n" +
    			"0\n" +
    			"0\n" +
    			"0m 0s",
    			HorizontalAlign.RIGHT,
    			("xxx\n" +
    			"xx,xxx,xxx\n" +
    			"xx,xxx,xxx\n\n" +
    			"xx,xxx\n" +
    			"xx\n" +
    			"xx\n" +
    			"xxm xxs").length());
    	newBestText = new Text(0, 0, mTitleFont, "NEW BEST!");
    	wellDoneText = new Text(0, 0, mTitleFont, "WELL DONE");
    	pauseTitleText = new Text(0, 0, mTitleFont, "PAUSE");
    	pauseFieldsText = new Text(0, 0, mTextFont, 
    			"Total Clears:\n" +
    			"Largest Combo:\n" +
    			"Longest Chain:\n" +
    			"Time Elapsed:",
    			HorizontalAlign.LEFT);
    	// Capacity from the pattern is 5 + 3 + 3 + 8 = 19 characters for four right-aligned lines.
    	pauseValuesText = new ChangeableText(0, 0, mScoreFont, 
    			"0\n" +
    			"0\n" +
    			"0\n" +
    			"0m 0s",
    			HorizontalAlign.RIGHT,
    			("xxxx\n" +
    			"xx\n" +
    			"xx\n" +
    			"xxxm xxs").length());
    	demoText = new Text(0, 0, mTitleFont, "DEMO");
    	
    	hand = new AnimatedSprite(0, 0, Sheet3.hand);
    	touchBurst = new Sprite(0, 0, Sheet2.touchBurst);
    	hand.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	touchBurst.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	// Set to spin at 250 degrees per second, but not registered on the sprite here, unlike
    	// previewCoinHandler; it moves nothing until registered as an update handler.
    	touchBurstHandler = new PhysicsHandler(touchBurst);
    	touchBurstHandler.setAngularVelocity(250);
    	
    	timer = new Sprite(0, 0, Sheet2.timer);
    	timerBackground = new Sprite(0, 0, Sheet2.timerBg);
    	
    	// Starts as the 5-character "-.--_" in room for 7; the two depth labels after it have room
    	// for 5 characters each.
    	currDepthText = new ChangeableText(0, 0, mScoreFont, "-.--_", 
    			HorizontalAlign.LEFT, "xxx.xx_".length());
      prevDepthText = new ChangeableText(0, 0, mTextFont, "0m_", 
      		HorizontalAlign.LEFT, "xxxxx".length());
      nextDepthText = new ChangeableText(0, 0, mTextFont, "5m_", 
      		HorizontalAlign.LEFT, "xxxxx".length());
    }
    
    /**
     * Scales the HUD images, the white coin, the letter sprites, the hints and the panel buttons
     * about their top-left corners, as the other scaleAll methods do.
     */
    public void scaleAll(float scale)
    {
      hud.setScaleCenter(0, 0);
      leftSide.setScaleCenter(0, 0);
      rightSide.setScaleCenter(0, 0);
      bottom.setScaleCenter(0, 0);
      top.setScaleCenter(0, 0);
      whiteCoin.setScaleCenter(0, 0);
      // The preview coin's scale centre is the point (54, 58) instead of the corner, so any
      // scaling applied to it grows around that point.
      previewCoin.setScaleCenter(54, 58);
      
      // The loops cover every letter sprite built in the constructor, 8 for CHAIN and 10 for FULL
      // CLEAR.
      for (int i = 0; i < chain.length; i++)
      	chain[i].setScaleCenter(0, 0);
      for (int i = 0; i < fullClear.length; i++)
      	fullClear[i].setScaleCenter(0, 0);
      
      shootHint.setScaleCenter(0, 0);
      flipHint.setScaleCenter(0, 0);
      matchHint.setScaleCenter(0, 0);
      dropHint.setScaleCenter(0, 0);
      skipButton.setScaleCenter(0, 0);
      howToPlay.setScaleCenter(0, 0);
      pauseOkButton.setScaleCenter(0, 0);
      gameOverOkButton.setScaleCenter(0, 0);
      quitButton.setScaleCenter(0, 0);
      hand.setScaleCenter(0, 0);
      touchBurst.setScaleCenter(0, 0);
      timerBackground.setScaleCenter(0, 0);
      
      hud.setScale(scale);
      leftSide.setScale(scale);
      rightSide.setScale(scale);
      bottom.setScale(scale);
      top.setScale(scale);
      whiteCoin.setScale(scale);
      
      for (int i = 0; i < chain.length; i++)
      	chain[i].setScale(scale);
      for (int i = 0; i < fullClear.length; i++)
      	fullClear[i].setScale(scale);
      
      shootHint.setScale(scale);
      flipHint.setScale(scale);
      matchHint.setScale(scale);
      dropHint.setScale(scale);
      skipButton.setScale(scale);
      howToPlay.setScale(scale);
      pauseOkButton.setScale(scale);
      gameOverOkButton.setScale(scale);
      quitButton.setScale(scale);
      timerBackground.setScale(scale);
    }
  }
}
