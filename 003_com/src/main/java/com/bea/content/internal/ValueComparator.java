package com.bea.content.internal;

import com.bea.content.Value;

/**
 * This class imposes an ordering on Value objects by their ordered position.
 * Ordered positions start from 1; a value without an ordered position (0)
 * sorts after one that has a position.
 */
public class ValueComparator implements java.util.Comparator<Value>,
    java.io.Serializable {
    private static final long serialVersionUID = 234982365L;

    @Override
    public int compare(Value obj1, Value obj2) {
        // A null value is treated like one with no position.
        int op1 = (obj1 == null) ? 0 : obj1.getOrderedPosition();
        int op2 = (obj2 == null) ? 0 : obj2.getOrderedPosition();
            // A missing position becomes one past the other. For example, 3 against 0 compares as
            // 3 against 4, so the unpositioned value sorts last. Two zeros compare equal.
            if (op1 != op2) {
                if (op1 == 0) {
                    op1 = op2 + 1;
                }
                else if (op2 == 0) {
                    op2 = op1 + 1;
                }
            }
        return (Integer.valueOf(op1)).compareTo(op2);
    }
    
}
