package com.bea.p13n.rules.internal;

import com.bea.p13n.rules.Result;

/**
 * Rule result.
 */
public class ResultImpl implements Result 
{
    /**
     * Default type 1 is kept when no type is given or the given type is outside 0..3.
     */
    private int type = 1;
    private Object object;
    private String ruleName;

    ResultImpl(Object o, String ruleName)
    {
        this.object = o;
        this.ruleName = ruleName;
    }

    ResultImpl(int type, Object o, String ruleName)
    {
        // Example: type 7 leaves the default of 1.
        this(o, ruleName);
        // validate and assign the member
        if(type >= 0 && type <= 3)
            this.type = type;
    }

    /**
     * The type of the Result.
     *
     * @return the result type
     */
    public int getType()
    {
        return type;
    }

    /**
     * The object associated with this result.
     *
     * @return the result object
     */
    public Object getObject()
    {
        return object;
    }

    /**
     * The rule name associated with this result.
     *
     * @return the rule name
     */
    public String getRuleName()
    {
        return ruleName;
    }

    @Override
    public String toString()
    {
        return "Result [object=" + getObject() +
                ", type=" + getType() +
                ", rule name=" + getRuleName() + "]";
    }

    @Override
    public boolean equals(Object other)
    {
        if (other instanceof Result)
        {
            Result result = (Result)other;
            // Matches any Result implementation. A null ruleName or object on this instance throws
            // NullPointerException here.
            return type == result.getType()
                     && ruleName.equals(result.getRuleName())
                     && object.equals(result.getObject());
        }
        else
        {
            return false;
        }
    }
}
