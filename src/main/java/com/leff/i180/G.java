/*
 * Holds global layout, font, motion and HUD metrics as static fields filled from the app's integer
 * and dimension resources. Every field stays at Java's default of zero until init runs.
 * EngineActivity calls init in onLoadEngine before building its camera from SCREEN_WIDTH and
 * SCREEN_HEIGHT, so any reader must run after that. Values come from whichever resource set the
 * platform selects for the device configuration.
 */
package com.leff.i180;

import android.content.res.Resources;

import com.openfeint.api.R;

public class G {
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static int COLUMN_WIDTH;
	public static int ROW_HEIGHT;
	public static int ROW_OFFSET;
	public static int SIDE_MARGIN;
	public static float FONT_SIZE_BUTTONS;
	public static float FONT_SIZE_TEXT;
	public static float FONT_SIZE_SCORE;
	public static float FONT_SIZE_TITLE;
	public static float BUTTON_FONT_STROKE_SIZE;
	public static float TEXT_FONT_STROKE_SIZE;

	public static int BASE_BOARD_VELOCITY;
	public static int POP_STAR_RADIUS;
	public static float ADVANCE_BOARD_VELOCITY;
	public static float LAUNCH_VELOCITY;

	public static int HUD_WIDTH;
	public static int HUD_HEIGHT;
	public static int END_LINE_OFFSET;
	public static float HUD_PAUSE_RADIUS;
	public static float HUD_PAUSE_Y;
	public static float HUD_PAUSE_SIZE;
	public static float HUD_CHARACTER_X;
	public static float HUD_CHARACTER_Y;
	public static int HUD_CHARACTER_SIZE;
	public static float HUD_NEXT_X;
	public static float HUD_NEXT_Y;
	public static float HUD_SECOND_X;
	public static float HUD_SECOND_Y;
	public static float HUD_PLUS_RADIUS;
	public static float HUD_PLUS_SIZE;
	public static float HUD_SCORE_X;
	public static float HUD_SCORE_Y;
	public static float HUD_LEVEL_X;
	public static float HUD_LEVEL_Y;

	public static int PAUSE_Y;
	public static int PAUSE_HEIGHT;
	public static int GAME_OVER_Y;
	public static int GAME_OVER_HEIGHT;

	/**
	 * Reads each metric from resources; calling it again overwrites every field with the current
	 * resource values.
	 */
	public static void init(Resources res)
	{
		G.SCREEN_WIDTH = res.getInteger(R.integer.screen_width);
		G.SCREEN_HEIGHT = res.getInteger(R.integer.screen_height);
		G.COLUMN_WIDTH = res.getInteger(R.integer.column_width);
		G.ROW_HEIGHT = res.getInteger(R.integer.row_height);
		G.ROW_OFFSET = res.getInteger(R.integer.row_offset);
		G.SIDE_MARGIN = res.getInteger(R.integer.side_margin);
		// Font sizes, like the float HUD fields below, are read as whole integers and widened, so
		// they never carry a fraction.
		G.FONT_SIZE_BUTTONS = res.getInteger(R.integer.font_size_buttons);
		G.FONT_SIZE_TEXT = res.getInteger(R.integer.font_size_text);
		G.FONT_SIZE_SCORE = res.getInteger(R.integer.font_size_score);
		G.FONT_SIZE_TITLE = res.getInteger(R.integer.font_size_title);
		// Unlike the rest, stroke sizes use getDimension, which converts the resource's unit to
		// pixels for the current screen density.
		G.BUTTON_FONT_STROKE_SIZE = res.getDimension(R.dimen.button_font_stroke_size);
		G.TEXT_FONT_STROKE_SIZE = res.getDimension(R.dimen.text_font_stroke_size);

		G.BASE_BOARD_VELOCITY = res.getInteger(R.integer.base_board_velocity);
		G.POP_STAR_RADIUS = res.getInteger(R.integer.pop_star_radius);
		// Velocities are likewise integer resources widened to float.
		G.ADVANCE_BOARD_VELOCITY = res.getInteger(R.integer.advance_board_velocity);
		G.LAUNCH_VELOCITY = res.getInteger(R.integer.launch_velocity);

		// Copied from SCREEN_WIDTH rather than read from resources, so it must come after
		// SCREEN_WIDTH is set above.
		G.HUD_WIDTH = SCREEN_WIDTH;
		G.HUD_HEIGHT = res.getInteger(R.integer.hud_height);
		G.END_LINE_OFFSET = res.getInteger(R.integer.end_line_offset);
		G.HUD_PAUSE_RADIUS = res.getInteger(R.integer.hud_pause_radius);
		G.HUD_PAUSE_Y = res.getInteger(R.integer.hud_pause_y);
		G.HUD_PAUSE_SIZE = res.getInteger(R.integer.hud_pause_size);
		G.HUD_CHARACTER_X = res.getInteger(R.integer.hud_char_x);
		G.HUD_CHARACTER_Y = res.getInteger(R.integer.hud_char_y);
		G.HUD_CHARACTER_SIZE = res.getInteger(R.integer.hud_char_size);
		G.HUD_NEXT_X = res.getInteger(R.integer.hud_next_x);
		G.HUD_NEXT_Y = res.getInteger(R.integer.hud_next_y);
		G.HUD_SECOND_X = res.getInteger(R.integer.hud_second_x);
		G.HUD_SECOND_Y = res.getInteger(R.integer.hud_second_y);
		G.HUD_PLUS_RADIUS = res.getInteger(R.integer.hud_plus_radius);
		G.HUD_PLUS_SIZE = res.getInteger(R.integer.hud_plus_size);
		G.HUD_SCORE_X = res.getInteger(R.integer.hud_score_x);
		G.HUD_SCORE_Y = res.getInteger(R.integer.hud_score_y);
		G.HUD_LEVEL_X = res.getInteger(R.integer.hud_level_x);
		G.HUD_LEVEL_Y = res.getInteger(R.integer.hud_level_y);

		G.PAUSE_Y = res.getInteger(R.integer.pause_y);
		G.PAUSE_HEIGHT = res.getInteger(R.integer.pause_height);
		G.GAME_OVER_Y = res.getInteger(R.integer.game_over_y);
		G.GAME_OVER_HEIGHT = res.getInteger(R.integer.game_over_height);
	}
}
