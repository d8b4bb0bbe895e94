package com.frame.admin.core.rbac.tree;

import java.util.List;

/**
 * A menu node; the root's children are the menu.
 */
public class MenuItem implements TreeItem {
    private Long id;
    /**
     * Compared by equals with the parent's id. getPortalMenuItem puts items with parent 0 directly
     * under its root.
     */
    private Long parentId;
    private String code;
    private String name;
    private String url;
    private String icon;
    /**
     * Nullable, since it is an Integer.
     */
    private Integer seq;
    /**
     * Set by CorePlatformService.tree on every node it reaches: an empty list for a leaf, never
     * null there.
     */
    private List<MenuItem> children;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public List<MenuItem> getChildren() {
        return children;
    }

    public void setChildren(List<MenuItem> children) {
        this.children = children;
    }
}
