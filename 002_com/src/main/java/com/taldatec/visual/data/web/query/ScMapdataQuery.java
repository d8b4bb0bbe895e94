package com.taldatec.visual.data.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * SC_MAPDATA 地图数据 查询对象
 */
public class ScMapdataQuery extends PageParam {

    /**
     * Kept as a String, so leading zeros in a code survive.
     */
    @Query(name = "区域编码", display = true)
    private String code;

    @Query(name = "名称", display = true)
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
