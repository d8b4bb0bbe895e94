package com.taldatec.visual.cms.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;
import java.util.Date;
import javax.validation.constraints.NotNull;
import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;

/**
 * 可视化(大屏),sc_screen;jsondata/jsonconfig 存于文件,表中只存摘要
 */
public class ScScreen extends BaseTenantEntity {

   /**
    * Required only when validated in the UPDATE group, so an insert may arrive with a null id. The
    * id is then filled through the core_seq sequence or the "simple" id assigner.
    */
   @NotNull(message = "ID不能为空", groups = {ValidateConfig.UPDATE.class})
   @SeqID(name = "core_seq")
   @AssignID("simple")
   private Long id;

   private String name;

   private String type;

   private String remark;

   private Integer status;

   private String author;

   private String password;

   /**
    * Width and height are boxed and have no default, so they are null until set. Unboxing them
    * unchecked throws NullPointerException.
    */
   private Integer width;

   private Integer height;

   /**
    * This is an Integer, while id and projectId are Long and ScVisualGroup.id is Long. Matching a
    * screen to a group therefore needs a type conversion.
    */
   private Integer groupId;

   private Long projectId;

   /**
    * Both values are kept as plain strings. Nothing in this class keeps vgroupIds and vgroupNames
    * aligned, so a caller that changes one has to change the other too.
    */
   private String vgroupIds;

   private String vgroupNames;

   private String thumbnail;

   private String thumbnail2;

   private String opurl;

   private String viewurl;

   /**
    * The class note says these two bodies live in files. Setting them here only changes this
    * object and writes nothing to a file.
    */
   private String jsondata;

   private String jsonconfig;

   private Integer editerVersion;

   private Long tenantId;

   private Long orgId;

   /**
    * The creator and updater ids are String here but Long in the other sc_ entities. Copying
    * between them needs conversion.
    */
   private String createId;

   private String createName;

   private Date createTime;

   private String updateId;

   private String updateName;

   private Date updateTime;

   /**
    * Every new instance starts at 0, so an insert that never touches the flag writes 0 rather than
    * null.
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

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getType() {
      return type;
   }

   public void setType(String type) {
      this.type = type;
   }

   public String getRemark() {
      return remark;
   }

   public void setRemark(String remark) {
      this.remark = remark;
   }

   public Integer getStatus() {
      return status;
   }

   public void setStatus(Integer status) {
      this.status = status;
   }

   public String getAuthor() {
      return author;
   }

   public void setAuthor(String author) {
      this.author = author;
   }

   public String getPassword() {
      return password;
   }

   public void setPassword(String password) {
      this.password = password;
   }

   public Integer getWidth() {
      return width;
   }

   public void setWidth(Integer width) {
      this.width = width;
   }

   public Integer getHeight() {
      return height;
   }

   public void setHeight(Integer height) {
      this.height = height;
   }

   public Integer getGroupId() {
      return groupId;
   }

   public void setGroupId(Integer groupId) {
      this.groupId = groupId;
   }

   public Long getProjectId() {
      return projectId;
   }

   public void setProjectId(Long projectId) {
      this.projectId = projectId;
   }

   public String getVgroupIds() {
      return vgroupIds;
   }

   public void setVgroupIds(String vgroupIds) {
      this.vgroupIds = vgroupIds;
   }

   public String getVgroupNames() {
      return vgroupNames;
   }

   public void setVgroupNames(String vgroupNames) {
      this.vgroupNames = vgroupNames;
   }

   public String getThumbnail() {
      return thumbnail;
   }

   public void setThumbnail(String thumbnail) {
      this.thumbnail = thumbnail;
   }

   public String getThumbnail2() {
      return thumbnail2;
   }

   public void setThumbnail2(String thumbnail2) {
      this.thumbnail2 = thumbnail2;
   }

   public String getOpurl() {
      return opurl;
   }

   public void setOpurl(String opurl) {
      this.opurl = opurl;
   }

   public String getViewurl() {
      return viewurl;
   }

   public void setViewurl(String viewurl) {
      this.viewurl = viewurl;
   }

   public String getJsondata() {
      return jsondata;
   }

   public void setJsondata(String jsondata) {
      this.jsondata = jsondata;
   }

   public String getJsonconfig() {
      return jsonconfig;
   }

   public void setJsonconfig(String jsonconfig) {
      this.jsonconfig = jsonconfig;
   }

   public Integer getEditerVersion() {
      return editerVersion;
   }

   public void setEditerVersion(Integer editerVersion) {
      this.editerVersion = editerVersion;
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
