/*
 * Holds four jobs, picked by kind. Kind 0 decodes a bitmap at screen size for the attendance
 * screen and posts a follow-up to its main handler. Kind 1 moves a list by one frame and reposts
 * itself until its stop test passes. Kind 2 prepares the returns screen: it loads previous or
 * pre-sold lines, rebuilds the shared category list and preselects one category as a filter. Any
 * other kind sends a press and a release to a comment field.
 */
package app.ui2;

import android.app.Dialog;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;

import androidx.core.widget.a_2;
import androidx.core.widget.g_2;
import app.data.CustomerData;
import app.data.OrderTransactionManager;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.data.VoidTransactionService;
import app.data2.InvoiceTransaction;
import app.error.ViewUtils2;
import app.model.OrderLine2;
import app.print.DbCommon;
import app.print.StringHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.CommentDialogFragment;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.AttendanceEntry;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class TaskRunnable3 implements Runnable {
   public final int kind;
   public final Object target;

   /**
    * Note the argument order: target comes first, then kind.
    */
   public TaskRunnable3(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      Object target = this.target;
      switch (this.kind) {
         case 0: {
            // Decode the profile image off the UI thread, then hand back to the main handler.
            int defaultType = AttendanceEntry.defaultType;
            AttendanceEntry entry = (AttendanceEntry) target;
            Display display = entry.getWindowManager().getDefaultDisplay();
            // Decodes at the default display's width and height and stores the bitmap on the entry
            // before the follow-up is posted, so the posted task finds it set.
            entry.profileBitmap = AppUtils.decodeScaledBitmap(display.getWidth(), display.getHeight(), entry.imagePath);

            try {
               // A posting failure is only logged, and the decoded bitmap stays on the entry.
               entry.mainHandler.post(new StatusRunnable(this, 0));
            } catch (Exception e) {
               AppHelper.logException("loadViewInThread Runnable method. ", e, TaskRunnable3.class.getSimpleName());
            }
            return;
         }
         case 1: {
            // One animation step of the list auto-scroll helper.
            g_2 helper = (g_2) target;
            // When helper.r is false, the step does nothing and does not repost, which ends the
            // loop.
            if (helper.r) {
               a_2 scroller = helper.a;
               // When p is set, the scroller's times are reset to now and g is set to -1. So the
               // time check below cannot stop the loop until g is given a positive value.
               if (helper.p) {
                  helper.p = false;
                  long startTime = AnimationUtils.currentAnimationTimeMillis();
                  scroller.e = startTime;
                  scroller.g = -1L;
                  scroller.f = startTime;
                  scroller.h = 0.5F;
               }

               // Stops when g is positive and the current time is past g plus i, or when
               // helper.e() returns false. Clearing r without reposting ends the loop.
               if (scroller.g > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i || !helper.e()) {
                  helper.r = false;
               } else {
                  View view = helper.c;
                  // Setting q asks for one cancel event (action 3) on the view before scrolling.
                  // The event is recycled once dispatched.
                  if (helper.q) {
                     helper.q = false;
                     long uptime = SystemClock.uptimeMillis();
                     MotionEvent cancelEvent = MotionEvent.obtain(uptime, uptime, 3, 0.0F, 0.0F, 0);
                     view.onTouchEvent(cancelEvent);
                     cancelEvent.recycle();
                  }

                  // f is 0 only if the timing was never set, and then no elapsed time can be
                  // worked out.
                  if (scroller.f == 0L) {
                     throw new RuntimeException("Cannot compute scroll delta before calling start()");
                  }

                  // f moves to now on each step, so elapsed is the time since the previous step.
                  long now = AnimationUtils.currentAnimationTimeMillis();
                  float progress = scroller.a(now);
                  long elapsed = now - scroller.f;
                  scroller.f = now;
                  // The factor 4p - 4p² is 0 at p = 0 and p = 1 and peaks at 1 when p = 0.5. For
                  // example, at p = 0.5 with 16 elapsed and d = 2, delta is 32. The int cast
                  // truncates toward zero.
                  int delta = (int) (elapsed * (progress * 4.0F + -4.0F * progress * progress) * scroller.d);
                  helper.t.scrollListBy(delta);
                  WeakHashMap viewMap = t0.w0_2.a;
                  // Reposting on the next animation frame keeps the loop going until one of the
                  // stop tests above ends it.
                  view.postOnAnimation(this);
               }
            }
            return;
         }
         case 2: {
            // The remark for the current route type starts empty, so a transaction with no stored
            // comment shows none.
            if (RouteControlRepository.routeType == 4) {
               OrderTransactionManager.orderRemark = "";
            } else {
               InvoiceTransaction.cashRegisterCode = "";
            }

            // The target is an ActionRunnable5, and its own target is the returns screen.
            ActionRunnable5 stanza = (ActionRunnable5) target;
            ReturnsDamages returnsDamages = (ReturnsDamages) stanza.target;

            // Editing a previous return: load its lines and comments.
            if (returnsDamages.listMode == 1) {
               returnsDamages.returnsDatabase = new VoidTransactionService(returnsDamages);
               // If the extras are missing, the key is -1 and the document number is null.
               returnsDamages.selectedRow = returnsDamages.getIntent().getIntExtra("PrevTransactionKey", -1);
               returnsDamages.barcodeText = returnsDamages.getIntent().getStringExtra("DocumentNo");
               Cursor cachedCursor = ReturnsDamages.cachedCursorAlt;
               // Runs only when the shared cursor exists and has at least one row. moveToFirst
               // also puts the cursor on that row for the loop.
               if (cachedCursor != null && cachedCursor.moveToFirst()) {
                  // Cleared once before the rows, so the items added for every matching row remain.
                  ReturnsDamages.damageItems.clear();
                  do {
                     Cursor row = ReturnsDamages.cachedCursorAlt;
                     // Rows of other transactions are skipped. Several rows of the same
                     // transaction can each fill a different line.
                     if (row.getInt(row.getColumnIndex("TransactionKey")) == returnsDamages.selectedRow) {
                        ArrayList damageItems = ReturnsDamages.damageItems;
                        String itemNumber = row.getString(row.getColumnIndex("ItemNumber"));

                        for (int index = 0; index < ReturnsDamages.allItems.size(); ++index) {
                           OrderLine2 stz = (OrderLine2) ReturnsDamages.allItems.get(index);
                           // A line matches on item number only if its price type is not "1" and
                           // its active flag is "1". The break below means only the first such
                           // line is filled for each row.
                           if (stz.itemNumber.equals(itemNumber) && !stz.getPriceType().equalsIgnoreCase(String.valueOf(1))
                                 && stz.activeFlag.equals("1")) {
                              row = ReturnsDamages.cachedCursorAlt;
                              stz.quantity = Double.valueOf(row.getString(row.getColumnIndex("ItemQuantity")));
                              stz.transactionType = row.getString(row.getColumnIndex("TransactionType"));
                              stz.reasonCode = row.getString(row.getColumnIndex("ReasonCode"));
                              stz.displayItemQuantity = row.getString(row.getColumnIndex("DisplayItemQuantity"));
                              stz.unitCost = row.getDouble(row.getColumnIndex("UnitCost"));
                              // Parts 0 and 1 are read, so the stored manufacture code must split
                              // into at least two parts. They are joined back as "part0/part1".
                              String[] manufactureParts = returnsDamages.splitSlashParts(row.getString(row.getColumnIndex("ManufactureCode")));
                              stz.manufactureCode = ViewUtils2.concatThree(manufactureParts[0], "/", manufactureParts[1]);
                              row = ReturnsDamages.cachedCursorAlt;
                              // lastPrice starts as the row's MRP. It is replaced by the item
                              // price only in pricing modes 1, 3, 4 and 5.
                              returnsDamages.lastPrice = row.getString(row.getColumnIndex("MRP"));
                              int pricingMode = CustomerData.pricingMode;
                              if (pricingMode == 1 || pricingMode == 3 || pricingMode == 4 || pricingMode == 5) {
                                 row = ReturnsDamages.cachedCursorAlt;
                                 double itemPrice = row.getDouble(row.getColumnIndex("ItemPrice"));
                                 // Price types 2 and 3 write the item price to their own level.
                                 // Any other type keeps its levels, but lastPrice still changes.
                                 if (stz.getPriceType().equals(String.valueOf(2))) {
                                    stz.priceLevel2 = itemPrice;
                                 } else if (stz.getPriceType().equals(String.valueOf(3))) {
                                    stz.priceLevel3 = itemPrice;
                                 }

                                 returnsDamages.lastPrice = AppUtils.convertDoubleToStrTrimZero(itemPrice, StartupLoader.version);
                              }

                              returnsDamages.updateItemQuantities(stz.quantity, stz);
                              // With routeTimeout 1, the loaded quantity is kept as the original
                              // quantity, and the line joins damageItems with its sales document
                              // number.
                              if (RouteSettings.routeTimeout == 1) {
                                 stz.originalQuantity = stz.quantity;
                                 row = ReturnsDamages.cachedCursorAlt;
                                 stz.salesDocumentNo = row.getString(row.getColumnIndex("SalesDocumentNo"));
                                 damageItems.add(stz);
                              }

                              returnsDamages.updateMainReturnsDamagesDetails(stz);
                              // With routeMode 1, only the first matching row sets the screen-wide
                              // reason code and transaction type. Later rows no longer find them
                              // equal to "-1".
                              if (RouteSettings.routeMode == 1 && ReturnsDamages.selectedReturnCode.equals("-1")
                                    && ReturnsDamages.defaultItemTransactionType.equals("-1")) {
                                 row = ReturnsDamages.cachedCursorAlt;
                                 ReturnsDamages.selectedReturnCode = row.getString(row.getColumnIndex("ReasonCode"));
                                 row = ReturnsDamages.cachedCursorAlt;
                                 ReturnsDamages.defaultItemTransactionType = row.getString(row.getColumnIndex("TransactionType"));
                              }
                              break;
                           }
                        }
                     }
                  } while (ReturnsDamages.cachedCursorAlt.moveToNext());

                  int transactionKey = returnsDamages.selectedRow;

                  try {
                     // InvoiceCommentText is used when it is non-empty; otherwise
                     // DeliveryInstructText is used. The text goes to orderRemark for route type 4
                     // and to cashRegisterCode for any other type. Errors are logged and loading
                     // goes on.
                     Cursor commentCursor = OrderTransactionManager.getPreOrderComment(transactionKey);
                     if (commentCursor != null && commentCursor.moveToFirst()) {
                        String comment = commentCursor.getString(commentCursor.getColumnIndex("InvoiceCommentText"));
                        if (comment != null && comment.length() != 0) {
                           if (RouteControlRepository.routeType == 4) {
                              OrderTransactionManager.orderRemark = comment;
                           } else {
                              InvoiceTransaction.cashRegisterCode = comment;
                           }
                        } else if (RouteControlRepository.routeType == 4) {
                           OrderTransactionManager.orderRemark = commentCursor.getString(commentCursor.getColumnIndex("DeliveryInstructText"));
                        } else {
                           InvoiceTransaction.cashRegisterCode = commentCursor.getString(commentCursor.getColumnIndex("DeliveryInstructText"));
                        }
                     }
                     if (commentCursor != null) {
                        commentCursor.close();
                     }
                  } catch (Exception e) {
                     StringHelper.logReturnsDamagesError(returnsDamages, "loadReturnsComments", e);
                  }
               }
            }

            // Pre-sold order: copy quantities and prices onto the matching lines.
            if (returnsDamages.listMode == 2) {
               try {
                  // Each cursor row fills the first line with the same item number. Later lines
                  // with that number are left as they were.
                  Cursor cursor = returnsDamages.remoteReturnsHandler.createInvoicePresoldOrder(0, true);
                  if (cursor != null) {
                     if (cursor.moveToFirst()) {
                        do {
                           for (int index = 0; index < ReturnsDamages.allItems.size(); ++index) {
                              ArrayList allItems = ReturnsDamages.allItems;
                              OrderLine2 stz = (OrderLine2) allItems.get(index);
                              String itemNumber = cursor.getString(cursor.getColumnIndex("ItemNumber"));
                              if (!stz.itemNumber.equals(itemNumber)) {
                                 continue;
                              }

                              double quantity = AppUtils.toDouble(cursor.getString(cursor.getColumnIndex("ItemQuantity")));
                              // The discounted price becomes the line amount, price level 2 and
                              // base price. itemPrice below keeps the cursor's own ItemPrice
                              // value.
                              double price = DbCommon.getDiscountedItemPrice(returnsDamages, stz.itemNumber,
                                    cursor.getDouble(cursor.getColumnIndex("ItemPrice")));
                              stz.lineAmount = price;
                              stz.priceLevel2 = price;
                              stz.basePrice = price;
                              // displayPrice is the discounted price, rounded and then formatted,
                              // with the same StartupLoader.version argument in both calls.
                              stz.displayPrice = AppUtils.formatDouble(AppUtils.roundDecimal(price, StartupLoader.version), StartupLoader.version);
                              stz.priceLoaded = true;
                              int routeType = RouteControlRepository.routeType;
                              // fixedQuantity is set only for route types 0, 6 and 12 and only for
                              // a positive quantity. So a zero quantity leaves any earlier value
                              // in place.
                              if ((routeType == 0 || routeType == 6 || routeType == 12) && quantity > 0.0) {
                                 stz.fixedQuantity = quantity;
                              }

                              // The result of getAutoUom goes into both autoUom and
                              // displayItemQuantity.
                              stz.autoUom = stz.displayItemQuantity = AppHelper.getAutoUom(returnsDamages, stz.itemCode, quantity, true, stz.autoUom);
                              stz.totalPromotion = cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion"));
                              stz.exciseTax = cursor.getDouble(cursor.getColumnIndex("ItemExciseTax"));
                              stz.itemPrice = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                              stz.totalPromotionWithTax = cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotionWithTax"));
                              // Joins the order prefix and number with a dash, for example "SO"
                              // and 42 give "SO-42".
                              stz.salesDocumentNo = InvoiceTransaction.orderPrefix + "-" + InvoiceTransaction.orderNumber;
                              returnsDamages.updateItemQuantities(quantity, stz);
                              allItems.set(index, stz);
                              break;
                           }
                        } while (cursor.moveToNext());
                     }

                     cursor.close();
                  }
               } catch (Exception e) {
                  StringHelper.logReturnsDamagesError(returnsDamages, "loadPreSoldOrderData", e);
               }
            }

            try {
               ArrayList categoryBases = TransactionBase.categoryBases;
               if (categoryBases != null) {
                  // The old list is cleared before the "RETURN" categories are loaded and reset is
                  // called on the database. Any error in this block is logged, and the
                  // preselection below still runs.
                  categoryBases.clear();
               }

               TransactionBase.categoryBases = TransactionBase.achievementDatabase.getModuleNormCategories("RETURN");
               TransactionBase.achievementDatabase.reset();
               DbCategoryBase allCategory = new DbCategoryBase();
               ArrayList loadedCategories = TransactionBase.categoryBases;
               // When categories were loaded, one Ret/Dam entry is appended with a key one above
               // the highest, for example keys 3 and 7 give 8. When none were loaded, an ALL entry
               // with key 2 and then a Ret/Dam entry with key 1 are added.
               if (loadedCategories != null && loadedCategories.size() != 0) {
                  DbCategoryBase cat = new DbCategoryBase();
                  cat.categoryKey = returnsDamages.getMaxId(TransactionBase.categoryBases) + 1;
                  cat.categoryNumber = returnsDamages.getString(R.string.TitleText_Ret_Dam);
                  cat.categoryDescription = returnsDamages.getString(R.string.TitleText_Ret_Dam);
                  TransactionBase.categoryBases.add(cat);
               } else {
                  allCategory.categoryKey = 2;
                  allCategory.categoryNumber = "ALL";
                  allCategory.categoryDescription = returnsDamages.getString(R.string.Msg_All);
                  TransactionBase.categoryBases.add(allCategory);
                  DbCategoryBase cat = new DbCategoryBase();
                  cat.categoryKey = 1;
                  cat.categoryNumber = returnsDamages.getString(R.string.TitleText_Ret_Dam);
                  cat.categoryDescription = returnsDamages.getString(R.string.TitleText_Ret_Dam);
                  TransactionBase.categoryBases.add(cat);
               }

               // The invoice-selection entry is appended last, with the next free key, and the
               // preselection below depends on it being last.
               if (RouteSettings.routeTimeout == 1) {
                  DbCategoryBase cat = new DbCategoryBase();
                  cat.categoryKey = returnsDamages.getMaxId(TransactionBase.categoryBases) + 1;
                  cat.categoryNumber = returnsDamages.getString(R.string.TxtTitle_Return_Invoice_Selection);
                  cat.categoryDescription = returnsDamages.getString(R.string.TxtTitle_Return_Invoice_Selection);
                  TransactionBase.categoryBases.add(cat);
               }

               ArrayAdapter<String> adapter = new ArrayAdapter<>(returnsDamages, android.R.layout.simple_spinner_item);
               adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
               // The spinner adapter gets each category number in list order.
               for (DbCategoryBase cat : (ArrayList<DbCategoryBase>) TransactionBase.categoryBases) {
                  adapter.add(cat.categoryNumber);
               }

               // Appends the rebuilt list, added entries included, to normalFilterList without
               // clearing that list first.
               FiltersActivity.normalFilterList.addAll(TransactionBase.categoryBases);
            } catch (Exception e) {
               StringHelper.logReturnsDamagesError(returnsDamages, "loadNormsCategory", e);
            }

            // Pick the category to preselect for the current list mode.
            int listMode = returnsDamages.listMode;
            DbCategoryBase selected;
            if (listMode != 1 && listMode != 2) {
               // Outside list modes 1 and 2, the last entry (the invoice selection) is preselected
               // only when routeTimeout is 1; otherwise nothing is.
               if (RouteSettings.routeTimeout == 1) {
                  selected = returnsDamages.getNormsDetails(TransactionBase.categoryBases.size() - 1);
                  returnsDamages.resultCountLabel.setText(selected.categoryDescription);
               } else {
                  selected = null;
               }
            } else {
               // The index passed is the Ret/Dam entry's position: size - 1, or size - 2 when the
               // invoice-selection entry follows it. For example, with three loaded categories and
               // routeTimeout 1, size is 5 and the index is 3. With no loaded categories, ALL and
               // Ret/Dam give index 1 in both cases.
               int offset = 1;
               int size;
               if (RouteSettings.routeTimeout == 1) {
                  size = TransactionBase.categoryBases.size();
                  offset = 2;
               } else {
                  size = TransactionBase.categoryBases.size();
               }

               selected = returnsDamages.getNormsDetails(size - offset);
               returnsDamages.resultCountLabel.setText(selected.categoryDescription);
            }

            // A null or ALL selection leaves the filters as they were. Otherwise all three filter
            // lists are cleared and the key goes into either the status list or the id list, so
            // exactly one filter is active.
            if (selected != null && !selected.categoryNumber.equalsIgnoreCase("ALL")) {
               returnsDamages.activeFilters.clear();
               returnsDamages.selectedIds.clear();
               returnsDamages.statusFilterIds.clear();
               if (returnsDamages.isStatusNorm(selected)) {
                  returnsDamages.statusFilterIds.add(Integer.valueOf(selected.categoryKey));
               } else {
                  returnsDamages.selectedIds.add(Integer.valueOf(selected.categoryKey));
               }

               // Adds a filter of type 7, with the key as text and the description as its label.
               returnsDamages.activeFilters.add(new FilterResponse(7, Integer.toString(selected.categoryKey), selected.categoryDescription));
               CommonMethods.displaySelectedFilters(returnsDamages, returnsDamages.filterLayout, returnsDamages.activeFilters, returnsDamages.filterLabel);
            }

            // The filter is applied and the progress dialog is closed even if a load step above
            // failed and was logged.
            returnsDamages.onFilterApplied();
            Dialog progressDialog = returnsDamages.progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
               returnsDamages.progressDialog.dismiss();
            }
            return;
         }
         default: {
            // Simulate a tap (down then up) on the held view.
            CommentDialogFragment holder = (CommentDialogFragment) target;
            // The press (action 0) and the release (action 1) are sent in that order, at (0, 0),
            // with the current uptime.
            holder.commentInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0, 0.0F, 0.0F, 0));
            holder.commentInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, 0.0F, 0.0F, 0));
            return;
         }
      }
   }
}
