/*
 * Reads the pixel dimensions of GIF, JPEG, XBM and PNG files straight from their headers and
 * stores them as string "width" and "height" entries in a Properties set. loadProperties asks
 * MimeTypeHelper for the file's MIME type and hands the file to the matching static handler; other
 * types leave the set untouched. Each handler opens and closes its own stream, reports malformed
 * or short input through the BulkLoader's error method and returns without setting properties. I/O
 * exceptions propagate back to loadProperties, which reports them. The XBM regular expression is
 * compiled once in the static initializer and shared by every call.
 */
package com.bea.content.loader.bulk;

import com.bea.p13n.util.MimeTypeHelper;
import com.oroinc.text.regex.MalformedPatternException;
import com.oroinc.text.regex.MatchResult;
import com.oroinc.text.regex.Perl5Compiler;
import com.oroinc.text.regex.Perl5Matcher;
import com.oroinc.text.regex.Perl5Pattern;
import com.oroinc.text.regex.Perl5StreamInput;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Load 'width' and 'height' properties for files that represent images (gif,
 * jpeg, xbm or png). If the image cannot be loaded or is malformed, errors are
 * reported through the BulkLoader.
 */
public class ImageLoaderFilter implements LoaderFilter
{
    /**
     * Compiled XBM header pattern, or null when compilation failed, in which case handleXBM does
     * nothing.
     */
    private final static Perl5Pattern xbmPattern;

    static
    {
        Perl5Compiler compiler = new Perl5Compiler();
        Perl5Pattern pattern = null;
        int options = 32769;
        // Matches two consecutive define lines, capturing the first number as group 1 (stored as
        // width) and the second as group 2 (stored as height); the leading dot accepts any
        // character before "define".
        String pat = ".define\\s+\\S+\\s+(\\d+)\\s*\\n"
                + ".define\\s+\\S+\\s+(\\d+)\\s*\\n";

        try
        {
            pattern = (Perl5Pattern) compiler.compile(pat, options);
        }
        catch (MalformedPatternException ex)
        {
            // A failed compile is only printed; the field is still assigned null below, so the
            // class loads and XBM files are skipped.
            System.err.println("Failed to compile xbm regular expression");
            ex.printStackTrace(System.err);
        }
        xbmPattern = pattern;
    }

    /**
     * Loads image dimensions; only gif, jpeg, xbm and png files are handled.
     * 
     * @param f
     *            file to load properties for
     * @param p
     *            the property set to load attributes into
     * @param loader
     *            the bulk loader used for error reporting
     */
    public void loadProperties(File f, Properties p, BulkLoader loader)
    {
        // Directories and unreadable files are skipped silently, leaving p unchanged.
        if (f.isDirectory() || !f.canRead()) return;

        try
        {
            // The handler is chosen by MimeTypeHelper's answer, not by the header bytes; each
            // handler then checks the header itself and reports a mismatch.
            String mimeType = MimeTypeHelper.getMimeType(f);

            if ("image/gif".equalsIgnoreCase(mimeType))
                handleGIF(f, p, loader);
            else if ("image/jpeg".equalsIgnoreCase(mimeType))
                handleJPEG(f, p, loader);
            else if ("image/x-xbitmap".equalsIgnoreCase(mimeType))
                handleXBM(f, p, loader);
            else if ("image/png".equalsIgnoreCase(mimeType))
               handlePNG(f, p, loader);
        }
        catch (IOException ex)
        {
            // IOExceptions thrown by any handler, including failure to open the file, are reported
            // once here rather than in each handler.
            loader.error("Failed to read " + f, ex);
        }
    }

    /**
     * Widens a byte to 0..255 without sign extension, e.g. (byte)0xC8 gives 200 rather than -56.
     */
    static public int toInt(byte b)
    {
        return (int) (b) & 0xff;
    }

