package app.report;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.bitmap.BitmapCallback;
import app.buffer.BufferCopier;
import app.data.AssetDescriptorInitializer;
import app.data.AssetStreamLoaderFactory;
import app.data.BitmapDrawableEncoder;
import app.data.CustomerData;
import app.data.FrameEncoder;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesHistoryProvider;
import app.data.SalesmanRepository;
import app.data.ShelfDetailsLoader;
import app.data.StartupLoader;
import app.data.StringUriStreamFactory;
import app.data.SurveyDb;
import app.data.ThemedCacheCleaner;
import app.data.UriFileLoaderFactory;
import app.data.VehicleOilPrompt;
import app.data2.RouteInventoryUpdater;
import app.decode.BitmapByteEncoder;
import app.decode.BitmapEncoder;
import app.decode.DefaultImageHeaderParser;
import app.decode.DownsampleDecoder;
import app.decode.Downsampler;
import app.decode.FileDescriptorBitmapDecoder;
import app.decode.ModeDecoder;
import app.decode.PassThroughDecoder;
import app.decode.ResourceDecoderAdapter;
import app.decode.SdkAdapter;
import app.devicereport.ResultCallbackAdapter;
import app.drawable.AnimationDecoderAdapter;
import app.drawable.UriDrawableDecoder;
import app.gif.GifDecoder;
import app.gif.GifFrameHolder;
import app.gif.GifFrameLoader;
import app.image.ResourceDecoder;
import app.listeners.DrawableDecoratorImpl;
import app.media.DataModel;
import app.mediastore.MediaStoreFactory;
import app.model.ConstantFactory;
import app.model.FileLoaderFactory;
import app.model.ResourceKey;
import app.otp.SyncApi;
import app.print.EndStockReport;
import app.print.ImageReaderWrapper;
import app.print.LoadRequestPrinter3;
import app.print.PurchaseInvoiceDb;
import app.print.RecordInserter;
import app.print.SalesStockReportDao;
import app.print.ProductSqlBuilder;
import app.printer.ReceiptPrinter;
import app.ui4.ImageClickHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideContext;
import com.bumptech.glide.Registry;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

/**
 * Only static members, and abstract, so no instance is ever created.
 */
