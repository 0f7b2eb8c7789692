package com.lorremex.typingclass;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A game screen whose sprites each carry one character to type: the Bubble and War Defence games.
 * It holds what they share: the health bar, the spawn timer, the game loop and the rules for
 * characters, levels and speed. Each game keeps its state in static fields of its own, as
 * FishPanel does, and the loop reaches them through the abstract methods.
 */
public abstract class CharacterPanel extends SurfaceView implements SurfaceHolder.Callback {

	static final String EASY_CHARACTERS = "abcdefghijklmnopqrstuvwxyz";
	static final String MEDIUM_CHARACTERS = EASY_CHARACTERS + "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	static final String HARD_CHARACTERS = MEDIUM_CHARACTERS + "0123456789";
	public static String LEVEL = "LEVEL :";
	public static String SCORE = "SCORE :";

	private TutorialThread _thread;
	/** The health bar runs from healthfill_left to healthfill_width; the game ends when they meet. */
	public int healthfill_width;
	int healthfill_left, health_step, text_size;
	int height, width;
	public Timer myTimer;
	Bitmap mBackgroundImage, health_frame, health_fill;
	Activity activity;
	String soundflag;
	private Context mContext;
	private final int backgroundId;

	CharacterPanel(Context context, AttributeSet attrs, int backgroundId) {
		super(context, attrs);
		mContext = context;
		activity = (Activity) context;
		this.backgroundId = backgroundId;
		soundflag = Prefs.get(mContext).getString("Sound", "true");
		getHolder().addCallback(this);
		_thread = new TutorialThread(getHolder(), this, mContext);
		setFocusable(true);
		setFocusableInTouchMode(true);
		height = activity.getWindowManager().getDefaultDisplay().getHeight();
		width = activity.getWindowManager().getDefaultDisplay().getWidth();
		// The bar positions of the other panels: 51 misses at every width.
		if (width == 240) {
			healthfill_left = 80;
			healthfill_width = 182;
			health_step = 2;
			text_size = 12;
		} else if (width == 480) {
			healthfill_left = 140;
			healthfill_width = 344;
			health_step = 4;
			text_size = 20;
		} else {
			healthfill_left = 140;
			healthfill_width = 242;
			health_step = 2;
			text_size = 16;
		}
		myTimer = new Timer();
		myTimer.schedule(new TimerMethod(), 500, 3000);
	}

	/** A new sound pool, which the game keeps in its static _soundPool. */
	static SoundPool newSoundPool() {
		return new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
	}

	/** Adds a sprite while the game's start_flag is 1. */
	abstract void spawn();

	abstract void updatePhysics();

	/** The game's static start_flag, which lets the timer spawn, and gamePause. */
	abstract void setStartFlag(int flag);

	abstract void setGamePause(boolean pause);

	abstract boolean isGamePause();

	public TutorialThread getThread() {
		return _thread;
	}

	/** Cancels the spawn timer; surfaceCreated makes a new one. */
	public Bundle saveState(Bundle map) {
		synchronized (_thread.getSurfaceHolder()) {
			if (map != null && myTimer != null) {
				myTimer.cancel();
				myTimer = null;
			}
		}
		return map;
	}

	/** One random character of the difficulty's set: Easy a-z, Medium adds A-Z, Hard adds 0-9. */
	static String randomCharacter(int difficulty) {
		String characters = difficulty == 2 ? HARD_CHARACTERS
				: difficulty == 1 ? MEDIUM_CHARACTERS : EASY_CHARACTERS;
		return String.valueOf(characters.charAt((int) (Math.random() * characters.length())));
	}

	/** The level follows the score: 100, 200, 300 and 400 start levels 2 to 5. */
	static int levelFor(int score) {
		return Math.min(5, score / 100 + 1);
	}

	/** Pixels per frame: FishPanel's base speeds, raised at each level. */
	static float speedFor(int width, int level) {
		float[] bonus = { 0f, 0.5f, 0.8f, 1f, 1.5f };
		return (width == 480 ? 4f : 0.5f) + bonus[level - 1];
	}

	/** A miss takes 2 points, never going below 0. */
	static int scoreAfterMiss(int score) {
		return Math.max(0, score - 2);
	}