    static public void handleGIF(File f, Properties p, BulkLoader loader)
            throws IOException
    {
        // Ten bytes cover the six-byte signature plus the 16-bit width and height that follow it.
        byte[] buf = new byte[10];
        InputStream in = null;

        try
        {
            in = new FileInputStream(f);
            // A single read returning fewer than ten bytes, or -1 at end of file, is treated as a
            // too-short file.
            if (in.read(buf) < buf.length)
            {
                loader.error("Unable to read first 10 bytes of " + f);
                return;
            }

        }

        finally
        {

            try
            {

                // Close failures are ignored because the header is already in buf.
                if (in != null) in.close();
            }
            catch (Exception ignore)
            {
            }

        }

        if (!(buf[0] == 'G' && buf[1] == 'I' && buf[2] == 'F' && buf[3] == '8'
                && (buf[4] == '7' || buf[4] == '9') && buf[5] == 'a'))
        {
            loader.error("Invalid gif file " + f
                    + ": first 5 bytes not equal 'GIF87a' or 'GIF89a'");
            return;
        }

        // Low byte comes first: bytes 0x40 0x01 give 0x40 | (1 << 8) = 320.
        int width = (buf[6] & 0xff) | (toInt(buf[7]) << 8);
        int height = (buf[8] & 0xff) | (toInt(buf[9]) << 8);

        p.put("width", String.valueOf(width));
        p.put("height", String.valueOf(height));

    }

    static public void handleJPEG(File f, Properties p, BulkLoader loader)
            throws IOException
    {
        byte[] buf = new byte[4];
        byte[] ch = new byte[1];
        InputStream in = new FileInputStream(f);

        try
        {

            if (in.read(buf, 0, 2) != 2)
            {
                loader.error("Unable to read first 2 bytes of " + f);
                return;
            }

            // A JPEG must begin with the two-byte start-of-image marker FF D8.
            if (!(buf[0] == (byte) 0xff && buf[1] == (byte) 0xd8))
            {
                loader.error("Invalid JPEG header in " + f);
                return;
            }

            int len;
            int width;
            int height;

            // Zeroing ch makes the first inner loop search forward for a 0xFF byte. The outer loop
            // ends after skipping an SOS (0xDA) segment, so if no SOF marker came first the method
            // returns with no dimensions set.
            ch[0] = 0;

            // scan markers until start-of-scan
            while (ch[0] != (byte) 0xda)
            {
                // Bytes before the next 0xFF are skipped, so stray data between segments is passed
                // over.
                while (ch[0] != (byte) 0xff)
                {
                    if (in.read(ch, 0, 1) != 1)
                    {
                        loader.error("(Finding next marker)" + "Not enough bytes in JPEG " + f);
                        return;
                    }
                }

                // Repeated 0xFF fill bytes are consumed; ch ends up holding the marker code.
                while (ch[0] == (byte) 0xff)
                {
                    if (in.read(ch, 0, 1) != 1)
                    {
                        loader.error("(Reading marker padding)" + "Not enough bytes in JPEG " + f);
                        return;
                    }
                }

                // SOF0..SOF3 markers carry the image dimensions
                if (ch[0] >= (byte) 0xc0 && ch[0] <= (byte) 0xc3)
                {
                    // The range test above compares signed bytes, where 0xC0..0xC3 are -64..-61,
                    // so it still selects exactly those four codes. This read skips the two-byte
                    // segment length and the one-byte sample precision that precede the
                    // dimensions.
                    if (in.read(buf, 0, 3) != 3)
                    {
                        loader.error("(Reading marker header)Not enough bytes in JPEG " + f);
                        return;
                    }

                    // The next four bytes are big-endian height then width, which is why buf[0..1]
                    // feed height below.
                    if (in.read(buf, 0, 4) != 4)
                    {
                        loader.error("(Reading size)Not enough bytes in JPEG " + f);
                        return;
                    }

                    // Example: bytes 01 E0 02 80 give height 0x01E0 = 480 and width 0x0280 = 640.
                    width = (toInt(buf[2]) << 8) | toInt(buf[3]);
                    height = (toInt(buf[0]) << 8) | toInt(buf[1]);
                    p.put("width", String.valueOf(width));
                    p.put("height", String.valueOf(height));
                    return;
                }
                else
                {
                    // Any other marker is followed by a big-endian segment length that counts its
                    // own two bytes.
                    if (in.read(buf, 0, 2) != 2)
                    {
                        loader.error("(Reading marker length)" + "Not enough bytes in JPEG " + f);
                        return;
                    }

                    len = (toInt(buf[0]) << 8) | toInt(buf[1]);

                    // A length under 2 would make the skip count negative, so it is rejected as
                    // invalid.
                    if (len < 2)
                    {
                        loader.error("(Reading marker length)" + "Invalid marker length in JPEG " + f);
                        return;
                    }

                    // Skips the segment body one byte at a time, e.g. len 16 discards 14 bytes.
                    for (int i = 0; i < len - 2; ++i)
                    {
                        if (in.read(buf, 0, 1) != 1)
                        {
                            loader.error("(Reading marker)Not enough bytes in JPEG " + f);
                            return;
                        }
                    }
                }
            }
        }
        finally
        {
            // Runs on every exit path, including the early error returns.
            in.close();

        }

    }

