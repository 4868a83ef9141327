/*
 * Wraps one row of a shared XMLResultSet as a typed variable. The constructor reads NAME,
 * VALUETYPE, SCOPE and VALUE, and uses the one-letter type code to pick a Java class and a parsed
 * value. For the array codes B, O, Q and T, it also parses the dimensions at the front of VALUE
 * and gathers one item Variable per element. Items are looked up in the same result set by
 * generated names such as "#name.1.2" plus scope, and a row is added for any element not found, so
 * building an array variable can grow the result set. The setValue overloads write both the
 * in-memory value and the record's VALUE field, getArrayItem reads the item table built by the
 * constructor, and removal from an HTTP session clears references through dispose.
 */
package com.hs.bf.wf;

import com.hs.bf.web.xmlrs.XMLResultSet;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Logger;

public class Variable extends XMLRecord implements HttpSessionBindingListener
{
	/**
	 * The class object comes from the lazily filled variableClass cache declared at the end of the
	 * class.
	 */
	static Logger logger = Logger.getLogger(Variable.variableClass == null ? (variableClass = classForName("com.hs.bf.wf.Variable")) : Variable.variableClass);
	
	/**
	 * Java class chosen from the type code; item variables created for an array are given the
	 * array's class.
	 */
	private Class type = null;
	/**
	 * One-letter code read from VALUETYPE; the letters B, O, Q and T make the variable an array.
	 */
	private char valueType = 0;
	private String name = null;
	private String scope = null;
	private Object value = null;
	/**
	 * Raw VALUE text, kept unparsed, so for an array it still holds the dimension prefix.
	 */
	private String orininalValue = null;
	private String displayValue = null;
	
	private boolean isArray = false;
	/**
	 * Element variables keyed by item name followed by scope, e.g. "#arr.2" with scope "I" gives
	 * "#arr.2I"; null unless the variable is an array.
	 */
	private Hashtable itemTable = null;
	private int dimensionCount = 0;
	/**
	 * Sizes parsed from the VALUE prefix, e.g. "(3,2)=[x]" gives {3,2} and a dimensionCount of 2.
	 */
	private int dimensions[] = null;
	
	public Variable()
	{
		super();
	}

