package com.evdenor.xnapppresales.forms;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui2.ReturnsListAdapter;
import data.CustomerSession;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.ui5.DropDownOptionAdapter;
import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import app.print.StringHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import app.util4.QuantityType;

import com.evdenor.xnapppresales.adapter.TransactionBase;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Keypad handling for return and damage lines. quantityType picks which field of the row at
 * currentGroupIndex the keypad edits: quantity, package month, package year or price.
 */
public class ReturnsDamages extends TransactionBase {

	public ListView prLstItems;
	public ArrayList itemRows;
	public ReturnsListAdapter returnsAdapter;
	public DropDownOptionAdapter reasonAdapter;
	public DropDownOptionAdapter dropdownAdapter;
	public RelativeLayout.LayoutParams listLayoutParams;
	public int listBottomMargin;
	public Button btnPriceType;
	public Button btnManualPrice;
	public String selectedCode;
	public String mrpValue = "0",pkgMonthValue = "0",pkgYearValue = "0";
	public QuantityType quantityType = QuantityType.Qty;
	/**
	 * -1 is View.NO_ID, so findViewById returns null until an id is set, and plus and minus then
	 * work from 0.
	 */
	public int mrpViewId = -1,pkgMonthViewId = -1,pkgYearViewId = -1,qtyViewId = -1;
	public final ArrayList selectedRows = new ArrayList<>();

