/*
 * Shows the outlet balance detail for one invoice: the customer's name, code and address, the
 * not-due, due-today and overdue amounts, and up to four ageing buckets. Every figure comes from
 * the launching intent's extras. populateView finds the invoice's age in days from Inv_Date and,
 * for each interval step set by LocationSettings, appends one value and one ">N Days" title. It
 * then shows or hides the bucket rows to match the number of titles. onCreate runs populateView
 * once after setting the layout; any exception is logged, and the screen keeps whatever was filled
 * in so far.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.StartupLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;

public class CustomerBalanceReportDetail  extends VelmetixBaseActivity 
{
	public VelmetixPreSalesMain appContext;
	public TextView customerNameView, customerCodeView, addressView, notDueView, dueTodayView, overdueView;
	public double notDueAmount = 0, dueTodayAmount=0, overdueAmount=0, invoiceAmount=0; 
	public ArrayList<String> ageingValues =  new ArrayList<String>();
	public ArrayList<String> ageingTitles =  new ArrayList<String>();
	
	public final void populateView() {
		
		TextView tvdays7Title, tvdays14Title, tvdays21Title, tvdays28Title,tvdays7,tvdays14,tvdays21,tvdays28;
		
		try 
		{
			appContext = (VelmetixPreSalesMain)getApplicationContext();
			customerNameView = (TextView)findViewById(R.id.tvCustomerName);
			customerCodeView = (TextView)findViewById(R.id.tvCustomerCode);
			addressView = (TextView)findViewById(R.id.tvCustomerAddress);
			notDueView = (TextView)findViewById(R.id.tvNotDue);
			dueTodayView = (TextView)findViewById(R.id.tvDueToday);
			overdueView = (TextView)findViewById(R.id.tvOverDue);
			 
			tvdays7Title = (TextView)findViewById(R.id.tvdays7Title);
			tvdays14Title = (TextView)findViewById(R.id.tvdays14Title);
			tvdays21Title = (TextView)findViewById(R.id.tvdays21Title);
			tvdays28Title = (TextView)findViewById(R.id.tvdays28Title);
			
			tvdays7 = (TextView)findViewById(R.id.tvdays7);
			tvdays14 = (TextView)findViewById(R.id.tvdays14);
			tvdays21 = (TextView)findViewById(R.id.tvdays21);
			tvdays28 = (TextView)findViewById(R.id.tvdays28);
			
			customerNameView.setText(getIntent()!=null?getIntent().getExtras().getString("CustomerName"): "");
			customerCodeView.setText(getIntent()!=null?getIntent().getExtras().getString("CustomerCode"):"");
			addressView.setText(getIntent()!=null?getIntent().getExtras().getString("Address"):""); 
			 
			// These intent values are always replaced further down, because exactly one of the
			// three comparisons between the age and the interval holds.
			notDueAmount = getIntent().getExtras().getDouble("Not_Due");
			dueTodayAmount = getIntent().getExtras().getDouble("On_Due");
			overdueAmount = getIntent().getExtras().getDouble("Over_Due");
			invoiceAmount =  getIntent().getExtras().getDouble("Inv_Amt");
			 
			// The intent's lists replace the field defaults, and the loop below appends to them,
			// so entries passed in come first and computed ones follow.
			ageingTitles = (ArrayList<String>)getIntent().getSerializableExtra("Ageing_Title");
			ageingValues = (ArrayList<String>)getIntent().getSerializableExtra("Ageing_Value");
			
			// Absolute value of the day difference for Inv_Date, so its sign is dropped and the
			// age is never negative.
			int invoiceOverDueDays = (int)Math.abs(AppUtils.getDateDifference(getIntent().getExtras().getString("Inv_Date")));
			
			int titleIncrementValue = LocationSettings.ageingInterval;
			int titleStartValue = LocationSettings.ageingStart;
			int titleEndDay = LocationSettings.ageingEnd;
			int loopCount  = 1;
			
			// Runs once per interval step from ageing start up to, but not including, ageing end.
			// For example, start 0, interval 7 and end 28 give i = 0, 7, 14 and 21: four passes,
			// each adding one value and one title.
			for(int i = titleStartValue; i < titleEndDay; i = i + titleIncrementValue)
			{
				// When exactly three values arrived and none equals the formatted invoice amount,
				// the amount goes in when the age exceeds the current step, else "0". Either add
				// raises the size to four, so on later passes this branch is skipped.
				if(ageingValues.size() == 3 && !ageingValues.contains(AppUtils.formatDouble(invoiceAmount, StartupLoader.version)))
				{
					if(invoiceOverDueDays > i)
					{
						ageingValues.add(AppUtils.formatDouble(invoiceAmount, StartupLoader.version));
					}
					else
					{
						ageingValues.add("0");
					}			
				}
				else
				{
					// The bucket for loop n covers the days after start + n*interval through
					// start + (n+1)*interval. With start 0, interval 7 and 10 days, loop 1
					// covers 8..14 and gets the amount. A day count on a boundary, such as 14,
					// falls into the lower bucket only.
					if (invoiceOverDueDays > (LocationSettings.ageingStart+(loopCount*titleIncrementValue)) 
						&& invoiceOverDueDays <= (LocationSettings.ageingStart+((loopCount + 1) * titleIncrementValue)))
					{
						ageingValues.add(AppUtils.formatDouble(invoiceAmount, StartupLoader.version));
					}
					else
					{
						ageingValues.add("0");
					}
				}
				
				// Titles count from the end of the first interval. With start 0 and interval 7 the
				// four passes give ">7 Days", ">14 Days", ">21 Days" and ">28 Days". The loop
				// variable i is not affected.
				titleStartValue = loopCount*titleIncrementValue  + LocationSettings.ageingStart;
				ageingTitles.add(">"+ titleStartValue + " "+ "Days");
				loopCount = loopCount + 1;
			}
			
			// The three summary amounts are set by comparing the age with one interval. With
			// interval 7, an age of 5 puts the amount in not due, 7 puts it in due today, and 10
			// puts it in overdue.
			if(invoiceOverDueDays < titleIncrementValue)
			{
				notDueAmount = invoiceAmount;
				dueTodayAmount = 0;
				overdueAmount = 0;
			}
			if(invoiceOverDueDays == titleIncrementValue)
			{
				dueTodayAmount = invoiceAmount;
				notDueAmount = 0;
				overdueAmount = 0;
			}
			if(invoiceOverDueDays > titleIncrementValue)
			{
				overdueAmount = invoiceAmount;
				notDueAmount = 0;
				dueTodayAmount = 0;
			}
			 
			notDueView.setText(appContext.currencySymbol + " "+ AppUtils.formatDouble(notDueAmount, StartupLoader.version));
			dueTodayView.setText(appContext.currencySymbol + " "+ AppUtils.formatDouble(dueTodayAmount, StartupLoader.version));
			overdueView.setText(appContext.currencySymbol + " "+ AppUtils.formatDouble(overdueAmount, StartupLoader.version));
			
			// Each title beyond the first reveals one more row and its separator, up to four; rows
			// past the title count are hidden.
			if(ageingTitles.size() > 0 )
			{
				findViewById(R.id.linMainLayout3).setVisibility(View.VISIBLE);
				findViewById(R.id.lstRow30).setVisibility(View.VISIBLE);
				
				tvdays7Title.setText(ageingTitles.get(0));
				
				if(ageingTitles.size() > 1)
				{
					findViewById(R.id.lstRow31).setVisibility(View.VISIBLE);
					findViewById(R.id.viewlstRow31).setVisibility(View.VISIBLE);
					
					tvdays14Title.setText(ageingTitles.get(1));
					
					if(ageingTitles.size() > 2)
					{
						findViewById(R.id.lstRow32).setVisibility(View.VISIBLE);
						findViewById(R.id.viewlstRow32).setVisibility(View.VISIBLE);
						
						tvdays21Title.setText(ageingTitles.get(2));
						
						if(ageingTitles.size() > 3)
						{
							findViewById(R.id.lstRow33).setVisibility(View.VISIBLE);
							findViewById(R.id.viewlstRow33).setVisibility(View.VISIBLE);
							tvdays28Title.setVisibility(View.VISIBLE);
							tvdays28Title.setText(ageingTitles.get(3));
						}
						else
						{
							findViewById(R.id.lstRow33).setVisibility(View.GONE);
							findViewById(R.id.viewlstRow33).setVisibility(View.GONE);
						}
					}
					else
					{
						findViewById(R.id.lstRow32).setVisibility(View.GONE);
						findViewById(R.id.lstRow33).setVisibility(View.GONE);
						
						findViewById(R.id.viewlstRow32).setVisibility(View.GONE);
						findViewById(R.id.viewlstRow33).setVisibility(View.GONE);
					}
				}
				else
				{
					findViewById(R.id.lstRow31).setVisibility(View.GONE);
					findViewById(R.id.lstRow32).setVisibility(View.GONE);
					findViewById(R.id.lstRow33).setVisibility(View.GONE);
					
					findViewById(R.id.viewlstRow31).setVisibility(View.GONE);
					findViewById(R.id.viewlstRow32).setVisibility(View.GONE);
					findViewById(R.id.viewlstRow33).setVisibility(View.GONE);
				}
				
			}
			else
			{
				findViewById(R.id.linMainLayout3).setVisibility(View.GONE);
			}

			// Indices 0 to 3 are read together, so a non-empty list needs at least four entries.
			// With fewer, the exception goes to the catch block, which logs it.
			if(ageingValues.size() > 0)
			{
				tvdays7.setText(appContext.currencySymbol + ageingValues.get(0));
				tvdays14.setText(appContext.currencySymbol + ageingValues.get(1));
				tvdays21.setText(appContext.currencySymbol + ageingValues.get(2));
				tvdays28.setText(appContext.currencySymbol + ageingValues.get(3));
			}
		} 
		catch (Exception ex)
		{
			AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
		}
	}
	
	@Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState); 
        try 
        {
	        // A true result means the screen is finished before any view is set up; onDestroy
	        // later calls removeLoadedActivity.
	        if (AppUtils.markActivityLoaded(this))
	        {
	            finish();
	            return;
	        }
	        setContentView(R.layout.outlet_report_details);
	        setupCustomToolbar(null, null, getString(R.string.TitleText_OutletBalanceReport));
	        populateView();
        }
        catch(Exception ex)
        {
        	 AppHelper.logException ("onCreate", ex, this.getClass().getSimpleName());
        }
    }
	
    
    @Override
	public final void onDestroy() 
	{
		try 
		{
			 AppUtils.removeLoadedActivity(this, "CustomerBalanceReportDetail - onDestroy");
			 super.onDestroy();
		}
		catch(Exception ex)
		{
			 AppHelper.logException ("onDestroy", ex, this.getClass().getSimpleName());
		}
	}

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
	
}
