/*
 * Runs a timed ball-sorting round on a landscape screen. A ball of one of three colors appears,
 * the player drags it onto one of three baskets, and a drop scores 10 points when that basket's
 * bowl image matches the ball's. A start button sets the round length and calls Updater2, which
 * shows the score and posts a cycle runnable on the shared handler every up ms. That runnable
 * picks the ball color, calls timer2 to reveal the ball and shuffle the bowls time2 ms later, and
 * calls Updater2 again until the round length is reached. All game state lives in int fields that
 * giveMarks reads when the drag listener reports a drop.
 */
package com.pelsavel.drag_and_drop;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileDescriptor;
import java.util.Random;

public class Main2Activity extends Activity 
{
	Canvas canvas;
	Paint paint;
	Bitmap bitmap;
	TextView mytext;
	ImageView imageView1,imageView3,imageView4,imageView5,imageViewb0,imageViewb1,imageViewb2;
	
	private String namecolor,namecolor1,namecolor2,s1;
	private float dh,dw;
	private float downx = 0,downy = 0,upx = 0,upy = 0, movex = 0, movey = 0;
    /**
     * Carries the cycle runnables posted by Updater2, so onPause can cancel a pending cycle by
     * clearing this handler.
     */
    private Handler handler = new Handler();
    private Boolean loaded;
    private MediaPlayer mPlayer1,mPlayer2,mPlayer3;
    private FileDescriptor myfile;
	private InterstitialAd mInterstitialAd;
	private File namefile;
    /**
     * k is the ball color index and sy the bowl layout index, both drawn from 0 to 2; j is 1 only
     * while a drop may score; q is the score in steps of 10; m and f count cycles; stp is 1 while
     * a round runs; count is the round length, 9 when idle; up and time2 are the cycle delay and
     * the ball-reveal delay in ms.
     */
    private int k = 0,j = 0,b0id,b1id,b2id,sy,m = 0,q = 0,t = 0,f = 0,pp,stp = 0,up = 1500,
    		random,time2 = 350,count = 9,win = 0,viewWidth,viewHeight;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) 
	   {
	   	super.onCreate(savedInstanceState);
	   	setContentView(R.layout.activity_main2);
	   	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	   	imageView1 = findViewById(R.id.ball1);
	    imageView3 = findViewById(R.id.basket0);
	    // Basket ids are kept so giveMarks can tell which basket took the ball by comparing them
	    // with pp.
	    b0id = imageView3.getId();
	    imageView4 = findViewById(R.id.basket1);
	    b1id = imageView4.getId();
	    imageView5 = findViewById(R.id.basket2);
	    b2id = imageView5.getId();
	    
	    imageView1.setOnTouchListener(new ChoiceTouchListener());
	    imageView3.setOnDragListener(new ChoiceDragListener());
	    imageView4.setOnDragListener(new ChoiceDragListener());
	    imageView5.setOnDragListener(new ChoiceDragListener());
	    
	    // The ball stays hidden until a start button begins a round.
	    imageView1.setVisibility(View.INVISIBLE);
	    
	    // Default pace before a level is chosen: a new cycle every 1000 ms, with the ball and
	    // bowls shown 50 ms into it.
	    up = 1000;time2 = 50;
		initPlayer1();
		initPlayer2();
		initPlayer3();
	   }
	
	private void requestNewInterstitial() 
	{
	    AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
		.build();

	    mInterstitialAd.loadAd(adRequest);
	}
	
	private void showInterstitial() 
	{
	    if (mInterstitialAd.isLoaded()) 
	    {
	    	mInterstitialAd.show();
	    }
	}
	

	 // starts dragging the ball when it is touched
	 private final class ChoiceTouchListener implements View.OnTouchListener
	 {
	    @Override
		   public boolean onTouch(View v, MotionEvent event)
	       {
	        // Only a press starts the drag; other touch actions return false and are left to the
	        // view.
	        if (event.getAction() == MotionEvent.ACTION_DOWN) 
	        {
	          ClipData data = ClipData.newPlainText("", "");
	          View.DragShadowBuilder sb = new View.DragShadowBuilder(v);
	          // The touched view is passed as local state so the drop handler can hide exactly the
	          // dragged view; the empty clip carries no data.
	          v.startDrag(data, sb, v, 0);
	          return true;
	        } else {
	          return false;
	        }
	     }
	 }
	    
	    // handles the ball being dropped on a basket
	    private class ChoiceDragListener implements View.OnDragListener
        {
	    	@Override
		    public boolean onDrag(View v, DragEvent event) 
	    	{
	    		View view;
	    		switch (event.getAction()) 
	    		{
		    		case DragEvent.ACTION_DROP:
		    			// get action data after drag and drop
		    			view = (View) event.getLocalState();
		    			// Hiding the ball means it cannot be touched and dragged again until the
		    			// next timer2 callback shows it.
		    			view.setVisibility(View.INVISIBLE);
		    			ImageView dropTarget = (ImageView) v;
		    			
		    			// if an item has already been dropped here, there will be a tag
		    			Object tag = dropTarget.getTag();
		    			
		    			// if there is already an item here, set it back visible in its place
		    			if(tag!=null)
		    			{
		    				int existingID = (Integer)tag;
		    				// set the original view visible again
		    				findViewById(existingID).setVisibility(View.VISIBLE);
		    			}
		    			// pp records which basket received the drop for giveMarks.
		    			pp = dropTarget.getId();
		    			giveMarks();
		    			break;
		    		default:
		    			break;
	    		 }
	    		// Returning true for every event, including the drag start, is what keeps the
	    		// basket receiving events up to ACTION_DROP.
	    		return true;
		     }
	    }
	    
	    
    /**
     * Runs time2 ms after the call. It shows the ball, opens the scoring window by setting j to 1
     * and picks a random layout sy. For each sy and ball color k, the bowl matching k is placed in
     * one basket: for sy 0 that is basket0, basket2, basket0 for k 0, 1, 2; for sy 1 it is
     * basket1, basket2, basket1; for sy 2 it is basket2, basket0, basket2. giveMarks encodes the
     * same table, so the two must change together.
     */
    public void timer2()
    {
        Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable()
        { 
        	public void run() { 
        		
        		imageView1.setVisibility(View.VISIBLE);
        		
        		Random random = new Random();
        		j = 1;
	            sy = random.nextInt(3);
	            if(sy == 0)
	            {
		            if(k == 0)
		            {
		            	imageView3.setBackgroundResource(R.drawable.bowl0); 
		            	imageView4.setBackgroundResource(R.drawable.bowl2);
		            	imageView5.setBackgroundResource(R.drawable.bowl1);
		            }
		            if(k == 1)
		            {
		            	imageView5.setBackgroundResource(R.drawable.bowl1);
		            	imageView4.setBackgroundResource(R.drawable.bowl0);
		            	imageView3.setBackgroundResource(R.drawable.bowl2);
		            }
		            if(k == 2)
		            {
		            	imageView3.setBackgroundResource(R.drawable.bowl2);
		            	imageView4.setBackgroundResource(R.drawable.bowl0);
		            	imageView5.setBackgroundResource(R.drawable.bowl1);
		            }
	            }
	            if(sy == 1)
	            {
		            if(k == 0)
		            {
		            	imageView4.setBackgroundResource(R.drawable.bowl0);
		            	imageView3.setBackgroundResource(R.drawable.bowl2);
		            	imageView5.setBackgroundResource(R.drawable.bowl1);
		            }
		            if(k == 1)
		            {
		            	imageView5.setBackgroundResource(R.drawable.bowl1);
		            	imageView3.setBackgroundResource(R.drawable.bowl2);
		            	imageView4.setBackgroundResource(R.drawable.bowl0);
		            }
		            if(k == 2)
		            {
		            	imageView4.setBackgroundResource(R.drawable.bowl2);
		            	imageView3.setBackgroundResource(R.drawable.bowl1);
		            	imageView5.setBackgroundResource(R.drawable.bowl0);
		            }
	            }
	            if(sy == 2)
	            {
		            if(k == 0)
		            {
		            	imageView5.setBackgroundResource(R.drawable.bowl0);
		            	imageView4.setBackgroundResource(R.drawable.bowl2);
		            	imageView3.setBackgroundResource(R.drawable.bowl1);
		            }
		            if(k == 1)
		            {
		            	imageView3.setBackgroundResource(R.drawable.bowl1);
		            	imageView4.setBackgroundResource(R.drawable.bowl0);
		            	imageView5.setBackgroundResource(R.drawable.bowl2);
		            }
		            if(k == 2)
		            {
		            	imageView5.setBackgroundResource(R.drawable.bowl2);
		            	imageView3.setBackgroundResource(R.drawable.bowl0);
		            	imageView4.setBackgroundResource(R.drawable.bowl1);
		            }
	            }
        		
            } 
        }, time2); 
    }

     // shows the score and schedules the next ball until the round is over
     public void Updater2()
     {
    	 
      	 // Clearing j closes the scoring window until timer2 fires again. m counts cycles against
      	 // the round length, and f counts them for the final total. The baskets return to a fixed
      	 // bowl order until timer2 reshuffles them.
      	 j = 0;
    	 m++;
    	 f++;
    	 mPlayer3.start();
     	 TextView mytext = findViewById(R.id.text38);
    	 mytext.setText(String.valueOf(q));
    	 
    	 imageView3.setBackgroundResource(R.drawable.bowl2); 
    	 imageView4.setBackgroundResource(R.drawable.bowl0);
    	 imageView5.setBackgroundResource(R.drawable.bowl1);
    	 
    	 // Because Updater2 runs again inside this runnable, a new cycle starts every up ms and
    	 // the ball appears time2 ms into it. Level 2, for example, gives 1600 ms cycles with the
    	 // ball shown from 700 ms, which leaves a 900 ms scoring window.
    	 Runnable notification = new Runnable() 
         {
    		 
             public void run() 
             {
               	
            	 Random random = new Random();
     	 	    k = random.nextInt(3);
     	 	    
     		    if (k == 0)
     		    {
     		     imageView1.setBackgroundResource(R.drawable.ball0); 
     		    }
     		    if (k == 1)
     		    {
     		     imageView1.setBackgroundResource(R.drawable.ball1);
     		    }
     		    if (k == 2)
     		    {
     		     imageView1.setBackgroundResource(R.drawable.ball2); 
     		    }
     		    
              	timer2();
            	// While m is still within the round length, the next cycle is started; every
            	// branch also requires stp to be 1.
            	if(count == 50 && m < 51 && stp == 1)
       		    {
            		 Updater2();
       		    }
            	if(count == 100 && m < 101 && stp == 1)
       		    {
            		 Updater2();
       		    }
            	// Worked example for a 50-ball round: Updater2 runs with m from 1 to 51, so the
            	// runnable that sees m at 51 ends the round. f is then 51, and the total shown is
            	// q out of 51 * 10 - 10 = 500. The round restores the idle values of stp, m and
            	// count, shows both start buttons and stops the music.
            	if(count == 50 && m == 51 && stp == 1)
            	{
            		stp = 0;m = 0;count = 9;
        		    ImageView myimage2 = findViewById(R.id.fifty);
        		    myimage2.setVisibility(View.VISIBLE);
        		    ImageView myimage4 = findViewById(R.id.hunderd);
                    myimage4.setVisibility(View.VISIBLE);
					TextView mytext = findViewById(R.id.text38);
				    mytext.setText(String.valueOf(q) + "/" + String.valueOf((f * 10 - 10)));
				    mPlayer1.stop();
            	 }
            	 // Same ending for a 100-ball round, where f reaches 101 and the total is out of
            	 // 1000.
            	 if(count == 100 && m == 101 && stp == 1)
        	     {
            		stp = 0;m = 0;count = 9;
        		    ImageView myimage4 = findViewById(R.id.fifty);
        		    myimage4.setVisibility(View.VISIBLE);
        		    ImageView myimage2 = findViewById(R.id.hunderd);
        		    myimage2.setVisibility(View.VISIBLE);
					TextView mytext = findViewById(R.id.text38);
				    mytext.setText(String.valueOf(q) + "/" + String.valueOf((f * 10 - 10)));
					mPlayer1.stop();
            	 } 
             } 
         };
         // Posting on the field handler ties the pending cycle to onPause's cleanup.
         handler.postDelayed(notification, up); 
     }
     
     /**
      * stp counts presses of a start button, and only the press that moves it from 0 to 1 starts a
      * round. The round hides both start buttons, restarts the music on a fresh looping player,
      * sets count to 50, zeroes q and f, and begins the first cycle. m needs no reset here,
      * because it starts at 0 and each round end sets it back to 0.
      */
     public void doFiftyBalls(View v)
     {
    	    textOff2();
    	    stp = stp + 1;
		    if(stp == 1)
		    {
		    	textOff2();
		        imageView1.setVisibility(View.VISIBLE);
		       
		        ImageView myimage2 = findViewById(R.id.fifty);
   		        myimage2.setVisibility(View.INVISIBLE);
				ImageView myimage4 = findViewById(R.id.hunderd);
				myimage4.setVisibility(View.INVISIBLE);
				 
				initPlayer1();
				mPlayer1.start();
				mPlayer1.setLooping(true);
		        
		        count = 50;
		        q = 0;f = 0;
		        Updater2();
		    }
     }
     
     /**
      * Same as doFiftyBalls with a round length of 100.
      */
     public void doHunderdBalls(View v)
     {
    	    textOff2();
    	    stp = stp + 1;
		    if(stp == 1)
		    {
		    	textOff2();
		        imageView1.setVisibility(View.VISIBLE);
		       
		        ImageView myimage2 = findViewById(R.id.hunderd);
   		        myimage2.setVisibility(View.INVISIBLE);
				ImageView myimage4 = findViewById(R.id.fifty);
				myimage4.setVisibility(View.INVISIBLE);
				 
				initPlayer1();
				mPlayer1.start();
				mPlayer1.setLooping(true);
		        
		        count = 100;
		        q = 0;f = 0;
		        Updater2();
		    }
     }
     
     /**
      * Hides the end-of-round text and response image before a new round.
      */
     public void textOff2()
     {
    	 TextView mytext = findViewById(R.id.endtext);
         mytext.setVisibility(View.INVISIBLE);
         ImageView myimage3 = findViewById(R.id.response);
         myimage3.setVisibility(View.INVISIBLE);
     }
     
     public void initPlayer1()
 	 {
 		 // The player it replaces is released first.
 		 if (mPlayer1 != null) mPlayer1.release();
 		 mPlayer1 = MediaPlayer.create(this, R.raw.bckground_music);
 	 }

 	public void initPlayer2()
 	 {
 		 mPlayer2 = MediaPlayer.create(this, R.raw.right);
 	 }
 	
 	public void initPlayer3()
 	 {
 		 mPlayer3 = MediaPlayer.create(this, R.raw.wrong);
 	 }

	     
	    /**
	     * A level can be chosen only while no round runs (stp 0). Choosing it swaps the two level
	     * button images to mark the choice, clears the score and sets the pace: a cycle every 1000
	     * ms with the ball shown 5 ms in.
	     */
	    public void doLevel1(View v)
	    {
		  if(stp == 0)
	      {
			  ImageView myfirst1 = findViewById(R.id.l1);
		      myfirst1.setBackgroundResource(R.drawable.level12);
		      ImageView mysecond2 = findViewById(R.id.l2);
		      mysecond2.setBackgroundResource(R.drawable.level2);
		      
		        up = 1000;time2 = 5;q = 0;
	        
	      }
	      }
	    
	    /**
	     * Level 2 is slower: 1600 ms cycles with the ball shown 700 ms in.
	     */
	    public void doLevel2(View v)
	    {
		  if(stp == 0)
	      {
		      ImageView myfirst1 = findViewById(R.id.l1);
		      myfirst1.setBackgroundResource(R.drawable.level1);
		      ImageView mysecond2 = findViewById(R.id.l2);
		      mysecond2.setBackgroundResource(R.drawable.level21);
		      
		      up = 1600;time2 = 700;q = 0;
	        
	      }
	      }
	    
	    /**
	     * Scores only while j is 1, that is after timer2 has shown the ball and before the next
	     * cycle starts. Each branch pairs a ball color k and layout sy with the one basket where
	     * timer2 put the matching bowl. For example, k 1 with sy 2 puts bowl1 in basket0, so a
	     * drop there adds 10 to q and plays mPlayer2. A drop on any other basket leaves q
	     * unchanged and t at 0.
	     */
	    public void giveMarks()
	    {
	         t = 0;
   	         if(j == 1)
             {
   	             if (k == 0 && sy == 0 && pp == b0id)
   	             {
   	              q = q + 10;t = 1;
   	             mPlayer2.start();
   	             }
   	             else if (k == 1 && sy == 0 && pp == b2id)
   	             {
   	              q = q + 10;t = 1;
   	             mPlayer2.start();
   	             }
   	             else if (k == 2 && sy == 0 && pp == b0id)
   	             {
   	              q = q + 10;t = 1;
   	             mPlayer2.start();
   	             }
   	             else if (k == 0 && sy == 1 && pp == b1id)
   	             {
   	              q = q + 10;t = 1;
   	             mPlayer2.start();
   	             }
   	             else if (k == 1 && sy == 1 && pp == b2id)
   	             {
   	              q = q + 10;t = 1;
   	             mPlayer2.start();
   	             }
   	             else if (k == 2 && sy == 1 && pp == b1id)
   	             {
   	              q = q + 10;t = 1;
   	             mPlayer2.start();
   	             }
   	             else if (k == 0 && sy == 2 && pp == b2id)
   	             {
   	              q = q + 10;t = 1;
   	             mPlayer2.start();
   	             }
   	             else if (k == 1 && sy == 2 && pp == b0id)
   	             {
   	              q = q + 10;t = 1;
   	             mPlayer2.start();
   	             }
   	            else if (k == 2 && sy == 2 && pp == b2id)
   	             {
   	              q = q + 10;t = 1;
   	             mPlayer2.start();
   	             }
	        }
	    }
	    	    
	  @Override
	  public void onStart() 
	  {
	     super.onStart();
	     
	     // The banner ad is requested each time the screen becomes visible, and the analytics
	     // tracker is told the activity started.
	     AdView adView = findViewById(R.id.adViewMain);
	     AdRequest adRequest = new AdRequest.Builder().build();
	     adView.loadAd(adRequest);
	     
	      EasyTracker.getInstance(this).activityStart(this); 
	      
	  }
	  
	  public void rateApp(View v)
	   {
		   // Opens this app's store page through the market: scheme, using the package name of the
		   // view's context.
		   Uri uri = Uri.parse("market://details?id=" + v.getContext().getPackageName());
		   Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		   v.getContext().startActivity(goToMarket);
	   }
	  
	    
	    public void Quitebasket(View v)
  	   {
  		   // Pauses any player that is playing and resets each one, then finishes. The onPause
  		   // that finishing triggers releases the players.
  		   if (mPlayer1.isPlaying()) 
  	   	    {
  					mPlayer1.pause(); 
  			}
  		   mPlayer1.reset();
  		   if (mPlayer2.isPlaying()) 
		   	    {
					mPlayer2.pause(); 
				}
			   mPlayer2.reset();
			   if (mPlayer3.isPlaying()) 
		   	    {
					mPlayer3.pause(); 
				}
			   mPlayer3.reset();
  		   
  		  finish(); 
  	   }
	    
	    @Override
	    public void onBackPressed() 
	    {
	    	// Repeats Quitebasket's teardown and finishes the activity directly instead of calling
	    	// the superclass.
	    	if (mPlayer1.isPlaying()) 
	   	    {
	   	     mPlayer1.pause(); 
	   	    }
	   	    mPlayer1.reset();
	   	    if (mPlayer2.isPlaying()) 
	    	    {
	   	     mPlayer2.pause(); 
	   	    }
	    	   mPlayer2.reset();
	    	   if (mPlayer3.isPlaying()) 
	    	    {
	   	     mPlayer3.pause(); 
	   	    }
	    	   mPlayer3.reset();
		    	finish();
	    }
	    
	    
	    @Override
	    public void onPause() 
	    {
	        super.onPause();
	        // Leaving the screen stops the round's loop, pauses, resets and releases all three players
	        // and ends the activity, so no round can continue in the background.
	        handler.removeCallbacksAndMessages(null);
	        if (mPlayer1.isPlaying()) 
	    	    {
	        	mPlayer1.pause(); 
	    	    }
	    	mPlayer1.reset();
	         if (mPlayer2.isPlaying()) 
		   	    {
		       	mPlayer2.pause(); 
		   	    }
		   	  mPlayer2.reset();
		   	  if (mPlayer3.isPlaying()) 
		   	    {
		       	mPlayer3.pause(); 
		   	    }
		   	  mPlayer3.reset();
		   	  // Release follows reset for each player; after this the players are unusable, and
		   	  // the activity finishes immediately.
		   	  mPlayer1.release();mPlayer2.release();mPlayer3.release();
	      	finish();
	    }
}
