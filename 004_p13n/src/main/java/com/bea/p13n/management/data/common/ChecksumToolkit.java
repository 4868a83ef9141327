package com.bea.p13n.management.data.common;

import java.nio.charset.StandardCharsets;
import java.util.zip.Adler32;

/** Checksums of data item contents. */
public final class ChecksumToolkit {
    private ChecksumToolkit() {}

    /** The Adler-32 checksum of the text's UTF-8 bytes. */
    public static long adler32(String text) {
        Adler32 checksum = new Adler32();
        checksum.update(text.getBytes(StandardCharsets.UTF_8));
        return checksum.getValue();
    }
}
