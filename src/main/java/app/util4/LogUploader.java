/*
 * Gathers diagnostic files into one ZIP and either returns its local path or uploads it.
 * collectAndUpload sets the category flags and day limits, creates the shared files list and adds
 * the database file. listFilesofDir and addFileIfExists then append FileEntry items to that list,
 * so they rely on collectAndUpload having created it first. Log files are decrypted into the
 * UploadLogs folder on the way, while backup and repair entries point at their own folders. The
 * collected paths are zipped by GroupedLinkedMap and, unless a print export was asked for, sent
 * through SyncApi.
 */
package app.util4;

import android.content.Context;

import app.data.DbOpenHelper;
import app.data.RouteSettings;
import app.data.LocationSettings;
import app.listeners.SortComparator;
import app.otp.SyncApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Handles extraction, compression, and upload of log files to server
 */
public class LogUploader {

    /**
     * Shared list of FileEntry objects for the current run. It stays null until collectAndUpload
     * creates it, and both listing methods add to it.
     */
    public ArrayList files=null;
    /**
     * Application context
     */
    public Context context;

    /**
     * All three category flags start false, so only the flag array passed to collectAndUpload
     * turns on backups, logs or POD backups.
     */
    public boolean mBackUpFile = false;
    public boolean mLogFile = false;
    public boolean mPODBackup = false;

    /**
     * Day limits per category, defaulting to 2 when collectAndUpload gets no days array; a limit
     * of -1 means no age limit in listFilesofDir.
     */
    public int mBackUpNo_Of_days = 2;
    public int mLogs_Of_days = 2;
    public int mod_Of_days = 2;


    public LogUploader(Context context) {
        try {
            this.context = context;
        } catch (Exception e) {
            AppHelper.logException("UploadLogs", e, LogUploader.class.getSimpleName());
        }
    }

    /**
     * Copies a file from source to destination
     *
     * @param filename Source file path
     * @param path     Destination directory path
     * @param failsafe Destination file name
     * @return boolean True on success, False on failure.
     */
    public static boolean copyFile(String filename, String path, String failsafe) {
        // Copies in 1024-byte chunks, creating the destination folder when needed. A missing
        // source returns false without touching the destination. An empty source yields an empty
        // copy and true, since 0 <= 0.
        try {
            File folder;
            File sourceFile = new File(filename);
            if (sourceFile.exists()) {
                InputStream in = new FileInputStream(sourceFile);
                OutputStream out = null;
                File copyFile;
                try {
                    folder = new File(path);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    copyFile = new File(path, failsafe);
                    out = new FileOutputStream(copyFile);
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                }

                // Success is judged by length only: the copy must be at least as long as the
                // source.
                return sourceFile.length() <= copyFile.length();
            }
        } catch (Exception ex) {
            AppHelper.logException("exportLogs", ex, "UploadLogs.java");
            return false;
        }
        return false;
    }

