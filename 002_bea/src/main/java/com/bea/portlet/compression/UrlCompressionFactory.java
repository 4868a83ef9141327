package com.bea.portlet.compression;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * The URL compression of the framework: a URL's query string is deflated and written, URL-safe
 * base64, as the one parameter {@value #PARAM}; {@link #decompress} gives it back, and a request
 * made with a compressed URL is read with its parameters back in place.
 */
public class UrlCompressionFactory
{
    public static final String PARAM = "_nfuc";

    /**
     * The most bytes a compressed query string is read back to: the framework's URLs, whose
     * control state past max-url-state-length is kept in the session, stay far below it.
     */
    private static final int MAX_QUERY_LENGTH = 1024 * 1024;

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
     * The request with the parameters of its compressed query string in place of
     * {@value #PARAM}; the request itself if it has no such parameter or it cannot be read.
     */
    @SuppressWarnings("unchecked")
    public static HttpServletRequest decompress(HttpServletRequest request)
    {
        String value = request.getParameter(PARAM);
        if (value == null)
            return request;
        Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
        try {
            for (String pair : decompress(value).split("&")) {
                int eq = pair.indexOf('=');
                if (pair.length() == 0 || eq == 0)
                    continue;
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                List<String> list = values.get(name);
                if (list == null)
                    values.put(name, list = new ArrayList<String>(1));
                list.add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UrlCompressionException e) {
            return request;
        } catch (UnsupportedEncodingException e) {
            return request;
        }
        final Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();
        for (Map.Entry<String, String[]> entry : ((Map<String, String[]>) request.getParameterMap()).entrySet()) {
            if (!PARAM.equals(entry.getKey()))
                parameters.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, List<String>> entry : values.entrySet())
            parameters.put(entry.getKey(), entry.getValue().toArray(new String[entry.getValue().size()]));
        return new HttpServletRequestWrapper(request) {
            public String getParameter(String name)
            {
                String[] found = parameters.get(name);
                return found == null || found.length == 0 ? null : found[0];
            }

            public String[] getParameterValues(String name)
            {
                return parameters.get(name);
            }

            public Map getParameterMap()
            {
                return Collections.unmodifiableMap(parameters);
            }

            public Enumeration getParameterNames()
            {
                return Collections.enumeration(parameters.keySet());
            }
        };
    }

    /**
     * The query string a compressed URL's parameter holds; one longer than
     * {@value #MAX_QUERY_LENGTH} bytes is not read.
     */
    public static String decompress(String value) throws UrlCompressionException
    {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(Base64.getUrlDecoder().decode(value));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                    throw new DataFormatException("truncated");
                out.write(buffer, 0, n);
                if (out.size() > MAX_QUERY_LENGTH)
                    throw new UrlCompressionException("Cannot decompress " + value + ": longer than "
                            + MAX_QUERY_LENGTH + " bytes", null);
            }
            return out.toString("UTF-8");
        } catch (DataFormatException e) {
            throw new UrlCompressionException("Cannot decompress " + value, e);
        } catch (IllegalArgumentException e) {
            throw new UrlCompressionException("Cannot decompress " + value, e);
        } catch (UnsupportedEncodingException e) {
            throw new UrlCompressionException("Cannot decompress " + value, e);
        } finally {
            inflater.end();
        }
    }
}
