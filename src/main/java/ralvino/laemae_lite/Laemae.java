/*
 * Runs a two-sided block-clearing game as one Processing sketch on Android. draw() dispatches on
 * game_state, first draining touches queued by surfaceTouchEvent and sending them to Field.click
 * as grid cells or to Menu.selectItem then Menu.action. The shared objects grid gets new columns
 * from both sides on frame timers, and the two fronts advance until they meet, which calls
 * gameover(). Taps mark cells with negative codes, Field.remove compacts the grid and sets the
 * update flag, and update() repaints only while needed. Options, statistics, high scores and
 * achievement states persist as one token per line through loadStrings and saveStrings.
 */
package ralvino.laemae_lite;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

/**
 * Every game object is an inner class, so all of them share this sketch's fields and Processing
 * drawing calls. All drawing uses a 1280x800 design space that setup scales to the device by
 * screen_size.
 */
public class Laemae extends PApplet {
	
	String version = "v. " + "1.06";
	
	Options options = new Options();
	Menu menu = new Menu();
	Statistics statistics = new Statistics();
	/**
	 * Filled in achievementsInit. Its length must match NUMBER_OF_ACHIEVEMENTS, which every
	 * achievement loop uses as its bound.
	 */
	Achievement[] achievements = new Achievement[24];
	HighScores highScores = new HighScores();
	Field field = new Field();
	
	/**
	 * Indexed [row][column]. Column 0 and column 18 (w-2) are the feed columns where new objects
	 * appear, drawn faded. Most game loops touch only columns 1 to 17, so the playable interior
	 * holds 10 x 17 = 170 cells.
	 */
	Obj[][] objects = new Obj[10][19]; // 10 [0-9] rows, 19 [0-18] columns
	
	/**
	 * Each effect list starts as a shared empty array and is replaced, never resized, through
	 * Processing's append, subset and concat. The old_ field only holds the array being extended.
	 */
	Spark[] old_sparks = new Spark[0];
	Spark[] sparks = old_sparks;
	Shockwave[] old_shockwaves = new Shockwave[0];
	Shockwave[] shockwaves = old_shockwaves;
	Scores[] old_scores = new Scores[0];
	Scores[] scores = old_scores;
	LaemaeBar laemaebar = new LaemaeBar();
	Tips[] tips = new Tips[NUMBER_OF_ALL_TIPS];
	
	/**
	 * Set by any change to the field. update() clears it and sets it again while sparks, score
	 * labels, shockwaves or the banner are still animating, so draw() repaints the game only when
	 * something moved.
	 */
	boolean update = false; // game field needs redrawing
	
	/**
	 * Lifecycle callbacks and touch handling check this, since they can arrive before setup() has
	 * created the options, the touch processor and the media players.
	 */
	boolean setupDone = false; // things are already set up and canvas is being redrawn
	boolean forceExit = false;
	
	/**
	 * PAUSE shares the menu drawing path with MENU; the menu code tells them apart to show the
	 * resume button and to pick game music.
	 */
	final int INTRO = 1; // game states
	final int MENU = 2;
	final int GAME = 3;
	final int CHANGE_LEVEL = 4;
	final int GAME_OVER = 5;
	final int PAUSE = 9;
	int game_state = INTRO;

	// -------------
	// Lite version!
	// -------------
	Lite lite = new Lite();
	class Lite {
		final boolean isLiteVersion = true;
		/**
		 * Zeroes every persistent total and writes the same default high-score file that
		 * HighScores.load creates. It then reloads that file so bestScores matches it, and relocks
		 * all 24 achievements before saving them.
		 */
		public void resetLite() {
			statistics.games_played = 0;
			statistics.total_time_played = 0;
			statistics.total_blocks_destroyed = 0;
			statistics.total_bombs_exploded = 0;
			statistics.total_manual_feeds = 0;
			statistics.total_laemae_count = 0;
			statistics.total_actions = 0;
			statistics.save();
			String today = day()+"."+month()+"."+year();
			// Six tokens as score/date pairs, best first. checkHighScores and draw read scores at
			// even indexes and dates at odd ones.
			highScores.save("1000000 "+today+" 100000 "+today+" 10000 "+today);
			highScores.load();			
			for (int a = 0; a < NUMBER_OF_ACHIEVEMENTS; a++)
				achievements[a].locked = LOCKED;
			achievementsSave();
		}
	}
	
	// -------------------
	// Achievements system
	// -------------------
	String achievementsFile = "achievements.dat";
	String[] achievementsData;
	/**
	 * randomTip draws only from the first NUMBER_OF_TIPS entries of the 27 tips.
	 */
	static final int NUMBER_OF_TIPS = 10;
	static final int NUMBER_OF_ALL_TIPS = 27;
	static final int NUMBER_OF_ACHIEVEMENTS = 24;
	/**
	 * Three lock states: LOCKED (1) means not earned, UNLOCK (-1) means earned but still waiting
	 * for its banner or for checkUnlocks, and UNLOCKED (0) means committed. Stars and bonus
	 * toggles accept only UNLOCKED.
	 */
	static final int LOCKED = 1;
	static final int UNLOCK = -1;
	static final int UNLOCKED = 0;
	class Achievement {
		String description;
		String name;
		int value;
		int x, y;
		PImage picture;
		PImage unlocked_picture;
		int locked;
		
		/**
		 * Draws picture only once committed (UNLOCKED); both LOCKED and pending UNLOCK show the
		 * unlocked_picture field.
		 */
		public void drawIcon() {
			if (this.locked == UNLOCKED)
				image(this.picture,this.x,this.y);
			else {
				image(this.unlocked_picture,this.x,this.y);
			}
		}
		
		/**
		 * achi is this achievement's index in the array, passed in because the object does not
		 * store it.
		 */
		public void drawDescription(int achi) {
			image(achievement_select_img,this.x,this.y);
			
			textAlign(LEFT);
			fill(255);
			// The three secret entries, indexes 18 to 20, hide their name and description while
			// they are LOCKED.
			if ( (achi == 18 && locked == LOCKED) ||
					 (achi == 19 && locked == LOCKED) ||
					 (achi == 20 && locked == LOCKED) ) {
				textFont(font2,35);
				text("Secret achievement",270,175);
				
				textFont(font,35);
				text("Thinking outside the box.",270,245);
			}
			else {
				textFont(font2,35);
				text(this.name,270,175);
				
				textFont(font,35);
				text(this.description,270,245);
			}
			
			// Only indexes 0 to 8 track a running counter, so only they get a progress bar, and
			// only while still LOCKED.
			if (achi >= 0 && achi <= 8 && locked == LOCKED) {
				fill(255);
				textFont(font,30);
				text("Current progress:",270,310);
				
				drawAchievementProgressbar(achi);
			}
		}
	} // ACHIEVEMENT END
	
	/**
	 * Index highlighted on the achievements screen; checkAchievement and checkUnlocks also move it
	 * to the latest unlock.
	 */
	int achievementSelected = 0;
	int achievements_picture_width = 110;
	int achievements_picture_height = 90;
	/**
	 * Index of the achievement whose banner is sliding, or UNLOCK (-1) when no banner shows.
	 * drawUnlockAchievement puts it back to UNLOCK when the banner has left.
	 */
	int new_achievement_unlocked = UNLOCK;
	/**
	 * The banner's top edge in design pixels: -89 is just above the screen and 0 fully shown.
	 * movement is the step per frame, positive while sliding down.
	 */
	float achievement_unlocked_position = -89;
	float achievement_unlocked_movement = 5;
	
	// --------------
	// Intro sequence
	// --------------
	final int HALFTONE_TRANS = 63;
	/**
	 * Frame and step counters shared by the intro, change-level and game-over animations. Each
	 * animation resets them to 1 and 0 when it ends, so only one of them can run at a time.
	 */
	int animation_frame = 1;
	int animation_step = 0;
	int animation_background_movement = 0;
	
	// ----------------------------------------	
	// Views, fonts, pictures, backgrounds etc.
	// ----------------------------------------
	PFont font, font2, font3;
	
	PImage ralviNoLogoImg;
	PImage laemaeTitleScreenImg;
	PImage mainMenuImg;
	PImage statsAndScoresImg;
	PImage achievementsImg;
	PImage infoImg;
	PImage creditsImg;
	
	PImage laemaeMenuLogoImg, onMarkImg, offMarkImg, resumeGameImg, onSymbolsImg, offSymbolsImg;
	
	PImage backgroundImg;
	PImage laemaeBarImg, laemaeBarChargedImg;
	PImage feedArrowLeftImg, feedArrowRightImg;
	PImage blockDestroyImg, blockDirectionImg, blockConcreteImg;
	PImage blockRedImg, blockGreenImg, blockBlueImg, blockYellowImg;
	PImage bombGrayImg, bombRedImg, bombGreenImg, bombBlueImg, bombYellowImg;
	PImage symbolBlockRedImg, symbolBlockGreenImg, symbolBlockBlueImg, symbolBlockYellowImg;
	PImage symbolBombRedImg, symbolBombGreenImg, symbolBombBlueImg, symbolBombYellowImg;
	PImage objImg;
	
	PImage achievement_unlocked_img, achievement_select_img, achievement_blank_img;
	PImage achievement_games_bronze_img, achievement_games_silver_img, achievement_games_gold_img;
	PImage achievement_blocks_bronze_img, achievement_blocks_silver_img, achievement_blocks_gold_img;
	PImage achievement_laemaes_bronze_img, achievement_laemaes_silver_img, achievement_laemaes_gold_img;
	PImage achievement_unobomber_img, achievement_speedrun_img, achievement_cleaner_img, achievement_gosu_apm_img, 
		   achievement_overkill_img, achievement_fullscreen_img, achievement_combo_img, achievement_massfeeder_img, 
		   achievement_jackhammer_img, achievement_secret_facebook_img, achievement_secret_infobomb_img, achievement_secret_nothing_img,
		   achievement_bronze_star_img, achievement_silver_star_img, achievement_gold_star_img;
	PImage achievement_games_unlocked_img, achievement_blocks_unlocked_img, achievement_laemaes_unlocked_img, 
		   achievement_unobomber_unlocked_img, achievement_speedrun_unlocked_img, achievement_cleaner_unlocked_img, 
		   achievement_gosu_apm_unlocked_img, achievement_overkill_unlocked_img, achievement_fullscreen_unlocked_img, 
		   achievement_combo_unlocked_img, achievement_massfeeder_unlocked_img, achievement_jackhammer_unlocked_img, 
		   achievement_secret_unlocked_img, achievement_star_unlocked_img;	
	
	// ------------
	// Touch inputs
	// ------------
	TouchProcessor touch;
	/**
	 * Raw position in device pixels of the touch being handled.
	 */
	float touchX;
	float touchY;
	/**
	 * Grid cell of the touch being handled, computed in screenTouched; a negative mY means the
	 * strip above the field.
	 */
	int mX;
	int mY;
	final int MAX_TOUCHES = 4;
	/**
	 * touchId[id] is true from a pointer's down event until screenTouched has acted on it once,
	 * which stops a held finger from repeating its action every frame.
	 */
	boolean[] touchId = new boolean[MAX_TOUCHES];
	
	// --------------------------------------
    // Blocks and bombs as objects to a table
	// --------------------------------------
	final int DIRECTION_LEFT = 1, DIRECTION_RIGHT = 2;
	/**
	 * Negative codes are transient marks that live only inside destroy and remove: DESTROY and
	 * DESTROY_COLOR_BOMB are found but not yet expanded, REMOVE and REMOVE_COLOR_BOMB are done.
	 * Each colored bomb equals its block color plus 10 (BLOCK_RED 1, BOMB_RED 11), which destroy
	 * relies on to match bombs of the tapped color.
	 */
	final int REMOVE = -2,
			  REMOVE_COLOR_BOMB = -22,
			  DESTROY = -1,
			  DESTROY_COLOR_BOMB = -11,
			  EMPTY = 0,
			  BLOCK_RED = 1,
			  BLOCK_BLUE = 2,
			  BLOCK_GREEN = 3,
			  BLOCK_YELLOW = 4,
			  BLOCK_CONCRETE = 5,
			  BOMB_GRAY = 9,
			  CHANGE_DIRECTION = 10,
			  BOMB_RED = 11,
			  BOMB_BLUE = 12,
			  BOMB_GREEN = 13,
			  BOMB_YELLOW = 14,
			  RANDOM = 99;
	
	/**
	 * One grid cell: a type code from the list above and the direction it travels. Empty cells are
	 * Obj instances with type and direction EMPTY, so after Field.init the grid holds no nulls.
	 */
	class Obj
	{
	  int obj_type;
	  int direction = EMPTY;
	  int new_blocks_opacity = 150;
	  
	  Obj() { obj_type = EMPTY; }
	  /**
	   * RANDOM draws a roll from 0 to 999 and tests per-mille bands in order. With BOMB_RATE 4,
	   * rolls 900 to 903 give a colored bomb and 950 to 953 a gray bomb; bonus_silver or
	   * bonus_bronze widens its band to BONUS_RATE 6 rolls, 50 percent more. Roll 999 gives a
	   * direction changer, rolls below concrete_rate*10 give concrete (rate 1 is 1 percent), and
	   * anything else a block color from 1 to blocks.
	   */
	  Obj(int const_obj_type) {
		  if (const_obj_type == RANDOM) {
	          int rnd = parseInt(random(1000));
	          // With rates below 50 the two bomb bands stay apart; the bonus game's 32 and 48
	          // still fit. The colored bomb type, random(blocks)+BOMB_RED truncated, runs from 11
	          // to 10+blocks, so with two colors only red and blue bombs appear.
	          if ( (rnd >= 900 && rnd < 900+BOMB_RATE) || (options.bonus_silver && (rnd >= 900 && rnd < 900+BONUS_RATE)) )
	              rnd = parseInt(random(blocks)+BOMB_RED);
	          else if ( (rnd >= 950 && rnd < 950+BOMB_RATE) || (options.bonus_bronze && (rnd >= 950 && rnd < 950+BONUS_RATE)) )
	              rnd = BOMB_GRAY;
	          else if ( rnd == 999 )
	              rnd = CHANGE_DIRECTION;
	          else if ( (rnd > -1) && (rnd < concrete_rate*10) )
	              rnd = BLOCK_CONCRETE;
	          else
	              rnd = parseInt(random(blocks)+1);
	          obj_type = rnd;
		        }
		    else
		    	obj_type = const_obj_type;
		}
	  
	  /**
	   * Swaps left and right; an EMPTY direction stays EMPTY.
	   */
	  public void changeDirection() {
	    if (direction == DIRECTION_RIGHT)
	      direction = DIRECTION_LEFT;
	    else if (direction == DIRECTION_LEFT)
	      direction = DIRECTION_RIGHT;
	  }
	  public void destroy() {
	    direction = EMPTY;
	    obj_type = EMPTY;
	  }
	  
	  /**
	   * Looks up the cell at objects[y][x] rather than its own fields, so callers pass this cell's
	   * own coordinates; Field.draw passes column then row. The image goes into the shared objImg
	   * field, so a type without a branch here keeps whatever image the previous call chose.
	   */
	  public void draw(int x, int y) {
	      if (objects[y][x].obj_type == BLOCK_RED) {
	          if (options.symbols)
	            objImg = symbolBlockRedImg;
	          else
	            objImg = blockRedImg;
	          }
	      else if (objects[y][x].obj_type == BLOCK_GREEN) {
	          if (options.symbols)
	            objImg = symbolBlockGreenImg;
	          else
	            objImg = blockGreenImg;
	          }
	      else if (objects[y][x].obj_type == BLOCK_BLUE) {
	          if (options.symbols)
	            objImg = symbolBlockBlueImg;
	          else
	            objImg = blockBlueImg;
	          }
	      else if (objects[y][x].obj_type == BLOCK_YELLOW) {
	          if (options.symbols)
	            objImg = symbolBlockYellowImg;
	          else
	            objImg = blockYellowImg;
	          }
	      else if (objects[y][x].obj_type == BOMB_GRAY)
	          objImg = bombGrayImg;
	      else if (objects[y][x].obj_type == BOMB_RED) {
	          if (options.symbols)
	            objImg = symbolBombRedImg;
	          else
	            objImg = bombRedImg;
	          }
	      else if (objects[y][x].obj_type == BOMB_GREEN) {
	          if (options.symbols)
	            objImg = symbolBombGreenImg;
	          else
	            objImg = bombGreenImg;
	          }
	      else if (objects[y][x].obj_type == BOMB_BLUE) {
	          if (options.symbols)
	            objImg = symbolBombBlueImg;
	          else
	            objImg = bombBlueImg;
	          }
	      else if (objects[y][x].obj_type == BOMB_YELLOW) {
	          if (options.symbols)
	            objImg = symbolBombYellowImg;
	          else
	            objImg = bombYellowImg;
	          }
	      else if (objects[y][x].obj_type == REMOVE)
	          objImg = blockDestroyImg;
	      else if (objects[y][x].obj_type == CHANGE_DIRECTION)
	          objImg = blockDirectionImg;
	      else if (objects[y][x].obj_type == BLOCK_CONCRETE)
	    	  objImg = blockConcreteImg;
	      
	      // Feed columns are pushed 16 px outward so they stand apart from the interior: column 0
	      // draws at x -16 and column 18 at 18*64+16 = 1168, inside the frame already translated
	      // by transX and transY.
	      int comingBlocks = 0;
	      if (x == 0)
	    	  comingBlocks-=16;
	      else if (x == 18)
	    	  comingBlocks+=16;
	      image(objImg,x*obj_size+comingBlocks,y*obj_size);
	      }
	} // OBJ END
	// -------------------
	// End of object table
	// -------------------

	final static int w = 20;
	final static int h = 12;
	final static float obj_size = 64;
    final static int cols = w-1;
    final static int rows = h-2;
    
    /**
     * Halftone wipe state, set by initHalftone and advanced by drawHalftone over a 1280x800 area.
     */
    int ht_size;
    int ht_growth;
    int ht_size_max;
    int ht_lines;
    int ht_columns_max;
    int ht_shift;
    int ht_direction;
    int ht_width = 1280;
    int ht_height = 800;
    /**
     * Prefix for the query string built by submitLink.
     */
    final String hiScoreServer = "http://scores.example/laemae/";
    
    /**
     * Asset paths opened once in soundsInit; the two music files stay open as descriptors for
     * MediaPlayer.
     */
    final String MENU_MUSIC = "musics/Laemae_menu_music_112.MP3";
    final String GAME_MUSIC = "musics/Laemae_game_music_112.MP3";
    
    final String BLOCK_SOUND = "sounds/block_destroy_128.MP3";
    final String BOMB_SOUND = "sounds/bomb_128.MP3";
    final String FEED_SOUND = "sounds/feed_128.MP3";
    final String MISS_SOUND = "sounds/miss_128.MP3";
    final String CHANGE_DIRECTION_SOUND = "sounds/sideflip_128.MP3";
    final String LAEMAE_CHARGED_SOUND = "sounds/lamacharge_128.MP3";
    final String ACHIEVEMENT_SOUND = "sounds/achievement_128.MP3";
    final String LEVEL_CLEAR_SOUND = "sounds/change_level_128.MP3";
    final String GAME_OVER_SOUND = "sounds/gameover_128.MP3";
    final String LAST_COLUMS_SOUND = "sounds/last_colums_128.MP3";
    
    final String MENU_NAV_SOUND = "sounds/menu_nav_128.MP3";
    final String MENU_SELECT_SOUND = "sounds/menu_select_128.MP3";
    final String MENU_BACK_SOUND = "sounds/menu_back_128.MP3";
    
    /**
     * menuScreen values; BACK (-1) is used as a selectedItem value, not as a screen.
     */
    final int MAIN_SCREEN = 1;
    final int STATS_AND_SCORES_SCREEN = 3;
    final int ACHIEVEMENTS_SCREEN = 5;
    final int INFO_SCREEN = 6;
    final int CREDITS_SCREEN = 7;
    final int BACK = -1;
    
    /**
     * selectedItem codes, set by Menu.selectItem and carried out by Menu.action.
     */
    final int NOTHING = 0;
	final int RESUME_GAME = 1;
    final int NEW_GAME = 2;
    final int STATS_AND_SCORES = 3;
    final int ACHIEVEMENTS = 4;
    final int QUIT = 5;
    final int SOUNDS_ONOFF = 6;
    final int VIBRATION_ONOFF = 7;
    final int FX_ONOFF = 8;
    final int SYMBOLS = 9;
    final int INFO = 10;
    final int CREDITS = 11;
    final int FACEBOOK = 12;
    final int BONUS_BRONZE = 13;
    final int BONUS_SILVER = 14;
    final int BONUS_GOLD = 15;
    final int BUYFULLVERSION = 16;
    final int BONUSGAME = 17;
    
    int menuScreen = MAIN_SCREEN;
    int selectedItem = NOTHING;
            
    /**
     * Hit-box geometry in design pixels: main menu items span x 650 to 1069 and are 85 tall,
     * option buttons are 100 by 85.
     */
    final int menuItemX = 650;
    final int menuItemW = 420;
    final int menuItemH = 85;
    
    final int buttonW = 100;
    final int buttonH = 85;
    
    final int menuBackX = 75;
    final int menuBackY = 600;
    final int menuBackW = 125;
    final int menuBackH = 105;

    /**
     * Angles in degrees, advanced every frame by laemaeFloatingLogo.
     */
    float xang = 0, yang = 0;
    float laemae_logo_x, laemae_logo_y;
    
