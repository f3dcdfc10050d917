/*
 * Provides static helpers for file and stream I/O, shared executor singletons and a text load-out
 * report. Copying a raw resource opens the input stream, lets writeStreamToFile copy it into the
 * target file, then closes the input here; each copy path closes its streams through closeQuietly.
 * The executor getters create one shared instance per executor class on first use, with
 * double-checked locking. buildLoadOutReport reads document, salesman and route values from static
 * fields in other classes and lays out fixed-width text columns. The class is abstract and
 * declares two callbacks for subclasses, but every helper is static and needs no instance.
 */
package app.print;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;

import app.data.PromotionQueries;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.util4.AppHelper;
import app.util4.AppUtils;

import app.executor.DefaultExecutor;
import app.executor.MainThreadHolder;
import app.executor.SecondaryExecutor;
import app.executor.SessionCallbacks;
import app.executor.TaskExecutor;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class ReportUtils
{

    /**
     * Swallows IOException and ignores null, so calls from finally blocks never throw over the
     * result being returned.
     */
    public static void closeQuietly( Closeable closeable )
    {
        try
        {
            if ( closeable != null )
            {
                closeable.close();
            }
        } catch ( IOException ignored )
        {
        }
    }

    //copy raw resource into destination file
    public static boolean copyRawResourceToFile( File destination, Resources res, int rawResId )
    {
        // Starts as null so the finally block can close it whether or not openRawResource
        // succeeded.
        InputStream is = null;
        try
        {
            is = res.openRawResource( rawResId );
            // The input is closed here rather than in writeStreamToFile. A bad resource id makes
            // openRawResource throw Resources.NotFoundException, which is unchecked and reaches
            // the caller.
            return writeStreamToFile( is, destination );
        } finally
        {
            closeQuietly( is );
        }
    }

    /**
     * Copies the stream to the file and returns true, or false after an IOException; the caller
     * keeps ownership of the input stream and must close it.
     */
    public static boolean writeStreamToFile( InputStream is, File destination )
    {
        // Allows disk writes under StrictMode for this thread during the copy; the previous policy
        // is kept so the finally block can restore it.
        StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream fos = null;
        try
        {
            // Passing false truncates any existing file instead of appending to it.
            fos = new FileOutputStream( destination, false );

            byte[] buf = new byte[ 1024 ];
            int len;
            // Writes only the len bytes filled by each read, so the last partial buffer is not
            // padded: a 2500-byte stream is written as 1024, 1024 and 452 bytes.
            while ( ( len = is.read( buf ) ) != -1 )
            {
                fos.write( buf, 0, len );
            }
            return true;
        } catch ( IOException io )
        {
            io.getMessage();
        } finally
        {
            closeQuietly( fos );
            // Restored after the output is closed, so the close also runs under the relaxed
            // policy.
            StrictMode.setThreadPolicy( threadPolicy );
        }
        // Reached only when the copy threw an IOException.
        return false;
    }

    /**
     * The unlocked first check skips the lock once the instance exists; the second check inside
     * the lock stops two racing threads from both creating one.
     */
    public static TaskExecutor getCacheInstance()
    {
        if ( TaskExecutor.instance != null )
        {
            return TaskExecutor.instance;
        }
        synchronized ( TaskExecutor.class )
        {
            if ( TaskExecutor.instance == null )
            {
                TaskExecutor.instance = new TaskExecutor( 0 );
            }
        }
        return TaskExecutor.instance;
    }

    /**
     * Returns a new empty file in the app cache directory, or null if there is no cache directory
     * or all 100 candidate names fail.
     */
    public static File createTempFontFile( Context context )
    {
        File cacheDir = context.getCacheDir();
        if ( cacheDir == null )
        {
            return null;
        }
        // Builds the name from process and thread ids, so pid 1234 and tid 1240 give
        // ".font1234-1240-0", then "-1" and so on.
        String prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-";
        for ( int i = 0; i < 100; ++i )
        {
            final File file = new File( cacheDir, prefix + i );
            try
            {
                // createNewFile returns false when the name is already taken, so the loop tries
                // the next suffix; an IOException also moves on to the next name.
                if ( file.createNewFile() )
                {
                    return file;
                }
            } catch ( IOException ignored )
            {
            }
        }
        return null;
    }

    public static DefaultExecutor getDefaultInstance()
    {
        if ( DefaultExecutor.instance != null )
        {
            return DefaultExecutor.instance;
        }
        synchronized ( DefaultExecutor.class )
        {
            if ( DefaultExecutor.instance == null )
            {
                DefaultExecutor.instance = new DefaultExecutor();
            }
        }
        return DefaultExecutor.instance;
    }

    public static SecondaryExecutor getSecondaryInstance()
    {
        if ( SecondaryExecutor.instance != null )
        {
            return SecondaryExecutor.instance;
        }
        synchronized ( SecondaryExecutor.class )
        {
            if ( SecondaryExecutor.instance == null )
            {
                SecondaryExecutor.instance = new SecondaryExecutor();
            }
        }
        return SecondaryExecutor.instance;
    }

    /**
     * The holder instance is built once, around a Handler bound to the main Looper.
     */
    public static SessionCallbacks getMainThreadExecutor()
    {
        if ( MainThreadHolder.instance != null )
        {
            return MainThreadHolder.instance;
        }
        synchronized ( MainThreadHolder.class )
        {
            if ( MainThreadHolder.instance == null )
            {
                MainThreadHolder.instance = new SessionCallbacks( new Handler( Looper.getMainLooper() ) );
            }
        }
        return MainThreadHolder.instance;
    }

    /**
     * Maps the whole content of the URI read-only. It returns null when the resolver gives no
     * descriptor or any IOException occurs.
     */
    public static MappedByteBuffer mapUriReadOnly( Context context, Uri uri )
    {
        // Try-with-resources closes the descriptor and the stream, but the returned mapping stays
        // valid after its channel is closed.
        try ( ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor( uri, "r", null ) )
        {
            if ( fd == null ) return null;
            try ( FileInputStream fis = new FileInputStream( fd.getFileDescriptor() ) )
            {
                FileChannel channel = fis.getChannel();
                // Maps from offset 0 to the current size, so the buffer covers the entire file.
                long size = channel.size();
                return channel.map( FileChannel.MapMode.READ_ONLY, 0, size );
            }
        } catch ( IOException ignored )
        {
        }
        return null;
    }

    /**
     * Lays out a fixed-width report: a header block, one line per row, totals and signature lines,
     * with CRLF line ends. If anything throws, the text built so far is still returned.
     */
    public static String buildLoadOutReport( ArrayList<HashMap<String, String>> rows )
    {
        StringBuilder result = new StringBuilder( "\r\n" );
        String mString = "";
        try
        {
            String prefix = RtDocumentPrinter.inventoryPrefix;
            // Shows the next document number, the stored value plus one; this method does not
            // store it back.
            int doc_No = RtDocumentPrinter.inventoryNumber + 1;

            mString = "LOAD OUT REPORT" + "\r\n";
            mString += AppUtils.replicateString( 30, "-" ) + "\r\n";
            mString += AppUtils.padString( "Print Date", 11, 'R' ) + AppUtils.padString( ":", 2, 'R' ) + AppUtils.formatCurrentDate( "dd/MM/yyyy h:mm a" ) + "\r\n";
            String text = SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName();
            mString += AppUtils.padString( "Salesman  ", 11, 'R' ) + AppUtils.padString( ":", 2, 'R' ) + AppUtils.padString( text, 67, 'R' ) + "\r\n";
            text = RouteSettings.routeCode + " - " + RouteSettings.routeName;
            mString += AppUtils.padString( "Route     ", 11, 'R' ) + AppUtils.padString( ":", 2, 'R' ) + AppUtils.padString( text, 67, 'R' ) + "\r\n";
            text = prefix + "-" + doc_No;
            mString += AppUtils.padString( "Document  ", 11, 'R' ) + AppUtils.padString( ":", 2, 'R' ) + text + "\r\n\r\n";
            // The column widths given to padString are 8, 2, 25, 2, 6, 2, 9 and 1; the body lines
            // below reuse them.
            mString += AppUtils.padString( "Item", 8, 'R' ) + AppUtils.padString( "", 2, 'R' ) + AppUtils.padString( "Description", 25, 'R' ) + AppUtils.padString( "", 2, 'R' ) + AppUtils.padString( "Qty", 6, 'L' ) + AppUtils.padString( "", 2, 'R' ) + AppUtils.padString( "Weight", 9, 'L' ) + AppUtils.padString( "", 1, 'R' ) + "\r\n";
            mString += AppUtils.replicateString( 8, "-" ) + AppUtils.padString( "", 2, 'R' ) + AppUtils.replicateString( 25, "-" ) + AppUtils.padString( "", 2, 'R' ) + AppUtils.replicateString( 6, "-" ) + AppUtils.padString( "", 2, 'R' ) + AppUtils.replicateString( 10, "-" ) + "\r\n";

            double totalQty = 0;
            double totalWeight = 0;
            for ( int i = 0; i < rows.size(); i++ )
            {
                HashMap<String, String> map = rows.get( i );
                String itemCode = map.get( "ItemCode" );
                String itemName = map.get( "Desc" ) == null ? "" : map.get( "Desc" );
                String loadQuantity = map.get( "LoadQuantity" );
                String weight = map.get( "AlternativeQty" );

                double quantity = AppUtils.toDouble( loadQuantity );
                double netweight = AppUtils.toDouble( weight );
                totalQty += quantity;
                totalWeight += netweight;

                // Cuts the description to the 25-character column.
                itemName = itemName.substring( 0, Math.min( itemName.length(), 25 ) );
                // String.valueOf on a double keeps the decimal part, so a quantity of 5 prints as
                // "5.0".
                mString += AppUtils.padString( itemCode, 8, 'R' ) + AppUtils.padString( "", 2, 'R' ) + AppUtils.padString( itemName, 25, 'R' ) + AppUtils.padString( "", 2, 'R' ) + AppUtils.padString( String.valueOf( quantity ), 6, 'L' ) + AppUtils.padString( "", 2, 'R' ) + AppUtils.padString( String.valueOf( netweight ), 9, 'L' ) + "\r\n";
            }
            // The totals block is indented 25 characters and framed by 30-dash rules above and
            // below.
            mString += AppUtils.padString( "", 25, 'R' ) + AppUtils.replicateString( 30, "-" ) + "\r\n";
            mString += AppUtils.padString( "", 25, 'R' ) + AppUtils.padString( "Total", 5, 'R' ) + AppUtils.padString( "", 1, 'R' ) + AppUtils.padString( String.valueOf( totalQty ), 13, 'L' ) + AppUtils.padString( "", 1, 'R' ) + AppUtils.padString( String.valueOf( totalWeight ), 8, 'L' ) + "\r\n";
            mString += AppUtils.padString( "", 25, 'R' ) + AppUtils.replicateString( 30, "-" );
            mString += "\r\n\r\n";

            mString += "\r\n" + AppUtils.padString( "SalesMan:  ", 11, 'R' ) + " " + AppUtils.replicateString( 25, "_" ) + "\r\n\r\n";
            mString += AppUtils.padString( "Supervisor:", 11, 'R' ) + " " + AppUtils.replicateString( 25, "_" ) + "\r\n\r\n";
            mString += AppUtils.padString( " ", 100, 'R' );

        } catch ( Exception e )
        {
            // mString is reassigned after every +=, so at this point it still holds every line
            // finished before the failure.
            AppHelper.logException( "printLoadSheetBody", e, ReportUtils.class.getSimpleName() );
        }
        // The result always starts with a CRLF before the report text.
        result.append( mString );
        return result.toString();
    }

    /**
     * Abstract callbacks that subclasses must implement; none of the static helpers here calls
     * them.
     */
    public abstract void onFailure( Throwable cause );

    public abstract void onLoaded( PromotionQueries result );
}