    /**
     * Collects log files into ZIP and uploads to server
     *
     * @param inCaller    1-PrintLogs, 2-UploadLogs
     * @param isExportLog Array of boolean flags [backup, logs, podbackup] for filtering
     * @param days        Array of integers [backupDays, logDays, podBackupDays] for date filtering
     * @return Zip file path for print logs, otherwise the upload result; empty on error
     */
    public String collectAndUpload(final int inCaller, final boolean[] isExportLog, final int[] days)  {
        // This ends as the zip path, the SyncApi result, or an empty string after an error.
        String localLogZip = "";

        // inCaller=1 for Print Logs, inCaller=2 for Upload Logs
        // days Array->  [0]:Backup Days, [1]:Logs Days, [2]:PODBackup SKU Days
        //region[Process Various Days Selection]
        if (isExportLog != null) {
            mBackUpFile = isExportLog[0];
            mLogFile = isExportLog[1];
            mPODBackup = isExportLog[2];
        }

        if (days != null) {
            mBackUpNo_Of_days = days[0];
            mLogs_Of_days = days[1];
            mod_Of_days = days[2];
        }
        //endregion[Process Various Days Selection]

        String remoteLogZip = "";
        try {
            files = new ArrayList();
            files.clear();

            String sourcePath = AppConstants.rootPath + "/Logs/";
            String logLocalDestinationPath = AppConstants.rootPath + "/UploadLogs";
            String backupSourcePath = AppConstants.rootPath + "/Backup/";
            String backupLocalDestinationPath = AppConstants.rootPath + "/UploadLogs";
            String repairSourcePath = AppConstants.rootPath + "/Repair/";
            String repairLocalDestinationPath = AppConstants.rootPath + "/UploadLogs";

            String podBackupSourcePath = AppConstants.rootPath + "/PODBackup/";
            String podbackupLocalDestinationPath = AppConstants.rootPath + "/UploadLogs";


            File dirUploadLogs = new File(AppConstants.rootPath + "/UploadLogs");
            // Creates the folder only when the path is neither a directory nor an existing file.
            if (!(dirUploadLogs.isDirectory() || dirUploadLogs.exists())) dirUploadLogs.mkdirs();

            // The database entry is zipped from the folder the database file stands in.
            File dbfile = new File(AppConstants.databasePath);
            if (dbfile.exists()) {
                FileEntry fileEntry = new FileEntry();
                fileEntry.directory = dbfile.getParent() + "/";
                fileEntry.fileName = dbfile.getName();
                files.add(fileEntry);
            }

            // A print export (inCaller 1) always takes the logs, whatever the log flag says;
            // backups and POD backups still follow their flags.
            if (inCaller == 1 || mLogFile) {
                listFilesofDir(2, sourcePath, logLocalDestinationPath, mLogs_Of_days);
            }

            if (mBackUpFile) {
                listFilesofDir(1, backupSourcePath, backupLocalDestinationPath, mBackUpNo_Of_days);
            }

            if (mPODBackup) {
                listFilesofDir(3, podBackupSourcePath, podbackupLocalDestinationPath, mod_Of_days);
            }

            // Repair files are always listed, with a day limit of 0.
            listFilesofDir(4, repairSourcePath, repairLocalDestinationPath, 0);

             // The text printouts in the root folder are added only for a print export, and each
             // only if present.
             if (inCaller == 1) {
                String orderPrintPath = AppConstants.rootPath + "/OrderPrint.txt";
                String invoicePrintPath = AppConstants.rootPath + "/InvoicePrint.txt";
                String collectionPrintPath = AppConstants.rootPath + "/CollectionPrint.txt";

                addFileIfExists(orderPrintPath);
                addFileIfExists(invoicePrintPath);
                addFileIfExists(collectionPrintPath);
            }

            // Each entry becomes directory plus file name, in the order the entries were added.
            String[] zipFiles = new String[files.size()];
            int i = 0;
            for (Object obj : files) {
                FileEntry fileEntry = (FileEntry) obj;
                zipFiles[i++] = fileEntry.directory + fileEntry.fileName;
            }

            File dirTemp = new File(AppConstants.rootPath + "/xnapppresales/" + "tmpVelmetixLogs");
            if (!(dirTemp.isDirectory() || dirTemp.exists())) dirTemp.mkdirs();

            // The same name, VelmetixLogs_tenant_route_deviceId_timestamp.zip, is used for the local
            // file and on the server.
            remoteLogZip = "VelmetixLogs" + "_" + LocationSettings.tenantCode + "_" + RouteSettings.routeCode + "_" + AppUtils.getDeviceId() + "_" + AppUtils.formatCurrentDate("ddMMyyyHHmmss") + ".zip";
            localLogZip = AppConstants.rootPath + "/xnapppresales/" + "tmpVelmetixLogs" + "/" + remoteLogZip;


            // A zip IOException is only logged; the method goes on and still returns or uploads
            // the path.
            try {
                GroupedLinkedMap zip = new GroupedLinkedMap(0);
                zip.state = zipFiles;
                zip.store = localLogZip;
                zip.zipFiles();
            } catch (IOException e) {
                AppHelper.logException("uploadLog->IOException", e, LogUploader.class.getSimpleName());
            }

            // A print export returns here with the local path and never reaches the upload.
            if (inCaller == 1) {
                return localLogZip;
            }

            File fileZipLog = new File(localLogZip);

            SyncApi api = new SyncApi(context, AppHelper.webServiceUrl);
            // The string returned by uploadLog replaces the local path as the method's result.
            localLogZip = api.uploadLog(fileZipLog, remoteLogZip, localLogZip);

        } catch (final Exception e) {
            AppHelper.logException("uploadLog", e, LogUploader.class.getSimpleName());
            localLogZip = "";
        }
        return localLogZip;
    }

