package com.taldatec.visual.data.pojo;


/**
 * Request of map data by id, ids (comma separated) or area code.
 */
public class MapDataPo {

    /**
     * The fields id, ids and code are independent; nothing here requires one of them or keeps them
     * consistent.
     */
    private Long id;

    private String ids;

    private String code;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