    /**
     * Set when the very first new game is redirected to the info screen; the next tap on that
     * screen clears it and starts the game.
     */
    boolean first_start = false;
    /**
     * Has two roles. Before level_newgame it requests the bonus configuration, and level_newgame
     * clears it; at game over it switches the ending text to THE END! and the sound to the
     * achievement sound. level_change sets it again when play returns to level 1 after the bonus
     * level 0.
     */
    boolean bonus_game = false;
    final int bonusButtonX = 1050;
    final int bonusButtonY = 110;
    String bonusInfoText = "";
    String bonusInfoTextValue = "";
    /**
     * Font size of the bonus value text. action sets 45 and bonusText shrinks it by one per frame
     * back to 35, a ten-frame pulse.
     */
    int bonusInfoSize = 35;
    /**
     * Per-mille widths of the bomb bands in Obj(RANDOM); level_newgame sets 4 and 6 for normal
     * games and 32 and 48 for the bonus game.
     */
    int BOMB_RATE = 4;
    int BONUS_RATE = 6;
	
	// ------------
	// Game options
	// ------------
	class Options {
		/**
		 * These eight flags live in options.dat as one 1 or 0 per line, in the fixed order sounds,
		 * vibration, fx, symbols, firstgame, bronze, silver, gold; load and save must keep that
		 * order.
		 */
		boolean sounds;
		boolean vibration;
		boolean fx;
		boolean symbols;
		boolean firstgame;
		boolean bonus_bronze;
		boolean bonus_silver;
		boolean bonus_gold;
		
		String optionsFile = "options.dat";
		String[] optionsData;
		
		/**
		 * If the file is missing, defaults are written first and then read back, so the parsing
		 * below runs against file contents in both cases. Any token other than 1 reads as false,
		 * and a file with fewer than eight lines throws ArrayIndexOutOfBoundsException.
		 */
		public void load() {
			if( loadStrings(optionsFile) == null ) {				
				options.sounds = true;
				options.vibration = true;
				options.fx = true;
				options.symbols = false;
				options.firstgame = true;
				options.bonus_bronze = false;
				options.bonus_silver = false;
				options.bonus_gold = false;
				options.save();
			}
			
			optionsData = loadStrings(optionsFile);
			if ( parseInt(optionsData[0]) == 1 ) // sounds
				options.sounds = true;
			else options.sounds = false;
			
			if ( parseInt(optionsData[1]) == 1 ) // vibration
				options.vibration = true;
			else options.vibration = false;
			
			if ( parseInt(optionsData[2]) == 1 ) // fx
				options.fx = true;
			else options.fx = false;
			
			if ( parseInt(optionsData[3]) == 1 ) // symbols
				options.symbols = true;
			else options.symbols = false;
			
			if ( parseInt(optionsData[4]) == 1 ) // firstgame
				options.firstgame = true;
			else options.firstgame = false;
			
			if ( parseInt(optionsData[5]) == 1 ) // bonus_bronze
				options.bonus_bronze = true;
			else options.bonus_bronze = false;
			
			if ( parseInt(optionsData[6]) == 1 ) // bonus_silver
				options.bonus_silver = true;
			else options.bonus_silver = false;
			
			if ( parseInt(optionsData[7]) == 1 ) // bonus_gold
				options.bonus_gold = true;
			else options.bonus_gold = false;
		}
		
		public void save() {
			// Builds one space-separated line and splits it, so saveStrings writes each flag on
			// its own line. The last flag has no trailing space, which keeps the array at exactly
			// eight entries.
			String saveOptions = "";
			if (options.sounds)
				saveOptions += "1 ";
			else saveOptions += "0 ";
			
			if (options.vibration)
				saveOptions += "1 ";
			else saveOptions += "0 ";
			
			if (options.fx)
				saveOptions += "1 ";
			else saveOptions += "0 ";
			
			if (options.symbols)
				saveOptions += "1 ";
			else saveOptions += "0 ";
			
			if (options.firstgame)
				saveOptions += "1 ";
			else saveOptions += "0 ";
			
			if (options.bonus_bronze)
				saveOptions += "1 ";
			else saveOptions += "0 ";
			
			if (options.bonus_silver)
				saveOptions += "1 ";
			else saveOptions += "0 ";
			
			if (options.bonus_gold)
				saveOptions += "1";
			else saveOptions += "0";
			
			String[] optionsToFile = split(saveOptions,' ');
						
			saveStrings(optionsFile,optionsToFile);
			}
	} // OPTIONS END
	
	// --------
	// Settings (statistics etc.)
	// --------
	class Statistics {
		/**
		 * The total_ counters persist across games through statistics.dat; the game_ counters
		 * cover one game and are reset by level_newgame. startTime marks when the running play
		 * period began.
		 */
		int games_played;
		int total_time_played;
		int total_blocks_destroyed;
		int total_bombs_exploded;
		int total_manual_feeds;
		int total_laemae_count;
		int total_actions;
		int game_time_played;
		int game_actions;
		int game_blocks_destroyed;
		int game_bombs_exploded;
		int game_manual_feeds;
		int game_laemae_count;
		int startTime;
		int pause_time;
		float game_apm = 0;
		
		String statisticsFile = "statistics.dat";
		String[] statisticsData;
		
		/**
		 * Same pattern as Options.load: write zeros if the file is missing, then read seven lines
		 * back in the order save writes them.
		 */
		public void load() {
			if( loadStrings(statisticsFile) == null ) {	
				games_played = 0;
				total_time_played = 0;
				total_blocks_destroyed = 0;
				total_bombs_exploded = 0;
				total_manual_feeds = 0;
				total_laemae_count = 0;
				total_actions = 0;
				statistics.save();
			}
			statisticsData = loadStrings(statisticsFile);
			games_played = parseInt(statisticsData[0]);
			total_time_played = parseInt(statisticsData[1]);
			total_blocks_destroyed = parseInt(statisticsData[2]);
			total_bombs_exploded = parseInt(statisticsData[3]);
			total_manual_feeds = parseInt(statisticsData[4]);
			total_laemae_count = parseInt(statisticsData[5]);
			total_actions = parseInt(statisticsData[6]);
			}
		
		public void save() {
			// Seven values, one per line, in the order load expects.
			String[] statisticsToFile = split(games_played+" "+total_time_played+" "+total_blocks_destroyed+" "+total_bombs_exploded+" "+total_manual_feeds+" "+total_laemae_count+" "+total_actions,' ');
			saveStrings(statisticsFile, statisticsToFile);
			}
		
		/**
		 * Integer divisions shape the rate. seconds/60 truncates, so 150 s with 300 actions gives
		 * apm_minutes 2 and 150 APM; under a minute 60/seconds is truncated too, so 45 s gives a
		 * factor of 1. Zero seconds is raised to 1 so the division stays defined.
		 */
		public void draw() {
			int seconds = total_time_played/1000;
			float average_apm = 0;
			if (total_actions != 0) {
				if (seconds >= 60) {
					float apm_minutes = seconds/60;
					average_apm = total_actions/apm_minutes;
				}
				else {
					if (seconds == 0)
						seconds = 1;
					float apm_seconds = 60/seconds;
					average_apm = total_actions*apm_seconds; 
					}
				}
			// Splits seconds into h, m and s: 3725 s gives minutes 62 and hours 1, then seconds 5
			// and minutes 2. Days are subtracted from hours but not shown, so the hour figure is
			// the remainder within a day.
			int minutes = seconds/60;
			int hours = minutes/60;
			int days = hours/24;
			seconds -= minutes*60;
			minutes -= hours*60;
			hours -= days*24;
			
			textFont(font,35);
			fill(255);
			textAlign(LEFT);
			text("Number of games played",300,150);
			text("Total time played",300,195);
			text("Total blocks destroyed",300,240);
			text("Total bombs exploded",300,285);
			text("Total manual feeds",300,330);
			text("Total laemae count",300,375);
			text("Average actions per minute",300,420);
			
			textAlign(RIGHT);
			text(games_played,1120,150);
			text(hours+" h "+minutes+" m "+seconds+" s",1120,195);
			text(total_blocks_destroyed,1120,240);
			text(total_bombs_exploded,1120,285);
			text(total_manual_feeds,1120,330);
			text(total_laemae_count,1120,375);
			text(parseInt(average_apm),1120,420);
		}
		
		/**
		 * Adds the time since startTime to both the game and the total time. Callers pair it with
		 * resume_timers, which moves startTime forward, so each period is counted once.
		 */
		public void pause_timers() {
			game_time_played += millis()-startTime;
			total_time_played += millis()-startTime;
		}
		
		public void resume_timers() {
			startTime = millis();
		}
		
		/**
		 * Per-game APM with the same truncating arithmetic as draw; zero actions leaves game_apm
		 * at its previous value.
		 */
		public void apm() {
			int sec = game_time_played/1000;
			if (sec == 0)
				sec = 1;
			if (game_actions != 0) {
				if (sec >= 60) {
					float apm_min = sec/60;
					game_apm = game_actions/apm_min;
				}
				else {
					float apm_sec = 60/sec;
					game_apm = game_actions*apm_sec; 
					}
				}
			}
		}
	// STATISTICS END
	
	class TouchProcessor {
		/**
		 * Holds the fingers currently down. The methods are synchronized because surfaceTouchEvent
		 * and onPause add and remove points while the draw loop reads them through getPoints.
		 */
		ArrayList touchPoints = new ArrayList();
		ArrayList events = new ArrayList();

		public synchronized void pointDown(float x, float y, int id) {
			TouchPoint p = new TouchPoint(x, y, id);
			touchPoints.add(p);
			}

		/**
		 * getPoint returns null for an unknown id, and ArrayList.remove(null) then removes
		 * nothing, so releasing an unrecorded pointer does nothing.
		 */
		public synchronized void pointUp(int id) {
			TouchPoint p = getPoint(id);
			touchPoints.remove(p);
			}

		/**
		 * Returns a shallow copy, so screenTouched can iterate while new events change the
		 * original list.
		 */
		public synchronized ArrayList getPoints() {
			return (ArrayList)touchPoints.clone();
			}

		/**
		 * If the same id was added twice, the first match wins.
		 */
		public synchronized TouchPoint getPoint(int pid) {
			Iterator i = touchPoints.iterator();
			while(i.hasNext()) {
				TouchPoint point = (TouchPoint)i.next();
				if(point.id == pid) { return point; }
			}
			return null;
			}
		}

	class TouchPoint {
		float x;
		float y;
		int id;
		TouchPoint(float x, float y, int id) {
			this.x = x;
			this.y = y;
			this.id = id;
			}
		public void update(float x, float y) {
			this.x = x;
			this.y = y;
			}
		}
	
	/**
	 * Short-lived particle: opacity starts between 30 and 79 and loses 5 per move, size is 4 to 11
	 * px, and the start velocity is -5 to 5 on each axis, with 0.5 px per frame added to the
	 * downward speed.
	 */
	class Spark {
	  float gravity = 0.5f;
	  float x, y;
	  int opacity, sparkSize;
	  float moveX, moveY;
	  
	  Spark(float constX, float constY) {
	    x = constX;
	    y = constY;
	    opacity = (int)((random(50))+30);
	    sparkSize = (int)((random(8))+4);
	    moveX = (random(10))-5;
	    moveY = (random(10))-5;
	  }
	  public void move() {
	    moveY+=gravity;
	    x+=moveX;
	    y+=moveY;
	    opacity-=5;
	  }
	  public void draw() {
	    noStroke();
	    // Alpha is opacity*3, so a spark starts at up to 237 and fades out within at most 16
	    // moves.
	    fill(color(255,210,0,opacity*3));
	    ellipse(x,y,sparkSize,sparkSize);
	  }
	} // SPARK END
	
	class Shockwave {
	  float x, y;
	  int opacity, shockwaveSize;
	  
	  /**
	   * Starts fully opaque at 40 px and loses 25 opacity per move, so after 11 moves opacity is
	   * -20 and removeShockwave drops it.
	   */
	  Shockwave(float constX, float constY) {
	    x = constX;
	    y = constY;
	    opacity = 255;
	    shockwaveSize = 40;
	  }
	  public void move() {
	    opacity-=25;
	    shockwaveSize+=15;
	  }
	  /**
	   * Three layers: an outer ring three times the size, a hot core that shrinks as the size
	   * grows, and a faint wide flash nine times the size.
	   */
	  public void draw() {
	    stroke(color(255,210,0,opacity/2));
	    noFill();
	    ellipse(x,y,shockwaveSize*3,shockwaveSize*3);
	    noStroke();
	    fill(color(255,opacity,0,opacity/2));
	    ellipse(x+2,y+2,80-shockwaveSize/10,80-shockwaveSize/10);
	    fill(255,opacity/5);
	    ellipse(x+2,y+2,shockwaveSize*9,shockwaveSize*9);
	  }
	} // SHOCKWAVE END
	
	/**
	 * Floating score label: it rises 5 px and loses 20 opacity per frame, so it is gone after 13
	 * frames. Negative points draw reddish without a plus sign.
	 */
	class Scores {
	  float x, y;
	  int points;
	  int opacity;
	  float moveY;
	  
	  Scores(float constX, float constY, int constPoints) {
	    x = constX;
	    y = constY;
	    points = constPoints;
	    opacity = 255;
	    moveY = -5;
	  }
	  public void move() {
	    y+=moveY;
	    opacity-=20;
	  }
	  public void draw() {
	    noStroke();
	    textFont(font,32);
	    if (points >= 0) {
	      fill(color(255,opacity));
	      // nfc adds thousands separators; the label is shifted 75 px left of the cell center.
	      text("+"+nfc(points),x-75,y);
	    }
	    else {
	      fill(color(255,120,120,opacity));
	      text(nfc(points),x-75,y);
	    }
	  }
	} // SCORES END
	
	/**
	 * Holds one line of text shown under the level title.
	 */
	class Tips {
		String line1;
	}
	
	/**
	 * Charge meter filled by quick successive hits: charge runs from 0 to 200, and each hit within
	 * chargeTime (1000 ms) of the previous one adds 5, or 7.5 with the gold bonus. Without the
	 * bonus 40 charging hits fill it; with it 27 do.
	 */
	class LaemaeBar {
		boolean charged = false;
		float charge = 0;
		float maxCharge = 200;
		float addedCharge = 5;
		int combo = 1;
		int comboTimer = 0;
		int chargeTime = 1000;

	public LaemaeBar() {
		}
	
	/**
	 * A hit more than a second after the previous one only resets combo to 1, so the first hit of
	 * any chain adds no charge. Example: hits at 0, 400 and 900 ms give combo 1, 2, 3 and charge
	 * 0, 5, 10. comboTimer is set after every call.
	 */
	public void addCharge() {
		if (millis() - comboTimer  < chargeTime) {
			combo++;
			if (charged == false) {
				if (options.bonus_gold)
					charge += 1.5f*addedCharge;
				else
					charge += addedCharge;
				if (charge >= maxCharge) {
					charged = true;
					// Clamping to exactly maxCharge is what lets useLaemae test charge == maxCharge.
					charge = maxCharge;
					// Sparks along rows -1 and -2, columns 9 to 12, where the meter sits above the
					// field.
					createSparks(-1,9);
					createSparks(-1,10);
					createSparks(-1,11);
					createSparks(-1,12);
					createSparks(-2,9);
					createSparks(-2,10);
					createSparks(-2,11);
					createSparks(-2,12);
					soundsPlay(LAEMAE_CHARGED_S);
					}
				}
			// Checked on every chained hit; achievement 15 unlocks once combo reaches its value of
			// 15.
			checkAchievement(15,combo);
			}
		else {
			combo = 1;
			}
		comboTimer = millis();
		}
	
	/**
	 * A miss costs twice a hit (10) unless the meter is already full, and charge never drops below
	 * 0. Zeroing comboTimer makes the next hit start a new chain.
	 */
	public void removeCharge() {
		if (charged == false) {
			charge -= addedCharge*2;
			if (charge <= 0)
				charge = 0;
			}
		comboTimer = 0; 
		}
	
	/**
	 * Fires only at exactly maxCharge, which the clamp in addCharge guarantees once the meter is
	 * full.
	 */
	public void useLaemae() {
		if (charge == maxCharge) {
			// Discharging after levelCleared unlocks secret achievement 20, even when nothing is
			// left to destroy.
			if (levelCleared && achievements[20].locked == LOCKED)
				checkAchievement(20,1); // Achievement
			charge = 0;
			charged = false;
			// Four shockwaves at row -3 exceed the three that update() allows before it switches
			// to the heavy shake and white flash.
			createShockwave(-3,10);
			createShockwave(-3,11);
			createShockwave(-3,12);
			createShockwave(-3,13);
			int destroyed_blocks = 0;
			int destroyed_concrete_blocks = 0;
			// Marks every non-empty interior cell (rows 0 to 9, columns 1 to 17) for removal,
			// concrete included; the feed columns are untouched.
			for (int i = 0; i < h-2; i++) {
				for (int j = 1; j < w-2; j++) {
					if (objects[i][j].obj_type != EMPTY) {
						if (objects[i][j].obj_type == BLOCK_CONCRETE)
							destroyed_concrete_blocks++;
						objects[i][j].obj_type = REMOVE;
						destroyed_blocks++;
						}
					}
				}	
			vibrate(3); // 3 = Laemae
			soundsPlay(BOMB_S);
			statistics.game_blocks_destroyed += destroyed_blocks;
			statistics.total_blocks_destroyed += destroyed_blocks; // Statistics
			statistics.game_laemae_count++;
			statistics.total_laemae_count++;
			statistics.game_actions++;
			statistics.total_actions++;
			// remove(1) sprays sparks on every marked cell and compacts the rows.
			field.remove(1); // 1 = enable sparks
			// Scored as one group: a full field of 170 cells gives (100+170)*2*170 = 91800 points.
			createScoretext(5,10,countScores(destroyed_blocks));
			addScores(countScores(destroyed_blocks));
			checkAchievement(6,statistics.total_laemae_count); // Achievement 
			checkAchievement(7,statistics.total_laemae_count); // Achievement 
			checkAchievement(8,statistics.total_laemae_count); // Achievement
			// Exactly one cell hit unlocks achievement 13; all 170 interior cells unlock
			// achievement 12.
			if (destroyed_blocks == 1)
				checkAchievement(13,1); // Achievement
			else if (destroyed_blocks == 170)
				checkAchievement(12,170); // Achievement
			// Achievement 14 compares the number of concrete blocks in this single blast with its
			// value of 10.
			checkAchievement(14,destroyed_concrete_blocks); // Achievement
			update = true;
			}
		}
	} // LAEMAEBAR END
	
	
	// --------------------------------------
	// Vibration patterns: delay, then on/off
	// times in milliseconds
	// --------------------------------------
	Notification gNotification;
	/**
	 * One Notification is reused for every vibration. Its vibrate array follows the Android
	 * pattern of a start delay followed by alternating on and off times in milliseconds.
	 */
	NotificationManager gNotificationManager;
	long [] gVibrate = {0 ,250, 50, 125, 50, 62};
	long [] blockVibrate = {
		0, //delay
		40};
	long [] bombVibrate = {
		0,
		120};
	/**
	 * Two 30 ms pulses with a 60 ms gap.
	 */
	long [] feedVibrate = {
		0,
		30, 60,
		30};
	long [] laemaeVibrate = {
		0,
		360};
	long [] gameoverVibrate = {
		0,
		240};
		
	/**
	 * bestScores holds six lines from highscores.dat: score and date for places 1 to 3, best
	 * first.
	 */
	class HighScores {	
		String highScoresFile = "highscores.dat";
		String[] bestScores;
		boolean newHighScore = false;
		boolean newTopScore = false;
		boolean newHighScoreNameVisible = false;
		
		/**
		 * Walks the places at indexes 0, 2 and 4 and stops at the first stored score the game
		 * beats; a tie does not count. Lower entries shift down by one pair from the bottom up
		 * before the new pair is written. Example: with 1000000, 100000, 10000 stored, 200000
		 * fails at 0, wins at 2, copies place 2 into place 3 and takes place 2, setting
		 * newTopScore.
		 */
		public void checkHighScores(int gameScore) {
			// Date as day.month.year without zero padding, the form calcDate splits on dots.
			String today = day()+"."+month()+"."+year();
			int iBest = 0;
			while (iBest <= 4) {
				if (gameScore <= parseInt(bestScores[iBest]))
					iBest+=2;
				else {
					if (iBest == 0)
						newHighScore = true;
					else
						newTopScore = true;

					int jBetter = 4;
					while (jBetter > iBest) {
						bestScores[jBetter] = bestScores[jBetter-2];
						bestScores[jBetter+1] = bestScores[jBetter-1];
						jBetter-=2;
						}
						bestScores[iBest] = ""+gameScore;
						bestScores[iBest+1] = today;
						// Rewrites the whole file at once. bestScores must hold six entries;
						// gameover calls load right before this check.
						highScores.save(bestScores[0]+" "+bestScores[1]+" "+bestScores[2]+" "+bestScores[3]+" "+bestScores[4]+" "+bestScores[5]);
						break;
					}
				}
			}
		
		/**
		 * A missing file is first created with three default scores, so the read below finds a
		 * file.
		 */
		public void load() {
			if( loadStrings(highScoresFile) == null ) {				
				String today = day()+"."+month()+"."+year();
				highScores.save("1000000 "+today+" 100000 "+today+" 10000 "+today);
				}
			bestScores = loadStrings(highScoresFile);
			}
		
		public void save(String saveScores) {
			String[] scoresToFile = split(saveScores,' ');
			saveStrings(highScoresFile,scoresToFile);
			}
		
		/**
		 * Three rows 45 px apart from y 575: rank and date on the left, score right-aligned at x
		 * 1120.
		 */
		public void draw() {
			textFont(font,35);
			for (int iScores = 0; iScores <= 2; iScores++) {
				int scoresY = 575+(iScores*45);
				textAlign(LEFT);
				fill(126,153,171);
				text(iScores+1+".",300,scoresY);
				fill(255);
				text(bestScores[iScores*2+1],350,scoresY);
				textAlign(RIGHT);
				text(bestScores[iScores*2],1120,scoresY);
				fill(105,205,235);
				}
			}
		} // HIGHSCORES END
	
