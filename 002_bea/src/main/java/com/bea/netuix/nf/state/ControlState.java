package com.bea.netuix.nf.state;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A snapshot of a control's state, as a list of state elements (e.g. a window's mode and state).
 * Two snapshots are equal when their elements are.
 */
public interface ControlState extends Serializable
{
    void addStateElement(Object element);

    List<Object> getStateElements();

    void clear();

    public static class ControlStateImpl implements ControlState
    {
        private static final long serialVersionUID = 1L;

        private final List<Object> elements = new ArrayList<Object>(2);

        public void addStateElement(Object element)
        {
            elements.add(element);
        }

        public List<Object> getStateElements()
        {
            return elements;
        }

        public void clear()
        {
            elements.clear();
        }

        public boolean equals(Object o)
        {
            return o instanceof ControlState && elements.equals(((ControlState) o).getStateElements());
        }

        public int hashCode()
        {
            return elements.hashCode();
        }

        public String toString()
        {
            return elements.toString();
        }
    }
}