	/**
	 * Removes the last character of the field chosen by quantityType, then writes the result back
	 * to the row and refreshes its totals.
	 */
	@Override
	public void btnKeyPadBackSpace(View v) {
		double dispQty = 0.0;String sPkgMonth,sPkgYear,displayQty;
		OrderLine2 currRow;
		try {
			AppHelper.writeLogWithLevel(2, "btnKeyPadBackSpace",this.getClass().getSimpleName(),"NAV");
			currRow=(OrderLine2)itemRows.get(currentGroupIndex);
			TextView rtnsQty = findViewById(mrpViewId);
			TextView pkgRtns = findViewById(pkgMonthViewId);
			TextView pkgRtnsYear = findViewById(pkgYearViewId);
			sPkgMonth=currRow.txtPackage;
			// unless the flag is 0 or 1 the package text holds month and year
			if(LocationSettings.pkgRpgFlag !=1
					&& LocationSettings.pkgRpgFlag !=0){
				String mydata[]=getPkgMntYearSeporated(sPkgMonth);
				sPkgMonth=mydata[0];
				sPkgYear=mydata[1];
			}else{
				sPkgYear="";
			}
			displayQty="";
			switch (quantityType) {
    			case Qty:
					try {
						dispQty=0;
						// A null display text stays null and the quantity becomes 0.
						if(currRow.displayQty==null){
							displayQty=null;
						}else if(currRow.displayQty.contains(LocationSettings.getPathSeparator())){
							// Wrapping the separator in a character class makes a single-character
							// separator match literally, even if it is a regex metacharacter.
							final String[] paths = currRow.displayQty.split("["+LocationSettings.getPathSeparator()+"]");
							// Only the segment at displayQtyPosition loses a character. If the
							// position is past the last segment, nothing is trimmed, but the total
							// is still recomputed.
							if(paths.length-1>=displayQtyPosition){
								String strToOperateOn=paths[displayQtyPosition];
								strToOperateOn=strToOperateOn.substring(0,strToOperateOn.length()-1);
								if(strToOperateOn.length()==0)
									strToOperateOn= "0";
								else if(strToOperateOn.endsWith(".")){
									strToOperateOn=strToOperateOn.replace(".", " ");
									strToOperateOn=strToOperateOn.trim();
								}
								paths[displayQtyPosition]=strToOperateOn;
							}
							ArrayList<UnitOfMeasure> uomList=currRow.uomList;
							for(int i=0 ; i<paths.length ; i++){
								UnitOfMeasure uomItem=(UnitOfMeasure)uomList.get(i);
								dispQty=dispQty+((AppUtils.toDouble(paths[i])*((double)uomItem.converter/uomItem.divider))/uomItem.divider);
								uomItem.tempQuantity=paths[i];
								if(i==0)
									displayQty=paths[i];
								else
									displayQty=displayQty+LocationSettings.getPathSeparator()+paths[i];
							}
							// The keypad shows "0" in multi-unit mode because its text cannot hold
							// every segment.
							setKeypadText("0");
						}else{
							if(currRow.displayQty.length()>0){
								displayQty=currRow.displayQty.substring(0,currRow.displayQty.length()-1);
								if(displayQty.length()==0)
									displayQty= "0";
								else if(displayQty.endsWith(".")){
									displayQty=displayQty.replace(".", " ");
									displayQty=displayQty.trim();
								}
								dispQty=AppUtils.toDouble(displayQty);
							}
							setKeypadText(AppUtils.convertDoubleToStrTrimZero(dispQty,2));
							hasDeleted=false;
						}
						currRow.displayQty=displayQty;
					}catch(Exception ex){
						AppHelper.logException("btnKeyPadBackSpace", ex, this.getClass().getSimpleName());
					}
      			      break;
                    case PkgMonth :
                    	dispQty=0;
                    	// With flag 0 or 1 the package holds a month only, and backspace clears it
                    	// to "0" in one step.
                    	if(LocationSettings.pkgRpgFlag ==1
                    			|| LocationSettings.pkgRpgFlag ==0)
                    		sPkgMonth= "0";
            			else{
                    		sPkgMonth=sPkgMonth.substring(0,sPkgMonth.length()-1);
                    		if(sPkgMonth.length()==0)
                    			sPkgMonth= "0";
                    	}
                    	pkgRtns.setText(sPkgMonth);
                    	setKeypadText(sPkgMonth);
                        break;
                    case PkgYear : dispQty=0;
                    			   sPkgYear=sPkgYear.substring(0,sPkgYear.length()-1);
                    			   if(sPkgYear.length()==0)
                    				   sPkgYear= "0";
                                   pkgRtnsYear.setText(sPkgYear);
                                   setKeypadText(sPkgYear);
                        		   break;
                    case Mrp:
                        String mrpOldQty="";
                        // Rule 0 edits the MRP. Otherwise the edit goes to the PCL price chosen by
                        // getPriceSelect, 2 or 3.
                        if(CustomerSession.parameter118Value==0)
                        	mrpOldQty=currRow.mrpPrice;
                        else{
                            if(currRow.getPriceSelect().equals(String.valueOf(2))) //PCL #2
                                mrpOldQty=String.valueOf(currRow.pcl2);
                            else if(currRow.getPriceSelect().equals(String.valueOf(3))) //PCL #3
                                mrpOldQty=String.valueOf(currRow.pcl3);
                        }
                        // String.valueOf(double) renders whole prices as "12.0". Removing ".0"
                        // first makes backspace drop a real digit: "12.0" becomes "12", then "1".
                        if (mrpOldQty.endsWith(".0")) {
                            mrpOldQty = mrpOldQty.substring(0, mrpOldQty.length() - 2);
                        }
                        // An empty result becomes "0", and a trailing point left behind is
                        // dropped, e.g. "12.5" becomes "12." and then "12".
                        String sBlankQty=mrpOldQty.substring(0,mrpOldQty.length()-1);
                        if(sBlankQty.length()==0)
                        	sBlankQty= "0";
                        else{
                            if(sBlankQty.endsWith(".")){
                            	sBlankQty=sBlankQty.replace(".", " ");
                            	sBlankQty=sBlankQty.trim();
                            }
                        }
                        // Commas are removed so grouped text such as "1,250" parses.
                        dispQty=AppUtils.toDouble(sBlankQty.replace(",", ""));
                        rtnsQty.setText(sBlankQty);
                        setKeypadText(sBlankQty);
                        currRow.itemMrp=sBlankQty;
                        hasDeleted=false;
                        displayQty=sBlankQty;
                        break;
                    default:
                        dispQty=0;
                        break;
    		}
		} catch (Exception ex) {
			// A failure while editing returns here, so the row is not written with half-built
			// values.
			StringHelper.logReturnsDamagesError(this, "btnKeyPadBackSpace", ex);
			return;
		}
		try {
			// The current quantity is kept so package and price edits reapply it unchanged through
			// applyItemQuantity.
			double dimAmt=currRow.itemQuantity;
			pkgMonthValue=sPkgMonth;
			pkgYearValue=sPkgYear;
			if(CustomerSession.parameter118Value!=0){
				if(currRow.getPriceSelect().equals(String.valueOf(2))) //PCL #2
					mrpValue=String.valueOf(currRow.pcl2);
				else if(currRow.getPriceSelect().equals(String.valueOf(3))) //PCL #3
					mrpValue=String.valueOf(currRow.pcl3);
			}else{
				mrpValue=currRow.mrpPrice;
			}
			switch (quantityType) {
                case Qty: currRow.itemQuantity=dispQty;
					      AppUtils.truncateDecimals(dispQty,2);
                          break;
                case PkgMonth : pkgMonthValue=sPkgMonth;
                			 currRow.txtPackage=(LocationSettings.pkgRpgFlag !=0 &&
                				LocationSettings.pkgRpgFlag !=1)?sPkgMonth+"/"+sPkgYear:sPkgMonth;
                			 dispQty=dimAmt;
                             break;
                case PkgYear :pkgYearValue=sPkgYear;
                              currRow.txtPackage=sPkgMonth+"/"+sPkgYear;
                              dispQty=dimAmt;
                              break;
                case Mrp:
					if(currRow.getPriceSelect().equals(String.valueOf(2))) //PCL #2
						currRow.pcl2=dispQty;
					else if(currRow.getPriceSelect().equals(String.valueOf(3))) //PCL #3
						currRow.pcl3=dispQty;
					mrpValue=displayQty;
					dispQty=dimAmt;
					break;
                default:
                	dispQty=dimAmt;
                	break;
            }
			applyItemQuantity(dispQty,currRow);
			itemRows.set(currentGroupIndex,currRow);
			updateRowTotals(currRow);
			returnsAdapter.notifyDataSetChanged();
		} catch (Exception ex) {
			StringHelper.logReturnsDamagesError(this, "btnKeyPadBackSpace", ex);
		}
	}