	/**
	 * Draws and handles the menu screens. selectItem maps a tap in design coordinates to a
	 * selectedItem code and action carries it out; screenTouched always calls them in that order.
	 */
	class Menu {				 
	  public void draw() {
	    // Every coordinate below is in the 1280x800 design space.
	    scale(screen_size);
	    if (menuScreen == MAIN_SCREEN) {
	      noTint();
	      noStroke();
	      image(mainMenuImg,0,0);
	      
	      textFont(font,35);
	      textAlign(LEFT);
	      fill(255);
	      text("Lite version",20,680);
	      fill(105,205,235);
	      text("Get full version here.",20,720);
	      
	      laemaeFloatingLogo();	      
	      if (game_state == PAUSE)
	    	  image(resumeGameImg,665,108);
	      // Sounds shows an on or an off mark; vibration and fx draw only an off mark over the
	      // background.
	      if (options.sounds)
	    	  image(onMarkImg,1190,82);
	      else
	    	  image(offMarkImg,1190,82);
	      if (options.vibration == false)
	    	  image(offMarkImg,1190,187);
	      if (options.fx == false)
	    	  image(offMarkImg,1190,292);
	      if (options.symbols)
	    	  image(onSymbolsImg,1140,375);
	      else
	    	  image(offSymbolsImg,1140,375);
	      } // MAIN MENU END
	    
	    else if (menuScreen == STATS_AND_SCORES_SCREEN) {
	      image(statsAndScoresImg,0,0);
	      noStroke();
	      statistics.draw(); // Statistics
	      highScores.draw(); // Highscores
	      } // STATS AND SCORES / HIGHSCORES END
	      
	    else if (menuScreen == ACHIEVEMENTS_SCREEN) {
	      image(achievementsImg,0,0);
	      noStroke();
	      // The selected entry's description is drawn before its icon, so the icon lands on top of
	      // the highlight frame.
	      for (int achi = 0; achi < NUMBER_OF_ACHIEVEMENTS; achi++) {
	    	if (achi == achievementSelected)
	    		achievements[achi].drawDescription(achi);
	    	achievements[achi].drawIcon();
	      }
	      
	      // Indexes 21 to 23 are the stars, and selecting one shows a toggle for its bonus. The
	      // button shows picture while the bonus is on, the unlocked_picture field while committed
	      // but off, and only the blank frame otherwise.
	      if (achievementSelected == 21) { // bronze
	    	  image(achievement_blank_img, bonusButtonX, bonusButtonY); // Bonus button
	    	  bonusInfoText = "Bombs rate: ";
	    	  if (options.bonus_bronze) {
	    		  image(achievements[21].picture, bonusButtonX, bonusButtonY); // Bonus button
	    		  bonusInfoTextValue = "+50%";
	    	  	  }
	    	  else {
	    		  if (achievements[21].locked == UNLOCKED)
	    			image(achievements[21].unlocked_picture, bonusButtonX, bonusButtonY); // Bonus button
	    		  bonusInfoTextValue = "Normal";
	    		  }
	    		  bonusText();
	      	  }      
	      else if (achievementSelected == 22) { // silver
	    	  image(achievement_blank_img, bonusButtonX, bonusButtonY); // Bonus button
	    	  bonusInfoText = "Colored bombs rate: ";
	    	  if (options.bonus_silver) {
	    		  image(achievements[22].picture, bonusButtonX, bonusButtonY); // Bonus button
	    		  bonusInfoTextValue = "+50%";
	    		  }
	    	  else {
	    		  if (achievements[22].locked == UNLOCKED)
	    			image(achievements[22].unlocked_picture, bonusButtonX, bonusButtonY); // Bonus button
	    		  bonusInfoTextValue = "Normal";
	    		  }
	    		  bonusText();
	    	  }
	      else if (achievementSelected == 23) { // gold
	    	  image(achievement_blank_img, bonusButtonX, bonusButtonY); // Bonus button
	    	  bonusInfoText = "Laemae charging rate: ";
	    	  if (options.bonus_gold) {
	    		  image(achievements[23].picture, bonusButtonX, bonusButtonY); // Bonus button
	    		  bonusInfoTextValue = "+50%";
	    	  	  }
	    	  else {
	    		  if (achievements[23].locked == UNLOCKED)
	    			image(achievements[23].unlocked_picture, bonusButtonX, bonusButtonY); // Bonus button
	    		  bonusInfoTextValue = "Normal";
	    		  }
	    		  bonusText();
	    	  }
	      } // ACHIEVEMENTS END
	    
	    else if (menuScreen == INFO_SCREEN) {
	      image(infoImg,0,0);
	      } // INFO END
	    
	    else if (menuScreen == CREDITS_SCREEN)
	      image(creditsImg,0,0);
	    } // DRAW SCREEN END
	  
	  /**
	   * Draws label and value; the value shrinks one size per frame after a toggle set
	   * bonusInfoSize to 45.
	   */
	  public void bonusText() {
		  textFont(font,35);
	      textAlign(RIGHT);
	      fill(255);
	      text(bonusInfoText,770,175);
	      textAlign(CENTER);
		  textFont(font,bonusInfoSize);
		  text(bonusInfoTextValue,830,175);
		  if (bonusInfoSize > 35)
			  bonusInfoSize--;
		  }
	  
	  /**
	   * Drifts the logo at two slightly different angular speeds, so x stays within 90 to 130 and
	   * y within 220 to 300.
	   */
	  public void laemaeFloatingLogo() {
		  xang = xang+0.67f;
		  yang = yang+0.89f;
		  laemae_logo_x = 20*sin(radians(xang)*0.9f)+110;
		  laemae_logo_y = 40*cos(radians(yang)*0.95f)+260;
		  image(laemaeMenuLogoImg,laemae_logo_x,laemae_logo_y);
		  }
	  
	  /**
	   * x and y are design coordinates. The first matching box wins, and a tap outside every box
	   * sets NOTHING.
	   */
	  public void selectItem(int x, int y)
	  {
		  if (menuScreen == MAIN_SCREEN) {
		    // Main items are stacked every 125 px from y 100, each 85 tall; the option buttons sit
		    // 490 px to their right, at x 1140 to 1239.
		    if (x >= menuItemX && x < (menuItemX + menuItemW) && y >= 100 && y < (100 + menuItemH))
		      selectedItem = RESUME_GAME; // resume game
		    else if (x >= menuItemX && x < (menuItemX + menuItemW) && y >= 225 && y < (225 + menuItemH))
		      selectedItem = NEW_GAME; // new game
		    else if (x >= menuItemX && x < (menuItemX + menuItemW) && y >= 350 && y < (350 + menuItemH))
		      selectedItem = STATS_AND_SCORES; // stats and scores
		    else if (x >= menuItemX && x < (menuItemX + menuItemW) && y >= 475 && y < (475 + menuItemH))
		      selectedItem = ACHIEVEMENTS; // achievements
		    else if (x >= menuItemX && x < (menuItemX + menuItemW) && y >= 600 && y < (600 + menuItemH))
		      selectedItem = QUIT; // quit game		  
		    else if (x >= menuItemX+490 && x < (menuItemX+490 + buttonW) && y >= 60 && y < (60 + buttonH))
		      selectedItem = SOUNDS_ONOFF; // options - sounds onoff
		    else if (x >= menuItemX+490 && x < (menuItemX+490 + buttonW) && y >= 165 && y < (165 + buttonH))
		      selectedItem = VIBRATION_ONOFF; // options - vibration onoff
		    else if (x >= menuItemX+490 && x < (menuItemX+490 + buttonW) && y >= 270 && y < (270 + buttonH))
		      selectedItem = FX_ONOFF; // options - fx onoff
		    else if (x >= menuItemX+490 && x < (menuItemX+490 + buttonW) && y >= 375 && y < (375 + buttonH))
		      selectedItem = SYMBOLS; // options - symbols onoff
		    else if (x >= menuItemX+490 && x < (menuItemX+490 + buttonW) && y >= 585 && y < (585 + buttonH))
		      selectedItem = INFO; // options - info
		    else if (x >= menuItemX+490 && x < (menuItemX+490 + 50) && y >= 680 && y < (680 + 55))
		    	  selectedItem = FACEBOOK; // options - facebook
		    else if (x >= 140 && x < (440) && y >= 280 && y < (480)) { // bonus game, full version only
		      // isLiteVersion is final and true here, so this area never starts the bonus game; in
		      // a full build it also needs the bronze bonus switched on.
		      if (lite.isLiteVersion == false) {
		    	  if (options.bonus_bronze)
		    		  selectedItem = BONUSGAME;
		    	  else selectedItem = NOTHING;
		    	  } else selectedItem = NOTHING;
		      }
			else if (x >= 10 && x < (560) && y >= 550 && y < (750)) { // buy full version
				// The bottom-left area, x 10 to 559 and y 550 to 749, is the full-version button
				// in lite builds.
				if (lite.isLiteVersion)		    
				      selectedItem = BUYFULLVERSION;
				else  selectedItem = NOTHING;
				}
		    else selectedItem = NOTHING;
		    } // MAIN MENU END
		  
		  else if (menuScreen == STATS_AND_SCORES_SCREEN)
		    if (x >= menuBackX && x < (menuBackX + menuBackW) && y >= menuBackY && y < (menuBackY + menuBackH))
		      selectedItem = BACK; // back from stats and scores
		    else selectedItem = NOTHING;
		  
		  else if (menuScreen == ACHIEVEMENTS_SCREEN)
		    if (x >= menuBackX && x < (menuBackX + menuBackW) && y >= menuBackY && y < (menuBackY + menuBackH))
		      selectedItem = BACK; // back from achievements
		    else if (x >= bonusButtonX && x < (bonusButtonX + buttonW) && y >= bonusButtonY && y < (bonusButtonY + buttonH)) {
		      // With no star selected, a tap on this button leaves selectedItem unchanged.
		      if (achievementSelected == 21)
		    	  selectedItem = BONUS_BRONZE;
		      else if (achievementSelected == 22)
		    	  selectedItem = BONUS_SILVER;
		      else if (achievementSelected == 23)
		    	  selectedItem = BONUS_GOLD;
		      }
		    else {
		      // Any other tap selects the achievement icon under it, if any, and triggers nothing.
		      selectAchievement(x,y);
		      selectedItem = NOTHING;
		      }
		  
		  else if (menuScreen == INFO_SCREEN)
		    if (x >= 0 && x < (1280) && y >= 0 && y < (800)) { // everywhere
		    	// The bomb picture at x 480 to 539, y 570 to 629 unlocks secret achievement 19
		    	// while it is locked; after that the same spot acts like the rest of the screen.
		    	if (x >= 480 && x < (540) && y >= 570 && y < 630 && achievements[19].locked == LOCKED) { // secret
		    		if (achievements[19].locked == LOCKED) {
		    			checkAchievement(19,1); // Secret: The info-blast
		    			selectedItem = NOTHING;
		    			}
		    		}
		    		else {
		    			// After the first-game detour, the tap returns to the main screen and
		    			// hands NEW_GAME to action, which now starts a game because firstgame was
		    			// saved as false.
		    			if (first_start) {
		    				first_start = false; 
		    				menuScreen = MAIN_SCREEN;
		    				selectedItem = NEW_GAME;
		    				}
		    			else
		    				selectedItem = CREDITS;
		    			}
		    		}
		    else selectedItem = NOTHING;
		  
		  else if (menuScreen == CREDITS_SCREEN)
		    if (x >= 0 && x < (1280) && y >= 0 && y < (800)) // everywhere
		      selectedItem = BACK; // back from credits
		    else selectedItem = NOTHING;
		  
		  } // SELECTITEM END
	  
	  /**
	   * Runs right after every selectItem. Only RESUME_GAME resets selectedItem here; other codes
	   * stay until the next selectItem overwrites them.
	   */
	  public void action() {
	    
	    if (selectedItem == RESUME_GAME) {
	      soundsPlay(MENU_NAV_S);
	      // In MENU state there is no paused game, so this item only plays the sound.
	      if (game_state == PAUSE)
	        resumeGame();
	      selectedItem = NOTHING;
	    }  
	      
	    else if (selectedItem == NEW_GAME) {
	      soundsPlay(MENU_NAV_S);
	      // The very first new game shows the info screen instead and saves firstgame as false at
	      // once, so the detour happens once per options file.
	      if (options.firstgame) {
	    	menuScreen = INFO_SCREEN;
	    	first_start = true;
	        options.firstgame = false;
	        options.save();
	      }
	      else {
	    	if (options.sounds)
	    		musicPlay(GAME_M);
	        // level_newgame must run before field.init: it sets start_cols and resets cols_count,
	        // and init's moves then add start_cols+2 to cols_count. The level title animation runs
	        // in CHANGE_LEVEL before play starts.
	        level_newgame();
	        field.init();
	        game_state = CHANGE_LEVEL;
	      }
	    }
	      
	    else if (selectedItem == STATS_AND_SCORES) {
	      soundsPlay(MENU_NAV_S);
	      menuScreen = STATS_AND_SCORES_SCREEN;
	    }
	    
	    else if (selectedItem == ACHIEVEMENTS) {
	      soundsPlay(MENU_NAV_S);
	      menuScreen = ACHIEVEMENTS_SCREEN;
	    }
	      
	    else if (selectedItem == QUIT) {
	      soundsPlay(MENU_NAV_S);
	       	// stop() releases the sound players and exits the sketch.
	       	stop();
	    }
	      
	    else if (selectedItem == SOUNDS_ONOFF) {
	      // Turning sounds off pauses music at once; turning them on restarts the track that fits
	      // the state, game music when a game is paused.
	      if (options.sounds) {
	        options.sounds = false;
	        musicPause();
	      }
	      else if (!options.sounds) {
	    	soundsPlay(MENU_NAV_S);
	        options.sounds = true;
	        if (game_state == PAUSE)
	        	musicPlay(GAME_M);
	        else musicPlay(MENU_M);
	      }
	      options.save();
	    }
	    
	    else if (selectedItem == VIBRATION_ONOFF) {
	    	soundsPlay(MENU_NAV_S);
	      if (options.vibration) {
	        options.vibration = false;
	      }
	      else if (!options.vibration) {
	        options.vibration = true;
	        // The test buzz comes after the flag is set, because vibrate does nothing while
	        // vibration is off.
	        vibrate(1);
	      }
	      options.save();
	    }
	      
	      else if (selectedItem == FX_ONOFF) {
	      soundsPlay(MENU_NAV_S);
	      if (options.fx)
	        options.fx = false;
	      else if (!options.fx)
	        options.fx = true;
	      // Each toggle saves at once, so options.dat follows every change.
	      options.save();
	    }
	    
	      else if (selectedItem == SYMBOLS) {
	        soundsPlay(MENU_NAV_S);
	        if (options.symbols)
	          options.symbols = false;
	        else if (!options.symbols)
	          options.symbols = true;
	        options.save();
	      }
	    
	      else if (selectedItem == INFO) {
	        soundsPlay(MENU_NAV_S);
	        menuScreen = INFO_SCREEN;
	      }
	      
	      else if (selectedItem == CREDITS) {
	    	soundsPlay(MENU_NAV_S);
	        menuScreen = CREDITS_SCREEN;
	      }
	    
	      else if (selectedItem == FACEBOOK) {
	        // test if secret achievement is locked
	    	  if (achievements[18].locked == LOCKED)
	              checkAchievement(18,1); // Secret: Facebook
	          else 
	              link("http://www.facebook.com/Laemae");
	          }
	    
	      else if (selectedItem == BUYFULLVERSION)
	    	  link("https://market.android.com/details?id=ralvino.laemae");
	      
	      else if (selectedItem == BONUSGAME) {
	    	  // Reroutes to NEW_GAME with bonus_game set and runs action once more; level_newgame
	    	  // reads the flag and clears it.
	    	  selectedItem = NEW_GAME;
	    	  bonus_game = true;
	    	  action();
	    	  }
	      else if (selectedItem == BONUS_BRONZE) {
	    	  // A bonus toggle works only once the matching star is fully unlocked (UNLOCKED).
	    	  // bonusInfoSize 45 makes the value text shrink back to 35, one step per frame.
	    	  if (achievements[21].locked == UNLOCKED){
		    	  // Obj(RANDOM) reads options.bonus_bronze for every new object, so the change
		    	  // applies from the next column fed.
		    	  if (options.bonus_bronze) {
		    		  options.bonus_bronze = false;
		    		  soundsPlay(MENU_NAV_S);
		    		  }
	    		  else if (options.bonus_bronze == false) {
	    			  options.bonus_bronze = true;
	    			  soundsPlay(MENU_NAV_S);
	    			  }
	    		  options.save();
	    		  bonusInfoSize = 45;
	    	  }
	      }
		  else if (selectedItem == BONUS_SILVER) {
			  // Same toggle for the colored-bomb bonus, also read by Obj(RANDOM).
			  if (achievements[22].locked == UNLOCKED) {
		    	  if (options.bonus_silver) {
		    		  options.bonus_silver = false;
		    		  soundsPlay(MENU_NAV_S);
		    		  }
		    	  else if (options.bonus_silver == false) {
		    		  options.bonus_silver = true;
		    		  soundsPlay(MENU_NAV_S);
		    		  }
		    	  options.save();
		    	  bonusInfoSize = 45;
	    	  }
	      }
	      else if (selectedItem == BONUS_GOLD) {
			  // Same toggle for the gold bonus, read by LaemaeBar.addCharge to add 1.5 times the
			  // charge per hit.
			  if (achievements[23].locked == UNLOCKED) {
		    	  if (options.bonus_gold) {
		    		  options.bonus_gold = false;
		    		  soundsPlay(MENU_NAV_S);
		    		  }
		    	  else if (options.bonus_gold == false) {
		    		  options.bonus_gold = true;
		    		  soundsPlay(MENU_NAV_S);
		    		  }
		    	  options.save();
		    	  bonusInfoSize = 45;
	    	  }
	      }
	      else if (selectedItem == BACK) {
	    	soundsPlay(MENU_BACK_S);  
	        menuScreen = MAIN_SCREEN;
	      }
	    } // ACTION END
	  
	} // MENU END
	
	/**
	 * Operations on the shared objects grid: init sets up a level, feed and move advance the two
	 * fronts, click routes a tapped cell, destroy marks cells, remove compacts and scores, and
	 * draw paints.
	 */
	class Field {		
		/**
		 * Replaces every cell with an empty Obj, then alternates move and feed start_cols+2 times,
		 * starting with the right-hand front (objects moving left). Level 1 has start_cols 4, so
		 * six rounds give three columns per side, and because each move also counts, cols_count
		 * starts the level at 6.
		 */
		public void init() {
			
			for (int i = 0; i < h-2; i++)
				for (int j = 0; j < w-1; j++)
				    objects[i][j] = new Obj();
			
			int side = 0;
			for (int i = 0; i < start_cols+2; i++) {
				if (side == 0) {
					field.move(DIRECTION_LEFT);
					field.feed(DIRECTION_LEFT);
					side++;
					}
				else {
					field.move(DIRECTION_RIGHT);
					field.feed(DIRECTION_RIGHT);
					side--;
					}
				}
			// Staggers the two automatic timers by half a period: the right-hand front moves after
			// feed_time/2 frames and the left-hand one after feed_time, so frames 50 and 100 when
			// feed_time is 100.
			feeder_right = feed_time/2;
			feeder_left = 0;
		} // INIT END
		
		/**
		 * Overwrites one feed column with fresh random objects facing inward: RIGHT fills column 0
		 * with right-moving objects, LEFT fills column 18 with left-moving ones. Whatever was
		 * still in that column is replaced, so callers move first. It also clears the three
		 * warning arrows of the side it fed.
		 */
		public void feed(int feedDirection) {
			
			if (feedDirection == DIRECTION_RIGHT) { // FEED RIGHT
			    for (int i = 0; i < h-2; i++) {
			    	objects[i][0] = new Obj(RANDOM);
			    	objects[i][0].direction = DIRECTION_RIGHT;
			    }
			    trigger_feed_left_1 = false;
			    trigger_feed_left_2 = false;
			    trigger_feed_left_3 = false;
			}
			
			if (feedDirection == DIRECTION_LEFT) { // FEED LEFT
			    for (int i = 0; i < h-2; i++) {
			    	objects[i][w-2] = new Obj(RANDOM);
			    	objects[i][w-2].direction = DIRECTION_LEFT;
			    }
			    trigger_feed_right_1 = false;
			    trigger_feed_right_2 = false;
			    trigger_feed_right_3 = false;
			}
	} // FEED END
	  
