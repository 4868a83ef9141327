package com.bea.netuix.client.classifier;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The client classifier of the application: it classifies a request by its User-Agent header,
 * with the classifications set by {@link #setClassifications} (the first classification one of
 * whose User-Agent parts the header holds).
 */
public class ClientClassifierFactory
{
    private static volatile Map<String, String[]> classifications = Collections.emptyMap();

    private static final ClientClassifier classifier = new ClientClassifier() {
        public boolean isRecognized(HttpServletRequest request)
        {
            return getClientClassification(request) != null;
        }

        public String getClientClassification(HttpServletRequest request)
        {
            String agent = request.getHeader("User-Agent");
            if (agent == null)
                return null;
            for (Map.Entry<String, String[]> entry : classifications.entrySet()) {
                for (String part : entry.getValue()) {
                    if (agent.contains(part))
                        return entry.getKey();
                }
            }
            return null;
        }
    };

    public static ClientClassifier getClientClassifier()
    {
        return classifier;
    }

    /**
     * Sets the classifications, by name, each with the User-Agent parts that make it.
     */
    public static void setClassifications(Map<String, String[]> byName)
    {
        classifications = Collections.unmodifiableMap(new LinkedHashMap<String, String[]>(byName));
    }
}
