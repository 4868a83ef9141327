package com.bea.netuix.servlets.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletContext;

/**
 * Reads files of the web application.
 */
public class WebAppResourceLoader
{
    /**
     * Returns the text of a file, or null if there is no such file.
     */
    public String getResource(String path, ServletContext context, final String encoding) throws IOException
    {
        return getResource(path, context, new StreamProcessor<String>() {
            public String process(InputStream in) throws IOException
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
                return encoding == null ? out.toString("UTF-8") : out.toString(encoding);
            }
        });
    }

    /**
     * Hands the stream of a file to the processor and returns its result, or null if there is no
     * such file.
     */
    public <T> T getResource(String path, ServletContext context, StreamProcessor<T> processor) throws IOException
    {
        InputStream in = context.getResourceAsStream(path);
        if (in == null)
            return null;
        try {
            return processor.process(in);
        } finally {
            in.close();
        }
    }

    public interface StreamProcessor<T>
    {
        T process(InputStream in) throws IOException;
    }

    public static class Factory
    {
        private static final WebAppResourceLoader instance = new WebAppResourceLoader();

        public static WebAppResourceLoader getInstance()
        {
            return instance;
        }
    }
}
