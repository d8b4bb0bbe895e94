/*
 * Holds the filter values for a paged search of customer WeChat records, extending PageParam so
 * paging settings travel with them. Fields marked with @Query carry a label, a display flag and,
 * for several, a type and a dictionary name. The range filters (add time, order count, pay amount)
 * each sit next to unannotated min and max fields. Only the add-time range is split by code here:
 * its setter parses the text into the two date bounds, while the count and amount bounds change
 * only through their own setters.
 */
package com.taldatec.crm.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.util.Tool;
import com.frame.admin.core.web.query.PageParam;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 客户微信表
 */
 public class CrmCustomerVxQuery extends PageParam {

    /**
     * Stored as a Long, unlike the other dictionary-backed filters, which are Strings.
     */
    @Query(name="企业主体", display=true,type = 5, dict="u_dict_wecom_list")
    private Long wecom;

    @Query(name="微信昵称",display=true)
    private String name;

    @Query(name="性别",display=false,type = 5,  dict="gender")
    private String gender;

    @Query(name="状态标签",display=true,type = 5, dict="u_dict_status_tag")
    private String statusTag;

    @Query(name="客户备注", display=true)
    private String remark;

    @Query(name="客户说明", display=false)
    private String description;

    @Query(name="客户手机号",display=true)
    private String remarkMobiles;

    @Query(name="客户来源", display=false,type = 5, dict="u_dict_customer_source")
    private String source;

    @Query(name="需求标签", display=false,type = 5, dict="u_dict_requirement_tag")
    private String requirementTag;

    @Query(name="添加方式", display=false,type = 5, dict="u_dict_vx_addway")
    private String addWay;

    @Query(name="添加时间",display=true,type = 3)
    private String addTimeRange;

    private Date addTimeMin;
    private Date addTimeMax;

    @Query(name="订单数量", display=true, type=4, placeholder = "")
    private String countOrder;

    /**
     * Bounds for the order-count filter; nothing in this class derives them from countOrder, so
     * whoever builds the query must set them.
     */
    private Integer countOrderMin;
    private Integer countOrderMax;

    @Query(name="订单金额", display=true, type=4, placeholder = "￥")
    private String sumPayAmount;

    /**
     * Bounds for the amount filter, held as Float; like the count bounds, they are not derived
     * from sumPayAmount here.
     */
    private Float sumPayAmountMin;
    private Float sumPayAmountMax;

    @Query(name="跟进人",display=true)
    private String userName;

    private List<Long> roleOrgIds;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public String getAddWay() {
        return addWay;
    }

    public void setAddWay(String addWay) {
        this.addWay = addWay;
    }

    public String getRequirementTag() {
        return requirementTag;
    }

    public void setRequirementTag(String requirementTag) {
        this.requirementTag = requirementTag;
    }

    public String getStatusTag() {
        return statusTag;
    }

    public void setStatusTag(String statusTag) {
        this.statusTag = statusTag;
    }


    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<Long> getRoleOrgIds() {
        return roleOrgIds;
    }

    public void setRoleOrgIds(List<Long> roleOrgIds) {
        this.roleOrgIds = roleOrgIds;
    }

    public Long getWecom() {
        return wecom;
    }

    public void setWecom(Long wecom) {
        this.wecom = wecom;
    }

    public String getRemarkMobiles() {
        return remarkMobiles;
    }

    public void setRemarkMobiles(String remarkMobiles) {
        this.remarkMobiles = remarkMobiles;
    }

    public String getCountOrder() {
        return countOrder;
    }

    public void setCountOrder(String countOrder) {
        this.countOrder = countOrder;
    }

    public String getSumPayAmount() {
        return sumPayAmount;
    }

    public void setSumPayAmount(String sumPayAmount) {
        this.sumPayAmount = sumPayAmount;
    }

    public String getAddTimeRange() {
        return addTimeRange;
    }

    /**
     * Stores the raw text, then for non-empty input overwrites addTimeMin and addTimeMax with the
     * first two dates from Tool.parseDataTimeRange. Null or empty text returns early and leaves
     * any earlier bounds in place; calling setAddTimeMin or setAddTimeMax afterwards replaces the
     * parsed values.
     */
    public void setAddTimeRange(String addTimeRange) {
        this.addTimeRange = addTimeRange;
        if(StringUtils.isEmpty(addTimeRange)){
            return;
        }
        // Indexes 0 and 1 are read without a length check, so the parser's result must have at
        // least two elements.
        Date[] ds = Tool.parseDataTimeRange(addTimeRange);
        this.addTimeMin = ds[0];
        this.addTimeMax = ds[1];

    }

    public Date getAddTimeMin() {
        return addTimeMin;
    }

    public void setAddTimeMin(Date addTimeMin) {
        this.addTimeMin = addTimeMin;
    }

    public Date getAddTimeMax() {
        return addTimeMax;
    }

    public void setAddTimeMax(Date addTimeMax) {
        this.addTimeMax = addTimeMax;
    }

    public Integer getCountOrderMin() {
        return countOrderMin;
    }

    public void setCountOrderMin(Integer countOrderMin) {
        this.countOrderMin = countOrderMin;
    }

    public Integer getCountOrderMax() {
        return countOrderMax;
    }

    public void setCountOrderMax(Integer countOrderMax) {
        this.countOrderMax = countOrderMax;
    }

    public Float getSumPayAmountMin() {
        return sumPayAmountMin;
    }

    public void setSumPayAmountMin(Float sumPayAmountMin) {
        this.sumPayAmountMin = sumPayAmountMin;
    }

    public Float getSumPayAmountMax() {
        return sumPayAmountMax;
    }

    public void setSumPayAmountMax(Float sumPayAmountMax) {
        this.sumPayAmountMax = sumPayAmountMax;
    }
}
