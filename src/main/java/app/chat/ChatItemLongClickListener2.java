/*
 * Handles long presses for two hosts. kind 0, on a ChatListFragment, takes the pressed
 * MessageRecord from the list being shown and stores its text in FileStore.extractDir. It offers a
 * clear-chat confirmation only when that text is empty. Any other kind, on an OrderRequestStatus
 * screen, opens a remark, confirmation or cancel dialog chosen from the pressed order's status.
 * Both branches return true, so the long press is consumed.
 */
package app.chat;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import n5.OrderRequestItem;
import app.ui2.DialogClickListener4;
import app.ui2.DismissClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.orderrequest.OrderRequestStatus;
import com.evdenor.xnappsales.R;

public final class ChatItemLongClickListener2 implements android.widget.AdapterView.OnItemLongClickListener
{
    public final int kind;
    public final Object target;
    
    
    public ChatItemLongClickListener2(Object target, int kind)
    {
        this.kind =  kind;this.target=target;
    }
    
    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id)
    {
	    switch(kind)
	    {
		    case 0:
			ChatListFragment chatListFragment=(ChatListFragment) target;
		    AppHelper.writeLogWithLevel(4, "onItemLongClick", ChatItemLongClickListener2.class.getSimpleName(), "NAV");
		    try {
			    MessageRecord messageRecord;
				if (chatListFragment.searching) {
					messageRecord = (MessageRecord)chatListFragment.filteredChats.get(position);
				}else {
			     messageRecord = (MessageRecord)chatListFragment.allChats.get(position);
				}
			    // A private-chat row, whose Members value is '', reaches the clear prompt; a group
			    // row with members only updates extractDir. The Yes button receives the position
			    // and this listener.
			    FileStore.getInstance().extractDir = messageRecord.text;
	
			    //Show Confirm dialog
			    if(FileStore.getInstance().extractDir.isEmpty())
			    {
				    AlertDialog.Builder builder = new AlertDialog.Builder(chatListFragment.getActivity());
					
				    builder.setTitle(chatListFragment.getString(R.string.Msg_Prompt)).setMessage(chatListFragment.getString(R.string.Chat_Msg_Clear)).setPositiveButton(chatListFragment.getString(R.string.Msg_Yes), new DialogClickListener4(position, 2, this)).setNegativeButton(chatListFragment.getString(R.string.Msg_No), new DismissClickListener(4));
									    builder.create().show();
				    
			    }
			    
		    } catch (Exception exception) {
			    AppHelper.logException("setOnItemLongClickListener",exception,ChatItemLongClickListener2.class.getSimpleName());
		    }
		    return true;
		    
		    
		    default:
		    
		    
			    OrderRequestItem orderItem;
	
			    OrderRequestStatus context=(OrderRequestStatus) target;
			    // A pending database update blocks every order action and shows the update dialog
			    // instead.
			    if(context.app.dbUpdateRequired)
		    AppUtils.showDatabaseUpdateDialog();
	    else
	    {
		    if (context.filterChanged) {
			    //Filter is applied; get item from filtered list
			    orderItem = (OrderRequestItem)context.filteredOrders.get(position);
		    } else {
			    //Filter is not applied; get item from main list
			    orderItem = (OrderRequestItem)context.allOrderItems.get(position);
		    }
	
		    String orderStatus = orderItem.statusText;
		    int requestStatus = orderItem.requestStatus;
		    int gridRow = orderItem.customerId;
		    int customerId = orderItem.transactionKey;
		    int editMode =  orderItem.editMode;
	
		   
			    // Confirmed status text, or request status 4, 5 or 7, looks up the saved remark. A
			    // non-blank remark opens the order value dialog when the text is confirmed or
			    // editMode is 1; otherwise it opens the cancel-remark dialog with that remark.
			    if (orderStatus.equalsIgnoreCase(context.getString(R.string.LblText_OrderStatusConfirmed))|| (requestStatus == 4 || requestStatus == 5 || requestStatus == 7)) {
				    String remark = context.orderDb.getSofRemarks(gridRow,orderItem.documentNo);
				    if(remark!= null && remark.trim().length()>0){
	
				    if (orderStatus.equalsIgnoreCase(context.getString(R.string.LblText_OrderStatusConfirmed)) || editMode == 1) {
					    //Show the order value dialog with the remark
					    OrderRequestStatus.showConfirmDialog(context, context.getString(R.string.AdvList_OrderVal), remark, 0,  customerId, 0, 0);
				    } else {
					    //Show cancel remark dialog
					    OrderRequestStatus.showCancelRemarkDialog(context, remark,customerId, gridRow, requestStatus);
				    }
				    }
				    else if (!orderStatus.equalsIgnoreCase(context.getString(R.string.LblText_OrderStatusConfirmed)) || requestStatus == 5 && editMode != 1)
				    {
					    // Reached with no remark when the text is not confirmed, or when status is
					    // 5 and editMode is not 1 (&& binds first). For example, status 4 with
					    // unconfirmed text opens an empty cancel-remark dialog, while confirmed
					    // text with status 4 opens nothing.
					    OrderRequestStatus.showCancelRemarkDialog(context, null, customerId, gridRow, requestStatus);
				    }
		    }else if  (orderStatus.equalsIgnoreCase(context.getString(R.string.LblText_OrderStatusUnconfirmed))) {
			    //Cancel order confirmation dialog
			    OrderRequestStatus.showConfirmDialog(context, context.getString(R.string.LblText_OrderStatusCancelConfOrder), context.getString(R.string.Msg_CancelOrdertMSG), 1, customerId, 1, gridRow);
	
		    }
	    }
	    }
        return true;
    }
	    
    }
