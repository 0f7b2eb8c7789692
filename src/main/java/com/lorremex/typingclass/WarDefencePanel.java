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
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorremex.typingclass.BubblePanel.GraphicObject;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * War Defence game: bombs carrying one character fall on the city, and typing a bomb's character
 * blasts it in the air. The characters, levels and speeds are the Bubble game's. The game state
 * is static, and WarDefence resets it in release().
 */
public class WarDefencePanel extends SurfaceView implements SurfaceHolder.Callback {

	/** How many frames a blast stays on screen. */
	static final int BLAST_FRAMES = 10;

	private TutorialThread _thread;
	/** Falling bombs. */
	public static CopyOnWriteArrayList<GraphicObject> _graphics = new CopyOnWriteArrayList<GraphicObject>();
	/** Bombs that reached the buildings, and the blasts drawn where they hit. */
	public static CopyOnWriteArrayList<GraphicObject> _reachedgraphics = new CopyOnWriteArrayList<GraphicObject>();
	public static CopyOnWriteArrayList<GraphicObject> _blastgraphics = new CopyOnWriteArrayList<GraphicObject>();
	/** Bombs blasted in the air by a typed key, and their blasts. */
	public static CopyOnWriteArrayList<GraphicObject> _clickedgraphics = new CopyOnWriteArrayList<GraphicObject>();
	public static CopyOnWriteArrayList<GraphicObject> _blastclickedgraphics = new CopyOnWriteArrayList<GraphicObject>();
	/** Bombs that have hit the city. */
	public static int _blastedBomb = 0;
	/** Frames the current blasts have been shown. */
	public static int image_count = 0;
	public static int mDifficulty;
	static int start_flag = 0;
	public static String LEVEL = "LEVEL :";
	public static String SCORE = "SCORE :";
	public static int show_score = 0;
	public static int show_level = 1;
	static boolean gamePause = false;
	static SoundPool _soundPool;
	/** The attack jet, played as a bomb drops, and the blast. */
	static int _playbackFile, _playbackFile1;

	/** The health bar runs from healthfill_left to healthfill_width; the game ends when they meet. */
	public int healthfill_width;
	int healthfill_left, health_step, text_size;
	int height, width;
	public Timer myTimer;
	Bitmap mBackgroundImage, health_frame, health_fill;
	Bitmap bomb = BitmapFactory.decodeResource(getResources(), R.drawable.bomb);
	Bitmap blast = BitmapFactory.decodeResource(getResources(), R.drawable.bulletfire);
	Activity activity;
	String soundflag;
	private Context mContext;

	public WarDefencePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		activity = (Activity) context;
		soundflag = Prefs.get(mContext).getString("Sound", "true");
		_soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
		_playbackFile = _soundPool.load(mContext, R.raw.attackjet, 0);
		_playbackFile1 = _soundPool.load(mContext, R.raw.explosion_one, 0);
		getHolder().addCallback(this);
		_thread = new TutorialThread(getHolder(), this, mContext);
		setFocusable(true);
		setFocusableInTouchMode(true);
		height = activity.getWindowManager().getDefaultDisplay().getHeight();
		width = activity.getWindowManager().getDefaultDisplay().getWidth();
		// The bar positions of the other panels: 51 hits on the city at every width.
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

	public TutorialThread getThread() {
		return _thread;
	}

