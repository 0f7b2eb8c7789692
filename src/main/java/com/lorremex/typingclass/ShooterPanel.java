/*
 * Runs a typing shooter game on a SurfaceView: enemies carrying words walk toward a central
 * soldier, and typing an enemy's word fires a bullet that removes it. A java.util.Timer task
 * spawns an enemy at a random screen edge every 3000 ms, taking a word from the list that matches
 * the static difficulty. TutorialThread is the game loop. Each pass it locks the canvas and calls
 * updatePhysics (enemy movement and the player's shot) and updateEnemyFire (enemy bullets), then
 * onDraw. It keeps going until the health bar's edge falls to the frame's left x, then shows
 * dialog 1. Key presses choose the target and build typed_word on the UI thread, while the timer
 * and loop threads read and write the same static fields. Layout, speeds and ranges are hard-coded
 * for display widths 240, 320 and 480.
 */
package com.lorremex.typingclass;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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

/**
 * Registers itself as the holder's callback, so the surface lifecycle starts and stops the game
 * thread and the spawn timer.
 */
public class ShooterPanel extends SurfaceView implements SurfaceHolder.Callback
{
    /**
     * Replaced by a fresh thread in surfaceCreated, because a Java Thread object can be started
     * only once.
     */
    private TutorialThread _thread;
    /**
     * Assigned by the TutorialThread constructor, together with health_frame and health_fill, so
     * these are set once the panel constructor has built _thread.
     */
    Bitmap mBackgroundImage;
    Bitmap health_frame;
    Bitmap health_fill;
    /**
     * Right edge of the black rectangle that onDraw paints over the health frame, starting at the
     * frame's left x. Enemy hits lower it by 2 or 4. The loop ends the game once it is at or below
     * 80 (width 240) or 140 (widths 320 and 480).
     */
    public int healthfill_width;
    public static final int DIFFICULTY_EASY = 0;
    public static final int DIFFICULTY_MEDIUM = 1;
    public static final int DIFFICULTY_HARD = 2;
    /**
     * Schedules TimerMethod. saveState and surfaceDestroyed cancel it and set it to null, and
     * surfaceCreated builds a new one only when it finds null.
     */
    public Timer myTimer;
    private SharedPreferences preferences;
    /*
     *  Current difficulty setting
     */
    public static int mDifficulty;
    /**
     * Enemies on screen. Like the other lists and the score fields, this is static, so its
     * contents outlive a single panel instance. The timer, the game loop and key presses use
     * these lists from different threads, so they are copy-on-write lists whose loops go over a
     * snapshot.
     */
    public static CopyOnWriteArrayList<GraphicObject> _graphics = new CopyOnWriteArrayList<GraphicObject>();
    MotionEvent event;
    /**
     * Enemies that have come within firing range, in the order they arrived. updatePhysics appends
     * one enemy here and its bullet to _bulletgraphics in the same step, so index i of the two
     * lists names the same pair, and the bullet and removal code relies on that.
     */
    public static CopyOnWriteArrayList<GraphicObject> _reachedgraphics = new CopyOnWriteArrayList<GraphicObject>();
    /**
     * Holds one reusable bullet per enemy in range; its bullet flag tells whether it is currently
     * flying.
     */
    public static CopyOnWriteArrayList<GraphicObject> _bulletgraphics = new CopyOnWriteArrayList<GraphicObject>();
    /**
     * Word of the current target, or "" when there is none. onKeyDown uses "" to ignore keys.
     */
    static String selected_text="";
    static String target_text="";
    /**
     * 1 while a target is chosen, which stops a later key from choosing another enemy; reset to 0
     * after a kill.
     */
    static int selected_flag=0;
    static GraphicObject _selectedGraphics;
    /**
     * Correctly typed prefix of selected_text. onDraw paints it in black over the start of the
     * target's word.
     */
    static String typed_word="";
    int width,height;
    /**
     * Position of the player's bullet. shootEnemy moves it each frame and puts it back at the
     * soldier's centre after a hit.
     */
    static float bullet_x,bullet_y;
    Bitmap bulletfire=BitmapFactory.decodeResource(getResources(), R.drawable.bullet_point);
    Bitmap enemy_bulletfire=BitmapFactory.decodeResource(getResources(), R.drawable.bullet_point);
    /**
     * Set to 1 when a word is completed, so the next shootEnemy call records the aim point and
     * direction once for that shot.
     */
    static int _select_flag=0;
    static int _selectedCoord_X,_selectedCoord_Y;
    Bitmap soldier=BitmapFactory.decodeResource(getResources(), R.drawable.soldier);
    /**
     * Top-left point where the soldier bitmap is drawn.
     */
    static int _soldier_CoordX,_soldier_CoordY;
    /**
     * Point that enemies walk toward and enemy bullets aim at; it also anchors the player's bullet
     * after a hit.
     */
    static int _soldier_x,_soldier_y;
    static String DIRECTION;
    Bitmap blue_shooter=BitmapFactory.decodeResource(getResources(), R.drawable.blue_one);
    /**
     * Rotation in degrees for drawing the soldier. angleToTurn sets it when a target is chosen.
     */
    static float _soldierangle=0;
    private Context mContext;
    static int shot_direction=0;
    /**
     * Static, and rewritten for every enemy on every frame from the width and the current level.
     */
    static float speed=0;
    Activity activity;
    /**
     * Filled by store_readTxt. Every easy word is also in the medium and hard lists, and every
     * medium word is also in the hard list.
     */
    public ArrayList <String> _easywords=new ArrayList<String>();
    public ArrayList <String> _mediumwords=new ArrayList<String>();
    public ArrayList <String> _hardwords=new ArrayList<String>();
    /**
     * SoundPool ids. _playExplosion1 is assigned twice in the constructor and keeps the id
     * returned by the second load.
     */
    static int _playbackFile,_playExplosion1;
    static SoundPool _soundPool;
    /**
     * Spawns happen only while this is 1. In the shown code only unpause sets it to 1, and pause
     * and game over clear it.
     */
    static int start_flag=0;
    /**
     * 1 while the player's bullet is in flight. updatePhysics calls shootEnemy on each frame while
     * it stays set.
     */
    static int flag_shoot=0;
    public static String LEVEL="LEVEL :";
    public static String SCORE="SCORE :";
    /**
     * Goes up by 2 for each kill and down by 2 (or by 1 from a score of 1) for each enemy bullet
     * hit. updateEnemyFire and shootEnemy derive show_level from it.
     */
    public static int show_score=0;
    /**
     * Ranges from 1 to 5 and selects the enemy speed in updatePhysics.
     */
    public static int show_level=1;
    /**
     * Sounds play only when the stored "Sound" preference equals the string "true".
     */
    String soundflag;
    SharedPreferences.Editor prefsEditor;
    /**
     * While true, the loop keeps drawing but skips both update methods, so everything on screen
     * freezes in place.
     */
    static boolean gamePause=false;

    public ShooterPanel(Context context, AttributeSet attrs) throws IOException {
        super(context, attrs);
        mContext = context;
        // A missing "Sound" preference reads as "true", so sound is on by default.
        preferences = Prefs.get(mContext);
        soundflag = preferences.getString("Sound", "true");
        // Allows up to 16 sounds to play at once on the music stream.
        _soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
        _playbackFile = _soundPool.load(mContext, R.raw.machine_gunblast_two, 0);
        _playExplosion1 = _soundPool.load(mContext, R.raw.explosion_one, 0);
        _playExplosion1 = _soundPool.load(mContext, R.raw.explosion_two, 0);
        // surfaceCreated and surfaceDestroyed only run once this callback is registered.
        getHolder().addCallback(this);
        // Besides making the loop thread, this constructor call decodes the background, health
        // frame and health fill bitmaps into this panel's fields.
        _thread = new TutorialThread(getHolder(), this,context);
        setFocusable(true); // make sure we get key events
        setFocusableInTouchMode(true);
        myTimer = new Timer();
        // The cast requires the context to be an Activity, which is needed for assets, display
        // size and the game-over dialog.
        activity=(Activity) context;
        // Reads the word lists before the timer is scheduled, so the first spawn 300 ms later has
        // words to choose from.
        store_readTxt();
        // Raw display size picks the layout branch below and in the timer, physics, drawing and
        // loop code. Any width other than 240, 320 or 480 leaves the layout fields at 0.
        height=activity.getWindowManager().getDefaultDisplay().getHeight();
        width=activity.getWindowManager().getDefaultDisplay().getWidth();
        // First spawn after 300 ms, then one every 3000 ms, but only while start_flag is 1.
        myTimer.schedule(new TimerMethod(),300,3000);
        // Each width gets a health start that allows the same number of hits. At 240, 182 minus
        // the game-over edge of 80 is 102, or 51 hits of 2. At 320, 242 minus 140 is 102, again 51
        // hits of 2. At 480, 344 minus 140 is 204, or 51 hits of 4.
        if(width==240){
            healthfill_width=182;
            _soldier_CoordX=110;
            _soldier_CoordY=70;
            _soldier_x=105;
            _soldier_y=80;
            bullet_x=110;
            bullet_y=70;
        }
        else if(width==320){
            healthfill_width=242;
            _soldier_CoordX=150;
            _soldier_CoordY=120;
            _soldier_x=140;
            _soldier_y=120;
            bullet_x=_soldier_x;
            bullet_y=_soldier_y;
        }
        else if(width==480){
            healthfill_width=344;
            _soldier_CoordX=220;
            _soldier_CoordY=210;
            _soldier_x=220;
            _soldier_y=220;
            bullet_x=_soldier_x;
            bullet_y=_soldier_y;
        }
    }

