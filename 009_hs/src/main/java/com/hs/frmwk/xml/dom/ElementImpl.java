package com.hs.frmwk.xml.dom;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Element.
 */
public class ElementImpl implements Element, HttpSessionBindingListener
{
	/**
	 * element name
	 */
	String name = null;
	
	/**
	 * attribute name list
	 */
	ArrayList attributeNames = null;
	
	/**
	 * attribute value list
	 */
	ArrayList attributeVals = null;
	
	/**
	 * child elements list.
	 */
	ArrayList children = null;
	
	/**
	 * The number of children elements.
	 */
	int childCount = 0;
	
	/**
	 * elements text.
	 */
	String text = null;
	
	/**
	 * Parent element.
	 */
	Element parent = null;
	
	/**
	 * Constructor.
	 */
	public ElementImpl()
	{
		super();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param name 생성할 element의 이름.
	 * 
	 */
	public ElementImpl(String name)
	{
		this.name = name;
	}
	
	/**
	 * Set new element name.
	 * 
	 * @param name element의 이름.
	 * 
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Returns element name.
	 * 
	 * @return 생성된 element 이름.
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * 이 element에 attribute 및 값을 설정한다.
	 * 
	 * @param attrName attribute name
	 * @param attrVal attribute value
	 */
	public void setAttribute(String attrName, String attrVal)
	{
		// attributeNames and attributeVals are parallel lists, always created together, and index
		// i in one belongs to index i in the other. Setting an existing name replaces its value in
		// place, so attribute order is kept.
		if(null == attributeNames)
		{
			attributeNames = new ArrayList();
			attributeNames.add(attrName);

			attributeVals = new ArrayList();
			attributeVals.add(attrVal);
		}
		else
		{
			int attrCount = attributeNames.size();
			for(int i=0; i != attrCount; i++)
			{
				if(attrName.equals((String)attributeNames.get(i)))
				{
					attributeVals.set(i, attrVal);
					return;
				}
			}
			
			attributeNames.add(attrName);
			attributeVals.add(attrVal);
		}
	}
	
	/**
	 * set int value
	 */
	public void setAttribute(String attrName, int attrVal)
	{
		setAttribute(attrName, Integer.toString(attrVal));
	}
	
	/**
	 * set long value
	 */
	public void setAttribute(String attrName, long attrVal)
	{
		setAttribute(attrName, Long.toString(attrVal));
	}
	
	/**
	 * set boolean value
	 */
	public void setAttribute(String attrName, boolean attrVal)
	{
		setAttribute(attrName, (attrVal ? "true" : "false"));
	}
	
	/**
	 * Removes attribute
	 * 
	 * @param attrName attribute name to removed.
	 */
	public void removeAttribute(String attrName)
	{
		if(null != attributeNames)
		{
			int attrCount = attributeNames.size();
			for(int i=0; i != attrCount; i++)
			{
				if(attrName.equals((String)attributeNames.get(i)))
				{
					// Both lists lose the same index so they stay parallel. Only the first match
					// is removed.
					attributeNames.remove(i);
					attributeVals.remove(i);
					return;
				}
			}
		}
		else
			return;
	}
	
	/**
	 * Returns array containing attribute names.
	 * 
	 * @return array containing attribute names or null
	 */
	public String[] getAttributeNames()
	{
		// Null when no attribute was ever set; an empty array once all attributes have been
		// removed.
		String[] attrNames = null;
		
		if(null != attributeNames)
		{
			int attrCount = attributeNames.size();
			attrNames = new String[attrCount];
			for(int i=0; i != attrCount; i++)
				attrNames[i] = (String)attributeNames.get(i);
		}
		
		return attrNames;
	}
	
	/**
	 * Returns attribute value
	 * 
	 * @param attrName name of attribute
	 * @return value of attribute
	 */
	public String getAttribute(String attrName)
	{
		String attrVal = null;
		
		if(null != attributeNames)
		{
			int attrCount = attributeNames.size();
			for(int i=0; i != attrCount; i++)
			{
				if(attrName.equals((String)attributeNames.get(i)))
				{
					attrVal = (String)attributeVals.get(i);
					return attrVal;
				}
			}
		}
		else
			return attrVal;
		
		return attrVal;
	}
	
	/**
	 * get int attribute
	 * 
	 * @param attrName attribute namee
	 * @return value of attribute
	 */
	public int getIntAttribute(String attrName)
	{
		// Returns 0 when the attribute is missing or not a decimal int, because parseInt throws on
		// null or malformed text.
		int attrVal = 0;
		String val = getAttribute(attrName);
		
		try
		{
			attrVal = Integer.parseInt(val);
		}
		catch(Exception e)
		{
			return attrVal;
		}
		
		return attrVal;
	}
	
	/**
	 * get long attribute
	 * 
	 * @param attrName attribute namee
	 * @return value of attribute
	 */
	public long getLongAttribute(String attrName)
	{
		long attrVal = 0;
		String val = getAttribute(attrName);
		
		try
		{
			attrVal = Long.parseLong(val);
		}
		catch(Exception e)
		{
			return attrVal;
		}
		
		return attrVal;
	}
	
	/**
	 * get boolean attribute
	 * 
	 * @param attrName attribute namee
	 * @return value of attribute
	 */
	public boolean getBooleanAttribute(String attrName)
	{
		// Only "true" or "yes" in any case gives true; a missing attribute gives false.
		boolean attrVal = false;
		String val = getAttribute(attrName);
		
		try
		{
			if("true".equalsIgnoreCase(val) )
				attrVal = true;
			else if("yes".equalsIgnoreCase(val) )
				attrVal = true;
		}
		catch(Exception e)
		{
			return attrVal;
		}
		
		return attrVal;
	}
	
	/**
	 * 이 element가 갖고 있는 child element의 개수를 return 한다.
	 * 
	 * @return this element가 갖고 있는 child element의 개수
	 */
	public int getChildCount()
	{
		return childCount;
	}

	/**
	 * Returns the index of an element among all children of this element.
	 * 
	 * @param child the Element
	 * @return the index of an element if it is found or -1
	 */
	public int childIndexOf(Element child)
	{
		if(null == children)
			return -1;
		else
			return children.indexOf(child);
	}
	
	/**
	 * Insert an Element at the specified position.
	 * 
	 * @param index 이 element의 자식 element중 인자로 넘겨받은 child element
	 * 가 inserted될 위치 
	 * @param child 새로 추가될 Element
	 */
	public void addChild(int index, Element child)
	{
		// childCount must always equal children.size(). Every add and remove updates both, and the
		// loops here iterate up to childCount rather than the list size.
		if(null == children)
			children = new ArrayList();
		// index must lie in 0..childCount; otherwise ArrayList throws before the parent or count
		// is touched.
		children.add(index, child);
		child.setParent(this);
		childCount++;
	}
	
	/**
	 * 이 element바로 아래에 child element를 추가한다.
	 * 
	 * @param child 추가할 Element
	 */
	public void addChild(Element child)
	{
		if(null == children)
			children = new ArrayList();
		children.add(child);
		child.setParent(this);
		childCount++;
	}
	
	/**
	 * Return the child element at specified position.
	 * 
	 * @param index child element의 index (the index of child element) 
	 * @return 해당 위치의 child Element, null(질의된 위치에 해당 element가 없는 경우)
	 */
	public Element childAt(int index)
	{
		Element child = null;
		
		// Returns null only when no child was ever added; an out-of-range index throws
		// IndexOutOfBoundsException.
		if(null != children)
			child = (Element)children.get(index);
 		
		return child;
	}
	
	/**
	 * Gets first found child of coressponding name.
	 * 
	 * @param childElementName name of the child Element to search
	 * @return first coressponding child Element or null
	 */
	public Element getChild(String childElementName)
	{
		Element child = null;
		
		if(null != children)
		{
			Element temp = null;
			
			for(int i=0; i != childCount; i++)
			{
				temp = (Element)children.get(i);
				if(temp.getName().equals(childElementName))
				{
					child = temp;
					return child;
				}
			}
		}
		else
			return child;
		
		return child;
	}
	
	/**
	 * Gets first child of this element.
	 * 
	 * @return first child element in this element or null
	 */
	public Element getFirstChild()
	{
		return (0 == childCount) ? null : childAt(0);
	}
	
	/**
	 * Gets last child of this element.
	 * 
	 * @return last child element in this element or null
	 */
	public Element getLastChild()
	{
		return (0 == childCount) ? null : childAt(childCount - 1);
	}
	
	/**
	 * Removes the specified child Element.
	 * 
	 * @param child element to be removed.
	 */
	public void removeChild(Element child)
	{
		if(null != children)
		{
			// The count drops only when the child was actually found. The removed child keeps its
			// parent link.
			if(children.remove(child))
				childCount--;
		}
	}
	
	/**
	 * Removes the child Element at the specified position.
	 * 
	 * @param index position of the child Element to be removed
	 */
	public void removeChildAt(int index)
	{
		if(null != children)
		{
			// An invalid index throws from ArrayList before the count is decremented.
			children.remove(index);
			childCount--;
		}
	}
	
	/**
	 * Remove all children of this element.
	 */
	public void removeAllChildren()
	{
		if(null != children)
		{
			children.clear();
			childCount = 0;
		}
	}
	
	/**
	 * text를 설정한다.
	 * 
	 * @param text 설정할 문자열.
	 */
	public void setText(String text)
	{
		this.text = text;
	}
	
	/**
	 * Append text to current text
	 * 
	 * @param text data to be appended to current text 
	 */
	public void appendText(String text)
	{
		if(null == this.text)
			setText(text);
		else
		{
			StringBuffer sbText = new StringBuffer(this.text);
			sbText.append(text);
			setText(sbText.toString());
		}
	}
	
	/**
	 * 이 element의 text에 주어진 text를 추가한다. String object를 중복해
	 * 서 만들지 않기 위해 필요. 일단 text가 null가 아니면 한번 String을 만들기
	 * 위해 기존 text를 가져온다.
	 * 
	 * @param ch 새로 추가될 text가 들어있는 char 배열.
	 * @param start 복사될 문자열의 시작위치.
	 * @param length 복사될 문자열의 길이.
	 */
	public void appendText(char[] ch, int start, int length)
	{
		// Copies length chars of ch beginning at start.
		if(null == text)
		{
			StringBuffer sbText = new StringBuffer(length);
			sbText.append(ch, start, length);
			setText(sbText.toString());			
		}
		else
		{
			StringBuffer sbText = new StringBuffer(text);
			sbText.append(ch, start, length);
			setText(sbText.toString());
		}
	}
	
	/**
	 * 이 element의 text를 return 한다.
	 * 
	 * @return 이 elelemt의 text. (text data값이 null일 경우 ""를 return한다.)
	 */
	public String getText()
	{
		// Never returns null.
		return (null != text ? text : "");
	}
	
	/**
	 * Sets text of a coressponding child Element.
	 * 
	 * @param childElementName tag string of the coressponding child 
	 * Element of which text to set
	 * @param text text to be set
	 */
	public void setChildText(String childElementName, String text)
	{
		Element child = getChild(childElementName);
		if(null == child)
		{
			// A missing child is created and appended as the last child.
			child = new ElementImpl(childElementName);
			addChild(child);
		}
		
		child.setText(text);
	}
	
	/**
	 * Gets textual contents of a coressponding child Element.
	 * 
	 * @param childElementName child element name.
	 * @return text of child Element or empty string
	 */
	public String getChildText(String childElementName)
	{
		Element child = getChild(childElementName);
		if(null == child)
			return "";
		else
			return child.getText();
	}
	
	/**
	 * 부모 element를 반환한다.
	 * 
	 * @return parent element (null, if it does not have parent element)
	 */
	public Element getParent()
	{
		return parent;
	}
	
	/**
	 * Set parent of this element.
	 * 
	 * @param parent the parent Element to be set
	 */
	public void setParent(Element parent)
	{
		this.parent = parent;
	}
	
	/**
	 * Returns an array of coresponding name of Elements among all descendants.
	 * 
	 * @param tagName name of element to be searched for.
	 * @return an array of coresponding Elements or null
	 */
	public Element[] getElementsByTagName(String tagName)
	{
		// Returns null rather than an empty array when nothing matches. Only descendants are
		// tested, not this element, in depth-first document order.
		Element[] elements = null;
		ArrayList elementList = new ArrayList();
		getElementsByTagName(tagName, elementList);
		
		int size = elementList.size();
		if(size > 0)
		{
			elements = new Element[size];
			for(int i=0; i != size; i++)
				elements[i] = (Element)elementList.get(i);
		}
		
		return elements;
	}
	
	/**
	 * Returns all Elements in the list that correspond to the given name.
	 * 
	 * @param tagName name of element to be searched for.
	 * @param list list to put coressponding Elements
	 */
	public void getElementsByTagName(String tagName, List list)
	{
		if(childCount > 0)
		{
			for(int i=0; i != childCount; i++)
			{
				Element child = (Element)children.get(i);
				if(tagName.equals(child.getName()) )
					list.add(child);
				if(child.getChildCount() > 0)
					child.getElementsByTagName(tagName, list);
			}
		}
	}
	
	/**
	 * Returns a deep or shallow clone of it.
	 * 
	 * @param 만약 deep가 true이면 deep-clone, flase면 shallow-clone을 한다.
	 * @return cloned Element
	 */
	public Element cloneElement(boolean deep)
	{
		ElementImpl cloned = null;
		
		try
		{
			// Attribute and text strings are shared with the source, and the parent link is not
			// copied. In a deep clone each copied child gets the clone as its parent through
			// addChild. Any exception is swallowed, so a partly filled clone can be returned.
			cloned = new ElementImpl();
			
			//local settings
			cloned.name = name;
			
			if(null != attributeNames)
			{
				cloned.attributeNames = new ArrayList();
				cloned.attributeVals = new ArrayList();
				
				int attrCount = attributeNames.size();
				for(int i=0; i != attrCount; i++)
				{
					cloned.attributeNames.add(attributeNames.get(i));
					cloned.attributeVals.add(attributeVals.get(i));
				}
			}
			
			if(null != text)
				cloned.text = text;
			
			// 만약 deep quote가 true이면, 자식노드들도 copy한다. 자식노드의
			// 자식노드들의 경우도 마찬가지 방법이다.
			if(deep)
			{
				for(int i=0; i != childCount; i++)
					cloned.addChild(childAt(i).cloneElement(deep));
			}
		}
		catch(Exception e)
		{
		}
		
		return cloned;
	}
	
	/**
	 * Equality check.
	 * 
	 * @param element the Element to be compare with.
	 * @return true, if all name, text, attributes are identical and all its branch
	 * have same structure and name.
	 */
	public boolean equals(Object element)
	{
		// Child order matters because children are compared by position. Attribute order does not
		// matter because attributes are looked up by name.
		ElementImpl other = null;
		
		try
		{
			other = (ElementImpl)element;
		}
		catch(Exception e)
		{
			return false;
		}
		
		// other가 null인지 검사한다.
		if(null == other)
			return false;
		
		// name 및 text를 비교한다.
		if(!equalsName(element))
			return false;
		if(!equalsText(element))
			return false;
		
		// attribute를 비교한다.
		if(!equalsAttributes(element))
			return false;

		// child 개수를 비교한다.
		if(childCount != other.childCount)
			return false;
		
		// child가 equal이 아닌 경우에는 false return
		for(int i=0; i != childCount; i++)
		{
			if(!childAt(i).equals(other.childAt(i)))
				return false;
		}
		
		return true;
	}
	
	public boolean equalsName(Object element)
	{
		ElementImpl other = null;
		
		try
		{
			other = (ElementImpl)element;
		}
		catch(Exception e)
		{
			return false;
		}
		
		if(null == other)
			return false;
		
		// An element without a name never compares equal, not even to itself.
		if(null == name)
			return false;
		
		if(!name.equals(other.name))
			return false;
		
		return true;
	}
	
	public boolean equalsText(Object element)
	{
		ElementImpl other = null;
		
		try
		{
			other = (ElementImpl)element;
		}
		catch(Exception e)
		{
			return false;
		}
		
		if(null == other)
			return false;
		
		if(null != text)
		{
			if(!text.equals(other.text))
				return false;
		}
		else if(null != other.text)
			return false;
		
		return true;
	}
	
	public boolean equalsAttributes(Object element)
	{
		ElementImpl other = null;
		
		try
		{
			other = (ElementImpl)element;
		}
		catch(Exception e)
		{
			return false;
		}
		
		if(null == other)
			return false;
		
		// Only the attributes held by this element are looked up in the other. A null value here
		// matches an attribute that is absent there, and extra attributes on the other element are
		// not compared unless this element has none at all.
		if(null != attributeNames)
		{
			int size = attributeNames.size();
			
			for(int i=0; i != size; i++)
			{
				String attrName = (String)attributeNames.get(i);
				String attrValue = (String)attributeVals.get(i);
				if(null != attrValue)
				{
					String otherValue = other.getAttribute(attrName);
					if(!attrValue.equals(otherValue))
						return false;
				}
				else
				{
					String otherValue = other.getAttribute(attrName);
					if(null != otherValue)
						return false;
				}
			}
		}
		else if(null != other.attributeNames)
			return false;
		
		return true;
	}
	
	/**
	 * Implementation of HttpSessionBindingListener.
	 */
	public void valueBound(HttpSessionBindingEvent e)
	{
		// ignore
	}
	
	/**
	 * Implementation of HttpSessionBindingListener.
	 */
	public void valueUnbound(HttpSessionBindingEvent e)
	{
		// Removing this element from an HTTP session releases its contents.
		dispose();
	}
	
	/**
	 * release all resources and reset parents to null
	 */
	public void dispose()
	{
		// childCount is reset together with the children.
		name = null;
		attributeNames = null;
		attributeVals = null;
		children = null;
		childCount = 0;
		text = null;
		parent = null;
	}
}