	public static void setDifficulty(int difficulty) {
		mDifficulty = difficulty;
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

	/** The buildings fill the bottom of the screen, as high as their image. */
	int cityTop() {
		return height - mBackgroundImage.getHeight();
	}

	private void playSound(int sound) {
		if (soundflag.equals("true")) {
			_soundPool.play(sound, 1, 1, 0, 0, 1f);
		}
	}

	public void updatePhysics() {
		float speed = BubblePanel.speedFor(width, show_level);
		for (GraphicObject graphic : _graphics) {
			graphic._y += speed;
			if (graphic._y + graphic._bitmap.getHeight() >= cityTop()) {
				_graphics.remove(graphic);
				_reachedgraphics.add(graphic);
				_blastgraphics.add(new GraphicObject(blast, "", graphic._x, graphic._y));
				image_count = 0;
				_blastedBomb++;
				playSound(_playbackFile1);
				healthfill_width -= health_step;
				show_score = BubblePanel.scoreAfterMiss(show_score);
				show_level = BubblePanel.levelFor(show_score);
			}
		}
		// Blasts stay for BLAST_FRAMES frames after the latest one, then all of them go.
		if (++image_count >= BLAST_FRAMES) {
			image_count = 0;
			_reachedgraphics.clear();
			_blastgraphics.clear();
			_clickedgraphics.clear();
			_blastclickedgraphics.clear();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		String typed = String.valueOf((char) event.getUnicodeChar());
		for (GraphicObject graphic : _graphics) {
			if (graphic._text.equals(typed)) {
				_graphics.remove(graphic);
				_clickedgraphics.add(graphic);
				_blastclickedgraphics.add(new GraphicObject(blast, "", graphic._x, graphic._y));
				image_count = 0;
				playSound(_playbackFile1);
				show_score += 2;
				show_level = BubblePanel.levelFor(show_score);
				break;
			}
		}
		return false;
	}

	@Override
	public void onDraw(Canvas canvas) {
		Paint textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(text_size);
		Paint bombPaint = new Paint();
		bombPaint.setColor(Color.WHITE);
		bombPaint.setTypeface(Typeface.DEFAULT_BOLD);
		bombPaint.setTextSize(text_size);
		bombPaint.setTextAlign(Paint.Align.CENTER);

		canvas.drawColor(Color.rgb(153, 204, 255));
		canvas.drawBitmap(mBackgroundImage, null, new Rect(0, cityTop(), width, height), null);
		canvas.drawBitmap(health_frame, healthfill_left, 10, null);
		canvas.drawBitmap(health_fill, null, new Rect(healthfill_left, 11, healthfill_width, 10 + text_size / 2), null);
		canvas.drawText(LEVEL + show_level, 5, 10 + text_size, textPaint);
		canvas.drawText(SCORE + show_score, 5, 20 + 2 * text_size, textPaint);
		for (GraphicObject graphic : _graphics) {
			canvas.drawBitmap(graphic._bitmap, graphic._x, graphic._y, null);
			canvas.drawText(graphic._text, graphic._x + graphic._bitmap.getWidth() / 2,
					graphic._y + (graphic._bitmap.getHeight() + text_size) / 2, bombPaint);
		}
		for (GraphicObject graphic : _blastgraphics) {
			canvas.drawBitmap(graphic._bitmap, graphic._x, graphic._y, null);
		}
		for (GraphicObject graphic : _blastclickedgraphics) {
			canvas.drawBitmap(graphic._bitmap, graphic._x, graphic._y, null);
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
		private WarDefencePanel _panel;
		private boolean _run = false;

		public TutorialThread(SurfaceHolder surfaceHolder, WarDefencePanel panel, Context context) {
			_surfaceHolder = surfaceHolder;
			_panel = panel;
			mBackgroundImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.buildingsbackground);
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
							if (!gamePause) {
								_panel.updatePhysics();
							}
							_panel.onDraw(c);
						} else {
							// Game over: stop spawning and this loop, then show dialog 1 on the
							// UI thread.
							start_flag = 0;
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

		/** Pausing also clears start_flag, so no bomb drops; unpause sets it again. */
		public void pause() {
			synchronized (_surfaceHolder) {
				gamePause = true;
				start_flag = 0;
			}
		}

		public void unpause() {
			synchronized (_surfaceHolder) {
				gamePause = false;
				start_flag = 1;
			}
		}
	}

	/** Every 3 s while start_flag is 1, a bomb with a character of the difficulty drops from the top. */
	public class TimerMethod extends TimerTask {
		@Override
		public void run() {
			if (start_flag == 1) {
				float x = (float) Math.random() * (width - bomb.getWidth());
				_graphics.add(new GraphicObject(bomb, BubblePanel.randomCharacter(mDifficulty), x, 0));
				playSound(_playbackFile);
			}
		}
	}
}