public abstract class PrintUtils {
    /**
     * Returns a newly built Registry for the given Glide instance, with API-level and
     * Robolectric-dependent entries. The list must be empty (see 228).
     */
    public static Registry createGlideRegistry(Glide glide, ArrayList arrayList) {
        BitmapCallback bitmapPool = glide.a;
        GlideContext glideContext = glide.c;
        Context applicationContext = glideContext.getApplicationContext();
        CheckItem checkItem = glideContext.h;
        Registry registry = new Registry();
        DefaultImageHeaderParser headerParser = new DefaultImageHeaderParser();
        ImageClickHandler parsers = registry.g;
        // The parser list is mutated under its own lock.
        synchronized (parsers) {
            ((ArrayList) parsers.list).add(headerParser);
        }
        if (Build.VERSION.SDK_INT >= 27) {
            registry.k(new SdkAdapter());
        }
        Resources resources = applicationContext.getResources();
        // Read after the default header parser is added at 97. Decoders built from this list at
        // 105, 107, 118 and 148 depend on that order.
        ArrayList imageHeaderParsers = registry.f();
        ReceiptPrinter arrayPool = glide.d;
        GifDecoder gifDecoder = new GifDecoder(applicationContext, imageHeaderParsers, bitmapPool, arrayPool);
        FileDescriptorBitmapDecoder parcelBitmapDecoder = new FileDescriptorBitmapDecoder(bitmapPool, new FrameEncoder());
        Downsampler downsampler = new Downsampler(registry.f(), resources.getDisplayMetrics(), bitmapPool, arrayPool);
        ResourceDecoder byteBufferBitmapDecoder;
        ResourceDecoder streamBitmapDecoder;
        // The ModeDecoder pair is chosen only on API 28+ and when the option class is present in
        // checkItem.map. Otherwise both decoders wrap the same downsampler. Either choice is
        // reused for BitmapDrawable at 144–145.
        if (Build.VERSION.SDK_INT >= 28 && ((Map) checkItem.map).containsKey(com.bumptech.glide.c_2.class)) {
            streamBitmapDecoder = new ModeDecoder(1);
            byteBufferBitmapDecoder = new ModeDecoder(0);
        } else {
            byteBufferBitmapDecoder = new DownsampleDecoder(downsampler, 0);
            streamBitmapDecoder = new ResourceDecoderAdapter(2, downsampler, arrayPool);
        }
        // Separate PurchaseInvoiceDb instances back the InputStream and ByteBuffer animation
        // decoders.
        if (Build.VERSION.SDK_INT >= 28) {
            PurchaseInvoiceDb animationFrameBufProvider = new PurchaseInvoiceDb(imageHeaderParsers, arrayPool);
            registry.d("Animation", InputStream.class, Drawable.class, new AnimationDecoderAdapter(animationFrameBufProvider, 1));
            PurchaseInvoiceDb byteSource = new PurchaseInvoiceDb(imageHeaderParsers, arrayPool);
            registry.d("Animation", ByteBuffer.class, Drawable.class, new AnimationDecoderAdapter(byteSource, 0));
        }
        UriDrawableDecoder drawableDecoder = new UriDrawableDecoder(applicationContext);
        BitmapEncoder bitmapEncoder = new BitmapEncoder(arrayPool);
        androidx.camera.core.impl.d1_2 bitmapBytesTranscoder = new androidx.camera.core.impl.d1_2();
        // This instance is shared by the Drawable transcoder at 219 and the GifFrameHolder
        // transcoder at 220. bitmapBytesTranscoder is likewise shared by 218 and 219.
        BufferCopier gifBytesTranscoder = new BufferCopier(1);
        ContentResolver contentResolver = applicationContext.getContentResolver();
        registry.b(ByteBuffer.class, new ConstantFactory(5));
        EndStockReport streamEncoder = new EndStockReport();
        streamEncoder.stock = arrayPool;
        registry.b(InputStream.class, streamEncoder);
        registry.d("Bitmap", ByteBuffer.class, Bitmap.class, byteBufferBitmapDecoder);
        registry.d("Bitmap", InputStream.class, Bitmap.class, streamBitmapDecoder);
        String fingerprint = Build.FINGERPRINT;
        // Robolectric sets Build.FINGERPRINT to "robolectric". Under it, the DownsampleDecoder at
        // 136 and the entry at 163 are skipped. The value is read once and reused at 162.
        if (!"robolectric".equals(fingerprint)) {
            registry.d("Bitmap", ParcelFileDescriptor.class, Bitmap.class, new DownsampleDecoder(downsampler, 1));
        }
        // Both 136 and 138 target ParcelFileDescriptor to Bitmap in the "Bitmap" bucket, added in
        // this order. Under Robolectric only this one is added.
        registry.d("Bitmap", ParcelFileDescriptor.class, Bitmap.class, parcelBitmapDecoder);
        registry.d("Bitmap", AssetFileDescriptor.class, Bitmap.class, new FileDescriptorBitmapDecoder(bitmapPool, new AssetDescriptorInitializer()));
        // One IDENTITY instance is reused for every same-type pair: Bitmap, DataModel, File, Uri
        // and Drawable.
        ConstantFactory unitFactory = ConstantFactory.IDENTITY;
        registry.a(Bitmap.class, Bitmap.class, unitFactory);
        registry.d("Bitmap", Bitmap.class, Bitmap.class, new PassThroughDecoder(0));
        registry.c(Bitmap.class, bitmapEncoder);
        registry.d("BitmapDrawable", ByteBuffer.class, BitmapDrawable.class, new ResourceDecoderAdapter(resources, byteBufferBitmapDecoder));
        registry.d("BitmapDrawable", InputStream.class, BitmapDrawable.class, new ResourceDecoderAdapter(resources, streamBitmapDecoder));
        registry.d("BitmapDrawable", ParcelFileDescriptor.class, BitmapDrawable.class, new ResourceDecoderAdapter(resources, parcelBitmapDecoder));
        registry.c(BitmapDrawable.class, new BitmapDrawableEncoder(bitmapPool, bitmapEncoder));
        registry.d("Animation", InputStream.class, GifFrameHolder.class, new GifFrameLoader(imageHeaderParsers, gifDecoder, arrayPool));
        registry.d("Animation", ByteBuffer.class, GifFrameHolder.class, gifDecoder);
        registry.c(GifFrameHolder.class, new FrameEncoder());
        registry.a(DataModel.class, DataModel.class, unitFactory);
        registry.d("Bitmap", DataModel.class, Bitmap.class, new BitmapByteEncoder(bitmapPool));
        registry.d("legacy_append", Uri.class, Drawable.class, drawableDecoder);
        registry.d("legacy_append", Uri.class, Bitmap.class, new ResourceDecoderAdapter(1, drawableDecoder, bitmapPool));
        registry.i(new com.bumptech.glide.load.data.h_2(2));
        registry.a(File.class, ByteBuffer.class, new ConstantFactory(6));
        registry.a(File.class, InputStream.class, new FileLoaderFactory(new ConstantFactory(9)));
        registry.d("legacy_append", File.class, File.class, new PassThroughDecoder(2));
        registry.a(File.class, ParcelFileDescriptor.class, new FileLoaderFactory(new ConstantFactory(8)));
        registry.a(File.class, File.class, unitFactory);
        registry.i(new com.bumptech.glide.load.data.m_2(arrayPool));
        if (!"robolectric".equals(fingerprint)) {
            registry.i(new com.bumptech.glide.load.data.h_2(1));
        }
        SurveyDb streamResourceFactory = new SurveyDb(applicationContext);
        SalesHistoryProvider descriptorResourceFactory = new SalesHistoryProvider(applicationContext);
        SalesmanRepository drawableResourceFactory = new SalesmanRepository((Object) applicationContext);
        // int.class and Integer.class are distinct Class objects. Every resource-id factory is
        // therefore added for both, so primitive and boxed ids are covered.
        Class<Integer> primitiveIntClass = int.class;
        registry.a(primitiveIntClass, InputStream.class, streamResourceFactory);
        registry.a(Integer.class, InputStream.class, streamResourceFactory);
        registry.a(primitiveIntClass, AssetFileDescriptor.class, descriptorResourceFactory);
        registry.a(Integer.class, AssetFileDescriptor.class, descriptorResourceFactory);
        registry.a(primitiveIntClass, Drawable.class, drawableResourceFactory);
        registry.a(Integer.class, Drawable.class, drawableResourceFactory);
        registry.a(Uri.class, InputStream.class, new ImageReaderWrapper(applicationContext));
        registry.a(Uri.class, AssetFileDescriptor.class, new LoadRequestPrinter3(applicationContext));
        SalesStockReportDao uriFactory = new SalesStockReportDao(resources);
        VehicleOilPrompt descriptorFactory = new VehicleOilPrompt(resources);
        RecordInserter streamFactory = new RecordInserter(resources);
        registry.a(Integer.class, Uri.class, uriFactory);
        registry.a(primitiveIntClass, Uri.class, uriFactory);
        registry.a(Integer.class, AssetFileDescriptor.class, descriptorFactory);
        registry.a(primitiveIntClass, AssetFileDescriptor.class, descriptorFactory);
        registry.a(Integer.class, InputStream.class, streamFactory);
        registry.a(primitiveIntClass, InputStream.class, streamFactory);
        registry.a(String.class, InputStream.class, new StringUriStreamFactory());
        registry.a(Uri.class, InputStream.class, new StringUriStreamFactory());
        registry.a(String.class, InputStream.class, new ConstantFactory(13));
        registry.a(String.class, ParcelFileDescriptor.class, new ConstantFactory(12));
        registry.a(String.class, AssetFileDescriptor.class, new ConstantFactory(11));
        registry.a(Uri.class, InputStream.class, new AssetStreamLoaderFactory(applicationContext.getAssets()));
        AssetManager assets = applicationContext.getAssets();
        ShelfDetailsLoader assetDescriptorFactory = new ShelfDetailsLoader();
        assetDescriptorFactory.assetManager = assets;
        registry.a(Uri.class, AssetFileDescriptor.class, assetDescriptorFactory);
        UriInputLoaderFactory uriInputFactory = new UriInputLoaderFactory(0);
        uriInputFactory.context = applicationContext;
        registry.a(Uri.class, InputStream.class, uriInputFactory);
        registry.a(Uri.class, InputStream.class, new ContextUriStreamFactory(applicationContext));
        // The MediaStoreFactory entries for InputStream and ParcelFileDescriptor are added only on
        // API 29 and above.
        if (Build.VERSION.SDK_INT >= 29) {
            registry.a(Uri.class, InputStream.class, new MediaStoreFactory(applicationContext, InputStream.class));
            registry.a(Uri.class, ParcelFileDescriptor.class, new MediaStoreFactory(applicationContext, ParcelFileDescriptor.class));
        }
        registry.a(Uri.class, InputStream.class, new RouteInventoryUpdater(contentResolver));
        registry.a(Uri.class, ParcelFileDescriptor.class, new ResultCallbackAdapter(contentResolver));
        registry.a(Uri.class, AssetFileDescriptor.class, new ProductSqlBuilder(contentResolver));
        registry.a(Uri.class, InputStream.class, new ConstantFactory(14));
        registry.a(URL.class, InputStream.class, new RouteSettings());
        registry.a(Uri.class, File.class, new UriFileLoaderFactory(applicationContext, 1));
        registry.a(ResourceKey.class, InputStream.class, new UrlStreamLoaderFactory(1));
        Class<byte[]> classByte = byte[].class;
        registry.a(classByte, ByteBuffer.class, new ConstantFactory(2));
        registry.a(classByte, InputStream.class, new ConstantFactory(4));
        registry.a(Uri.class, Uri.class, unitFactory);
        registry.a(Drawable.class, Drawable.class, unitFactory);
        registry.d("legacy_append", Drawable.class, Drawable.class, new PassThroughDecoder(1));
        registry.j(Bitmap.class, BitmapDrawable.class, new DrawableDecoratorImpl(resources));
        registry.j(Bitmap.class, classByte, bitmapBytesTranscoder);
        registry.j(Drawable.class, classByte, new SyncApi(bitmapPool, bitmapBytesTranscoder, gifBytesTranscoder));
        registry.j(GifFrameHolder.class, classByte, gifBytesTranscoder);
        // The ByteBuffer-to-Bitmap and ByteBuffer-to-BitmapDrawable decoders built on
        // RouteSettings are added only on API 23 and above.
        if (Build.VERSION.SDK_INT >= 23) {
            FileDescriptorBitmapDecoder byteBufferVideoDecoder = new FileDescriptorBitmapDecoder(bitmapPool, new RouteSettings());
            registry.d("legacy_append", ByteBuffer.class, Bitmap.class, byteBufferVideoDecoder);
            registry.d("legacy_append", ByteBuffer.class, BitmapDrawable.class, new ResourceDecoderAdapter(resources, byteBufferVideoDecoder));
        }
        // entries of the module list cannot be applied to this registry
        Iterator it = arrayList.iterator();
        // Any non-empty module list makes this method throw ClassCastException, so only an empty
        // list returns a registry. A null first entry throws NullPointerException from getClass()
        // before that.
        if (it.hasNext()) {
            it.next().getClass();
            throw new ClassCastException();
        }
        return registry;
    }

