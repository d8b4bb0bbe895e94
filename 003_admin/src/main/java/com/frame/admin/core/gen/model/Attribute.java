package com.frame.admin.core.gen.model;

/**
 * A column of a table entity.
 */
public class Attribute {
    /**
     * Property name on the entity; colName is the table column it maps to.
     */
    private String name;
    private String colName;
    private String displayName;
    private String comment;
    private String javaType;
    /**
     * True for the primary-key column.
     */
    private boolean id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getJavaType() {
        return javaType;
    }

    public void setJavaType(String javaType) {
        this.javaType = javaType;
    }

    public boolean isId() {
        return id;
    }

    public void setId(boolean id) {
        this.id = id;
    }
}