    static public void handleXBM(File f, Properties p, BulkLoader loader)
            throws IOException
    {
        // With no compiled pattern, XBM dimensions are not read at all and no error is reported.
        if (xbmPattern == null) return;

        BufferedReader reader = new BufferedReader(new FileReader(f));

        try
        {

            Perl5StreamInput in = new Perl5StreamInput(reader);
            Perl5Matcher matcher = new Perl5Matcher();

            // Searches the whole file for the first pair of consecutive define lines.
            if (matcher.contains(in, xbmPattern))
            {
                MatchResult result = matcher.getMatch();

                // Group 0 is the whole match, so more than two groups means both numbers were
                // captured.
                if (result.groups() > 2)
                {
                    // The captured digit strings are stored as they are, without parsing.
                    p.put("width", result.group(1));
                    p.put("height", result.group(2));
                }
                else
                {
                    loader.error("Internal error reading XBM " + f);
                }
            }
            else
            {
                loader.error("Invalid XBM header in " + f);
            }

        }
        finally
        {
            reader.close();
        }
    }

    static public void handlePNG(File f, Properties p, BulkLoader loader)
            throws IOException
    {
        byte[] buf = new byte[8];

        InputStream in = new FileInputStream(f);

        try
        {

            // The first eight bytes must equal the fixed PNG signature checked below.
            if (in.read(buf, 0, 8) != 8)
            {
                loader.error("Unable to read first 8 bytes of " + f);
                return;
            }

           

            if (!(buf[0] == -119 && buf[1] == 80 && buf[2] == 78 && buf[3] == 71 && buf[4] == 13 && buf[5] == 10 && buf[6] == 26 && buf[7] == 10))
            {
                loader.error("Invalid header of PNG " + f);
                return;
            }

           
            // The next eight bytes are the first chunk's 4-byte length and 4-byte type; only the
            // type is checked against IHDR, so the header chunk must come first.
            if (in.read(buf, 0, 8) != 8)
            {
                loader.error("Unable to read second 8 bytes of " + f);
                
                return;
            }
           

            if ((buf[4] != 73) || (buf[5] != 72) || (buf[6] != 68) || (buf[7] != 82))
            {
                loader.error("Failed to find IHDR in " + f);
                return;
            }

            
            
            // The first eight bytes of the IHDR data hold the 32-bit big-endian width and height.
            if (in.read(buf, 0, 8) != 8)
            {
                loader.error("Unable to read third 8 bytes of " + f);
                
                return;
            }
           
            // Example: bytes 00 00 02 80 give (2 << 8) | 0x80 = 640.
            int width = (toInt(buf[0]) << 24) | (toInt(buf[1]) << 16) | (toInt(buf[2]) << 8) | toInt(buf[3]);
            int height = (toInt(buf[4]) << 24) | (toInt(buf[5]) << 16) | (toInt(buf[6]) << 8) | toInt(buf[7]);
            p.put("width", String.valueOf(width));
            p.put("height", String.valueOf(height));
        }
        finally
        {
            in.close();
        }

    }

    /**
     * Test main driver that dumps property values
     */
    public static void main(String[] args) throws Exception
    {
        // Runs each command-line path through the filter and prints width x height, with "null"
        // for any value that was not set.
        BulkLoader loader = new BulkLoader();

        LoaderFilter f = new ImageLoaderFilter();
        Properties p = new Properties();

        for (int i = 0; i < args.length; i++)
        {
            // Cleared for each file so values from an earlier image do not appear for a later one.
            p.clear();
            f.loadProperties(new File(args[i]), p, loader);
            System.out.println(args[i] + ": " + p.getProperty("width") + "x"
                    + p.getProperty("height"));
        }
    }

}
