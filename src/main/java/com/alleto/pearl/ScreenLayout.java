/*
 * Holds screen metrics and the active set of drawable ids and reference widths as static state
 * shared by all callers. updateScreenMetrics reads screenWidth, screenHeight and shortSide, which
 * must already be set. It marks wide screens and picks one of four size buckets, and the matching
 * applyLayout method points the active arrays at one family of tables. createSprite then turns a
 * menu index into a scaled sprite from the active spriteIds and referenceSizes, so a layout must
 * be applied first. Id and size tables are paired by position: 9 menu entries and 47 buttons, plus
 * 27 tiles that have no size table.
 */
package com.alleto.pearl;

import android.content.Context;
import app.graphics.sprite.Sprite;

public class ScreenLayout {
	public static boolean layoutReady;

	/**
	 * Set to 0, 1, 2 or 3 for the 240, 320, 720 and 1080 layouts by the applyLayout methods.
	 */
	public static int screenBucket;

	public static int bannerHeight;

	public static int screenWidth;

	public static int screenHeight;

	/**
	 * updateScreenMetrics compares this against 240, 320 and 720 to choose the layout, so it must
	 * be set before that call.
	 */
	public static int shortSide;
	
	/**
	 * These active-layout arrays stay null until an applyLayout method runs. They are assigned by
	 * reference, so they alias one family of tables rather than copying it, and writing an element
	 * writes the table.
	 */
	public static int buttonIds[] = null;
	public static int spriteIds[] = null;
	public static float referenceSizes[] = null;
	public static float buttonSizes[] = null;
	public static int tileIds[] = null;

	public static int longSide;

	/**
	 * Width the active layout was built for; it starts at 1080 and each applyLayout overwrites it
	 * with its bucket width.
	 */
	public static float referenceWidth = 1080F;

	/**
	 * True when width divided by height is at least 0.75, as set by updateScreenMetrics.
	 */
	public static boolean isWideScreen;
	
	/**
	 * Nine menu drawables for the 240 bucket. Position matters because callers pass an index to
	 * createSprite, and each position pairs with the same position in menuIconSizes240.
	 */
	public static final int[] menuIcons240 = new int[] {
		R.drawable.highscores_240,
		R.drawable.about_title_240,
		R.drawable.howtoplay_240,
		R.drawable.logo_160,
		R.drawable.plus_1_240,
		R.drawable.plus_2_240,
		R.drawable.name_profile_240,
		R.drawable.score_profile_240,
		R.drawable.level_profile_240
	};
	
	public static final int[] menuIcons320 = new int[] {
		R.drawable.highscores_320,
		R.drawable.about_title_320,
		R.drawable.howtoplay_320,
		R.drawable.logo_480,
		R.drawable.plus_1_320,
		R.drawable.plus_2_320,
		R.drawable.name_profile_320,
		R.drawable.score_profile_320,
		R.drawable.level_profile_320
	};	
	
	public static final int[] menuIcons720 = new int[] {
		R.drawable.highscores_720,
		R.drawable.about_title_720,
		R.drawable.howtoplay_720,
		R.drawable.logo_480,
		R.drawable.plus_1_720,
		R.drawable.plus_2_720,
		R.drawable.name_profile_720,
		R.drawable.score_profile_720,
		R.drawable.level_profile_720
	};	
	
	/**
	 * Unsuffixed menu set, used by the 1080 layout.
	 */
	public static final int[] menuIcons = new int[] {
		R.drawable.highscores,
		R.drawable.about_title,
		R.drawable.howtoplay,
		R.drawable.logo_480,
		R.drawable.plus_1,
		R.drawable.plus_2,
		R.drawable.name_profile,
		R.drawable.score_profile,
		R.drawable.level_profile
	}; 
	
	public static final float[] menuIconSizes240 = new float[] {
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F
	};
	
	/**
	 * Entry 3 is 720 because that slot holds the same logo drawable as the 720 and 1080 sets,
	 * which also give it 720.
	 */
	public static final float[] menuIconSizes320 = new float[] {
		320F,
		320F,
		320F,
		720F,
		320F,
		320F,
		320F,
		320F,
		320F
	};
	
	public static final float[] menuIconSizes720 = new float[] {
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F
	};
	
