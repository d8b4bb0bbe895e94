package com.frame.admin.core.gen.model;

import java.util.List;

/**
 * A table as an entity for code generation.
 */
public class Entity {
    /**
     * Entity name; tableName is the table it is generated from.
     */
    private String name;
    private String tableName;
    private String comment;
    /**
     * The entity's columns; null until set.
     */
    private List<Attribute> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<Attribute> getList() {
        return list;
    }

    public void setList(List<Attribute> list) {
        this.list = list;
    }
}
