/*
 * Shared helpers: UTF-8 file reading and writing, escaping for regex replacement text, and MD5
 * hashing as lowercase hex.
 */
package com.evbevex.fisheye.anttasks.concat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.tools.ant.util.FileUtils;

public class ConcatUtil {
    public static final String CHARSET = "UTF-8";

    public static void writeFully(File f, String text) throws IOException {
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), CHARSET));
        try {
            out.write(text);
        } finally {
            out.close();
        }
    }

    public static String readFully(File f) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), CHARSET));
        try {
            return FileUtils.readFully(in);
        } finally {
            in.close();
        }
    }

    /**
     * Puts a backslash before every backslash and dollar sign so that Matcher.appendReplacement
     * copies the text literally; e.g. a$1 becomes a\$1.
     */
    public static String repEscape(String rep) {
        return rep.replaceAll("[\\\\$]", "\\\\$0");
    }

    public static String md5(byte[] input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input);
            byte[] output = md.digest();
            return hexEncode(output);
        }
        catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this branch only covers a
            // nonconforming runtime.
            throw new UnsupportedOperationException("MD5 not supported in this JVM");
        }
    }

    public static String hexEncode(byte[] bytes) {
        StringBuilder str = new StringBuilder(bytes.length * 2);
        for (byte aByte : bytes) {
            // Masking turns a negative byte into 0 to 255, and values under 16 get a leading zero,
            // so each byte gives exactly two digits; e.g. -1 gives ff, 10 gives 0a, and an MD5
            // digest gives 32 characters.
            int b = 0xFF & ((int) aByte);
            if (b < 16) {
                str.append('0');
            }
            str.append(Integer.toHexString(b));
        }
        return str.toString();
    }
}
