package com.frame.admin.core.web.query;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.beetl.sql.core.engine.PageQuery;

/**
 * Base of the query classes: page and limit come from the request, the subclass fields are the conditions.
 */
public class PageParam {
    private Integer page = 1;
    private Integer limit = (int) PageQuery.DEFAULT_PAGE_SIZE;

    @JsonIgnore
    public PageQuery getPageQuery() {
        PageQuery query = new PageQuery();
        query.setPageNumber(page == null ? 1 : page);
        query.setPageSize(limit == null ? PageQuery.DEFAULT_PAGE_SIZE : limit);
        query.setParas(this);
        return query;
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