	/**
	 * Advances one front by at most one cell per row. Columns are scanned from the leading edge
	 * backward, right to left for RIGHT, so a cell that just moved is not visited again in the
	 * same call. A cell moves only into an EMPTY neighbor; otherwise it waits.
	 */
	public void move(int moveDirection) {
		if (moveDirection == DIRECTION_RIGHT) { // GO RIGHT
			for (int i = 0; i < h-2; i++)
				for (int j = w-2; j > -1; j--)
				    if (objects[i][j].obj_type != EMPTY && objects[i][j].direction == DIRECTION_RIGHT) {
				        // A right-moving object in column 18, or one whose next cell faces left,
				        // means the fronts have met. The cell is recorded for the game-over
				        // animation, both loops end (setting i stops the row loop, break stops the
				        // column loop), and gameover runs.
				        if ((j+1 == w-1) || objects[i][j+1].direction == DIRECTION_LEFT) {
				        	// game_over
				        	goRow = i;
					        goCol = j;
				            i = h-2;
				            gameover();
				            break;
				        }
				        else if (objects[i][j+1].obj_type == EMPTY) {
				            // The Obj instance itself moves, keeping type and direction, and a new
				            // empty Obj fills the old cell.
				            objects[i][j+1] = objects[i][j];
				            objects[i][j] = new Obj();
				        }
				    } // IF END
			// Moving this front resets the timer that schedules its next automatic move, so a
			// manual feed postpones the automatic one by a full period.
			feeder_left = 0;
			update = true; 
		} // GO RIGHT END    
			
		if (moveDirection == DIRECTION_LEFT) { // GO LEFT
			for (int i = 0; i < h-2; i++)
				for (int j = 0; j < w-1; j++)
				    if (objects[i][j].obj_type != EMPTY && objects[i][j].direction == DIRECTION_LEFT) {
				        // Mirror case: a left-moving object in column 1, or one whose next cell
				        // faces right, ends the game.
				        if ((j-1 == 0) || objects[i][j-1].direction == DIRECTION_RIGHT) {
				        	// game_over
				        	goRow = i;
					        goCol = j;
				            i = h-2;
				            gameover();
				            break;
				        }
				        else if (objects[i][j-1].obj_type == EMPTY) {
				            objects[i][j-1] = objects[i][j];
				            objects[i][j] = new Obj();
				         }
				      } // IF END
			feeder_right = 0;
			update = true; 
		} // GO LEFT END
		
		// Every move counts one column toward total_cols, from either side; trigger_feeded lets
		// update() start the last-columns effect once per move.
		cols_count++;
		trigger_feeded = true;
		} // MOVE END
	 
	/**
	 * mX and mY are grid cells: mX at or left of 0 is the left feed column, at or right of 18 the
	 * right one, and a negative mY is the strip above the field.
	 */
	public void click(int mX, int mY) {
		if (mX <= 0 && mY >= 0 && mY < h-2) {
			// A left feed tap moves that front only while columns remain and the tapped row of
			// column 0 holds an object. The sound is skipped in the last five columns, where
			// update() plays its own sound.
			if (cols_count <= total_cols && objects[mY][0].obj_type != EMPTY) {
				if (total_cols-cols_count+1 > 5)
					soundsPlay(FEED_S);
					// This move sits outside the sound test despite its indentation: it runs
					// whenever the outer condition holds.
					field.move(DIRECTION_RIGHT);
					}
			// A new column is fed, and counted as a manual feed and an action, only while fewer
			// than total_cols columns have gone in; this runs even when the move above did not.
			if (cols_count < total_cols) {
			    field.feed(DIRECTION_RIGHT);
			    statistics.game_manual_feeds++;
			    statistics.total_manual_feeds++;
			    statistics.game_actions++;
			    statistics.total_actions++;
			    checkAchievement(16,statistics.game_manual_feeds); // Achievement
				}
			}
		
		// Mirror of the left side, for column 18 and the left-moving front.
		if (mX >= w-2 && mY >= 0 && mY < h-2) {
			if (cols_count <= total_cols && objects[mY][w-2].obj_type != EMPTY) {
				if (total_cols-cols_count+1 > 5)
					soundsPlay(FEED_S);
					field.move(DIRECTION_LEFT);
					}
			if (cols_count < total_cols) {
				field.feed(DIRECTION_LEFT);
				statistics.game_manual_feeds++;
				statistics.total_manual_feeds++;
				statistics.game_actions++;
				statistics.total_actions++;
				checkAchievement(16,statistics.game_manual_feeds); // Achievement
				}
			}
		
		// Interior taps destroy; feed columns and the strip above the field are handled by the
		// other tests.
		if (mX > 0 && mX < w-2 && mY >= 0 && mY < h-2) {
			destroy(mX,mY);
			}
		
		// The top-right corner of the strip above the field pauses; columns 10 to 13 of that strip
		// are the Laemae meter.
		if (mX >= w-2 && mX <= w-1 && mY < 0)
		  pauseGame();
		
		if (mX >= 10 && mX <= 13 && mY < 0) // Laemae
		  laemaebar.useLaemae();
		} // CLICK END

	/**
	 * Acts on the tapped interior cell by type: a color block starts a flood fill, a bomb clears
	 * cells, a direction changer flips the field. Concrete and empty cells do nothing.
	 */
	public void destroy(int mX, int mY) {
			
			// -------------------------
			// Remove single color block
			// -------------------------
			if ( objects[mY][mX].obj_type == BLOCK_RED || 
				 objects[mY][mX].obj_type == BLOCK_GREEN ||
				 objects[mY][mX].obj_type == BLOCK_BLUE ||
				 objects[mY][mX].obj_type == BLOCK_YELLOW) 
			{
				// The fill joins blocks of the tapped color and bombs of the same color, whose
				// code is 10 higher.
				int destroy_type = objects[mY][mX].obj_type;
				int destroy_type_bomb = objects[mY][mX].obj_type + 10;
				int direction = objects[mY][mX].direction;
			    objects[mY][mX].obj_type = DESTROY; // THIS STARTS IT ALL!
			    // destroy_count is the number of found cells not yet expanded; destroy_count_sum
			    // counts every found cell; destroy_color_bomb_count counts the bombs reached.
			    int destroy_count = 1;
			    int destroy_color_bomb_count = 0;
			    int destroy_count_sum = 1;
			    
			    // Repeats full-grid sweeps until no found cell is left to expand. Each found cell
			    // marks its four matching neighbors as found, then turns itself into REMOVE or
			    // REMOVE_COLOR_BOMB so it is never expanded twice. The j > 1 and j < w-3 tests
			    // keep neighbors within columns 1 to 17, so feed columns never join a group.
			    while (destroy_count > 0) {
				    for (int i = 0; i < h-2; i++) {
					    for (int j = 0; j < w-1; j++) {
					        if (objects[i][j].obj_type == DESTROY || objects[i][j].obj_type == DESTROY_COLOR_BOMB) {
					            // The else binds to the inner if, so each neighbor is tested first
					            // as a block of the tapped color and then as a bomb of that color.
					            if (i > 0)
				                    if (objects[i-1][j].obj_type == destroy_type) {
				                      objects[i-1][j].obj_type = DESTROY;
				                      destroy_count++;
				                      destroy_count_sum++;
				                    	}
				                    else if (objects[i-1][j].obj_type == destroy_type_bomb) {
				                      objects[i-1][j].obj_type = DESTROY_COLOR_BOMB;
				                      destroy_count++;
				                      destroy_count_sum++;
				                      destroy_color_bomb_count++;
				                    	}
				                if (i < h-3)
				                    if (objects[i+1][j].obj_type == destroy_type) {
				                      objects[i+1][j].obj_type = DESTROY;
				                      destroy_count++;
				                      destroy_count_sum++;
				                    	}
				                    else if (objects[i+1][j].obj_type == destroy_type_bomb) {
				                      objects[i+1][j].obj_type = DESTROY_COLOR_BOMB;
				                      destroy_count++;
				                      destroy_count_sum++;
				                      destroy_color_bomb_count++;
				                    	}
				                if (j > 1)
				                    if (objects[i][j-1].obj_type == destroy_type) {
				                      objects[i][j-1].obj_type = DESTROY;
				                      destroy_count++;
				                      destroy_count_sum++;
				                    	}
				                    else if (objects[i][j-1].obj_type == destroy_type_bomb) {
				                      objects[i][j-1].obj_type = DESTROY_COLOR_BOMB;
				                      destroy_count++;
				                      destroy_count_sum++;
				                      destroy_color_bomb_count++;
				                    	}
				                if (j < w-3)
				                    if (objects[i][j+1].obj_type == destroy_type) {
				                      objects[i][j+1].obj_type = DESTROY;
				                      destroy_count++;
				                      destroy_count_sum++;
				                    	}
				                    else if (objects[i][j+1].obj_type == destroy_type_bomb) {
				                      objects[i][j+1].obj_type = DESTROY_COLOR_BOMB;
				                      destroy_count++;
				                      destroy_count_sum++;
				                      destroy_color_bomb_count++;
				                    	}
				                if (objects[i][j].obj_type == DESTROY_COLOR_BOMB)
					            	objects[i][j].obj_type = REMOVE_COLOR_BOMB;
					            else objects[i][j].obj_type = REMOVE;
					            destroy_count--;
					          } // IF END
					        }
				        }
			        }
		
			    // Groups of three or more are destroyed; five connected blocks score (100+5)*2*5 =
			    // 1050. Bombs reached by the fill become plain REMOVE cells, so they vanish
			    // without exploding.
			    if (destroy_count_sum >= 3) { // at least three connected blocks are needed
			    	if (destroy_color_bomb_count > 0) {
			    		for (int i = 0; i < h-2; i++)
				    		for (int j = 0; j < w-1; j++)
				    		    if (objects[i][j].obj_type == REMOVE_COLOR_BOMB)
				    		    	objects[i][j].obj_type = REMOVE;
			    		}
			    	vibrate(1); // 1 = Single block
			    	soundsPlay(BLOCK_S);
			    	statistics.game_blocks_destroyed += destroy_count_sum;
			    	statistics.total_blocks_destroyed += destroy_count_sum; // Achievement statistics
					statistics.game_actions++;
					statistics.total_actions++;
					laemaebar.addCharge();
			    	remove(1); // 1 = enable sparks
			    	createScoretext(mY,mX,countScores(destroy_count_sum));
			    	addScores(countScores(destroy_count_sum));
			      	update = true;
			      	}
			    else {
			    	// A group of one or two is restored to its original types and costs points:
			    	// one block gives -202, two give -408. No action is counted, so misses do not
			    	// raise APM.
			    	for (int i = 0; i < h-2; i++)
				    		for (int j = 0; j < w-1; j++)
				    		    if (objects[i][j].obj_type == REMOVE)
				    		    	objects[i][j].obj_type = destroy_type;
				    		    else if (objects[i][j].obj_type == REMOVE_COLOR_BOMB)
			    		    	objects[i][j].obj_type = destroy_type_bomb;
			    	vibrate(1); // 1 = Single block
			    	soundsPlay(MISS_S);
				    laemaebar.removeCharge();
				    createScoretext(mY,mX,countScores(destroy_count_sum)*-1);
			    	addScores(countScores(destroy_count_sum)*-1);
			      	update = true;
			    	}
			  } // IF END
			
			// -------------------------
			// End of single color block
			// -------------------------
			
			// -----------
			// Explode bombs
			// -----------
			
			else if (objects[mY][mX].obj_type == BOMB_GRAY ||
				 	 objects[mY][mX].obj_type == BOMB_RED ||
				 	 objects[mY][mX].obj_type == BOMB_GREEN ||
				 	 objects[mY][mX].obj_type == BOMB_BLUE ||
				 	 objects[mY][mX].obj_type == BOMB_YELLOW) 
			{
				// Bomb explosion. Each branch below rewrites the tapped cell to REMOVE along with
				// the rest, so the later type tests fail and only one branch runs.
				int destroy_count_sum = 0;
				createSparks(mY,mX);
				createShockwave(mY,mX);
				
				// Gray bomb: every non-empty interior cell in the 5x5 square around the tap,
				// concrete and the bomb itself included. A full square counts 25 cells and scores
				// (100+25)*2*25 = 6250.
				if(objects[mY][mX].obj_type == BOMB_GRAY) {
				    for (int i = mY-2; i < mY+3; i++) {
				        for (int j = mX-2; j < mX+3; j++) {
				            if (i >= 0 && i < h-2 && j > 0 && j < w-2) {
				              if(objects[i][j].obj_type != EMPTY) {
				                objects[i][j].obj_type = REMOVE;
				                destroy_count_sum++;
				              	}
				              }
				          }
				      }
				  } // IF BOMB_GRAY END				

				// A colored bomb clears every block and bomb of its color across the whole
				// interior.
				if(objects[mY][mX].obj_type == BOMB_RED) {
				    for (int i = 0; i < h-2; i++) {
				        for (int j = 1; j < w-2; j++) {
				            if(objects[i][j].obj_type == BOMB_RED || objects[i][j].obj_type == BLOCK_RED) {
				                objects[i][j].obj_type = REMOVE;
				                destroy_count_sum++;
				                }
				            }
				        }
				    } // IF BOMB_RED END
				
				if(objects[mY][mX].obj_type == BOMB_GREEN) {
				    for (int i = 0; i < h-2; i++) {
				        for (int j = 1; j < w-2; j++) {
				            if(objects[i][j].obj_type == BOMB_GREEN || objects[i][j].obj_type == BLOCK_GREEN) {
				                objects[i][j].obj_type = REMOVE;
				                destroy_count_sum++;
				                }
				            }
				        }
				    } // IF BOMB_GREEN END
				
				if(objects[mY][mX].obj_type == BOMB_BLUE) {
				    for (int i = 0; i < h-2; i++) {
				        for (int j = 1; j < w-2; j++) {
				            if(objects[i][j].obj_type == BOMB_BLUE || objects[i][j].obj_type == BLOCK_BLUE) {
				                objects[i][j].obj_type = REMOVE;
				                destroy_count_sum++;
				                }
				            }
				        }
				    } // IF BOMB_BLUE END 
				
				if(objects[mY][mX].obj_type == BOMB_YELLOW) {
				    for (int i = 0; i < h-2; i++) {
				        for (int j = 1; j < w-2; j++) {
				            if(objects[i][j].obj_type == BOMB_YELLOW || objects[i][j].obj_type == BLOCK_YELLOW) {
				                objects[i][j].obj_type = REMOVE;
				                destroy_count_sum++;
				                }
				            }
				        }
				    } // IF BOMB_YELLOW END
				
		    	vibrate(2); // 2 = Bombs
		    	soundsPlay(BOMB_S);
		    	statistics.game_blocks_destroyed += destroy_count_sum;
		    	statistics.total_blocks_destroyed += destroy_count_sum; // Achievement statistics
				statistics.game_bombs_exploded++;
				statistics.total_bombs_exploded++;
				statistics.game_actions++;
				statistics.total_actions++;
				// A bomb counts as a chained hit for the meter and as one action.
				laemaebar.addCharge();
		    	remove(1); // 1 = enable sparks
		    	createScoretext(mY,mX,countScores(destroy_count_sum));
		    	addScores(countScores(destroy_count_sum));
		      	update = true;		    	
				}
			
			// ---------------------
			// Change block direction
			// ---------------------
			
			else if (objects[mY][mX].obj_type == CHANGE_DIRECTION) {
				// The changer is removed and every interior cell is turned to the direction
				// opposite the changer's, so the whole interior then travels one way. Empty
				// interior cells are marked REMOVE so remove() resets them to EMPTY, clearing the
				// direction they were just given.
				int change_direction_from = objects[mY][mX].direction;
				objects[mY][mX].obj_type = REMOVE;
			    for (int i = 0; i < h-2; i++) {
			        for (int j = 1; j < w-2; j++) {
			        	if (change_direction_from == DIRECTION_LEFT)
			        		objects[i][j].direction = DIRECTION_RIGHT;
			        	else if (change_direction_from == DIRECTION_RIGHT)
			        		objects[i][j].direction = DIRECTION_LEFT;
			        	if (objects[i][j].obj_type == EMPTY)
				        objects[i][j].obj_type = REMOVE;
			        	}
				    }
		    	vibrate(1); // 1 = Change direction (interpret as single block)
		    	soundsPlay(CHANGE_DIRECTION_S);
		    	// Compaction without sparks; no points and no action are counted.
		    	remove(0); // 0 = disable sparks
		      	update = true;			
				}
			
		} // DESTROY END
	
	/**
	 * Settles the grid after cells were marked REMOVE: sparks, then horizontal compaction of each
	 * row against its feed side for both directions, then vertical packing toward the middle rows,
	 * then the level-clear test and the block-count achievements.
	 */
	public void remove(int enable_sparks) {	
			int remove_count = 0;
			// ----------------------------
			// Create sparks for each block
			// ----------------------------
			if (enable_sparks == 1) {
					// Sparks are created before compaction, while the REMOVE marks still show
					// which cells went.
					for (int i = 0; i < h-2; i++) {
				        for (int j = 1; j < w-2; j++) {
				          if (objects[i][j].obj_type == REMOVE)
				        	createSparks(i,j);
				          }
				        }
			    }
			
			// ---------------------------------------------------
			// Apply gravity to all blocks moving to right (dir 2)
			// ---------------------------------------------------
			for (int i = 0; i < h-2; i++) {
			    for (int j = 1; j < w-2; j++) {
			        if (objects[i][j].obj_type == REMOVE) {
			          if (objects[i][j].direction == DIRECTION_RIGHT) {
			              remove_count++;
			              int max_length = 0;
			              // max_length counts consecutive right-moving cells starting at j,
			              // stopping at column 17.
			              while ((objects[i][j+max_length]).direction == DIRECTION_RIGHT && (j+max_length < w-2) ) {
			                max_length++;
			              }
			              
			              while (remove_count > 0) {
			            	if ( (j + remove_count <= max_length) &&
			            			 (objects[i][j+remove_count].obj_type == REMOVE) &&
			            			 (objects[i][j+remove_count].direction == DIRECTION_RIGHT) ) {
			                  remove_count++;
			                	}
			                else {
			                  // For each k, remove_count first grows past further removed cells,
			                  // so several removed cells in a run close in one pass; a cell whose
			                  // source would lie past the run becomes EMPTY.
			                  for (int k = 0; k < max_length; k++) {
			                    while ((k + remove_count < max_length) &&
			                    	   (objects[i][j+k+remove_count].obj_type == REMOVE) &&
			                    	   (objects[i][j+k+remove_count].direction == DIRECTION_RIGHT)) {
			                      remove_count++;
			                    } 
			                    
			                    if ( (k + remove_count) >= max_length ) {
			                      objects[i][j+k].obj_type = EMPTY;
			                      objects[i][j+k].direction = EMPTY;
			                    }
			                    else {
			                      objects[i][j+k].obj_type = objects[i][j+k+remove_count].obj_type;
			                    }
			                  }
			                  remove_count = 0;
			                }
			              }
			            }
			          }
			        }
			      }
			    remove_count = 0;
			
			// ---------------------------------------------------
			// Apply gravity to all blocks moving to left (dir 1)
			// ---------------------------------------------------
			for (int i = 0; i < h-2; i++) {
			    // Left-moving runs mirror this with negative offsets, scanning from column 18
			    // down, so their gaps close toward the right feed side.
			    for (int j = w-2; j > 0; j--) {
			        if (objects[i][j].obj_type == REMOVE) {
			          if (objects[i][j].direction == DIRECTION_LEFT) {
			              remove_count--;
			              int max_length = 0;
			              while ((objects[i][j+max_length]).direction == DIRECTION_LEFT && (j+max_length > 0)) {
			                max_length--;
			              }
			              
			              while (remove_count < 0) {
			                if ( (j + remove_count >= j + max_length) &&
			                     (objects[i][j+remove_count].obj_type == REMOVE) &&
			                     (objects[i][j+remove_count].direction == DIRECTION_LEFT) ) {
			                  remove_count--;
			                }
			                else {
			                  for (int k = 0; k > max_length; k--) {
			                    while ((k + remove_count > max_length) &&
			                           (objects[i][j+k+remove_count].obj_type == REMOVE) &&
			                           (objects[i][j+k+remove_count].direction == DIRECTION_LEFT)) {
			                      remove_count--;
			                    }
			                    
			                    if ( (k+remove_count) <= max_length) {
			                      objects[i][j+k].obj_type = EMPTY;
			                      objects[i][j+k].direction = EMPTY;
			                    }
			                    else {
			                      objects[i][j+k].obj_type = objects[i][j+k+remove_count].obj_type;
			                    }
			                  }
			                  remove_count = 0;
			                }
			              }
			            }
			          }
			        }
			      }

			// ----------------------------------------------------------
			// Apply gravity to all LEFT blocks moving to right (dir 2)
			// ----------------------------------------------------------
			int objects_in_field = 0;
			// Upper half, right-moving objects: scanning rows 0 to 4 of column 1, once an occupied
			// cell has been seen, an empty cell below it shifts every right-moving cell of the
			// rows above it down one row. Example: a block in row 2 of column 1 with row 3 empty
			// makes rows 0 to 2 move their right-moving cells down into rows 1 to 3, across every
			// interior column.
			for (int r_l = 0; r_l < 5; r_l++) {
				if (objects[r_l][1].obj_type != EMPTY)
					objects_in_field = 1;
				if (objects_in_field == 1 && objects[r_l][1].obj_type == EMPTY) {		
					for (int n = 0; r_l-n > 0; n++) {
						for (int m = 1; m < w-2; m++) {
							if (((r_l-n)-1 >= 0) && (objects[(r_l-n)-1][m].direction == DIRECTION_RIGHT)) {
								objects[r_l-n][m].obj_type = objects[(r_l-n)-1][m].obj_type;
								objects[r_l-n][m].direction = objects[(r_l-n)-1][m].direction;
								objects[(r_l-n)-1][m].obj_type = EMPTY;
								objects[(r_l-n)-1][m].direction = EMPTY;
								}
							}						
						}
					}
				}
			
			objects_in_field = 0;
			// Lower half mirrors it: rows 9 to 5 are scanned upward and cells shift up, so both
			// halves pack toward rows 4 and 5.
			for (int r_l = 9; r_l >= 5; r_l--) {
				if (objects[r_l][1].obj_type != EMPTY)
					objects_in_field = 1;
				if (objects_in_field == 1 && objects[r_l][1].obj_type == EMPTY) {		
					for (int n = 0; r_l+n < 9; n++) {
						for (int m = 1; m < w-2; m++) {
							if (((r_l+n)+1 < 10) && (objects[(r_l+n)+1][m].direction == DIRECTION_RIGHT)) {
								objects[r_l+n][m].obj_type = objects[(r_l+n)+1][m].obj_type;
								objects[r_l+n][m].direction = objects[(r_l+n)+1][m].direction;
								objects[(r_l+n)+1][m].obj_type = EMPTY;
								objects[(r_l+n)+1][m].direction = EMPTY;
								}
							}
						}			
					}
				}	

			// ----------------------------------------------------------
			// Apply gravity to all RIGHT blocks moving to left (dir 1)
			// ----------------------------------------------------------
			objects_in_field = 0;
			// Same packing for left-moving objects, keyed on column 17 next to the right feed
			// column.
			for (int r_l = 0; r_l < 5; r_l++) {
				if (objects[r_l][w-3].obj_type != EMPTY)
					objects_in_field = 1;
				if (objects_in_field == 1 && objects[r_l][w-3].obj_type == EMPTY) {		
					for (int m = 1; m < w-2; m++) {
						for (int n = 0; r_l-n > 0; n++) {
							if (((r_l-n)-1 >= 0) && (objects[(r_l-n)-1][m].direction == DIRECTION_LEFT)) {
								objects[r_l-n][m].obj_type = objects[(r_l-n)-1][m].obj_type;
								objects[r_l-n][m].direction = objects[(r_l-n)-1][m].direction;
								objects[(r_l-n)-1][m].obj_type = EMPTY;
								objects[(r_l-n)-1][m].direction = EMPTY;
								}
							}						
						}
					}
				}
			
			objects_in_field = 0;
			for (int r_l = 9; r_l >= 5; r_l--) {
				if (objects[r_l][w-3].obj_type != EMPTY)
					objects_in_field = 1;
				if (objects_in_field == 1 && objects[r_l][w-3].obj_type == EMPTY) {		
					for (int m = 1; m < w-2; m++) {
						for (int n = 0; r_l+n < 9; n++) {
							if (((r_l+n)+1 < 10) && (objects[(r_l+n)+1][m].direction == DIRECTION_LEFT)) {
								objects[r_l+n][m].obj_type = objects[(r_l+n)+1][m].obj_type;
								objects[r_l+n][m].direction = objects[(r_l+n)+1][m].direction;
								objects[(r_l+n)+1][m].obj_type = EMPTY;
								objects[(r_l+n)+1][m].direction = EMPTY;
								}
							}						
						}			
					}
				}
		    
			// -------------
			// Level cleared
			// -------------
			if ( !levelCleared && 
				 cols_count-1 >= total_cols &&
				 objects[4][1].obj_type == EMPTY &&
				 objects[4][w-3].obj_type == EMPTY &&	
				 objects[5][1].obj_type == EMPTY &&
				 objects[5][w-3].obj_type == EMPTY )
				 {
					// Reached once every column has been fed (cols_count at least total_cols+1)
					// and the cells beside both feed columns in the middle rows 4 and 5, where the
					// packing steps gather objects, are empty. levelCleared makes the 10000-point
					// bonus count once per level.
					levelCleared = true;
					levelsCleared++;
					createScoretext(3,10,10000); // Points gained for clearing the level
					addScores(10000);
				}
				
			// Checked after every removal, since total_blocks_destroyed has just grown.
			checkAchievement(3,statistics.total_blocks_destroyed); // Achievement
			checkAchievement(4,statistics.total_blocks_destroyed); // Achievement
			checkAchievement(5,statistics.total_blocks_destroyed); // Achievement
			
			update = true;
		} // REMOVE END
	  
