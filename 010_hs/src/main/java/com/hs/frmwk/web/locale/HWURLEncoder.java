package com.hs.frmwk.web.locale;

import java.net.URLEncoder;

/**
 * A encoder used to encode the giving String into a encoded-string for url.
 *
 *
 */
public class HWURLEncoder 
{
    /**
     * This is a encoding will be done or not.
     */
    public static boolean isEncoding = true;

    /**
     * This will encode the giving String into 
     * url-encoded-string.
     * @param URLSrc
     */
    public static String encode(String URLSrc) 
    {
        String s = null;
        try
        {
            // The flag is public and static, so changing it affects every caller of this overload.
            if(true == isEncoding)
            {
                // This overload uses the platform default charset, and spaces become '+'.
                s = URLEncoder.encode(URLSrc);
            }
            else
            {
                s = URLSrc;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure returns the input unchanged, so a null input comes back as null.
            s = URLSrc;
        }
        return s;
    }
    /**
     * The parameter shadows the static flag and decides for this call only.
     */
    public static String encode(String URLSrc, boolean isEncoding) 
    {
        String s = null;
        try
        {
            if(true == isEncoding)
            {
                s = URLEncoder.encode(URLSrc);
            }
            else
            {
                s = URLSrc;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            s = URLSrc;
        }
        return s;
    }
}