	public Variable(XMLResultSet gridRecords, int row, boolean readOnly)
	{
		super(gridRecords, row, readOnly);
		name = super.getFieldValue("NAME");
		valueType = super.getCharFieldValue("VALUETYPE");
		scope = super.getFieldValue("SCOPE");
		orininalValue = super.getFieldValue("VALUE");
		
		// Any exception in the switch, such as a non-numeric VALUE for 'N', is only logged,
		// leaving value and possibly displayValue null while type may already be set.
		try {
			switch( valueType )
			{
				case 'A' :
					type = applicationClass == null ? (applicationClass = classForName("com.hs.bf.wf.Application")) : applicationClass;
					value = super.getFieldValue("VALUE");
					displayValue = super.getFieldValue("DISPLAYVALUE");
					isArray = false;
					break;
				// Array codes expect text like "(3)=[a]": after the '=', value takes what lies
				// between the first '[' and the last ']', here "a". Without an '=', value and
				// displayValue stay null.
				case 'B' :
					{
						type = applicationClass == null ? (applicationClass = classForName("com.hs.bf.wf.Application")) : applicationClass;
						String tmpValue = super.getFieldValue("VALUE");
						String tmpDispValue = super.getFieldValue("DISPLAYVALUE");
						int offset,start,end;
						offset = tmpValue.indexOf('=');
						if( -1 != offset )
						{
							tmpValue = tmpValue.substring( offset+1 );
							start = tmpValue.indexOf('[');
							end = tmpValue.lastIndexOf(']');
							if( -1 != start && -1 != end )
							{
								value = tmpValue.substring( start+1, end );
							}
							else
							{
								value = tmpValue;
							}
						}
						// The display text stops at the first ']', not the last, so "(2)=[x]y]"
						// gives displayValue "x" while the same VALUE text gives value "x]y".
						offset = tmpDispValue.indexOf('=');
						if( -1 != offset )
						{
							tmpDispValue = tmpDispValue.substring( offset+1 );
							start = tmpDispValue.indexOf('[');
							end = tmpDispValue.indexOf(']');
							if( -1 != start && -1 != end )
							{
								displayValue = tmpDispValue.substring( start+1, end );
							}
							else
							{
								displayValue = tmpDispValue;
							}
						}
						isArray = true;
					}
					break;
				case 'F' :
					type = fileClass == null ? (fileClass = classForName("java.io.File")) : fileClass;
					value = super.getFieldValue("VALUE");
					displayValue = super.getFieldValue("DISPLAYVALUE");
					isArray = false;
					break;
				case 'N' :
					type = doubleClass == null ? (doubleClass = classForName("java.lang.Double")) : doubleClass;
					value = Double.valueOf(super.getFieldValue("VALUE"));
					displayValue = super.getFieldValue("DISPLAYVALUE");
					isArray = false;
					break;
				case 'O' :
					{
						type = doubleClass == null ? (doubleClass = classForName("java.lang.Double")) : doubleClass;
						String tmpValue = super.getFieldValue("VALUE");
						String tmpDispValue = super.getFieldValue("DISPLAYVALUE");
						int offset,start,end;
						offset = tmpValue.indexOf('=');
						if( -1 != offset )
						{
							tmpValue = tmpValue.substring( offset+1 );
							start = tmpValue.indexOf('[');
							end = tmpValue.lastIndexOf(']');
							// Unparsable numeric content falls back to 0.0 here, whereas the
							// single-value 'N' case leaves value null.
							if( -1 != start && -1 != end )
							{
								try{
									value = Double.valueOf( tmpValue.substring( start+1, end ) );
								}catch(NumberFormatException nfe){
									value = new Double(0);
								}
							}
							else
							{
								try{
									value = Double.valueOf( tmpValue );
								}catch(NumberFormatException nfe){
									value = new Double(0);
								}
							}
						}
						offset = tmpDispValue.indexOf('=');
						if( -1 != offset )
						{
							tmpDispValue = tmpDispValue.substring( offset+1 );
							start = tmpDispValue.indexOf('[');
							end = tmpDispValue.indexOf(']');
							if( -1 != start && -1 != end )
							{
								displayValue = tmpDispValue.substring( start+1, end );
							}
							else
							{
								displayValue = tmpDispValue;
							}
						}
						isArray = true;
					}
					break;
				case 'P' :
					type = participantClass == null ? (participantClass = classForName("com.hs.bf.wf.Participant")) : participantClass;
					value = super.getFieldValue("VALUE");
					displayValue = super.getFieldValue("DISPLAYVALUE");
					isArray = false;
					break;
				case 'Q' :
					{
						type = participantClass == null ? (participantClass = classForName("com.hs.bf.wf.Participant")) : participantClass;
						String tmpValue = super.getFieldValue("VALUE");
						String tmpDispValue = super.getFieldValue("DISPLAYVALUE");
						int offset,start,end;
						offset = tmpValue.indexOf('=');
						if( -1 != offset )
						{
							tmpValue = tmpValue.substring( offset+1 );
							start = tmpValue.indexOf('[');
							end = tmpValue.lastIndexOf(']');
							if( -1 != start && -1 != end )
							{
								value = tmpValue.substring( start+1, end );
							}
							else
							{
								value = tmpValue;
							}
						}
						offset = tmpDispValue.indexOf('=');
						if( -1 != offset )
						{
							tmpDispValue = tmpDispValue.substring( offset+1 );
							start = tmpDispValue.indexOf('[');
							end = tmpDispValue.indexOf(']');
							if( -1 != start && -1 != end )
							{
								displayValue = tmpDispValue.substring( start+1, end );
							}
							else
							{
								displayValue = tmpDispValue;
							}
						}
						isArray = true;
					}
					break;
				case 'S' :
					type = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
					value = super.getFieldValue("VALUE");
					displayValue = super.getFieldValue("DISPLAYVALUE");
					isArray = false;
					break;
				case 'T' :
					{
						type = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
						String tmpValue = super.getFieldValue("VALUE");
						String tmpDispValue = super.getFieldValue("DISPLAYVALUE");
						int offset,start,end;
						offset = tmpValue.indexOf('=');
						if( -1 != offset )
						{
							tmpValue = tmpValue.substring( offset+1 );
							start = tmpValue.indexOf('[');
							end = tmpValue.lastIndexOf(']');
							if( -1 != start && -1 != end )
							{
								value = tmpValue.substring( start+1, end );
							}
							else
							{
								value = tmpValue;
							}
						}
						offset = tmpDispValue.indexOf('=');
						if( -1 != offset )
						{
							tmpDispValue = tmpDispValue.substring( offset+1 );
							start = tmpDispValue.indexOf('[');
							end = tmpDispValue.indexOf(']');
							if( -1 != start && -1 != end )
							{
								displayValue = tmpDispValue.substring( start+1, end );
							}
							else
							{
								displayValue = tmpDispValue;
							}
						}
						isArray = true;
					}
					break;
				// Any other code, including a blank one, is read as a plain string value.
				default:
					type = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
					value = super.getFieldValue("VALUE");
					displayValue = super.getFieldValue("DISPLAYVALUE");
					isArray = false;
					break;
			}
		}catch(Exception e){
			logger.error("Cannot read value of variable " + name + " (type " + valueType + ")", e);
		}

		// Items are built only for one, two or three dimensions; any other count leaves itemTable
		// empty.
		if( isArray )
		{
			itemTable = new Hashtable();
			// The dimensions are read from the raw VALUE field, not the parsed value, because they
			// sit before the '='.
			parseDimensionPair( super.getFieldValue("VALUE").trim() );		
			
			if( 1 == dimensionCount )
			{
				// Indexes are 1-based and include the size, so "(3)" yields items "#name.1" to
				// "#name.3".
				for(int i=1; i<=dimensions[0]; i++)
				{
					String itemName = new StringBuffer("#")
						.append(name)
						.append('.')
						.append(i)
						.toString();

					// A row with the same item name and scope is reused, so building the array
					// again over the same result set does not add duplicate items.
					Variable itemVar = findItemVariable(itemName, scope);
					if( null != itemVar )
					{
						itemTable.put( itemName+scope, itemVar );
					}
					else
					{
						// Otherwise a row is appended to the shared result set. Each new item
						// starts with the array's parsed value and display text as its own VALUE
						// and DISPLAYVALUE.
						int r = super.xrsSource.add();
						itemVar = new Variable(super.xrsSource, r, super.readOnly);
						itemVar.setFieldValue("SERVERID", super.getFieldValue("SERVERID"));
						itemVar.setFieldValue("PROCESSID", super.getFieldValue("PROCESSID"));
						itemVar.setFieldValue("NAME", itemName);
						// SEQUENCE holds the new row's index plus one.
						itemVar.setFieldValue("SEQUENCE", (r+1));
						// An item holds the single-value type, the letter before the array's: 'B'
						// gives 'A', 'O' 'N', 'Q' 'P' and 'T' 'S'.
						itemVar.setFieldValue("VALUETYPE", (char)(valueType-1));
						itemVar.setFieldValue("SCOPE", scope);
						if( null != value ) itemVar.setFieldValue("VALUE", value.toString());
						if( null != displayValue ) itemVar.setFieldValue("DISPLAYVALUE", displayValue);

						// name and type are set directly because the constructor call above read
						// the row before these fields were written.
						itemVar.name = itemName;
						itemVar.type = type;

						itemTable.put( itemName+scope, itemVar );
					}
				}
			}
			else if( 2 == dimensionCount )
			{
				// j runs fastest, so "(2,2)" creates "#name.1.1", "#name.1.2", "#name.2.1", then
				// "#name.2.2".
				for(int i=1; i<=dimensions[0]; i++)
				{
					for(int j=1; j<=dimensions[1]; j++)
					{
						String itemName = new StringBuffer("#")
							.append(name)
							.append('.')
							.append(i)
							.append('.')
							.append(j)
							.toString();

						Variable itemVar = findItemVariable(itemName, scope);
						if( null != itemVar )
						{
							itemTable.put( itemName+scope, itemVar );
						}
						else
						{
							int r = super.xrsSource.add();
							itemVar = new Variable(super.xrsSource, r, super.readOnly);
							itemVar.setFieldValue("SERVERID", super.getFieldValue("SERVERID"));
							itemVar.setFieldValue("PROCESSID", super.getFieldValue("PROCESSID"));
							itemVar.setFieldValue("NAME", itemName);
							itemVar.setFieldValue("SEQUENCE", (r+1));
							itemVar.setFieldValue("VALUETYPE", (char)(valueType-1));
							itemVar.setFieldValue("SCOPE", scope);
							if( null != value ) itemVar.setFieldValue("VALUE", value.toString());
							if( null != displayValue ) itemVar.setFieldValue("DISPLAYVALUE", displayValue);

							itemVar.name = itemName;
							itemVar.type = type;

							itemTable.put( itemName+scope, itemVar );
						}
					}// end for j
				}// end for i
			}// end if 2 == dimensionCount
			
			else if( 3 == dimensionCount )
			{
				// Same naming as the two-dimensional case, with k innermost.
				for(int i=1; i<=dimensions[0]; i++)
					for(int j=1; j<=dimensions[1]; j++)
						for(int k=1; k<=dimensions[2]; k++)
						{
							String itemName = new StringBuffer("#")
								.append(name)
								.append('.')
								.append(i)
								.append('.')
								.append(j)
								.append('.')
								.append(k)
								.toString();

							Variable itemVar = findItemVariable(itemName, scope);
							if( null != itemVar )
							{
								itemTable.put( itemName+scope, itemVar );
							}
							else
							{
								int r = super.xrsSource.add();
								itemVar = new Variable(super.xrsSource, r, super.readOnly);
								itemVar.setFieldValue("SERVERID", super.getFieldValue("SERVERID"));
								itemVar.setFieldValue("PROCESSID", super.getFieldValue("PROCESSID"));
								itemVar.setFieldValue("NAME", itemName);
								itemVar.setFieldValue("SEQUENCE", (r+1));
								itemVar.setFieldValue("VALUETYPE", (char)(valueType-1));
								itemVar.setFieldValue("SCOPE", scope);
								if( null != value ) itemVar.setFieldValue("VALUE", value.toString());
								if( null != displayValue ) itemVar.setFieldValue("DISPLAYVALUE", displayValue);

								itemVar.name = itemName;
								itemVar.type = type;

								itemTable.put( itemName+scope, itemVar );
							}
						}// end for k
			}// end if 3 == dimensionCount
		}
	}

