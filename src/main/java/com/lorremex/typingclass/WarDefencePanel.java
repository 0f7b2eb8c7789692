package com.lorremex.typingclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.KeyEvent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * War Defence game: bombs carrying one character fall on the city, and typing a bomb's character
 * blasts it in the air. The characters, levels and speeds are the Bubble game's. The game state
 * is static, and WarDefence resets it in release().
 */
public class WarDefencePanel extends CharacterPanel {

	/** How many frames a blast stays on screen. */
	static final int BLAST_FRAMES = 10;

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
	public static int show_score = 0;
	public static int show_level = 1;
	static boolean gamePause = false;
	static SoundPool _soundPool;
	/** The attack jet, played as a bomb drops, and the blast. */
	static int _playbackFile, _playbackFile1;

	Bitmap bomb = BitmapFactory.decodeResource(getResources(), R.drawable.bomb);
	Bitmap blast = BitmapFactory.decodeResource(getResources(), R.drawable.bulletfire);

	public WarDefencePanel(Context context, AttributeSet attrs) {
		super(context, attrs, R.drawable.buildingsbackground);
		_soundPool = newSoundPool();
		_playbackFile = _soundPool.load(context, R.raw.attackjet, 0);
		_playbackFile1 = _soundPool.load(context, R.raw.explosion_one, 0);
	}

	public static void setDifficulty(int difficulty) {
		mDifficulty = difficulty;
	}

	@Override
	void setStartFlag(int flag) {
		start_flag = flag;
	}

	@Override
	void setGamePause(boolean pause) {
		gamePause = pause;
	}

	@Override
	boolean isGamePause() {
		return gamePause;
	}

	/** The buildings fill the bottom of the screen, as high as their image. */
	int cityTop() {
		return height - mBackgroundImage.getHeight();
	}

	/** A bomb with a character of the difficulty drops from the top, with the attack jet's sound. */
	@Override
	void spawn() {
		if (start_flag == 1) {
			float x = (float) Math.random() * (width - bomb.getWidth());
			_graphics.add(new GraphicObject(bomb, randomCharacter(mDifficulty), x, 0));
			playSound(_soundPool, _playbackFile);
		}
	}

	/** Bombs fall; one that reaches the buildings blasts there and costs health and score. */
	@Override
	public void updatePhysics() {
		float speed = speedFor(width, show_level);
		for (GraphicObject graphic : _graphics) {
			graphic._y += speed;
			if (graphic._y + graphic._bitmap.getHeight() >= cityTop()) {
				_graphics.remove(graphic);
				_reachedgraphics.add(graphic);
				_blastgraphics.add(new GraphicObject(blast, "", graphic._x, graphic._y));
				image_count = 0;
				_blastedBomb++;
				playSound(_soundPool, _playbackFile1);
				healthfill_width -= health_step;
				show_score = scoreAfterMiss(show_score);
				show_level = levelFor(show_score);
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
				playSound(_soundPool, _playbackFile1);
				show_score += 2;
				show_level = levelFor(show_score);
				break;
			}
		}
		return false;
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(153, 204, 255));
		canvas.drawBitmap(mBackgroundImage, null, new Rect(0, cityTop(), width, height), null);
		drawStatus(canvas, Color.BLACK, show_level, show_score);
		drawSprites(canvas, _graphics, Color.WHITE);
		drawSprites(canvas, _blastgraphics, Color.WHITE);
		drawSprites(canvas, _blastclickedgraphics, Color.WHITE);
	}
}
