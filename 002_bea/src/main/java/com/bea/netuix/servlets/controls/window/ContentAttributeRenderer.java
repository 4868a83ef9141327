package com.bea.netuix.servlets.controls.window;

/**
 * Writes the HTML attributes of a window's content area (its presentation class and style) for
 * the window's skeleton.
 */
public class ContentAttributeRenderer<T extends WindowPresentationContext>
{
    private final T context;

    public ContentAttributeRenderer(T context)
    {
        this.context = context;
    }

    public T getContext()
    {
        return context;
    }

    /**
     * The attributes, each with a leading space, e.g. {@code  class="c" style="s"}; empty if
     * there are none.
     */
    public String render()
    {
        StringBuilder out = new StringBuilder();
        String cssClass = context.getContentPresentationClass();
        if (cssClass != null)
            out.append(" class=\"").append(cssClass).append('"');
        String style = context.getContentPresentationStyle();
        if (style != null)
            out.append(" style=\"").append(style).append('"');
        return out.toString();
    }
}
