package com.bea.portlet.compression;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Base64;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * The URL compression of the framework: a URL's query string is deflated and written, URL-safe
 * base64, as the one parameter {@value #PARAM}; {@link #decompress} gives it back.
 */
public class UrlCompressionFactory
{
    public static final String PARAM = "_nfuc";

    private static final IUrlCompression instance = new IUrlCompression() {
        public String getCompressedUrlFor(ServletContext servletContext, HttpServletRequest request, String url)
            throws UrlCompressionException
        {
            int query = url.indexOf('?');
            if (query < 0)
                return url;
            try {
                byte[] bytes = url.substring(query + 1).getBytes("UTF-8");
                Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
                deflater.setInput(bytes);
                deflater.finish();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[512];
                while (!deflater.finished())
                    out.write(buffer, 0, deflater.deflate(buffer));
                deflater.end();
                return url.substring(0, query + 1) + PARAM + '='
                        + Base64.getUrlEncoder().withoutPadding().encodeToString(out.toByteArray());
            } catch (UnsupportedEncodingException e) {
                throw new UrlCompressionException("Cannot compress " + url, e);
            }
        }
    };

    public static IUrlCompression getInstance()
    {
        return instance;
    }

    /**
     * The query string a compressed URL's parameter holds.
     */
    public static String decompress(String value) throws UrlCompressionException
    {
        try {
            Inflater inflater = new Inflater();
            inflater.setInput(Base64.getUrlDecoder().decode(value));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && inflater.needsInput())
                    throw new DataFormatException("truncated");
                out.write(buffer, 0, n);
            }
            inflater.end();
            return out.toString("UTF-8");
        } catch (DataFormatException e) {
            throw new UrlCompressionException("Cannot decompress " + value, e);
        } catch (IllegalArgumentException e) {
            throw new UrlCompressionException("Cannot decompress " + value, e);
        } catch (UnsupportedEncodingException e) {
            throw new UrlCompressionException("Cannot decompress " + value, e);
        }
    }
}