	/**
	 * Passes the flag on to every item, so an array and its elements share one read-only state.
	 */
	public void setReadOnly( boolean readOnly )
	{
		super.setReadOnly(readOnly);

		if( null != itemTable )
		{
			Collection items = itemTable.values();
			Iterator it = items.iterator();
			while( it.hasNext() )
			{
				Variable item = (Variable)it.next();
				item.setReadOnly(readOnly);
			}
		}
	}
	
	public Class getType(){ return type; }
	public char getValueType(){ return valueType; }
	public String getName(){ return name; }
	public String getScope(){ return scope; }
	public boolean isArray(){ return isArray; }
	public int[] getDimensions(){ return dimensions; }

	/**
	 * Stores the value, then writes its toString to VALUE. A null argument throws
	 * NullPointerException at toString after the field has already been replaced.
	 */
	public void setValue( Object value )
	{
		this.value = value;
		super.setFieldValue("VALUE", this.value.toString());
	}
	public void setValue( String value )
	{
		this.value = value;
		super.setFieldValue("VALUE", this.value.toString());
	}
	/**
	 * Primitive numbers are widened into a Double, so setValue(5) writes "5.0" to VALUE and the
	 * numeric getters can read it back.
	 */
	public void setValue( byte value )
	{
		this.value = new Double(value);
		super.setFieldValue("VALUE", this.value.toString());
	}
	public void setValue( short value )
	{
		this.value = new Double(value);
		super.setFieldValue("VALUE", this.value.toString());
	}
	public void setValue( int value )
	{
		this.value = new Double(value);
		super.setFieldValue("VALUE", this.value.toString());
	}
	public void setValue( long value )
	{
		this.value = new Double(value);
		super.setFieldValue("VALUE", this.value.toString());
	}
	public void setValue( float value )
	{
		this.value = new Double(value);
		super.setFieldValue("VALUE", this.value.toString());
	}
	public void setValue( double value )
	{
		this.value = new Double(value);
		super.setFieldValue("VALUE", this.value.toString());
	}
	/**
	 * The record gets whatever the Application's toString produces.
	 */
	public void setValue( Application value )
	{
		this.value = value;
		super.setFieldValue("VALUE", this.value.toString());
	}
	public void setValue( Participant value )
	{
		this.value = value;
		super.setFieldValue("VALUE", this.value.toString());
	}

