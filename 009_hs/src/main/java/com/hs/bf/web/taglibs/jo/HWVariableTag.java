package com.hs.bf.web.taglibs.jo;

import com.hs.bf.wf.jo.HWException;
import com.hs.bf.wf.jo.HWRelDataCollection;
import com.hs.frmwk.web.taglibs.util.MsgFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class HWVariableTag extends HWObjectTag  {

    /**
     * Only selects a member of an existing HWRelDataCollection named by list. Index wins over
     * lookup and value.
     */
    protected void subProcessObject(Object hwObj) throws JspException,HWException {

		if (null != list) {//在HWRelDataCollection中指索
			HWRelDataCollection hwRelDataCol = (HWRelDataCollection)getPointedObject(list);
			if (null == hwRelDataCol) {//工具病没有获取到指针
				log(MsgFormat.getFormated("HWTagError: no class for HWOjbect [{0}] at list [{1}]", "HWRelDataCollection", list));
				throw new JspTagException(MsgFormat.getFormated("HWTagError: no class for HWOjbect [{0}] at list [{1}]", "HWRelDataCollection", list));
			}

			if (null != index) {//通过索引指索到HWRelDataCollection中的某一个成员
				// index must parse as an int.
				hwObj = hwRelDataCol.getItem(Integer.parseInt(index));
				setPointedObject(id, hwObj, scope);	
			}
			else if (null != lookup && null != value) {
				hwObj = hwRelDataCol.getItem(value);
				setPointedObject(id, hwObj, scope);				
			}
		}
    }
	public void clearProperties() {
		super.clearProperties();
	}

}
