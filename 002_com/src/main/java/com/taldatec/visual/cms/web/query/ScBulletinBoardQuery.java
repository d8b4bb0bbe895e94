/*
 * Holds the paging filter for bulletin lists: a type tied to the SC_BULLETIN_TYPE dictionary, a
 * title, and a creation-time range. The range arrives as one string through setCreateTime, which
 * splits it into the createTimeStart and createTimeEnd dates that callers read back through their
 * getters.
 */
package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.util.Tool;
import com.frame.admin.core.web.query.PageParam;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class ScBulletinBoardQuery extends PageParam {

    @Query(name = "公告类型", display = true, type = 5, dict = "SC_BULLETIN_TYPE")
    private String bulletinType;

    @Query(name = "公告标题", display = true)
    private String bulletinName;

    @Query(name = "创建时间", display = true, type = 3)
    private String createTime;

    /**
     * Filled either by setCreateTime or directly by its own setter, so whichever of the two runs
     * last decides the value.
     */
    private Date createTimeStart;

    private Date createTimeEnd;

    public String getBulletinName() {
        return bulletinName;
    }

    public void setBulletinName(String bulletinName) {
        this.bulletinName = bulletinName;
    }

    public String getBulletinType() {
        return bulletinType;
    }

    public void setBulletinType(String bulletinType) {
        this.bulletinType = bulletinType;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Keeps the raw text, then derives both bounds with Tool.parseDataTimeRange, taking element 0
     * as the start and element 1 as the end. A null or empty string returns early, so bounds set
     * earlier stay as they were instead of being cleared.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
        if(StringUtils.isEmpty(createTime)){
            return;
        }
        Date[] ds = Tool.parseDataTimeRange(createTime);
        this.createTimeStart = ds[0];
        this.createTimeEnd = ds[1]; 
    }

    public Date getCreateTimeStart() {
        return createTimeStart;
    }

    public void setCreateTimeStart(Date createTimeStart) {
        this.createTimeStart = createTimeStart;
    }

    public Date getCreateTimeEnd() {
        return createTimeEnd;
    }

    public void setCreateTimeEnd(Date createTimeEnd) {
        this.createTimeEnd = createTimeEnd;
    }
}
