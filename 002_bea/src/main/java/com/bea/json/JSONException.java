package com.bea.json;

/**
 * A JSON failure: the JSON library's on Maven Central (org.json) under the name the framework
 * uses.
 */
public class JSONException extends org.json.JSONException
{
    private static final long serialVersionUID = 1L;

    public JSONException(String message)
    {
        super(message);
    }
}