	/**
	 * Entry 3 stays 720 while the rest are 1080, so on a 1080-wide screen createSprite scales that
	 * slot by 1.5 and the others by 1.
	 */
	public static final float[] menuIconSizes1080 = new float[] {
		1080F,
		1080F,
		1080F,
		720F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F
	};

	/**
	 * Twenty-seven tile drawables per bucket, in the same order in all four tables, so a tile
	 * index names the same tile at every size.
	 */
	public static final int[] tileIds240 = new int[] {
		R.drawable.k_brozowa_240,
		R.drawable.k_czerwona_240,
		R.drawable.k_czerwona3_240,
		R.drawable.k_niebieska_240,
		R.drawable.k_lososiowa2_240,
		R.drawable.k_czerwona_bezn_240,
		R.drawable.k_zielona_240,
		R.drawable.k_zielona_240,
		R.drawable.k_zlota_240,
		R.drawable.k_czerwona2_240,
		R.drawable.k_fioletowa2_240,
		R.drawable.k_niebieska2_240,
		R.drawable.k_zielona2_240,
		R.drawable.k_zlota2_240,
		R.drawable.k_zielona3_240,
		R.drawable.bl_3_240,
		R.drawable.bl_4_240,
		R.drawable.bl_5_240,
		R.drawable.bl_6_240,
		R.drawable.bl_7_240,			
		R.drawable.bl_8_240,
		R.drawable.k_zielona_g1_240,
		R.drawable.k_zielona_g2_240,
		R.drawable.k_zielona_g3_240,
		R.drawable.k_3faza_240,		
		R.drawable.k_babelek_duzy_240,
		R.drawable.k_babelek_maly_240
	};
	
	public static final int[] tileIds320 = new int[] {
		R.drawable.k_brozowa_320,
		R.drawable.k_czerwona_320,
		R.drawable.k_czerwona3_320,
		R.drawable.k_niebieska_320,
		R.drawable.k_lososiowa2_320,
		R.drawable.k_czerwona_bezn_320,
		R.drawable.k_zielona_320,
		R.drawable.k_zielona_320,
		R.drawable.k_zlota_320,
		R.drawable.k_czerwona2_320,
		R.drawable.k_fioletowa2_320,
		R.drawable.k_niebieska2_320,
		R.drawable.k_zielona2_320,
		R.drawable.k_zlota2_320,
		R.drawable.k_zielona3_320,
		R.drawable.bl_3_320,
		R.drawable.bl_4_320,
		R.drawable.bl_5_320,
		R.drawable.bl_6_320,
		R.drawable.bl_7_320,			
		R.drawable.bl_8_320,
		R.drawable.k_zielona_g1_320,
		R.drawable.k_zielona_g2_320,
		R.drawable.k_zielona_g3_320,
		R.drawable.k_3faza_320,
		R.drawable.k_babelek_duzy_320,
		R.drawable.k_babelek_maly_320
	};	
	
	public static final int[] tileIds720 = new int[] {
		R.drawable.k_brozowa_720,
		R.drawable.k_czerwona_720,
		R.drawable.k_czerwona3_720,
		R.drawable.k_niebieska_720,
		R.drawable.k_lososiowa2_720,
		R.drawable.k_czerwona_bezn_720,
		R.drawable.k_zielona_720,
		R.drawable.k_zielona_720,
		R.drawable.k_zlota_720,
		R.drawable.k_czerwona2_720,
		R.drawable.k_fioletowa2_720,
		R.drawable.k_niebieska2_720,
		R.drawable.k_zielona2_720,
		R.drawable.k_zlota2_720,
		R.drawable.k_zielona3_720,
		R.drawable.bl_3_720,
		R.drawable.bl_4_720,
		R.drawable.bl_5_720,
		R.drawable.bl_6_720,
		R.drawable.bl_7_720,			
		R.drawable.bl_8_720,
		R.drawable.k_zielona_g1_720,
		R.drawable.k_zielona_g2_720,
		R.drawable.k_zielona_g3_720,
		R.drawable.k_3faza_720,
		R.drawable.k_babelek_duzy_720,
		R.drawable.k_babelek_maly_720
	};
	