	/**
	 * Steps the chosen field down by one and hands the result to setValue.
	 */
	@Override
    public void btnKeyPadMinus(View v) {
		String val ;
        try
        {
			AppHelper.writeLogWithLevel(2, "btnKeyPadMinus",this.getClass().getSimpleName(),"NAV");
			double displayRate = 0.0;
			double dispQty;
			TextView rtnsQty;
            switch (quantityType) {
                case Qty:
					OrderLine2 orderDetails = (OrderLine2) itemRows.get(currentGroupIndex);
					prepareKeypadRow(orderDetails);
					if(orderDetails.displayQty.contains(LocationSettings.getPathSeparator())) {
						final String[] paths = orderDetails.displayQty.split("[" + LocationSettings.getPathSeparator() + "]");
						// Only the active segment drops by one. A negative result is set to 0
						// below.
						dispQty = AppUtils.toDouble(paths[displayQtyPosition]) - 1;
					}
					else{
						rtnsQty = findViewById(qtyViewId);
						if (rtnsQty != null) {
							hasDeleted = true;
							dispQty = getDecrementedQty(AppUtils.toDouble(rtnsQty.getText().toString()));
						}
						else
							dispQty = 0.0;
					}
					// Makes the next setValue replace the active segment instead of appending to
					// it, since the value passed below is already the whole new segment.
					noTopDecrementAction = true;
					break;
			case Mrp:
				rtnsQty = findViewById(mrpViewId);
				if(rtnsQty!=null)
					dispQty = getDecrementedQty(AppUtils.toDouble(rtnsQty.getText().toString()));
				else
					dispQty = 0.0;
				break;
			case PkgMonth:
				rtnsQty = findViewById(pkgMonthViewId);
				if (rtnsQty != null) {
					dispQty = AppUtils.toDouble(rtnsQty.getText().toString()) - 1;
					// When one step would reach zero or less, getDecrementedQty decides the value
					// instead.
					if (dispQty <= 0) {
						dispQty = getDecrementedQty(AppUtils.toDouble(rtnsQty.getText().toString()));
					}
				}
				else
					dispQty = 0.0;
				break;
			case PkgYear:
				rtnsQty = findViewById(pkgYearViewId);
				if(rtnsQty!=null) {
					dispQty = AppUtils.toDouble(rtnsQty.getText().toString()) - 1;
					if(dispQty<=0) {
						dispQty = getDecrementedQty(AppUtils.toDouble(rtnsQty.getText().toString()));
					}
				}
				else
					dispQty = 0.0;
				break;
			default:
				dispQty = 0.0;
				break;
            }
			// A negative result is shown as 0, so minus never goes below zero.
			double displayQty = dispQty < 0.0 ? displayRate : dispQty;
			String strDisplayQty = AppUtils.truncateToDefaultDecimals(displayQty);
			// Whole numbers are passed as "3", not "3.0".
			val = strDisplayQty.endsWith(".0") ? strDisplayQty.substring(0, strDisplayQty.length() - 2) : strDisplayQty;
			// Going through setValue applies the same month, year and gross-weight checks as typed
			// input.
			setValue(val);
			hasDeleted = false;
		} catch (Exception ex) {
			StringHelper.logReturnsDamagesError(this, "btnKeyPadMinus", ex);
		}
	}

