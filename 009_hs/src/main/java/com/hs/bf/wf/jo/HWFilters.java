/*
 * Keeps a named, ordered list of filter conditions and converts it to and from the
 * `com.hs.bf.web.beans.HWFilter` bean, which carries the serialized form. The byte-array
 * constructor reads a bean and turns each item's operator text into an int code. `getFilter` goes
 * the other way for `toString` and `toByteArray`, rebuilding a bean from the current list every
 * time. Items can carry sub-filters. The two `getOperator` overloads must keep the same
 * code-to-text table, or a filter will not survive a round trip.
 */
package com.hs.bf.wf.jo;

import java.util.ArrayList;

public class HWFilters
{
    /**
     * Holds `HWFilter` items in insertion order; index lookups and the serialized item order both
     * follow this order.
     */
    protected ArrayList arrayList = new ArrayList();
    /**
     * Starts as "" so that `getFilter` always has a non-null name to pass to the bean.
     */
    protected String name = "";

    public HWFilters()
    {
    }

    public HWFilters(String name)
    {
        setName(name);
    }

    /**
     * Parses the buffer into a bean and copies its name, then its items one by one in the bean's
     * order.
     */
    public HWFilters(byte[] buffer)
    {
        com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter(buffer);
        setName(filter.getName());

        for (int i = 0; i < filter.getFilterItemCount(); i++)
        {
            // An operator text the table does not know makes `getOperator` throw, which aborts the
            // construction.
            add(filter.getFilterItemName(i), getOperator(filter.getFilterItemOperator(i)), filter.getFilterItemValue(i), filter.getSubFilter(i));
        }

    }

    public String getName()
    {
        return name;
    }

    /**
     * A null argument leaves the current name in place rather than clearing it.
     */
    public void setName(String value)
    {
        if (value != null)
        {
            name = value;
        }
    }

    public HWFilter getItem(int index)
    {
        if (index >= 0 && index < arrayList.size())
        {
            return (HWFilter) arrayList.get(index);
        }
        return null;
    }

    /**
     * Returns the first item whose name matches; a null or empty name returns null without a
     * search.
     */
    public HWFilter getItem(String name)
    {
        HWFilter filter;
        int count;

        if (name == null || name.equals("")) {
			return null;
		}

        count = arrayList.size();

        for (int i = 0; i < count; i++)
        {
            filter = (HWFilter) arrayList.get(i);

            if (name.equals(filter.getName())) {
				return filter;
			}
        }

        return null;
    }

    public int getCount()
    {
        return arrayList.size();
    }

    public HWFilter add()
    {
        HWFilter result = new HWFilter();
        arrayList.add(result);

        return result;
    }

    public void add(HWFilter value)
    {
        if (value != null)
        {
            arrayList.add(value);
        }
    }

    /**
     * Appends without any name check, so two items may share a name; lookups by name then see only
     * the first.
     */
    public HWFilter add(String name, int operater, String value)
    {
        HWFilter result = new HWFilter(name, operater, value);
        arrayList.add(result);

        return result;
    }

    public HWFilter add(String name, int operater, char value)
    {
        return add(name, operater, String.valueOf(value));
    }

    /**
     * Mirrors the bean's sub-filter for this item into a new nested `HWFilters` under the bean's
     * sub-filter name.
     */
    private HWFilter add(String name, int operater, String value, com.hs.bf.web.beans.HWFilter beanFilter) {
        HWFilter result = new HWFilter(name, operater, value);

        if (result != null)
        {
            arrayList.add(result);

            if (beanFilter != null) {

                HWFilters filters = result.addSubFilters(beanFilter.getName());

                for (int i = 0; i < beanFilter.getFilterItemCount(); i++)
                {
                    // Uses the three-argument `add`, so only the sub-filter's direct items are
                    // copied and any deeper sub-filters they hold are not.
                    filters.add(beanFilter.getFilterItemName(i), getOperator(beanFilter.getFilterItemOperator(i)), beanFilter.getFilterItemValue(i));
                }
            }
        }
        return result;
    }

