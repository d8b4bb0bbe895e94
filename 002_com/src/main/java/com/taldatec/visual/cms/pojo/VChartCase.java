package com.taldatec.visual.cms.pojo;

import java.util.Date;

/**
 * 案例/模板公开列表项
 */
public class VChartCase {

   private Long id;

   private String name;

   private String classify;

   private String thumbnail;

   private String remark;

   /**
    * Stored as a String with no length or format check here.
    */
   private String detailContent;

   private String url;

   /**
    * The getter returns the same Date instance that is stored, so mutating it changes this object.
    */
   private Date createTime;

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

   public String getClassify() {
      return classify;
   }

   public void setClassify(String classify) {
      this.classify = classify;
   }

   public String getThumbnail() {
      return thumbnail;
   }

   public void setThumbnail(String thumbnail) {
      this.thumbnail = thumbnail;
   }

   public String getRemark() {
      return remark;
   }

   public void setRemark(String remark) {
      this.remark = remark;
   }

   public String getDetailContent() {
      return detailContent;
   }

   public void setDetailContent(String detailContent) {
      this.detailContent = detailContent;
   }

   public String getUrl() {
      return url;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public Date getCreateTime() {
      return createTime;
   }

   public void setCreateTime(Date createTime) {
      this.createTime = createTime;
   }

}
