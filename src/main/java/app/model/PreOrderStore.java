/*
 * Keeps a customer's pre-order as a JSON file under AppConfig.rootPath/PreOrder. savePreOrder
 * writes the rows for the current customer, loadPreOrder reads a customer's file back into
 * OrderTakingV2.cachedItems, and hasPreOrder, deletePreOrder and listPreOrderIds test for, remove
 * and list those files. The same class also reads unsigned bytes from a ByteBuffer and forwards
 * FutureCallback outcomes to a CallbackToFutureAdapter completer. Writer and reader must agree on
 * the layout: a preOrder array whose entries carry Item_Number, ItemPrice, Quantity and
 * DisplayQuantity.
 */
package app.model;

import app.data.CustomerData;
import app.error.ViewUtils2;
import app.io.ByteReader;
import app.io.EndOfDataException;
import app.util4.AppConfig;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.structures.SummaryItemDetails;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.common.util.concurrent.FutureCallback;

/**
 * storeDirectory holds one of three things, depending on the constructor: a directory path string,
 * a ByteBuffer for the ByteReader methods, or a completion source for the FutureCallback methods.
 * Each method casts it to the type it needs, so calling a method on an instance built another way
 * throws ClassCastException.
 */
public final class PreOrderStore implements ByteReader, FutureCallback {
    public final Object storeDirectory;
    /**
     * Removes the customer's file only when it exists as a regular file; a missing file is left
     * alone and nothing is reported.
     */
    public void deletePreOrder(int customerId) {
        String basePath = (String) storeDirectory;
        String path = basePath + "/" + AppConfig.fileNamePrefix + customerId + ".json";
        File file = new File(path);
        if (file.isFile()) {
            new File(path).delete();
        }
    }

    public PreOrderStore() {
        this.storeDirectory = ViewUtils2.appendTwo(new StringBuilder(), AppConfig.rootPath, "/PreOrder/");
    }

    /**
     * Returns json.getDouble(key), or 0.0 after logging when the key is missing or not numeric.
     * org.json coerces numeric strings, which is how the quoted values written by savePreOrder are
     * read back.
     */
    public static Double getJsonDouble(JSONObject json, String key) {
        try {
            return json.getDouble(key);
        } catch (Exception e) {
            AppHelper.logError("getJsonObjectInt ".concat(key), e, "AppConfig");
            return 0.0;
        }
    }