	@Override
    public void btnKeyPadOk(View v) {
	try
	  {
      keypadLayout.setVisibility(View.GONE);
      listLayoutParams.bottomMargin = listBottomMargin;
      footerLayout.setVisibility(View.VISIBLE);
      // Closing the keypad returns to fullscreen, with the footer visible and the list's bottom
      // margin restored.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      // The unit breakdown in the display text is recomputed from the reason code and quantity
      // when the keypad closes.
      String uom = AppHelper.getAutoUom(this,((OrderLine2) itemRows.get(keypadGroupIndex)).varReasonCodeId,((OrderLine2) itemRows.get(keypadGroupIndex)).itemQuantity,
			  true,((OrderLine2) itemRows.get(keypadGroupIndex)).displayQty);
	  ((OrderLine2) itemRows.get(keypadGroupIndex)).displayQty = uom;
	  // Clearing the expanded and current rows means a row must be chosen again before further
	  // keypad input.
	  if (keypadGroupIndex >= 0){
		expandedGroupIndex=-1;
     	currentGroupIndex=-1;
	   }
	  returnsAdapter.notifyDataSetChanged();
	   }catch(Exception ex){
		   StringHelper.logReturnsDamagesError(this, "btnKeyPadOk", ex);
       }
	}

	/**
	 * Steps the chosen field up by one, within the month and year limits, and hands the result to
	 * setValue.
	 */
	@Override
	public void btnKeyPadPlus(View v) {
		String val;
        try{
			AppHelper.writeLogWithLevel(2, "btnKeyPadPlus",this.getClass().getSimpleName(),"NAV");
            TextView pkgRtnsYear = findViewById(pkgYearViewId);
            double displayQty = 0.0;
            TextView rtnsQty;
                      switch (quantityType) {
                          case Qty:
                          	   OrderLine2 orderDetails = (OrderLine2)itemRows.get(currentGroupIndex);
							   prepareKeypadRow(orderDetails);
							  if(orderDetails.displayQty.contains(LocationSettings.getPathSeparator())){
								  final String[] paths = orderDetails.displayQty.split("["+LocationSettings.getPathSeparator()+"]");
								  double qty= AppUtils.toDouble(paths[displayQtyPosition]);
								  displayQty=qty+1;
							  }else{
                            	 rtnsQty = findViewById(qtyViewId);
                                 if(rtnsQty!=null) {
									 hasDeleted=true;
									 double qty = AppUtils.toDouble(rtnsQty.getText().toString());
									 displayQty = qty + 1;
								 }
                              }
							  // As in minus: the next setValue replaces the active segment rather
							  // than appending.
							  noTopDecrementAction =true;
                               break;
                          case Mrp :
                        	  rtnsQty = findViewById(mrpViewId);
                        	  if(rtnsQty!=null)
                        		  displayQty = AppUtils.toDouble(rtnsQty.getText().toString()) + 1;
                        	  break;
                          case PkgMonth :
                        	  rtnsQty = findViewById(pkgMonthViewId);
                              if(rtnsQty!=null && pkgRtnsYear!= null)
                               { displayQty=AppUtils.toFloat(rtnsQty.getText().toString()) + 1.0F;
                                 double dispQtyYear=AppUtils.toFloat(pkgRtnsYear.getText().toString());
                                 // Calendar.MONTH is zero-based, hence +1. When the year is 0 or
                                 // the current year, months after the current one are refused.
                                 // Months over 12 are always refused. A refused step keeps the old
                                 // value, so in month 5 of the current year, 5 stays 5.
                                 if((displayQty>(Calendar.getInstance().get(Calendar.MONTH)+1) && (dispQtyYear == 0
                                		 ||
                                		 dispQtyYear == Calendar.getInstance().get(Calendar.YEAR)) )
                                		 ||
                                	displayQty>12	 )
                                 { displayQty=AppUtils.toDouble(rtnsQty.getText().toString());

                                 }
                               }
                        	  break;
                          case PkgYear : if(pkgRtnsYear!=null)
                                         { displayQty=AppUtils.toFloat(pkgRtnsYear.getText().toString()) + 1.0F;
                                           // The year never steps past the current year.
                                           if(displayQty>Calendar.getInstance().get(Calendar.YEAR))
  						            	   displayQty=AppUtils.toDouble(pkgRtnsYear.getText().toString());
                                         }
                        	             break;
                          default:
                        	  break;
                       }
					String strDisplayQty = AppUtils.truncateToDefaultDecimals(displayQty);
					val = strDisplayQty.endsWith(".0") ? strDisplayQty.substring(0, strDisplayQty.length() - 2) : strDisplayQty;
                    setValue(val);
                    hasDeleted = false;
      }catch(Exception ex){
		  StringHelper.logReturnsDamagesError(this, "btnKeyPadPlus", ex);
          }
	}

