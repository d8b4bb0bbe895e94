package com.taldatec.visual.data.pojo;


/**
 * Paging of an analysis query: page (from 1), limit, whether to page and to count; total is set by the executor.
 */
public class PageQueryPo {

    /**
     * Counted from 1, so page 3 at limit 20 covers rows 41 to 60; boxed, so null when not posted.
     */
    private Integer page;

    private Integer limit;

    /**
     * Primitive flags default to false, so paging and counting stay off unless they are set.
     */
    private boolean pageOn;

    private boolean totalOn;

    private Long total;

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

    public boolean isPageOn() {
        return pageOn;
    }

    public void setPageOn(boolean pageOn) {
        this.pageOn = pageOn;
    }

    public boolean isTotalOn() {
        return totalOn;
    }

    public void setTotalOn(boolean totalOn) {
        this.totalOn = totalOn;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }
}
