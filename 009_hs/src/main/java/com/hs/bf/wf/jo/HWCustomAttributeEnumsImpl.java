/*
 * Holds the enum values of one template item, keyed by SEQUENCE. The loading constructor fetches
 * rows filtered on template ID and item sequence and remembers both. add stamps them, the
 * session's server ID and the next free sequence onto each new row; remove and removeAll only mark
 * rows D. update copies every row with its row state into a fresh HWEnumData result set, sends it
 * through updateCustomAttributeTemplates, then parses the reply into this list.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWInteger;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

import java.io.InputStream;

public class HWCustomAttributeEnumsImpl extends HWList
	implements HWCustomAttributeEnums
{
	/**
	 * Set by the loading constructor and stamped onto each row add creates; both stay 0 after the
	 * no-arg constructor.
	 */
	private int TemplateID = 0;
	private int ItemSeq = 0;
	/**
	 * Scratch value overwritten by every add and getMax call, so it carries nothing from one call
	 * to the next.
	 */
	private int metaSeq = 1;

	public HWCustomAttributeEnumsImpl()
	{
		super(HWCustomAttributeEnumImpl.class,"SEQUENCE");
	}

	/**
	 *
	 * @param sessionInfo
	 * @param serverID
	 * @param templateID
	 * @param metaItemSequence
	 */
	public HWCustomAttributeEnumsImpl(String sessionInfo, String serverID, int templateID, int metaItemSequence) throws HWException
	{
		this();

		// An invalid session string fails with 3101 before any fetch.
		if (!isValidValue(sessionInfo))
			throw new HWException(3101);

		setSessionInfo(sessionInfo);
		try
		{
			com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
			filter.setName("HWENUMDATUM");
			filter.addFilter("MDTMPLTID","E",Integer.toString(templateID));
			filter.addFilter("MDITEMSEQ","E",Integer.toString(metaItemSequence));

			TemplateID = templateID;
			ItemSeq = metaItemSequence;
			InputStream inputStream = null;
			inputStream = getSession().getCustomAttributeEnumData(sessionInfo,filter.toByteArray());
			parse(inputStream,sessionInfo);
		}
		catch(com.hs.bf.web.beans.HWException Ex)
		{
			throw new HWException(Ex);
		}
	}

	/**
	 *
	 * @return com.hs.bf.wf.jo.HWCustomAttributeEnum
	 */
	public HWCustomAttributeEnum add()
	{
		if (!isExistRecord())
		{
			createResultSet("HWEnumData","HWENUMDATUM");
		}

		// next sequence after the highest one used by this item
		int Count = getCount();
		// Example: rows of this item with sequences 1 and 3 plus a row of another item with
		// sequence 9 give 4; an empty list gives 1.
		metaSeq = 1;
		for ( int i = 0; i < Count; i++)
		{
			HWCustomAttributeEnum item = getItem(i);
			if (ItemSeq == item.getItemSeq())
			{
				if( metaSeq <= item.getEnumDataSeq())
				metaSeq = item.getEnumDataSeq()+1;
			}
		}

		HWCustomAttributeEnumImpl item = (HWCustomAttributeEnumImpl)addNew();
		// The server ID comes from the session, not from the constructor's serverID argument.
		item.setFieldValue("SERVERID",getSessionString("SERVERID"));
		item.setFieldValue("MDTEMPLATEID",TemplateID);
		item.setFieldValue("MDITEMSEQUENCE",ItemSeq);
		item.setFieldValue("SEQUENCE",metaSeq);

		return item;
	}

	public void update() throws HWException
	{
		byte[] xrsTemplate = null;
		byte[] xrsDefinition = null;
		byte[] xrsEnumData = null;
		byte[] xrsMemberList = null;
		String[] filenames = null;
		HWCustomAttributeEnumImpl item = null;

		// Rebuilt on each call from the five fields and the row state of every listed item; only
		// added, modified and deleted rows are sent, and only enum data: the other arrays stay null.
		XMLResultSet insertAddionaData = new XMLResultSetImpl();
		insertAddionaData.createResultSet("HWEnumData","HWENUMDATUM");
		insertAddionaData.setFilter(14);
		int count = getCount();
		int index = 0;

		for (int i = 0; i<count;i++)
		{
			item = (HWCustomAttributeEnumImpl)getListItem(i);
			index = insertAddionaData.add();
			insertAddionaData.setFieldValueAt(index,"SERVERID",item.getServerID());
			insertAddionaData.setFieldValueAt(index,"MDTEMPLATEID",Integer.toString(item.getTmpltID()));
			insertAddionaData.setFieldValueAt(index,"MDITEMSEQUENCE",Integer.toString(item.getItemSeq()));
			insertAddionaData.setFieldValueAt(index,"SEQUENCE",Integer.toString(item.getEnumDataSeq()));
			insertAddionaData.setFieldValueAt(index,"VALUE",item.getValue());
			// The item's row state is copied onto the outgoing row, so a row that remove marked D
			// goes out as a deletion.
			insertAddionaData.setRowDirty(index,item.getRowDirty());
		}

		// With no row to send the enum data stays null.
		if (0 < insertAddionaData.getRowCount())
		{
			xrsEnumData = insertAddionaData.toByteArray();
		}

		try
		{
			HWInteger returnCode = new HWInteger();

			InputStream inputStream = getSession().updateCustomAttributeTemplates(getSessionString(),getSessionString("SERVERID"),xrsTemplate,xrsDefinition,xrsEnumData,xrsMemberList,filenames,returnCode);
			// The server's reply stream is parsed back into this list.
			parse(inputStream);

		}
		catch (com.hs.bf.web.beans.HWException Ex)
		{
			throw new HWException(Ex);
		}

	}

	/**
	 *
	 * @param Sequence
	 * @return com.hs.bf.wf.jo.HWCustomAttributeEnum
	 */
	public HWCustomAttributeEnum getItem(int Sequence)
	{
		return (HWCustomAttributeEnumImpl)getListItem(Sequence);
	}

	public int getCount()
	{
		return super.getCount();
	}

	public String toString()
	{
		return super.toString();
	}

	public byte[] toByteArray()
	{
		return super.toByteArray();
	}

	public void remove(int Sequence)
	{
		HWCustomAttributeEnumImpl item = (HWCustomAttributeEnumImpl)getItem(Sequence);
		// Nothing leaves the list here; the mark takes effect when update sends the row.
		item.setRowDirty('D');
	}

	public void removeAll()
	{
		// getCount stays the same across the loop because remove only marks rows.
		for(int i = 0;i < getCount();i++)
			remove(i);
	}

	/**
	 * Returns the highest enum data sequence among rows of this item, or 1 if there are none;
	 * example: sequences 2 and 5 give 5, where add would pick 6. It also overwrites metaSeq.
	 */
	public int getMax()
	{
		metaSeq = 1;
		for ( int i = 0; i < getCount(); i++)
		{
			HWCustomAttributeEnum item = getItem(i);
			if (ItemSeq == item.getItemSeq())
			{
				if( metaSeq < item.getEnumDataSeq())
				metaSeq = item.getEnumDataSeq();
			}
		}

		return metaSeq;
	}
}
