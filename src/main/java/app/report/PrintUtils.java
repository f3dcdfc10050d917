/*
 * Builds the image-loading Registry that Glide uses, formats a plain-text statement of a
 * customer's open invoices, and closes a Closeable without hiding an earlier exception.
 * createGlideRegistry takes the pools and context of a Glide instance, creates a new Registry, and
 * fills it with header parsers, decoders, encoders, model loaders, rewinders and transcoders. The
 * order and the API-level branches decide which entry Glide tries first for each type pair.
 * buildOpenItemsText reads customer, salesman, route and location values from static fields of
 * other classes, adds one line per map in the given list, and passes the finished text on with a
 * file name. closeAndSuppress relies on sneakyThrow to rethrow whatever its close step throws
 * without declaring it.
 */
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
import java.util.List;
import java.util.Map;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesHistoryProvider;
import app.data.SalesmanRepository;
import app.data.ShelfDetailsLoader;
import app.data.StartupLoader;
import app.data.SurveyDb;
import app.data.ThemedCacheCleaner;
import app.data.VehicleOilPrompt;
import app.listeners.DrawableDecoratorImpl;
import app.print.ImageReaderWrapper;
import app.print.LoadRequestPrinter3;
import app.print.RecordInserter;
import app.print.SalesStockReportDao;
import app.print.ProductSqlBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.data.InputStreamRewinder;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.AssetUriLoader;
import com.bumptech.glide.load.model.ByteArrayLoader;
import com.bumptech.glide.load.model.ByteBufferEncoder;
import com.bumptech.glide.load.model.ByteBufferFileLoader;
import com.bumptech.glide.load.model.DataUrlLoader;
import com.bumptech.glide.load.model.FileLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.MediaStoreFileLoader;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.model.StringLoader;
import com.bumptech.glide.load.model.UnitModelLoader;
import com.bumptech.glide.load.model.UriLoader;
import com.bumptech.glide.load.model.UrlUriLoader;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.load.model.stream.MediaStoreImageThumbLoader;
import com.bumptech.glide.load.model.stream.MediaStoreVideoThumbLoader;
import com.bumptech.glide.load.model.stream.QMediaStoreUriLoader;
import com.bumptech.glide.load.resource.bitmap.BitmapDrawableDecoder;
import com.bumptech.glide.load.resource.bitmap.BitmapDrawableEncoder;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.ByteBufferBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.ByteBufferBitmapImageDecoderResourceDecoder;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.ExifInterfaceImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.InputStreamBitmapImageDecoderResourceDecoder;
import com.bumptech.glide.load.resource.bitmap.ParcelFileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.ResourceBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.UnitBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.load.resource.bytes.ByteBufferRewinder;
import com.bumptech.glide.load.resource.drawable.AnimatedImageDecoder;
import com.bumptech.glide.load.resource.drawable.ResourceDrawableDecoder;
import com.bumptech.glide.load.resource.drawable.UnitDrawableDecoder;
import com.bumptech.glide.load.resource.file.FileDecoder;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableEncoder;
import com.bumptech.glide.load.resource.gif.GifFrameResourceDecoder;
import com.bumptech.glide.load.resource.gif.StreamGifDecoder;
import com.bumptech.glide.load.resource.transcode.BitmapBytesTranscoder;
import com.bumptech.glide.load.resource.transcode.DrawableBytesTranscoder;
import com.bumptech.glide.load.resource.transcode.GifDrawableBytesTranscoder;

/**
 * Holds only static helpers. Being abstract, it cannot be instantiated directly.
 */
