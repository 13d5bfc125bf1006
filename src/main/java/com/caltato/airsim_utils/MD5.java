/*
 * Hex conversion helpers plus MD5, SHA-1 and SHA-256 digests of strings and files. Strings are
 * hashed from getBytes, which uses the platform default charset. The output formats differ:
 * getMD5, calculateMD5 and SHA_256 give fixed-width lowercase hex, MD5Hash gives hex without
 * padding, and getSHA1 and getSHA2 give signed decimal byte values joined with no separator.
 */
package com.caltato.airsim_utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    private static final byte[] hex = "0123456789abcdef".getBytes();

    /**
     * Reads two characters per byte, high nibble first; a leftover last character of an odd-length
     * string is ignored. Example: "1f" gives 1 << 4 | 15 = 31.
     */
    public static byte[] hexString2Bytes(String src) {
        int size = src.length();
        byte[] ret = new byte[size / 2];
        for (int i = 0; i < size / 2; i++) {
            ret[i] = (byte) (parse(src.charAt(i * 2)) << 4 | parse(src.charAt(i * 2 + 1)));
        }
        return ret;
    }

    public static String bytes2HexString(byte[] b) {
        byte[] ret = new byte[2 * b.length];
        for (int i = 0; i < b.length; i++) {
            // The mask after the shift removes sign extension: byte -1 shifted right by 4 is still
            // -1, and & 0x0f turns it into 15, so the byte prints as "ff".
            ret[i * 2] = hex[(b[i] >> 0x04) & 0x0f];
            ret[i * 2 + 1] = hex[b[i] & 0x0f];
        }

        return new String(ret);
    }

    public static String getMD5(String info) {
        MessageDigest md5 = null;

        try {
            md5 = MessageDigest.getInstance("MD5");

        } catch (NoSuchAlgorithmException e)

        {
            return "";
        }

        md5.update(info.getBytes());
        byte[] encryption = md5.digest();
        return bytes2HexString(encryption);

    }

    /**
     * Appends each signed byte in decimal with no separator, so {1, -2} becomes "1-2".
     */
    private static String getString(byte[] b){
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < b.length; i ++){
            sb.append(b[i]);
        }
        return sb.toString();
    }

    /**
     * Returns false when filemd5 or file is null, or when calculateMD5 returns null because the
     * algorithm is missing or the file is not found. Otherwise it compares the hex strings without
     * regard to case.
     */
    public static boolean checkMD5(String filemd5, File file) throws IOException {
        if (filemd5 == null || filemd5 == "" || file == null)
            return false;

        String calculatedDigest = calculateMD5(file);
        if (calculatedDigest == null)
            return false;

        return calculatedDigest.equalsIgnoreCase(filemd5);
    }

    public static String calculateMD5(File updateFile) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {

            return null;
        }
        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {

            return null;
        }
        byte[] buffer = new byte[8192];
        int read;
        try {
            // read returns -1 at the end of the stream; with a non-empty buffer it does not return
            // 0, so the loop stops only at the end.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);

            // BigInteger.toString drops leading zeros, so a digest whose first nibble is 0 gives
            // only 31 digits. Padding with spaces and then replacing them with '0' brings it back
            // to 32.
            output = String.format("%32s", output).replace(' ', '0');
            return output;
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                throw new RuntimeException(
                        "Unable to close input stream for MD5 calculation", e);
            }
        }
    }
    public static String MD5Hash(String Hash){
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        md.update(Hash.getBytes());
        // Unlike calculateMD5, the result is not padded, so it is shorter than 32 digits whenever
        // the digest starts with zero nibbles.
        BigInteger i = new BigInteger(1,md.digest());
        return i.toString(16);
    }
    public static String getSHA1(String info) throws NoSuchAlgorithmException
    {

        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(info.getBytes());
        return getString(md.digest());
    }

    public static String getSHA2(String info)
            throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(info.getBytes());
        return getString(md.digest());
    }
    public static String  SHA_256(String str) throws Exception {
        MessageDigest messageDigest;
        String encodeStr = "";
        messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update(str.getBytes());
        byte[] digest = messageDigest.digest();
        StringBuffer hexString = new StringBuffer();
        //字节数组转换为 十六进制 数
        for (int i = 0;i < digest.length;i ++) {
            String shaHex = Integer.toHexString(digest[i] & 0xFF);
            if (shaHex.length() < 2) {
                // Adds a leading zero to single-digit values: 0x05 gives "5", which becomes "05",
                // so the result is always 64 hex digits.
                hexString.append(0);
            }
            hexString.append(shaHex);
        }
        encodeStr = hexString.toString();
        return encodeStr;
    }

    /**
     * Maps a hex digit to its value, for example 'B' gives 11 and 'f' gives 15; the mask keeps
     * every result in the range 0 to 15.
     */
    private static int parse(char c) {
        if (c >= 'a')
            return (c - 'a' + 10) & 0x0f;
        if (c >= 'A')
            return (c - 'A' + 10) & 0x0f;
        return (c - '0') & 0x0f;
    }

}
