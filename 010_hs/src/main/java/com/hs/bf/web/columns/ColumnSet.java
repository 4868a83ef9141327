package com.hs.bf.web.columns;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Represent columns info of a list pane: column sequence, width, etc.
 */
public class ColumnSet implements Serializable, HttpSessionBindingListener
{
    // Hold columns information: columns, widths.
    
    /** columns info 
     * Schema: [col1ID$isVisible$col1Width];[col2ID$isVisible$col2Width];...
     * Normal: ProcInstID$1$100;Urgency$1$100;CreationDate$1$100;Name$1$100;InitiatorName$1$100;ProcDefName$1$100;CompletionDate$1$100;State$1$100;
     */
    String columnInfo = null;
    /** sort info 
     * Schema: [col1ID$type];[col2ID$type];...;[colIDn$type]
     * example: ProcInstID$descending;Name$ascending
     */
    String sortInfo = null;
    
    /** Internal fields */
    /** total count of defined columns */
    int columnCount = 0;
    /** columns ID */
    String[] columnIDs = null;
    /** columns visible status */
    boolean[] columnVisibles = null;
    /** columns width of %, string; for example 100, 20%, etc. */
    String[] columnWidths = null;
    /** visible column count */
    int visibleColumnCount = 0;
    /** sort column count */
    int sortColumnCount = 0;
    /** sort columnIDs */
    String[] sortColumnIDs = null;
    /** sort column sort type */
    boolean[] sortColumnDescendings = null;
    /** column name index table*/
    Hashtable columnNameIndexTable = null;
    
    //***********************************************************************
    //
    // methods
    //
    //***********************************************************************

    /**
     * Set the column info, and setup related internal fields.
     * 
     */
    public void setColumnInfo(String colInfo)
    {
        // Expected format is id$visible$width entries separated by ';'.
        columnInfo = colInfo;
        // A null argument throws here. Empty tokens are skipped, so a trailing ';' adds no column:
        // "A$1$100;B$0$20%;" gives 2 columns.
        StringTokenizer st1 = new StringTokenizer(columnInfo,";");
        columnCount = st1.countTokens();
        visibleColumnCount = 0;
        // With no tokens, columnCount becomes 0 and the previous arrays and index table stay as
        // they were.
        if(columnCount > 0)
        {
            columnIDs = new String[columnCount];
            columnVisibles = new boolean[columnCount];
            columnWidths = new String[columnCount];
            int i = 0;
            for(; i < columnCount; i++)
            {
                StringTokenizer st2 = new StringTokenizer(st1.nextToken(),"$");
                // initialize value
                columnIDs[i] = "";
                // Defaults that remain when a token stops early. The parse error is swallowed, so
                // "A$0" keeps width "20%". An entry holding only an ID stays visible but is not
                // counted in visibleColumnCount.
                columnVisibles[i] = true;
                columnWidths[i] = "20%";
                try
                {
                    columnIDs[i] = st2.nextToken();
                    // Any value other than "0" counts as visible.
                    columnVisibles[i] = !"0".equals(st2.nextToken());
                    if(columnVisibles[i])
                    {
                        visibleColumnCount ++;
                    }
                    columnWidths[i] = st2.nextToken();
                }
                catch(Exception e)
                {
                }
            }
            // setup column name index hashtable
            if(null != columnNameIndexTable)
            {
                columnNameIndexTable.clear();
            }
            else
            {
                columnNameIndexTable = new Hashtable(20);
            }
            for(i = 0; i < columnCount; i++)
            {
                // A duplicate ID maps to its last position.
                columnNameIndexTable.put(columnIDs[i], new Integer(i));
            }
        }
    }
    
    public String getColumnInfo()
    {
        return columnInfo;
    }
    