	void playSound(SoundPool soundPool, int sound) {
		if (soundflag.equals("true")) {
			soundPool.play(sound, 1, 1, 0, 0, 1f);
		}
	}

	/** Draws the health bar, the level and the score in the given colour. */
	void drawStatus(Canvas canvas, int color, int level, int score) {
		Paint textPaint = new Paint();
		textPaint.setColor(color);
		textPaint.setTextSize(text_size);
		canvas.drawBitmap(health_frame, healthfill_left, 10, null);
		canvas.drawBitmap(health_fill, null, new Rect(healthfill_left, 11, healthfill_width, 10 + text_size / 2), null);
		canvas.drawText(LEVEL + level, 5, 10 + text_size, textPaint);
		canvas.drawText(SCORE + score, 5, 20 + 2 * text_size, textPaint);
	}

	/** Draws the sprites, each with its character centred on it in the given colour. */
	void drawSprites(Canvas canvas, Iterable<GraphicObject> sprites, int textColor) {
		Paint paint = new Paint();
		paint.setColor(textColor);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(text_size);
		paint.setTextAlign(Paint.Align.CENTER);
		for (GraphicObject graphic : sprites) {
			canvas.drawBitmap(graphic._bitmap, graphic._x, graphic._y, null);
			canvas.drawText(graphic._text, graphic._x + graphic._bitmap.getWidth() / 2,
					graphic._y + (graphic._bitmap.getHeight() + text_size) / 2, paint);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// A finished thread cannot start again, and a cancelled timer cannot schedule again.
			if (!_thread.isAlive()) {
				_thread = new TutorialThread(getHolder(), this, mContext);
			}
			_thread.setRunning(true);
			_thread.start();
			if (myTimer == null) {
				myTimer = new Timer();
				myTimer.schedule(new TimerMethod(), 500, 3000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		_thread.setRunning(false);
		if (myTimer != null) {
			myTimer.cancel();
		}
		myTimer = null;
		while (retry) {
			try {
				_thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

	class TutorialThread extends Thread {
		private SurfaceHolder _surfaceHolder;
		private CharacterPanel _panel;
		private boolean _run = false;

		public TutorialThread(SurfaceHolder surfaceHolder, CharacterPanel panel, Context context) {
			_surfaceHolder = surfaceHolder;
			_panel = panel;
			mBackgroundImage = BitmapFactory.decodeResource(context.getResources(), backgroundId);
			health_frame = BitmapFactory.decodeResource(context.getResources(), R.drawable.healthframe);
			health_fill = BitmapFactory.decodeResource(context.getResources(), R.drawable.healthfill);
		}

		public void setRunning(boolean run) {
			_run = run;
		}

		public SurfaceHolder getSurfaceHolder() {
			return _surfaceHolder;
		}

		@Override
		public void run() {
			while (_run) {
				Canvas c = null;
				try {
					c = _surfaceHolder.lockCanvas(null);
					synchronized (_surfaceHolder) {
						if (healthfill_width > healthfill_left) {
							if (!isGamePause()) {
								_panel.updatePhysics();
							}
							_panel.onDraw(c);
						} else {
							// Game over: stop spawning and this loop, then show dialog 1 on the
							// UI thread.
							setStartFlag(0);
							_run = false;
							if (myTimer != null) {
								myTimer.cancel();
							}
							activity.runOnUiThread(new Runnable() {
								public void run() {
									activity.showDialog(1);
								}
							});
							_panel.onDraw(c);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null) {
						_surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}

		/** Pausing also clears start_flag, so nothing spawns; unpause sets it again. */
		public void pause() {
			synchronized (_surfaceHolder) {
				setGamePause(true);
				setStartFlag(0);
			}
		}

		public void unpause() {
			synchronized (_surfaceHolder) {
				setGamePause(false);
				setStartFlag(1);
			}
		}
	}

	/** Runs every 3 s after a 500 ms delay. */
	public class TimerMethod extends TimerTask {
		@Override
		public void run() {
			spawn();
		}
	}

	/** A sprite with its character, drawn with its top-left corner at (_x, _y). */
	static class GraphicObject {
		final Bitmap _bitmap;
		final String _text;
		float _x, _y;

		GraphicObject(Bitmap bitmap, String text, float x, float y) {
			_bitmap = bitmap;
			_text = text;
			_x = x;
			_y = y;
		}
	}
}