    /**
     * Matching is by substring of the file name. For customerId 12, both abc12.json and
     * abc123.json match: the first yields "abc", while the second keeps its full name because
     * "12.json" does not occur in it. A missing directory makes listFiles return null; the
     * resulting exception is logged and an empty list is returned.
     */
    public static ArrayList listPreOrderIds(int customerId) {
        ArrayList ids = new ArrayList();
        try {
            String dirPath = AppConfig.rootPath + "/PreOrder/";
            File dir = new File(dirPath);
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                if (name.contains(String.valueOf(customerId))) {
                    ids.add(name.replace(customerId + ".json", ""));
                }
            }
        } catch (Exception e) {
            AppHelper.logError("getPreOrderList", e, "CommonMethods");
        }
        return ids;
    }

    public static void loadPreOrder(int customerId) {
        try {
            // The cache is cleared before reading, so a missing or unreadable file leaves it
            // empty, and a failure partway leaves only the entries read so far.
            OrderTakingV2.cachedItems.clear();
            String path = AppConfig.rootPath + "/PreOrder/" + AppConfig.fileNamePrefix + customerId + ".json";
            BufferedReader br = new BufferedReader(new FileReader(path));
            StringBuilder sb = new StringBuilder();
            try {
                String line = br.readLine();
                while (line != null) {
                    sb.append(line);
                    line = br.readLine();
                }
            } finally {
                br.close();
            }
            String content = sb.toString();
            JSONArray list = new JSONObject(content).getJSONArray("preOrder");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                String itemNumber;
                try {
                    itemNumber = item.getString("Item_Number");
                } catch (Exception e) {
                    AppHelper.logError("getJsonObjectInt " + "Item_Number", e, "AppConfig");
                    itemNumber = "";
                }
                double qty = getJsonDouble(item, "Quantity");
                double price = getJsonDouble(item, "ItemPrice");
                String display;
                try {
                    display = item.getString("DisplayQuantity");
                } catch (Exception e) {
                    AppHelper.logError("getJsonObjectInt " + "DisplayQuantity", e, "AppConfig");
                    display = "";
                }
                PreOrderItem pi = new PreOrderItem();
                pi.itemNumber = itemNumber;
                pi.quantity = qty;
                pi.amount = qty;
                pi.itemPrice = price;
                pi.displayQuantity = display;
                OrderTakingV2.cachedItems.add(pi);
            }
        } catch (Exception e) {
            AppHelper.logError("getPreOrderdata", e, PreOrderStore.class.getSimpleName());
        }
    }

    @Override
    public final int readShort() throws EndOfDataException {
        // Combines two bytes big-endian, so 0x01 then 0x02 give 258. If only one byte remains, it
        // is consumed before EndOfDataException is thrown.
        int hi = readByte();
        return (hi << 8) | readByte();
    }

    @Override
    public final int readBytes(int maxBytes, byte[] buffer) {
        ByteBuffer bb = (ByteBuffer) storeDirectory;
        // Copies at most maxBytes from the current position into the start of buffer. With 3 bytes
        // left and maxBytes 10, it copies 3 and returns 3; with none left, it returns -1.
        int n = Math.min(maxBytes, bb.remaining());
        if (n == 0) return -1;
        bb.get(buffer, 0, n);
        return n;
    }

    @Override
    public final long skipBytes(long n) {
        ByteBuffer bb = (ByteBuffer) storeDirectory;
        // Skips only what remains: asking for 10 with 4 bytes left moves the position by 4 and
        // returns 4.
        int available = (int) Math.min(bb.remaining(), n);
        ((Buffer) bb).position(bb.position() + available);
        return available;
    }

    @Override
    public final short readByte() throws EndOfDataException {
        ByteBuffer bb = (ByteBuffer) storeDirectory;
        if (bb.remaining() < 1) {
            throw new EndOfDataException();
        }
        // Masking with 0xFF returns the byte as unsigned, 0 to 255, so a stored -1 reads as 255.
        return (short) (bb.get() & 0xFF);
    }

    public final void savePreOrder(ArrayList items) {
        // The directory is created when absent. The file name is built from
        // AppConfig.fileNamePrefix, CustomerData.customerId and ".json", and it must match the
        // prefix + id + ".json" path that hasPreOrder, deletePreOrder and loadPreOrder rebuild
        // from a customer id.
        File dir = new File((String) storeDirectory);
        if (!dir.exists()) dir.mkdirs();
        String fileName = ViewUtils2.appendIntAndString(new StringBuilder().append(AppConfig.fileNamePrefix), ".json", CustomerData.customerId);
        StringBuilder sb = new StringBuilder();
        File file = new File(dir, fileName);
        try {
            // createNewFile leaves an existing file in place and FileWriter then replaces its
            // contents, so each save overwrites the customer's previous pre-order.
            file.createNewFile();
            if (file.exists()) {
                sb.append("{\"preOrder\": [ ");
                for (int i = 0; i < items.size(); i++) {
                    // Each entry takes color as Item_Number, barcode as ItemPrice, discount as
                    // Quantity and category as DisplayQuantity, all written as quoted strings and
                    // read back by loadPreOrder under the same keys.
                    SummaryItemDetails item = (SummaryItemDetails) items.get(i);
                    sb.append("{");
                    sb.append("\"Item_Number\":\"" + item.color + "\"");
                    sb.append(",");
                    sb.append("\"ItemPrice\":\"" + item.barcode + "\"");
                    sb.append(",");
                    sb.append("\"Quantity\":\"" + item.discount + "\"");
                    sb.append(",");
                    sb.append("\"DisplayQuantity\":\"" + item.category + "\"");
                    // A comma follows every object but the last: three items end in "},", "}," and
                    // "}", while an empty list writes {"preOrder": [ ] }.
                    if (items.size() > 1 && i != items.size() - 1) sb.append("},");
                    else sb.append("}");
                }
                sb.append("] }");
                String json = sb.toString();
                FileWriter fw = new FileWriter(file);
                fw.write(json);
                fw.close();
            }
        } catch (Exception ignored) {
            AppHelper.logError("savePreOrder", ignored, PreOrderStore.class.getSimpleName());
            return;
        }
        sb.getClass();
    }

    /**
     * Passes the observed future's failure on to the completer, which fails the future it backs.
     */
    @Override
    public final void onFailure(Throwable t) {
        ((androidx.concurrent.futures.CallbackToFutureAdapter.Completer) storeDirectory).setException(t);
    }

    @Override
    public void onSuccess(Object obj) {
        androidx.concurrent.futures.CallbackToFutureAdapter.Completer taskCompletionSource = (androidx.concurrent.futures.CallbackToFutureAdapter.Completer) storeDirectory;
        try {
            // If set itself throws, that exception fails the completer instead, so the backed
            // future still completes.
            taskCompletionSource.set(obj);
        } catch (Throwable e) {
            taskCompletionSource.setException(e);
        }
    }

    /**
     * True only when the customer's file exists as a regular file; a directory with that name
     * gives false.
     */
    public final boolean hasPreOrder(int customerId) {
        String basePath = (String) storeDirectory;
        String path = basePath + "/" + AppConfig.fileNamePrefix + customerId + ".json";
        File f = new File(path);
        return f.isFile();
    }

    public PreOrderStore(androidx.concurrent.futures.CallbackToFutureAdapter.Completer taskCompletionSource) {
        this.storeDirectory = taskCompletionSource;
    }

    /**
     * The buffer is kept, not copied, so reads advance the caller's own position. The shown reads
     * assemble bytes one at a time, so BIG_ENDIAN affects only ByteBuffer's own multi-byte
     * getters.
     */
    public PreOrderStore(ByteBuffer buffer) {
        this.storeDirectory = buffer;
        buffer.order(ByteOrder.BIG_ENDIAN);
    }
}
