package com.bea.json;

/**
 * A JSON object: the JSON library on Maven Central (org.json) under the name the framework uses.
 */
public class JSONObject extends org.json.JSONObject
{
    public JSONObject()
    {
    }
}
