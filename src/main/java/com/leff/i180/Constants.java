/*
 * Holds the shared numeric and string constants that classes implementing this interface use by
 * their plain names: board layout, coin colours and their bit masks, character ids, millisecond
 * unlock times, sound ids, game types, scene and layer indices, timing and text colours.
 */
package com.leff.i180;

import android.graphics.Color;

public interface Constants
{
    float BACKGROUND_SCALE_FACTOR = 1.2f;
    float BACKGROUND_SCALE_RATE = 5f;
    int DESIRED_ROWS = 4;
    int BASE_BOARD_VELOCITY = 10;
    
    /**
     * Colour ids run from 0 to 4, and NUM_COIN_TYPES is 5.
     */
    int BLUE = 0;
    int RED = 1;
    int GREEN = 2;
    int YELLOW = 3;
    int PINK = 4;
    
    /**
     * Each mask has one bit set at its colour's index. For example, YELLOW_MASK = 1 << 3 = 8.
     */
    int BLUE_MASK = 1 << BLUE;
    int RED_MASK = 1 << RED;
    int GREEN_MASK = 1 << GREEN;
    int YELLOW_MASK = 1 << YELLOW;
    int PINK_MASK = 1 << PINK;
    
    /**
     * Character ids 0 to 3 include STAR = 0, giving NUM_CHARACTERS = 4. createFile stores KANE as
     * the default selection.
     */
    int REX = 1;
    int OZZIE = 2;
    int KANE = 3;
    int NUM_CHARACTERS = 4;
    int STAR = 0;
    
    int COIN_WIDTH = 108;
    int COIN_HEIGHT = 116;
    /**
     * CoinStack puts column i at x = SIDE_MARGIN + i * G.COLUMN_WIDTH, so column 0 starts at 20.
     */
    int SIDE_MARGIN = 20;
    int FLIP_RATE = 50;
    
    /**
     * CoinStack builds this many columns, and CoinStackIterator.setIterateBackwards starts from
     * column 5, the last of the 6.
     */
    int NUM_COLUMNS = 6;
    
    String TAG = "180";
    /**
     * Times are in milliseconds: 8 * 3600 * 1000 = 28,800,000. Even the largest, 10 hours at
     * 36,000,000, fits well within an int.
     */
    int OZZIE_UNLOCK_TIME = 8 * 3600 * 1000;
    int REX_UNLOCK_TIME = 4 * 3600 * 1000;
    int KANE_UNLOCK_TIME = 0;
    int STAR_UNLOCK_TIME = 3600 * 1000;
    
    int UNLOCK_ALL_TIME = 10 * 3600 * 1000;
    /**
     * 36,000,000 / 30 = 1,200,000 ms, which is 20 minutes.
     */
    int SCORE_ATTACK_UNLOCK_TIME = UNLOCK_ALL_TIME / 30;
    int TIME_ATTACK_UNLOCK_TIME = 3 * 3600 * 1000;
    int DROP_ATTACK_UNLOCK_TIME = 6 * 3600 * 1000;
    
    /**
     * The times are in ascending order: 20 minutes, then 1, 3, 4, 6, 8 and 10 hours.
     */
    int[] ALL_UNLOCKS = 
        new int[] { SCORE_ATTACK_UNLOCK_TIME, STAR_UNLOCK_TIME,
            TIME_ATTACK_UNLOCK_TIME, REX_UNLOCK_TIME,
            DROP_ATTACK_UNLOCK_TIME, OZZIE_UNLOCK_TIME, UNLOCK_ALL_TIME };
    
    int ONE_HOUR = 3600 * 1000;
    int ONE_MINUTE = 60 * 1000;
    
    /**
     * Sound ids cover 0 to 8. SOUND_CLEAR_HIGH takes 8 even though it is listed earlier, so ids
     * cannot be assumed to follow the listed order.
     */
    int NUM_SOUNDS = 9;
    int SOUND_CHAIN = 0;
    int SOUND_CLEAR = 1;
    int SOUND_CLEAR_HIGH = 8;
    int SOUND_CLICK = 2;
    int SOUND_FLIP = 3;
    int SOUND_FULL_CLEAR = 4;
    int SOUND_GAME_OVER = 5;
    int SOUND_SHOOT = 6;
    int SOUND_SPEED_UP = 7;
    int PLAY_MENU_SCENE = 1;
    
    int POINTS_PER_ADVANCE = 50;
    /**
     * Game type ids run from 0 to 4, with the demo last.
     */
    int GAME_TYPE_ENDLESS = 0;
    int GAME_TYPE_SCORE_ATTACK = 1;
    int GAME_TYPE_TIME_ATTACK = 2;
    int GAME_TYPE_DROP_ATTACK = 3;
    int GAME_TYPE_DEMO = 4;
    int SCORE_ATTACK_LENGTH = 90000;
    
    int WHITE_COIN_TIME_MS = 125;
    int NUM_COIN_TYPES = 5;
    /**
     * Layer indices run from 0 to 4, with the preview layer at 1 between background and coins, and
     * NUM_SCENE_LAYERS = 5 covers them all.
     */
    int LAYER_BACKGROUND = 0;
    int LAYER_COINS = 2;
    int LAYER_HUD = 3;
    int LAYER_TOP = 4;
    int LAYER_PREVIEW = 1;
    int NUM_SCENE_LAYERS = 5;
    int GAMEPLAY_SCENE = 2;
    
    int PULSE_COUNT_MS = 4;
    int PULSE_RATE_MS = 80;
    int HINT_DURATION = 5;
    float SHADER_VALUE = 0.5f;
    int HINT_DELAY = 2;
    float WORRY_ROW_THRESHOLD = 7.5f;
    
    float END_GAME_SHADE_DELAY = 0.075f;
    
    /**
     * Colours are ARGB ints: 0xFF alpha is opaque, while the 0x7f stroke alpha is about half
     * transparent.
     */
    int FONT_COLOR_SCORE = 0xFFFFD132;
    int FONT_COLOR_TEXT = Color.WHITE;
    int FONT_COLOR_TITLE = 0xFFEC7575;
    int TEXT_FONT_STROKE_COLOR = 0x7f000000;
    
    float SPLASH_DURATION_SECONDS = 3f;
    int NUM_POP_STARS = 12;
    float MIN_STAR_SCALE = 0.35f;
    float POP_STAR_DURATION_SECONDS = 0.35f;
    float SCORE_FADE_DURATION = 2f;
    long CHARACTER_ANIM_RATE = 500;
    float POST_PULSE_DELAY_MS = 50f;
    int NUM_ROWS = 8;
    
    float PREVIEW_FADE_DURATION = 0.125f;
    int NUM_COIN_COMBINATIONS = 10;
    int DEMO_SCENE = 3;
    int MAIN_MENU_SCENE = 0;
    
    /**
     * Ordered by colour id, so COIN_BIT_MASKS[c] equals 1 << c for c from 0 to 4.
     */
    int[] COIN_BIT_MASKS = new int[] { BLUE_MASK, RED_MASK, GREEN_MASK, YELLOW_MASK, PINK_MASK };
    
    float PI = 3.14159f;
    /**
     * This works out to about 6.28318f.
     */
    float TWO_PI = PI * 2;
    float SQUISH_Y = 1.2f;
    float SQUISH_X = 0.7f;
    float POP_DELAY_SECONDS = 0.15f;
    int FULL_CLEAR_BONUS = 1000;
    float SECOND_COIN_SCALE = 0.75f;
    
    int BUTTON_FONT_STROKE_COLOR = 0xAF000000;
    
    int FONT_COLOR_BUTTONS = Color.WHITE;
}
