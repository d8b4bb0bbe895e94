package com.taldatec.visual.cms.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;
import java.util.Date;
import javax.validation.constraints.NotNull;
import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 播放列表项,sc_playlist_item;sId 为可视化ID
 */
public class ScPlaylistItem extends BaseTenantEntity {

   /**
    * Required only under the UPDATE validation group, so it may be null on insert. It is then
    * filled from sequence core_seq or the generator named simple.
    */
   @NotNull(message = "ID不能为空", groups = {ValidateConfig.UPDATE.class})
   @SeqID(name = "core_seq")
   @AssignID("simple")
   private Long id;

   /**
    * Holds the id of the owning ScPlaylist.
    */
   private Long listId;

   private Long sId;

   private String sName;

   private Integer duration;

   /**
    * Spring applies this pattern only when binding request parameters, so the text carries no time
    * and the time part becomes midnight. JSON bodies read by Jackson ignore this annotation.
    */
   @DateTimeFormat(pattern = "yyyy-MM-dd")
   private Date startDate;

   /**
    * Time of day held as free text, apart from startDate. Nothing here checks its format.
    */
   private String startTime;

   /**
    * Integer, so it can be null, and nothing here stops two items sharing a value.
    */
   private Integer sortNo;

   /**
    * A text form kept beside startDate. It is not derived from startDate here, so code that sets
    * one must set the other.
    */
   private String startDateString;

   private Long tenantId;

   private Long orgId;

   private String createId;

   private String createName;

   private Date createTime;

   private String updateId;

   private String updateName;

   private Date updateTime;

   /**
    * Starts at 0, so an insert that never sets it stores 0, not null.
    */
   private Integer delFlag = 0;

   private String ext1;

   private String ext2;

   private String ext3;

   public Long getId() {
      return id;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public Long getListId() {
      return listId;
   }

   public void setListId(Long listId) {
      this.listId = listId;
   }

   /**
    * Under JavaBeans naming, getSId and setSId give property SId, not sId, unlike getcId in
    * ScMaterialCatalog. Tools that map by property name see SId, and getSName likewise gives
    * SName.
    */
   public Long getSId() {
      return sId;
   }

   public void setSId(Long sId) {
      this.sId = sId;
   }

   public String getSName() {
      return sName;
   }

   public void setSName(String sName) {
      this.sName = sName;
   }

   public Integer getDuration() {
      return duration;
   }

   public void setDuration(Integer duration) {
      this.duration = duration;
   }

   public Date getStartDate() {
      return startDate;
   }

   public void setStartDate(Date startDate) {
      this.startDate = startDate;
   }

   public String getStartTime() {
      return startTime;
   }

   public void setStartTime(String startTime) {
      this.startTime = startTime;
   }

   public Integer getSortNo() {
      return sortNo;
   }

   public void setSortNo(Integer sortNo) {
      this.sortNo = sortNo;
   }

   public String getStartDateString() {
      return startDateString;
   }

   public void setStartDateString(String startDateString) {
      this.startDateString = startDateString;
   }

   public Long getTenantId() {
      return tenantId;
   }

   public void setTenantId(Long tenantId) {
      this.tenantId = tenantId;
   }

   public Long getOrgId() {
      return orgId;
   }

   public void setOrgId(Long orgId) {
      this.orgId = orgId;
   }

   public String getCreateId() {
      return createId;
   }

   public void setCreateId(String createId) {
      this.createId = createId;
   }

   public String getCreateName() {
      return createName;
   }

   public void setCreateName(String createName) {
      this.createName = createName;
   }

   public Date getCreateTime() {
      return createTime;
   }

   public void setCreateTime(Date createTime) {
      this.createTime = createTime;
   }

   public String getUpdateId() {
      return updateId;
   }

   public void setUpdateId(String updateId) {
      this.updateId = updateId;
   }

   public String getUpdateName() {
      return updateName;
   }

   public void setUpdateName(String updateName) {
      this.updateName = updateName;
   }

   public Date getUpdateTime() {
      return updateTime;
   }

   public void setUpdateTime(Date updateTime) {
      this.updateTime = updateTime;
   }

   public Integer getDelFlag() {
      return delFlag;
   }

   public void setDelFlag(Integer delFlag) {
      this.delFlag = delFlag;
   }

   public String getExt1() {
      return ext1;
   }

   public void setExt1(String ext1) {
      this.ext1 = ext1;
   }

   public String getExt2() {
      return ext2;
   }

   public void setExt2(String ext2) {
      this.ext2 = ext2;
   }

   public String getExt3() {
      return ext3;
   }

   public void setExt3(String ext3) {
      this.ext3 = ext3;
   }

}
