/*
 * Holds the paths and buffer used to unpack a ZIP archive into a directory, plus static helpers
 * that classify file names by extension, take the last path segment and reject paths outside a
 * base directory. The three-argument constructor sets the archive, a temporary output name and the
 * extraction directory, allocates an 8192-byte copy buffer and prepares the directory. extractZip
 * then streams each file entry through that buffer into the temporary file, checks both the
 * temporary and final paths with checkZipPath, and renames the file into place. The lazily created
 * shared instance instead starts with empty strings and a list in buffer, which MultiModeTask
 * reads as its chat message list.
 */
package app.chat;

import android.util.Log;

import app.error.ViewUtils2;
import app.ui2.FormHelpers;

import app.util4.AppConstants;
import app.util4.AppHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Singleton store for chat attachment state and ZIP helpers.
 */
public final class FileStore
    {
        /**
         * Shared instance, created on the first getInstance call; its buffer is an ArrayList, so
         * extractZip's byte[] cast needs an instance built by the three-argument constructor
         * instead.
         */
        public static FileStore instance;

        /**
         * ZIP file opened by extractZip.
         */
        public String      archivePath;
        /**
         * Extraction root; extractZip appends entry names to it by plain string concatenation, so
         * it needs a trailing separator for the paths to land inside it.
         */
        public String      extractDir;
        /**
         * Temporary file name inside extractDir that every file entry is written to before its
         * rename; MultiModeTask also sends it as the chat GroupCode.
         */
        public String      outputName;
        /**
         * Either a byte[] copy buffer (three-argument constructor) or an ArrayList (getInstance);
         * each user casts it to the type it expects.
         */
        public Object      buffer;

        public static FileStore getInstance()
        {
            /** Forward declaration **/
            FileStore           store;

            /** Definition start **/
            if (instance == null)
            {
                // Fields start as empty strings, so callers can test extractDir.isEmpty() without
                // a null check.
                instance        = new FileStore();
                store           = instance;
                store.archivePath   = "";
                store.outputName    = "";
                store.extractDir    = "";
                // A list, unlike the byte array the three-argument constructor stores;
                // MultiModeTask reads and replaces chat messages in it by index.
                store.buffer   = new ArrayList<Object>();
            }
            return instance;
        }

        public FileStore( String archive, String target, String extract)
        {
            super();
            archivePath         = archive;
            extractDir          = extract;
            outputName          = target;
            // One 8192-byte chunk reused for every entry that extractZip copies.
            buffer           = new byte[8192];
            this.ensureDirectory("");
        }

        public FileStore()
        {
            super();
        }

        public void ensureDirectory( String relative)
        {
            /** Forward declaration **/
            File                folder;

            /** Definition start **/
            folder              = new File(ViewUtils2.appendTwo(new StringBuilder(), extractDir, relative));
            // Existing directories are left as they are; mkdirs also creates any missing parent
            // folders.
            if (!folder.isDirectory())
            {
                folder.mkdirs();
            }
        }

        public void extractZip() throws Exception
        {
            // Partially written file of the entry being extracted; removed if that entry fails
            File fTODelete=null;
            /** Forward declaration **/
            FileInputStream     fileStream;
            ZipInputStream      zipStream;
            ZipEntry            entry;
            OutputStream        outStream;
            File                targetFile;
            File                parentDir;
            int                 bytesRead;
            byte[]              chunk;
            /** Definition start **/

            fileStream          = null;
            zipStream           = null;
            targetFile          = null;
            outStream           = null;
            // Temporary files are always created directly in extractDir, whatever folder the entry
            // names.
            parentDir=new File(extractDir);
            try
            {
                // IOExceptions from here on are rethrown as RuntimeException; the plain Exception
                // thrown by checkZipPath passes through unwrapped.
                fileStream          = new FileInputStream(archivePath);
                zipStream           = new ZipInputStream(fileStream);
                for(;(entry  = zipStream.getNextEntry()) != null;)
                {
                    if (entry.isDirectory())
                    {
                        // A directory entry is checked before its folder is created.
                        FileStore.checkZipPath(new File(extractDir + entry.getName()), extractDir);
                        this.ensureDirectory(entry.getName());
                    }
                    else
                    {
                        // Every file entry is first written to the same temporary name,
                        // outputName.
                        targetFile = new File(parentDir, outputName);
                        fTODelete=targetFile;
                        FileStore.checkZipPath(targetFile, extractDir);
                        // Final path check: with extractDir '/data/x/' and entry 'a/b.txt' the
                        // target is '/data/x/a/b.txt', while an entry like '../b.txt'
                        // canonicalises to '/data/b.txt' and throws before the output stream is
                        // opened.
                        FileStore.checkZipPath(new File(extractDir + entry.getName()), extractDir);
                        outStream           = new BufferedOutputStream(new FileOutputStream(targetFile));
                        // Copies until read returns -1 at the end of the current entry; the cast
                        // requires buffer to hold a byte[].
                        for(chunk = (byte[])buffer; (bytesRead = zipStream.read(chunk)) > 0; outStream.write(chunk, 0, bytesRead));
                        zipStream.closeEntry();
                        outStream.close();
                        // Creates the entry's parent folders: 'a/b.txt' gives 'a/', and a
                        // top-level 'b.txt' gives an empty relative part.
                        this.ensureDirectory(entry.getName().substring(0, entry.getName().lastIndexOf('/') + 1));
                        // Moves the finished temporary file to its final name; clearing fTODelete
                        // right after keeps the finally block from deleting it.
                        targetFile.renameTo(new File(extractDir + entry.getName()));
                        fTODelete=null;
                    }
                }
                zipStream.close();
            }
            catch (IOException fileError)
            {
                throw new RuntimeException(fileError);
            }
            finally
            {
                // Non-null only when a file entry failed between choosing its temporary file and
                // the rename, so the partial file is removed.
                if (fTODelete != null)
                {
                    try
                    {
                        fTODelete.delete();
                    }
                    catch (Exception ignored)
                    {
                    }
                }
                // On the success path the stream is already closed; any error from this second
                // close is ignored.
                if (outStream != null)
                {
                    try
                    {
                        outStream.close();
                    }
                    catch(Exception ignored)
                    {

                    }
                }
                if(zipStream!=null)
                {
                    try
                    {
                        // Only the current entry is closed here; after the close in the try block
                        // this call may throw, which is ignored, and the file stream is closed
                        // next.
                        zipStream.closeEntry();
                    }
                    catch(Exception ignored)
                    {

                    }
                }

                if (fileStream != null)
                {
                    try
                    {
                        fileStream.close();
                    }
                    catch(Exception ignored)
                    {

                    }
                }
            }
        }

        public static String fileCategory( String fileName)
        {
            /** Forward declaration **/
            String              extension;

            /** Definition start **/
            try
            {
                // For example 'media/Clip.MP4' gives 'Clip.MP4', then '.MP4', and the
                // case-insensitive match returns 'Video'; a name without a dot gets an empty
                // extension.
                extension       = fileNameOf(fileName);
                if (extension.contains("."))
                {
                    extension       = fileNameOf(fileName).substring(fileNameOf(fileName).lastIndexOf("."));
                }
                else
                {
                    extension       = "";
                }

                if (extension.equalsIgnoreCase(".3gp") || extension.equalsIgnoreCase(".mkv") || extension.equalsIgnoreCase(".mp4") || extension.equalsIgnoreCase(".avi") || extension.equalsIgnoreCase(".flv") || extension.equalsIgnoreCase(".webm") || extension.equalsIgnoreCase(".ts"))
                {
                    return "Video";
                }
                else if (extension.equalsIgnoreCase(".pdf") || extension.equalsIgnoreCase(".doc") || extension.equalsIgnoreCase(".docx") || extension.equalsIgnoreCase(".xls") || extension.equalsIgnoreCase(".xlsx") || extension.equalsIgnoreCase(".txt") || extension.equalsIgnoreCase(".xml") || extension.equalsIgnoreCase(".apk"))
                {
                    return "Files";
                }
                else if (extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".png") || extension.equalsIgnoreCase(".gif"))
                {
                    return "Image";
                }
            }
            catch (Exception ex)
            {
                // A null name fails inside fileNameOf and ends here, so the result is an empty
                // string.
                AppHelper.logException("fileType", ex, FileStore.class.getSimpleName());
            }
            // Unknown extensions, missing extensions and failures all give an empty category.
            return "";
        }

        public static void checkZipPath( File child, String parent) throws Exception
        {
            // Canonical paths resolve '..' segments and symbolic links before the comparison.
            String parentCanonicalPath = new File(parent).getCanonicalPath();
            String childCanonicalPath = child.getCanonicalPath();
            // The child must equal the parent or start with the parent plus a separator; the added
            // separator stops '/data/x2/f' from passing for parent '/data/x'.
            if (!childCanonicalPath.equals(parentCanonicalPath) && !childCanonicalPath.startsWith(parentCanonicalPath.endsWith(File.separator) ? parentCanonicalPath : parentCanonicalPath + File.separator)) {
                String errMsg=FormHelpers.concatFour("ensureZipPathSafety: Found Zip Path Traversal Vulnerability with ", childCanonicalPath,
                        ",",parentCanonicalPath);
                AppHelper.writeLog(Log.INFO,errMsg, AppConstants.logTag);
                // A checked Exception rather than an IOException, so extractZip's IOException
                // handler does not wrap it.
                throw new Exception("Found Zip Path Traversal Vulnerability with " + childCanonicalPath);
            }
        }

        public static String fileNameOf( String path)
        {
            // Text after the last '/', or the whole string when there is none: 'a/b/c.png' gives
            // 'c.png', and 'a/b/' gives an empty string.
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }
