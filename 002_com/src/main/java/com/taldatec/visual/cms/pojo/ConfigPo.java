package com.taldatec.visual.cms.pojo;

/**
 * 可视化配置: detail 为画布配置, component 为组件, layout 为布局
 */
public class ConfigPo {

   private Long id;

   private Long visualId;

   /**
    * Detail, component and layout are held as raw strings. They are not parsed or validated here.
    */
   private String detail;

   private String component;

   private String layout;

   private String screenType;

   /**
    * This is an Integer like ScScreen.groupId, not a Long like id and visualId.
    */
   private Integer groupId;

   public Long getId() {
      return id;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public Long getVisualId() {
      return visualId;
   }

   public void setVisualId(Long visualId) {
      this.visualId = visualId;
   }

   public String getDetail() {
      return detail;
   }

   public void setDetail(String detail) {
      this.detail = detail;
   }

   public String getComponent() {
      return component;
   }

   public void setComponent(String component) {
      this.component = component;
   }

   public String getLayout() {
      return layout;
   }

   public void setLayout(String layout) {
      this.layout = layout;
   }

   public String getScreenType() {
      return screenType;
   }

   public void setScreenType(String screenType) {
      this.screenType = screenType;
   }

   public Integer getGroupId() {
      return groupId;
   }

   public void setGroupId(Integer groupId) {
      this.groupId = groupId;
   }

}
