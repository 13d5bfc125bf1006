/*
 * Pins the exact outputs of MD5's string digests, hex conversions and file checks, using plain
 * JUnit with a temporary folder. Any change of encoding, letter case or padding therefore fails
 * here.
 */
package com.caltato.airsim_utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MD5Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void digestsOfStrings() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc"));
        // getMD5 and MD5Hash agree on ASCII input. The non-ASCII case fixes which byte encoding
        // MD5Hash hashes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.MD5Hash("abc"));
        assertEquals("8d48efd43e37d0f5bfd9875881b66aab", MD5.MD5Hash("\u6578\u64da"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", MD5.SHA_256("abc"));
        // getSHA1 and getSHA2 do not return hex; these exact strings lock in the form they
        // produce.
        assertEquals("-87-1036254716-127106-70623711312080-62108-100-48-40-99", MD5.getSHA1("abc"));
        assertEquals("-7012022-65-1131-49-22656564-3493-823435-80397-93-10623122-100-7616-197-14021-83",
                MD5.getSHA2("abc"));
    }

    @Test
    public void hexConversionsRoundTrip() {
        assertEquals("0aff80", MD5.bytes2HexString(new byte[]{0x0a, (byte) 0xff, (byte) 0x80}));
        // Hex input is read in either case, and an odd trailing digit is dropped: "0aF" gives the
        // single byte 0x0a.
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff, (byte) 0x80}, MD5.hexString2Bytes("0aFF80"));
        assertArrayEquals(new byte[]{0x0a}, MD5.hexString2Bytes("0aF"));
    }

    @Test
    public void fileDigestKeepsItsLeadingZeroAndChecksIgnoreCase() throws Exception {
        File file = folder.newFile("plan.bin");
        Files.write(file.toPath(), "27".getBytes(StandardCharsets.US_ASCII));

        // This digest starts with a zero that must be kept, so the result is 32 characters long.
        assertEquals("02e74f10e0327ad868d138f2b4fdd6f0", MD5.calculateMD5(file));
        // checkMD5 ignores case but needs all 32 characters. The 31-character form without the
        // leading zero, a null expected value and a missing file all give false, and a missing
        // file's digest is null.
        assertTrue(MD5.checkMD5("02E74F10E0327AD868D138F2B4FDD6F0", file));
        assertFalse(MD5.checkMD5("2e74f10e0327ad868d138f2b4fdd6f0", file));
        assertFalse(MD5.checkMD5(null, file));

        File missing = new File(folder.getRoot(), "missing.bin");
        assertNull(MD5.calculateMD5(missing));
        assertFalse(MD5.checkMD5("02e74f10e0327ad868d138f2b4fdd6f0", missing));
    }
}