	public static final int[] tileIds1080 = new int[] {
		R.drawable.k_brozowa,
		R.drawable.k_czerwona,
		R.drawable.k_czerwona3,
		R.drawable.k_niebieska,
		R.drawable.k_lososiowa2,
		R.drawable.k_czerwona_bezn,
		R.drawable.k_zielona,
		R.drawable.k_zielona,
		R.drawable.k_zlota,
		R.drawable.k_czerwona2,
		R.drawable.k_fioletowa2,
		R.drawable.k_niebieska2,
		R.drawable.k_zielona2,
		R.drawable.k_zlota2,
		R.drawable.k_zielona3,
		R.drawable.bl_3,
		R.drawable.bl_4,
		R.drawable.bl_5,
		R.drawable.bl_6,
		R.drawable.bl_7,			
		R.drawable.bl_8,
		R.drawable.k_zielona_g1,
		R.drawable.k_zielona_g2,
		R.drawable.k_zielona_g3,
		R.drawable.k_3faza,
		R.drawable.k_babelek_duzy,
		R.drawable.k_babelek_maly
	};	
	
	/**
	 * Forty-seven button and scene drawables, paired by position with buttonSizes240. Only this
	 * set has its own versions of the first three entries; the larger sets share unsuffixed ones.
	 */
	public static int buttonIds240[] = new int[] {
		R.drawable.no_bez_dzwieku_l,
		R.drawable.no_z_dzwiekiem_l,
		R.drawable.no_koperta_l,
		R.drawable.level_240,		
		R.drawable.przycisk_share_240,
		R.drawable.tlo_240,
		R.drawable.tlo_g_240,
		R.drawable.przycisk_240,
		R.drawable.przycisk_aktywny_240,		
		R.drawable.resume_240,
		R.drawable.new_game_240,
		R.drawable.good_work_240,
		R.drawable.great_240,
		R.drawable.try_again_240,
		R.drawable.splash_240,
		R.drawable.about_240,
		R.drawable.play_240,
		R.drawable.score_240,
		R.drawable.apps_240,
		R.drawable.rules_240,
		R.drawable.ryba1_240,
		R.drawable.ryba2_240,
		R.drawable.ryba3_240,
		R.drawable.most_240,
		R.drawable.trawa_240,
		R.drawable.trawa2_240,
		R.drawable.kr_cien_240,
		R.drawable.kr_korpus_240,
		R.drawable.kr_ocz1_240,
		R.drawable.kr_ocz2_240,
		R.drawable.kr_ocz3_240,
		R.drawable.kr_szcz_l1_240,
		R.drawable.kr_szcz_l2_240,
		R.drawable.kr_szcz_l3_240,
		R.drawable.kr_szcz_r1_240,
		R.drawable.kr_szcz_r2_240,
		R.drawable.kr_szcz_r3_240,
		R.drawable.kr_nogi1_240,
		R.drawable.kr_nogi2_240,
		R.drawable.kr_nogi3_240,
		R.drawable.kr_nogi4_240,
		R.drawable.kr_nogi5_240,
		R.drawable.kr_nogi6_240,
		R.drawable.kr_nogi7_240,
		R.drawable.kr_nogi8_240,
		R.drawable.select_level_240,
		R.drawable.once_again_240
	};	
	
	/**
	 * The first three entries are the same unsuffixed drawables as the 720 and 1080 sets, which is
	 * why buttonSizes320 gives them 720.
	 */
	public static int buttonIds320[] = new int[] {
		R.drawable.no_bez_dzwieku,
		R.drawable.no_z_dzwiekiem,
		R.drawable.no_koperta,
		R.drawable.level_320,		
		R.drawable.przycisk_share_320,
		R.drawable.tlo_320,
		R.drawable.tlo_g_320,
		R.drawable.przycisk_320,
		R.drawable.przycisk_aktywny_320,		
		R.drawable.resume_320,
		R.drawable.new_game_320,
		R.drawable.good_work_320,
		R.drawable.great_320,
		R.drawable.try_again_320,
		R.drawable.splash_320,
		R.drawable.about_320,
		R.drawable.play_320,
		R.drawable.score_320,
		R.drawable.apps_320,
		R.drawable.rules_320,
		R.drawable.ryba1_320,
		R.drawable.ryba2_320,
		R.drawable.ryba3_320,
		R.drawable.most_320,
		R.drawable.trawa_320,
		R.drawable.trawa2_320,
		R.drawable.kr_cien_320,
		R.drawable.kr_korpus_320,
		R.drawable.kr_ocz1_320,
		R.drawable.kr_ocz2_320,
		R.drawable.kr_ocz3_320,
		R.drawable.kr_szcz_l1_320,
		R.drawable.kr_szcz_l2_320,
		R.drawable.kr_szcz_l3_320,
		R.drawable.kr_szcz_r1_320,
		R.drawable.kr_szcz_r2_320,
		R.drawable.kr_szcz_r3_320,
		R.drawable.kr_nogi1_320,
		R.drawable.kr_nogi2_320,
		R.drawable.kr_nogi3_320,
		R.drawable.kr_nogi4_320,
		R.drawable.kr_nogi5_320,
		R.drawable.kr_nogi6_320,
		R.drawable.kr_nogi7_320,
		R.drawable.kr_nogi8_320,
		R.drawable.select_level_320,
		R.drawable.once_again_320
	};	
	
