/*
 * Runs one of three jobs on a target object, with the job picked by the mode given when the
 * Runnable is built. Mode 0 loads a van stock batch screen's data in three passes and then posts
 * tab setup to that screen's handler. Mode 1 closes a premium order's progress dialog and either
 * finishes the order or shows an error. Any other mode connects a card channel and prints its
 * title line by line. Each branch casts the target, so its type must match the mode.
 */
package app.ui3;

import android.app.Activity;
import com.evdenor.xnapppresales.forms.PremiumOrder;
import com.evdenor.xnapppresales.forms.inventory.VanStockBatch_Main;
import com.evdenor.xnappsales.R;
import app.printer.CardChannel;
import app.ui2.TabSetupTask;
import app.ui2.UiTask;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

public final class BackgroundTask implements Runnable {

    /**
     * Selects the branch in run: 0, 1, or any other value for printing.
     */
    public final int mode;
    public final Object target;

    public BackgroundTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        Object invTrnactionM = this.target;
        switch (this.mode) {
            case 0:
                VanStockBatch_Main batchMain = (VanStockBatch_Main) invTrnactionM;

                try {
                    // The three passes run in order on this thread; if any throws, the remaining
                    // passes and the tab setup post are skipped and the error is only logged.
                    VanStockBatch_Main.loadData(batchMain, 0);
                    VanStockBatch_Main.loadData(batchMain, 1);
                    VanStockBatch_Main.loadData(batchMain, 2);
                    // Tab setup is posted to the screen's handler instead of running here, so it
                    // happens on the handler's thread after all three loads finish.
                    batchMain.handler.post(new TabSetupTask(this, 2));
                } catch (Exception e) {
                    AppHelper.logException("onCreate - run", e, BackgroundTask.class.getSimpleName());
                }
                break;
            case 1:
                // In this mode the target is a UiTask, and the order is the object that task
                // wraps.
                PremiumOrder order = (PremiumOrder) ((UiTask) this.target).target;

                // The dialog is dismissed before either outcome, so it does not stay open after
                // this branch runs.
                order.progressDialog.dismiss();
                // On success the order closes with RESULT_OK; otherwise the dialog closes and an
                // error message shows.
                if (order.premiumAvailable) {
                    order.setResult(Activity.RESULT_OK);
                    order.finish();
                } else {
                    MessageBuilder.create(order, 0, 3, order.getString(R.string.Msg_SyncError_Operation_Not_Allowed)).show();
                }
                break;
            default:
                CardChannel channel = (CardChannel) invTrnactionM;
                try {
                    // Waits one second before connecting; a failed connect is only printed, and
                    // printing still goes ahead in the finally block.
                    Thread.sleep(1000L);
                    channel.connect();
                } catch (Exception ex) {
                    System.out.println(ex);
                } finally {
                    try {
                        // Each CRLF-separated piece of the title is written as its own line with a
                        // 300 ms pause before it; for example "A\r\nB" gives two writes, each
                        // followed by a newline.
                        String[] lines = channel.title.split("\r\n");

                        for (int i = 0; i < lines.length; ++i) {
                            try {
                                Thread.sleep(300L);
                            } catch (InterruptedException ie) {
                                ie.printStackTrace();
                            }

                            channel.connection.write(0, lines[i].getBytes());
                            channel.connection.newLine();
                        }

                        // Three blank lines follow the last title line, then a fixed two-byte
                        // command written with type 3, then finish on the connection.
                        channel.connection.newLine();
                        channel.connection.newLine();
                        channel.connection.newLine();
                        channel.connection.write(3, new byte[]{27, 118});
                        channel.connection.finish();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // The result broadcast sits in a finally, so it goes out even when
                        // connecting or writing failed.
                        AppUtils.sendPrintResultBroadcast(channel.activity, 2, channel.message);
                    }

                }
        }

    }
}