    /**
     * Lists files of a source directory into the upload list, decrypting log files to destination
     *
     * @param inCaller                   1-Backup, 2-Logs, 3-PODBackup, 4-Repair, -1(no date filter)
     * @param sourceDirectoryPath        Source directory path
     * @param destinationDirectoryPath   Destination directory path
     * @param backUpLogsDaysSelectionInt Number of days for date filtering
     */
    public void listFilesofDir(final int inCaller, String sourceDirectoryPath, String destinationDirectoryPath, int backUpLogsDaysSelectionInt) {
        try {
            String trimmedSourcePath;
            // A trailing slash is dropped before the path is used for the folder and for
            // decryption. An empty path throws here and is caught below, adding nothing.
            if (sourceDirectoryPath.substring(sourceDirectoryPath.length() - 1).equals("/")) {
                trimmedSourcePath = sourceDirectoryPath.substring(0, sourceDirectoryPath.length() - 1);
            } else trimmedSourcePath = sourceDirectoryPath;
            File actualSourceDirectory = new File(trimmedSourcePath);


            File currentSources = new File(actualSourceDirectory + "/");
            // Returns with no changes when the folder is missing or not a directory, so listFiles
            // below is called only on a directory.
            if (!currentSources.isDirectory() || !currentSources.exists()) return;

            File[] listOfFiles = actualSourceDirectory.listFiles();
            // The order comes from SortComparator mode 8. It matters because an early return
            // further down drops every file after the one that triggers it.
            Arrays.sort(listOfFiles, new SortComparator(8));

            FileEntry fileEntry;
            String fileLastmodified;
            for (int i = 0; i < listOfFiles.length; i++) {
                fileEntry = new FileEntry();

                fileEntry.directory = destinationDirectoryPath + "/";
                fileEntry.fileName = listOfFiles[i].getName();
                fileLastmodified = String.valueOf(listOfFiles[i].lastModified());

                long intDifference;
                try {
                    Calendar startDate = Calendar.getInstance();
                    startDate.setTimeInMillis(listOfFiles[i].lastModified());

                    Calendar endDate = Calendar.getInstance();

                    intDifference = AppUtils.daysBetween(startDate, endDate);
                } catch (Exception e) {
                    AppHelper.logException("getDateDifferenceOfFile", e, "UploadLogs.java");
                    // When the age can't be worked out it is set to -1, which the negation below
                    // turns into 1, so such a file counts as one day old.
                    intDifference = -1;
                }
                // The negated value is what every check below compares with the limit; with a
                // limit of 2, a value of 3 excludes a file while 2 keeps it.
                intDifference *= -1;

                String fileName = listOfFiles[i].getName();

                // Caller -1 skips every date check and keeps only database names, VelmetixLogs
                // names that contain the log name filter, and DBLog names.
                if (inCaller != -1) {
                    // Database backups are added with the Backup folder as directory, only when
                    // inside the day limit or when the limit is -1.
                    if (fileName.contains("VelmetixPresalesDB") && inCaller == 1) {//BACKUP
                        if (intDifference <= backUpLogsDaysSelectionInt || backUpLogsDaysSelectionInt == -1) {
                            File tempBKFile = new File(AppConstants.rootPath + "/Backup/" + "/" + fileName);
                            if (tempBKFile.exists()) {
                                FileEntry tempFileEntryBK = new FileEntry();
                                tempFileEntryBK.directory = AppConstants.rootPath + "/Backup/" + "/";
                                tempFileEntryBK.fileName = tempBKFile.getName();
                                files.add(tempFileEntryBK);
                            }
                        }
                    } else if (!fileName.contains("VelmetixLogs") && (!fileName.contains("DBLog") || inCaller != 2)) {
                        // Images count only for the POD backup listing and are kept by the same
                        // age rule as backups.
                        if ((fileName.contains("jpg") || fileName.contains("jpeg") || fileName.contains("png")) && inCaller == 3) {
                            if (intDifference <= backUpLogsDaysSelectionInt || backUpLogsDaysSelectionInt == -1) {
                                files.add(fileEntry);
                            }
                        } else if (fileName.contains("VelmetixPresalesDB_Repair") && inCaller == 4) {
                            // Adds the repair database, or its backup copy
                            DbOpenHelper osDbLoader = new DbOpenHelper(context, AppConstants.rootPath + "/Repair/" + "/VelmetixPresalesDB_Repair.s3db", null, 1, 1);
                            String databasePath = "";
                            // The backup copy is chosen when the name has the _bk suffix; any
                            // other matching name selects the main repair database.
                            if (fileName.contains("VelmetixPresalesDB_Repair_bk.s3db")) {
                                databasePath = AppConstants.rootPath + "/Repair/VelmetixPresalesDB_Repair_bk.s3db";
                            } else {
                                databasePath = AppConstants.rootPath + "/Repair/VelmetixPresalesDB_Repair.s3db";
                            }

                            File dbfileReg = new File(databasePath);
                            if (dbfileReg.exists()) {
                                FileEntry fileEntryReg;
                                fileEntryReg = new FileEntry();
                                fileEntryReg.directory = AppConstants.rootPath + "/Repair/";
                                fileEntryReg.fileName = dbfileReg.getName();
                                files.add(fileEntryReg);
                                try {
                                    // A failure while closing is logged and does not stop the
                                    // listing.
                                    osDbLoader.close();
                                    AppHelper.writeLog(4, "closed", "RepairDBAdapter");
                                } catch (final Exception e) {
                                    AppHelper.logException("close", e, "RepairDBAdapter");
                                }
                            }
                        } else if (backUpLogsDaysSelectionInt != -1 && intDifference > backUpLogsDaysSelectionInt) {
                            return;
                        }
                    } else if (intDifference <= backUpLogsDaysSelectionInt || backUpLogsDaysSelectionInt == -1) {
                        // The log file is passed to decryptFile with the source folder and the
                        // destination folder. The entry keeps the destination as its directory and
                        // takes the file name that decryptFile returns.
                        fileEntry.fileName = AppHelper.decryptFile(trimmedSourcePath, fileEntry.fileName, destinationDirectoryPath);
                        fileLastmodified = String.valueOf(listOfFiles[i].lastModified());
                        files.add(fileEntry);
                    }
                } else {
                    if (fileName.contains("VelmetixPresalesDB") || (fileName.contains("VelmetixLogs") && (fileName.contains(AppConstants.logNameFilter)))
                            || fileName.contains("DBLog")) {
                        files.add(fileEntry);
                    }
                }
            }
        } catch (Exception ex) {
            // Errors are logged, and the list keeps whatever was added before the failure.
            AppHelper.logException("listFilesofDir", ex, "MainMenu.java");
        }

    }

    /**
     * Adds the file to the upload list if it exists
     *
     * @param filePath Path of the file
     */
    public void addFileIfExists(String filePath) {
        // The entry's directory is always the root folder, not the file's actual parent, which
        // matches the print files that sit directly in the root.
        File file = new File(filePath);
        if (file.exists()) {
            FileEntry fileEntry = new FileEntry();
            fileEntry.directory = AppConstants.rootPath + "/";
            fileEntry.fileName = file.getName();
            files.add(fileEntry);
        }
    }
}
