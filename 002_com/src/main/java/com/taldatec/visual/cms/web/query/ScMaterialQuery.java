package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;
import java.util.List;

/**
 * 素材查询
 */
public class ScMaterialQuery extends PageParam {

   @Query(name = "名称", display = true)
   private String name;

   private String type;

   private Long cId;

   private Long imgCatlog;

   /**
    * packageId is a String, unlike the Long ids beside it.
    */
   private String packageId;

   private Long datavId;

   private Long tenantId;

   /**
    * The array and list forms of colour and theme are independent fields. Setting one never fills
    * the other.
    */
   private String[] colorArray;

   private String[] themeArray;

   private List<String> colorList;

   private List<String> themeList;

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

   /**
    * The lower-case c keeps the JavaBeans property name cId. A getter named getCId would
    * decapitalize to "CId".
    */
   public Long getcId() {
      return cId;
   }

   public void setcId(Long cId) {
      this.cId = cId;
   }

   public Long getImgCatlog() {
      return imgCatlog;
   }

   public void setImgCatlog(Long imgCatlog) {
      this.imgCatlog = imgCatlog;
   }

   public String getPackageId() {
      return packageId;
   }

   public void setPackageId(String packageId) {
      this.packageId = packageId;
   }

   public Long getDatavId() {
      return datavId;
   }

   public void setDatavId(Long datavId) {
      this.datavId = datavId;
   }

   public Long getTenantId() {
      return tenantId;
   }

   public void setTenantId(Long tenantId) {
      this.tenantId = tenantId;
   }

   public String[] getColorArray() {
      return colorArray;
   }

   /**
    * The array is stored by reference, so later changes made by the caller show through here.
    */
   public void setColorArray(String[] colorArray) {
      this.colorArray = colorArray;
   }

   public String[] getThemeArray() {
      return themeArray;
   }

   public void setThemeArray(String[] themeArray) {
      this.themeArray = themeArray;
   }

   public List<String> getColorList() {
      return colorList;
   }

   public void setColorList(List<String> colorList) {
      this.colorList = colorList;
   }

   public List<String> getThemeList() {
      return themeList;
   }

   public void setThemeList(List<String> themeList) {
      this.themeList = themeList;
   }

}