	/**
	 * Feed columns are drawn at alpha 90 and interior cells untinted; the objects grid must hold
	 * no nulls in columns 0 to 18.
	 */
	public void draw() {
		    	for (int i = 0; i < h-2; i++)
		    		for (int j = 0; j < w-1; j++) {
		    			if (objects[i][j].obj_type != EMPTY) {
		    				if (j == 0 || j == w-2)
		    					tint(255,90);
		    				else
		    					noTint();
		    				objects[i][j].draw(j,i);
		    				}
		    			}
		    	
		    	if (levelCleared) {
		    		fill(224,230,242);
		    		textFont(font2,125);
		    		textAlign(CENTER);
					text("CLEAR!",640,350);
		    		}
		    	} // DRAW END
	
	} // FIELD END
	
	/**
	 * Order matters: options load before any sound or vibration call checks them, images load
	 * before achievementsInit copies PImage references into each achievement, and achievementsInit
	 * runs before achievementsLoad writes lock states into those objects.
	 */
	@Override
	public void setup() {
		soundsInit();
		
		background(0);
		smooth();
		
		// Scale from the 1280-px design width to the device; screen_input is its inverse, used to
		// map touches back.
		screen_size = screenWidth/1280.0f;
		
		options.load();
		statistics.load();
		highScores.load();
		
		gNotificationManager = (NotificationManager)
		    getSystemService(Context.NOTIFICATION_SERVICE);
		gNotification = new Notification();
		
		touch = new TouchProcessor();
		screen_input = 1.0f/screen_size;
		// The field is drawn offset by half a cell (32 px) to the right and 112 px down.
		transX = 1*obj_size/2;
		transY = 112;
		
		loadImages();
		loadFonts();
		achievementsInit();
		achievementsLoad();
		tipsInit();
		// start_cols and feed_time are still 0 here, so this only feeds one column per side; each
		// real game calls init again after level_newgame.
		field.init();
		
		setupDone = true;
		}
	
	/**
	 * Each frame first consumes pending touches, then runs the current state. In GAME it advances
	 * the two feed timers, repaints through update() only when needed, and changes level once the
	 * column count runs out.
	 */
	@Override
	public void draw() {
		screenTouched();
		
		if (game_state == INTRO)
			drawIntroAnimation();
			
		else if (game_state == MENU || game_state == PAUSE) {
			menu.draw();
			if (new_achievement_unlocked != UNLOCK)
				drawUnlockAchievement(new_achievement_unlocked);
			}
			
		else if (game_state == GAME_OVER)
			drawGameOverAnimation();
				
		else if (game_state == CHANGE_LEVEL)
			drawChangeLevelAnimation();
				
		else {
			// Both timers count frames: feeder_right schedules the right-hand front (moving left)
			// and feeder_left the left-hand front.
			feeder_right++;
			feeder_left++;
			
			if (feeder_right >= feed_time) {
				// Once cols_count passes total_cols and the feed column is empty, an expired timer
				// only counts on instead of moving. With total_cols 24, feeding stops when
				// cols_count reaches 24 and the check below ends the level when it reaches 28.
				if (cols_count >= total_cols+1 && objects[0][18].obj_type == EMPTY)
					cols_count++;
				else
					field.move(DIRECTION_LEFT);
				
				if (cols_count < total_cols)
					field.feed(DIRECTION_LEFT);
				feeder_right = 0;
				}
			else if (!trigger_feed_right_1 && feeder_right >= feed_time/4) {
				// Warning arrows appear at a quarter, half and three quarters of the period,
				// frames 25, 50 and 75 when feed_time is 100; the else-if chain adds at most one
				// arrow per side per frame.
				trigger_feed_right_1 = true;
				update = true;
				}
			else if (!trigger_feed_right_2 && feeder_right >= feed_time/2) {
				trigger_feed_right_2 = true;
				update = true;
				}
			else if (!trigger_feed_right_3 && feeder_right >= (feed_time/4)*3) {
				trigger_feed_right_3 = true;
				update = true;
				}
				
			if (feeder_left >= feed_time) {
				if (cols_count >= total_cols+1 && objects[0][0].obj_type == EMPTY)
					cols_count++;
				else
					field.move(DIRECTION_RIGHT);
					
				if (cols_count < total_cols)
					field.feed(DIRECTION_RIGHT);
				feeder_left = 0;
				}
			else if (!trigger_feed_left_1 && feeder_left >= feed_time/4) {
				trigger_feed_left_1 = true;
				update = true;
				}
			else if (!trigger_feed_left_2 && feeder_left >= feed_time/2) {
				trigger_feed_left_2 = true;
				update = true;
				}
			else if (!trigger_feed_left_3 && feeder_left >= (feed_time/4)*3) {
				trigger_feed_left_3 = true;
				update = true;
				}
					
			// Without a repaint the previous frame stays on screen, since nothing else clears it
			// in GAME state.
			if (update)
				update();
				
			// cols_count > total_cols+3 gives the fronts a few more periods after the last feed
			// before the level changes.
			if (cols_count > total_cols+3) {
				soundsPlay(LEVEL_CLEAR_S);
				level_change();
				showAds();
				}
		    }
		}
	
	/**
	 * Pausing stops the play clock and switches to the menu drawing path; resumeGame undoes both.
	 */
	public void pauseGame() {
		statistics.pause_timers();
		game_state = PAUSE;
		showAds();
		}
	
	public void resumeGame() {		
		statistics.resume_timers();
		game_state = GAME;
		hideAds();
		}
	
	@Override
	public void stop() {
		soundsRelease();
		exit();
		}
	    
	    private AdView adView; 
	    
	    Handler mHandle;
	    
