package com.bea.p13n.usermgmt.query;

/** A search for users, of one group or (group null) of all the groups the caller may see. */
public class UserQuerySpecification extends QuerySpecification {
    private static final long serialVersionUID = 1L;
    private final String groupName;

    public UserQuerySpecification(String wildcardFilterString, String groupName, int maxResultSize) {
        super(wildcardFilterString, maxResultSize);
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }
}
