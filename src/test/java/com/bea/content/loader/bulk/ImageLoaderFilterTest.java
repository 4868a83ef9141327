/*
 * Checks the image filter through its main program and through its per-file calls. main prints
 * each argument's name and size. A file whose content does not match its extension leaves the
 * properties empty and writes an error to standard error. The JPEG reader must skip a whole
 * segment by its length.
 */
package com.bea.content.loader.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/** The image filter's program prints each image's width and height. */
public class ImageLoaderFilterTest {
    /**
     * Folder of sample images; the sizes asserted below are what main prints for them.
     */
    private static final String IMAGES = "src/test/resources/examples/content/docs/images/";

    @Test
    public void printsTheSizeOfGifJpegPngAndXbmImages() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            ImageLoaderFilter.main(new String[] {IMAGES + "logo.gif", IMAGES + "photo.jpg", IMAGES + "chart.png",
                                                 IMAGES + "icon.xbm"});
        } finally {
            System.setOut(out);
        }
        // Each line ends with the platform line separator, and the trailing empty string adds the
        // last one, so the output must be exactly these four lines.
        assertEquals(String.join(System.lineSeparator(), IMAGES + "logo.gif: 32x16", IMAGES + "photo.jpg: 8x6",
                                 IMAGES + "chart.png: 20x10", IMAGES + "icon.xbm: 16x8", ""), buf.toString());
    }

    @Test
    public void aFileThatIsNoImageOfItsTypeIsReportedAndGetsNoSize() throws Exception {
        File f = File.createTempFile("fake", ".gif");
        f.deleteOnExit();
        Files.write(f.toPath(), "not a picture".getBytes());
        Properties p = new Properties();
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        try {
            new ImageLoaderFilter().loadProperties(f, p, new BulkLoader());
        } finally {
            System.setErr(err);
        }
        // The fake GIF sets no width or height, and the error line names the file.
        assertTrue(p.isEmpty());
        assertTrue(buf.toString(), buf.toString().startsWith("<E>: Invalid gif file " + f));
    }

    @Test
    public void aJpegSegmentEndingInByteDaIsSkippedWhole() throws Exception {
        File f = File.createTempFile("segment", ".jpg");
        f.deleteOnExit();
        // SOI, an APP0 segment whose last data byte is DA, then SOF0 with height 6 and width 8
        Files.write(f.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 0, 4, 0, (byte) 0xda,
                                            (byte) 0xff, (byte) 0xc0, 0, 11, 8, 0, 6, 0, 8});
        Properties p = new Properties();
        // A reader that stopped at the DA byte inside segment data would never reach SOF0. The
        // length field 4 counts the two length bytes plus two data bytes, which carries the reader
        // to FF C0, where height 6 and width 8 are read.
        ImageLoaderFilter.handleJPEG(f, p, new BulkLoader());
        assertEquals("8", p.getProperty("width"));
        assertEquals("6", p.getProperty("height"));
    }
}
