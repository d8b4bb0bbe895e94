package com.taldatec.visual.cms.pojo;

/**
 * 可视化访问参数: 由 referer 判断是编辑/查看可视化或图表
 */
public class VisualParam {

   private Long id;

   /**
    * Kept as given, with no check in this class.
    */
   private String token;

   private String referer;

   private String opName;

   /**
    * This is a primitive int, so it is 0 when never set. The boxed id is null in that case.
    */
   private int opType;

   /**
    * Each of the five mode flags defaults to false and is set independently. Nothing here ensures
    * that exactly one of them is true.
    */
   private boolean build;

   private boolean view;

   private boolean buildChart;

   private boolean viewChart;

   private boolean none;

   public Long getId() {
      return id;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public String getToken() {
      return token;
   }

   public void setToken(String token) {
      this.token = token;
   }

   public String getReferer() {
      return referer;
   }

   public void setReferer(String referer) {
      this.referer = referer;
   }

   public String getOpName() {
      return opName;
   }

   public void setOpName(String opName) {
      this.opName = opName;
   }

   public int getOpType() {
      return opType;
   }

   public void setOpType(int opType) {
      this.opType = opType;
   }

   public boolean isBuild() {
      return build;
   }

   public void setBuild(boolean build) {
      this.build = build;
   }

   public boolean isView() {
      return view;
   }

   public void setView(boolean view) {
      this.view = view;
   }

   public boolean isBuildChart() {
      return buildChart;
   }

   public void setBuildChart(boolean buildChart) {
      this.buildChart = buildChart;
   }

   public boolean isViewChart() {
      return viewChart;
   }

   public void setViewChart(boolean viewChart) {
      this.viewChart = viewChart;
   }

   public boolean isNone() {
      return none;
   }

   public void setNone(boolean none) {
      this.none = none;
   }

}