	    /**
	     * Adds an ad banner in a RelativeLayout on top of the sketch's view, hidden until showAds.
	     */
	    @Override
	    public void onCreate(Bundle savedInstanceState) 
	    {    
	        super.onCreate(savedInstanceState);
	        
	        // Keeps the display on while the activity is in front.
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        
	        // Create Looper handler here.
	        mHandle = new Handler() {
	        	// The Handler is created here on the UI thread, so handleMessage runs there;
	        	// showAds and hideAds post messages so the sketch's draw code never touches the
	        	// view itself.
	        	@Override
	        	public void handleMessage(Message msg) {
	        		if ( msg.obj == "hide" )
	        			// hide ads
	        			adView.setVisibility(android.view.View.GONE);
	        		else
	        			// show ads
	        			adView.setVisibility(android.view.View.VISIBLE);
	        			} 
	        		};
	        			        
	        Window window = getWindow();
	        
	        // Create layout 
	        RelativeLayout adsLayout = new RelativeLayout(this);
	        RelativeLayout.LayoutParams adsLayoutParams = new RelativeLayout.LayoutParams
	        		(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
	         
	        adsLayout.setGravity(Gravity.TOP);
	        
	        // Add Adview to Layout.
	        adView = new AdView(this, AdSize.BANNER, "ADMOB_PUBLISHER_ID");
	        
	        adsLayout.addView(adView);
	        AdRequest newAdReq = new AdRequest();
	        newAdReq.setTesting(false); 
	        adView.loadAd(newAdReq);
	        
	        // Add layout to window.
	        window.addContentView(adsLayout, adsLayoutParams);
	        
	        // Starts hidden; the end of the intro calls showAds.
	        adView.setVisibility(android.view.View.GONE);
	    }
	    
	    /**
	     * Both do nothing unless isLiteVersion is set, so without it the banner stays hidden.
	     */
	    public void hideAds() {
	    	if (lite.isLiteVersion) {
		    	Message msg = new Message();
		    	msg.obj = "hide";
		        mHandle.sendMessage(msg);
		        }
	    	}
	    
	    public void showAds() {
	    	if (lite.isLiteVersion) {
	    		Message msg = new Message();
	    		msg.obj = "show";
	    		mHandle.sendMessage(msg);
	    		}
	    	}
	
	/**
	 * Music restarts only after setup. onPause has already moved a running game to PAUSE, so
	 * paused and level-change states get game music, GAME_OVER gets none, and the other states get
	 * menu music.
	 */
	@Override
	public void onResume() {
	  /** Called when the activity is resumed (also after it was stopped) */
		super.onResume();
		if (setupDone) {
			if (options.sounds) {
				if (game_state == CHANGE_LEVEL || game_state == PAUSE)
					musicPlay(GAME_M);
				else if (game_state != GAME_OVER)
					musicPlay(MENU_M);
				}
			}
		}
	
	/**
	 * Drops all four pointer ids so no finger stays recorded as down while away; a running game is
	 * paused and the music stops.
	 */
	@Override
	public void onPause() {
	  /** Called before the activity is put on pause */
	  if (setupDone) { // nothing to pause before setup is done
		  	// release all touch points
		  	for (int upI=0; upI<MAX_TOUCHES; upI++) {
		  		touch.pointUp(upI);
		  		}
		  	if (game_state == GAME)
		  		pauseGame();
		 	musicPause();
			}
	  super.onPause();
	  }
	
	/**
	 * Same pause as onPause, applied as soon as the user navigates away.
	 */
	@Override
	public void onUserLeaveHint() {
		/** Called when the user is about to leave the activity */
		super.onUserLeaveHint();
		if (setupDone) {
			if (game_state == GAME)
	  			pauseGame();
	  		musicPause();
			}
		}
	
	@Override
	  public void onConfigurationChanged(Configuration newConfig) {
	  /** Called when the device configuration changes. */
	  super.onConfigurationChanged(newConfig); 
	  }
	
	@Override
	public void onStop () {
	  super.onStop();
	  }
	    
	  @Override
	  public void onDestroy() {
	    // Releases SoundPool and MediaPlayer; stop() does the same on quit.
	    super.onDestroy();
	    soundsRelease();
	    }
	  
	/**
	 * Must run after loadImages, since each achievement stores PImage references. Entries form
	 * eight columns of three: index mod 3 picks the row at y 386, 501 or 616, the bronze, silver
	 * and gold tier, which checkStarUnlocks relies on.
	 */
	public void achievementsInit() {
		// ---------------------------
		// COLUMGROUP:   games played
		// ---------------------------
		
		achievements[0] = new Achievement();
		// value is the threshold checkAchievement compares with; the games-played entries are
		// checked each time a level's title animation ends.
		achievements[0].value 				= 10;
	    achievements[0].name 				= "Player bronze";
	    achievements[0].description 		= "Easiest achievement in the world, just play ten games of Laemae.";
		achievements[0].picture 			= achievement_games_bronze_img;
		achievements[0].unlocked_picture 	= achievement_games_unlocked_img;
	    achievements[0].x 					= 236;
	    achievements[0].y 					= 386;
		achievements[0].locked				= LOCKED;
		
		achievements[1] = new Achievement();
		achievements[1].value 				= 50;
	    achievements[1].name 				= "Player silver";
	    achievements[1].description 		= "Silver seems to be five times more valuable than bronze: play "+achievements[1].value+" games.";
		achievements[1].picture 			= achievement_games_silver_img;
		achievements[1].unlocked_picture 	= achievement_games_unlocked_img;
	    achievements[1].x 					= 236;
	    achievements[1].y 					= 501;
		achievements[1].locked				= LOCKED;
		
		achievements[2] = new Achievement();
		achievements[2].value 				= 100;
	    achievements[2].name 				= "Player gold";
	    achievements[2].description 		= "Play "+achievements[2].value+" games of Laemae and continue being awesome.";
		achievements[2].picture 			= achievement_games_gold_img;
		achievements[2].unlocked_picture 	= achievement_games_unlocked_img;
	    achievements[2].x 					= 236;
	    achievements[2].y 					= 616;
		achievements[2].locked				= LOCKED;
		
		// ------------------------------
		// COLUMGROUP:   blocks destroyed
		// ------------------------------
		
		achievements[3] = new Achievement();
		// Compared with total_blocks_destroyed after every removal.
		achievements[3].value 				= 10000;
	    achievements[3].name 				= "Blocker bronze";
	    achievements[3].description 		= "Destroy 10000 blocks.";
		achievements[3].picture 			= achievement_blocks_bronze_img;
		achievements[3].unlocked_picture 	= achievement_blocks_unlocked_img;
	    achievements[3].x 					= 356;
	    achievements[3].y 					= 386;
		achievements[3].locked				= LOCKED;
		
		achievements[4] = new Achievement();
		achievements[4].value 				= 100000;
	    achievements[4].name 				= "Blocker silver";
	    achievements[4].description 		= "Let them blocks have it. Destroy 100 thousand blocks.";
		achievements[4].picture 			= achievement_blocks_silver_img;
		achievements[4].unlocked_picture 	= achievement_blocks_unlocked_img;
	    achievements[4].x 					= 356;
	    achievements[4].y 					= 501;
		achievements[4].locked				= LOCKED;
		
		achievements[5] = new Achievement();
		achievements[5].value 				= 250000;
	    achievements[5].name 				= "Blocker gold";
	    achievements[5].description 		= "Destroy ONE HUNDRED BILLION BLOCKS! (No, 250 thousand really.)";
		achievements[5].picture 			= achievement_blocks_gold_img;
		achievements[5].unlocked_picture 	= achievement_blocks_unlocked_img;
	    achievements[5].x 					= 356;
	    achievements[5].y 					= 616;
		achievements[5].locked				= LOCKED;
		
		// ------------------------
		// COLUMGROUP:   laemae bar
		// ------------------------
		
		achievements[6] = new Achievement();
		// Compared with total_laemae_count after each discharge.
		achievements[6].value 				= 25;
	    achievements[6].name 				= "Laemae bronze";
	    achievements[6].description 		= "Discharge the Laemae-meter and wreak havoc "+achievements[6].value+" times.";
		achievements[6].picture 			= achievement_laemaes_bronze_img;
		achievements[6].unlocked_picture 	= achievement_laemaes_unlocked_img;
	    achievements[6].x 					= 476;
	    achievements[6].y 					= 386;
		achievements[6].locked				= LOCKED;
		
		achievements[7] = new Achievement();
		achievements[7].value 				= 100;
	    achievements[7].name 				= "Laemae silver";
	    achievements[7].description 		= "Fill up and discharge the Laemae-meter. Rinse and repeat one "+achievements[7].value+" times.";
		achievements[7].picture 			= achievement_laemaes_silver_img;
		achievements[7].unlocked_picture 	= achievement_laemaes_unlocked_img;
	    achievements[7].x 					= 476;
	    achievements[7].y 					= 501;
		achievements[7].locked				= LOCKED;
		
		achievements[8] = new Achievement();
		achievements[8].value 				= 250;
	    achievements[8].name 				= "Laemae gold";
	    achievements[8].description 		= "Fill up and discharge the Laemae-meter. OMG, "+achievements[8].value+" times.";
		achievements[8].picture 			= achievement_laemaes_gold_img;
		achievements[8].unlocked_picture 	= achievement_laemaes_unlocked_img;
	    achievements[8].x 					= 476;
	    achievements[8].y 					= 616;
		achievements[8].locked				= LOCKED;
		
		// -------------------
		// COLUMGROUP:   speed
		// -------------------
		
		achievements[9] = new Achievement();
		// Flag-style achievements use value 1 and are checked with 1 when their condition holds;
		// this one is tested in level_change when level 4 starts within 35 s of play.
		achievements[9].value 				= 1;
	    achievements[9].name 				= "Speedrun";
	    achievements[9].description 		= "Complete first three levels in 35 seconds";
		achievements[9].picture 			= achievement_speedrun_img;
		achievements[9].unlocked_picture 	= achievement_speedrun_unlocked_img;
	    achievements[9].x 					= 596;
	    achievements[9].y 					= 386;
		achievements[9].locked				= LOCKED;
		
		achievements[10] = new Achievement();
		// Compared with the game's APM when level 11 starts.
		achievements[10].value 				= 100;
	    achievements[10].name 				= "Gosu APM";
	    achievements[10].description 		= "Click away like a Korean pro-gamer.\nComplete ten levels with average apm over 100.";
		achievements[10].picture 			= achievement_gosu_apm_img;
		achievements[10].unlocked_picture 	= achievement_gosu_apm_unlocked_img;
	    achievements[10].x 					= 596;
	    achievements[10].y 					= 501;
		achievements[10].locked				= LOCKED;
		
		achievements[11] = new Achievement();
		// Compared with levelsCleared at each level change.
		achievements[11].value 				= 10;
	    achievements[11].name 				= "Cleaner";
	    achievements[11].description 		= "Clear ten levels in a single game.";
		achievements[11].picture 			= achievement_cleaner_img;
		achievements[11].unlocked_picture 	= achievement_cleaner_unlocked_img;
	    achievements[11].x 					= 596;
	    achievements[11].y 					= 616;
		achievements[11].locked				= LOCKED;
		
		// ------------------------
		// COLUMGROUP:   skill
		// ------------------------
		
		achievements[12] = new Achievement();
		// 170 is the whole interior, 10 rows by 17 columns.
		achievements[12].value 				= 170;
	    achievements[12].name 				= "Fullscreen";
	    achievements[12].description 		= "Discharge the Laemae-meter on a completely full screen of blocks.\nJackpot!";
		achievements[12].picture 			= achievement_fullscreen_img;
		achievements[12].unlocked_picture 	= achievement_fullscreen_unlocked_img;
	    achievements[12].x 					= 715;
	    achievements[12].y 					= 386;
		achievements[12].locked				= LOCKED;
		
		achievements[13] = new Achievement();
		achievements[13].value 				= 1;
	    achievements[13].name 				= "Overkill";
	    achievements[13].description 		= "Snipe a single, pesky remaining block with a Laemae and feel like a boss.";
		achievements[13].picture 			= achievement_overkill_img;
		achievements[13].unlocked_picture 	= achievement_overkill_unlocked_img;
	    achievements[13].x 					= 715;
	    achievements[13].y 					= 501;
		achievements[13].locked				= LOCKED;
		
		achievements[14] = new Achievement();
		// Compared with the concrete blocks of one discharge.
		achievements[14].value 				= 10;
	    achievements[14].name 				= "The Jackhammer";
	    achievements[14].description 		= "Destroy ten concrete blocks at once.";
		achievements[14].picture 			= achievement_jackhammer_img;
		achievements[14].unlocked_picture 	= achievement_jackhammer_unlocked_img;
	    achievements[14].x 					= 715;
	    achievements[14].y 					= 616;
		achievements[14].locked				= LOCKED;
		
		// ------------------------
		// COLUMGROUP:   fetish
		// ------------------------
		
		achievements[15] = new Achievement();
		// Compared with LaemaeBar.combo on each chained hit.
		achievements[15].value 				= 15;
	    achievements[15].name 				= "C-C-C-Combo";
	    achievements[15].description 		= "Destroy groups of blocks "+achievements[15].value+" times in a row without a delay.\nIt's called comboing.";
		achievements[15].picture 			= achievement_combo_img;
		achievements[15].unlocked_picture 	= achievement_combo_unlocked_img;
	    achievements[15].x 					= 835;
	    achievements[15].y 					= 386;
		achievements[15].locked				= LOCKED;
		
		achievements[16] = new Achievement();
		// Compared with the per-game manual feed count after each manual feed.
		achievements[16].value 				= 250;
	    achievements[16].name 				= "Mass Feeder";
	    achievements[16].description 		= "Manually feed "+achievements[16].value+" columns in a single game.";
		achievements[16].picture 			= achievement_massfeeder_img;
		achievements[16].unlocked_picture 	= achievement_massfeeder_unlocked_img;
	    achievements[16].x 					= 835;
	    achievements[16].y 					= 501;
		achievements[16].locked				= LOCKED;
		
		achievements[17] = new Achievement();
		// Tested when level 11 starts: no bomb exploded during the game.
		achievements[17].value 				= 1;
	    achievements[17].name 				= "U-No-Bomber";
	    achievements[17].description 		= "Survive ten levels without using a single bomb.";
		achievements[17].picture 			= achievement_unobomber_img;
		achievements[17].unlocked_picture 	= achievement_unobomber_unlocked_img;
	    achievements[17].x 					= 836;
	    achievements[17].y 					= 616;
		achievements[17].locked				= LOCKED;
		
		// ------------------------
		// COLUMGROUP:   stars and unlocks
		// ------------------------
		
		achievements[18] = new Achievement();
		// Tapping the menu's link button while this is locked unlocks it instead of opening the
		// link.
		achievements[18].value 				= 1;
	    achievements[18].name 				= "Secret: Facebook";
	    achievements[18].description 		= "Support a cause.\nClick the Facebook link in the Main Menu.";
		achievements[18].picture 			= achievement_secret_facebook_img;
		achievements[18].unlocked_picture 	= achievement_secret_unlocked_img;
	    achievements[18].x 					= 955;
	    achievements[18].y 					= 386;
		achievements[18].locked				= LOCKED;
		
		achievements[19] = new Achievement();
		achievements[19].value 				= 1;
	    achievements[19].name 				= "Secret: The info-blast";
	    achievements[19].description 		= "Click the bomb on the info screen.\nRidiculous achievement this, actually.";
		achievements[19].picture 			= achievement_secret_infobomb_img;
		achievements[19].unlocked_picture 	= achievement_secret_unlocked_img;
	    achievements[19].x 					= 955;
	    achievements[19].y 					= 501;
		achievements[19].locked				= LOCKED;
		
		achievements[20] = new Achievement();
		achievements[20].value 				= 1;
	    achievements[20].name 				= "Secret: Nothingness";
	    achievements[20].description 		= "Nothing ventured, nothing gained.\nDischarge the Laemae-meter on a cleared screen.";
		achievements[20].picture 			= achievement_secret_nothing_img;
		achievements[20].unlocked_picture 	= achievement_secret_unlocked_img;
	    achievements[20].x 					= 955;
	    achievements[20].y 					= 616;
		achievements[20].locked				= LOCKED;
		
		achievements[21] = new Achievement();
		// Stars 21 to 23 are unlocked only through checkStarUnlocks and gate the three bonus
		// toggles.
		achievements[21].value 				= 1;
	    achievements[21].name 				= "Bronze Star";
	    achievements[21].description 		= "Get all the bronze-level achievements and the Bronze Star is yours.\nCongratulations.";
		achievements[21].picture 			= achievement_bronze_star_img;
		achievements[21].unlocked_picture 	= achievement_star_unlocked_img;
	    achievements[21].x 					= 1075;
	    achievements[21].y 					= 386;
		achievements[21].locked				= LOCKED;
		
		achievements[22] = new Achievement();
		achievements[22].value 				= 1;
	    achievements[22].name 				= "Silver Star";
	    achievements[22].description 		= "Get all the silver-level achievements and the highly valued\nSilver Star is yours.";
		achievements[22].picture 			= achievement_silver_star_img;
		achievements[22].unlocked_picture 	= achievement_star_unlocked_img;
	    achievements[22].x 					= 1075;
	    achievements[22].y 					= 501;
		achievements[22].locked				= LOCKED;
		
		achievements[23] = new Achievement();
		achievements[23].value 				= 1;
	    achievements[23].name 				= "Gold Star";
	    achievements[23].description 		= "Get all the other achievements, and you are one of the few\nGolden Gods of Laemae. We salute you.";
		achievements[23].picture 			= achievement_gold_star_img;
		achievements[23].unlocked_picture 	= achievement_star_unlocked_img;
	    achievements[23].x 					= 1075;
	    achievements[23].y 					= 616;
		achievements[23].locked				= LOCKED;
		
	} // ACHIEVEMENTSINIT END
	
	/**
	 * Bar width is 880*current/max: 4 of 10 games gives 880/100*(100/10*4) = 352 px. Only indexes
	 * 0 to 8 have counters; any other index keeps currentValue 0.
	 */
	public void drawAchievementProgressbar(int achi) {
		float currentValue = 0;
		float maxValue 	   = achievements[achi].value;
		if (achi == 0 || achi == 1 || achi == 2) {
			currentValue = statistics.games_played;
			}
		else if (achi == 3 || achi == 4 || achi == 5) {
			currentValue = statistics.total_blocks_destroyed;
			}
		else if (achi == 6 || achi == 7 || achi == 8) {
			currentValue = statistics.total_laemae_count;
			}
		
		text(parseInt(currentValue)+" / "+ parseInt(maxValue),480,310);
		float currentProgress = parseFloat(880)/100*(100/maxValue*currentValue);
		
    	fill(90,90,120);
        rect(270,325,880,16);
        fill(64,160,64);
        rect(270,325,currentProgress,16);
        fill(255,96);
        rect(270,325,880,4);
		}
	
	/**
	 * Boxes use strict bounds and span 110 by 90 from each icon's corner. If boxes overlap the
	 * highest index wins, and a select sound plays for every match.
	 */
	public void selectAchievement(int x, int y) {
		for (int i=0; i<NUMBER_OF_ACHIEVEMENTS; i++) {
			if ( ((achievements[i].x < x) && 
			 	 (achievements[i].x + achievements_picture_width > x)) &&
			     ((achievements[i].y < y) && 
			     (achievements[i].y + achievements_picture_height > y)) ) {
				achievementSelected = i;
				soundsPlay(MENU_SELECT_S);
				}
			}
		}
	
	/**
	 * Moves a LOCKED achievement to pending UNLOCK once currentValue reaches its value. Nothing is
	 * saved yet: the state is committed when its banner ends or when checkUnlocks runs at game
	 * over. If a banner is already showing, the new one waits and checkMultiUnlocks finds it
	 * later.
	 */
	public void checkAchievement(int checked, int currentValue) {
		if ( (achievements[checked].locked == LOCKED) && (achievements[checked].value <= currentValue) ) {
			if (new_achievement_unlocked == UNLOCK)
				new_achievement_unlocked = checked;
			achievements[checked].locked = UNLOCK;
			achievementSelected = checked;
			soundsPlay(ACHIEVEMENT_S);
			}
		}
	
	/**
	 * Slides the banner down and back up while the achievement is pending. Going down the step
	 * shrinks 6 percent per frame, and the 0.2 floor matters: without it the steps would add up to
	 * about 4.7/0.06 = 78 px, short of the 89 needed to reach 0. At 0 the step reverses and then
	 * grows 5 percent per frame until the banner passes -89.
	 */
	public void drawUnlockAchievement(int unlocked) {
		if (achievements[unlocked].locked == UNLOCK) {
			if (achievement_unlocked_movement < 0)
				achievement_unlocked_movement*=1.05f;
			else if (achievement_unlocked_movement > 0) {
				achievement_unlocked_movement*=0.94f;
				if (achievement_unlocked_movement < 0.2f)
					achievement_unlocked_movement = 0.2f;
				}
			
			achievement_unlocked_position+=achievement_unlocked_movement;
			
			if (achievement_unlocked_position > 0) {
				achievement_unlocked_position = 0;
				achievement_unlocked_movement*=-1;
				}
			// Once fully hidden, the unlock is committed and saved, another pending achievement is
			// picked up, and the stars are tested; a star made pending here gets its banner now or
			// after the others.
			if (achievement_unlocked_position < -89) {
				achievement_unlocked_position = -89;
				achievement_unlocked_movement = 5;
				new_achievement_unlocked = UNLOCK;
				achievements[unlocked].locked = UNLOCKED;
				achievementsSave();
				checkMultiUnlocks();
				checkStarUnlocks();
				}
			noTint();
			image(achievement_unlocked_img, 894, achievement_unlocked_position);
			// obj_size/32 moves the picture 2 px down inside the frame.
			image(achievements[unlocked].picture, 900, achievement_unlocked_position+obj_size/32);
			
			textAlign(LEFT);
			textFont(font,24);
			fill(0);
			text("ACHIEVEMENT UNLOCKED",1020, achievement_unlocked_position+40);
			fill(255);
			text(achievements[unlocked].name,1020, achievement_unlocked_position+70);
			}
		} // DRAWUNLOCKACHIEVEMENT END
	
	/**
	 * Chooses the highest-index pending achievement, or leaves UNLOCK when none is pending.
	 */
	public void checkMultiUnlocks() {
		for (int a=0; a<NUMBER_OF_ACHIEVEMENTS; a++) {
			if (achievements[a].locked == UNLOCK)
				new_achievement_unlocked = a;
			}
		}
	
	/**
	 * Each star needs the seven achievements of one tier row, all committed: indexes 0, 3, ..., 18
	 * for bronze, 1, 4, ..., 19 for silver and 2, 5, ..., 20 for gold.
	 */
	public void checkStarUnlocks() {
		if ( (achievements[0].locked  == UNLOCKED) &&
			  (achievements[3].locked  == UNLOCKED) &&
			  (achievements[6].locked  == UNLOCKED) &&
			  (achievements[9].locked  == UNLOCKED) &&
			  (achievements[12].locked == UNLOCKED) &&
			  (achievements[15].locked == UNLOCKED) &&
			  (achievements[18].locked == UNLOCKED) )
				checkAchievement(21,1);
			
			if ( (achievements[1].locked  == UNLOCKED) &&
			  (achievements[4].locked  == UNLOCKED) &&
			  (achievements[7].locked  == UNLOCKED) &&
			  (achievements[10].locked == UNLOCKED) &&
			  (achievements[13].locked == UNLOCKED) &&
			  (achievements[16].locked == UNLOCKED) &&
			  (achievements[19].locked == UNLOCKED) )
				checkAchievement(22,1);
			
			if ( (achievements[2].locked  == UNLOCKED) &&
			  (achievements[5].locked  == UNLOCKED) &&
			  (achievements[8].locked  == UNLOCKED) &&
			  (achievements[11].locked == UNLOCKED) &&
			  (achievements[14].locked == UNLOCKED) &&
			  (achievements[17].locked == UNLOCKED) &&
			  (achievements[20].locked == UNLOCKED) )
				checkAchievement(23,1);
		}
	
	/**
	 * Called at game over: commits every pending achievement at once, without banners, saving
	 * after each. Stars sit at 21 to 23, above all their prerequisites, so a star made pending
	 * during this pass is reached and committed later in the same loop. The banner state is then
	 * reset.
	 */
	public void checkUnlocks() {
		for (int a=0; a<NUMBER_OF_ACHIEVEMENTS; a++) {
			if ( (achievements[a].locked == UNLOCK) ) {
				achievements[a].locked = UNLOCKED;
				achievementSelected = a;
				checkStarUnlocks();
				achievementsSave();
				}
			}
		new_achievement_unlocked = UNLOCK;
		achievement_unlocked_position = -89;
		achievement_unlocked_movement = 5;
		}
	
	/**
	 * A missing file is first written as all LOCKED, then read. The file stores lock codes one per
	 * line, so a pending -1 saved while another banner was running reloads as pending.
	 */
	public void achievementsLoad() {
		if( loadStrings(achievementsFile) == null ) {
			for (int a=0; a<NUMBER_OF_ACHIEVEMENTS; a++)
				achievements[a].locked = LOCKED;
			achievementsSave();
			}
		achievementsData = loadStrings(achievementsFile);
		for (int a=0; a<NUMBER_OF_ACHIEVEMENTS; a++) {
			achievements[a].locked = parseInt(achievementsData[a]);
			}
		}
	
	/**
	 * The 24 codes are joined with single spaces and split, so saveStrings writes one code per
	 * line.
	 */
	public void achievementsSave() {
		String saveAchievements = "";
		for (int a=0; a<NUMBER_OF_ACHIEVEMENTS; a++) {
			saveAchievements += achievements[a].locked;
			if (a < NUMBER_OF_ACHIEVEMENTS-1)
				saveAchievements += " ";
				}
		String[] achievementsToFile = split(saveAchievements,' ');
		saveStrings(achievementsFile,achievementsToFile);
		}
	
	/**
	 * Steps: 0 starts menu music; 1 fades the logo in (+10 per frame); 2 fades it out (+15); 3
	 * goes straight to 4; 4 fades the title in (+5); 5 holds it for 51 frames; 6 fades it out
	 * (+15); then the menu. A step advances when animation_frame reaches 255, and screenTouched
	 * lets taps skip parts.
	 */
	public void drawIntroAnimation() {
	    scale(screen_size);
	    
	    if (animation_step == 0) {
	    	if (options.sounds)
	    		musicPlay(MENU_M);
	    	animation_step = 1;
	    	} 
	    
	    if (animation_step == 1) {
		    tint(animation_frame);
		    image(ralviNoLogoImg,0,0);
		    animation_frame+=10;
	    	}
	    
	    if (animation_step == 2) {
	    	tint(255-animation_frame);
	    	image(ralviNoLogoImg,0,0);
		    animation_frame+=15;
	    	}
	    
	    if (animation_step == 3)
	    	animation_step = 4;
	    
	    if (animation_step == 4) {
	    	background(0);
		    tint(animation_frame);
		    image(laemaeTitleScreenImg,0,0);
		    animation_frame+=5;
	    	}
	    
	    if (animation_step == 5) {
	    	background(0);
	    	image(laemaeTitleScreenImg,0,0);
		    animation_frame+=5;
	    	}
	    
	    if (animation_step == 6) {
	    	background(0);
	    	tint(255,255-animation_frame);
	    	image(laemaeTitleScreenImg,0,0);
		    animation_frame+=15;
	    	}
	    
	    if (animation_frame >= 255) {
	    	animation_frame = 1;
	    	animation_step++;
	    	}
	    
	    // Leaving the intro also shows the ad banner over the menu.
	    if (animation_step >= 7) {
	    	noTint();
	    	animation_frame = 1;
	    	animation_step = 0;
	    	game_state = MENU;
	    	showAds();
	    	} 
	    
	    } // DRAW INTRO ANIMATION END
	
	/**
	 * Steps: 0 the halftone covers the screen, and drawHalftone advances the step itself; 1 fades
	 * in the level title; 2 holds it with Get ready! for levels 0 and 1, or skips at once; 3 fades
	 * the title out; 4 repaints the field while the halftone recedes; then play starts.
	 */
	public void drawChangeLevelAnimation() {
	    scale(screen_size);
	    textAlign(CENTER);
	    
	    if (animation_step == 0) {
	        drawHalftone();
	        }
	    
	    if (animation_step == 1) {
	        animation_frame+=5;
	        background(0,30,41);
	        
	        // The tip shows only at the first level of a game, level 1 or the bonus level 0.
	        if (level == 1 || level == 0) {
	            textFont(font,35);
	            fill(127,153,171,animation_frame); // gray
	            text(tip,obj_size*10,obj_size*11.25f);
	            }
	        
	        textFont(font2,125);
	        fill(224,230,242,animation_frame); // light bluish gray
	        text("Level  "+level,obj_size*10,obj_size*6);
	        }
	    
	    if (animation_step == 2) {
	        if (level == 1 || level == 0) {
	            animation_frame+=2;
	            background(0,30,41);
	            textFont(font,35);
	            fill(127,153,171); // gray
	            text(tip,obj_size*10,obj_size*11.25f);
	            
	            textFont(font2,125);
	            fill(224,230,242); // light bluish gray
	            text("Level  "+level,obj_size*10,obj_size*6);
	            textFont(font,35);
	            fill(224,230,242,animation_frame); // light bluish gray
	            text("Get ready!",obj_size*10,450);
	            }
	        else
	            animation_frame+=255;
	        }
	    
	    if (animation_step == 3) {
	    	animation_frame+=10;
	        background(0,30,41);
	        
	        if (level == 1) {
	        	textFont(font,35);
	        	fill(127,153,171,255-animation_frame); // gray
	            text(tip,obj_size*10,obj_size*11.25f);
	            fill(224,230,242,255-animation_frame); // light bluish gray
	            text("GO!",obj_size*10,450);
	        	}
	        
	        textFont(font2,125);
	        fill(224,230,242,255-animation_frame); // light bluish gray
	        text("Level  "+level,obj_size*10,obj_size*6);
	        }
	    
	    if (animation_step == 4) {
	        // update() paints the new field every frame so the receding halftone uncovers it;
	        // update() skips its own scaling in CHANGE_LEVEL because this method already scaled.
	        update();
	        drawHalftone();
	        }
	    
	    if (animation_frame >= 255) {
	        animation_frame = 1;
	        animation_step++;
	        animation_background_movement = 0;
	        }
	    
	    // Play begins: the clock restarts and the games-played achievements are checked,
	    // games_played having been raised in level_newgame.
	    if (animation_step >= 5) {
	        animation_frame = 1;
	        animation_step = 0;
	        animation_background_movement = 0;
	        game_state = GAME;
	        statistics.resume_timers();
	        checkAchievement(0,statistics.games_played); // Player bronze achievement
	        checkAchievement(1,statistics.games_played); // Player silver achievement
	        checkAchievement(2,statistics.games_played); // Player gold achievement
	        hideAds();
	        } 	    
	    } // DRAWCHANGELEVELANIMATION END
	
	/**
	 * Steps: 0 grows gray circles over the last frame at the cell where the fronts met; 1 the
	 * halftone covers; 2 fades in the result; 3 goes straight on; 4 shows the game's statistics
	 * and waits for a tap; 5 the halftone recedes over the menu image; then back to MENU.
	 */
	public void drawGameOverAnimation() {
	    update = false;
	    scale(screen_size);
	    
	    if (animation_step == 0) {
	        noStroke();
	        fill(90,90,90,10);
	        // The diameter grows 15 px per frame for 85 frames, and the alpha of 10 builds up as
	        // the circles overlap.
	        ellipse(goCol*obj_size+(obj_size/2),goRow*obj_size+(obj_size/2),animation_frame*15,animation_frame*15);
	        animation_frame+=3;
	        }
	          
	    if (animation_step == 1) {
	        drawHalftone();
	        }
	      
	    if (animation_step == 2) {
	        background(0,30,41);
	        fill(224,230,242,animation_frame); // light bluish gray
	        textFont(font2,125);
	        textAlign(CENTER);
	        if (bonus_game)
		          text("THE END!",660,obj_size*3.5f);
		        else
		          text("GAME OVER",obj_size*10,obj_size*3.5f);
	        
	        textFont(font3,70);
	        fill(127,153,171); // gray
	        textAlign(RIGHT);
	        text("Score",obj_size*9.375f,obj_size*5.375f);
	        fill(224,230,242); // light bluish gray
	        String scoresOut = nfc(total_scores);
	        textAlign(LEFT);
	        text(scoresOut,650,obj_size*5.375f);
	        
	        textFont(font2,35);
	        textAlign(CENTER);
	        if (highScores.newHighScore)
	          text("New high score!",obj_size*10,obj_size*6.3125f);
	        else if (highScores.newTopScore)
	          text("You've made it to the top 3!",obj_size*10,obj_size*6.3125f);
	        
	        animation_frame+=5;
	        }
	          
	    if (animation_step == 3) {
	        if (highScores.newHighScore) {
	          animation_step = 4;
	          }
	         else {
	           animation_step = 4;
	          }
	         }
	      
	      // animation_frame does not advance in this step, so only a tap, which sets it to 255,
	      // moves on.
	      if (animation_step == 4) {
	        background(0,30,41);
	        fill(224,230,242); // light bluish gray
	        textFont(font2,125);
	        textAlign(CENTER);
	        if (bonus_game)
	        	text("THE END!",660,obj_size*3.5f);
	        else
	        	text("GAME OVER",obj_size*10,obj_size*3.5f);
	        
	        textFont(font3,70);
	        fill(127,153,171);
	        textAlign(RIGHT);
	        text("Score",obj_size*9.375f,obj_size*5.375f);
	        fill(224,230,242);
	        String scoresOut = nfc(total_scores);
	        textAlign(LEFT);
	        text(scoresOut,650,obj_size*5.375f);
	        
	        textFont(font2,35);
	        textAlign(CENTER);
	        if (highScores.newHighScore)
	          text("New high score!",obj_size*10,obj_size*6.3125f);
	        else if (highScores.newTopScore)
	          text("You've made it to the top 3!",obj_size*10,obj_size*6.3125f);
	        
	        textFont(font,35);
	        textAlign(LEFT);
	        
	        fill(127,153,171);
	        text("Blocks",obj_size*7.8125f,obj_size*7.8125f);
	        text("Bombs",obj_size*7.8125f,550);
	        text("Feeds",obj_size*7.8125f,obj_size*9.375f);
	        text("Laemaes",obj_size*7.8125f,650);
	        text("APM",obj_size*7.8125f,obj_size*10.9375f);
	        
	        textAlign(RIGHT);
	        fill(224,230,242);
	        text(statistics.game_blocks_destroyed,obj_size*12.5f,obj_size*7.8125f);
	        text(statistics.game_bombs_exploded,obj_size*12.5f,550);
	        text(statistics.game_manual_feeds,obj_size*12.5f,obj_size*9.375f);
	        text(statistics.game_laemae_count,obj_size*12.5f,650);
	        // APM from game_time_played, which gameover brought up to date.
	        statistics.apm();
	        text(parseInt(statistics.game_apm),obj_size*12.5f,obj_size*10.9375f);
	        }
	      
	        if (animation_step == 5) {
	        	image(mainMenuImg, 0, 0);
	        	drawHalftone();
	        }
	      
	      if (animation_frame >= 255) {
	        animation_frame = 1;
	        animation_step++;
	        animation_background_movement = 0;
	        }
	      
	      if (animation_step >= 6) {
	        animation_frame = 1;
	        animation_step = 0;
	        animation_background_movement = 0;
	        highScores.newHighScore = false;
	        highScores.newTopScore = false;
	        if (options.sounds)
	    		musicPlay(MENU_M);
	        bonus_game = false;
	        game_state = MENU;
	        showAds();
	        } 
	    
	    } // GAMEOVERANIMATION END
	
	/**
	 * Records only down and up events; moves are ignored, so a touch acts once where it landed.
	 * The bits above the action code give the pointer index, and ids of 4 or more are not
	 * recorded. The event always goes on to the superclass.
	 */
	@Override
	public boolean surfaceTouchEvent(MotionEvent event) { 
		if (setupDone) {
			int action = event.getAction();
			int code = action & MotionEvent.ACTION_MASK;
			int index = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			float x = event.getX(index);
			float y = event.getY(index);
			final int id = event.getPointerId(index);
			if (code == MotionEvent.ACTION_DOWN || code == MotionEvent.ACTION_POINTER_DOWN) {
				if (id < MAX_TOUCHES) {
					touch.pointDown(x,y,id);
				touchId[id] = true;
					}
				}
			else if(code == MotionEvent.ACTION_UP || code == MotionEvent.ACTION_POINTER_UP) {
				touch.pointUp(event.getPointerId(index));
				}
			}
		return super.surfaceTouchEvent(event);
		}
	
    /**
     * Acts once on each point still down whose down event has not been handled. Example with
     * screen_input 1: a tap at (700, 400) gives mX (700-32)/64 = 10 and mY (400-112)/64 = 4.
     */
    public void screenTouched() {
		ArrayList touchPoints = touch.getPoints();
		Iterator i = touchPoints.iterator();
		while(i.hasNext()) {
			TouchPoint p = (TouchPoint)i.next();
			if (touchId[p.id] == true) {
				touchX = p.x;
				touchY = p.y;
				mX = (int)((touchX*screen_input - transX)/obj_size);
				mY = (int)((touchY*screen_input - transY)/obj_size);
				// The int cast truncates toward zero, so every y from 49 to 175 first gives row 0.
				// Recomputing one cell higher splits them: y 113 to 175 stays 0, y 49 to 112 gives
				// -1, and lower y gives -2, the strip above the field.
				if (mY < 1)
					mY = (int)((touchY*screen_input - transY - obj_size)/obj_size);
				
				if (game_state == GAME)
					field.click(mX,mY);
					
				else if (game_state == INTRO) {
					// Taps skip parts of the intro: during the logo fade-in they jump to its
					// fade-out, and during the title hold they end the hold.
					if (animation_step == 1)
						animation_step = 2;
					else if (animation_step == 4) {
						// Jumping from fade-in to fade-out mirrors the frame so brightness
						// continues: at frame 100 the title has tint 100, and step 6 at frame 155
						// draws alpha 255-155 = 100.
						animation_frame = 255-animation_frame;
						animation_step = 6;
						}
					else if (animation_step == 5)
						animation_frame = 255;
				 	}
					
				else if (game_state == MENU || game_state == PAUSE) {
					// Menus take design coordinates, not grid cells.
					menu.selectItem((int)(touchX/screen_size),(int)(touchY/screen_size));
					menu.action();
				 	}
					
				else if (game_state == CHANGE_LEVEL) {
					// do nothing
					}
					
				else if (game_state == GAME_OVER) {
					// On the statistics screen a tap ends the wait.
					if (animation_step == 4) {
						animation_frame = 255;
						}
					}
				
				// Marks the press as handled so a held finger does not repeat the action.
				touchId[p.id] = false;
				}
			}
		}
    
	/**
	 * The menu and search keys pause a game or return the menus to the main screen; back does the
	 * same, but on the main screen it quits first. These three keys are reported as handled.
	 */
	@Override
	public boolean surfaceKeyDown(int code, KeyEvent event) {
		boolean handled = true;
		if ( code == KeyEvent.KEYCODE_MENU) {
			useAndroidButtons();
			}
		else if ( code == KeyEvent.KEYCODE_BACK ) {
			if ( (game_state == MENU && menuScreen == MAIN_SCREEN) ||
					 (game_state == PAUSE && menuScreen == MAIN_SCREEN) )
				stop();
			useAndroidButtons();
			}
		else if ( code == KeyEvent.KEYCODE_SEARCH ) {
			useAndroidButtons();
			}
		else handled = super.surfaceKeyDown(code,event);
		return handled;
	} // SURFACEKEYDOWN END
	
	public void useAndroidButtons() {
		if (game_state == GAME)
			pauseGame();
		else if (game_state == MENU || game_state == PAUSE)
			menuScreen = MAIN_SCREEN;
		}
	
	/**
	 * The state changes first so the next frame shows the game-over animation. Play time since the
	 * last resume is added here rather than through pause_timers, and statistics are saved. High
	 * scores are reloaded before the check so it compares with the file, and pending achievements
	 * are committed without banners.
	 */
	public void gameover() {
	    vibrate(4); // 4 = Game over
	    game_state = GAME_OVER;
	    update = false;
	    musicPause();
	    if (bonus_game)
	    	soundsPlay(ACHIEVEMENT_S);
	    else
	    	soundsPlay(GAME_OVER_S);
	      
	    statistics.game_time_played += millis()-statistics.startTime;
	    statistics.total_time_played += millis()-statistics.startTime; // Statistics
	    statistics.save(); // Save statistics to file
	    
	    highScores.load();
	    highScores.checkHighScores(total_scores); // Highscores
	    checkUnlocks(); // Unlock achievements
	    }
	
	/**
	 * With 48 px cells, ht_columns_max is (1280/48)/2+1 = 26/2+1 = 14 dots per row, spaced 96 px
	 * apart.
	 */
	public void initHalftone() {
	    ht_size = 12;
	    ht_growth = 3;
	    ht_size_max = 48;
	    ht_lines = 1;
	    ht_columns_max = (ht_width/ht_size_max)/2+1;
	    ht_shift = ht_size_max/2;
	    ht_direction = 1;
	    } // HALFTONEINIT END
	
	/**
	 * Each frame draws ht_lines rows of dots. Dot size starts at ht_lines*3 and shrinks by 3 per
	 * row, so top rows are largest, and a row whose dot would exceed 96 px is drawn as a solid
	 * band from the top instead. Rows alternate a 24 px shift. When a band reaches the bottom, 17
	 * rows of 48 px, the direction flips and the caller's step advances.
	 */
	public void drawHalftone() {
	    for (int ht_line = 0; ht_line < ht_lines; ht_line++) {
	        for (int ht_column = 0; ht_column < ht_columns_max; ht_column++) {
	            if (ht_size_max*ht_line < ht_height && ht_size <= ht_size_max+ht_size_max) {
					noStroke();
					noTint();
	              	fill(0,30,41);
	              	ellipse(ht_column*(ht_size_max*2)+ht_shift,ht_size_max*ht_line,ht_size,ht_size);
	              	}
	            if (ht_size <= ht_size_max+ht_size_max)
	              continue;
	            else {
					noStroke();
					noTint();
	            	fill(0,30,41);
	              	rect(0,0,ht_width,(ht_line+1)*ht_size_max);
	              	if ((ht_line+1)*ht_size_max >= ht_height) {
	                	ht_direction = -1;
	                	animation_step++;
	                	}
	              	break;
	            	}
	          	}
	        ht_size-=ht_growth;
	        ht_shift*=-1;
	        } // FOR HT_LINE END
	      
	        // Growing adds one row per frame and shrinking removes one. When the size reaches 0
	        // the wipe is over, the direction resets to growing and the step advances again;
	        // callers draw the scene under it first.
	        ht_lines+=ht_direction;
	        ht_shift = ht_size_max/2;
	        ht_size = ht_lines*ht_growth;
	        
	        if (ht_size <= 0) {
	          ht_direction = 1;
	          animation_step++;
	          }
	    } // DRAWHALFTONE END
	
	/**
	 * Builds the submission query for place numScore (0 to 2). The checksum is the MD5 of the
	 * decimal string of calcDate(date) plus the score, written as lowercase hex with two digits
	 * per byte, 32 characters.
	 */
	public String submitLink(int numScore) {
		String submitDate = highScores.bestScores[(numScore*2)+1];
		String submitScore = highScores.bestScores[(numScore*2)];
		int submitSum = 0;
		submitSum += calcDate(submitDate);
		submitSum += parseInt(submitScore);
		String strSubmitSum = ""+submitSum;
		byte[] md5hash = messageDigest(strSubmitSum, "MD5"); // strSubmitSum = Date sum + Score
		String md5string = "";
		for (int i=0; i<md5hash.length; i++)
			md5string += hex(md5hash[i],2);
		return hiScoreServer+"?submit=highscore&date="+submitDate+"&score="+submitScore+"&checksum="+md5string.toLowerCase();
		}
	
	/**
	 * Expects day.month.year separated by dots, as the score files store it, and weights the parts
	 * 1, 31 and 365.
	 */
	public int calcDate(String submitDate) {
		int sumDate = 0;
		String[] days = split(submitDate,'.');
		sumDate += parseInt(days[0]); // days
		sumDate += parseInt(days[1])*31; // months
		sumDate += parseInt(days[2])*365; // years
		return sumDate;
		}
	
	/**
	 * Returns null after printing the message if the algorithm is unavailable.
	 */
	public byte[] messageDigest(String message, String algorithm) {
        byte[] digest = null;

        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(message.getBytes());
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {
        	println(e.getMessage());
            }
        return digest;
        }
	
	/**
	 * Resets per-game state for level 1: automatic moves every 100 frames, two colors, start_cols
	 * 4, 24 columns, no concrete. games_played rises here, before the level animation. A bonus
	 * request replaces these with level 0: moves every 40 frames, four colors, no starting
	 * columns, 999 columns, 30 percent concrete and bomb bands of 32 and 48 per mille.
	 */
	public void level_newgame() {
		level = 1;
		feed_time = 100;
		blocks = 2;
		start_cols = 4;
	    total_cols = 24;
	    cols_count = 0;
	    total_scores = 0;
	    concrete_rate = 0;
	    laemaebar.charge = 0;
	    laemaebar.charged = false;
	    levelCleared = false;
	    levelsCleared = 0;
	    statistics.game_time_played = 0;
	    statistics.game_blocks_destroyed = 0;
	    statistics.game_bombs_exploded = 0;
	    statistics.game_manual_feeds = 0;
	    statistics.game_laemae_count = 0;
	    statistics.game_actions = 0;
	    statistics.games_played += 1;
	    statistics.startTime = millis();
	    randomTip();
	    initHalftone();
		if (bonus_game) {
			level = 0;
			feed_time = 40;
			blocks = 4;
			start_cols = 0;
		    total_cols = 999;
		    concrete_rate = 30;
		    BOMB_RATE = 32;
		    BONUS_RATE = 48;
		    // Cleared here so level_change can set it again when the bonus level ends.
		    bonus_game = false;
			tip = "Thanks for supporting us! Have fun with Laemae!";
			}
		else {
		    // Normal games restore the rates the bonus game raised.
		    BOMB_RATE = 4;
		    BONUS_RATE = 6;
			}	
	} // LEVEL NEW GAME END
	
	/**
	 * Stops the clock, which the level animation restarts, then tightens the level: moves 5 frames
	 * faster, one more starting column, four more columns capped at 50. Levels 3 and 6 add a color
	 * but slow the moves by 30 frames, so feed_time runs 100, 95, 120, 115, 110, 135, 130.
	 * Concrete rises by 1 percent at levels 9, 12, 15, 18 and 21.
	 */
	public void level_change() {
		statistics.pause_timers();
		level += 1;
		feed_time -= 5;
		start_cols++;
		total_cols += 4;
		cols_count = 0;
		levelCleared = false;
		if (total_cols > 50)
			total_cols = 50;
		if (level == 3 || level == 6) {
			blocks++;
			feed_time += 30;
			}
		// start_cols stops at 12.
		if (start_cols == 13)
			start_cols--;
		if (level == 9 || level == 12 || level == 15 || level == 18 || level == 21)
			concrete_rate++;
		// Reaching level 4 means three levels done; game_time_played was just updated by
		// pause_timers.
		if (level == 4 && statistics.game_time_played/1000 <= 35)
			checkAchievement(9,1); // Speedrun
		// Level 11 is reached after ten levels.
		if (level == 11) {
			statistics.apm();
			checkAchievement(10,parseInt(statistics.game_apm)); // Gosu APM
			if (statistics.game_bombs_exploded == 0)
				checkAchievement(17,1); // U-no-bomber
			}
		checkAchievement(11,levelsCleared); // Cleaner
		field.init();
		game_state = CHANGE_LEVEL;
		// Level 1 here can only follow the bonus level 0, so the bonus game ends as a game over
		// showing THE END!.
		if (level == 1) {
			bonus_game = true;
			statistics.resume_timers(); // pause_timers above has counted the time; gameover adds none
	    	gameover();
			}
		}
	
	/**
	 * All images come from the app's assets; this must run before achievementsInit.
	 */
	public void loadImages() {
		ralviNoLogoImg = loadImage("images/screens/fth_logo_1280x800_v03_pakattu.jpg");
		laemaeTitleScreenImg = loadImage(lite.isLiteVersion? "images/screens/title_screen_1280x800_v02_lite.jpg" : "images/screens/title_screen_1280x800_v02_pakattu.jpg");
		mainMenuImg = loadImage("images/screens/main_menu_1280x800_v07_pakattu.jpg");
		statsAndScoresImg = loadImage("images/screens/stats_and_scores_1280x800_v02_pakattu.jpg");
		achievementsImg = loadImage("images/screens/achievements_1280x800_v05_pakattu.jpg");
		infoImg = loadImage("images/screens/info_1280x800_v03_pakattu.jpg");
		creditsImg = loadImage("images/screens/credits_1280x800_v01_pakattu.jpg");
		
		laemaeMenuLogoImg = loadImage("images/menu/laemae_menu_logo.png");
		resumeGameImg = loadImage("images/menu/resume_game.png");
		onMarkImg = loadImage("images/menu/on_mark.png");
		offMarkImg = loadImage("images/menu/off_mark.png");
		onSymbolsImg = loadImage("images/menu/symbols.png");
		offSymbolsImg = loadImage("images/menu/blocks.png");
		
		backgroundImg = loadImage("images/screens/ingame_screen_1280x800_v05_pakattu.jpg"); // Background
		laemaeBarImg = loadImage("images/ingame/laemae_bar.gif"); // LaemaeBar
		laemaeBarChargedImg = loadImage("images/ingame/laemae_bar_charged.gif"); // LaemaeBar
		feedArrowLeftImg = loadImage("images/feed_arrow_left_white.png"); // Arrows
		feedArrowRightImg = loadImage("images/feed_arrow_right_white.png"); // Arrows
		blockDestroyImg = loadImage("images/ingame/block_destroy.gif"); // Remove
		blockDirectionImg = loadImage("images/ingame/block_sideflip_64x64_v03.gif"); // Direction change		
		blockConcreteImg = loadImage("images/ingame/block_concrete_64x64_v01.gif"); // Concrete wall		
		blockRedImg = loadImage("images/ingame/block_magenta_64x64_v03.gif"); // Red block
		blockGreenImg = loadImage("images/ingame/block_green_64x64_v03.gif"); // Green block
		blockBlueImg = loadImage("images/ingame/block_blue_64x64_v03.gif"); // Blue block
		blockYellowImg = loadImage("images/ingame/block_yellow_64x64_v03.gif"); // Yellow block
		bombGrayImg = loadImage("images/ingame/bomb_gray_64x64_v01.gif"); // Gray bomb
		bombRedImg = loadImage("images/ingame/bomb_magenta_64x64_v02.gif"); // Red bomb
		bombGreenImg = loadImage("images/ingame/bomb_green_64x64_v01.gif"); // Green bomb
		bombBlueImg = loadImage("images/ingame/bomb_blue_64x64_v01.gif"); // Blue bomb
		bombYellowImg = loadImage("images/ingame/bomb_yellow_64x64_v02.gif"); // Yellow bomb
		symbolBlockRedImg = loadImage("images/ingame/symbol_block_magenta_64x64_v01.gif"); // Red symbol block
		symbolBlockGreenImg = loadImage("images/ingame/symbol_block_green_64x64_v01.gif"); // Green symbol block
		symbolBlockBlueImg = loadImage("images/ingame/block_blue_64x64_v03.gif"); // Blue symbol block
		symbolBlockYellowImg = loadImage("images/ingame/symbol_block_yellow_64x64_v01.gif"); // Yellow symbol block
		symbolBombRedImg = loadImage("images/ingame/symbol_bomb_magenta_64x64_v01.gif"); // Red symbol bomb
		symbolBombGreenImg = loadImage("images/ingame/symbol_bomb_green_64x64_v01.gif"); // Green symbol bomb
		symbolBombBlueImg = loadImage("images/ingame/symbol_bomb_blue_64x64_v01.gif"); // Blue symbol bomb
		symbolBombYellowImg = loadImage("images/ingame/symbol_bomb_yellow_64x64_v01.gif"); // Yellow symbol bomb
		
		achievement_unlocked_img = loadImage("images/achievements/achievement_unlocked.gif"); // Achievement
		achievement_select_img = loadImage("images/achievements/achievement_selected.png"); // Achievement
		achievement_blank_img = loadImage("images/achievements/blank.png"); // Achievement
		achievement_games_bronze_img = loadImage("images/achievements/games_bronze.png"); // Achievement
		achievement_games_silver_img = loadImage("images/achievements/games_silver.png"); // Achievement
		achievement_games_gold_img = loadImage("images/achievements/games_gold.png"); // Achievement
		achievement_blocks_bronze_img = loadImage("images/achievements/blocks_bronze.png"); // Achievement
		achievement_blocks_silver_img = loadImage("images/achievements/blocks_silver.png"); // Achievement
		achievement_blocks_gold_img = loadImage("images/achievements/blocks_gold.png"); // Achievement
		achievement_laemaes_bronze_img = loadImage("images/achievements/laemae_bronze.png"); // Achievement
		achievement_laemaes_silver_img = loadImage("images/achievements/laemae_silver.png"); // Achievement
		achievement_laemaes_gold_img = loadImage("images/achievements/laemae_gold.png"); // Achievement
		achievement_unobomber_img = loadImage("images/achievements/unobomber.png"); // Achievement
		achievement_speedrun_img = loadImage("images/achievements/speedrun.png"); // Achievement
		achievement_cleaner_img = loadImage("images/achievements/cleaner.png"); // Achievement
		achievement_gosu_apm_img = loadImage("images/achievements/gosu_apm.png"); // Achievement
		achievement_overkill_img = loadImage("images/achievements/overkill.png"); // Achievement
		achievement_fullscreen_img = loadImage("images/achievements/fullscreen.png"); // Achievement
		achievement_combo_img = loadImage("images/achievements/combo.png"); // Achievement
		achievement_massfeeder_img = loadImage("images/achievements/massfeeder.png"); // Achievement
		achievement_jackhammer_img = loadImage("images/achievements/jackhammer.png"); // Achievement
		achievement_secret_facebook_img = loadImage("images/achievements/secret_facebook.png"); // Achievement
		achievement_secret_infobomb_img = loadImage("images/achievements/secret_infobomb.png"); // Achievement
		achievement_secret_nothing_img = loadImage("images/achievements/secret_nothing.png"); // Achievement
		achievement_bronze_star_img = loadImage("images/achievements/all_bronze.png"); // Achievement
		achievement_silver_star_img = loadImage("images/achievements/all_silver.png"); // Achievement
		achievement_gold_star_img = loadImage("images/achievements/all_gold.png"); // Achievement
		achievement_games_unlocked_img = loadImage("images/achievements/games_unlocked.png"); // Achievement
		achievement_blocks_unlocked_img = loadImage("images/achievements/blocks_unlocked.png"); // Achievement
		achievement_laemaes_unlocked_img = loadImage("images/achievements/laemae_unlocked.png"); // Achievement
		achievement_unobomber_unlocked_img = loadImage("images/achievements/unobomber_unlocked.png"); // Achievement
		achievement_speedrun_unlocked_img = loadImage("images/achievements/speedrun_unlocked.png"); // Achievement
		achievement_cleaner_unlocked_img = loadImage("images/achievements/cleaner_unlocked.png"); // Achievement
		achievement_gosu_apm_unlocked_img = loadImage("images/achievements/gosu_apm_unlocked.png"); // Achievement
		achievement_overkill_unlocked_img = loadImage("images/achievements/overkill_unlocked.png"); // Achievement
		achievement_fullscreen_unlocked_img = loadImage("images/achievements/fullscreen_unlocked.png"); // Achievement
		achievement_combo_unlocked_img = loadImage("images/achievements/combo_unlocked.png"); // Achievement
		achievement_massfeeder_unlocked_img = loadImage("images/achievements/massfeeder_unlocked.png"); // Achievement
		achievement_jackhammer_unlocked_img = loadImage("images/achievements/jackhammer_unlocked.png"); // Achievement
		achievement_secret_unlocked_img = loadImage("images/achievements/secret_unlocked.png"); // Achievement
		achievement_star_unlocked_img = loadImage("images/achievements/all_unlocked.png"); // Achievement
		} // LOADIMAGES END
	  
	/**
	 * The base sizes only set the rendering size of each font; every textFont call passes its own
	 * size.
	 */
	public void loadFonts() {
		font = createFont("BabelSans.ttf", 35, true);
		font2 = createFont("GROBOLD.ttf", 125, true);
		font3 = createFont("BabelSans.ttf", 70, true);
		} // LOADFONTS END
	
	/**
	 * Score grows faster than the group: 3 blocks give 103*6 = 618, 10 give 110*20 = 2200, and 170
	 * give 91800. Misses pass the result negated.
	 */
	public int countScores(int destroyed_blocks) {
	  return (100 + destroyed_blocks)*2*destroyed_blocks;
	}
	
	public void addScores(int addedScores) {
	  total_scores += addedScores;
	}
	
	/**
	 * Effects are created only with fx on; the label starts at the cell's center x and its top y
	 * in field coordinates.
	 */
	public void createScoretext(int sRow, int sCol, int points) {
		if (options.fx) {
	    old_scores = scores;
	    Scores new_scores = new Scores(sCol*obj_size+(obj_size/2),sRow*obj_size,points);
	    // append returns a new, longer array, so the field is replaced rather than grown.
	    scores = (Scores[])append(old_scores, new_scores);
		}
	} // CREATESCORETEXT END
	
	/**
	 * Drops element i once it has faded. When one is dropped, the element that moves into slot i
	 * is skipped by the caller's loop for this frame.
	 */
	public void removeScores(int i) {
	  if (scores[i].opacity <= 0) {
		Scores[] start_scores = (Scores[])subset(scores, 0, i);
		  if (i < scores.length) {
		    Scores[] end_scores  = (Scores[])subset(scores, i+1, scores.length-(i+1));
		    scores = (Scores[])concat(start_scores, end_scores);
		    }
		  else scores = start_scores;
		  }
	} // REMOVESCORES END
	
	/**
	 * Negative rows place a wave above the field, as LaemaeBar.useLaemae does.
	 */
	public void createShockwave(int sRow, int sCol) {
		if (options.fx) {
	    old_shockwaves = shockwaves;
	    Shockwave new_shockwave = new Shockwave(sCol*obj_size+(obj_size/2),sRow*obj_size+(obj_size/2));
	    shockwaves = (Shockwave[])append(old_shockwaves, new_shockwave);
		}
	} // CREATESHOCKWAVE END
	
	public void removeShockwave(int i) {
	  if (shockwaves[i].opacity <= 0) {
		Shockwave[] start_shockwaves = (Shockwave[])subset(shockwaves, 0, i);
		  if (i < shockwaves.length) {
		    Shockwave[] end_shockwaves  = (Shockwave[])subset(shockwaves, i+1, shockwaves.length-(i+1));
		    shockwaves = (Shockwave[])concat(start_shockwaves, end_shockwaves);
		    }
		  else shockwaves = start_shockwaves;
		  }
	} // REMOVESHOCKWAVE END
	
	 /**
	  * SoundPool plays the short effects from preloaded ids; one MediaPlayer plays looping music
	  * from the two asset descriptors.
	  */
	 SoundPool soundPool;  
	    int sound_Block;
		int sound_Bomb;
		int sound_Feed;
		int sound_Miss;
		int sound_ChangeDirection;
		int sound_LaemaeCharged;
		int sound_Achievement;
		int sound_LevelClear;  // loaded but not played
		int sound_GameOver;
		int sound_LastColums;
		
		int sound_MenuNav;
		int sound_MenuSelect;
		int sound_MenuBack;
		  
		AssetFileDescriptor music_Menu;
		AssetFileDescriptor music_Game;
		MediaPlayer mediaPlayer;
		
	    AssetManager  assetManager;
	  
	    final int BLOCK_S = 1;
		final int BOMB_S = 2;
		final int FEED_S = 3;
		final int MISS_S = 4;
		final int CHANGE_DIRECTION_S = 5;
		final int LAEMAE_CHARGED_S = 6;
		final int ACHIEVEMENT_S = 7;
		final int LEVEL_CLEAR_S = 9; // plays no sound
		final int GAME_OVER_S = 10;
		final int LAST_COLUMS_S = 11;
		
		final int MENU_NAV_S = 12;
		final int MENU_SELECT_S = 13;
		final int MENU_BACK_S = 14;
		
		final int MENU_M = 1;
		final int GAME_M = 2;
		
	public void soundsInit() {
	    // Up to five effects at once, on the music stream.
	    soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);  
	    mediaPlayer = new MediaPlayer();
	    assetManager = getAssets();
			
		    // All loads share one try, so the first asset that fails to open skips every load
		    // after it and leaves those ids at 0.
		    try {
		    	sound_Block = soundPool.load(assetManager.openFd(BLOCK_SOUND), 1);
		    	sound_Bomb = soundPool.load(assetManager.openFd(BOMB_SOUND), 1);
		    	sound_Feed = soundPool.load(assetManager.openFd(FEED_SOUND), 1);
		    	sound_Miss = soundPool.load(assetManager.openFd(MISS_SOUND), 1);
		    	sound_ChangeDirection = soundPool.load(assetManager.openFd(CHANGE_DIRECTION_SOUND), 1);
		    	sound_LaemaeCharged = soundPool.load(assetManager.openFd(LAEMAE_CHARGED_SOUND), 1);
		    	sound_Achievement = soundPool.load(assetManager.openFd(ACHIEVEMENT_SOUND), 1);
		    	sound_LevelClear = soundPool.load(assetManager.openFd(LEVEL_CLEAR_SOUND), 1);
		    	sound_GameOver = soundPool.load(assetManager.openFd(GAME_OVER_SOUND), 1);
				sound_LastColums = soundPool.load(assetManager.openFd(LAST_COLUMS_SOUND), 1);
				
				sound_MenuNav = soundPool.load(assetManager.openFd(MENU_NAV_SOUND), 1);
				sound_MenuSelect = soundPool.load(assetManager.openFd(MENU_SELECT_SOUND), 1);
				sound_MenuBack = soundPool.load(assetManager.openFd(MENU_BACK_SOUND), 1);
				
		    	music_Menu = assetManager.openFd(MENU_MUSIC);
		    	music_Game = assetManager.openFd(GAME_MUSIC);
		       	} catch (IOException e) {
		       	e.printStackTrace();
		       	}		
	    } // SOUNDSINIT END
	  