	@Override
	public final void resetSelection() {
		if (reasonAdapter != null) {
			((OrderLine2) itemRows.get(keypadGroupIndex)).selectedReason = "-1";
			reasonAdapter.notifyDataSetChanged();
			returnsAdapter.notifyDataSetChanged();
		}
		if (dropdownAdapter != null) {
			refreshDropdown(0);
		}
	}

	/**
	 * Applies a keystroke, or a whole value from plus or minus, to the chosen field. Quantity
	 * edits then update the row and its totals.
	 */
	@Override
	public final void setValue(String val) {
		double dispQty,dimAmt;
		String sPkgMonth,sPkgYear;
		boolean isDotOnly = val.equals("0.");
		try {
			// "0." typed on an empty value is handled as a lone decimal point
			String displayQty = isDotOnly ? "." : val;
			AppHelper.writeLogWithLevel(2, "setValue - ".concat(displayQty),this.getClass().getSimpleName(),"NAV");
			OrderLine2 orderDetails = (OrderLine2)itemRows.get(currentGroupIndex);
			// For quantity and price the text is parsed and val is cleared. Only the package cases
			// below read val, as text.
			if(quantityType != QuantityType.PkgMonth && quantityType != QuantityType.PkgYear) {
				dispQty = AppUtils.toDouble(val);
				val = null;
			} else {
				dispQty = 0.0;
			}
			AppHelper.writeLogWithLevel(2, "ItemQty:- "+dispQty,this.getClass().getSimpleName(),"NAV");
			TextView rtnamt = findViewById(mrpViewId);
			TextView pkgRtns = findViewById(pkgMonthViewId);
			TextView pkgRtnsYear = findViewById(pkgYearViewId);
						  sPkgMonth=orderDetails.txtPackage;
							if(LocationSettings.pkgRpgFlag !=1 &&
								  LocationSettings.pkgRpgFlag !=0){
							   String mydata[]=getPkgMntYearSeporated(sPkgMonth);
							   sPkgMonth=mydata[0];
							   sPkgYear=mydata[1];
		                      }else{
							   sPkgYear="";
		                      }
					    switch (quantityType) {
							    case Qty:
							    	double calcQty = 0.0;
									try {
										if(orderDetails.displayQty.contains(LocationSettings.getPathSeparator())){
											final String[] paths = orderDetails.displayQty.split("["+LocationSettings.getPathSeparator()+"]");
											 if(paths.length-1>=displayQtyPosition){
												 String strToOperateOn=paths[displayQtyPosition];
												// A zero segment takes "0." for a lone point, or
												// else the new text. After plus or minus the new
												// value replaces the segment. Otherwise the
												// keystroke is appended, so "2" then "5" gives "25".
												if(AppUtils.toDouble(strToOperateOn)==0.0 && displayQty.equals("."))
												 strToOperateOn= "0.";
												else if(AppUtils.toDouble(strToOperateOn)==0.0)
												 strToOperateOn=displayQty;
												else if(noTopDecrementAction)
												 strToOperateOn=displayQty;
											    else
												 strToOperateOn=strToOperateOn + displayQty;
											     paths[displayQtyPosition]=strToOperateOn;
											     noTopDecrementAction=false;
											  }
										     displayQty="";
											 ArrayList<UnitOfMeasure> uomList=orderDetails.uomList;
											  for(int i=0 ; i<paths.length ; i++){
												  UnitOfMeasure uomItem=(UnitOfMeasure)uomList.get(i);
												  // The row quantity is the sum of each segment times
												  // converter/divider. For example, "2/3" with
												  // converters 12 and 1 and divider 1 gives 2*12 + 3 =
												  // 27. uomList needs an entry for every segment.
												  calcQty=AppUtils.toDouble(paths[i])*uomItem.converter/uomItem.divider+calcQty;
												  uomItem.tempQuantity=paths[i];
												  if(i==0)
													  displayQty=paths[i];
												  else
													  displayQty=displayQty+LocationSettings.getPathSeparator()+paths[i];
											  }
											 setKeypadText("0");
											 dispQty=calcQty;
									}else{
										ArrayList<UnitOfMeasure> uomList=orderDetails.uomList;
										double qty=AppUtils.toDouble(displayQty);
										calcQty=qty;
										setKeypadText(AppUtils.convertDoubleToStrTrimZero(qty,2));
										dispQty=qty;
										// With a single unit whose converter/divider exceeds 1,
										// the typed count becomes base units while the keypad
										// still shows the count. For example, converter 6 and
										// divider 1 with 4 typed gives a quantity of 24.
										if(uomList!=null && uomList.size()==1) {
											UnitOfMeasure uomItem=(UnitOfMeasure)uomList.get(0);
											if(((double)uomItem.converter/uomItem.divider) > 1.0) {
												dispQty=AppUtils.toDouble(displayQty)*uomItem.converter/uomItem.divider;
											    uomItem.tempQuantity=String.valueOf(dispQty);
											}
										}
										calcQty=dispQty;
										hasDeleted = false;
									}
									AppHelper.writeLogWithLevel(2, "DisplayQty - "+displayQty+":"+orderDetails.barcode,this.getClass().getSimpleName(),"NAV");
									AppHelper.writeLogWithLevel(2, "ItemQty - "+dispQty,this.getClass().getSimpleName(),"NAV");
									// A positive gross weight caps the returned quantity on route
									// types 6 and 12. Going over it shows a message, resets the
									// keypad to "0" and returns before the row's display text or
									// quantity is stored.
									if(orderDetails.grossWeight>0.0 && orderDetails.grossWeight<dispQty){
										final int routeType = RouteControlRepository.routeType;
										if(routeType == 6 || routeType == 12){
											MessageBuilder.build(this, 0, 2,getString(com.evdenor.xnappsales.R.string.Msg_ReturnNotMorethanInputQty)).show();
											setKeypadText("0");
											return;
										}

									}
									orderDetails.displayQty=displayQty;
								   }catch(Exception ex){
									// On failure the quantity summed so far is kept.
									dispQty=calcQty;
									AppHelper.logException("setValue", ex, this.getClass().getSimpleName());
								}
								break;
							case PkgMonth :
								if(LocationSettings.pkgRpgFlag !=0
										&&
								   LocationSettings.pkgRpgFlag !=1){
									 double dPkgRtnsMonth=AppUtils.toDouble(val);
									 double dPkgRtnsYear=AppUtils.toDouble(sPkgYear);
									 // The month is checked against today only when the year is 0
									 // or the current year. A refused month puts back the stored
									 // month.
									 if(dPkgRtnsYear > 0.0 && dPkgRtnsYear != Calendar.getInstance().get(Calendar.YEAR))
										 pkgRtns.setText(val);
									 else if(dPkgRtnsMonth>(Calendar.getInstance().get(Calendar.MONTH)+1)){
	    		                         pkgRtns.setText(sPkgMonth);
									     val=sPkgMonth;
			                         }else
										 pkgRtns.setText(val);
								}else
									pkgRtns.setText(val);
								 setKeypadText(val);
							     hasDeleted = false;
							 break;
							case PkgYear :
										   // A year later than the current one is refused and the
										   // stored year is put back.
										   if(AppUtils.toDouble(val)>Calendar.getInstance().get(Calendar.YEAR)){
											  pkgRtnsYear.setText(sPkgYear);
												val=sPkgYear;
										    }else
				                           pkgRtnsYear.setText(val);
				                        setKeypadText(val);
				                        hasDeleted = false;
                                        break;
							// A trailing point is shown as "x.0" in the field, while the keypad
							// keeps "x." so the next digit continues the decimals.
							case Mrp :    if(displayQty.endsWith("."))
					                           rtnamt.setText(displayQty.concat("0"));
				                          else
				                           rtnamt.setText(displayQty);
								         setKeypadText(displayQty);
								         hasDeleted = false;
								   break;
							default:
								break;
					}
					AppHelper.writeLogWithLevel(2, "DisplayQty: "+dispQty+":"+orderDetails.barcode,this.getClass().getSimpleName(),"NAV");
					AppHelper.writeLogWithLevel(2, "ItemQty: "+displayQty,this.getClass().getSimpleName(),"NAV");
					dimAmt=orderDetails.itemQuantity;
					pkgMonthValue=sPkgMonth;
					pkgYearValue=sPkgYear;
					if(CustomerSession.parameter118Value==0)
						mrpValue=orderDetails.mrpPrice;
					else{
						if(orderDetails.getPriceSelect().equals(String.valueOf(2))) //PCL #2
							mrpValue=String.valueOf(orderDetails.pcl2);
						else if(orderDetails.getPriceSelect().equals(String.valueOf(3))) //PCL #3
							mrpValue=String.valueOf(orderDetails.pcl3);
					}
					switch (quantityType) {
							case Qty:   orderDetails.itemQuantity=dispQty;
										AppUtils.truncateDecimals(dispQty,2);
								break;
							case PkgMonth : pkgMonthValue=val;
											orderDetails.txtPackage=(LocationSettings.pkgRpgFlag != 0 &&
											LocationSettings.pkgRpgFlag != 1)?val+"/"+sPkgYear:val;
											dispQty=dimAmt;
											break;
							case PkgYear :	pkgYearValue=val;
											orderDetails.txtPackage=sPkgMonth+"/"+val;
											dispQty=dimAmt;
						                    break;
							case Mrp :
								int priceRule = CustomerSession.parameter118Value;
								// Price rules 1 to 5 write the typed price to the item price, MRP,
								// return amount and the selected PCL slot, and set forceUpdate.
								// Under other rules only mrpValue changes.
								if(priceRule==1 || priceRule == 2 || priceRule==3 ||  priceRule==4 ||  priceRule==5) {
								   btnManualPrice.setText(getResources().getString(com.evdenor.xnappsales.R.string.AdvList_Price));
								   orderDetails.forceUpdate=1;
								   orderDetails.varDropdownOutputCode=btnPriceType.getText().toString();
                                   orderDetails.itemPrice=Double.valueOf(displayQty);
								   orderDetails.itemMrp=displayQty;
								   orderDetails.returnAmount=Double.valueOf(displayQty);
								   if(orderDetails.getPriceSelect().equals(String.valueOf(2))) //PCL #2
                                      orderDetails.pcl2=Double.valueOf(displayQty);
                                   else if(orderDetails.getPriceSelect().equals(String.valueOf(3))) //PCL #3
                                	  orderDetails.pcl3=Double.valueOf(displayQty);
								   orderDetails.varDropdownOutputCode=btnPriceType.getText().toString();
								   orderDetails.forceUpdate=1;
										  returnsAdapter.notifyDataSetChanged();
										  prLstItems.setSelection(currentGroupIndex);
								   }
								   mrpValue=displayQty;
								   dispQty=dimAmt;
							      break;
							default:
								dispQty=dimAmt;
								break;
					  }
					        // Price edits skip reapplying the quantity and recomputing row totals.
					        if(!quantityType.equals(QuantityType.Mrp)) {
								applyItemQuantity(dispQty, orderDetails);
								itemRows.set(currentGroupIndex, orderDetails);
								updateRowTotals(orderDetails);
								returnsAdapter.notifyDataSetChanged();
								prLstItems.setSelection(currentGroupIndex);
							}
		} catch (Exception ex) {
			StringHelper.logReturnsDamagesError(this, "setValue", ex);
		}
	}
}