    /**
     * Set the sort info, and setup related internal fields.
     * 
     */
    public void setSortInfo(String sInfo)
    {
        sortInfo = sInfo;
        // A null argument throws here. With no tokens, the previous sort arrays stay as they were.
        StringTokenizer st1 = new StringTokenizer(sortInfo,";");
        sortColumnCount = st1.countTokens();
        if(sortColumnCount > 0)
        {
            sortColumnIDs = new String[sortColumnCount];
            sortColumnDescendings = new boolean[sortColumnCount];
            for(int i = 0; i < sortColumnCount; i++)
            {
                StringTokenizer st2 = new StringTokenizer(st1.nextToken(),"$");
                sortColumnIDs[i] = "";
                // An entry without a type, such as "Name", keeps the default descending order; the
                // resulting exception is printed and the loop moves on.
                sortColumnDescendings[i] = true;
                try
                {
                    sortColumnIDs[i] = st2.nextToken();
                    String orderType = st2.nextToken();
                    if(null != orderType)
                    {
                        // Only a type starting with "descending" sorts descending; any other text
                        // means ascending.
                        sortColumnDescendings[i] = orderType.startsWith("descending");
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public String getSortInfo()
    {
        return sortInfo;
    }
    
    /** Get column count */
    public int getColumnCount()
    {
        return columnCount;
    }
    
    /** Get visible column count */
    public int getVisibleColumnCount()
    {
        return visibleColumnCount;
    }

    /** Get column id */
    public String getColumnID(int index)
    {
        return columnIDs[index];
    }
    
    /** Get column visibility */
    public boolean getColumnVisible(int index)
    {
        return columnVisibles[index];
    }
    
    /** Get column visibility */
    public boolean getColumnVisible(String id)
    {
        boolean visible = false;
        // An unknown ID reads as not visible. This throws if no non-empty column info was ever set
        // or after dispose.
        Integer index = (Integer)columnNameIndexTable.get(id);
        if(null != index)
        {
            visible = columnVisibles[index.intValue()];
        }
        return visible;
    }
    
    /** Get column width */
    public String getColumnWidth(int index)
    {
        return columnWidths[index];
    }

    /** Get sort column count */
    public int getSortColumnCount()
    {
        return sortColumnCount;
    }

    /** Get sort column id*/
    public String getSortColumnID(int index)
    {
        return sortColumnIDs[index];
    }
    
    /** Get sort column descending status */
    public boolean getSortColumnDescending(int index)
    {
        return sortColumnDescendings[index];
    }
    
    /** Get sort column descending status, default is "descending" */
    public boolean getSortColumnDescending(String id)
    {
        boolean descending = true;
        // When an ID appears more than once, the last entry wins. An unknown ID reports
        // descending.
        for(int i = 0; i < sortColumnCount; i++)
        {
            if(sortColumnIDs[i].equals(id))
            {
                descending  = sortColumnDescendings[i];
            }
        }
        return descending;
    }
    
    public static void main(String args[])
    {
        // Small demo: prints visible column IDs, then each sort column and its order.
        String defaultStr = "ProcInstID$0$100;Urgency$0$100;SubProcessType$0$100;PasswordFlag$0$100;State$1$100;CommentCount$0$100;AttachCount$0$100;Version$0$100;Name$1$100;CreationDate$1$100;InitiatorName$1$100;ProcDefName$0$100;CompletionDate$0$100;Deadline$1$100;ModificationDate$0$100;Description$1$100;FolderName$0$100;ArchiveFolderName$0$100;";
        String sortStr = "ProcInstID$descending;";
        ColumnSet cs = new ColumnSet();
        cs.setColumnInfo(defaultStr);
        cs.setSortInfo(sortStr);
        
        int colCount = cs.getColumnCount();
        for(int i = 0; i < colCount; i++)
        {
            if(cs.getColumnVisible(i))
            {
                System.out.print(cs.getColumnID(i)+",");
            }
        }
        System.out.print('\n');
        int sortCount = cs.getSortColumnCount();
        for(int i = 0; i < sortCount; i++)
        {
            System.out.print(cs.getSortColumnID(i)+",");
            System.out.println(cs.getSortColumnDescending(i));
        }
        System.out.println(cs.getSortColumnDescending("ProcInstID"));
    }
    
    /**
     * HttpSessionBindingListener interface method: valueBound
     * 
     * @param event HttpSessionBindingEvent
     */
    public void valueBound(HttpSessionBindingEvent event)
    {

    }

    /**
     * HttpSessionBindingListener interface method: valueUnBound,
     * this method will be called when this class is about to remove from
     * session, then dispose() method will be called automatically.
     *
     * @param event HttpSessionBindingEvent
     */
    public void valueUnbound(HttpSessionBindingEvent event)
    {
        // Unbinding from the session releases the parsed data. Index lookups on this object then
        // throw, while the counts keep their old values.
        dispose();
    }

    /**
     * Dispose some resources
     */
    public void dispose()
    {
        // Only reference fields are cleared; the counts and the two boolean arrays are kept.
        columnInfo = null;
        sortInfo = null;
        columnIDs = null;
        columnWidths = null;
        sortColumnIDs = null;
        columnNameIndexTable = null;
    }
}
