package com.taldatec.visual.data.pojo;

import java.util.List;
import java.util.Map;

/**
 * Result of an analysis query: rows, paging, and code/msg when refused or failed.
 */
public class QueryResultPo {

    private String code;

    private String msg;

    /**
     * Each row maps column to value; data may stay null, since nothing here sets a default.
     */
    private List<Map<String,Object>> data;

    private PageQueryPo page;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<Map<String,Object>> getData() {
        return data;
    }

    public void setData(List<Map<String,Object>> data) {
        this.data = data;
    }

    public PageQueryPo getPage() {
        return page;
    }

    public void setPage(PageQueryPo page) {
        this.page = page;
    }
}