	public static int buttonIds720[] = new int[] {
		R.drawable.no_bez_dzwieku,
		R.drawable.no_z_dzwiekiem,
		R.drawable.no_koperta,
		R.drawable.level_720,		
		R.drawable.przycisk_share_720,
		R.drawable.tlo_720,
		R.drawable.tlo_g_720,
		R.drawable.przycisk_720,
		R.drawable.przycisk_aktywny_720,		
		R.drawable.resume_720,
		R.drawable.new_game_720,
		R.drawable.good_work_720,
		R.drawable.great_720,
		R.drawable.try_again_720,
		R.drawable.splash_720,
		R.drawable.about_720,
		R.drawable.play_720,
		R.drawable.score_720,
		R.drawable.apps_720,
		R.drawable.rules_720,
		R.drawable.ryba1_720,
		R.drawable.ryba2_720,
		R.drawable.ryba3_720,
		R.drawable.most_720,
		R.drawable.trawa_720,
		R.drawable.trawa2_720,
		R.drawable.kr_cien_720,
		R.drawable.kr_korpus_720,
		R.drawable.kr_ocz1_720,
		R.drawable.kr_ocz2_720,
		R.drawable.kr_ocz3_720,
		R.drawable.kr_szcz_l1_720,
		R.drawable.kr_szcz_l2_720,
		R.drawable.kr_szcz_l3_720,
		R.drawable.kr_szcz_r1_720,
		R.drawable.kr_szcz_r2_720,
		R.drawable.kr_szcz_r3_720,
		R.drawable.kr_nogi1_720,
		R.drawable.kr_nogi2_720,
		R.drawable.kr_nogi3_720,
		R.drawable.kr_nogi4_720,
		R.drawable.kr_nogi5_720,
		R.drawable.kr_nogi6_720,
		R.drawable.kr_nogi7_720,
		R.drawable.kr_nogi8_720,
		R.drawable.select_level_720,
		R.drawable.once_again_720
	};	

	public static int buttonIds1080[] = new int[] {
		R.drawable.no_bez_dzwieku,
		R.drawable.no_z_dzwiekiem,
		R.drawable.no_koperta,
		R.drawable.level,		
		R.drawable.przycisk_share,
		R.drawable.tlo,
		R.drawable.tlo_g,
		R.drawable.przycisk,
		R.drawable.przycisk_aktywny,		
		R.drawable.resume,
		R.drawable.new_game,
		R.drawable.good_work,
		R.drawable.great,
		R.drawable.try_again,
		R.drawable.splash,
		R.drawable.about,
		R.drawable.play,
		R.drawable.score,
		R.drawable.apps,
		R.drawable.rules,
		R.drawable.ryba1,
		R.drawable.ryba2,
		R.drawable.ryba3,
		R.drawable.most,
		R.drawable.trawa,
		R.drawable.trawa2,
		R.drawable.kr_cien,
		R.drawable.kr_korpus,
		R.drawable.kr_ocz1,
		R.drawable.kr_ocz2,
		R.drawable.kr_ocz3,
		R.drawable.kr_szcz_l1,
		R.drawable.kr_szcz_l2,
		R.drawable.kr_szcz_l3,
		R.drawable.kr_szcz_r1,
		R.drawable.kr_szcz_r2,
		R.drawable.kr_szcz_r3,
		R.drawable.kr_nogi1,
		R.drawable.kr_nogi2,
		R.drawable.kr_nogi3,
		R.drawable.kr_nogi4,
		R.drawable.kr_nogi5,
		R.drawable.kr_nogi6,
		R.drawable.kr_nogi7,
		R.drawable.kr_nogi8,
		R.drawable.select_level,
		R.drawable.once_again
	};		
	
