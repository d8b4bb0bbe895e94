package com.frame.admin.core.rbac.tree;

import com.frame.admin.core.entity.CoreOrg;

import java.util.List;

/**
 * An org node of a user's org tree.
 */
public class OrgItem implements TreeItem {
    private Long id;
    private Long parentId;
    private String name;
    /**
     * The org row behind this node.
     */
    private CoreOrg org;
    /**
     * Null until set.
     */
    private List<OrgItem> children;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CoreOrg getOrg() {
        return org;
    }

    public void setOrg(CoreOrg org) {
        this.org = org;
    }

    public List<OrgItem> getChildren() {
        return children;
    }

    public void setChildren(List<OrgItem> children) {
        this.children = children;
    }
}