	/**
	 * Plays nothing while sounds are off; each effect plays at full volume, normal rate and
	 * without looping.
	 */
	public void soundsPlay  (int soundKey) {
			if (options.sounds) {
			if (soundKey == BLOCK_S)
		    	soundPool.play(sound_Block, 1, 1, 0, 0, 1);
		    else if (soundKey == BOMB_S)
		    	soundPool.play(sound_Bomb, 1, 1, 0, 0, 1);
		    else if (soundKey == FEED_S)
		    	soundPool.play(sound_Feed, 1, 1, 0, 0, 1);
		    else if (soundKey == MISS_S)
		    	soundPool.play(sound_Miss, 1, 1, 0, 0, 1);
		    else if (soundKey == CHANGE_DIRECTION_S)
		    	soundPool.play(sound_ChangeDirection, 1, 1, 0, 0, 1);
		    else if (soundKey == LAEMAE_CHARGED_S)
				soundPool.play(sound_LaemaeCharged, 1, 1, 0, 0, 1);
		    else if (soundKey == ACHIEVEMENT_S)
		    	soundPool.play(sound_Achievement, 1, 1, 0, 0, 1);
		    else if (soundKey == LEVEL_CLEAR_S) {
		    	// level clear plays no sound
		    	}
		    else if (soundKey == GAME_OVER_S)
		    	soundPool.play(sound_GameOver, 1, 1, 0, 0, 1);
			else if (soundKey == LAST_COLUMS_S)
				soundPool.play(sound_LastColums, 1, 1, 0, 0, 1);
			else if (soundKey == MENU_NAV_S)
				soundPool.play(sound_MenuNav, 1, 1, 0, 0, 1);
			else if (soundKey == MENU_SELECT_S)
				soundPool.play(sound_MenuSelect, 1, 1, 0, 0, 1);
			else if (soundKey == MENU_BACK_S)
				soundPool.play(sound_MenuBack, 1, 1, 0, 0, 1);
			}
	    	} // PLAYER END
	  
