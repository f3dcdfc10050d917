/*
 * Runs the spinning odometer shown before a scratch card. onCreate reads the transaction type,
 * finds the ScratchCardSpinnerAdapter and builds a ScratchCardHelper whose target is the
 * application. The start button schedules the four task fields on four timers. When a result
 * arrives for ScratchRequestCode, every card in the helper's payload with status 2 is written back
 * to RtScratchCard, and the activity finishes with RESULT_OK.
 */
package com.evdenor.xnapppresales.scratchcard;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.data.LocationSettings;
import app.data.ScratchCardHelper;
import app.data.ScratchCardItem;
import app.devicereport.DelayedUiTask;
import app.scratchcard.PromotionHolder;
import app.timer.UiTimerTask;
import app.ui2.ActionTimerTask;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Timer;

public class ScratchCardGame extends Activity 
{

	public ScratchCardSpinnerAdapter odometerSpinner;
	public Timer timer1;
	public Timer timer2;
	public Timer timer3;
	public Timer timer4;
	public ScratchCardHelper objScratchCardHelper;
	/**
	 * The field is static, so it is shared by every instance. It must be set before a result for
	 * ScratchRequestCode arrives, because it is dereferenced outside any try.
	 */
	public static ScratchCardItem ScratchCardObj;
	/**
	 * onActivityResult matches this request code, and results for any other code only reach the
	 * superclass.
	 */
	public final int ScratchRequestCode=1;
	public int spinCount =0;
	public int stopIndex=0;
	public int tickCount =0;
	public int TransactionType = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.scratchcard_game);		
		try
		{
			AppHelper.writeLogWithLevel(4, "onCreate", this.getClass().getSimpleName(), "NAV");
			TransactionType = this.getIntent().getExtras().getInt("Intent_TransactionType");
			this.odometerSpinner = ((ScratchCardSpinnerAdapter)findViewById(R.id.odometer_spinner));
			ScratchCardHelper scratchCardHelper = new ScratchCardHelper();
			scratchCardHelper.target = (VelmetixPreSalesMain)this.getApplicationContext();
			objScratchCardHelper = scratchCardHelper;

	        if(LocationSettings.appPrefix.startsWith("UL_"))
				findViewById(R.id.imageView1).setBackgroundResource(R.drawable.bg);
			else
				findViewById(R.id.imageView1).setBackgroundResource(R.drawable.bg_others);
	        
		}
		catch(Exception ex)
		{
			AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
		}
	}

	public void onBtnStartSlot(View view)
	{
		try
		{
			this.timer1 = new Timer();
			// Each reel task first runs after its delay and then every 15 ms. The delays of 100,
			// 300 and 500 ms make the three reels start one after another.
			this.timer1.schedule(this.spinTask1, (long)100, (long)15);
			this.timer2 = new Timer();
			this.timer2.schedule(this.spinTask2, (long)300, (long)15);
			this.timer3 = new Timer();
			this.timer3.schedule(this.spinTask3, (long)500, (long)15);
			this.timer4 = new Timer();
			// The stop task runs once, 4 seconds after the press, on its own timer.
			this.timer4.schedule(this.stopSpinTask, (long)4000);

			((LinearLayout)findViewById(R.id.btnStartSlot)).setBackgroundResource(R.drawable.button_down);
		}
		catch(Exception ex)
		{
			AppHelper.logException("onBtnStartSlot", ex, this.getClass().getSimpleName());
		}
	}
	
	/**
	 * The tasks are built when the activity is constructed, each with this activity and an int.
	 * spinTask2 runs on timer2 and spinTask3 on timer3, whatever order they are declared in.
	 */
	public final ActionTimerTask spinTask1 = new ActionTimerTask(this, 4);
	public final UiTimerTask spinTask3 = new UiTimerTask(this, 4);
	public final PromotionHolder spinTask2 = new PromotionHolder(this, 4);	
	public final DelayedUiTask stopSpinTask = new DelayedUiTask(this, 5);	
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		 if (requestCode==ScratchRequestCode)
		 {
			 // The current card is marked as status 2 before the loop, so it is among the rows
			 // written.
			 ScratchCardObj.cardStatus = 2;
			 // Write every played card back to RtScratchCard
			 try
			 {
				 // The payload is treated as an ArrayList of ScratchCardItem. Only status-2 cards
				 // are updated, each matched by its ScratchCardID.
				 for (int index = 0; index < ((ArrayList) objScratchCardHelper.payload).size(); index++)
				 {
					 ScratchCardItem scratchCard = (ScratchCardItem) ((ArrayList) objScratchCardHelper.payload).get(index);
					 if (scratchCard.cardStatus == 2)
					 {
						 ContentValues values = new ContentValues();
						 try
						 {
							 values.put("CardStatus", scratchCard.cardStatus);
							 values.put("RouteKey", scratchCard.routeKey);
							 values.put("VisitKey", scratchCard.visitKey);
							 values.put("TransactionKey", scratchCard.transactionKey);
							 values.put("CustomerID", scratchCard.customerId);
							 String where = "ScratchCardID = " + scratchCard.scratchCardId;
							 ((VelmetixPreSalesMain) objScratchCardHelper.target).database.update("RtScratchCard", where, values);
						 }
						 catch(Exception ex)
						 {
							 // A failure is caught for each card, so one failed row does not stop
							 // the others from being written.
							 AppHelper.logException("updateScratchCardDetails1", ex, ScratchCardHelper.class.getSimpleName());
						 }
					 }
				 }
			 }
			 catch(Exception ex)
			 {
				 AppHelper.logException("updateScratchCardDetails", ex, ScratchCardHelper.class.getSimpleName());
			 }
			 // The activity finishes with RESULT_OK whatever result code the child returned.
			 setResult(Activity.RESULT_OK);
			 finish();
		 }
	  super.onActivityResult(requestCode, resultCode, data);
	}
}
