/*
 * Declares to the JSP compiler the scripting variable that ParameterTag fills, named by the id
 * attribute and typed java.lang.String, or java.lang.String[] when a multiple attribute is
 * present.
 */
package com.hs.bf.web.taglibs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Returns new Scripting Variable, multiple modifies type of variable.
 */

public class ParameterTei extends TagExtraInfo
{

    public ParameterTei()
    {
    }

    public VariableInfo[] getVariableInfo(TagData tagdata)
    {
        Object type = null;
        if(tagdata.getAttribute("multiple") == null)
            type = new String();
        else
            type = new String[0];
        // Scope 1 is VariableInfo.AT_BEGIN, so the variable is visible from the start tag to the
        // end of the page.
        return new VariableInfo[] {
            new VariableInfo(tagdata.getAttributeString("id"), type.getClass().getCanonicalName(), true, 1)
        };
    }
}
