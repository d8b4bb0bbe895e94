package com.taldatec.visual.cms.pojo;

/**
 * 可视化历史文件
 */
public class VisualFileJson implements Comparable<VisualFileJson> {

   private Long visualId;

   private String fname;

   private Long modifiedTime;

   private String modifiedTimeStr;

   public Long getVisualId() {
      return visualId;
   }

   public void setVisualId(Long visualId) {
      this.visualId = visualId;
   }

   public String getFname() {
      return fname;
   }

   public void setFname(String fname) {
      this.fname = fname;
   }

   public Long getModifiedTime() {
      return modifiedTime;
   }

   public void setModifiedTime(Long modifiedTime) {
      this.modifiedTime = modifiedTime;
   }

   public String getModifiedTimeStr() {
      return modifiedTimeStr;
   }

   public void setModifiedTimeStr(String modifiedTimeStr) {
      this.modifiedTimeStr = modifiedTimeStr;
   }

   /**
    * 按修改时间倒序, 最新的在前
    */
   @Override
   public int compareTo(VisualFileJson o) {
      // The arguments are swapped so that later times sort first, and a null time counts as 0. For
      // example, 200 sorts before 100. Equal times compare as 0 even when fname differs, so a
      // sorted set keeps only one of them.
      return Long.compare(o.modifiedTime == null ? 0 : o.modifiedTime, modifiedTime == null ? 0 : modifiedTime);
   }
}
