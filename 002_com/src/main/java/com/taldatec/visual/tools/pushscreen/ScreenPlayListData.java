package com.taldatec.visual.tools.pushscreen;

/**
 * 播放列表中的一项: 可视化ID, 标题, 地址, 缩略图, 时长(秒), 开始日期与时间
 */
public class ScreenPlayListData {

   /**
    * A String, even though it holds a screen id.
    */
   private String id;

   private String title;

   private String url;

   private String thumbnail;

   /**
    * Boxed, so it may be null. Nothing here checks that it is positive.
    */
   private Integer duration;

   /**
    * Date and time are separate strings, and nothing here checks their formats.
    */
   private String startdate;

   private String starttime;

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getTitle() {
      return title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public String getUrl() {
      return url;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public String getThumbnail() {
      return thumbnail;
   }

   public void setThumbnail(String thumbnail) {
      this.thumbnail = thumbnail;
   }

   public Integer getDuration() {
      return duration;
   }

   public void setDuration(Integer duration) {
      this.duration = duration;
   }

   public String getStartdate() {
      return startdate;
   }

   public void setStartdate(String startdate) {
      this.startdate = startdate;
   }

   public String getStarttime() {
      return starttime;
   }

   public void setStarttime(String starttime) {
      this.starttime = starttime;
   }

}
