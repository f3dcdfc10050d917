/*
 * Shows a single scratch card. onCreate picks the background by app prefix, fills the prize text
 * and the serial number from intent extras, and lays a fully opaque scratch image over the prize.
 * ScratchAlpha is the state shared by onFling and onKeyDown: qualifying flings lower it, and the
 * back key closes the activity with RESULT_OK only once it reaches zero.
 */
package com.evdenor.xnapppresales.scratchcard;
import app.util4.MessageBuilder;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.ScratchCardHelper;
import app.model.OrderLine2;
import app.ui2.ScreenTouchListener;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

public class IScratchCard  extends Activity implements  GestureDetector.OnGestureListener{
	
	
	public TextView txtScratchValue;
	public ImageView imgScratch;
	/**
	 * 255 means the prize is fully covered and 0 means fully scratched. Only 0 lets the back key
	 * close the card.
	 */
	public int ScratchAlpha=255;
	public GestureDetector gestureScanner;
	

	

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.iscrachcard);		

			 try
					{
				 

				
				// Resets to fully opaque each time the activity is created.
				ScratchAlpha=255;
				
				if(LocationSettings.appPrefix.startsWith("UL_"))
					findViewById(R.id.imgBackground).setBackgroundResource(R.drawable.img_scratch_card);
				else
					findViewById(R.id.imgBackground).setBackgroundResource(R.drawable.img_scratch_card_others);
				
				
				gestureScanner = new GestureDetector(this);				
			       
				txtScratchValue=(TextView)findViewById(R.id.txtScratchValue);
				TextView txtNumber=(TextView)findViewById(R.id.txtNumber);
		      
		        String scratchValue=getIntent().getExtras().getString("Intent_Value");
		        int CardType = getIntent().getExtras().getInt("Intent_CardType");
		         
		        int ManualLineNumber=getIntent().getExtras().getInt("Intent_ItemNumber"); 
		        int TransactionType=getIntent().getExtras().getInt("Intent_TransactionType");
		        // Type 5 shows a value prize, and "0" gives the no-win text. Type 4 loads
		        // free-good details by transaction type, line number and numeric value. Any other
		        // type leaves the text as the layout set it.
		        if(CardType==5)
		        {
		        	if(scratchValue.equals("0"))
		        		txtScratchValue.setText("Better Luck Next Time");
		        	else
		        	{
		        		// With no currency code the text is the value alone, for example "You Won
		        		// 50", and with "USD" it becomes "You Won 50 USD".
		        		if(LocationSettings.baseCurrencyCode == null || LocationSettings.baseCurrencyCode.equals(""))
		        			txtScratchValue.setText("You Won "+ scratchValue);
		        		else	
		        			txtScratchValue.setText("You Won "+ scratchValue + " " + LocationSettings.baseCurrencyCode);
		        	} 
		        	
		        }
		        else if(CardType==4)
		        {
		        	OrderLine2 objOrderLine2 = ScratchCardHelper.loadFreeGoodDetails(this, TransactionType, ManualLineNumber,AppUtils.toDouble(scratchValue));
		        	txtScratchValue.setText("You Won " + objOrderLine2.winValue);
		        }
		        
		        
		        
		        String scrachNumber=getIntent().getExtras().getString("Intent_Number");
		        txtNumber.setText("Sr:"+scrachNumber);
		        
		        imgScratch=((ImageView)findViewById(R.id.imgScratchBar));
		        imgScratch.setOnTouchListener(new ScreenTouchListener(this,13));	        
			      
			        // ImageView.setAlpha(int) takes 0 to 255, so the image starts fully opaque.
			        imgScratch.setAlpha(ScratchAlpha);
		        
		       
		        
					}
					catch(Exception ex)
					{
						AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
					}

		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		    // The first back press is always consumed. While any alpha remains it only shows a
		    // reminder, so the card can't be dismissed unscratched.
		    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
		        if(ScratchAlpha==0)
		        {
			        setResult(Activity.RESULT_OK);
					finish();
		        }
		        else
		        {
		        	MessageBuilder.create(this, 1, 3, "Please scratch the card completely").show();
		        }
		        
		        return true;
		    }
		    return false;
		}

		// Each qualifying horizontal swipe scratches part of the card away
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			try
			{
			  // A fling counts when the vertical drift is under 250, the horizontal speed is at
			  // least 30, and the horizontal distance is at least 80 in either direction.
			  if ( (Math.abs(e1.getY() - e2.getY()) < 250) && (Math.abs(velocityX) >= 30) &&  (Math.abs(e2.getX() - e1.getX()) >= 80))
			  {
				  // Each counted fling removes 80: 255 goes to 175, then 95, then 15, then -65,
				  // which is clamped to 0. Four flings fully uncover the card.
				  if(ScratchAlpha>0)
				      ScratchAlpha=ScratchAlpha-80;
				  
				  if(ScratchAlpha<0)
					  ScratchAlpha=0;
				  
				  imgScratch.setAlpha(ScratchAlpha);
          	  
				  return true;
			  }
			}
			catch(Exception ex)
			{
				AppHelper.logException("onFling", ex, this.getClass().getSimpleName());
			}
		      // A fling that does not qualify, or one that threw, is reported as not handled.
		      return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// The remaining gesture callbacks take no action and report nothing as handled.
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	
}