    /**
     * Builds the open-items report from a list of HashMap rows with String values. An empty list
     * still yields the headers, separators and footer.
     */
    public static String buildOpenItemsText(ArrayList openItemList) {
        StringBuilder stringBuilder = new StringBuilder("\r\n");
        String failureText = "List Of Open Items\r\n";
        // Two decimals are the default. Three decimals are used for AUJAN_KUWAIT, separator-tag
        // and DITRA rows, so 12.5 prints as "12.50" or "12.500".
        NumberFormat twoDecimalFormat = new DecimalFormat("0.00");
        NumberFormat threeDecimalFormat = new DecimalFormat("0.000");
        try {
            failureText = failureText + AppUtils.replicateString(19, "-") + "\r\n";
            failureText = new StringBuilder().append(failureText).append(AppUtils.padString("Print Date", 15, 'R')).append(AppUtils.padString(":", 2, 'R')).append(AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a")).append("\r\n").toString();
            // Print Date and Statement Date both take the current time, not a date from the item
            // list.
            failureText = new StringBuilder().append(failureText).append(AppUtils.padString("Statement Date", 15, 'R')).append(AppUtils.padString(":", 2, 'R')).append(AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a")).append("\r\n").toString();
            failureText = failureText + AppUtils.padString("Customer     ", 15, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(CustomerData.customerCode + " - " + CustomerData.customerName, 45, 'R') + "\r\n";
            failureText = failureText + AppUtils.padString("Salesman  ", 15, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 45, 'R') + "\r\n";
            failureText = failureText + AppUtils.padString("Route     ", 15, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 45, 'R') + "\r\n";
            failureText = failureText + AppUtils.replicateString(58, "-") + "\r\n";
            // Only the header uses a case-sensitive match. The DITRA header adds a 10-wide DueDate
            // column plus a 4-wide gap, for 68 characters instead of 54.
            if (LocationSettings.systemType.equals("DITRA")) {
                failureText = failureText + AppUtils.padString("Date", 10, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Invoice No", 16, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString("DueDate", 10, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString("Amount", 10, 'L') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Balance", 10, 'L') + "\r\n";
                failureText = failureText + AppUtils.replicateString(10, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(16, "-") + AppUtils.padString("", 4, 'R') + AppUtils.replicateString(10, "-") + AppUtils.padString("", 4, 'R') + AppUtils.replicateString(10, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(10, "-") + "\r\n";
            } else {
                failureText = failureText + AppUtils.padString("Date", 10, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Invoice No", 16, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString("Amount", 10, 'L') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Balance", 10, 'L') + "\r\n";
                failureText = failureText + AppUtils.replicateString(10, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(16, "-") + AppUtils.padString("", 4, 'R') + AppUtils.replicateString(10, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(10, "-") + "\r\n";
            }
            double totalBalanceAmount = 0.0d;
            double totalAmount = 0.0d;
            int i = 0;
            // Each HashMap entry is read by key. Keys that are missing or hold non-String values
            // throw here. The catch at 297 then ends the loop early, and only the rows built so
            // far are kept.
            while (i < openItemList.size()) {
                HashMap openItem = (HashMap) openItemList.get(i);
                String date = AppUtils.formatDate((String) openItem.get("Date"), StartupLoader.dateFormat);
                // The key is spelled "InvocieNo" here and at 271. It must match the producer's map
                // key exactly, or the lookup returns null.
                String invoiceNo = (String) openItem.get("InvoicePrefix") + ((String) openItem.get("InvocieNo"));
                double invoiceAmt = AppUtils.toDouble((String) openItem.get("Amount"));
                double balance = AppUtils.toDouble((String) openItem.get("Balance"));
                String dueDate = AppUtils.formatDate((String) openItem.get("DueDate"), StartupLoader.dateFormat);
                totalAmount += invoiceAmt;
                totalBalanceAmount += balance;
                // These system-type checks are independent, not an else-chain. After any earlier
                // match, every row still gets either the DITRA line or the two-decimal line from
                // 277.
                if (LocationSettings.systemType.equalsIgnoreCase("AUJAN_KUWAIT")) {
                    failureText = failureText + AppUtils.padString(date, 10, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(invoiceNo, 16, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString(threeDecimalFormat.format(invoiceAmt), 10, 'L') + AppUtils.padString("", 2, 'R') + AppUtils.padString(threeDecimalFormat.format(balance), 10, 'L') + "\r\n";
                }
                if (LocationSettings.systemType.contains(AppConstants.separatorTag)) {
                    // An invoice number of "0" prints the prefix alone in the 16-wide invoice
                    // column.
                    if (((String) openItem.get("InvocieNo")).equals("0")) {
                        failureText = failureText + AppUtils.padString(date, 10, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString((String) openItem.get("InvoicePrefix"), 16, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString(threeDecimalFormat.format(invoiceAmt), 10, 'L') + AppUtils.padString("", 2, 'R') + AppUtils.padString(threeDecimalFormat.format(balance), 10, 'L') + "\r\n";
                    } else {
                        failureText = failureText + AppUtils.padString(date, 10, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(invoiceNo, 16, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString(threeDecimalFormat.format(invoiceAmt), 10, 'L') + AppUtils.padString("", 2, 'R') + AppUtils.padString(threeDecimalFormat.format(balance), 10, 'L') + "\r\n";
                    }
                }
                if (LocationSettings.systemType.equalsIgnoreCase("DITRA")) {
                    failureText = failureText + AppUtils.padString(date, 10, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(invoiceNo, 16, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString(dueDate, 10, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString(threeDecimalFormat.format(invoiceAmt), 10, 'L') + AppUtils.padString("", 2, 'R') + AppUtils.padString(threeDecimalFormat.format(balance), 10, 'L') + "\r\n";
                } else {
                    failureText = failureText + AppUtils.padString(date, 10, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(invoiceNo, 16, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString(twoDecimalFormat.format(invoiceAmt), 10, 'L') + AppUtils.padString("", 2, 'R') + AppUtils.padString(twoDecimalFormat.format(balance), 10, 'L') + "\r\n";
                }
                i++;
            }
            failureText = failureText + AppUtils.replicateString(58, "-") + "\r\n";
            // Totals are printed only for IBFI and BHTCO, always with two decimals. They are
            // summed from the unrounded doubles and rounded once at format time.
            if (LocationSettings.systemType.equalsIgnoreCase("IBFI")) {
                // Column ends line up with the non-DITRA rows. Rows end the amount at 10+2+16+4+10
                // = 42 and the balance at 42+2+10 = 54. Here the total ends at 10+21+11 = 42 and
                // the balance total at 42+1+11 = 54.
                failureText = failureText + AppUtils.padString("Total", 10, 'R') + AppUtils.padString("", 21, 'R') + AppUtils.padString(twoDecimalFormat.format(totalAmount), 11, 'L') + AppUtils.padString("", 1, 'R') + AppUtils.padString(twoDecimalFormat.format(totalBalanceAmount), 11, 'L') + "\r\n";
                failureText = failureText + AppUtils.replicateString(58, "-") + "\r\n";
            }
            if (LocationSettings.systemType.equalsIgnoreCase("BHTCO")) {
                failureText = failureText + AppUtils.padString("Total", 10, 'R') + AppUtils.padString("", 21, 'R') + AppUtils.padString(twoDecimalFormat.format(totalAmount), 11, 'L') + AppUtils.padString("", 1, 'R') + AppUtils.padString(twoDecimalFormat.format(totalBalanceAmount), 11, 'L') + "\r\n";
                failureText = failureText + AppUtils.replicateString(58, "-") + "\r\n";
            }
            failureText = failureText + "\r\n\r\n";
            failureText = failureText + AppUtils.replicateString(35, "_") + "\r\n";
            failureText = failureText + AppUtils.padString("For " + LocationSettings.locationName, 35, 'R') + "\r\n" + AppUtils.replicateString(35, "_") + "\r\n\r\n\r\n\r\n";
            failureText = failureText + AppUtils.padString(" ", 100, 'R') + "\r\n\r\n";
        } catch (Exception e) {
            AppHelper.logException("printOpenItemListBody", e, PrintUtils.class.getSimpleName());
        }
        // This call is reached even after a caught exception, so it may receive a partial report.
        return androidx.appcompat.app.m0_2.v(stringBuilder, failureText, "ListOfOpenItems.txt");
    }


    /**
     * The close exception never replaces the primary one. With th null, a failure from close()
     * propagates. With th set, the close failure is attached to th as suppressed and swallowed, so
     * the caller can still rethrow th unchanged.
     */
    public static final void closeAndSuppress(Closeable closeable, Throwable th) {
        try {
            if (closeable == null) {
                return;
            }
            if (th == null) {
                closeable.close();
                return;
            }
            try {
                closeable.close();
            } catch (Throwable th2) {
                ThemedCacheCleaner.addSuppressedIfDistinct(th, th2);
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The throw here only satisfies the compiler, and a checked
            // exception from close() leaves this method without being declared.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the same Throwable object is rethrown. T is inferred
        // as RuntimeException at the call site.
        throw (T) thrown;
    }
}
