/*
 * Serializable bundle for exporting or importing one visual screen and its group, with the file
 * records, local files and material rows it uses. Jackson maps it to and from JSON; because
 * unknown properties are ignored, JSON from a build with extra fields still reads in, and those
 * fields are dropped. Every member is a plain field with a getter and setter, and none is filled
 * or checked here, so any of them may be null after reading.
 */
package com.taldatec.visual.cms.pojo;

import com.taldatec.visual.cms.entity.ScMaterial;
import com.taldatec.visual.cms.entity.ScMaterialColor;
import com.taldatec.visual.cms.entity.ScMaterialTheme;
import com.taldatec.visual.cms.entity.ScMaterialToDatav;
import com.taldatec.visual.cms.entity.ScScreen;
import com.taldatec.visual.cms.entity.ScVisualGroup;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.frame.admin.core.entity.CoreFile;

import java.io.File;
import java.util.List;

/**
 * @description 导出
 **/
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataVExport {

   /**
    * Raw screen content kept as a String, so it passes through the JSON without being parsed.
    */
   private String content;
   /**
    * Raw configuration text, carried as a String like content.
    */
   private String config;
   private ScScreen scScreen;
   private ScVisualGroup scVisualGroup;

   /**
    * File records in the framework's CoreFile form, kept apart from otherFiles, which holds
    * java.io.File handles instead.
    */
   private List<CoreFile> files;
   /**
    * Plain java.io.File handles rather than CoreFile records, so these carry only a path and no
    * database metadata.
    */
   private List<File> otherFiles;
   private List<ScMaterial> materials;
   private List<ScMaterialColor> materialColors;
   private List<ScMaterialTheme> materialThemes;
   /**
    * Link rows from ScMaterialToDatav; each pairs a materialId with a datavId, so on import the
    * ids in the materials list and this list must agree for the links to hold.
    */
   private List<ScMaterialToDatav> materialToDatavs;

   public String getContent() {
      return content;
   }

   public void setContent(String content) {
      this.content = content;
   }

   public String getConfig() {
      return config;
   }

   public void setConfig(String config) {
      this.config = config;
   }

   public ScScreen getScScreen() {
      return scScreen;
   }

   public void setScScreen(ScScreen scScreen) {
      this.scScreen = scScreen;
   }

   public ScVisualGroup getScVisualGroup() {
      return scVisualGroup;
   }

   public void setScVisualGroup(ScVisualGroup scVisualGroup) {
      this.scVisualGroup = scVisualGroup;
   }

   public List<CoreFile> getFiles() {
      return files;
   }

   public void setFiles(List<CoreFile> files) {
      this.files = files;
   }

   public List<ScMaterial> getMaterials() {
      return materials;
   }

   public void setMaterials(List<ScMaterial> materials) {
      this.materials = materials;
   }

   public List<ScMaterialColor> getMaterialColors() {
      return materialColors;
   }

   public void setMaterialColors(List<ScMaterialColor> materialColors) {
      this.materialColors = materialColors;
   }

   public List<ScMaterialTheme> getMaterialThemes() {
      return materialThemes;
   }

   public void setMaterialThemes(List<ScMaterialTheme> materialThemes) {
      this.materialThemes = materialThemes;
   }

   public List<ScMaterialToDatav> getMaterialToDatavs() {
      return materialToDatavs;
   }

   public void setMaterialToDatavs(List<ScMaterialToDatav> materialToDatavs) {
      this.materialToDatavs = materialToDatavs;
   }

   public List<File> getOtherFiles() {
      return otherFiles;
   }

   public void setOtherFiles(List<File> otherFiles) {
      this.otherFiles = otherFiles;
   }
}
