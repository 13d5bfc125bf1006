/*
 * Writes leveled log lines to Log.txt on external storage and, while isopenlocate is true, also
 * sends info, warning and error messages to the Android logcat. Each of v, d, i, w and e checks
 * the shared static LOG_LEVEL against its own threshold, puts a timestamp in front of the message
 * and passes it to writeLogtoFile. writeLogtoFile adds a second timestamp, the level name and the
 * tag, then appends the line. When Log.txt grows past 10 MiB, logrotate moves it into one of three
 * numbered slots before the write. Until setLogLevel runs, files go to a default folder under the
 * storage root; after it runs, they go to Documents/caltato/log/.
 */
package com.caltato.airsim_utils;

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

public class Log
{
    //日志等级 verbose = 5; debug = 4;info = 3; warning = 2;error = 1;
    private static int LOG_LEVEL     = 10;
    /**
     * Formats the timestamp placed inside each message; writeLogtoFile adds a second one from
     * myLogSdf, so each file line carries two times.
     */
    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
    //SD卡缓存本地日志目录
    private static String MYLOG_PATH_SDCARD_DIR   = Environment.getExternalStorageDirectory().getAbsolutePath() + "/caltato/";
    //日志文件保存天数
    private static int  SDCARD_LOG_FILE_SAVE_DAYS = 3;
    private static String MYLOGFILEName       = "Log"  ;    //本类输出的日志文件名称
    private static String MYLOGFILEExt        = "txt"  ;
    private static byte[] ekey = "REPLACE_WITH_ENCRYPTION_KEY".getBytes();
    private static int fileno = 0;
    private static DateFormat myLogSdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss-SSS") ;

    private static DateFormat logfile = new SimpleDateFormat("yyyy-MM-dd--HH-mm-ss-SSS");
    public static boolean isopenlocate=true;
    /**
     * The level argument is not used: this resets LOG_LEVEL to 10, turns logcat mirroring on and
     * recomputes the shared log directory. requireNonNull throws NullPointerException if the
     * external files directory is unavailable or if the climb reaches the filesystem root.
     */
    public static void setLogLevel( int level ,Activity activity)
    {
        LOG_LEVEL=10;
        isopenlocate=true;
        File file=activity.getExternalFilesDir(null);
        // walk up out of the app-specific "/Android/..." directory to the storage root
        do {
            Objects.requireNonNull(file);
            file=file.getParentFile();
            Objects.requireNonNull(file);
        }while (file.getAbsolutePath().contains("/Android"));
        // For example, /storage/emulated/0/Android/data/<pkg>/files becomes
        // /storage/emulated/0/Documents/caltato/log/.
        MYLOG_PATH_SDCARD_DIR=file.getAbsolutePath()+"/"+Environment.DIRECTORY_DOCUMENTS+"/caltato/"+"log/";
        System.out.println("--------------setLogLevel:"+ MYLOG_PATH_SDCARD_DIR);

    }

    public static int GetLogLevel(){
        return LOG_LEVEL ;
    }
    /**
     * Verbose and debug write only to the file; the Throwable overloads of v and d accept tr but
     * do not use it.
     */
    public static void v( String tag , String msg)
    {
        String msgout;
        if (LOG_LEVEL >= 5)
        {
            String time=formatter.format(new Date());
            msgout=time+" :"+msg;
            writeLogtoFile("verbor", tag, msgout);
        }
    }

