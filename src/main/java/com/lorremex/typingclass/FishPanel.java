/*
 * Runs a typing game on a SurfaceView where fish carrying words swim in from the right. A timer
 * task adds a fish with a random word for the current difficulty every three seconds while
 * start_flag is 1. A loop thread moves the fish left and redraws, and onKeyDown matches typed keys
 * against the words; all three share the static fish list, score, level and typing state.
 * Finishing a word removes its fish and scores, while a fish that swims off shrinks the health
 * bar. When the bar hits its floor the loop ends and dialog 1 is shown.
 */
package com.lorremex.typingclass;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class FishPanel extends SurfaceView  implements SurfaceHolder.Callback  {
	
    /** Handle of the animation thread. */
    private TutorialThread _thread;
    /**
     * Filled once by store_readTxt. Every easy word is also in the medium and hard lists, and
     * every medium word is also in the hard list.
     */
    public ArrayList<String> _easywords = new ArrayList<String>();
    public ArrayList<String> _mediumwords = new ArrayList<String>();
    public ArrayList<String> _hardwords = new ArrayList<String>();
    
    /**
     * Values of mDifficulty; TimerMethod picks _easywords, _mediumwords or _hardwords by them, and
     * any other value picks no list.
     */
    public final static int DIFFICULTY_EASY = 0;
    public final static int DIFFICULTY_MEDIUM = 1;
    public final static int DIFFICULTY_HARD = 2;
    /**
     * The fish whose word is being typed; set by the first matching key in onKeyDown and compared
     * by identity in onDraw and updatePhysics.
     */
    static GraphicObject _selectedGraphics ;
    /**
     * These game-state fields are static, so they are shared by every FishPanel and outlive any
     * single panel. The timer, the game loop and key presses all use the fish list, so it is a
     * copy-on-write list: a loop goes over a snapshot while fish are added or removed.
     */
    public static CopyOnWriteArrayList<GraphicObject> _graphics = new CopyOnWriteArrayList<GraphicObject>();
	
	/**
	 * Static, so setDifficulty works before any panel exists and getDifficulty reads the same
	 * value.
	 */
	public static int mDifficulty;
    private SharedPreferences preferences;
    SharedPreferences.Editor prefsEditor;
	/**
	 * Typing state shared by onKeyDown, updatePhysics and onDraw: selected_text is the chosen
	 * fish's word or empty when none, selected_flag is 1 while a fish is selected, and typed_word
	 * is the correctly typed prefix of selected_text; all three are cleared together when that
	 * fish is finished or lost.
	 */
	static String selected_text="";
	static String target_text = "";
	static int selected_flag=0;
	static String typed_word="";
	/**
	 * Pixels each fish moves left per frame; updatePhysics recomputes it at the start of every
	 * call.
	 */
	static float speed = 0;
	static int  fish_no = 1;
	/**
	 * Spawning runs only while this is 1; pause and game over set it to 0, and in the code shown
	 * only unpause sets it to 1.
	 */
	static int start_flag = 0;
	public static String LEVEL="LEVEL :";
	public static String SCORE="SCORE :";
	/**
	 * A finished word adds 2, a lost fish takes up to 2, and the level follows score bands of 100.
	 */
	public static  int show_score=0;
	public static int show_level =1;
	/**
	 * Right edge in pixels of the health bar, whose left edge is fixed at 80 for width 240 and 140
	 * otherwise; the game ends when this reaches that left edge.
	 */
	public int healthfill_width;
	Bitmap fish;
	Bitmap health_frame;
	Bitmap health_fill;
	
	int height,width;
	
	/**
	 * Set by pause; the loop keeps drawing but skips updatePhysics while it is true.
	 */
	static boolean gamePause=false;
	
	public Timer myTimer;
    
	private Context mContext;
	
	Bitmap mBackgroundImage;
	
	/**
	 * Field initialisers run after the super constructor, so getResources works here; onDraw
	 * compares fish bitmaps to _redfish1 by reference.
	 */
	Bitmap _bluefish1 = BitmapFactory.decodeResource(getResources(),R.drawable.blue_fish_one);
	Bitmap _redfish1 = BitmapFactory.decodeResource(getResources(),R.drawable.red_fish_one);

	Activity activity;
	MotionEvent event;
	
	/**
	 * Stored as the string "true" or "false", defaulting to "true"; every sound play checks it
	 * with equals.
	 */
	String soundflag ;
	
	/**
	 * Static, so a newer panel replaces the pool and sound id used by every play call.
	 */
	static SoundPool _soundPool;
	
	static int _playbackFile;
	
	
    public FishPanel(Context context, AttributeSet attrs) throws IOException {
        super(context, attrs);
        
        mContext=context;
        
        // The sound setting is read once here, so changing it only affects a panel built
        // afterwards.
        preferences = Prefs.get(mContext);
        soundflag = preferences.getString("Sound", "true");
        
        // At most 16 sounds play at once on the music stream; load returns the id that the play
        // calls pass, with both volumes 1, priority 0, no loop and normal rate.
        _soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
    	_playbackFile = _soundPool.load(mContext, R.raw.waterdrip, 0);

		

        // Register our interest in hearing about changes to our surface
        SurfaceHolder holder = getHolder();
        // Registering the callback lets surfaceCreated and surfaceDestroyed start and stop the
        // loop thread with the surface.
        holder.addCallback(this);
        
        // create the game loop thread
        _thread = new TutorialThread(getHolder(), this, mContext);
        
        // make the panel focusable so it can handle events
        setFocusable(true);
        // Focus in touch mode lets onKeyDown receive keys while the panel is shown.
        setFocusableInTouchMode(true);
        
        // Scheduled below to first run after 500 ms, then every 3000 ms; surfaceCreated builds a
        // new timer only if this one was cancelled and set to null.
        myTimer = new Timer(); 
     
        // Must be set before store_readTxt, which opens the assets through it; the cast requires
        // the panel to sit inside an Activity.
        activity=(Activity)mContext;
        
        store_readTxt();
        
        // Height picks the base speed in updatePhysics; width picks layout, speeds and health
        // values everywhere else.
        height = activity.getWindowManager().getDefaultDisplay().getHeight();
        width = activity.getWindowManager().getDefaultDisplay().getWidth();
        
        // Each width starts the bar 102 or 204 pixels above its floor of 80 or 140, and a lost
        // fish takes 2, 2 or 4 pixels, so all three allow 51 losses: at width 240, (182 - 80) / 2
        // = 51. Any other width leaves the bar at 0.
        if(width==240)
        {
        	healthfill_width=182;
        }
        else if(width==320)
        {
        	healthfill_width=242;
        }
        else if(width==480)
        {
        	healthfill_width=344;
        }
        
        //start timer.
        myTimer.schedule(new TimerMethod(), 500, 3000);   
        
    }
    
    /**
     * Returns the current loop thread, which surfaceCreated may replace.
     */
    public TutorialThread getThread() {
        return _thread;
    }
    
    /**
     * Read by TimerMethod as each fish is made, so fish already swimming keep their words.
     */
    public static void setDifficulty(int difficulty) {
    	
    	
		mDifficulty = difficulty;
		
	}

	public int getDifficulty() {
	    return mDifficulty;
	}
	
	/**
	 * Cancels and drops the spawn timer under the surface lock, so no frame is mid-draw; the
	 * bundle is returned unchanged with nothing put in it. A null bundle leaves the timer running,
	 * and surfaceCreated makes a new timer once the field is null.
	 */
	public Bundle saveState(Bundle map) {
        synchronized (_thread.getSurfaceHolder()) {
            if (map != null) {
                if (myTimer != null) {
                	myTimer.cancel();
                    myTimer = null;
                }
                
            }
        }
        return map;
    }
	
	



	 /**
	  * Reads words/words1.txt to words/words14.txt from the app assets line by line and sorts each
	  * line by length: up to 3 characters goes into all three lists, 4 or 5 into medium and hard,
	  * longer into hard only. For example "fish" (4) lands in medium and hard. Lines are not
	  * trimmed, so an empty line counts as an easy word.
	  */
	 public void store_readTxt() throws IOException {

		// One try wraps the whole loop, so an IOException on any file skips the later files but
		// keeps words already added.
		try{
		 for(int j=1;j<=14;j++){
			 
			 String fileName="words/words"+j+".txt";
			 
		 InputStream inputStream = activity.getAssets().open(fileName);
	     InputStreamReader inputreader = new InputStreamReader(inputStream);
	     BufferedReader bufferedreader = new BufferedReader(inputreader);
	     String line;
	     
	   
	     while (( line = bufferedreader.readLine()) != null){ 
	    	
	    	 if( line.length() <=3)
        	 	 {
        		 	_easywords.add(line);
        		 	_mediumwords.add(line);
        		 	_hardwords.add(line);
        	 	 
        	 	 }
	    	 else if (line.length() <=5){
        		 _mediumwords.add(line);
        		 _hardwords.add(line);
        	 
        	 	}
        	 else if (line.length() >5){
        		
        		 _hardwords.add(line); 
        	 
        	 	}
	   			} 
	     bufferedreader.close();
		 		}
		}
	     catch(IOException e){
	    	 e.printStackTrace();
	     }
	   	
	     
	   
	    }
	 
	 /**
	  * Runs once per frame from the loop thread when not paused. Each fish moves left by speed,
	  * and one that reaches x <= -20 is removed, plays the drip sound, lowers the health bar and
	  * costs score.
	  */
	 public void updatePhysics() {
			
		    // Base speed by screen height plus a bonus by level: height 480 at level 3 gives 0.5 +
		    // 0.8 = 1.3 pixels a frame, and height 800 at level 2 gives 4 + 0.5 = 4.5.
		    if(height <800)
		    {
		    	speed = 0.5f;
		    }
		    else if(height >=800){
		    	speed = 4f;
		    }
		    
			if(show_level==2)
			{
				speed=speed+0.5f;
			}
			else if(show_level==3)
			{
				speed=speed+0.8f;
			}
			else if(show_level==4)
			{
				speed=speed+1f;
			}
			else if(show_level==5)
			{
				speed=speed+1.5f;
			}
			
			 
	        for (GraphicObject graphic : _graphics) {
	        	
	        	  GraphicObject.Coordinates coord = graphic.getCoordinates();
	        	  // getX and setX add and subtract the same half bitmap width, so this round trip
	        	  // moves the fish by exactly speed.
	        	  coord.setX(coord.getX() - speed);
	            
	            
	            if (coord.getX() <= -20) {         	
               
	            	// Losing the selected fish also clears the typing state; otherwise
	            	// selected_flag would stay 1 and no other fish could be selected.
	            	if (graphic == _selectedGraphics)
                	{
                		
                	  if(soundflag.equals("true"))
                	  {
					_soundPool.play(_playbackFile, 1,1,0,0,1f);
                	  }
					
					    _graphics.remove(graphic);
	                	typed_word="";
	                	selected_text="";
	                	selected_flag=0; 
                	}
                	else {
                	   
                	
					
                        if(soundflag.equals("true"))
                        {
					_soundPool.play(_playbackFile, 1,1,0,0,1f);
                        }
					
				_graphics.remove(graphic);
                	}
	            	
	            	// Each width has its own floor: at 80 (width 240) or 140 (320 and 480) the bar
	            	// stops shrinking and start_flag is cleared, and the loop thread ends the game
	            	// once the bar is at or below that floor.
	            	if(width == 240)
		        	{
	            	if(healthfill_width>=80)
	            	{
	            		healthfill_width=healthfill_width-2;
	            	
	            	// Score never goes below 0: 2 or more loses 2, 1 loses 1, and 0 stays 0.
	            	if(show_score>=2)
	            	{
	            		show_score=show_score - 2;
	            	}
	            	else if(show_score ==1){
	            		
	            		show_score=show_score -1;
	            	}
		            	// Level is recomputed from score bands, so a loss can lower it: 101 - 2 =
		            	// 99 gives level 1 again. The speed set here only affects fish still left
		            	// in this pass, since the next call recomputes it from height and level.
		            	if(show_score<100){
		            		
		            		show_level=1;
		            		speed=0.5f;
		            		
		            	}
		            	else if(show_score > 99 && show_score <200){
		            		show_level=2;
		            		 speed=1.0f;
		            	}
		            	else if(show_score > 199 && show_score <300)
		            	{
		            		show_level=3;
		            		speed=1.3f;
		            	} 
		            	else if(show_score > 299 && show_score <400){
		            		
		            		 show_level=4;
		            		 speed=1.5f;
		            		
		            	} 
		            	else if(show_score >= 400)
		            	{
		            		show_level=5;
		            		 speed=2.0f;
		            	}
	            	}
	            	else
	            	{
	            		//----------End Game------------//
	            		start_flag=0;
	            	}
		        	}
	            	else if(width ==320)
	            	{
	               		if(healthfill_width>=140)
	            		{
	            		healthfill_width=healthfill_width-2;
	            	
	            		if(show_score>=2)
	            		{
	            			show_score=show_score - 2;
	            		}
	            		else if(show_score ==1)
	            		{		
	            			show_score=show_score -1;
	            		}
		            	if(show_score<100)
		            	{		            		
		            		show_level=1;
		            		speed=0.5f;
		            		
		            	}
		            	else if(show_score > 99 && show_score <200)
		            	{
		            		show_level=2;
		            		 speed=1.0f;
		            	}
		            	else if(show_score > 199 && show_score <300)
		            	{
		            		show_level=3;
		            		speed=1.3f;
		            	} 
		            	else if(show_score > 299 && show_score <400)
		            	{		            		
		            		 show_level=4;
		            		 speed=1.5f;
		            		
		            	} 
		            	else if(show_score >= 400)
		            	{
		            		show_level=5;
		            		 speed=2.0f;
		            	}
	            	}
	            	else
	            	{
	            		//----------End Game------------//
	            		start_flag=0;
	            	}
	            	}
	            	else if(width ==480)
	            	{
	               		if(healthfill_width>=140)
	            		{
	            		// At width 480 the bar shrinks by 4 per lost fish, and the speeds here
	            		// start from 4 whatever the height.
	            		healthfill_width=healthfill_width-4;
	            	
	            		if(show_score>=2)
	            		{
	            			show_score=show_score - 2;
	            		}
	            		else if(show_score ==1)
	            		{		
	            			show_score=show_score -1;
	            		}
		            	if(show_score<100)
		            	{		            		
		            		show_level=1;
		            		speed=4f;
		            		
		            	}
		            	else if(show_score > 99 && show_score <200)
		            	{
		            		show_level=2;
		            		 speed=4.5f;
		            	}
		            	else if(show_score > 199 && show_score <300)
		            	{
		            		show_level=3;
		            		speed=4.8f;
		            	} 
		            	else if(show_score > 299 && show_score <400)
		            	{		            		
		            		 show_level=4;
		            		 speed=5.0f;
		            		
		            	} 
		            	else if(show_score >= 400)
		            	{
		            		show_level=5;
		            		 speed=5.5f;
		            	}
	            	}
	            	else
	            	{
	            		//----------End Game------------//
	            		start_flag=0;
	            	}
	            	}
	        }
	        }
	    }
	    
	    /**
	     * Size and format changes are ignored; layout is fixed from the display size read in the
	     * constructor.
	     */
	    @Override
	    public void surfaceChanged(SurfaceHolder holder, int format, int width,
		    int height) {
	    }
	    
	    /**
	     * A Thread can be started only once, so a thread that is not running, whether never
	     * started or joined in surfaceDestroyed, is replaced before start; building it also
	     * reloads the background and health bitmaps.
	     */
	    @Override
	    public void surfaceCreated(SurfaceHolder holder) {
	    	
	    	try{
	    		if (!_thread.isAlive()){
		    		
		    		_thread = new TutorialThread(getHolder(), this, mContext);
		            
		    		}
	    		
	    		_thread.setRunning(true);
	    		_thread.start();
	    		
	    		// A cancelled Timer cannot schedule again, so surfaceDestroyed and saveState null
	    		// the field and a new timer is made here with the same 500 ms delay and 3000 ms
	    		// period.
	    		if(myTimer==null)
	    		{
	    		myTimer = new Timer(); 
	    		myTimer.schedule(new TimerMethod(), 500, 3000);
	    		}
	    	    	    
	    	}catch(Exception e){
	    		
	    		// Failures, such as starting a thread that is still alive, are only printed.
	    		e.printStackTrace();
	    		
	    	}
	    }
	    
	    /* Callback invoked when the surface is destroyed. 
	     * */
	    @Override
	    public void surfaceDestroyed(SurfaceHolder holder) {
	   
	    // shutdown gamePanel, moving thread
	    	boolean retry = true;
	    	// The loop exits after its current frame; the timer is cancelled and dropped so no
	    	// fish are added while there is no surface.
	    	_thread.setRunning(false);
	    	
	    	if(myTimer!=null)
			{
				myTimer.cancel();
			}
			
		    
			myTimer = null;
	    	// join is retried until it succeeds, so this callback does not return while the thread
	    	// may still lock the canvas; interrupts are ignored.
	    	while (retry) {
				try {
					_thread.join();
					retry = false;
				} catch (InterruptedException e) {
					
				}
				
			}
	    	
	    }
	    
	    /**
	     * Called by the loop thread with its locked canvas. Draws the background, health bar,
	     * level and score, then each fish with its word and, for the selected fish, typed_word in
	     * red at the same point, so the typed letters cover the start of the word. Sizes and
	     * offsets are fixed per width; any other width gets only the background.
	     */
	    @Override
	    public void onDraw(Canvas canvas){
	    	
	    	// New paints each frame; mTextPaint2 is bold black and also fills the health bar
	    	// rectangle.
	    	Paint mTextPaint = new Paint();
			Paint mTextPaint2 = new Paint();
			Paint _typedPaint = new Paint();
			
		    mTextPaint.setColor(Color.BLACK);
			mTextPaint2.setColor(Color.BLACK);
			mTextPaint2.setTypeface(Typeface.DEFAULT_BOLD);
			_typedPaint.setTypeface(Typeface.DEFAULT_BOLD);
			_typedPaint.setColor(Color.RED);
			
			canvas.drawBitmap(mBackgroundImage, 0, 0, null);
			
			if(width==240)
			{
				mTextPaint.setTextSize(12);
				mTextPaint2.setTextSize(12);
				_typedPaint.setTextSize(12);
				canvas.drawBitmap(health_frame,80,10,null);
				// The bar runs from x 80 to healthfill_width, so it shrinks from the right and is
				// empty when healthfill_width reaches 80.
				canvas.drawRect(80, 11, healthfill_width, 16, mTextPaint2);
				
				canvas.drawText(LEVEL, 5, 18, mTextPaint);
				canvas.drawText(String.valueOf(show_level), 55, 18, mTextPaint);
				canvas.drawText(SCORE, 5, 38, mTextPaint);
				canvas.drawText(String.valueOf(show_score), 55, 38, mTextPaint);
				// Each fish is drawn in its own try, so a failure on one fish still lets the rest
				// of the frame draw.
				for (GraphicObject graphic : _graphics) {
					try{
					Bitmap bitmap = graphic.getGraphic();
					String _word = graphic.getText();					
		            GraphicObject.Coordinates coord = graphic.getCoordinates();	            
		            canvas.drawBitmap(bitmap, coord.getX(), coord.getY(),null);
		            // Both branches draw alike, so red and blue fish show their words the same
		            // way.
		            if(bitmap == _redfish1){
		            	canvas.drawText(_word , coord.getX()+18, coord.getY()+32,mTextPaint2);
		            }
		            else
		            {
		            	canvas.drawText(_word , coord.getX()+18, coord.getY()+32,mTextPaint2);
		            	
		            }
		            if(graphic == _selectedGraphics) {
		            	
		            	if(bitmap == _redfish1){
			            	canvas.drawText(typed_word , coord.getX()+18, coord.getY()+32,_typedPaint);
			            }
		            	else{
			            	canvas.drawText(typed_word , coord.getX()+18, coord.getY()+32,_typedPaint);
			            
		            	}
	                }
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			
			else if(width==320){
				
				mTextPaint.setTextSize(16);
				mTextPaint2.setTextSize(16);
				_typedPaint.setTextSize(16);
				canvas.drawBitmap(health_frame,140,10,null);
				canvas.drawRect(140, 10, healthfill_width, 17, mTextPaint2);
				
				canvas.drawText(LEVEL, 5, 18, mTextPaint);
				canvas.drawText(String.valueOf(show_level), 55, 18, mTextPaint);
				canvas.drawText(SCORE, 5, 38, mTextPaint);
				canvas.drawText(String.valueOf(show_score), 62, 38, mTextPaint);
				
				for (GraphicObject graphic : _graphics) {
					try{
					Bitmap bitmap = graphic.getGraphic();
					String _word = graphic.getText();					
		            GraphicObject.Coordinates coord = graphic.getCoordinates();	            
		            canvas.drawBitmap(bitmap, coord.getX(), coord.getY(),null);
		            if(bitmap == _redfish1){
		            	canvas.drawText(_word , coord.getX()+28, coord.getY()+42,mTextPaint2);
		            }
		            else
		            {
		            	canvas.drawText(_word , coord.getX()+28, coord.getY()+42,mTextPaint2);
		            	
		            }
		            if(graphic == _selectedGraphics) {
		            	
		            	if(bitmap == _redfish1){
			            	canvas.drawText(typed_word , coord.getX()+28, coord.getY()+42,_typedPaint);
			            
			            }
		            	else{
			            	canvas.drawText(typed_word , coord.getX()+28, coord.getY()+42,_typedPaint);
			            
		            	}
	                }
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}	
				
			}
			
			else if(width==480){
				// At width 480 the word and typed text are larger than the labels, 26 against 20.
				mTextPaint.setTextSize(20);
				mTextPaint2.setTextSize(26);
				_typedPaint.setTextSize(26);
				canvas.drawBitmap(health_frame,140,10,null);
				canvas.drawRect(140, 11, healthfill_width, 22, mTextPaint2);
				
				canvas.drawText(LEVEL, 5, 24, mTextPaint);
				canvas.drawText(String.valueOf(show_level), 78, 24, mTextPaint);
				canvas.drawText(SCORE, 5, 52, mTextPaint);
				canvas.drawText(String.valueOf(show_score), 78, 52, mTextPaint);
				for (GraphicObject graphic : _graphics) {
					try{
					Bitmap bitmap = graphic.getGraphic();
					String _word = graphic.getText();					
		            GraphicObject.Coordinates coord = graphic.getCoordinates();	            
		            canvas.drawBitmap(bitmap, coord.getX(), coord.getY(),null);
		            canvas.drawText(_word , coord.getX()+35, coord.getY()+60,mTextPaint2);
		            if(graphic == _selectedGraphics) {
		            	canvas.drawText(typed_word , coord.getX()+35, coord.getY()+60,_typedPaint);
	                }
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}	
				
			}
			
	    }
	    
	    /**
	     * Each frame it locks the whole canvas and, under the holder's lock, either updates and
	     * draws or, once the bar is at or below its floor, draws a last frame and ends the game.
	     */
	    class TutorialThread extends Thread {
	        private SurfaceHolder _surfaceHolder;
	        private FishPanel _panel;
	        private boolean _run = false;
	        
	        public TutorialThread(SurfaceHolder surfaceHolder, FishPanel panel1,Context context) {
	            _surfaceHolder = surfaceHolder;
	            _panel = panel1;
	            
	            // Loads the background and health bitmaps into the panel's fields, so a thread
	            // must be built before the panel's first onDraw.
	            mBackgroundImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.fish_background);
	            health_frame = BitmapFactory.decodeResource(context.getResources(), R.drawable.healthframe);
	            health_fill = BitmapFactory.decodeResource(context.getResources(),R.drawable.healthfill); 
	        }
	        
	        /**
	         * Checked at each pass of run; false ends the loop after the current frame.
	         */
	        public void setRunning(boolean run) {
	            _run = run;
	        }
	        
	        public SurfaceHolder getSurfaceHolder() {
	            return _surfaceHolder;
	        }

	        @Override
	        public void run() {
	        	
	            while (_run) {
	                Canvas c=null;
	                try {
	                    // lockCanvas may return null when the surface is not ready; onDraw then
	                    // throws, the catch prints it and the finally skips posting.
	                    c = _surfaceHolder.lockCanvas(null);
	                    // pause, unpause and saveState lock the same holder, so their changes land
	                    // between frames.
	                    synchronized (_surfaceHolder) {
	                    	if(width==240){
	                    		// Matches the floor in updatePhysics: above 80 the game goes on,
	                    		// at 80 or below it ends.
	                    		if(healthfill_width>80){
	                    			if (!gamePause) {
	                    				_panel.updatePhysics();
	                    			}
	                           _panel.onDraw(c); 
	                    		}
	                    		else
	                    		{
	                    			// Game over: a last frame is drawn, spawning stops, both run
	                    			// flags are cleared so the loop exits after this pass, the
	                    			// timer is cancelled, and dialog 1 is posted to the UI thread.
	                    			_panel.onDraw(c);
	                    			start_flag=0;
	                    			_run = false;
	                          	   _panel.getThread().setRunning(false);
	                          	   myTimer.cancel();
	                          	   activity.runOnUiThread(new Runnable(){

											@Override
											public void run() {
												
												activity.showDialog(1);
												
												
											}
	     	         			  });
	                          	
	                    		}
	                    	}
	                    	else if(width==320 || width==480){
	                    		// Widths 320 and 480 share the floor of 140.
	                    		if(healthfill_width>140){
	                    			if (!gamePause) {
	                    				_panel.updatePhysics();
	                    			}
	                            _panel.onDraw(c); 
	                    		}
	                    		else
	                    		{
	                    			_panel.onDraw(c);
	                    			start_flag=0;
	                    			_run = false;
	                          	   _panel.getThread().setRunning(false);
	                          	   myTimer.cancel();
	                          	   activity.runOnUiThread(new Runnable(){

										@Override
										public void run() {
											
											activity.showDialog(1);
											
										}
	                          				   
	                          	  });
	                    		}
	                    	}
	                    	
	                    }
	                } 
	                catch(Exception e)
	                {
	                	e.printStackTrace();
	                }
	                finally {
	                    // do this in a finally so that if an exception is thrown
	                    // during the above, we don't leave the Surface in an
	                    // inconsistent state
	                    if (c != null) {
	                        _surfaceHolder.unlockCanvasAndPost(c);
	                    }
	                }
	            }
	        }
	        
	        /**
	         * Freezes movement and spawning, while the loop keeps drawing the current frame.
	         */
	        public void pause() {
                synchronized (_surfaceHolder) {
                    gamePause = true;
                    start_flag=0;
                }
            }
            
            /**
             * In the code shown this is the only place start_flag becomes 1, so fish appear only
             * after unpause.
             */
            public void unpause() {
                synchronized (_surfaceHolder) {
                    gamePause = false;
                    start_flag=1;
                }
               
            }
    	 }

   /**
    * Runs on the timer's own thread; while start_flag is 1 each tick builds one fish and appends
    * it to the shared list.
    */
   public class TimerMethod extends TimerTask
   {
	
    @Override
    public void run()
    
    {
    	
    	try{
    	 	
    	if(start_flag == 1)
    	{
    		
    		GraphicObject graphic = null;
    		// 0 or 1 with even odds: 1 gives a blue fish, 0 a red one.
    		int fish_type =generateRandomFish() ; 
    		if(fish_type == 1)
    		{
    			fish = _bluefish1;
    		}
    		else 
    		{
    			fish= _redfish1 ;
    		}
    		
    		if(getDifficulty()==DIFFICULTY_EASY)
    		{
    			// An empty list makes get throw; the catch below skips this tick and no fish is
    			// added.
    			int no = generateRandomText(_easywords.size());
    			graphic = new GraphicObject(fish,_easywords.get(no));
	    
    		}
    		else if(getDifficulty()==DIFFICULTY_MEDIUM)
    		{
    			int no = generateRandomText(_mediumwords.size());
    			graphic = new GraphicObject(fish,_mediumwords.get(no));
    		}
    		else if(getDifficulty()==DIFFICULTY_HARD)
    		{
    			int no = generateRandomText(_hardwords.size());
    			graphic = new GraphicObject(fish,_hardwords.get(no));
    		}
    			
    		
    		// New fish start at the right edge with y set to 13 plus a random part of a band: 13
    		// to 112 at 240, 13 to 192 at 320, 13 to 412 at 480.
    		if(width ==240)
    		{
    			graphic.getCoordinates().setX(220); 
    			graphic.getCoordinates().setY(generateRandomNum(100));
    			
    		}
    		else if(width ==320)
    		{
    			graphic.getCoordinates().setX(320); 
    			graphic.getCoordinates().setY(generateRandomNum(180));
    			
    		}
    		else if(width ==480)
    		{
    			graphic.getCoordinates().setX(480); 
    			graphic.getCoordinates().setY(generateRandomNum(400));
    			
    		}
    		 
    		_graphics.add(graphic);
    		}
    	}
    	catch(Exception e){
    		
    		e.printStackTrace();
    		
    	}
   }
    
    /**
     * Returns an int from 13 to 12 + w, e.g. w = 100 gives 13 to 112, since Math.random is below 1
     * and the cast truncates.
     */
    private int generateRandomNum(int w) {
	        return (int) (13+w*Math.random());
   }
    
    private int generateRandomText(double word_count) {
	        // Result is an index from 0 to word_count - 1; an empty list gives 0.
	        return (int) (Math.random()*word_count);
    } 
   
    private int generateRandomFish() {
	        return (int) (2*Math.random());
   }
    
   }

   /**
    * A fish: its bitmap, its word and a position whose offsets depend on that bitmap.
    */
   class GraphicObject{
    	
    	private Bitmap _bitmap;
		private Coordinates _coordinates;
    	private String _text;
    
    /**
     * Position keeps the Coordinates defaults until the timer sets x and y.
     */
    public GraphicObject(Bitmap bitmap,String text)
    {      
        _bitmap = bitmap;
        _coordinates = new Coordinates();
        _text = text;
    }
    
    public String getText() {
        return _text;
    } 
   
    public Bitmap getGraphic() {
        return _bitmap;
    }  
    
    /**
     * Returns the live Coordinates object, so setX and setY on it move this fish.
     */
    public Coordinates getCoordinates() {
        return _coordinates;
    }
    
    /**
     * Changing the bitmap shifts getX and getY, since they add half of the current bitmap's size
     * to the stored values.
     */
    public void setGraphic(Bitmap bitmap) {
        _bitmap = bitmap;
    }
    
    public void  setCoordinates(Coordinates coordinates) {
        _coordinates = coordinates;
    }
    
    public void setText(String text) {
        _text=text;
    } 
    
           
    
    
    // Position measured from the bitmap's centre
    public class Coordinates {
        /**
         * _y defaults to 320 before the offset, so a fresh fish reads back y = 320 plus half its
         * bitmap height.
         */
        private float _x = 0;
        private float _y = 320 ;
        
        public float getX() { return _x + _bitmap.getWidth()/2; }
        /**
         * A set value reads back exactly: a 40-pixel-wide fish set to 220 stores 200 and getX
         * returns 220.
         */
        public void setX(float value) { _x = value - _bitmap.getWidth()/2; }
        
        public float getY() { return _y + _bitmap.getHeight()/2; }
        public void setY(float  value) { _y = value - _bitmap.getHeight()/2; }
        
        /**
         * Prints the stored, offset values, not what getX and getY return.
         */
        @Override
        public String toString() {
            return "Coordinates: (" + _x + "/" + _y + ")";
        }
    }

   
}

    /**
     * getUnicodeChar gives 0 for keys with no character. While no fish is selected, the first fish
     * in list order whose word starts with the key becomes selected, and the key counts as its
     * first typed letter. With a fish selected, the key joins typed_word only if the result is
     * still a prefix of the word; wrong keys are ignored with no penalty.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        
    		
      try
       {	 
            int asciiValue=event.getUnicodeChar();
            char c = (char)asciiValue;   
            String str = String.valueOf(c);
            // Marks that this key already selected a fish, so the next block does not add it a
            // second time.
            int match_flag = 0;
            String mismatch = "";
            
            for (GraphicObject graphic : _graphics) {
            
				// selected_flag turns 1 on the first match, so later fish in the loop cannot take
				// the selection.
				if (graphic._text.startsWith(str) && selected_flag==0)
				{
					
					selected_text=graphic._text;
					typed_word=typed_word+str;
					selected_flag=1;
					match_flag=1;
					_selectedGraphics=graphic;
					
				}
			
            }
            
            if(!selected_text.equals("") && match_flag==0)
            {
            	String temp = typed_word +str;
            	// Checks each position of the new prefix against the word: with "cat" selected and
            	// "c" typed, 'a' gives "ca" and is kept, while 'x' gives "cx", fails at index 1
            	// and is dropped.
            	for(int i=0;i<temp.length();i++)
            	{
            		if(temp.charAt(i)!=selected_text.charAt(i))
            		{
            			mismatch = "NOT MATCHED";
            			break;
            		}
            	}
            	if(!mismatch.equals("NOT MATCHED"))
            	{
            		typed_word=typed_word+str;
            	}
            }
            	// Completion is checked once typed_word is as long as the selected word, also on the
            	// key that selected it, so a one-letter word is done at once. A correct word removes
            	// its fish and scores 2.
            	if(!selected_text.equals("") && typed_word.length()==selected_text.length()) {
            		if(typed_word.equals(selected_text))
            		{	
            			if(soundflag.equals("true"))
            			{
  					_soundPool.play(_playbackFile, 1,1,0,0,1f);
            			}
  					
            			_graphics.remove(_selectedGraphics);
                    
                    	typed_word="";
                    	selected_flag=0;
                    	selected_text="";
                    	show_score=show_score+2;
            			
                    	// Levels only rise here. Score rises by exactly 2, so crossing 100, 200 or
                    	// 300 lands on that number or one past it, e.g. 99 + 2 = 101 still gives
                    	// level 2; from 400 up the level is 5.
                    	if(show_level<5){
                    
                        	if (show_score==100 || show_score==101) {
                    		show_level=2;
                    		}
                        	else if(show_score==200 || show_score==201) {
                    		show_level=3;
                    		} 
                        	else if(show_score==300 || show_score==301 ) {
                    		show_level=4;
                    		}
                        	else if(show_score>=400) {
                    		show_level=5;
                    		}
                    	}
            		}
            	}

       }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
           
        // Returning false reports the key as unhandled, so default key handling such as the back
        // key still runs.
        return false;
    }

    
	
	
}
