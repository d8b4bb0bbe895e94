package com.frame.db.pojo;

/**
 * One condition of a query's filter: field op value, joined to the previous one by join (and/or).
 */
public class TableFilter {
    /**
     * Only "or", in any case, joins with or. Null or any other text joins with and.
     */
    private String join;
    private String field;
    /**
     * Copied into typeMap as given. The SQL text never reads it and quotes every value as text.
     */
    private String type;
    private String op;
    private String value;

    public String getJoin() {
        return join;
    }

    public void setJoin(String join) {
        this.join = join;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
