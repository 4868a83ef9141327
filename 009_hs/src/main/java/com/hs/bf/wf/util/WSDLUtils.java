package com.hs.bf.wf.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Types;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * utilities class for WSDL
 * 
 */
public class WSDLUtils
{
	/**
	 * WSDL namespace
	 */
	private static final String NAMESPACES_WSDL_ID = "http://schemas.xmlsoap.org/wsdl/";

	/**
	 * maxOccures wsdl attribute
	 */
	private static final String MAXOCCURS = "maxOccurs";

	/**
	 * unbounded wsdl attribute value
	 */
	private static final String UNBOUNDED = "unbounded";

	/**
	 * wsdl array sig.
	 */
	private static final String ARRAYTYPE = "arrayType";

	/**
	 * wsdl types tag
	 */
	private static final String TYPES = "types";

	/**
	 * wsdl type tag
	 */
	private static final String TYPE = "type";

	/**
	 * schema base attribute
	 */
	private static final String BASE = "base";

	/**
	 * ref attribute
	 */
	private static final String REF = "ref";

	/**
	 * schema tag
	 */
	private static final String SCHEMA = "schema";

	/**
	 * name attribute
	 */
	private static final String NAME = "name";

	/**
	 * comma(,)
	 */
	private static final char COMMA = ',';

	/**
	 * colon(:)
	 */
	private static final char COLON = ':';

	/**
	 * left bracket([)
	 */
	private static final char LEFT_BRACKET = '[';

	/**
	 * right bracket(])
	 */
	private static final char RIGHT_BRACKET = ']';

	/**
	 * member variable for type/dimension list.
	 */
	private List _nameTypeList = new ArrayList();

	/**
	 * typedef.
	 * it is the class to manage type and dimension.
	 */
	class TypeDimension
	{
		private String _name = null;
		private String _type = null;
		private int _dimension = 0;
		
		public TypeDimension(String name, String type, int dimension)
		{
			_name = name;
			_type = type;
			_dimension = dimension;
		}

		public String getName()
		{
			return _name;
		}
		
		public void setName(String name)
		{
			_name = name;
		}

		public String getType()
		{
			return _type;
		}

		public void setType(String type)
		{
			_type = type;
		}

		public int getDimension()
		{
			return _dimension;
		}

		public void setDimension(int dimension)
		{
			_dimension = dimension;
		}

		/**
		 * add the number of dimension.
		 * 
		 * @param int dimension.
		 */
		public void addDimension(int dimension)
		{
			_dimension += dimension;
		}
	}

