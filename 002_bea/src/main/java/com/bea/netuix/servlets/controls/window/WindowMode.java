package com.bea.netuix.servlets.controls.window;

import com.bea.netuix.nf.state.ControlStateReader;
import com.bea.netuix.nf.state.ControlStateWriter;
import com.bea.netuix.servlets.controls.Capability;

import java.io.Serializable;

/**
 * Models the mode a Window can be in, with its content uri, error uri,
 * current content uri and action.
 */
public class WindowMode extends Capability
    implements Serializable
{
    private String contentUri;
    private String errorUri;
    private String currentContentUri;
    private String action;
    private String backingFile;

    /**
     * Constructor
     * @param name the name
     * @param contentUri the contentUri
     */
    public WindowMode(String name, String contentUri)
    {
        super(name);
        this.contentUri = contentUri;
    }

    /**
     * Constructor via state reader
     * @param reader the state reader
     */
    protected WindowMode(ControlStateReader reader)
    {
        super(reader);

        // Fields are read in the exact order write() emits them (name, content uri, backing file,
        // current content uri, action), after the superclass state. Changing either side alone
        // misaligns every later field.
        String str = reader.readString();

        // The name is looked up in capabilityCodes; a value absent from the map is used unchanged.
        str = WindowCapabilities.capabilityCodes.containsKey(str)
            ? WindowCapabilities.capabilityCodes.get(str)
            : str;
        setName(str);

        str = reader.readString();
        // The literal string "null" marks a null field, so a real value of "null" reads back as
        // null.
        str = str.equals("null") ? null : str;
        setContentUri(str);

        str = reader.readString();
        str = str.equals("null") ? null : str;
        setBackingFile(str);

        str = reader.readString();
        str = str.equals("null") ? null : str;
        setCurrentContentUri(str);

        String _action = reader.readString();
        _action = _action.equals("null") ? null : _action;
        setAction(_action);
    }

    /**
     * @return contentUri
     */
    public String getContentUri()
    {
        return contentUri;
    }

    /**
     * Sets the contentUri
     * @param value the contentUri
     */
    public void setContentUri(String value)
    {
        contentUri = value;
    }

    /**
     * Gets the error uri.
     * @return erroruri
     */
    public String getErrorUri()
    {
        return errorUri;
    }

    /**
     * Sets the error uri
     * @param value erroruri
     */
    public void setErrorUri(String value)
    {
        errorUri = value;
    }

    /**
     * Gets the current content uri
     * @return the current content uri
     */
    public String getCurrentContentUri()
    {
        return currentContentUri;
    }

    /**
     * Sets the current content uri
     * @param value the current content uri
     */
    public void setCurrentContentUri(String value)
    {
        currentContentUri = value;
    }

    /**
     * Gets the backing file
     * @return the backing file
     */
    public String getBackingFile()
    {
        return backingFile;
    }

    /**
     * Sets the backing file
     * @param value the backing file
     */
    public void setBackingFile(String value)
    {
        backingFile = value;
    }

    /**
     * Creates a new window mode with the same name, content uri, current content uri,
     * action and error uri as this window mode.
     * @return the new Window Mode object
     */
    public Object clone()
    {
        // The backing file is not copied, so the clone's backing file is null.
        WindowMode newMode = new WindowMode(getName(), getContentUri());

        newMode.setCurrentContentUri(getCurrentContentUri());
        newMode.setAction(getAction());
        newMode.setErrorUri(getErrorUri());

        return newMode;
    }

    /**
     * @param windowMode the window mode
     * @return true if this window mode is equal to the one passed in.
     */
    public boolean equals(WindowMode windowMode)
    {
        // This overloads rather than overrides equals(Object), so it runs only when the argument's
        // static type is WindowMode. The backing file is not compared.
        if (!super.equals(windowMode))
            return false;
        if (action != null ? !action.equals(windowMode.action) : windowMode.action != null)
            return false;
        if (contentUri != null ? !contentUri.equals(windowMode.contentUri) : windowMode.contentUri != null)
            return false;
        if (currentContentUri != null ? !currentContentUri.equals(windowMode.currentContentUri) : windowMode.currentContentUri != null)
            return false;
        if (errorUri != null ? !errorUri.equals(windowMode.errorUri) : windowMode.errorUri != null)
            return false;

        return true;
    }

    /**
     * Gets the info for the window mode
     * @return info
     */
    public String toString()
    {
        return super.toString()  +  " Content Uri: " + contentUri +
               " Current content Uri: " + currentContentUri + " Action: " + action ;
    }

    /**
     * @return action
     */
    public String getAction()
    {
        return this.action;
    }

    /**
     * Sets the action
     * @param value action
     */
    public void setAction(String value)
    {
        this.action = value;
    }

    /**
     * Writes the window mode state to state writer
     * @param writer the state writer
     */
    protected void write(ControlStateWriter writer)
    {
        // The error uri is not written, so a mode rebuilt from state has a null error uri.
        writer.writeString(WindowCapabilities.capabilityCodes.containsKey(getName())
                           ? WindowCapabilities.capabilityCodes.get(getName())
                           : getName() );
        writer.writeString(getContentUri() == null ? "null" : getContentUri());
        writer.writeString(getBackingFile() == null ? "null" : getBackingFile());
        writer.writeString(getCurrentContentUri() == null ? "null" : getCurrentContentUri());
        writer.writeString(getAction() == null ? "null" : getAction());
    }
}