    public static void v(String tag , String msg , Throwable tr)
    {
        String msgout;
        if (LOG_LEVEL >= 5)
        {
            String time=formatter.format(new Date());
            msgout=time+" :"+msg;
            writeLogtoFile("verbor", tag, msgout);
        }
    }
    public static void d( String tag , String msg )
    {
        String msgout;
        if ( LOG_LEVEL >= 4 )
        {
            String time=formatter.format(new Date());
            msgout=time+" :"+msg;
            writeLogtoFile("debug", tag, msgout);
        }
    }
    public static void d( String tag , String msg , Throwable tr )
    {
        String msgout;
        if (LOG_LEVEL >= 4)
        {
            String time=formatter.format(new Date());
            msgout=time+" :"+msg;
            writeLogtoFile("debug", tag, msgout);
        }
    }
    public static void i( String tag , String msg )
    {
        String msgout;
        if ( LOG_LEVEL >= 3 )
        {
            String time=formatter.format(new Date());
            msgout=time+" :"+msg;
            writeLogtoFile("info", tag, msgout);
            // When isopenlocate is false, only logcat output is skipped; the file write above
            // still happens.
            if (isopenlocate)
                android.util.Log.i(tag,msgout);
        }
    }
    /**
     * In this method and in the w and e Throwable overloads, the throwable goes only to logcat;
     * the file line holds just the timestamped message.
     */
    public static void i( String tag , String msg , Throwable tr )
    {
        String msgout;
        if (LOG_LEVEL >= 3)
        {   String time=formatter.format(new Date());
            msgout=time+" :"+msg;
            writeLogtoFile("info", tag, msgout);
            if (isopenlocate)
                android.util.Log.i(tag, msgout, tr);
        }
    }
    public static void w( String tag , String msg )
    {
        String msgout;
        if (LOG_LEVEL >= 2)
        {   String time=formatter.format(new Date());
            msgout=time+" :"+msg;
            writeLogtoFile("warning", tag, msgout);
            if (isopenlocate)
                android.util.Log.w(tag,msgout);

        }
    }
    public static void w( String tag , String msg , Throwable tr )
    {
        String msgout;
        if (LOG_LEVEL >= 2)
        {   String time=formatter.format(new Date());
            msgout=time+" :"+msg;
            writeLogtoFile("warning", tag, msgout);
            if (isopenlocate)
                android.util.Log.w(tag,msgout, tr);
        }
    }
    public static void e( String tag , String msg )
    {
        String msgout;
        if (LOG_LEVEL >= 1)
        {   String time=formatter.format(new Date());
            msgout=time+" :"+msg;
            writeLogtoFile("error", tag, msgout);
            if (isopenlocate)
                android.util.Log.e(tag,msgout);
        }
    }
    public static void e( String tag , String msg , Throwable tr )
    {
        String msgout;
        if (LOG_LEVEL >= 1)
        {   String time=formatter.format(new Date());
            msgout=time+" :"+msg;
            writeLogtoFile("error", tag, msgout);
            if (isopenlocate)
                android.util.Log.e(tag,msgout,tr);
        }
    }
    /**
     * This public method has no level check, so callers can write a line directly. Null text is
     * dropped; a null tag or type is written as the text null by string concatenation.
     */
    public static void writeLogtoFile(String logType, String tag, String text)
    {
        if(text==null)
            return;
        Date nowtime = new Date();
        String time=myLogSdf.format(nowtime);
        String line =time+ "  " + logType+"    "+tag+"    "+text;

        File dirFile = new File(MYLOG_PATH_SDCARD_DIR);
        if(!dirFile.exists())
        {
            // mkdirs also creates missing parent folders, so a new Documents/caltato/log/ path
            // works on first use.
            dirFile.mkdirs();
        }
        File file =new File(MYLOG_PATH_SDCARD_DIR, MYLOGFILEName + "."+MYLOGFILEExt);
        // The limit is 10 * 1024 * 1024 = 10485760 bytes. File.length returns 0 for a missing
        // file, so the write right after a rotation does not rotate again.
        if(file.length()>10*1024*1024){
            logrotate(file);
            // After the rename, Log.txt no longer exists, so the writer creates a new file under
            // the base name.
            file =new File(MYLOG_PATH_SDCARD_DIR, MYLOGFILEName + "."+MYLOGFILEExt);
        }
        // A writer is opened and closed on every call, even when a write fails, so no file handle
        // is held between calls.
        try (FileWriter filerWriter = new FileWriter(file,true);//后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
             BufferedWriter bufWriter = new BufferedWriter(filerWriter)) {
            bufWriter.write(line);
            bufWriter.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills Log0.txt, Log1.txt and Log2.txt in that order while one is free. Once all three exist,
     * the current file is renamed onto the slot with the smallest lastModified time. The results
     * of renameTo are not checked.
     */
    private static void logrotate(File file){
        File log=new File(MYLOG_PATH_SDCARD_DIR, MYLOGFILEName +0+ "."+MYLOGFILEExt);
        File log1=new File(MYLOG_PATH_SDCARD_DIR, MYLOGFILEName +1+ "."+MYLOGFILEExt);
        File log2=new File(MYLOG_PATH_SDCARD_DIR, MYLOGFILEName +2+ "."+MYLOGFILEExt);
        long oldest;
        if(!log.exists()){
            file.renameTo(log);
            return;
        }else
        if(!log1.exists()){
            file.renameTo(log1);
            return;
        }else
        if(!log2.exists()){
            file.renameTo(log2);
            return;
        }
        if(log.exists()&&log1.exists()&&log2.exists()){
            // replace the oldest of the three rotated files
            oldest=log.lastModified();
            // Example: Log0 at 300, Log1 at 100 and Log2 at 200 give oldest 300, then 100 after
            // this test, and it stays 100 after the next one, so only Log1 matches below.
            if(log.lastModified()>log1.lastModified())
                oldest=log1.lastModified();
            if(oldest>log2.lastModified())
                oldest=log2.lastModified();
            if(oldest==log.lastModified())
                file.renameTo(log);
            if(oldest==log1.lastModified())
                file.renameTo(log1);
            if(oldest==log2.lastModified())
                file.renameTo(log2);
        }


    }

    //删除指定的日志文件
    private static void deleteFile(String path ,String FilePath) {
        try {
            File file = new File(path+FilePath);
            file.delete();
        } catch (Exception e) {
            e( "tag" , e.getMessage());
        }

    }

    /**
     * Checks the names FileName + i + "Log" for i from 0 to 9. It returns FileName + i for the
     * first one that is missing or at most 10 MiB. If all ten are larger, the loop ends with i at
     * 10 and FileName followed by 10 is returned; null input returns null.
     */
    public static String GetFileName(String FileName){
        if(FileName==null)
            return null;
        int i;
        for(i=0;i<10;i++){
            File file = new File(MYLOG_PATH_SDCARD_DIR,FileName + i + MYLOGFILEName);
            if(!file.exists()){
                return FileName +i;
            }else{
                if(file.length()<=10*1024*1024) {
                    return FileName + i;
                }
            }
        }
        return FileName +i;
    }


    //得到现在时间前的几天日期，用来得到需要删除的日志文件名
    private static Date getDateBefore()
    {
        Date nowtime = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(nowtime);
        // Calendar is lenient by default, so a negative day rolls back into the previous month:
        // day 2 minus 3 gives day -1, the second-to-last day of the prior month.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - SDCARD_LOG_FILE_SAVE_DAYS);
        return now.getTime();
    }
}