    public boolean remove(int index)
    {
        if (index >= 0 && index < arrayList.size())
        {
            arrayList.remove(index);
            return true;
        }
        return false;
    }

    /**
     * Removes only the first item with that name and stops; later duplicates stay in the list.
     */
    public boolean remove(String name)
    {
        HWFilter result;
        int count;

        if (name == null || name.equals("")) {
			return false;
		}

        count = arrayList.size();

        for (int i = 0; i < count; i++)
        {
            result = (HWFilter) arrayList.get(i);

            if (name.equals(result.getName()))
            {
                arrayList.remove(i);
                return true;
            }
        }

        return false;
    }

    public void removeAll()
    {
        arrayList.clear();
    }

    /**
     * Builds a fresh bean from the list on each call, so the result reflects every change made so
     * far.
     */
    public String toString()
            {
        com.hs.bf.web.beans.HWFilter result = getFilter();

        if (result != null) {
			return result.toString();
		}

        return "";
    }

    public byte[] toByteArray()
    {
        com.hs.bf.web.beans.HWFilter result = getFilter();

        if (result != null) {
			return result.toByteArray();
		}

        return null;
    }

    /**
     * Builds the bean recursively: each item with sub-filters adds the nested list's own bean,
     * keyed by the item's name.
     */
    private com.hs.bf.web.beans.HWFilter getFilter()
    {
        com.hs.bf.web.beans.HWFilter result = null;

        result = new com.hs.bf.web.beans.HWFilter();
        result.setName(name);
        int count = arrayList.size();
        for (int i = 0; i < count; i++)
        {
            HWFilter filter = (HWFilter) arrayList.get(i);
            String filterItemName = filter.getName();
            String filterItemOperator = getOperator(filter.getOperator());
            String filterItemValue = filter.getValue();

            result.addFilter(filterItemName, filterItemOperator, filterItemValue);

            HWFilters subFilters = filter.getSubFilters();
            if (subFilters != null) {
				result.addSubFilter(filterItemName, subFilters.getFilter());
			}
        }
        return result;
    }

    /**
     * Maps an operator code to its wire text, for example 4 gives "GTE"; a code outside 0 to 12
     * gives "".
     */
    private String getOperator(int code)
    {
        switch (code)
        {
            case 0:
                return "E";
            case 1:
                return "NE";
            case 2:
                return "GT";
            case 3:
                return "LT";
            case 4:
                return "GTE";
            case 5:
                return "LTE";
            case 6:
                return "LIKE";
            case 7:
                return "EXCEPT";
            case 8:
                return "IN";
            case 9:
                return "IS";
            case 10:
                return "ISNOT";
            case 11:
                return "NED";
            case 12:
                return "EXIST";
        }
        return "";
    }

    /**
     * Inverse of the int overload, ignoring case, so "gte" gives 4. Null or unrecognized text
     * throws `RuntimeException` instead of returning a default.
     */
    private int getOperator(String operator)
    {
        if ("E".equalsIgnoreCase(operator))
        {
            return 0;
        }
        if ("NE".equalsIgnoreCase(operator))
        {
            return 1;
        }
        if ("GT".equalsIgnoreCase(operator))
        {
            return 2;
        }
        if ("LT".equalsIgnoreCase(operator))
        {
            return 3;
        }
        if ("GTE".equalsIgnoreCase(operator))
        {
            return 4;
        }
        if ("LTE".equalsIgnoreCase(operator))
        {
            return 5;
        }
        if ("LIKE".equalsIgnoreCase(operator))
        {
            return 6;
        }
        if ("EXCEPT".equalsIgnoreCase(operator))
        {
            return 7;
        }
        if ("IN".equalsIgnoreCase(operator))
        {
            return 8;
        }
        if ("IS".equalsIgnoreCase(operator))
        {
            return 9;
        }
        if ("ISNOT".equalsIgnoreCase(operator))
        {
            return 10;
        }
        if ("NED".equalsIgnoreCase(operator))
        {
            return 11;
        }
        if ("EXIST".equalsIgnoreCase(operator))
        {
            return 12;
        }
        throw new RuntimeException("Unknown operator");
    }

}
