package com.hs.bf.web.taglibs.jo;

import com.hs.bf.wf.jo.HWException;
import com.hs.bf.wf.jo.HWWorkitems;
import com.hs.frmwk.web.taglibs.util.MsgFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class HWWorkitemTag extends HWObjectTag {


	/**
	 * Only selects a member of the HWWorkitems named by list, by index first, then by value.
	 */
	protected void subProcessObject(Object hwObj) throws JspException,HWException {

		if (null != list) {//在HWWorkitems中指索
			HWWorkitems hwWorkList = (HWWorkitems)getPointedObject(list);
			if (null == hwWorkList) {//工具病没有获取到指针
				log(MsgFormat.getFormated("HWTagError: no class for HWOjbect [{0}] at list [{1}]", "HWWorkitems", list));
				throw new JspTagException(MsgFormat.getFormated("HWTagError: no class for HWOjbect [{0}] at list [{1}]", "HWWorkitems", list));
			}
			if (null != index) {//通过索引指索到HWWorkitems中的某一个成员
				// index must parse as an int.
				hwObj = hwWorkList.getItem(Integer.parseInt(index));
				setPointedObject(id, hwObj, scope);	
			}
			else if (null != lookup && null != value) {
				hwObj = hwWorkList.getItem(value);
				setPointedObject(id, hwObj, scope);				
			}
		}
    }
	public void clearProperties() {
		super.clearProperties();
	}

}