	public Object getValue(){ return value; }
	/**
	 * Throws NullPointerException when value is null, e.g. after dispose or after a failed parse.
	 */
	public String getStringValue(){ return value.toString(); }
	public String getOrininalValue(){ return orininalValue; }
	/**
	 * The numeric getters cast to Double and throw ClassCastException for string-held types such
	 * as 'S' or 'A'. Narrowing follows Java rules, e.g. 300.0 gives byte 44.
	 */
	public byte getByteValue(){ return ((Double)value).byteValue(); }
	public short getShortValue(){ return ((Double)value).shortValue(); }
	public int getIntValue(){ return ((Double)value).intValue(); }
	public long getLongValue(){ return ((Double)value).longValue(); }
	public float getFloatValue(){ return ((Double)value).floatValue(); }
	public double getDoubleValue(){ return ((Double)value).doubleValue(); }

	public String getDisplayValue(){ return displayValue; }
	
	/**
	 * Builds the same key as the constructor: "#", name, dot-separated indexes, then scope.
	 * Returns null for indexes with no item and throws NullPointerException when itemTable is
	 * null.
	 */
	public Variable getArrayItem(int d1, int d2)
	{
		return (Variable)itemTable.get( new StringBuffer("#")
			.append(name)
			.append('.')
			.append(d1)
			.append('.')
			.append(d2)
			.append(scope)
			.toString() );
	}
	public Variable getArrayItem(int d1, int d2, int d3)
	{
		return (Variable)itemTable.get( new StringBuffer("#")
			.append(name)
			.append('.')
			.append(d1)
			.append('.')
			.append(d2)
			.append('.')
			.append(d3)
			.append(scope)
			.toString() );
	}
	/**
	 * Works for any rank, so a one-element array reads a one-dimensional item.
	 */
	public Variable getArrayItem(int dimIndexes[])
	{
		StringBuffer sb = new StringBuffer("#")
			.append(name);
		for(int i=0; i!=dimIndexes.length; i++)
			sb.append('.').append( Integer.toString(dimIndexes[i]) );
		sb.append(scope);
		return (Variable)itemTable.get( sb.toString() );
	}

