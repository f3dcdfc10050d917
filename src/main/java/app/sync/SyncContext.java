package app.sync;

import android.content.ContentResolver;

import java.util.ArrayList;

import app.printer.DialogFactory;
import app.printer.ReceiptPrinter;

/**
 * Bundles the final references a sync step uses: an item list, a DialogFactory, a ReceiptPrinter
 * and a ContentResolver, each stored as passed. The list comes first in the constructor.
 */
public final class SyncContext {
    public final DialogFactory config;
    public final ReceiptPrinter store;
    public final ContentResolver resolver;
    public final ArrayList items;

    public SyncContext(ArrayList arrayList, DialogFactory configStore, ReceiptPrinter configDownload, ContentResolver contentResolver) {
        config = configStore;
        store = configDownload;
        resolver = contentResolver;
        items = arrayList;
    }
}