	/**
	 * Reference width for each entry of buttonIds240, with the same length and order. A new button
	 * needs an entry in all four id tables and all four size tables.
	 */
	public static float[] buttonSizes240 =  new float[] {
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
		240F,
	};
	
	/**
	 * Entries 0 to 2 are 720 to match the shared drawables in buttonIds320; the rest are 320.
	 */
	public static float[] buttonSizes320 =  new float[] {
		720F,
		720F,
		720F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
		320F,
	};
	
	public static float[] buttonSizes720 =  new float[] {
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
		720F,
	};
	
	/**
	 * Same split as buttonSizes320: 720 for the shared first three entries and 1080 for the rest.
	 */
	public static float[] buttonSizes1080 =  new float[] {
		720F,
		720F,
		720F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
		1080F,
	};
	
	/**
	 * The scale is screenWidth over the entry's reference width, for example 320 / 720 ≈ 0.44 for
	 * slot 3 in the 320 layout, or 1080 / 1080 = 1 for slot 0 at 1080. The last argument is true
	 * only when the scale differs from 1 by more than 0.1, so 1.05 counts as unscaled. The bucket
	 * came from shortSide but this divides screenWidth, so when those differ the scale is not 1
	 * even at the bucket's own size. idx must be 0 to 8.
	 */
	public static Sprite createSprite(int idx, Context ctx) {
		float mult = screenWidth / referenceSizes[idx];
		return new Sprite(ctx, spriteIds[idx], mult, Math.abs(1 - mult) > .1);
	}

	/**
	 * Each applyLayout method sets the same seven fields from one family of tables. A new
	 * per-layout field must be set in all four methods, or it keeps the previous bucket's value.
	 */
	public static void applyLayout720() {
		screenBucket = 2;
		buttonIds = buttonIds720;
		buttonSizes = buttonSizes720;
		spriteIds = menuIcons720;
		referenceSizes = menuIconSizes720;
		referenceWidth = 720F;
		tileIds = tileIds720;
	}
	
	public static void applyLayout240() {
		screenBucket = 0;
		buttonIds = buttonIds240;
		buttonSizes = buttonSizes240;
		spriteIds = menuIcons240;
		referenceSizes = menuIconSizes240;
		referenceWidth = 240F;
		tileIds = tileIds240;
	}
	
	public static void applyLayout320() {
		screenBucket = 1;
		buttonIds = buttonIds320;
		buttonSizes = buttonSizes320;
		spriteIds = menuIcons320;
		referenceSizes = menuIconSizes320;
		referenceWidth = 320F;
		tileIds = tileIds320;
	}
	
	/**
	 * The 1080 bucket uses the unsuffixed menuIcons set.
	 */
	public static void applyLayout1080() {
		screenBucket = 3;
		buttonIds = buttonIds1080;
		buttonSizes = buttonSizes1080;
		spriteIds = menuIcons;
		referenceSizes = menuIconSizes1080;
		referenceWidth = 1080F;
		tileIds = tileIds1080;
	}	

	public static void updateScreenMetrics(Context ctx, float densityScale) {
		isWideScreen = false;
		// This is float division: 720x1280 gives 0.5625 (not wide) and 768x1024 gives exactly 0.75
		// (wide). A zero height gives infinity, which counts as wide, or NaN when both are zero,
		// which does not.
		float ratio = (float)screenWidth/(float)screenHeight;
		
		if( ratio >= 0.75f ) {
			isWideScreen = true;
		}
		
		// The thresholds are inclusive upper bounds: 240 or less picks 240, 241 to 320 picks 320,
		// 321 to 720 picks 720 (so 480 uses the 720 set), and anything larger picks 1080.
		if (shortSide <= 240) {
			applyLayout240();
		} else if (shortSide <= 320) {
			applyLayout320();
		} else if (shortSide <= 720) {
			applyLayout720();		
		} else {
			applyLayout1080();
		}
	}
}
