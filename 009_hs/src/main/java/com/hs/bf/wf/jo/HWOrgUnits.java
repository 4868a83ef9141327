package com.hs.bf.wf.jo;

/**
 * HWOrgUnit对象的集合，或者叫部门列表。使用getItem方法得到具体部门信息的对象。
 *
 * @see HWOrgUnit
 * @see HWUsers
 * @see HWUserProfiles
 */
public interface HWOrgUnits
{
    /**
     * 这个方法将会在这个列表中增加一个新的部门结构，如果新的部门不被提交到服务器，
     * 这个部门不会成功的建立在FileNet系统中。最后提交的部门记录，需要调用update
     * 方法才能将新建的部门保存到FileNet系统中。update方法在HWObject中有定义，它可以在
     * 服务器上更新所有数据库中的部门记录。
     *
     * @return 返回一个HWOrgUnit对象。
     * @see HWOrgUnit
     */
    public HWOrgUnit add();

    /**
     * 从这个列表中删除一个部门结构，如果这个部门已经被提交到服务器中，实际上这个部门不会被删除。
     * 如果删除成功，返回true，否则返回为false。删除一个部门，并不是马上从服务器中删除这个部门。
     * 要从服务器中删除这个部门，需要调用update方法。
     *
     * @param index 需要删除部门所在列表中的索引。
     * @return 如果删除成功，返回true，否则返回为false
     * @see HWOrgUnit
     */
    public boolean remove(int index);

    /**
     * 这个方法主要用于读取部门列表中的部门。使用方法为
     * <BR><B>HWOrgUnit obj</B> = (HWOrgUnit)OrgUnits.getItem(index);
     *
     * @param index 需要读取的部门索引，<B>所以，这个参数的范围是[0, 部门的个数-1]</B>。
     * @return 返回HWOrgUnit对象，否则，返回为null。
     * @see HWOrgUnit
     */
    public HWOrgUnit getItem(int index);

    /**
     * 这个方法主要用于读取部门列表中的部门。使用方法为
     * <BR><B>HWOrgUnit obj</B> = (HWOrgUnit)OrgUnits.getItem("10100000001");
     * 如果所要获取的部门的ID标识为空，或者不存在时，返回为null。
     *
     * @param orgID 需要读取的部门中标识号。
     * @return 返回HWOrgUnit对象，否则，返回为null。
     * @see HWOrgUnit
     */
    public HWOrgUnit getItem(String orgID);

    /**
     * 这个方法用于返回列表中部门的个数。列表中没有任何部门时，返回为0。
     *
     * @return 返回列表中部门的个数。
     */
    public int getCount();

    /**
     * 这个方法用于返回XML结构的字符串。
     *
     * @return 返回列表的XML结构<BR>
     * <CODE>
     * <I>?xml version="1.0" encoding="gb2312"<I>
     * <BR>&lt;HWOrgUnits ...&gt;...&lt;HWOrgUnits&gt;<BR>
     * </CODE>
     */
    public String toString();

    /**
     * 这个方法主要用于部门列表数据的输入输出，将输入输出数据生成范文的Stream。
     *
     * @return 返回列表的二进制数据。
     */
    public byte[] toByteArray();

    /**
     * 获得组织机构树的根节点。
     */
    public HWOrgUnit getRoot();
}