public abstract class PrintUtils {
    /**
     * Builds and returns a new Registry and does not install it into glide. For a given pair of
     * data and resource types, appended entries are tried in the order they are added. So the more
     * specific loaders and decoders here come before the general content-resolver, URL and unit
     * fallbacks. A non-empty arrayList ends the call with an exception, so callers must pass an
     * empty list.
     */
    public static Registry createGlideRegistry(Glide glide, ArrayList arrayList) {
        // This one bitmap pool is passed to every bitmap-producing decoder, encoder and transcoder
        // below, so they all reuse the same recycled bitmaps.
        BitmapPool bitmapPool = glide.getBitmapPool();
        Context applicationContext = glide.getContext().getApplicationContext();
        // Glide's EnableImageDecoderForBitmaps experiment: it is not reachable through Glide's public
        // API and is off unless a GlideBuilder turns it on, which this app never does.
        boolean imageDecoderForBitmaps = false;
        Registry registry = new Registry();
        DefaultImageHeaderParser headerParser = new DefaultImageHeaderParser();
        registry.register(headerParser);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // On API 27 and above an Exif-based parser is registered after the default one. Glide
            // consults parsers in list order, so the default parser is asked first.
            registry.register(new ExifInterfaceImageHeaderParser());
        }
        Resources resources = applicationContext.getResources();
        // Read after the default header parser is added. The decoders built from this list
        // below depend on that order.
        List<ImageHeaderParser> imageHeaderParsers = registry.getImageHeaderParsers();
        ArrayPool arrayPool = glide.getArrayPool();
        // The same GIF decoder instance serves the ByteBuffer GifDrawable entry directly and backs
        // the InputStream GIF decoder further down.
        ByteBufferGifDecoder gifDecoder = new ByteBufferGifDecoder(applicationContext, imageHeaderParsers, bitmapPool, arrayPool);
        // Reused for the ParcelFileDescriptor-to-Bitmap entry and for the
        // ParcelFileDescriptor-to-BitmapDrawable wrapper.
        ResourceDecoder<ParcelFileDescriptor, Bitmap> parcelBitmapDecoder = VideoDecoder.parcel(bitmapPool);
        // One Downsampler backs the ByteBuffer, InputStream and ParcelFileDescriptor bitmap
        // decoders on the default path. All of them therefore share its header parsers, display
        // metrics and pools.
        Downsampler downsampler = new Downsampler(registry.getImageHeaderParsers(), resources.getDisplayMetrics(), bitmapPool, arrayPool);
        ResourceDecoder byteBufferBitmapDecoder;
        ResourceDecoder streamBitmapDecoder;
        // The ImageDecoder pair is chosen only on API 28+ and when the experiment is on. Otherwise
        // both decoders wrap the same downsampler. Either choice is reused for the BitmapDrawable
        // decoders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && imageDecoderForBitmaps) {
            streamBitmapDecoder = new InputStreamBitmapImageDecoderResourceDecoder();
            byteBufferBitmapDecoder = new ByteBufferBitmapImageDecoderResourceDecoder();
        } else {
            byteBufferBitmapDecoder = new ByteBufferBitmapDecoder(downsampler);
            streamBitmapDecoder = new StreamBitmapDecoder(downsampler, arrayPool);
        }
        // Separate decoders back the InputStream and ByteBuffer animation entries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            registry.append("Animation", InputStream.class, Drawable.class, AnimatedImageDecoder.streamDecoder(imageHeaderParsers, arrayPool));
            registry.append("Animation", ByteBuffer.class, Drawable.class, AnimatedImageDecoder.byteBufferDecoder(imageHeaderParsers, arrayPool));
        }
        ResourceDrawableDecoder drawableDecoder = new ResourceDrawableDecoder(applicationContext);
        BitmapEncoder bitmapEncoder = new BitmapEncoder(arrayPool);
        BitmapBytesTranscoder bitmapBytesTranscoder = new BitmapBytesTranscoder();
        // This instance is shared by the Drawable and GifDrawable transcoders.
        // bitmapBytesTranscoder is likewise shared by the Bitmap and Drawable transcoders.
        GifDrawableBytesTranscoder gifBytesTranscoder = new GifDrawableBytesTranscoder();
        ContentResolver contentResolver = applicationContext.getContentResolver();
        // Encoders are registered per data type. ByteBuffer and InputStream sources each get one.
        registry.append(ByteBuffer.class, new ByteBufferEncoder());
        StreamEncoder streamEncoder = new StreamEncoder(arrayPool);
        registry.append(InputStream.class, streamEncoder);
        // ByteBuffer is appended before InputStream in the "Bitmap" bucket. Each is selected only
        // when the loaded data has that type.
        registry.append("Bitmap", ByteBuffer.class, Bitmap.class, byteBufferBitmapDecoder);
        registry.append("Bitmap", InputStream.class, Bitmap.class, streamBitmapDecoder);
        String fingerprint = Build.FINGERPRINT;
        // Robolectric sets Build.FINGERPRINT to "robolectric". Under it, the decoder below and
        // the ParcelFileDescriptorRewinder entry are skipped. The value is read once and reused.
        if (!"robolectric".equals(fingerprint)) {
            registry.append("Bitmap", ParcelFileDescriptor.class, Bitmap.class, new ParcelFileDescriptorBitmapDecoder(downsampler));
        }
        // Both decoders target ParcelFileDescriptor to Bitmap in the "Bitmap" bucket, added in
        // this order. Under Robolectric only this one is added.
        registry.append("Bitmap", ParcelFileDescriptor.class, Bitmap.class, parcelBitmapDecoder);
        // AssetFileDescriptor data is decoded to a Bitmap by a video frame decoder sharing the
        // bitmap pool.
        registry.append("Bitmap", AssetFileDescriptor.class, Bitmap.class, VideoDecoder.asset(bitmapPool));
        // One unit factory is reused for every same-type pair: Bitmap, GifDecoder, File, Uri
        // and Drawable.
        UnitModelLoader.Factory unitFactory = UnitModelLoader.Factory.getInstance();
        registry.append(Bitmap.class, Bitmap.class, unitFactory);
        // Pairs with the unit loader above, so a Bitmap model passes through unchanged and is not
        // decoded again.
        registry.append("Bitmap", Bitmap.class, Bitmap.class, new UnitBitmapDecoder());
        registry.append(Bitmap.class, bitmapEncoder);
        // The three BitmapDrawable decoders wrap the Bitmap decoders chosen earlier with the app
        // Resources. ByteBuffer, InputStream and ParcelFileDescriptor sources therefore decode the
        // same way as for plain Bitmaps.
        registry.append("BitmapDrawable", ByteBuffer.class, BitmapDrawable.class, new BitmapDrawableDecoder(resources, byteBufferBitmapDecoder));
        registry.append("BitmapDrawable", InputStream.class, BitmapDrawable.class, new BitmapDrawableDecoder(resources, streamBitmapDecoder));
        registry.append("BitmapDrawable", ParcelFileDescriptor.class, BitmapDrawable.class, new BitmapDrawableDecoder(resources, parcelBitmapDecoder));
        // Wraps bitmapEncoder, so a BitmapDrawable is written through the same Bitmap encoding.
        registry.append(BitmapDrawable.class, new BitmapDrawableEncoder(bitmapPool, bitmapEncoder));
        // GifDrawable decoders go in the "Animation" bucket, after the API 28 AnimatedImageDecoder
        // entries when those were added.
        registry.append("Animation", InputStream.class, GifDrawable.class, new StreamGifDecoder(imageHeaderParsers, gifDecoder, arrayPool));
        registry.append("Animation", ByteBuffer.class, GifDrawable.class, gifDecoder);
        registry.append(GifDrawable.class, new GifDrawableEncoder());
        registry.append(GifDecoder.class, GifDecoder.class, unitFactory);
        // Together with the GifDecoder unit loader, this lets a GifDecoder model be decoded into a
        // single Bitmap frame.
        registry.append("Bitmap", GifDecoder.class, Bitmap.class, new GifFrameResourceDecoder(bitmapPool));
        registry.append("legacy_append", Uri.class, Drawable.class, drawableDecoder);
        // Uri-to-Bitmap decoding goes through drawableDecoder first and then uses the pool, so
        // both legacy Uri entries depend on the same ResourceDrawableDecoder.
        registry.append("legacy_append", Uri.class, Bitmap.class, new ResourceBitmapDecoder(drawableDecoder, bitmapPool));
        // Rewinders let one ByteBuffer or InputStream be reset and offered to several decoders in
        // turn. The InputStream rewinder uses arrayPool for its buffering.
        registry.register(new ByteBufferRewinder.Factory());
        // A File model can be opened as a ByteBuffer, an InputStream or a ParcelFileDescriptor, or
        // used as-is through the unit loader and FileDecoder.
        registry.append(File.class, ByteBuffer.class, new ByteBufferFileLoader.Factory());
        registry.append(File.class, InputStream.class, new FileLoader.StreamFactory());
        registry.append("legacy_append", File.class, File.class, new FileDecoder());
        registry.append(File.class, ParcelFileDescriptor.class, new FileLoader.FileDescriptorFactory());
        registry.append(File.class, File.class, unitFactory);
        registry.register(new InputStreamRewinder.Factory(arrayPool));
        if (!"robolectric".equals(fingerprint)) {
            registry.register(new ParcelFileDescriptorRewinder.Factory());
        }
        SurveyDb streamResourceFactory = new SurveyDb(applicationContext);
        SalesHistoryProvider descriptorResourceFactory = new SalesHistoryProvider(applicationContext);
        SalesmanRepository drawableResourceFactory = new SalesmanRepository((Object) applicationContext);
        // Resource-id models are registered under both int.class and Integer.class, so a primitive
        // or a boxed id finds the same loaders.
        Class<Integer> primitiveIntClass = int.class;
        // The int/Integer entries for these three factories are added with int first. The three
        // resource-based factories further down are added with Integer first.
        registry.append(primitiveIntClass, InputStream.class, streamResourceFactory);
        registry.append(Integer.class, InputStream.class, streamResourceFactory);
        registry.append(primitiveIntClass, AssetFileDescriptor.class, descriptorResourceFactory);
        registry.append(Integer.class, AssetFileDescriptor.class, descriptorResourceFactory);
        registry.append(primitiveIntClass, Drawable.class, drawableResourceFactory);
        registry.append(Integer.class, Drawable.class, drawableResourceFactory);
        // Several Uri-to-InputStream loaders are appended in sequence. For a given Uri, Glide uses
        // those that report they can handle it, in this order.
        registry.append(Uri.class, InputStream.class, new ImageReaderWrapper(applicationContext));
        registry.append(Uri.class, AssetFileDescriptor.class, new LoadRequestPrinter3(applicationContext));
        SalesStockReportDao uriFactory = new SalesStockReportDao(resources);
        VehicleOilPrompt descriptorFactory = new VehicleOilPrompt(resources);
        RecordInserter streamFactory = new RecordInserter(resources);
        registry.append(Integer.class, Uri.class, uriFactory);
        registry.append(primitiveIntClass, Uri.class, uriFactory);
        registry.append(Integer.class, AssetFileDescriptor.class, descriptorFactory);
        registry.append(primitiveIntClass, AssetFileDescriptor.class, descriptorFactory);
        registry.append(Integer.class, InputStream.class, streamFactory);
        registry.append(primitiveIntClass, InputStream.class, streamFactory);
        // Registered for both String and Uri models, so a data URL is handled in either form.
        registry.append(String.class, InputStream.class, new DataUrlLoader.StreamFactory());
        registry.append(Uri.class, InputStream.class, new DataUrlLoader.StreamFactory());
        // String models are also given stream, file-descriptor and asset-descriptor loaders. These
        // follow the data-URL loader in order.
        registry.append(String.class, InputStream.class, new StringLoader.StreamFactory());
        registry.append(String.class, ParcelFileDescriptor.class, new StringLoader.FileDescriptorFactory());
        registry.append(String.class, AssetFileDescriptor.class, new StringLoader.AssetFileDescriptorFactory());
        registry.append(Uri.class, InputStream.class, new AssetUriLoader.StreamFactory(applicationContext.getAssets()));
        AssetManager assets = applicationContext.getAssets();
        ShelfDetailsLoader assetDescriptorFactory = new ShelfDetailsLoader();
        // This factory receives its AssetManager through a field set after construction, not
        // through a constructor argument.
        assetDescriptorFactory.app = assets;
        registry.append(Uri.class, AssetFileDescriptor.class, assetDescriptorFactory);
        // MediaStore thumbnail loaders for images and then videos come before the generic
        // content-resolver loaders, so they are tried first for Uris they accept.
        MediaStoreImageThumbLoader.Factory uriInputFactory = new MediaStoreImageThumbLoader.Factory(applicationContext);
        registry.append(Uri.class, InputStream.class, uriInputFactory);
        registry.append(Uri.class, InputStream.class, new MediaStoreVideoThumbLoader.Factory(applicationContext));
        // The MediaStore entries for InputStream and ParcelFileDescriptor are added only on
        // API 29 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            registry.append(Uri.class, InputStream.class, new QMediaStoreUriLoader.InputStreamFactory(applicationContext));
            registry.append(Uri.class, ParcelFileDescriptor.class, new QMediaStoreUriLoader.FileDescriptorFactory(applicationContext));
        }
        // The content-resolver loaders for InputStream and ParcelFileDescriptor are appended after
        // all the specific Uri loaders above.
        registry.append(Uri.class, InputStream.class, new UriLoader.StreamFactory(contentResolver));
        registry.append(Uri.class, ParcelFileDescriptor.class, new UriLoader.FileDescriptorFactory(contentResolver));
        registry.append(Uri.class, AssetFileDescriptor.class, new ProductSqlBuilder(contentResolver));
        // http(s) Uris are routed here toward the GlideUrl model, whose loader is registered a few
        // entries below.
        registry.append(Uri.class, InputStream.class, new UrlUriLoader.StreamFactory());
        registry.append(URL.class, InputStream.class, new RouteSettings());
        registry.append(Uri.class, File.class, new MediaStoreFileLoader.Factory(applicationContext));
        registry.append(GlideUrl.class, InputStream.class, new HttpGlideUrlLoader.Factory());
        // Byte-array models can be read as a ByteBuffer or as an InputStream.
        Class<byte[]> classByte = byte[].class;
        registry.append(classByte, ByteBuffer.class, new ByteArrayLoader.ByteBufferFactory());
        registry.append(classByte, InputStream.class, new ByteArrayLoader.StreamFactory());
        // Uri and Drawable models can also pass through unchanged. The Drawable unit decoder that
        // follows completes that path.
        registry.append(Uri.class, Uri.class, unitFactory);
        registry.append(Drawable.class, Drawable.class, unitFactory);
        registry.append("legacy_append", Drawable.class, Drawable.class, new UnitDrawableDecoder());
        // Transcoders are registered with register rather than append. This one turns a decoded
        // Bitmap into a BitmapDrawable using the app Resources.
        registry.register(Bitmap.class, BitmapDrawable.class, new DrawableDecoratorImpl(resources));
        registry.register(Bitmap.class, classByte, bitmapBytesTranscoder);
        // Turns a Drawable into bytes by delegating to the Bitmap or GIF byte transcoder passed
        // in.
        registry.register(Drawable.class, classByte, new DrawableBytesTranscoder(bitmapPool, bitmapBytesTranscoder, gifBytesTranscoder));
        registry.register(GifDrawable.class, classByte, gifBytesTranscoder);
        // The ByteBuffer-to-Bitmap and ByteBuffer-to-BitmapDrawable video decoders are added only
        // on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // One video decoder instance backs both the Bitmap entry and the BitmapDrawable
            // wrapper.
            ResourceDecoder<ByteBuffer, Bitmap> byteBufferVideoDecoder = VideoDecoder.byteBuffer(bitmapPool);
            registry.append("legacy_append", ByteBuffer.class, Bitmap.class, byteBufferVideoDecoder);
            registry.append("legacy_append", ByteBuffer.class, BitmapDrawable.class, new BitmapDrawableDecoder(resources, byteBufferVideoDecoder));
        }
        // entries of the module list cannot be applied to this registry
        Iterator it = arrayList.iterator();
        if (it.hasNext()) {
            it.next().getClass();
            throw new ClassCastException();
        }
        // Every entry above is in place by now, so the caller gets a registry populated for the
        // current API level.
        return registry;
    }

    /**
     * Formats the open-items statement as CRLF-terminated text. Each element of openItemList must
     * be a HashMap whose values under the keys read below are Strings, and rows come out in list
     * order. An empty list still produces the title, header, separators and footer. On any
     * exception the text built up to that point is what gets returned.
     */
    public static String buildOpenItemsText(ArrayList openItemList) {
        StringBuilder stringBuilder = new StringBuilder("\r\n");
        // Despite its name, this variable collects the whole report. Each step reassigns it, so a
        // later failure leaves all earlier lines in place.
        String failureText = "List Of Open Items\r\n";
        // For example, 1234.5 prints as "1234.50" here and "1234.500" with the three-decimal
        // format. Both use the default locale's symbols.
        NumberFormat twoDecimalFormat = new DecimalFormat("0.00");
        NumberFormat threeDecimalFormat = new DecimalFormat("0.000");
        try {
            failureText = failureText + AppUtils.replicateString(19, "-") + "\r\n";
            // The Print Date and Statement Date lines both show the current time in the same
            // pattern.
            failureText = new StringBuilder().append(failureText).append(AppUtils.padString("Print Date", 15, 'R')).append(AppUtils.padString(":", 2, 'R')).append(AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a")).append("\r\n").toString();
            failureText = new StringBuilder().append(failureText).append(AppUtils.padString("Statement Date", 15, 'R')).append(AppUtils.padString(":", 2, 'R')).append(AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a")).append("\r\n").toString();
            // Each label line uses three parts with width arguments 15, 2 and 45. Missing static
            // values show up through string concatenation as the text "null".
            failureText = failureText + AppUtils.padString("Customer     ", 15, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(CustomerData.customerCode + " - " + CustomerData.customerName, 45, 'R') + "\r\n";
            failureText = failureText + AppUtils.padString("Salesman  ", 15, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 45, 'R') + "\r\n";
            failureText = failureText + AppUtils.padString("Route     ", 15, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 45, 'R') + "\r\n";
            failureText = failureText + AppUtils.replicateString(58, "-") + "\r\n";
            // This check is case-sensitive, so only the exact value "DITRA" gets the extra DueDate
            // column. If systemType is null, this line throws and the report stops after the
            // 58-dash separator.
            if (LocationSettings.systemType.equals("DITRA")) {
                // The DITRA header has seven columns with widths 10, 2, 16, 4, 10, 4, 10, 2 and
                // 10. The dash row below repeats those widths.
                failureText = failureText + AppUtils.padString("Date", 10, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Invoice No", 16, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString("DueDate", 10, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString("Amount", 10, 'L') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Balance", 10, 'L') + "\r\n";
                failureText = failureText + AppUtils.replicateString(10, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(16, "-") + AppUtils.padString("", 4, 'R') + AppUtils.replicateString(10, "-") + AppUtils.padString("", 4, 'R') + AppUtils.replicateString(10, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(10, "-") + "\r\n";
            } else {
                // Without the due-date column the widths are 10, 2, 16, 4, 10, 2 and 10, which add
                // up to 54.
                failureText = failureText + AppUtils.padString("Date", 10, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Invoice No", 16, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString("Amount", 10, 'L') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Balance", 10, 'L') + "\r\n";
                failureText = failureText + AppUtils.replicateString(10, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(16, "-") + AppUtils.padString("", 4, 'R') + AppUtils.replicateString(10, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(10, "-") + "\r\n";
            }
            // Totals are summed over every row for all system types, but only IBFI and BHTCO print
            // them.
            double totalBalanceAmount = 0.0d;
            double totalAmount = 0.0d;
            int i = 0;
            // Each HashMap entry is read by key. Keys that are missing or hold non-String values
            // throw here. The catch below then ends the loop early, and only the rows built so
            // far are kept.
            while (i < openItemList.size()) {
                HashMap openItem = (HashMap) openItemList.get(i);
                // Both dates are converted with StartupLoader.dateFormat before they are placed in
                // fixed-width columns.
                String date = AppUtils.formatDate((String) openItem.get("Date"), StartupLoader.dateFormat);
                // The key is spelled "InvocieNo" here and below. It must match the producer's map
                // key exactly, or the lookup returns null.
                String invoiceNo = (String) openItem.get("InvoicePrefix") + ((String) openItem.get("InvocieNo"));
                // Amount and Balance are parsed from their String values. The sums below use these
                // parsed doubles.
                double invoiceAmt = AppUtils.toDouble((String) openItem.get("Amount"));
                double balance = AppUtils.toDouble((String) openItem.get("Balance"));
                String dueDate = AppUtils.formatDate((String) openItem.get("DueDate"), StartupLoader.dateFormat);
                totalAmount += invoiceAmt;
                totalBalanceAmount += balance;
                // These system-type checks form an else-chain, so each row gets exactly one line,
                // and the two-decimal line is used only when no earlier check matches.
                if (LocationSettings.systemType.equalsIgnoreCase("AUJAN_KUWAIT")) {
                    failureText = failureText + AppUtils.padString(date, 10, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(invoiceNo, 16, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString(threeDecimalFormat.format(invoiceAmt), 10, 'L') + AppUtils.padString("", 2, 'R') + AppUtils.padString(threeDecimalFormat.format(balance), 10, 'L') + "\r\n";
                } else if (LocationSettings.systemType.contains(AppConstants.separatorTag)) {
                    if (((String) openItem.get("InvocieNo")).equals("0")) {
                        failureText = failureText + AppUtils.padString(date, 10, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString((String) openItem.get("InvoicePrefix"), 16, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString(threeDecimalFormat.format(invoiceAmt), 10, 'L') + AppUtils.padString("", 2, 'R') + AppUtils.padString(threeDecimalFormat.format(balance), 10, 'L') + "\r\n";
                    } else {
                        failureText = failureText + AppUtils.padString(date, 10, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(invoiceNo, 16, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString(threeDecimalFormat.format(invoiceAmt), 10, 'L') + AppUtils.padString("", 2, 'R') + AppUtils.padString(threeDecimalFormat.format(balance), 10, 'L') + "\r\n";
                    }
                } else if (LocationSettings.systemType.equalsIgnoreCase("DITRA")) {
                    // Only the row lines for DITRA include the due date, placed between the
                    // invoice number and the amount.
                    failureText = failureText + AppUtils.padString(date, 10, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(invoiceNo, 16, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString(dueDate, 10, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString(threeDecimalFormat.format(invoiceAmt), 10, 'L') + AppUtils.padString("", 2, 'R') + AppUtils.padString(threeDecimalFormat.format(balance), 10, 'L') + "\r\n";
                } else {
                    // This is the only row format with two decimals. Every named system type above
                    // uses three.
                    failureText = failureText + AppUtils.padString(date, 10, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(invoiceNo, 16, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString(twoDecimalFormat.format(invoiceAmt), 10, 'L') + AppUtils.padString("", 2, 'R') + AppUtils.padString(twoDecimalFormat.format(balance), 10, 'L') + "\r\n";
                }
                i++;
            }
            failureText = failureText + AppUtils.replicateString(58, "-") + "\r\n";
            // The IBFI total line uses widths 10, 21, 11, 1 and 11. For example, rows of "10.5"
            // and "4.25" give an amount total of "14.75".
            if (LocationSettings.systemType.equalsIgnoreCase("IBFI")) {
                failureText = failureText + AppUtils.padString("Total", 10, 'R') + AppUtils.padString("", 21, 'R') + AppUtils.padString(twoDecimalFormat.format(totalAmount), 11, 'L') + AppUtils.padString("", 1, 'R') + AppUtils.padString(twoDecimalFormat.format(totalBalanceAmount), 11, 'L') + "\r\n";
                failureText = failureText + AppUtils.replicateString(58, "-") + "\r\n";
            }
            // BHTCO prints the same total line and separator as IBFI. The two checks are
            // independent.
            if (LocationSettings.systemType.equalsIgnoreCase("BHTCO")) {
                failureText = failureText + AppUtils.padString("Total", 10, 'R') + AppUtils.padString("", 21, 'R') + AppUtils.padString(twoDecimalFormat.format(totalAmount), 11, 'L') + AppUtils.padString("", 1, 'R') + AppUtils.padString(twoDecimalFormat.format(totalBalanceAmount), 11, 'L') + "\r\n";
                failureText = failureText + AppUtils.replicateString(58, "-") + "\r\n";
            }
            failureText = failureText + "\r\n\r\n";
            // Ends with a signature block: a 35-underscore line, "For " with the location name,
            // another underscore line, then blank lines.
            failureText = failureText + AppUtils.replicateString(35, "_") + "\r\n";
            failureText = failureText + AppUtils.padString("For " + LocationSettings.locationName, 35, 'R') + "\r\n" + AppUtils.replicateString(35, "_") + "\r\n\r\n\r\n\r\n";
            // The last line is a single space with width argument 100, followed by two CRLFs.
            failureText = failureText + AppUtils.padString(" ", 100, 'R') + "\r\n\r\n";
        } catch (Exception e) {
            // The exception is logged with a method label and the class name and not rethrown, so
            // the partial text goes to the return below.
            AppHelper.logException("printOpenItemListBody", e, PrintUtils.class.getSimpleName());
        }
        // The builder seeded with one CRLF, the report text and the file name are passed together,
        // and that call's result is returned.
        return androidx.appcompat.app.m0_2.v(stringBuilder, failureText, "ListOfOpenItems.txt");
    }


    /**
     * Closes closeable after a block that may already have failed with th. A null closeable is
     * ignored. Without th, a close failure propagates. With th, a close failure is attached to th
     * and not thrown.
     */
    public static final void closeAndSuppress(Closeable closeable, Throwable th) {
        try {
            if (closeable == null) {
                return;
            }
            if (th == null) {
                // With no earlier failure, an exception from close is the one the caller sees,
                // rethrown by the outer catch.
                closeable.close();
                return;
            }
            try {
                closeable.close();
            } catch (Throwable th2) {
                // th stays the primary exception. The close failure is handed to the helper
                // together with th and not thrown.
                ThemedCacheCleaner.addSuppressedIfDistinct(th, th2);
            }
        } catch (Throwable thrown) {
            // Anything thrown above, checked or not, is rethrown as the same object without being
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, and the cast is erased at runtime,
        // so the original throwable is thrown unchanged. The RuntimeException return type lets
        // callers write throw sneakyThrow(...), so the compiler sees the path end.
        throw (T) thrown;
    }
}
