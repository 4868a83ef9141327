package com.bea.netuix.nf.factories;

import com.bea.netuix.servlets.controls.application.Meta;
import com.bea.netuix.servlets.controls.window.IWindow;

import java.util.ArrayList;
import java.util.List;

public abstract class MetaWindow extends MetaUIControl
{
    private static final String DEFINITION_LABEL_ATTRIBUTE = "definitionLabel";
    private static final String INSTANCE_ID_ATTRIBUTE = "instanceId";
    private static final String TITLE_ATTRIBUTE = "title";
    private static final String MARKUP_TYPE_ATTRIBUTE = "markupType";

    String definitionLabel;
    String title;
    String instanceId;
    String markupType;
    String uniqueId;
    MetaPage parentPage = null;

    private List<Meta> metas;
    
    protected MetaWindow(Class controlClass)
    {
        super(controlClass);
    }

    public void init()
    {
        super.init();
        
        definitionLabel = getPropertyValue(DEFINITION_LABEL_ATTRIBUTE);
        title = getPropertyValue(TITLE_ATTRIBUTE);
        instanceId = getPropertyValue(INSTANCE_ID_ATTRIBUTE);
        markupType = getPropertyValue(MARKUP_TYPE_ATTRIBUTE);
        // The abstract prefix and label are called after the property fields are set, so overrides
        // may read them.
        uniqueId = getUniqueIdPrefix() + getLabel();

        // get reference to parentPage
        for (MetaUIControl parent = getParent(); parent != null && parentPage == null; parent = parent.getParent())
        {
            if (parent instanceof MetaPage)
                parentPage = (MetaPage) parent;
        }

        // add Meta tags if there are any
        int size = getChildren().size();
        for (int i = 0; i < size; i++)
        {
            MetaUIControl child = getChildren().get(i);
            // Only children of exactly the Meta class are collected; metas stays null when there
            // are none, so getMetas may return null.
            if (child.getControlClass() == Meta.class)
            {
                if (metas == null)
                {
                    // lazy instantiate list and size based on current max,
                    // as opposed to actual only needed size.
                    metas = new ArrayList<Meta>(size - 1);
                }

                Meta meta = new Meta();
                String content = child.getPropertyValue("content");
                // Attributes that are not set leave the Meta defaults untouched.
                if (content != null) {
                    meta.setContent(content);
                }
                String name = child.getPropertyValue("name");
                if (name != null) {
                    meta.setName(name);
                }
                String separator = child.getPropertyValue("separator");
                if (separator != null) {
                    meta.setSeparator(separator);
                }
                metas.add(meta);
            }
        }
    }

    public List<Meta> getMetas() {
        return metas;
    }
    
    public String getDefinitionLabel()
    {
        return definitionLabel;
    }

    public String getTitle()
    {
        return title;
    }
    
    public MetaPage getParentPage()
    {
        return parentPage;
    }
    
    public String getInstanceId()
    {
        return instanceId;
    }

    public String getMarkupType()
    {
        return markupType;
    }

    /**
     * Returns the UIControl that backs up this meta UIControl.
     * @return the non-null backing UIControl
     */
    public abstract IWindow getUIControl();

    public String getUniqueId()
    {
        return uniqueId;
    }

    /**
     * Returns the String prefix to add the label to to generate the uniqueId.
     * @return the non-null prefix for the unique id
     */
    public abstract String getUniqueIdPrefix();

    /**
     * Returns the part of the uniqueId for the window.
     * @return the non-null part of the uniqueId after the prefix.
     */
    public abstract String getLabel();
}