    /**
     * Fetches the animation thread corresponding to this panel.
     *
     * @return the animation thread
     */
    public TutorialThread getThread() {
        // Gives the current loop thread, which surfaceCreated may have replaced since
        // construction.
        return _thread;
    }

    /**
     * Sets the current difficulty.
     *
     * @param difficulty
     */
    public static void setDifficulty(int difficulty) {
        // The field is static, so a new difficulty applies to every panel and takes effect at the
        // next spawn.
        mDifficulty = difficulty;
    }

    public int getDifficulty(){
        // Values 0, 1 and 2 choose a word list in TimerMethod. Any other value leaves the new
        // enemy null, so that spawn throws and is dropped by the task's catch.
        return mDifficulty;
    }

    /**
     * Reads words/words1.txt through words14.txt from the app assets, one word per line, and sorts
     * each word into the three lists by length. Lists are only appended to, so a second call would
     * add duplicates.
     */
    public void store_readTxt() throws IOException {
        for( int i=1; i <=14; i++)
            try {
                // For example, i = 3 opens "words/words3.txt".
                String path="words/words"+i+".txt";
                InputStream inputStream = activity.getAssets().open(path);
                InputStreamReader inputreader = new InputStreamReader(inputStream);
                BufferedReader bufferedreader = new BufferedReader(inputreader);
                String line;
                while (( line = bufferedreader.readLine()) != null) {
                    // Worked cases: "cat" (3 letters) goes into all three lists, "tiger" (5) into
                    // medium and hard, and "rabbit" (6) into hard only.
                    if(line.length()<=3){
                        _easywords.add(line);
                        _mediumwords.add(line);
                        _hardwords.add(line);
                    }
                    else if(line.length()<=5){
                        _mediumwords.add(line);
                        _hardwords.add(line);
                    }
                    else if(line.length()>5){
                        _hardwords.add(line);
                    }
                }
                bufferedreader.close();

            } catch (IOException e) {
                // Words from files already read are kept. If the first file fails, the lists stay
                // empty and every later spawn throws in get(0), which the spawn task catches.
                e.printStackTrace();
                // stop loading the remaining word files
                break;
            }
    }
    /**
     * Cancels the enemy spawn timer.
     */
    public Bundle saveState(Bundle map) {
        // Holding the surface holder's lock means this waits for any frame in progress to finish.
        // Nothing is written into the bundle; it is returned as passed, and the timer is cancelled
        // only for a non-null bundle.
        synchronized (_thread.getSurfaceHolder()) {
            if (map != null) {
                if(myTimer!=null){
                    myTimer.cancel();
                    myTimer=null;
                }
            }
            return map;
        }
    }

    /**
     * Periodically spawns a new enemy at a random screen edge.
     */
    public class TimerMethod extends TimerTask {
        /**
         * Builds one enemy per tick. It picks an edge, picks a word for the difficulty, places the
         * enemy on that edge with per-width bounds, and appends it to _graphics, where the game
         * loop picks it up on its next pass.
         */
        @Override
        public void run() {
            try {
                if(start_flag==1){
                    int text_num=0;
                    GraphicObject _graphicObj=null;
                    // generateRandomDirection returns a value in [0, 4). The cast truncates it to
                    // 0 to 3, and adding 1 gives 1 to 4. For example, 2.7 becomes 2, then 3, which
                    // is BOTTOM.
                    int dir_num=(int)generateRandomDirection()+1;
                    if(dir_num==1)
                        DIRECTION="TOP";
                    else if(dir_num==2)
                        DIRECTION="LEFT";
                    else if(dir_num==3)
                        DIRECTION="BOTTOM";
                    else if(dir_num==4)
                        DIRECTION="RIGHT";
                    if(getDifficulty()==DIFFICULTY_EASY){
                        // The index is in [0, size). An empty list gives index 0, and get(0) then
                        // throws into the catch below.
                        text_num=generateRandomText(_easywords.size());
                        _graphicObj=new GraphicObject(blue_shooter,_easywords.get(text_num));
                    }
                    else if(getDifficulty()==DIFFICULTY_MEDIUM){
                        text_num=generateRandomText(_mediumwords.size());
                        _graphicObj=new GraphicObject(blue_shooter,_mediumwords.get(text_num));
                    }
                    else if(getDifficulty()==DIFFICULTY_HARD){
                        text_num=generateRandomText(_hardwords.size());
                        _graphicObj=new GraphicObject(blue_shooter,_hardwords.get(text_num));
                    }
                    if(width==240){
                        if(DIRECTION.equals("TOP")){
                            // Top spawns sit at y 20 with x in [0, 240). LEFT and RIGHT spawns get
                            // y in [0, 140) on x 0 or x 240.
                            _graphicObj.getCoordinates().setY(20);
                            _graphicObj.getCoordinates().setX(generateRandomNum(240));
                            // _soldier_x is 105 at this width, so this moves a spawn off the
                            // soldier's column and the pixel just left of it, to x 106.
                            if(_graphicObj.getCoordinates().getX()==105 || _graphicObj.getCoordinates().getX()==104){
                                _graphicObj.getCoordinates().setX(106);
                            }
                            _graphicObj.getCoordinates().set_direction("TOP");
                        }
                        else if(DIRECTION.equals("LEFT")){
                            _graphicObj.getCoordinates().setX(0);
                            _graphicObj.getCoordinates().setY(generateRandomNum(140));
                            _graphicObj.getCoordinates().set_direction("LEFT");
                        }
                        else if(DIRECTION.equals("BOTTOM")){
                            _graphicObj.getCoordinates().setY(160);
                            _graphicObj.getCoordinates().setX(generateRandomNum(240));
                            if(_graphicObj.getCoordinates().getX()==105 || _graphicObj.getCoordinates().getX()==104){
                                _graphicObj.getCoordinates().setX(106);
                            }
                            _graphicObj.getCoordinates().set_direction("BOTTOM");
                        }
                        else if(DIRECTION.equals("RIGHT")){
                            _graphicObj.getCoordinates().setX(240);
                            _graphicObj.getCoordinates().setY(generateRandomNum(140));
                            _graphicObj.getCoordinates().set_direction("RIGHT");
                        }
                    }
                    else if(width==320){
                        if(DIRECTION.equals("TOP")){
                            // At width 320, top spawns sit at y 35 and bottom spawns at y 240.
                            // _soldier_x is 140, so x 139 and 140 are moved to 138.
                            _graphicObj.getCoordinates().setY(35);
                            _graphicObj.getCoordinates().setX(generateRandomNum(320));
                            if(_graphicObj.getCoordinates().getX()==139 || _graphicObj.getCoordinates().getX()==140){
                                _graphicObj.getCoordinates().setX(138);
                            }
                            _graphicObj.getCoordinates().set_direction("TOP");
                        }
                        else if(DIRECTION.equals("LEFT")){
                            _graphicObj.getCoordinates().setX(0);
                            _graphicObj.getCoordinates().setY(generateRandomNum(240));
                            _graphicObj.getCoordinates().set_direction("LEFT");
                        }
                        else if(DIRECTION.equals("BOTTOM")){
                            _graphicObj.getCoordinates().setY(240);
                            _graphicObj.getCoordinates().setX(generateRandomNum(320));
                            if(_graphicObj.getCoordinates().getX()==139 || _graphicObj.getCoordinates().getX()==140){
                                _graphicObj.getCoordinates().setX(138);
                            }
                            _graphicObj.getCoordinates().set_direction("BOTTOM");
                        }
                        else if(DIRECTION.equals("RIGHT")){
                            _graphicObj.getCoordinates().setX(320);
                            _graphicObj.getCoordinates().setY(generateRandomNum(240));
                            _graphicObj.getCoordinates().set_direction("RIGHT");
                        }
                    }
                    else if(width==480){
                        if(DIRECTION.equals("TOP")){
                            // At width 480, x stays within [0, 460) and y 35 to 420. Side spawns
                            // get y = 35 + [0, 400), i.e. 35 to 434. _soldier_x is 220, so x 219
                            // and 220 are moved to 221.
                            _graphicObj.getCoordinates().setY(35);
                            _graphicObj.getCoordinates().setX(generateRandomNum(460));
                            if(_graphicObj.getCoordinates().getX()==220 || _graphicObj.getCoordinates().getX()==219){
                                _graphicObj.getCoordinates().setX(221);
                            }
                            _graphicObj.getCoordinates().set_direction("TOP");
                        }
                        else if(DIRECTION.equals("LEFT")){
                            _graphicObj.getCoordinates().setX(10);
                            _graphicObj.getCoordinates().setY(35+generateRandomNum(400));
                            _graphicObj.getCoordinates().set_direction("LEFT");
                        }
                        else if(DIRECTION.equals("BOTTOM")){
                            _graphicObj.getCoordinates().setY(420);
                            _graphicObj.getCoordinates().setX(generateRandomNum(460));
                            if(_graphicObj.getCoordinates().getX()==220 || _graphicObj.getCoordinates().getX()==219){
                                _graphicObj.getCoordinates().setX(221);
                            }
                            _graphicObj.getCoordinates().set_direction("BOTTOM");
                        }
                        else if(DIRECTION.equals("RIGHT")){
                            _graphicObj.getCoordinates().setX(460);
                            _graphicObj.getCoordinates().setY(35+generateRandomNum(400));
                            _graphicObj.getCoordinates().set_direction("RIGHT");
                        }
                    }
                    // The enemy's angle stays 0 until updatePhysics first moves it.
                    _graphics.add(_graphicObj);
                }
            }
            catch(Exception e){
                // Catching here keeps a failed spawn from escaping run. An uncaught exception in a
                // TimerTask ends the Timer's thread and stops all later spawns.
                e.printStackTrace();
            }
        }
        private int generateRandomNum(int w){
            // Returns an int in [0, w). For example, w = 240 gives 0 to 239.
            return (int) (w*Math.random());
        }

