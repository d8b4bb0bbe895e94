package com.taldatec.visual.data.pojo;


/**
 * Query of the dictionary sources of a form field: type 1 data sets, 2 forms, 3 magic-api APIs, 4 API data sources.
 */
public class DFormDictDsQuery {

    private Integer type;

    private String name;

    /**
     * Boxed, so page and limit are null when not posted; callers must default them before any
     * paging arithmetic.
     */
    private Integer page;

    private Integer limit;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }
}
