package com.taldatec.visual.data.pojo;


/**
 * Member data set of a union data set (ext1 JSON): its id, alias and index.
 */
public class DDataSetDsPo {

    private Long id;

    private String name;

    /**
     * Kept apart from name, and nothing here keeps aliases unique across the members of one union.
     */
    private String aliasName;

    private Integer si;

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

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public Integer getSi() {
        return si;
    }

    public void setSi(Integer si) {
        this.si = si;
    }
}
