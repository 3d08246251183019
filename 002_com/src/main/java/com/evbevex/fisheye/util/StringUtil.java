package com.evbevex.fisheye.util;

import com.evbevex.fisheye.Path;
import com.evbevex.fisheye.cvsrep.LineWriter;
import com.google.common.annotations.VisibleForTesting;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringUtil {

    private static final Logger logger = LoggerFactory.getLogger(StringUtil.class);
    public static StringBuffer pad(StringBuffer buf, int i, int pad) {
        String s = Integer.toString(i);
        // Zero-pads the decimal form to at least pad digits; pad(buf, 7, 3) appends "007".
        while(pad > s.length()) {
            buf.append('0');
            pad--;
        }
        buf.append(s);
        return buf;
    }

    public static void append(StringBuilder buf, String pad, int padCount) {
        for (int i=0 ; i < padCount; i++) {
            buf.append(pad);
        }
    }

    public static String stripEOL(String s) {
        if (s==null) return null;
        // The newline is removed before the carriage return, so this order strips a CR LF pair as
        // well as either one alone.
        if (s.endsWith(LineWriter.NEWLINE_STR)) {
            s = s.substring(0, s.length()-1);
        }

        if (s.endsWith(LineWriter.CARRIAGERETURN_STR)) {
            s = s.substring(0, s.length()-1);
        }
        return s;
    }

    public static int stringHashCode(CharSequence line) {
        int h = 0;
        int len = line.length();
        for(int i=0; i<len;i++) {
            char c = line.charAt(i);
            // This is the same formula as String.hashCode, so for a String it equals hashCode(),
            // and overflow wraps the same way. It works on any CharSequence without building a
            // String.
            h = 31*h + c;
        }
        return h;
    }

    public static boolean isPrintableAscii(char c) {
        // Space through tilde only, so tab and DEL are excluded.
        return '\u0020' <= c && c <= '\u007E';
    }

    /**
     * @param str source
     * @return the index of the first EOL (\n or \r) in the string
     */
    @VisibleForTesting
    static int indexOfEOL(String str)
    {
        // worth having on the lookout for EOL's
        int nlIdx = str.indexOf('\n');
        int crIdx = str.indexOf('\r');
        return minPositive(nlIdx, crIdx);
    }

    /**
     * Returns the first line of a string
     *
     * @param str
     * @param limit The max length of the output
     * @param hardLimit whether the limit should be a hard limit or whether min(before,after) is acceptable.
     * @param wholeWord Whether the return should represent whole words (whether or not padding to the shorter length
     *                  of whole words is acceptable)
     * @param addElipsis whether or not the end of the text has been abbreviated
     * @return First line of supplied text, abbreviated to limit if necessary
     */
    public static String firstLineOf(String str, int limit, boolean hardLimit, boolean wholeWord, boolean addElipsis)
    {
        if (str == null) return "";
        String tmp = str.trim();
        int eolIdx = indexOfEOL(tmp);
        // A limit of -1 means the whole first line is returned, unabbreviated.
        if (limit == -1) return eolIdx == -1 ? tmp : tmp.substring(0, eolIdx);
        /** Clean up the present string.  first, we want the first whole line only. */
        if (eolIdx > 0 && eolIdx <= limit) return tmp.substring(0, eolIdx);
        if (tmp.length() <= limit) return tmp;
        String elip = addElipsis ? "..." : "";
        // we'll care about whole words here...
        if (!wholeWord) return tmp.substring(0, limit) + elip;

        int before = nearestWhiteSpaceBefore(tmp, limit);
        int after = nearestWhiteSpaceAfter(tmp, limit);
        if (!hardLimit)
        {
            int space;
            // A tie goes to the earlier space. If no space follows, after is -1, so |after -
            // limit| = limit + 1 and before wins. When before is also -1 the cut falls at limit.
            // For "hello world foo" with limit 7, before is 5 and after is 11, giving "hello...".
            if (limit - before > Math.abs(after - limit))
            {
                space = after;
            }
            else
            {
                space = before;
            }
            // The ellipsis is added on top of the cut, so the result can exceed limit by 3. In
            // this soft mode, cutting at after can exceed it further.
            return (space != -1) ? tmp.substring(0, space) + elip : tmp.substring(0, limit) + elip;
        }
        else
        {
            return (before != -1) ? tmp.substring(0, before) + elip : tmp.substring(0, limit) + elip;
        }
    }

    /**
     * Method forwards the call to firstLineOf(str, limit, true, false, true);
     *
     * @param str text to abbreviate
     * @param limit limit on the number of chars at the start of the string
     * @return the abbreviated string.
     */
    public static String abbreviateText(String str, int limit)
    {
        return firstLineOf(str, limit, true, false, true);
    }

    /**
     * Abbreviates the first line of the string, keeping its start and its end
     *
     * @param str text to abbreviate
     * @param frontLimit limit on the number of chars from the start of the string
     * @param backLimit limit on the number of chars from the end of the string
     * @return the abbreviated string.
     */
    public static String abbreviateText(String str, int frontLimit, int backLimit)
    {
        String tmp = str.trim();
        int eolIdx = indexOfEOL(tmp);
        String firstLine;
        if (eolIdx > 0)
        {
            firstLine = tmp.substring(0, eolIdx);
        }
        else
        {
            firstLine = tmp;
        }

        // A negative limit returns the whole first line unabbreviated.
        if (frontLimit < 0
        || backLimit < 0
        || firstLine.length() <= frontLimit + backLimit + 3//'abbreviated' version length must be greater
                            //than length of removed words + ellipsis
        )
        {
            return firstLine;
        }
        // Because the length exceeds frontLimit + backLimit + 3, this always picks length -
        // backLimit. For a 16-char line "abcdefghijklmnop" with front 4 and back 3, it picks 13,
        // giving "abcd..." + "nop" = "abcd...nop".
        int backStringIndex = Math.max(frontLimit, firstLine.length() - backLimit);

        // Abbreviated String:
        // get the first <frontLimit> chars of the string and do the word chopping
        // (time spent chopping: firstLine.length() - backLimit - frontLimit)
        return firstLineOf(firstLine.substring(0, backStringIndex), frontLimit, true, false, true)
                // append the last <backLimit> chars
                + firstLine.substring(backStringIndex);
    }

    @VisibleForTesting
    static int nearestWhiteSpaceBefore(String str, int idx)
    {
        // Scanning starts at idx itself, clamped to the last char. It returns -1 when there is no
        // whitespace at or before idx.
        int before = (idx < str.length() ? idx : str.length() - 1);
        while (before > -1 && !Character.isWhitespace(str.charAt(before)))
        {
            before--;
        }
        return before;
    }

    public static String truncate (String toTruncate, int length, boolean addElipsis) {
        String truncated;
        if ( toTruncate.length() > length ) {
            truncated = toTruncate.substring(0,length);
            if ( addElipsis ){
                truncated = truncated + "...";
            }
        } else {
            truncated = toTruncate;
        }
        return truncated;
    }

    @VisibleForTesting
    static int nearestWhiteSpaceAfter(String str, int idx)
    {
        int after = idx;
        while (after < str.length() && !Character.isWhitespace(str.charAt(after)))
        {
            after++;
        }

        // Returns -1 when there is no whitespace at or after idx.
        after = (after == str.length() ? -1 : after);
        return after;
    }


    private static int minPositive(int a, int b)
    {

        if ((a < 0) && (b < 0)) return -1;
        if ((a >= 0) && (b >= 0)) return Math.min(a, b);
        if (a < 0) return b;
        return a;
    }
    public static Path asPath(String path) {
        return new Path(path);
    }


    public static String escapeSQL(Path path) {
        String dirstr = path.getPath();

        // escape the % wildcard, using ! as the escape char
        dirstr = dirstr.replace("%", "!%' escape '!'");
        return dirstr;
    }

    public static String formatList(List<String> elements) {
        StringBuilder sb = new StringBuilder();

        // This gives "a, b and c", "a and b", "a" for one element and "" for none, with no comma
        // before "and".
        for (int i = 0; i < elements.size(); i++) {
            sb.append(elements.get(i));
            if (i < elements.size() - 2) {
                sb.append(", ");
            }
            else if (i < elements.size() - 1) {
                sb.append(" and ");
            }
        }

        return sb.toString();
    }

    public static String trim(String s) {
        return StringUtils.trim(s);
    }

    public static String toLower(String s) {
        // A fixed locale keeps lower-casing independent of the default locale's special case
        // rules, such as the Turkish dotless i.
        return s.toLowerCase(Locale.US);
    }

    public static String removeSpaces(String s) {
        return s.replace(" ","");
    }

    public static boolean equalsWithNullsAsEmpty(String a, String b)
    {
        // Null and "" compare as equal.
        return StringUtils.defaultString(a).equals(StringUtils.defaultString(b));
    }

    public static byte[] getBytesInUTF8(String value)
    {
        byte[] input = null;
        try
        {
            input = value.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Java requires every platform to support UTF-8, so this branch is not expected to
            // run.
            throw new AssertionError("UTF-8 was supposed to be supported by every JVM but it is not: " + e.getMessage());
        }
        return input;
    }

    public static String hexEncode(byte[] source)
    {
        return hexEncode(source, false);
    }

    public static String hexEncode(byte[] source, boolean upperCase)
    {
        if (upperCase)
        {
            return new String(Hex.encodeHex(source)).toUpperCase();
        }
        else
        {
            return new String(Hex.encodeHex(source));
        }
    }

    public static Date strToDate(String dateStr) {
        if(dateStr==null) return null;

        try{
            // Expects epoch milliseconds as a decimal string. Anything else is logged at debug and
            // gives null.
            return new Date(Long.parseLong(dateStr));
        }catch(NumberFormatException e){
            logger.debug("Date detail passed by SCM not a long timestamp: {}", dateStr);
        }
        return null;
    }

    /**
     * Returns the singular version if the count is 1, otherwise the plural
     */
    public static String pluralise(String singular, String plural, int count)
    {
        // Only a count of exactly 1 is singular; 0 and negative counts take the plural.
        return count == 1 ? singular : plural;
    }

}
