package com.bea.p13n.usermgmt.query;

/**
 * A search for the groups below a group, given by its path in the group tree ("everyone",
 * "everyone\tSales", ...): right below it or anywhere below it (AtnTree.CHILDREN, DESCENDANTS).
 */
public class GroupQuerySpecification extends QuerySpecification {
    private static final long serialVersionUID = 1L;
    private final String groupNodePath;
    private final int queryType;

    public GroupQuerySpecification(String groupNodePath, int queryType, String wildcardFilterString, int maxResultSize) {
        super(wildcardFilterString, maxResultSize);
        this.groupNodePath = groupNodePath;
        this.queryType = queryType;
    }

    public String getGroupNodePath() {
        return groupNodePath;
    }

    public int getQueryType() {
        return queryType;
    }
}