	/**
	 * make type/dimension list from a node and its descendants.
	 * 
	 * @param String topNodeName .
	 * @param Node node.
	 */
	private void makeNameTypeList(String topNodeName, Node node)
	throws Exception
	{
		if(null == node)
			return;
		
		// Only element nodes (type 1) are recorded and descended into. Every matching descendant
		// is filed under the same topNodeName, so one top-level type can yield several entries.
		if(Node.ELEMENT_NODE == node.getNodeType())
		{
			TypeDimension typeDim = findArrayNodeType(topNodeName, node);
			if(null != typeDim)
				_nameTypeList.add(typeDim);
				
			for(Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
				makeNameTypeList(topNodeName, child);
		}
	}
	
	/**
	 * Resolves references between entries. Any entry whose type equals another entry's name takes
	 * that entry's type and adds its dimension. Example: A:string:1 and B:A:1 become A:string:1
	 * and B:string:2.
	 */
	private void analyzeList()
	{
		TypeDimension target = null;
		TypeDimension item = null;
		
		for(int targetIndex=0; targetIndex<_nameTypeList.size(); targetIndex++)
		{
			target = (TypeDimension)_nameTypeList.get(targetIndex );

			for(int itemIndex=0; itemIndex<_nameTypeList.size(); itemIndex++)
			{
				item = (TypeDimension)_nameTypeList.get(itemIndex );
				if(itemIndex != targetIndex && target.getName().equals(item.getType()))
				{
					item.setType(target.getType());
					item.addDimension(target.getDimension());
				}
			}
		}
	}
		
	/**
	 * find dimension of array.
	 * 
	 * @param String topNodeName .
	 * @param Node node.
	 * @return TypeDimension.
	 */
	private TypeDimension findArrayNodeType(String topNodeName, Node node)
	throws Exception
	{
		// Checked in this order: maxOccurs above 1 or "unbounded" with a type gives dimension 1;
		// then a WSDL-namespace arrayType gives one dimension per comma plus one; then the first
		// of type, base or ref gives dimension 0. Returns null when none applies.
		boolean foundArray = false;
		String type = null;
		String value = getNodeAttrValue( node, MAXOCCURS);
		
		if(value != null)
		{
			// A maxOccurs that is neither "unbounded" nor a decimal integer throws
			// NumberFormatException, which propagates to the caller.
			if(value.equals(UNBOUNDED))
				foundArray = true;
			else if(Integer.parseInt(value) > 1)
				foundArray = true;
		}

		if(foundArray)
		{
			type = getNodeAttrValue(node, TYPE);
			if(type != null)
				return new TypeDimension(topNodeName, truncateNamespace(type), 1); 
		}
		
		// Example: arrayType "soapenc:string[,]" becomes "string[,]", so the type is "string" and
		// the one comma gives dimension 2.
		value = getNodeAttrValue(  node, NAMESPACES_WSDL_ID, ARRAYTYPE);
		if(null != value)
		{
			value = truncateNamespace(value);
			int startPosition = value.indexOf( LEFT_BRACKET);
			// An arrayType without a '[' ... ']' pair returns null; type, base and ref are not
			// consulted in that case.
			if(-1 != startPosition)
			{
				int endPosition = value.indexOf( RIGHT_BRACKET, startPosition);
				if(-1 != endPosition)
				{
					type = value.substring( 0, startPosition);
					
					int count = 1;
					String buf= value.substring( startPosition + 1);
					
					for(int i = 0; i < buf.length(); i++)
					{
						if(COMMA == buf.charAt( i ))
							count++;
					}

					return new TypeDimension(topNodeName, type, count);
				}
			}
		}
		else
		{
			value = getNodeAttrValue( node, TYPE);
			if(null != value)
			{
				type = truncateNamespace(value);
				return new TypeDimension(topNodeName, type, 0);
			}
			else
			{
				value = getNodeAttrValue( node, BASE);
				if(null != value)
				{
					type = truncateNamespace(value);
					return new TypeDimension(topNodeName, type, 0);
				}
				else
				{
					value = getNodeAttrValue( node, REF);
					if(null != value)
					{
						type = truncateNamespace(value);
						return new TypeDimension(topNodeName, type, 0);
					}
				}
			}
		}
		
		return null;
	}

	private String truncateNamespace(String value)
	{
		if(value == null)
			return null;
		
		// Drops everything up to the first colon, e.g. "xsd:int" becomes "int". A value without a
		// colon is returned unchanged.
		int position = value.indexOf( COLON);
		
		if(position > -1)
			return value.substring( position+1);
		else
			return value;
	}
	
	/**
	 * get specifi attribute value.
	 * 
	 * @param node.
	 * @param attribute.
	 * @return String.
	 *         .
	 */
	private String getNodeAttrValue(Node node, String name)
	{
		return getNodeAttrValue( node, null, name);
	}
	
	/**
	 * get specifi attribute value.
	 * 
	 * @param node.
	 * @param attribute.
	 * @return String.
	 *         .
	 */
	private String getNodeAttrValue(Node node, String namespaceURI, String name)
	{
		NamedNodeMap attrs = node.getAttributes();
		
		if(null != attrs && attrs.getLength() > 0)
		{
			// A null namespaceURI matches only attributes that have no namespace.
			Node nameNode = attrs.getNamedItemNS( namespaceURI, name);			
			if(null != nameNode)
				return nameNode.getNodeValue();
		}
		
		return null;
	}
	
	/**
	 * get type/dimension map.
	 * 
	 * @return Map.
	 *         .
	 */
	public Map getTypeDimension()
	{
		int oldDimension = 0;
		Map map = new HashMap();
		TypeDimension td = null;
		
		for(int i=0; i < _nameTypeList.size(); i++)
		{
			td = (TypeDimension)_nameTypeList.get( i );

			// A name can appear several times in the list; the map keeps its largest dimension.
			// Example: X:int:0 and X:int:2 give X=2.
			if(map.containsKey(td.getName()))
			{
				oldDimension = ((Integer)map.get(td.getName())).intValue(); 
				if(oldDimension < td.getDimension())
					map.put( td.getName(), new Integer(td.getDimension())); 
			}
			else
				map.put( td.getName(), new Integer(td.getDimension())); 
		}
		
		return map;
	}
	
	private void printList()
	{
		TypeDimension type = null;
		
		for(int i=0; i<_nameTypeList.size(); i++)
		{
			type = (TypeDimension)_nameTypeList.get( i );
			System.out.println(type.getName()+":"+type.getType()+":"+type.getDimension()); 
		}
	}
	
	/**
	 * get type/dimension map. This method is entry point.
	 * 
	 * @param uri.
	 * @return Map.
	 *         .
	 */
	public Map getTypeDimension(String uri)
	throws Exception
	{
		WSDLFactory factory = WSDLFactory.newInstance();
		WSDLReader wsdlReader = factory.newWSDLReader();
		Definition definition = wsdlReader.readWSDL(uri);
		Types types = definition.getTypes();
		
		return getTypeDimension(types);
	}
	
	/**
	 * get type/dimension map from wsdl types.
	 * 
	 * @param types.
	 * @return Map.
	 *         .
	 */
	public Map getTypeDimension(Types types)
	throws Exception
	{
		// Returns null only when the definition has no types. Maps from several schema elements
		// are merged, and a later schema overwrites an equal name.
		_nameTypeList.clear();
		if(types == null)
			return null;
		
		Map map = new HashMap();
		List extElements = types.getExtensibilityElements();
		Iterator itr = extElements.iterator();
		ExtensibilityElement element = null;
		
		while(itr.hasNext())
		{
			element = (ExtensibilityElement)itr.next();
			// wsdl4j 1.5 and later read a schema as a Schema element, older ones as an unknown one
			if(element instanceof UnknownExtensibilityElement || element instanceof Schema)
			{
				if(element.getElementType().getLocalPart().equals(SCHEMA))
				{
					Element schema = element instanceof Schema ? ((Schema)element).getElement()
						: ((UnknownExtensibilityElement)element).getElement();
					Map m = getTypeDimension(schema);
					if(null != m)
						map.putAll(m);
				}
			}
		}
		
		return map;
	}
	
	/**
	 * get type/dimension map from a schema element.
	 * 
	 * @param schemaElement.
	 * @return Map.
	 *         .
	 */
	public Map getTypeDimension(Element schemaElement)
	throws Exception
	{
		if(schemaElement == null)
			return null;
		
		String topNodeName = null;
		NodeList typeList = schemaElement.getChildNodes();
		
		for(int j = 0; j < typeList.getLength(); j++)
		{
			if(1 == typeList.item( j ).getNodeType())
			{
				// topNodeName is null when the top-level element has no name attribute.
				topNodeName = getNodeAttrValue( typeList.item( j ), NAME);
				makeNameTypeList(topNodeName, typeList.item(j));
			}
		}
		
		// The entries of the schema elements read before for the same types are kept, so a type
		// can name a type of an earlier schema; getTypeDimension(Types) clears the list.
		analyzeList();
		
		return getTypeDimension();
	}
	
	/**
	 * get type/dimension map. This method is entry point.
	 * 
	 * @param NodeList.
	 * @return Map.
	 *         .
	 */
	public Map getTypeDimension(NodeList wsdlTypesNodeList)
	throws Exception
	{
		if(wsdlTypesNodeList == null  || wsdlTypesNodeList.getLength() == 0)
			return null;
		
		String topNodeName = null;
		_nameTypeList.clear();

		// Only the children of the first node are searched, and only the first schema element
		// among them is read (see the break below).
		wsdlTypesNodeList = wsdlTypesNodeList.item( 0 ).getChildNodes();
		
		for(int i=0;i<wsdlTypesNodeList.getLength();i++)
		{
			//get schema element
			if(1 == wsdlTypesNodeList.item( i ).getNodeType())
			{
				if(!SCHEMA.equals(wsdlTypesNodeList.item( i ).getLocalName()))
					continue;
			
				NodeList typeList = wsdlTypesNodeList.item( i ).getChildNodes();
	
				for(int j = 0; j < typeList.getLength(); j++)
				{
					if(1 == typeList.item( j ).getNodeType())
					{
						topNodeName = getNodeAttrValue( typeList.item( j ), null, NAME);
						
						makeNameTypeList(topNodeName, typeList.item( j ));
					}
				}
				
				analyzeList();
				break;
			}
		}
		
		return getTypeDimension();
	}
	
	/**
	 * print type/dimension list and map of a wsdl uri.
	 * 
	 * @param String[].
	 */
	public static void main(String[] argv) 
	{
		// Exits with status 1 when no WSDL URI is given.
		if (argv.length == 0) 
		{
			System.exit( 1);
		}
		
		String uri = argv[ 0];
		
		try 
		{
			WSDLUtils checkArray = new WSDLUtils();
			Map map = checkArray.getTypeDimension(uri);
			checkArray.printList();
			System.out.println(map);
		} 
		catch (Exception e) 
		{
			e.printStackTrace( System.err);
		}
	}
}
