/*
 * Checks how ColumnSet parses two strings. The column string holds semicolon-separated entries of
 * name, visibility flag and optional width, joined by $. The sort string holds name$direction
 * pairs.
 */
package com.hs.bf.web.columns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ColumnSetTest {
    @Test
    public void parsesColumnsAndSortOrder() {
        ColumnSet columns = new ColumnSet();
        columns.setColumnInfo("ProcInstID$0$100;Name$1$30%;State$1;");
        columns.setSortInfo("Name$ascending;State$descending");
        assertEquals(3, columns.getColumnCount());
        assertEquals(2, columns.getVisibleColumnCount());
        assertFalse(columns.getColumnVisible("ProcInstID"));
        assertEquals("30%", columns.getColumnWidth(1));
        // State gives no width of its own; the test expects 20% for it.
        assertEquals("20%", columns.getColumnWidth(2));
        assertFalse(columns.getSortColumnDescending("Name"));
        assertTrue(columns.getSortColumnDescending("State"));
    }
}
