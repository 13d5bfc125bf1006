/*
 * Checks the two loggers, Log2 from this package and Log, which both append lines to Log.txt in
 * the shared Documents/caltato/log folder. It also checks how Log2 handles full files: one longer
 * than ten MiB moves to a numbered slot, the first free slot or else the oldest. fill makes files
 * of exact lengths, so no test has to write ten MiB of text.
 */
package com.example.flutter_braintree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltato.airsim_utils.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogFilesTest {
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes; a file of exactly this length still counts as not full.
     */
    private static final long TEN_MIB = 10 * 1024 * 1024;
    private Activity activity;
    private File folder;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        String appFiles = activity.getExternalFilesDir(null).getPath();
        // The part of the external files path before "/Android", then Documents/caltato/log, the
        // same folder the app tests read.
        folder = new File(appFiles.substring(0, appFiles.indexOf("/Android")), "Documents/caltato/log");
    }

    /**
     * Creates the parent folder if needed, then sets the file to exactly length bytes, growing or
     * cutting it.
     */
    private static void fill(File file, long length) throws Exception {
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(length);
        }
    }

    @Test
    public void log2AppendsLinesToItsFolder() throws Exception {
        Log2.setLogLevel(0, activity);
        Log2.d("Tag2", "first");
        Log2.e("Tag2", "second");
        Log2.writeLogtoFile("debug", "Tag2", null);

        List<String> lines = Files.readAllLines(new File(folder, "Log.txt").toPath());
        assertEquals(2, lines.size());
        // Each line is a date and time with milliseconds after a dash, then two spaces, the level,
        // four spaces, the tag, four spaces, more text and " :" before the message. The call with
        // a null message adds no line.
        assertTrue(lines.get(0), lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d-\\d{3}  debug    Tag2    .* :first"));
        assertTrue(lines.get(1), lines.get(1).contains("  error    Tag2    ") && lines.get(1).endsWith(" :second"));
    }

    @Test
    public void logAppendsLinesToTheSameFolder() throws Exception {
        Log.setLogLevel(0, activity);
        Log.i("Tag", "third");

        List<String> lines = Files.readAllLines(new File(folder, "Log.txt").toPath());
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).contains("  info    Tag    ") && lines.get(0).endsWith(" :third"));
    }

    @Test
    public void log2RotatesPastTenMiBIntoTheFreeThenTheOldestSlot() throws Exception {
        Log2.setLogLevel(0, activity);
        File log = new File(folder, "Log.txt");
        fill(log, TEN_MIB);
        // Exactly ten MiB does not rotate. One byte more moves the whole file to Log0.txt, and
        // Log.txt restarts with just the new line.
        Log2.w("Tag2", "at the limit");
        assertEquals(false, new File(folder, "Log0.txt").exists());

        fill(log, TEN_MIB + 1);
        Log2.w("Tag2", "past the limit");
        assertEquals(TEN_MIB + 1, new File(folder, "Log0.txt").length());
        assertEquals(1, Files.readAllLines(log.toPath()).size());

        // With Log0 to Log2 all present, the one modified longest ago, Log1, is overwritten, and
        // Log0 keeps its earlier content.
        fill(new File(folder, "Log1.txt"), 1);
        fill(new File(folder, "Log2.txt"), 2);
        new File(folder, "Log0.txt").setLastModified(3_000_000L);
        new File(folder, "Log1.txt").setLastModified(1_000_000L);
        new File(folder, "Log2.txt").setLastModified(2_000_000L);
        fill(log, TEN_MIB + 3);
        Log2.w("Tag2", "past it again");
        assertEquals(TEN_MIB + 3, new File(folder, "Log1.txt").length());
        assertEquals(TEN_MIB + 1, new File(folder, "Log0.txt").length());
    }

    @Test
    public void getFileNameTakesTheFirstSlotNotOverTenMiB() throws Exception {
        Log2.setLogLevel(0, activity);
        Log.setLogLevel(0, activity);
        // GetFileName appends the first index whose "<name><index>Log" file is missing or at most
        // ten MiB. trace0Log at one byte over is skipped, trace1Log at exactly ten MiB is taken,
        // and Log gives the same answer.
        assertEquals("trace0", Log2.GetFileName("trace"));
        fill(new File(folder, "trace0Log"), TEN_MIB + 1);
        fill(new File(folder, "trace1Log"), TEN_MIB);
        assertEquals("trace1", Log2.GetFileName("trace"));
        assertEquals("trace1", Log.GetFileName("trace"));
    }
}
