/*
 * Static logger with no instance state. The level methods v, d, i, w and e each check LOG_LEVEL,
 * stamp the message with a time and pass it to writeLogtoFile. writeLogtoFile adds a second
 * timestamp, the type and the tag, then appends the line to a text file in the directory that
 * setLogLevel computes. i, w and e also echo to android.util.Log when isopenlocate is true. Once
 * the file passes 10 MB, logrotate moves it into one of three numbered backups before the write.
 * The directory path starts empty, so setLogLevel has to run before the first write.
 */
package com.example.flutter_braintree;

import android.app.Activity;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class Log2 {


    /**
     * Threshold each level method checks: v needs at least 5, d 4, i 3, w 2 and e 1, so the
     * default of 10 lets every level through.
     */
    private static int LOG_LEVEL = 10;
    private static DateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss-SSS");
    /**
     * Log directory, ending in a slash; writeLogtoFile and logrotate resolve every file name
     * against it.
     */
    private static String MYLOG_PATH_SDCARD_DIR = "";
    private static int SDCARD_LOG_FILE_SAVE_DAYS = 3;
    /**
     * Base name and extension: the active file is Log.txt and the backups are Log0.txt, Log1.txt
     * and Log2.txt.
     */
    private static String MYLOGFILEName = "Log";
    private static String MYLOGFILEExt = "txt";
    private static byte[] ekey = "YOUR_LOG_ENCRYPTION_KEY".getBytes();
    private static int fileno = 0;
    /**
     * Stamp that begins each written line, so a line carries both this stamp and the message's own
     * formatter stamp.
     */
    private static DateFormat myLogSdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss-SSS");
    static public boolean isopenlocate = true;
    private static DateFormat logfile = new SimpleDateFormat(
            "yyyy-MM-dd--HH-mm-ss-SSS");

    /**
     * level is ignored. The level is always forced to 10, which passes every threshold from
     * verbose (5) down to error (1).
     */
    public static void setLogLevel(int level, Activity activity) {
        LOG_LEVEL = 10;
        isopenlocate = true;
        // Starts from the app-specific external directory, e.g.
        // /storage/emulated/0/Android/data/pkg/files, and climbs parents until no "/Android"
        // remains, which gives /storage/emulated/0. If external storage is unavailable, the null
        // is caught by requireNonNull and thrown as a NullPointerException.
        File file = activity.getExternalFilesDir(null);
        // climb out of the app-specific "/Android/..." directory
        do {
            Objects.requireNonNull(file);
            file = file.getParentFile();
            Objects.requireNonNull(file);
        } while (file.getAbsolutePath().contains("/Android"));
        MYLOG_PATH_SDCARD_DIR = file.getAbsolutePath() + "/" + Environment.DIRECTORY_DOCUMENTS + "/caltato/log/";
        System.out.println("-------------2-setLogLevel:" + MYLOG_PATH_SDCARD_DIR);

    }

    /**
     * Returns 10 after setLogLevel has run.
     */
    public static int GetLogLevel() {
        return LOG_LEVEL;

    }

    /**
     * The v and d overloads write only to the file and never to logcat.
     */
    public static void v(String tag, String msg) {
        if (LOG_LEVEL >= 5) {
            String tmpMsg = formatter.format(new Date());
            writeLogtoFile("verbor", tag, tmpMsg + " :" + msg);
        }
    }

    /**
     * tr is not used here, so the exception is recorded nowhere.
     */
    public static void v(String tag, String msg, Throwable tr) {
        if (LOG_LEVEL >= 5) {
            String tmpMsg = formatter.format(new Date());
            writeLogtoFile("verbor", tag, tmpMsg + " :" + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_LEVEL >= 4) {
            String tmpMsg = formatter.format(new Date());
            writeLogtoFile("debug", tag, tmpMsg + " :" + msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (LOG_LEVEL >= 4) {
            String tmpMsg = formatter.format(new Date());
            writeLogtoFile("debug", tag, tmpMsg + " :" + msg);
        }
    }

    /**
     * Writes the file first, then mirrors the same text to logcat when isopenlocate is set.
     */
    public static void i(String tag, String msg) {
        if (LOG_LEVEL >= 3) {
            String tmpMsg = formatter.format(new Date());
            writeLogtoFile("info", tag, tmpMsg + " :" + msg);
            if (isopenlocate) {
                android.util.Log.i(tag, tmpMsg + " :" + msg);
            }
        }
    }

    /**
     * tr reaches only logcat; the file line holds just the message.
     */
    public static void i(String tag, String msg, Throwable tr) {
        if (LOG_LEVEL >= 3) {
            String tmpMsg = formatter.format(new Date());
            writeLogtoFile("info", tag, tmpMsg + " :" + msg);
            if (isopenlocate) {
                android.util.Log.i(tag, tmpMsg + " :" + msg, tr);
            }
        }

    }

    public static void w(String tag, String msg) {
        if (LOG_LEVEL >= 2) {
            String tmpMsg = formatter.format(new Date());
            writeLogtoFile("warning", tag, tmpMsg + " :" + msg);
            if (isopenlocate) {
                android.util.Log.w(tag, tmpMsg + " :" + msg);
            }
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (LOG_LEVEL >= 2) {
            String tmpMsg = formatter.format(new Date());
            writeLogtoFile("warning", tag, tmpMsg + " :" + msg);
            if (isopenlocate) {
                android.util.Log.w(tag, tmpMsg + " :" + msg, tr);
            }
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_LEVEL >= 1) {
            String tmpMsg = formatter.format(new Date());
            writeLogtoFile("error", tag, tmpMsg + " :" + msg);
            if (isopenlocate) {
                android.util.Log.e(tag, tmpMsg + " :" + msg);
            }
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (LOG_LEVEL >= 1) {
            String tmpMsg = formatter.format(new Date());
            writeLogtoFile("error", tag, tmpMsg + " :" + msg);
            if (isopenlocate) {
                android.util.Log.e(tag, tmpMsg + " :" + msg, tr);
            }
        }
    }

    /**
     * Produces a line like "<stamp>  info    TAG    <stamp> :msg". A null msg writes nothing,
     * while a null tag is written as "null".
     */
    public static void writeLogtoFile(String mylogtype, String tag, String msg) {
        if (msg == null) {
            return;
        }
        String logline = myLogSdf.format(new Date()) + "  " + mylogtype + "    " + tag + "    " + msg;
        File ldir = new File(MYLOG_PATH_SDCARD_DIR);
        // The result of mkdirs is not checked; if the directory cannot be made, FileWriter throws
        // an IOException, which is printed and dropped.
        if (!ldir.exists()) {
            ldir.mkdirs();
        }
        File lfile = new File(MYLOG_PATH_SDCARD_DIR, MYLOGFILEName + "." + MYLOGFILEExt);
        // The limit is 10,485,760 bytes and is checked before each write, so the file may pass it
        // by one line. The fresh File names the now-missing active file, which FileWriter then
        // creates.
        if (lfile.length() > 1024 * 1024 * 10) {
            logrotate(lfile);
            lfile = new File(MYLOG_PATH_SDCARD_DIR, MYLOGFILEName + "." + MYLOGFILEExt);
        }
        // Opens in append mode and closes after every line, which flushes it, so each call opens
        // and closes the file.
        try (BufferedWriter lwriter = new BufferedWriter(new FileWriter(lfile, true))) {
            lwriter.write(logline);
            lwriter.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills free backup slots in the order 0, 1, 2. Once all three exist, it targets the oldest
     * one. For example, with modification times 300, 100 and 200, minfile becomes 100 and Log1 is
     * the target.
     */
    private static void logrotate(File lfile) {
        File lfile0 = new File(MYLOG_PATH_SDCARD_DIR, MYLOGFILEName + "0."
                + MYLOGFILEExt);
        File lfile1 = new File(MYLOG_PATH_SDCARD_DIR, MYLOGFILEName + "1."
                + MYLOGFILEExt);
        File lfile2 = new File(MYLOG_PATH_SDCARD_DIR, MYLOGFILEName + "2."
                + MYLOGFILEExt);
        if (!lfile0.exists()) {
            lfile.renameTo(lfile0);
            return;
        }
        if (!lfile1.exists()) {
            lfile.renameTo(lfile1);
            return;
        }
        if (!lfile2.exists()) {
            lfile.renameTo(lfile2);
            return;
        }

        if (lfile0.exists() && lfile1.exists() && lfile2.exists()) {
            long minfile = lfile0.lastModified();
            if (lfile0.lastModified() > lfile1.lastModified()) {
                minfile = lfile1.lastModified();
            }
            if (minfile > lfile2.lastModified()) {
                minfile = lfile2.lastModified();
            }
            // If two backups share the oldest time, a rename is tried for each match in order;
            // after the first one succeeds, lfile is gone and the rest fail.
            if (minfile == lfile0.lastModified()) {
                lfile.renameTo(lfile0);
            }
            if (minfile == lfile1.lastModified()) {
                lfile.renameTo(lfile1);
            }
            if (minfile == lfile2.lastModified()) {
                lfile.renameTo(lfile2);
            }
        }

    }

    /**
     * Joins path and name by plain concatenation, so filepath must end with a separator; any
     * exception is only logged.
     */
    private static void deleteFile(String filepath, String filename) {
        File lfile0;
        try {
            lfile0 = new File(filepath + filename);
            lfile0.delete();
        } catch (Exception e) {
            android.util.Log.e("tag", e.getMessage());
        }

    }

    /**
     * Probes pathfile+i+"Log" in the log directory for i from 0 to 9 and returns pathfile+i for
     * the first that is missing or at most 10 MB. If all ten are larger, it returns pathfile+"10".
     * For example, "a" with a0Log missing returns "a0".
     */
    public static String GetFileName(String pathfile) {
        if (pathfile == null) {
            return null;
        }

        int i;
        for (i = 0; i < 10; i++) {
            String fn = pathfile + i + MYLOGFILEName;
            File lfile0 = new File(MYLOG_PATH_SDCARD_DIR, fn);
            if (!lfile0.exists()) {
                return pathfile + i;
            } else if (lfile0.length() <= 1024 * 1024 * 10) {
                return pathfile + i;
            }
        }
        return pathfile + i;
    }

    private static Date getDateBefore() {
        Date nowtime = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(nowtime);
        // Subtracts SDCARD_LOG_FILE_SAVE_DAYS from the day of the month; Calendar is lenient by
        // default, so day 2 minus 3 rolls back into the previous month.
        now.set(Calendar.DATE, now.get(Calendar.DATE)
                - SDCARD_LOG_FILE_SAVE_DAYS);
        return now.getTime();
    }

}