	/**
	 * Parses "(d1,d2,...)" into dimensions. Errors are swallowed: an empty string fails at charAt
	 * before dimensionCount is set, so no items are built, and a non-numeric size leaves that slot
	 * and later ones at 0, so the loops over them make no items.
	 */
	private void parseDimensionPair( String pair )
	{
		try
		{
			// Only the text before the '=' holds sizes.
			int offset = pair.indexOf('=');
			if( -1 != offset ) pair = pair.substring(0, offset);
			if( '(' == pair.charAt(0) ) pair = pair.substring(1);
			int len = pair.length();
			if( ')' == pair.charAt(len-1) ) pair = pair.substring(0, len-1);
			StringTokenizer st = new StringTokenizer(pair, ",");
			dimensionCount = st.countTokens();
			dimensions = new int[dimensionCount];
			for(int i=0; i!=dimensionCount; i++)
				dimensions[i] = Integer.parseInt( st.nextToken() );
		}
		catch(Exception e){}
	}
	
	/**
	 * Uses "I" as the scope.
	 */
	private Variable findItemVariable(String itemName)
	{
		return findItemVariable(itemName,"I");
	}
	
	/**
	 * Scans every row and wraps the first one whose NAME and SCOPE match in a new Variable;
	 * returns null when none matches.
	 */
	private Variable findItemVariable(String itemName, String itemScope)
	{
		Variable var = null;
		int rowCount = super.xrsSource.getRowCount();
		for(int r=0; r!=rowCount; r++)
			if( itemName.equals(super.xrsSource.getFieldValueAt(r, "NAME"))
				&& itemScope.equals(super.xrsSource.getFieldValueAt(r, "SCOPE")) )
			{
				var = new Variable(super.xrsSource, r, super.readOnly);
				break;
			}
		return var;
	}
	
  /**
   * Nothing is needed when the variable is bound.
   */
  public void valueBound(HttpSessionBindingEvent e){}

  /**
   * Removal from the session drops this variable's references through dispose.
   */
  public void valueUnbound(HttpSessionBindingEvent e)
  {
		dispose();
  }
	
  /**
   * After this, getValue and getName return null, while getStringValue and getArrayItem throw
   * NullPointerException.
   */
  public void dispose()
	{
		type = null;
		name = null;
		value = null;
		displayValue = null;
		itemTable = null;
		dimensions = null;
	}
	
	/**
	 * Class caches that stay null until the ternaries above first fill them.
	 */
	static Class variableClass;
	static Class stringClass;
	static Class doubleClass;
	static Class participantClass;
	static Class applicationClass;
	static Class fileClass;
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the static logger
	 * initializer and the constructor need no checked handling.
	 */
	static Class classForName( String className )
	{
		try {
			return Class.forName( className );
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