	/**
	 * reset() lets a player that already holds a track take a new data source. An asset descriptor
	 * points into the package file, so offset and length select just the track. IOExceptions are
	 * ignored and leave the music silent.
	 */
	public void musicPlay  (int musicKey) {
		if (options.sounds) {
			if (musicKey == MENU_M) {
				try{ 
				    mediaPlayer.reset();
				    mediaPlayer.setDataSource(music_Menu.getFileDescriptor(), music_Menu.getStartOffset(), music_Menu.getLength());
				    mediaPlayer.setLooping(true);
				    mediaPlayer.setVolume(1.0f, 1.0f);
				    mediaPlayer.prepare();
				    mediaPlayer.start();
				    }
				catch(IOException e) {}
				}
			else if (musicKey == GAME_M) {
				try{ 
					mediaPlayer.reset();
				    mediaPlayer.setDataSource(music_Game.getFileDescriptor(), music_Game.getStartOffset(), music_Game.getLength());
				    mediaPlayer.setLooping(true);
				    mediaPlayer.setVolume(1.0f, 1.0f);
				    mediaPlayer.prepare();
				    mediaPlayer.start();
				    }
				catch(IOException e) {}	
				}
			}
	    	} // MUSICPLAY END
	
	/**
	 * Pause and resume act on whatever track was last set.
	 */
	public void musicPause () { mediaPlayer.pause(); }
	  
	public void musicResume () { mediaPlayer.start(); }
	
	/**
	 * After release neither player can be used again.
	 */
	public void soundsRelease () {
	    soundPool.release();	
	    mediaPlayer.release();
	    }
	  
	/**
	 * random(1) is below 1, so spark_count is 2 every time.
	 */
	public void createSparks(int sRow, int sCol) {
		if (options.fx) {
		  int spark_count = (int)(random(1)+2);
		  for (int s = 0; s < spark_count; s++) {
		    old_sparks = sparks;
		    Spark new_spark = new Spark(sCol*obj_size+(obj_size/2),sRow*obj_size+(obj_size/2));
		    sparks = (Spark[])append(old_sparks, new_spark);
			}
		}
	} // CREATESPARKS END
	
	/**
	 * Drops a spark only once it has faded and has fallen to screenHeight or below; the element
	 * that moves into slot i is skipped for this frame.
	 */
	public void removeSparks(int i) {
	  if (sparks[i].opacity <= 0 && sparks[i].y >= screenHeight) {
		Spark[] start_sparks = (Spark[])subset(sparks, 0, i);
		  if (i < sparks.length) {
		    Spark[] end_sparks  = (Spark[])subset(sparks, i+1, sparks.length-(i+1));
		    sparks = (Spark[])concat(start_sparks, end_sparks);
		    }
		  else sparks = start_sparks;
		  }
	} // REMOVESPARKS END
	
	/**
	 * Only tips 0 to 9 are picked by randomTip.
	 */
	public void tipsInit() {
		for (int t=0; t<NUMBER_OF_ALL_TIPS; t++)
			tips[t] = new Tips();
		tips[0].line1 = "Tip: The more blocks you'll destroy at once, the more score you'll get.";
		tips[1].line1 = "Tip: If you have trouble telling the block colors apart, try turning on the block symbols.";
		tips[2].line1 = "Tip: You can toggle sounds, vibra, effects and block symbols on and off from the main menu.";
		tips[3].line1 = "Tip: Before using colored bombs, it might be wise to manually feed more columns.";
		tips[4].line1 = "Tip: Destroy blocks in row with little delay to fill the Laemae bar.";
		tips[5].line1 = "Tip: By collecting achievements, you will unlock helpful bonuses.";
		tips[6].line1 = "Tip: Clearing the screen at the end of the level will grant you a 10k score bonus.";
		tips[7].line1 = "Tip: Actions per minute (APM) won't increase from miss clicks.";
		tips[8].line1 = "Tip: You can't destroy concrete blocks without the power of bombs or, of course, Laemae.";
		tips[9].line1 = "Tip: It is possible to get more than 100k points from the very first level.";
		tips[10].line1 = "Don't lose your sleep over the secret achievements. Visit facebook.com/Laemae.";
		tips[11].line1 = "Good people will visit facebook.com/Laemae, the awesome ones will Like it.";
		tips[12].line1 = "Try not to play Laemae while driving a car. Focusing on driving might lower your APM.";
		tips[13].line1 = "Did you notice all the best games are made in Finland?";
		tips[14].line1 = "Using the Laemae on a full screen is like making love to a beautiful woman.";
		tips[15].line1 = "We are yet to see the first fan-made birthday cake with Laemae-theme.";
		tips[16].line1 = "If our Facebook fan base will exceed one million, we will make an iPhone-version.";
		tips[17].line1 = "Chuck Norris can destroy concrete blocks by just looking at them.";
		tips[18].line1 = "If cats had thumbs, they would be playing Laemae all day. I think.";
		tips[19].line1 = "To Laemae, or not to Laemae? That is now the question.";
		tips[20].line1 = "If you can't beat your high score, try reading The Art of War by Sun Tzu.";
		tips[21].line1 = "Playing Laemae improves your peripheral vision and makes you a better pilot.";
		tips[22].line1 = "Secret! There is level 0, that only pro players can beat! (Only in full version)";
		tips[23].line1 = "Laemae promo video is hilarious, check it on youtube.";
		tips[24].line1 = "If you like Laemae, don't forget to rate it! 5 stars!";
		tips[25].line1 = "Tip: Unclocking star achievements will give you boosts.";
		tips[26].line1 = "Buying full version of Laemae is like giving money to charity. Y U SO STINGY?";
		} // TIPS INIT END
	
	/**
	 * Picks a tip index from 0 to NUMBER_OF_TIPS-1.
	 */
	public void randomTip() {
		int rnd = parseInt(random(NUMBER_OF_TIPS));
		tip = tips[rnd].line1;
		} // RANDOMTIP END
	
	/**
	 * screen_size scales design pixels to device pixels; screen_input converts back.
	 */
	float screen_size, screen_input;
	float transX, transY; // Points where to move the whole game
	int level;
	/**
	 * feed_time is the number of frames between automatic moves of each front; feeder_right and
	 * feeder_left count frames for the right-hand and left-hand fronts.
	 */
	int feed_time, feeder_right, feeder_left;
	/**
	 * Warning arrows at a quarter, half and three quarters of a period; each side's three are
	 * cleared when that side is fed.
	 */
	boolean trigger_feed_right_1, trigger_feed_left_1;
	boolean trigger_feed_right_2, trigger_feed_left_2;
	boolean trigger_feed_right_3, trigger_feed_left_3;
	/**
	 * Set by each move; update() consumes it to start the last-columns effect once.
	 */
	boolean trigger_feeded;
	/**
	 * Extra font size for the column counter, counting down from 25 after each move in the last
	 * five columns.
	 */
	int lastColums;
	
	int blocks; // Number of blocks to be used
	int start_cols; // Columns when level starts
	int total_cols; // Columns to clear in a level
	int cols_count; // Count columns
	int total_scores; // Scores
	int goCol, goRow; // Game over location
	int concrete_rate; // Rate of concrete blocks in fed columns
	boolean levelCleared; // Level cleared trigger
	int levelsCleared; // Count cleared levels
	String tip; // Show tip each level
	
	/**
	 * Repaints the whole game screen: background, meter, warning arrows, field, text above the
	 * field, effects and any banner. It also advances every effect by one step, so effects move
	 * only on frames that call it.
	 */
	public void update() {
		pushMatrix();
	    background(0);
	    // In CHANGE_LEVEL the caller has already scaled.
	    if (game_state != CHANGE_LEVEL)
	    	scale(screen_size);
	    // Earthquake
	    if (shockwaves.length > 0)
	      translate(random(7)-3,random(5)-2);
	    // Heavy shake and flash on big explosions
	    if (shockwaves.length > 3) {
	      // More than three shockwaves, as a discharge makes, shake by up to 30 by 20 px, whiten
	      // the field area and flicker the tint; fewer give a light shake of up to 3 by 2 px.
	      translate(random(61)-30,random(41)-20);
	      noTint();
	      fill(255); // Whiten screen when exploding firebomb
	      rect(0,102,1280,666); // Whiten screen when exploding firebomb
	      tint(255,random(32)+220);
	    	}
	    else
	      noTint();	    
	    // Background
	    image(backgroundImg,0,0);
	    if (laemaebar.charged)
	    	image(laemaeBarChargedImg,651,0);
		  else {
		    fill(200,225,255,128);
		    // Unfilled meter: a bar charge pixels wide, up to 200, drawn under the frame image
		    // from x 694.
		    rect(obj_size+630,25,laemaebar.charge,50);
		    image(laemaeBarImg,651,0);
		  	}
	    // Arrows
	    if (trigger_feed_right_1) {
	      // Each side shows up to three arrow pairs, moving inward from top and bottom as the
	      // period passes.
	      image(feedArrowRightImg,1197,180);
	      image(feedArrowRightImg,1197,729);
	    	}
	    if (trigger_feed_right_2) {
	      image(feedArrowRightImg,1197,210);
	      image(feedArrowRightImg,1197,699);
	    	}
	    if (trigger_feed_right_3) {
	      image(feedArrowRightImg,1197,240);
	      image(feedArrowRightImg,1197,669);
	    	}
	    if (trigger_feed_left_1) {
	      image(feedArrowLeftImg,79,180);
	      image(feedArrowLeftImg,79,729);
	    	}
	    if (trigger_feed_left_2) {
	      image(feedArrowLeftImg,79,210);
	      image(feedArrowLeftImg,79,699);
	    	}
	    if (trigger_feed_left_3) {
	      image(feedArrowLeftImg,79,240);
	      image(feedArrowLeftImg,79,669);
	    	}
	    // Field
	    pushMatrix();
	    // Field, text and effects share this translation; text at y -48 lands 64 px from the top
	    // of the screen.
	    translate(transX,transY);
	    field.draw();
	    // Draw texts
	    textAlign(LEFT);
		    
	    textFont(font,35);
	    fill(126,153,171); // gray
	    text("Level",obj_size*0.3f,-48);
	    fill(255);
	    text(level,obj_size*1.5f,-48);
	    fill(126,153,171);
	    text("Colums",obj_size*2.9f,-48);
	    fill(255);
	    // In the last five columns each move plays a sound, sprays sparks near the counter and
	    // enlarges its font to 60, which then shrinks by one size per frame back to 35.
	    if (total_cols-cols_count+1 <= 5) {
	      if (trigger_feeded) {
	    	trigger_feeded = false;
	    	lastColums = 25;
	    	createSparks(-2,4);
	    	createSparks(-2,4);
	    	soundsPlay(LAST_COLUMS_S);
	    	}
	      textFont(font3,lastColums+35);
	      if (lastColums > 0)
	    	  lastColums--;
	    	}
	    // The counter stops at 0 during the extra periods after the last feed.
	    if (total_cols-cols_count+1 >= 0)
	      text(total_cols-cols_count+1,4.5f*obj_size, -48);
	    else text("0",4.5f*obj_size, -48);
	      
	    textFont(font3,35);
	    fill(126,153,171); // gray
	    text("Score",5.9f*obj_size, -48);
	    fill(255);
	    String scoresOut = nfc(total_scores);
	    text(scoresOut,7.2f*obj_size, -48);
	    
	    // Firebomb stuff
	    update = false; // Prevent update when ingame not necessary
	    // Any live effect keeps update true, so draw() keeps repainting until all have faded.
	    for (int i = 0; i < sparks.length; i++) {
	      update = true;
	      sparks[i].move();
	      sparks[i].draw();
	      removeSparks(i);
	      }
	      
	      for (int i = 0; i < scores.length; i++) {
	    	update = true;
	    	scores[i].move();
	    	scores[i].draw();
	    	removeScores(i);
	    	}
	      
	      for (int i = 0; i < shockwaves.length; i++) {
	    	update = true;
	    	shockwaves[i].move();
	    	shockwaves[i].draw();
	    	removeShockwave(i);
	    	}   
	    popMatrix();
	    
	    // Draw achievement on top of elements
	    if (new_achievement_unlocked != UNLOCK) {
	      	// The banner is drawn outside the field translation, in scaled design space.
	      	update = true;
	      	drawUnlockAchievement(new_achievement_unlocked);
	      	translate(transX,transY);
	      	}  
	    
	    popMatrix();
	    } // UPDATE END
	
	/**
	 * Every call notifies with id 1, so a new vibration replaces the previous one.
	 */
	public void vibrate(int vibrateType) {
		if (options.vibration) {
			if (vibrateType == 1) // Single block
				gNotification.vibrate = blockVibrate;
			else if (vibrateType == 2) // Bombs
				gNotification.vibrate = bombVibrate;
			else if (vibrateType == 3) // Laemae
				gNotification.vibrate = laemaeVibrate;
			else if (vibrateType == 4) // Gameover
				gNotification.vibrate = gameoverVibrate;
			gNotificationManager.notify(1,gNotification);
			}
	}
	
	// Scaling to tablet
	@Override
	public int sketchWidth() { return screenWidth; }
	/**
	 * Width and height report the full device screen; drawing is scaled from the design size
	 * instead.
	 */
	@Override
	public int sketchHeight() { return screenHeight; }
	@Override
	public String sketchRenderer() { return "processing.core.PGraphicsAndroid2D"; }
	}
