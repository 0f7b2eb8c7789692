package com.lorremex.typingclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.KeyEvent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bubble game: bubbles carrying one character rise from the bottom, and typing a bubble's
 * character blasts it. The game state is static, like FishPanel's, and BubbleGameActivity resets
 * it in release().
 */
public class BubblePanel extends CharacterPanel {

	/** Rising bubbles. The timer, the game loop and the keys change it from their own threads. */
	public static CopyOnWriteArrayList<GraphicObject> _graphics = new CopyOnWriteArrayList<GraphicObject>();
	public static int mDifficulty;
	static int start_flag = 0;
	public static int show_score = 0;
	public static int show_level = 1;
	static boolean gamePause = false;
	static SoundPool _soundPool;
	static int _playbackFile;

	Bitmap bubble = BitmapFactory.decodeResource(getResources(), R.drawable.bubble1);

	public BubblePanel(Context context, AttributeSet attrs) {
		super(context, attrs, R.drawable.bubblebackground);
		_soundPool = newSoundPool();
		_playbackFile = _soundPool.load(context, R.raw.waterdrip, 0);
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

	/** A bubble with a character of the difficulty starts just below the bottom edge. */
	@Override
	void spawn() {
		if (start_flag == 1) {
			float x = (float) Math.random() * (width - bubble.getWidth());
			_graphics.add(new GraphicObject(bubble, randomCharacter(mDifficulty), x, height));
		}
	}

	/** Bubbles rise; one that reaches the top costs health and score. */
	@Override
	public void updatePhysics() {
		float speed = speedFor(width, show_level);
		for (GraphicObject graphic : _graphics) {
			graphic._y -= speed;
			if (graphic._y <= 0) {
				_graphics.remove(graphic);
				healthfill_width -= health_step;
				show_score = scoreAfterMiss(show_score);
				show_level = levelFor(show_score);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		String typed = String.valueOf((char) event.getUnicodeChar());
		for (GraphicObject graphic : _graphics) {
			if (graphic._text.equals(typed)) {
				playSound(_soundPool, _playbackFile);
				_graphics.remove(graphic);
				show_score += 2;
				show_level = levelFor(show_score);
				break;
			}
		}
		return false;
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBackgroundImage, 0, 0, null);
		drawStatus(canvas, Color.WHITE, show_level, show_score);
		drawSprites(canvas, _graphics, Color.BLACK);
	}
}