        /**
         * Returns an index in [0, word_count), where word_count is a list size.
         */
        private int generateRandomText(double word_count){
            // Truncates the product, so word_count 10 yields 0 to 9.
            return (int) (Math.random()*word_count);
        }
        private double generateRandomDirection(){
            // Returns a double in [0, 4), which run maps to one of four edges.
            return Math.random()*4;
        }
    }

    /**
     * Called by the loop thread once per unpaused frame. It first advances any shot in flight.
     * Then, for each enemy farther from (_soldier_x, _soldier_y) than the width's range (45, 70 or
     * 120 px), it moves the enemy along the straight line to that point. Otherwise it registers
     * the enemy as in range, once, and gives it a bullet.
     */
    public void updatePhysics() {

        if(flag_shoot==1){
            shootEnemy();
        }
        float x_coord,y_coord,up_x,ang;
        for(GraphicObject everyObj:_graphics){
            GraphicObject.Coordinates _cord=everyObj.getCoordinates();
            ang=0;
            up_x=0;
            x_coord=_cord.getX();
            y_coord=_cord.getY();
            // Speed is the x step per frame. At width 240 it rises from 0.03 at level 1 to 0.15 at
            // level 5; at 320 from 0.07 to 0.7; at 480 from 0.7 to 1.5.
            if(width==240){
                speed=0.03f;
                float y_step=0.005f;
                if(show_level==2){
                    speed=0.05f;
                    y_step=0.005f;
                }
                else if(show_level==3){
                    speed=0.07f;
                    y_step=0.005f;
                }
                else if(show_level==4){
                    speed=0.09f;
                    y_step=0.005f;
                }
                else if(show_level==5){
                    speed=0.15f;
                    y_step=0.005f;
                }
                // Euclidean distance to the soldier point. At width 240, an enemy 45 px or closer
                // stops moving and becomes a shooter.
                if((Math.sqrt(Math.pow(_soldier_x-x_coord, 2) + Math.pow(_soldier_y-y_coord, 2))>45)){
                    // The line through the enemy and the soldier point is rebuilt each frame as y
                    // = m*x + c. The enemy steps speed px in x toward the soldier, and y is read
                    // off that line. For example, soldier (105, 80) and enemy (5, 30) give m = 0.5
                    // and c = 27.5; at level 1 x becomes 5.03 and y 30.015.
                    float slope_m=(_soldier_y-y_coord)/(_soldier_x-x_coord);
                    float slope_c=_soldier_y-(slope_m*_soldier_x);
                    if((_soldier_x-x_coord)>=1){
                        up_x=x_coord+speed;
                        // Rotates the enemy bitmap to face its heading. atan gives -90 to 90
                        // degrees, and 90 is added when moving right or subtracted when moving
                        // left; m = 0.5 moving right gives about 116.6 degrees.
                        ang=  (float) Math.toDegrees(Math.atan(slope_m))+90;
                    }
                    else if((_soldier_x-x_coord)<0){
                        up_x=x_coord-speed;
                        ang=  (float) Math.toDegrees(Math.atan(slope_m))-90;
                    }
                    else if((_soldier_x-x_coord)==0){
                        up_x=x_coord;
                        if((_soldier_y-y_coord)>0){
                            slope_c=(slope_c+y_step);
                        }
                        else if((y_coord-_soldier_y)>0){
                            slope_c=(slope_c-y_step);
                        }
                    }
                    y_coord=((slope_m*up_x)+slope_c);
                    x_coord=up_x;
                    _cord.setX(x_coord);
                    _cord.setY(y_coord);
                    _cord.set_angle(ang);
                }
                else{
                    // The contains check gives each enemy exactly one bullet however many frames
                    // it stays in range. Adding to both lists here keeps their indexes paired.
                    if(!_reachedgraphics.contains(everyObj)){
                        _reachedgraphics.add(everyObj);
                        GraphicObject _bullet=new GraphicObject(enemy_bulletfire,"");
                        _bullet.getCoordinates().setX(x_coord);
                        // The bullet starts at the enemy's x, half a shooter bitmap below the
                        // enemy's y. It is created active, so it flies on the next
                        // updateEnemyFire.
                        _bullet.getCoordinates().setY(((blue_shooter.getHeight()/2)+y_coord));
                        _bullet.setBulletFlag(true);
                        _bulletgraphics.add(_bullet);
                        if(soundflag.equals("true")){
                            _soundPool.play(_playExplosion1, 1f, 1f, 0, 0, 1f);
                        }
                    }
                }
            }
            else if(width==320){
                speed=0.07f;
                float y_step=0.01f;
                if(show_level==2){
                    speed=0.10f;
                    y_step=0.01f;
                }
                else if(show_level==3){
                    speed=0.3f;
                    y_step=0.01f;
                }
                else if(show_level==4){
                    speed=0.5f;
                    y_step=0.01f;
                }
                else if(show_level==5){
                    speed=0.7f;
                    y_step=0.01f;
                }
                // At width 320 the range is 70 px and the same line-following step is used.
                if((Math.sqrt(Math.pow(_soldier_x-x_coord, 2) + Math.pow(_soldier_y-y_coord, 2))>70)){
                    float slope_m=(_soldier_y-y_coord)/(_soldier_x-x_coord);
                    float slope_c=_soldier_y-(slope_m*_soldier_x);
                    if((_soldier_x-x_coord)>=1){
                        up_x=x_coord+speed;
                        ang=  (float) Math.toDegrees(Math.atan(slope_m))+90;
                    }
                    else if((_soldier_x-x_coord)<0){
                        up_x=x_coord-speed;
                        ang=  (float) Math.toDegrees(Math.atan(slope_m))-90;
                    }
                    else if(_soldier_x==x_coord){
                        up_x=x_coord;
                        if((_soldier_y-y_coord)>0){
                            slope_c=(slope_c+y_step);
                        }
                        else{
                            slope_c=(slope_c-y_step);
                        }
                    }
                    y_coord=((slope_m*up_x)+slope_c);
                    x_coord=up_x;
                    _cord.setX(x_coord);
                    _cord.setY(y_coord);
                    _cord.set_angle(ang);
                }
                else{
                    if(!_reachedgraphics.contains(everyObj)){
                        _reachedgraphics.add(everyObj);
                        GraphicObject _bullet=new GraphicObject(enemy_bulletfire,"");
                        _bullet.getCoordinates().setX(x_coord);
                        _bullet.getCoordinates().setY(blue_shooter.getHeight()/2+y_coord);
                        _bullet.setBulletFlag(true);
                        _bulletgraphics.add(_bullet);
                        if(soundflag.equals("true")){
                            _soundPool.play(_playExplosion1, 1f, 1f, 0, 0, 1f);
                        }
                    }
                }
            }
            else if(width==480){
                speed=0.7f;
                float y_step=0.1f;
                if(show_level==2){
                    speed=0.9f;
                    y_step=0.1f;
                }
                else if(show_level==3){
                    speed=1.0f;
                    y_step=0.1f;
                }
                else if(show_level==4){
                    speed=1.2f;
                    y_step=0.1f;
                }
                else if(show_level==5){
                    speed=1.5f;
                    y_step=0.1f;
                }
                // At width 480 the range is 120 px.
                if((Math.sqrt(Math.pow(_soldier_x-x_coord, 2) + Math.pow(_soldier_y-y_coord, 2))>120)){
                    float slope_m=(_soldier_y-y_coord)/(_soldier_x-x_coord);
                    float slope_c=_soldier_y-(slope_m*_soldier_x);
                    if((_soldier_x-x_coord)>=1){
                        up_x=x_coord+speed;
                        ang=  (float) Math.toDegrees(Math.atan(slope_m))+90;
                    }
                    else if((_soldier_x-x_coord)<0){
                        up_x=x_coord-speed;
                        ang=  (float) Math.toDegrees(Math.atan(slope_m))-90;
                    }
                    else if(_soldier_x==x_coord){
                        up_x=x_coord;
                        if((_soldier_y-y_coord)>0){
                            slope_c=(slope_c+y_step);
                        }
                        else{
                            slope_c=(slope_c-y_step);
                        }
                    }
                    y_coord=((slope_m*up_x)+slope_c);
                    x_coord=up_x;
                    _cord.setX(x_coord);
                    _cord.setY(y_coord);
                    _cord.set_angle(ang);
                }
                else{
                    if(!_reachedgraphics.contains(everyObj)){
                        _reachedgraphics.add(everyObj);
                        GraphicObject _bullet=new GraphicObject(enemy_bulletfire,"");
                        _bullet.getCoordinates().setX(x_coord);
                        _bullet.getCoordinates().setY(blue_shooter.getHeight()/2+y_coord);
                        _bullet.setBulletFlag(true);
                        _bulletgraphics.add(_bullet);
                        if(soundflag.equals("true")){
                            _soundPool.play(_playExplosion1, 1f, 1f, 0, 0, 1f);
                        }
                    }
                }

            }
        }
    }
    /**
     * Runs each unpaused frame once at least one enemy is in range. Inactive bullets count frames
     * and fire again at 50. Active bullets step along the line to the soldier point until they
     * arrive or leave a distance band. Each arrival costs score and health and sends the bullet
     * back to its enemy, inactive, to wait for the next shot.
     */
    public void updateEnemyFire(){
        if(_reachedgraphics.size()>0){
            for(GraphicObject everyObj:_bulletgraphics){
                if(everyObj.getBulletFlag()==false){
                    everyObj.setCount(everyObj.getCount()+1);
                    // The count only advances while the bullet is inactive and is reset to 0 on
                    // each hit, so an enemy fires once every 50 loop passes after its first shot.
                    if(everyObj.getCount()==50){
                        everyObj.setBulletFlag(true);
                        if(soundflag.equals("true")){
                            _soundPool.play(_playExplosion1, 1f, 1f, 0, 0, 1f);
                        }
                    }
                }
                else if(everyObj.getBulletFlag()==true){
                    GraphicObject.Coordinates _cord=everyObj.getCoordinates();
                    float e_x=_cord.getX();
                    float e_y=_cord.getY();
                    // Distance from the bullet to the soldier point. The width-specific band
                    // checks below use it to decide between flying and hitting.
                    double dis=Math.sqrt(Math.pow(_soldier_x-e_x, 2) + Math.pow(_soldier_y-e_y, 2));
                    float up_x=0;
                    // The side is fixed on a bullet's first active frame: 1 means the soldier is
                    // to the right, 2 to the left, 3 directly below and 4 directly above. Enemies
                    // stop moving once in range, so the side stays valid for every later shot.
                    if(everyObj.get_statesave()==0){
                        if(_soldier_x-e_x>=1){
                            everyObj.set_statesave(1);
                        }
                        else if(_soldier_x-e_x<0){
                            everyObj.set_statesave(2);
                        }
                        else if((_soldier_x-e_x)==0){
                            if(_soldier_y-e_y>0){
                                everyObj.set_statesave(3);
                            }
                            else{
                                everyObj.set_statesave(4);
                            }
                        }
                    }
                    if(width==240){
                        // Width 240 band: the bullet flies while 8 < dis <= 60, and anything
                        // outside the band counts as a hit.
                        if(dis<=60  && dis>8){
                            float slope_m=(_soldier_y-e_y)/(_soldier_x-e_x);
                            float slope_c=_soldier_y-(slope_m*_soldier_x);
                            if(everyObj.get_statesave()==1){
                                // Side 1: the bullet moves 4 px right while more than 1 px short
                                // of the soldier's x, and arriving within that pixel is a hit.
                                // Side 2 mirrors this moving left.
                                if(_soldier_x-e_x>1){
                                    up_x=e_x+4;
                                }
                                else{
                                    removeEnemyBullet(everyObj);
                                    // The bullet's index in _bulletgraphics is also its enemy's
                                    // index in _reachedgraphics, so the bullet can be put back at
                                    // its own enemy.
                                    int index=_bulletgraphics.indexOf(everyObj);
                                    float x_cord=_reachedgraphics.get(index).getCoordinates().getX();
                                    float y_cord=_reachedgraphics.get(index).getCoordinates().getY();
                                    _cord.setX(x_cord);
                                    _cord.setY(y_cord);
                                }
                            }
                            else if(everyObj.get_statesave()==2){
                                if(e_x-_soldier_x>1){
                                    up_x=e_x-4;
                                }
                                else{
                                    removeEnemyBullet(everyObj);
                                    int index=_bulletgraphics.indexOf(everyObj);
                                    float x_cord=_reachedgraphics.get(index).getCoordinates().getX();
                                    float y_cord=_reachedgraphics.get(index).getCoordinates().getY();
                                    _cord.setX(x_cord);
                                    _cord.setY(y_cord);
                                }
                            }
                            else{
                                // For a vertical side, x stays the same and only the line's
                                // intercept is shifted, by 4 px at this width.
                                up_x=e_x;
                                if(everyObj.get_statesave()==3){
                                    if(_soldier_y-e_y>1){
                                        slope_c=slope_c+4;
                                    }
                                    else{
                                        removeEnemyBullet(everyObj);
                                        int index=_bulletgraphics.indexOf(everyObj);
                                        float x_cord=_reachedgraphics.get(index).getCoordinates().getX();
                                        float y_cord=_reachedgraphics.get(index).getCoordinates().getY();
                                        _cord.setX(x_cord);
                                        _cord.setY(y_cord);
                                    }
                                }
                                else if(everyObj.get_statesave()==4){
                                    if(_soldier_y-e_y>1){
                                        slope_c=slope_c-4;
                                    }
                                    else{
                                        removeEnemyBullet(everyObj);
                                        int index=_bulletgraphics.indexOf(everyObj);
                                        float x_cord=_reachedgraphics.get(index).getCoordinates().getX();
                                        float y_cord=_reachedgraphics.get(index).getCoordinates().getY();
                                        _cord.setX(x_cord);
                                        _cord.setY(y_cord);
                                    }
                                }
                            }
                            // A bullet that landed above is back at its enemy and stays there.
                            if(everyObj.getBulletFlag()){
                                e_y=(slope_m*up_x)+slope_c;
                                e_x=up_x;
                                _cord.setX(e_x);
                                _cord.setY(e_y);
                            }
                        }
                        else{
                            removeEnemyBullet(everyObj);
                            int index=_bulletgraphics.indexOf(everyObj);
                            float x_cord=_reachedgraphics.get(index).getCoordinates().getX();
                            float y_cord=_reachedgraphics.get(index).getCoordinates().getY();
                            _cord.setX(x_cord);
                            _cord.setY(y_cord);
                        }
                    }
                    else if(width==320){
                        // Width 320 band: the bullet flies while 4 < dis <= 75, stepping 5 px in
                        // x; vertical shots shift the intercept by 0.5 px.
                        if(dis<=75 && dis>4){
                            float slope_m=(_soldier_y-e_y)/(_soldier_x-e_x);
                            float slope_c=_soldier_y-(slope_m*_soldier_x);
                            if(everyObj.get_statesave()==1){
                                if(_soldier_x-e_x>1){
                                    up_x=e_x+5;
                                }
                                else{
                                    removeEnemyBullet(everyObj);
                                    int index=_bulletgraphics.indexOf(everyObj);
                                    float x_cord=_reachedgraphics.get(index).getCoordinates().getX();
                                    float y_cord=_reachedgraphics.get(index).getCoordinates().getY();
                                    _cord.setX(x_cord);
                                    _cord.setY(y_cord);
                                }
                            }
                            else if(everyObj.get_statesave()==2){
                                if(e_x-_soldier_x>1){
                                    up_x=e_x-5;
                                }
                                else{
                                    removeEnemyBullet(everyObj);
                                    int index=_bulletgraphics.indexOf(everyObj);
                                    float x_cord=_reachedgraphics.get(index).getCoordinates().getX();
                                    float y_cord=_reachedgraphics.get(index).getCoordinates().getY();
                                    _cord.setX(x_cord);
                                    _cord.setY(y_cord);
                                }
                            }
                            else{
                                up_x=e_x;
                                if(everyObj.get_statesave()==3){
                                    if(_soldier_y-e_y>1){
                                        slope_c=slope_c+0.5f;
                                    }
                                    else{
                                        removeEnemyBullet(everyObj);
                                        int index=_bulletgraphics.indexOf(everyObj);
                                        float x_cord=_reachedgraphics.get(index).getCoordinates().getX();
                                        float y_cord=_reachedgraphics.get(index).getCoordinates().getY();
                                        _cord.setX(x_cord);
                                        _cord.setY(y_cord);
                                    }
                                }
                                else if(everyObj.get_statesave()==4){
                                    if(_soldier_y-e_y>1){
                                        slope_c=slope_c-0.5f;
                                    }
                                    else{
                                        removeEnemyBullet(everyObj);
                                        int index=_bulletgraphics.indexOf(everyObj);
                                        float x_cord=_reachedgraphics.get(index).getCoordinates().getX();
                                        float y_cord=_reachedgraphics.get(index).getCoordinates().getY();
                                        _cord.setX(x_cord);
                                        _cord.setY(y_cord);
                                    }
                                }
                            }
                            // A bullet that landed above is back at its enemy and stays there.
                            if(everyObj.getBulletFlag()){
                                e_y=(slope_m*up_x)+slope_c;
                                e_x=up_x;
                                _cord.setX(e_x);
                                _cord.setY(e_y);
                            }
                        }
                        else{
                            removeEnemyBullet(everyObj);
                            int index=_bulletgraphics.indexOf(everyObj);
                            float x_cord=_reachedgraphics.get(index).getCoordinates().getX();
                            float y_cord=_reachedgraphics.get(index).getCoordinates().getY();
                            _cord.setX(x_cord);
                            _cord.setY(y_cord);
                        }
                    }
                    else if(width==480){
                        // Width 480 ignores the recorded side. It steps 5 px toward the soldier by
                        // the current sign of the x difference and flies while 8 < dis <= 120.
                        if(dis<=120  && dis>8){
                            float slope_m=(_soldier_y-e_y)/(_soldier_x-e_x);
                            float slope_c=_soldier_y-(slope_m*_soldier_x);
                            if((_soldier_x-e_x)>=1){
                                up_x=e_x+5;
                            }
                            else if((_soldier_x-e_x)<0){
                                up_x=e_x-5;
                            }
                            else if((_soldier_x-e_x)==0){
                                up_x=e_x;
                                if(_soldier_y-e_y>0){
                                    slope_c=slope_c+0.5f;
                                }
                                else{
                                    slope_c=slope_c-0.5f;
                                }
                            }
                            e_y=(slope_m*up_x)+slope_c;
                            e_x=up_x;
                            _cord.setX(e_x);
                            _cord.setY(e_y);
                        }
                        else{
                            // Applies the same hit as removeEnemyBullet, done inline with a 4 px
                            // health loss instead of 2.
                            everyObj.setBulletFlag(false);
                            everyObj.setCount(0);
                            if(show_score>=2){
                                show_score=show_score-2;
                            }
                            else if(show_score==1){
                                show_score=show_score-1;
                            }
                            healthfill_width=healthfill_width-4;
                            int index=_bulletgraphics.indexOf(everyObj);
                            float x_cord=_reachedgraphics.get(index).getCoordinates().getX();
                            float y_cord=_reachedgraphics.get(index).getCoordinates().getY();
                            _cord.setX(x_cord);
                            _cord.setY(y_cord);
                        }
                    }

                    // The level is recomputed from the score after each active bullet step, so it
                    // can drop after hits. For example, a score of 201 is level 3, and after one
                    // hit it is 199, which is level 2.
                    if(show_score<100){
                        show_level=1;
                    }
                    else if(show_score>99 && show_score<200){
                        show_level=2;
                    }
                    else if(show_score>199 && show_score<300){
                        show_level=3;
                    }
                    else if(show_score>299 && show_score<400){
                        show_level=4;
                    }
                    else if(show_score>=400){
                        show_level=5;
                    }
                }
            }
        }
    }
    /**
     * Handles a hit on the soldier. The bullet becomes inactive and its count restarts, so
     * updateEnemyFire fires it again after 50 passes. The score drops by 2, or by 1 when it is 1,
     * and stays put at 0. The health edge drops by 2. Moving the bullet back to its enemy is left
     * to the caller.
     */
    public void removeEnemyBullet(GraphicObject everyObj){
        everyObj.setBulletFlag(false);
        everyObj.setCount(0);
        if(show_score>=2){
            show_score=show_score-2;
        }
        else if(show_score==1){
            show_score=show_score-1;
        }
        healthfill_width=healthfill_width-2;
    }
    /**
     * Called by the game loop with the canvas it locked. It draws, in order, the background,
     * health frame and black health rectangle, the level and score, the player's bullet while it
     * flies, the rotated soldier, each enemy with its word, and the active enemy bullets. Paints
     * are created anew on each call.
     */
    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bitmap;
        Paint _paint = new Paint() ;
        Paint _wordPaint = new Paint();
        Paint _hiddenPaint = new Paint();
        _paint.setColor(Color.WHITE);
        _wordPaint.setColor(Color.WHITE);
        _hiddenPaint.setColor(Color.BLACK);
        _wordPaint.setTypeface(Typeface.DEFAULT_BOLD);
        _hiddenPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Fills the canvas with black first, then draws the background at the top-left corner.
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mBackgroundImage, 0,0, null);
        GraphicObject.Coordinates coordinate,_bulletcoordinate;
        Bitmap rotatedBitmap;
        Bitmap _bullet;
        if(width==240){
            _paint.setTextSize(12);
            _wordPaint.setTextSize(12);
            _hiddenPaint.setTextSize(12);
            canvas.drawBitmap(health_frame, 80, 10, null);
            // The black rectangle spans x 80 to healthfill_width at this width, so a lower
            // healthfill_width gives a narrower rectangle over the frame.
            canvas.drawRect(80,11,healthfill_width,16, _hiddenPaint);
            canvas.drawText(LEVEL, 5, 18, _paint);
            canvas.drawText(String.valueOf(show_level), 55, 18, _paint);
            canvas.drawText(SCORE, 5, 38, _paint);
            canvas.drawText(String.valueOf(show_score), 55, 38, _paint);
            if(flag_shoot==1){
                canvas.drawBitmap(bulletfire, bullet_x, bullet_y, null);
            }
            Matrix _soldiermatrix = new Matrix();
            _soldiermatrix.postRotate(_soldierangle);
            // Builds a new rotated copy of the soldier bitmap each frame rather than rotating the
            // canvas.
            Bitmap rotatedSoldier = Bitmap.createBitmap(soldier, 0, 0, soldier.getWidth(), soldier.getHeight(), _soldiermatrix, true);
            canvas.drawBitmap(rotatedSoldier, _soldier_CoordX, _soldier_CoordY, null);
            // Each enemy is drawn inside its own try, so an exception for one enemy is logged and
            // the rest of the frame is still drawn.
            for (GraphicObject everyObj : _graphics) {
                try {
                    bitmap = everyObj.getGraphic();
                    String text = everyObj.getText();
                    coordinate = everyObj.getCoordinates();
                    Matrix mat = new Matrix();
                    mat.postRotate(coordinate.get_angle());
                    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                    canvas.drawBitmap(rotatedBitmap, coordinate.getX(), coordinate.getY(),null);
                    // The word is drawn in white at an offset of (7, 18) from the enemy.
                    // typed_word is drawn in black at the same spot with the same size and
                    // typeface, so it lands on the letters already typed.
                    canvas.drawText(text, coordinate.getX()+7, coordinate.getY()+18, _wordPaint);
                    if(everyObj==_selectedGraphics){
                        canvas.drawText(typed_word, coordinate.getX()+7, coordinate.getY()+18, _hiddenPaint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if( _bulletgraphics.size()>0){
                for (GraphicObject everyObj : _bulletgraphics) {
                    try {
                        // Inactive bullets wait at their enemy's position and are not drawn.
                        if(everyObj.getBulletFlag()==true){
                            _bullet = everyObj.getGraphic();
                            _bulletcoordinate = everyObj.getCoordinates();
                            canvas.drawBitmap(_bullet, _bulletcoordinate.getX(), _bulletcoordinate.getY(),null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (width==320){
            _paint.setTextSize(16);
            _wordPaint.setTextSize(16);
            _hiddenPaint.setTextSize(16);
            canvas.drawBitmap(health_frame, 140, 10, null);
            // At width 320 the rectangle starts at the frame's left x of 140, and word text is
            // offset by (5, 5).
            canvas.drawRect(140,10,healthfill_width,17, _hiddenPaint);
            canvas.drawText(LEVEL,5, 18, _paint);
            canvas.drawText(String.valueOf(show_level), 55, 18, _paint);
            canvas.drawText(SCORE, 5, 38, _paint);
            canvas.drawText(String.valueOf(show_score), 62, 38, _paint);
            if(flag_shoot==1){
                canvas.drawBitmap(bulletfire, bullet_x, bullet_y, null);
            }
            Matrix _soldiermatrix = new Matrix();
            _soldiermatrix.postRotate(_soldierangle);
            Bitmap rotatedSoldier = Bitmap.createBitmap(soldier, 0, 0, soldier.getWidth(), soldier.getHeight(), _soldiermatrix, true);
            canvas.drawBitmap(rotatedSoldier, _soldier_CoordX, _soldier_CoordY, null);
            for (GraphicObject everyObj : _graphics) {
                try {
                    bitmap = everyObj.getGraphic();
                    String text = everyObj.getText();
                    coordinate = everyObj.getCoordinates();
                    Matrix mat = new Matrix();
                    mat.postRotate(coordinate.get_angle());
                    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                    canvas.drawBitmap(rotatedBitmap, coordinate.getX(), coordinate.getY(),null);
                    canvas.drawText(text, coordinate.getX()+5, coordinate.getY()+5, _wordPaint);
                    if(everyObj==_selectedGraphics){
                        canvas.drawText(typed_word, coordinate.getX()+5, coordinate.getY()+5, _hiddenPaint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if( _bulletgraphics.size()>0){
                for (GraphicObject everyObj : _bulletgraphics) {
                    try {
                        if(everyObj.getBulletFlag()==true){
                            _bullet = everyObj.getGraphic();
                            _bulletcoordinate = everyObj.getCoordinates();
                            canvas.drawBitmap(_bullet, _bulletcoordinate.getX(), _bulletcoordinate.getY(),null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if(width==480){
            _paint.setTextSize(20);
            _wordPaint.setTextSize(30);
            _hiddenPaint.setTextSize(30);
            canvas.drawBitmap(health_frame, 140, 10, null);
            // At width 480 the word text is larger (30) and offset by (22, 37).
            canvas.drawRect(140,11,healthfill_width,22, _hiddenPaint);
            canvas.drawText(LEVEL, 5, 24, _paint);
            canvas.drawText(String.valueOf(show_level), 78, 24, _paint);
            canvas.drawText(SCORE, 5, 52, _paint);
            canvas.drawText(String.valueOf(show_score), 78, 52, _paint);
            if(flag_shoot==1){
                canvas.drawBitmap(bulletfire, bullet_x, bullet_y, null);
            }
            Matrix _soldiermatrix = new Matrix();
            _soldiermatrix.postRotate(_soldierangle);
            Bitmap rotatedSoldier = Bitmap.createBitmap(soldier, 0, 0, soldier.getWidth(), soldier.getHeight(), _soldiermatrix, true);
            canvas.drawBitmap(rotatedSoldier, _soldier_CoordX, _soldier_CoordY, null);
            for (GraphicObject everyObj : _graphics) {
                try {
                    bitmap = everyObj.getGraphic();
                    String text = everyObj.getText();
                    coordinate = everyObj.getCoordinates();
                    Matrix mat = new Matrix();
                    mat.postRotate(coordinate.get_angle());
                    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                    canvas.drawBitmap(rotatedBitmap, coordinate.getX(), coordinate.getY(),null);
                    canvas.drawText(text, coordinate.getX()+22, coordinate.getY()+37, _wordPaint);
                    if(everyObj==_selectedGraphics){
                        canvas.drawText(typed_word, coordinate.getX()+22, coordinate.getY()+37, _hiddenPaint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if( _bulletgraphics.size()>0){
                for (GraphicObject everyObj : _bulletgraphics) {
                    try {
                        if(everyObj.getBulletFlag()==true){
                            _bullet = everyObj.getGraphic();
                            _bulletcoordinate = everyObj.getCoordinates();
                            canvas.drawBitmap(_bullet, _bulletcoordinate.getX(), _bulletcoordinate.getY(),null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Handles typing. The first key that starts some enemy's word makes that enemy the target and
     * turns the soldier toward it. Later keys are added to typed_word only if they keep it a
     * prefix of the target's word. A completed word starts the shot that updatePhysics carries
     * out.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        try{
            // getUnicodeChar gives 0 for keys with no character, which becomes a one-character
            // string that matches no word.
            char c = (char) event.getUnicodeChar() ;
            // This local start_flag is separate from the static spawn flag. It records only that
            // this key press chose the target.
            int start_flag=0;
            String key=String.valueOf(c),match_status="";
            // While no target is chosen, the first enemy in list order whose word starts with the
            // key wins. After that, selected_flag blocks the rest.
            for(GraphicObject everyObj : _graphics){
                if((everyObj._text.startsWith(key))&&(selected_flag==0)){
                    selected_text=everyObj._text;
                    typed_word=typed_word+key;
                    selected_flag=1;
                    _selectedGraphics=everyObj;
                    start_flag=1;
                    _soldierangle=angleToTurn(_selectedGraphics);
                }
            }
            // With no target there is nothing to check. A key that just chose the target already
            // went into typed_word as the first letter, so only the completion check applies.
            if(selected_text.equals("")){
                return false;
            }
            else if(start_flag==0){
                // Example: target "tiger", typed "ti". Key 'g' gives "tig", which matches, so it
                // is kept; key 'x' gives "tix" and is ignored. Once the whole word is typed, a
                // further key makes word longer than the target, charAt throws, and the catch ends
                // the call with nothing changed.
                String word=typed_word+key;
                for(int i=0;i<word.length();i++){
                    if(word.charAt(i)!=selected_text.charAt(i)){
                        match_status="NOT MATCHED";
                        break;
                    }
                }
                if(!match_status.equals("NOT MATCHED")){
                    typed_word=typed_word+key;
                }
            }
            if(typed_word.length()==selected_text.length() && typed_word.equals(selected_text)){
                // Starts the shot. _select_flag makes the next shootEnemy call record the aim
                // point and direction.
                flag_shoot=1;
                _select_flag=1;
                if(soundflag.equals("true")){
                    _soundPool.play(_playbackFile, 1f, 1f, 0, 0, 1f);
                }
            }
            // Returning false leaves the key event unconsumed, so it still goes on to the default
            // handling.
            return false;
        } catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Moves the player's bullet one step per frame toward the target's centre. When it reaches or
     * passes that centre, the target and its paired bullet are removed, the typing state is
     * cleared, the score goes up by 2 and the level is updated. It reads _selectedGraphics, which
     * stays set for as long as flag_shoot is 1.
     */
    private void shootEnemy() {
        float x_temp,y_temp,temp1,slope_m,slope_c=0f;
        // Aim point: the target's stored position plus half its bitmap size.
        x_temp=_selectedGraphics.getCoordinates().getX()+(_selectedGraphics._bitmap.getWidth()/2);
        y_temp=_selectedGraphics.getCoordinates().getY()+(_selectedGraphics._bitmap.getHeight()/2);
        // The bullet's direction is chosen once per shot: shot_direction 1 means rightward, 2
        // leftward. An offset of exactly 1 px matches neither test and leaves it at 0.
        if(_select_flag==1){
            // Recorded only on the first call of a shot, so the hit check below compares against
            // where the target was when the word was completed.
            _selectedCoord_X=(int)x_temp;
            _selectedCoord_Y=(int)y_temp;
            if((_selectedCoord_X-(int)bullet_x)>1){
                shot_direction=1;
            }
            else if((_selectedCoord_X-(int)bullet_x)<1){
                shot_direction=2;
            }
            _select_flag=0;
        }
        // The line from the bullet to the aim point is rebuilt on each call, so the bullet keeps
        // tracking an enemy that is still moving.
        slope_m=(y_temp-bullet_y)/(x_temp-bullet_x);
        slope_c=bullet_y-((bullet_x)*(slope_m));
        // An exact match on whole-pixel x counts as a hit regardless of direction.
        if(((int)bullet_x)==_selectedCoord_X){
            flag_shoot=0;
            bullet_x=_soldier_x+(soldier.getWidth()/2);
            bullet_y=_soldier_y+(soldier.getHeight()/2);
            if(_reachedgraphics.contains(_selectedGraphics)){
                // The index is read before the enemy is removed, so the bullet at the same index
                // in _bulletgraphics is removed too and the two lists stay paired.
                int index=_reachedgraphics.indexOf(_selectedGraphics);
                _reachedgraphics.remove(_selectedGraphics);
                _bulletgraphics.remove(index);
            }
            _graphics.remove(_selectedGraphics);
            typed_word="";
            selected_flag=0;
            _selectedGraphics=null;
            selected_text="";
            shot_direction=0;
            // Each kill adds 2.
            show_score=show_score+2;
            if(show_level<5){
                // Kills add 2 but enemy hits can take away 1, so the score can be odd. Checking
                // 100 or 101 catches the step across either way: 98 becomes 100 and 99 becomes
                // 101, both giving level 2.
                if(show_score==100 || show_score==101  ){
                    show_level=2;
                }
                else if(show_score==200 || show_score==201 ){
                    show_level=3;
                }
                else if(show_score==300 || show_score==301 ){
                    show_level=4;
                }
                if(show_score>=400){
                    show_level=5;
                }
            }

            _selectedCoord_X=0;_selectedCoord_Y=0;
            return;
        }
        // Step 5 px in the recorded direction. With direction 0, x jumps straight to the aim x and
        // the intercept is lowered by 0.3.
        if(shot_direction==1){
            temp1=bullet_x+5;
        }
        else if(shot_direction==2){
            temp1=bullet_x-5;
        }
        else{
            temp1=x_temp;
            slope_c=slope_c-0.3f;
        }
        float y=(((temp1)*slope_m)+slope_c);
        bullet_x=temp1;
        bullet_y=y;
        if(shot_direction==1){
            // Rightward shot: a hit once the bullet is within 1 px of the aim x or past it. For
            // example, aim 200 with bullet 196 steps to 201, and 200 - 201 = -1 < 1, so it hits.
            if((x_temp-((int)bullet_x))<1){
                flag_shoot=0;
                bullet_x=_soldier_x+(soldier.getWidth()/2);
                bullet_y=_soldier_y+(soldier.getHeight()/2);
                if(_reachedgraphics.contains(_selectedGraphics)){
                    int index=_reachedgraphics.indexOf(_selectedGraphics);
                    _reachedgraphics.remove(_selectedGraphics);
                    _bulletgraphics.remove(index);
                }
                _graphics.remove(_selectedGraphics);
                typed_word="";
                selected_flag=0;
                _selectedGraphics=null;
                selected_text="";
                shot_direction=0;
                show_score=show_score+2;
                if(show_level<5){
                    if(show_score==100 || show_score==101  ){
                        show_level=2;
                    }
                    else if(show_score==200 || show_score==201 ){
                        show_level=3;
                    }
                    else if(show_score==300 || show_score==301 ){
                        show_level=4;
                    }
                    if(show_score>=400){
                        show_level=5;
                    }
                }
                _selectedCoord_X=0;_selectedCoord_Y=0;
                return;
            }
            else
                return;
        }
        else if(shot_direction==2){
            // Leftward shot: a hit once the bullet is more than 1 px past the aim x. For example,
            // aim 100 with bullet 103 steps to 98, and 100 - 98 = 2 > 1, so it hits.
            if((x_temp-((int)bullet_x))>1){
                flag_shoot=0;
                bullet_x=_soldier_x+(soldier.getWidth()/2);
                bullet_y=_soldier_y+(soldier.getHeight()/2);
                if(_reachedgraphics.contains(_selectedGraphics)){
                    int index=_reachedgraphics.indexOf(_selectedGraphics);
                    _reachedgraphics.remove(_selectedGraphics);
                    _bulletgraphics.remove(index);
                }
                _graphics.remove(_selectedGraphics);
                typed_word="";
                selected_flag=0;
                _selectedGraphics=null;
                selected_text="";
                shot_direction=0;
                show_score=show_score+2;
                if(show_level<5){
                    if(show_score==100 || show_score==101  ){
                        show_level=2;
                    }
                    else if(show_score==200 || show_score==201 ){
                        show_level=3;
                    }
                    else if(show_score==300 || show_score==301 ){
                        show_level=4;
                    }
                    if(show_score>=400){
                        show_level=5;
                    }
                }
                _selectedCoord_X=0;_selectedCoord_Y=0;
                return;
            }
            else
                return;
        }
    }
    /**
     * Gives the soldier's rotation toward an enemy from the slope between their centres. atan(m)
     * is shifted by -90 degrees when the soldier's centre is at least 1 px right of the enemy's
     * centre, otherwise by +90. For example, an enemy level with the soldier on its left gives m =
     * 0 and -90.
     */
    private float angleToTurn(GraphicObject _selectedGraphics){
        GraphicObject.Coordinates _co_ordinates=_selectedGraphics.getCoordinates();
        float c1_x,c1_y,c2_x,c2_y;
        c1_x=(_co_ordinates.getX()+(blue_shooter.getWidth()/2));
        c1_y=(_co_ordinates.getY()+(blue_shooter.getHeight()/2));
        c2_x=(_soldier_x+(soldier.getWidth()/2));
        c2_y=(_soldier_y+(soldier.getHeight()/2));
        float m,ang=0;
        m=((c2_y-c1_y)/(c2_x-c1_x));
        if(c2_x-c1_x>=1){
            ang=  (float) Math.toDegrees(Math.atan(m))-90;
        }
        else if(c2_x-c1_x<1){
            ang=  (float) Math.toDegrees(Math.atan(m))+90;
        }
        return ang;
    }
    /**
     * Shared type for enemies and bullets. Enemies use the bitmap, word and coordinates. Bullets
     * also use the active flag, the frame count while inactive, and the recorded side code that
     * updateEnemyFire reads.
     */
    class GraphicObject {
        /**
         * True while a bullet is flying and drawn; false while it waits at its enemy for the count
         * to reach 50.
         */
        private boolean _bulletFlag;
        private int count;
        public GraphicObject(Bitmap bitmap, String text)
        {
            _bitmap = bitmap;
            _coordinates = new Coordinates();
            _text=text;
        }
        public String getText(){
            return _text;
        }
        public Bitmap getGraphic()
        {
            return _bitmap;
        }
            /* Returns object's coordinates */
        public Coordinates getCoordinates()
        {
            return _coordinates;
        }
        public void setGraphic(Bitmap bitmap)
        {
            _bitmap = bitmap;
        }
            	/* Sets new coordinates */
        public void setCoordinates(Coordinates coordinates)
        {
            _coordinates = coordinates;
        }
        public void setText(String text)
        {
            _text = text;
        }
        public void setBulletFlag(boolean bullet){
            _bulletFlag=bullet;
        }
        public boolean getBulletFlag(){
            return _bulletFlag;
        }
        public void setCount(int count1){
            count=count1;
        }
        public int getCount(){
            return count;
        }
        public int get_statesave() {
            return _statesave;
        }
        public void set_statesave(int _statesave) {
            this._statesave = _statesave;
        }
        /**
         * 0 until updateEnemyFire records the bullet's side (1 to 4) on its first active frame.
         */
        private int _statesave = 0;
        private Bitmap _bitmap;
        private Coordinates _coordinates;
        private String _text;
           	/* 	 * PointF-alike class to store coordinates */
        public class Coordinates
        {
            /**
             * Coordinates is an inner class, so it reads the owning object's _bitmap. It stores
             * the top-left corner but converts by half the bitmap size in both directions: with a
             * 40 px wide bitmap, setX(100) stores 80 and getX returns 100.
             */
            private float _x = 0;
            private float _y = 0;
            private float _angle =0;
            private String _direction;
            public float getX()
            {
                // The half size uses integer division, so a 41 px bitmap shifts by 20. setGraphic
                // with a different-size bitmap changes what this returns for the same stored _x.
                return (_x + (_bitmap.getWidth() / 2));
            }
            public void setX(float value)
            {
                _x = value - (_bitmap.getWidth() / 2);
            }
            public float getY()
            {
                return (_y + (_bitmap.getHeight() / 2));
            }
            public void setY(float value)
            {
                _y = value - (_bitmap.getHeight() / 2);
            }
            public float get_angle() {
                return _angle;
            }
            public void set_angle(float _angle) {
                this._angle = _angle;
            }
            public String get_direction() {
                return _direction;
            }
            public void set_direction(String _direction) {
                this._direction = _direction;
            }
            @Override
            public String toString()
            {
                // Shows the stored corner values, not the values getX and getY return.
                return "Coordinates: (" + _x + "/" + _y + ")";
            }
        }
    }

    /**
     * Layout comes from the display width read in the constructor, so surface size changes are
     * ignored.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * A thread that has finished, or has never been started, is not alive, so the thread built in
     * the constructor is also replaced here on the first call. The new thread decodes the panel's
     * bitmaps again.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (!_thread.isAlive()) {
                    _thread = new TutorialThread(getHolder(), this,mContext);
            }
            _thread.setRunning(true);
            _thread.start();
            // Only a timer that saveState or surfaceDestroyed nulled out gets rescheduled, with
            // the same 300 ms delay and 3000 ms period.
            if(myTimer==null){
                myTimer = new Timer();
                myTimer.schedule(new TimerMethod(), 300, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Callback invoked when the Surface has been destroyed and must no longer
     * be touched. WARNING: after this method returns, the Surface/Canvas must
     * never be touched again!
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        // we have to tell thread to shut down & wait for it to finish, or else
        // it might touch the Surface after we return and explode
        boolean retry = true;
        // Clearing the flag lets the loop exit after its current pass, and the timer stops
        // spawning.
        _thread.setRunning(false);
        if (myTimer!=null)
            myTimer.cancel();
        myTimer=null;
        while (retry) {
            try {
                // Blocks until the loop has ended. An interrupt just retries the join, so this
                // does not return while the thread is still running.
                _thread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }
    /**
     * Game loop thread. Each pass locks the canvas and, while holding the holder's lock, either
     * updates and draws a frame or, when health runs out, draws a last frame and ends the game.
     * The canvas is posted in finally on every pass that got one.
     */
    class TutorialThread extends Thread {
        private boolean _run = false;
        private SurfaceHolder _surfaceHolder;
        private ShooterPanel _panel;
        public TutorialThread(SurfaceHolder surfaceHolder, ShooterPanel panel, Context context) {
            _surfaceHolder = surfaceHolder;
            _panel = panel;
            // Fills the enclosing panel's bitmap fields rather than the thread's own, so onDraw
            // can use them.
            mBackgroundImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.shooter_background);
            health_frame=BitmapFactory.decodeResource(context.getResources(),R.drawable.healthframe);
            health_fill=BitmapFactory.decodeResource(context.getResources(),R.drawable.healthfill);
        }

        /**
         * Sets whether the game loop keeps running.
         */
        public void setRunning(boolean run) {
            // The loop checks this once per pass, so a change takes effect after the current
            // frame.
            _run = run;
        }
        public SurfaceHolder getSurfaceHolder() {
            return _surfaceHolder;
        }
        @Override
        public void run() {
            Canvas c;
            while (_run) {
                c = null;
                try {
                    // Passing null locks the whole surface. lockCanvas can return null when the
                    // surface is not ready, which the finally below allows for.
                    c = _surfaceHolder.lockCanvas(null);
                    // pause, unpause and saveState lock the same holder, so they wait until a
                    // whole frame has been updated and drawn.
                    synchronized (_surfaceHolder) {
                        if(width==240){
                            // 80 is the health frame's left x at this width, so the game ends when
                            // the black rectangle has no width left.
                            if(healthfill_width > 80){
                                if(gamePause == false){
                                    _panel.updatePhysics();
                                    _panel.updateEnemyFire();
                                }
                                _panel.onDraw(c);
                            }
                            else{
                                _panel.onDraw(c);
                                // Game over: spawning stops, this loop ends after the current
                                // pass, and the dialog is posted to the UI thread, because
                                // Activity.showDialog has to run there.
                                start_flag=0;
                                _run=false;
                                _panel.getThread().setRunning(false);
                                myTimer.cancel();
                                activity.runOnUiThread(new Runnable() {
                                    public void run()
                                    {
                                        activity.showDialog(1);
                                    }
                                }
                                );
                            }
                        }
                        else if(width==320 || width==480){
                            // Widths 320 and 480 share a threshold of 140, the frame's left x at
                            // both sizes. Any other width does nothing here but lock and post the
                            // canvas.
                            if(healthfill_width > 140){
                                if(gamePause == false){
                                    _panel.updatePhysics();
                                    _panel.updateEnemyFire();
                                }
                                _panel.onDraw(c);
                            }
                            else{
                                _panel.onDraw(c);
                                start_flag=0;
                                _run=false;
                                _panel.getThread().setRunning(false);
                                myTimer.cancel();
                                activity.runOnUiThread(new Runnable() {
                                    public void run()
                                    {
                                        activity.showDialog(1);
                                    }
                                }
                                );
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception is logged and the loop moves on to the next pass.
                    e.printStackTrace();
                } finally {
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
         * Freezes updates and stops spawns while the loop keeps drawing frames.
         */
        public void pause() {
            synchronized (_surfaceHolder) {
                gamePause = true;
                start_flag=0;
            }
        }

        /**
         * Resumes from a pause.
         */
        public void unpause() {
            // Also sets start_flag to 1, which is the only place in this code that lets the timer
            // spawn enemies.
            synchronized (_surfaceHolder) {
                gamePause = false;
                start_flag=1;
            }
        }

    }
}
