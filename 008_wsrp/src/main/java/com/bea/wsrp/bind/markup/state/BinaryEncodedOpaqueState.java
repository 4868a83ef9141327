/*
 * Stores named parameters grouped by mode and round-trips them through a compact text form.
 * toOpaqueForm flattens the groups into a query string with _scope and _mode marker entries,
 * deflates it, Base64-encodes it and swaps two characters so it fits in a URL; seed reverses each
 * step and merges the result into the current state. Every accessor first passes the mode through
 * getModeFromScope, so under global scope all modes collapse into one key and reads and writes
 * agree on it.
 */
package com.bea.wsrp.bind.markup.state;

import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.model.markup.state.IOpaqueState;
import com.bea.wsrp.producer.i18n.ProducerLogger;
import com.bea.wsrp.util.MutableQueryString;
import com.bea.wsrp.util.QueryString;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import weblogic.utils.encoders.BASE64Decoder;
import weblogic.utils.encoders.BASE64Encoder;

public class BinaryEncodedOpaqueState
        implements IOpaqueState, Cloneable
{
    private static final Debug DEBUG = Debug.getInstance(BinaryEncodedOpaqueState.class);
    /**
     * Mode to name to values; LinkedHashMaps keep insertion order, so the encoded form lists modes
     * and names in the order they were added.
     */
    private Map<String, Map<String, List<String>>> parameters;
    /**
     * Decides which key getModeFromScope files parameters under; seed can replace it from the
     * encoded _scope entry.
     */
    private IOpaqueState.Scope scope = IOpaqueState.Scope.modeScoped;

    public BinaryEncodedOpaqueState()
    {
        this.parameters = new LinkedHashMap();
    }

    public void addParameter(String mode, String name, String value)
    {
        mode = getModeFromScope(mode);

        Map modeParams = this.parameters.get(mode);
        if (modeParams == null) {
            modeParams = new LinkedHashMap();
            this.parameters.put(mode, modeParams);
        }
        List list = (List)modeParams.get(name);
        if (list == null) {
            list = new ArrayList();
            modeParams.put(name, list);
        }
        // Values are appended, so duplicates are kept and a name can hold several values.
        list.add(value);
    }

    public void addParameters(String mode, String name, List<String> values)
    {
        mode = getModeFromScope(mode);

        Map modeParams = this.parameters.get(mode);
        if (modeParams == null) {
            modeParams = new LinkedHashMap();
            this.parameters.put(mode, modeParams);
        }
        List list = (List)modeParams.get(name);
        if (list == null) {
            list = new ArrayList();
            modeParams.put(name, list);
        }
        // values must be non-null; addAll throws NullPointerException otherwise.
        list.addAll(values);
    }

    public void setParameter(String mode, String name, String value)
    {
        mode = getModeFromScope(mode);

        Map modeParams = this.parameters.get(mode);
        if (modeParams != null) {
            // Only the name within this resolved mode is dropped before re-adding; after adding
            // "1" and "2" under "a", setParameter(m, "a", "3") leaves ["3"].
            modeParams.remove(name);
        }
        // Passing the resolved mode is harmless because getModeFromScope returns the same key
        // again.
        addParameter(mode, name, value);
    }

    public void setParameters(String mode, String name, List<String> values)
    {
        mode = getModeFromScope(mode);

        Map modeParams = this.parameters.get(mode);
        if (modeParams != null) {
            modeParams.remove(name);
        }
        addParameters(mode, name, values);
    }

    public List<String> getParameter(String mode, String name)
    {
        mode = getModeFromScope(mode);

        Map modeParams = this.parameters.get(mode);

        // Unknown mode gives an empty list, but a known mode with an absent name gives null; a
        // found list is the live stored list.
        return modeParams == null ? Collections.emptyList() : (List)modeParams.get(name);
    }

    public Iterator<String> iterator(String mode)
    {
        mode = getModeFromScope(mode);

        Map modeParams = this.parameters.get(mode);
        Iterator iterator = modeParams != null ? modeParams.keySet().iterator() : Collections.emptyMap().keySet().iterator();

        return iterator;
    }

    public String toOpaqueForm()
            throws IOException
    {
        String encoded = null;
        // Counts modes, not values, so an empty state, for example after clear, yields null
        // instead of an encoded empty string.
        if (this.parameters.size() > 0) {
            MutableQueryString queryString = new MutableQueryString("");
            // _scope comes first so seed sets scope before any parameter, and each _mode precedes
            // its own parameters; the names _scope and _mode are therefore reserved in this
            // format.
            queryString.addParameter("_scope", this.scope.toString());
            for (String mode : this.parameters.keySet()) {
                queryString.addParameter("_mode", mode);
                Map<String, List<String>> modeParams = this.parameters.get(mode);
                for (String name : modeParams.keySet()) {
                    for (String value : modeParams.get(name)) {
                        queryString.addParameter(name, value);
                    }
                }
            }
            encoded = encode(queryString.toString());
        }
        else
        {
            encoded = null;
        }
        return encoded;
    }

    public void seed(String seed)
            throws IOException
    {
        if (seed != null) {
            // decode returns null on corrupt input after logging it, which leaves the current
            // state untouched.
            String decoded = decode(seed);
            if (decoded != null) {
                QueryString queryString = new QueryString(decoded);
                DEBUG.out("Decoded: " + queryString);

                Map modeParams = null;
                String mode = null;

                // Entries are added to the existing maps, so seeding merges with, rather than
                // replaces, parameters already present.
                for (QueryString.Parameter parameter : queryString) {
                    String name = parameter.getName();

                    if ("_scope".equals(name)) {
                        this.scope = IOpaqueState.Scope.fromString(parameter.getValue());
                    }
                    else if ("_mode".equals(name)) {
                        // Modes are taken literally from the text here, not passed through
                        // getModeFromScope.
                        mode = parameter.getValue();
                        modeParams = this.parameters.get(mode);
                        if (modeParams == null) {
                            modeParams = new LinkedHashMap();
                            this.parameters.put(mode, modeParams);
                        }
                    }
                    else {
                        // The format needs a _mode entry before any ordinary parameter; these
                        // checks run only with assertions enabled.
                        assert (modeParams != null);
                        assert (mode != null);

                        List values = (List)modeParams.get(name);
                        if (values == null) {
                            values = new ArrayList();
                            modeParams.put(name, values);
                        }
                        values.add(parameter.getValue());
                    }
                }
            }
        }
    }

    /**
     * Deflate, then Base64, then character substitution and padding removal; decode undoes the
     * same steps in reverse.
     */
    private String encode(String string)
            throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DeflaterOutputStream gos = new DeflaterOutputStream(baos);
        // PrintWriter here and InputStreamReader in decode both use the platform default charset,
        // so encoding and decoding must run with matching defaults.
        Writer writer = new PrintWriter(gos);
        writer.write(string);

        // flush pushes buffered characters into the deflater, and finish writes the deflate
        // trailer; without finish the bytes are incomplete and inflating them fails.
        writer.flush();
        gos.finish();
        gos.flush();
        writer.close();

        BASE64Encoder encoder = new BASE64Encoder();

        String encoded = encoder.encodeBuffer(baos.toByteArray());

        // '+' and '/' become '*' and '-' so the text needs no percent-escaping in a URL; none of
        // the replacement characters occur in Base64 output, so decode can map them back
        // unambiguously.
        encoded = encoded.replace('+', '*');

        encoded = encoded.replace('/', '-');

        // Base64 pads with at most two '=' characters, so two checks strip all of it; a 4-byte
        // input encodes to "AAAAAA==" and leaves as "AAAAAA".
        if (encoded.endsWith("="))
        {
            encoded = encoded.substring(0, encoded.length() - 1);
        }

        if (encoded.endsWith("="))
        {
            encoded = encoded.substring(0, encoded.length() - 1);
        }

        if (DEBUG.ON) {
            DEBUG.out("Input: " + string);
            DEBUG.out("Output: " + encoded);
        }

        return encoded;
    }

    private String decode(String string)
            throws IOException
    {
        if (DEBUG.ON) {
            DEBUG.out("Input: " + string);
        }

        String decoded = null;

        string = string.replace('*', '+');

        string = string.replace('-', '/');

        if (DEBUG.ON) {
            DEBUG.out("Input (after URL decoding): " + string);
        }

        try
        {
            BASE64Decoder decoder = new BASE64Decoder();

            byte[] bytes = decoder.decodeBuffer(string);

            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            InflaterInputStream gis = new InflaterInputStream(bais);
            BufferedReader reader = new BufferedReader(new InputStreamReader(gis));

            try {
                // Only the first line is read, since the encoded query string is written as a
                // single line.
                decoded = reader.readLine();
            } finally {
                reader.close();
            }

            if (DEBUG.ON)
                DEBUG.out("Output: " + decoded);
        }
        catch (Throwable t)
        {
            // Any failure, from bad Base64 to an inflate error, is logged and turns into a null
            // result instead of an exception.
            DEBUG.out(t);

            ProducerLogger.logOpaqueStateCorrupted();
        }

        return decoded;
    }

    public String toString()
    {
        return this.parameters.toString();
    }

    public IOpaqueState clone()
            throws CloneNotSupportedException
    {
        // super.clone copies scope; the maps and lists are rebuilt so the clone shares no mutable
        // collection with this instance.
        BinaryEncodedOpaqueState cloned = (BinaryEncodedOpaqueState)super.clone();
        cloned.parameters = new LinkedHashMap(this.parameters.size());
        for (String mode : this.parameters.keySet()) {
            Map<String, List<String>> modeParams = this.parameters.get(mode);
            Map clonedModeParams = new LinkedHashMap(modeParams.size());
            for (String name : modeParams.keySet()) {
                List values = modeParams.get(name);
                List clonedValues = new ArrayList(values.size());
                clonedValues.addAll(values);
                clonedModeParams.put(name, clonedValues);
            }

            cloned.parameters.put(mode, clonedModeParams);
        }
        return cloned;
    }

    /**
     * Existing parameters are not moved; they stay under their old keys and are reached only when
     * getModeFromScope resolves to the same key.
     */
    public void setScope(IOpaqueState.Scope scope)
    {
        this.scope = scope;
    }

    private String getModeFromScope(String mode)
    {
        // A null mode means "wsrp:view"; under global scope any mode, including null, resolves to
        // the scope's string.
        mode = mode == null ? "wsrp:view" : mode;
        if (this.scope.equals(IOpaqueState.Scope.global))
        {
            mode = this.scope.toString();
        }
        return mode;
    }

    public void clear()
    {
        // Scope is kept; only the parameters are dropped.
        this.parameters.clear();
    }
}
