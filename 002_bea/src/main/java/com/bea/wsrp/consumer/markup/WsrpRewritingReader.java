/*
 * Turns producer markup into portal markup: rewrite first replaces each URL marker with a URL
 * built from the producer registry's template for the window, then replaces each namespace marker
 * with the window's key, and last, only if getForms is set, moves the action query of each GET
 * form into hidden fields. The marker parameters and a form action's query are both parsed by the
 * same method into an ordered map, so parameters keep their written order in the generated URL and
 * in the hidden fields.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.portlet.GenericURL;
import com.bea.wsrp.consumer.registry.ProducerRegistry;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Rewrites the protocol's URL markers of a producer's text into this portal's URLs for a window:
 * "wsrp_rewrite?" parameters "/wsrp_rewrite" (parameters separated by &amp; or &amp;amp;, values URL
 * encoded) becomes the URL of the producer registry's template for its wsrp-urlType (a resource's
 * wsrp-url goes through the resource proxy), carrying the window label and the parameters;
 * "wsrp_rewrite_" becomes the window's namespace prefix. Optionally, each form sent by GET gets its
 * action's query parameters as hidden fields, since browsers drop that query.
 */
public class WsrpRewritingReader extends RewritingReader {
    /**
     * The reluctant .*? makes each marker end at the first closing /wsrp_rewrite after it, so two
     * markers in one text are never merged into one; DOTALL lets a marker's parameters span line
     * breaks.
     */
    private static final Pattern URL_MARKER = Pattern.compile("wsrp_rewrite\\?(.*?)/wsrp_rewrite", Pattern.DOTALL);
    /**
     * Matches a whole form start tag whose method attribute is get, quoted or not and in any case;
     * the \b after get keeps a value such as getter from matching.
     */
    private static final Pattern GET_FORM = Pattern.compile(
            "<form\\b[^>]*\\bmethod\\s*=\\s*[\"']?get\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the opening quote and the backreference \1 requires the same closing quote; group
     * 2 is the action URL, which can contain neither quote character, so an unquoted action does
     * not match.
     */
    private static final Pattern ACTION = Pattern.compile("\\baction\\s*=\\s*([\"'])([^\"']*)\\1", Pattern.CASE_INSENSITIVE);

    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final ServletContext servletContext;
    private final String windowLabel;
    private final boolean getForms;

    public WsrpRewritingReader(Reader source, ServletContext servletContext, HttpServletRequest request,
                               HttpServletResponse response, String windowLabel, boolean getForms) {
        super(source, response);
        this.servletContext = servletContext;
        this.request = request;
        this.response = response;
        this.windowLabel = windowLabel;
        this.getForms = getForms;
    }

    /**
     * Example: wsrp_rewrite?wsrp-urlType=render&amp;a=1/wsrp_rewrite becomes the render template's
     * URL carrying _windowLabel, wsrp-urlType=render and a=1; because the form step runs last, it
     * sees these finished portal URLs.
     */
    protected String rewrite(String text) {
        Matcher marker = URL_MARKER.matcher(text);
        StringBuffer out = new StringBuffer();
        while (marker.find()) {
            // quoteReplacement is needed because a portal URL may contain $ or a backslash, which
            // appendReplacement would otherwise read as a group reference or an escape.
            marker.appendReplacement(out, Matcher.quoteReplacement(portalUrl(parameters(marker.group(1)))));
        }
        marker.appendTail(out);
        // Every remaining wsrp_rewrite_ in the text is replaced, including any that a parameter
        // value carried into a generated URL; the key is computed again on each call.
        String rewritten = out.toString().replace("wsrp_rewrite_",
                GetMarkupRequestContext.createDesktopUniquePortletInstanceKey(windowLabel, request));
        return getForms ? rewriteGetForms(rewritten) : rewritten;
    }

    private static Map<String, String> parameters(String query) {
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        // The alternation tries &amp; before &, so a=1&amp;b=2 splits into a=1 and b=2 rather than
        // leaving amp;b=2. A part without = or with an empty name, as in =x, is dropped; an empty
        // query gives an empty map; a repeated name keeps its first position but takes its last
        // value, as LinkedHashMap.put does.
        for (String parameter : query.split("&amp;|&")) {
            int equals = parameter.indexOf('=');
            if (equals > 0) {
                // Only the value is decoded and the name stays as written; since the split happens
                // before decoding, an encoded %26 stays inside its value.
                parameters.put(parameter.substring(0, equals), decode(parameter.substring(equals + 1)));
            }
        }
        return parameters;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 must be supported by every Java platform, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * With no wsrp-urlType the type is render, and wsrp-secureURL must be exactly true to get the
     * secure template. For resource only the wsrp-urlType parameter is left out, so wsrp-url and
     * the rest are passed on; any other type keeps wsrp-urlType among its parameters.
     */
    private String portalUrl(Map<String, String> parameters) {
        String urlType = parameters.containsKey("wsrp-urlType") ? parameters.get("wsrp-urlType") : "render";
        boolean secure = "true".equals(parameters.get("wsrp-secureURL"));
        GenericURL url = ProducerRegistry.getInstance(servletContext).getUrlTemplate(urlType, secure, request, response);
        // The window label is added before the marker's own parameters.
        url.addParameter("_windowLabel", windowLabel);
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            if (!"resource".equals(urlType) || !"wsrp-urlType".equals(parameter.getKey())) {
                url.addParameter(parameter.getKey(), parameter.getValue());
            }
        }
        return url.toString();
    }

    /**
     * Example: action="/p?a=1&amp;b=x%20y" becomes action="/p", followed right after the form tag
     * by hidden inputs a=1 and b="x y". Only the first action in a tag is used; an action without
     * ? leaves the tag as it was and adds no fields.
     */
    private static String rewriteGetForms(String text) {
        Matcher form = GET_FORM.matcher(text);
        StringBuffer out = new StringBuffer();
        while (form.find()) {
            String tag = form.group();
            Matcher action = ACTION.matcher(tag);
            StringBuilder hidden = new StringBuilder();
            if (action.find() && action.group(2).contains("?")) {
                String target = action.group(2);
                for (Map.Entry<String, String> parameter : parameters(target.substring(target.indexOf('?') + 1)).entrySet()) {
                    hidden.append("<input type=\"hidden\" name=\"").append(escape(parameter.getKey()))
                            .append("\" value=\"").append(escape(parameter.getValue())).append("\"/>");
                }
                // The action is cut at its first ?, so what remains is the part before the query;
                // start(2) and end(2) are offsets within the tag, not within the whole text.
                tag = tag.substring(0, action.start(2)) + target.substring(0, target.indexOf('?')) + tag.substring(action.end(2));
            }
            // Hidden field values may contain $ or a backslash, hence quoteReplacement again.
            form.appendReplacement(out, Matcher.quoteReplacement(tag + hidden));
        }
        form.appendTail(out);
        return out.toString();
    }

    private static String escape(String s) {
        // & is replaced first so that the entities made by the later replaces are not escaped a
        // second time; the values go into double-quoted attributes.
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
