package com.bea.json;

/**
 * A JSON array: the JSON library on Maven Central (org.json) under the name the framework uses.
 */
public class JSONArray extends org.json.JSONArray
{
    public JSONArray()
    {
    }
}
