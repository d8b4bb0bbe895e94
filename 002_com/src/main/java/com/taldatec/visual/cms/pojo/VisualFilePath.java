/*
 * Mutable holder for five path strings that are set and read through plain accessors. Nothing here
 * builds, joins or checks them, so each value is exactly what the caller stored and is null until
 * set.
 */
package com.taldatec.visual.cms.pojo;

/**
 * 可视化所用文件夹列表
 */
public class VisualFilePath {

   /**
    * Stored as given; the class does not check that it is absolute.
    */
   private String absolutePath;
   private String path;
   private String rootDir;
   private String visualFileDir;
   private String visualFilePath;

   public String getAbsolutePath() {
      return absolutePath;
   }

   public void setAbsolutePath(String absolutePath) {
      this.absolutePath = absolutePath;
   }

   public String getPath() {
      return path;
   }

   public void setPath(String path) {
      this.path = path;
   }

   public String getRootDir() {
      return rootDir;
   }

   public void setRootDir(String rootDir) {
      this.rootDir = rootDir;
   }

   public String getVisualFileDir() {
      return visualFileDir;
   }

   public void setVisualFileDir(String visualFileDir) {
      this.visualFileDir = visualFileDir;
   }

   public String getVisualFilePath() {
      return visualFilePath;
   }

   public void setVisualFilePath(String visualFilePath) {
      this.visualFilePath = visualFilePath;
   }
}
