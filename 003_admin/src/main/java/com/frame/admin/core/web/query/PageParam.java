package com.frame.admin.core.web.query;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.lang.reflect.Modifier;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.util.ReflectionUtils;

/**
 * Base of the query classes: page and limit come from the request, the subclass fields are the conditions.
 */
public class PageParam {
    private Integer page = 1;
    /**
     * Narrowed to int to fit the Integer field.
     */
    private Integer limit = (int) PageQuery.DEFAULT_PAGE_SIZE;

    /**
     * Kept out of JSON, since serializing would call this getter and change the object's fields.
     */
    @JsonIgnore
    public PageQuery getPageQuery() {
        // an empty field of the search form is no condition: the md statements test isEmpty, which is true of null only
        ReflectionUtils.doWithFields(getClass(), f -> {
            ReflectionUtils.makeAccessible(f);
            // Only an exact "" becomes null; a blank "  " stays a condition. Fields of
            // superclasses are included, static ones are not.
            if ("".equals(f.get(this))) {
                f.set(this, null);
            }
        }, f -> f.getType() == String.class && !Modifier.isStatic(f.getModifiers()));
        PageQuery query = new PageQuery();
        // Only null falls back to the defaults. Zero or a negative page or limit goes on as given.
        query.setPageNumber(page == null ? 1 : page);
        query.setPageSize(limit == null ? PageQuery.DEFAULT_PAGE_SIZE : limit);
        // The param object itself is the paras, so its field names are the statement's variables.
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
