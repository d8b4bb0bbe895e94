package com.taldatec.visual.data.pojo;


/**
 * Row of a dictionary source list.
 */
public class DFormDictDsResult {

    private Long id;

    private String name;

    /**
     * A String here while DFormDictDsQuery's type is an Integer, so matching the two needs a
     * conversion.
     */
    private String type;

    private String remark;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
