package com.taldatec.visual.cms.pojo;

import java.util.List;

/**
 * 宣传内容表单配置
 */
public class FormConfig {

   private String template;

   private String templateId;

   private String templateType;

   /**
    * This may be null. The getter returns the stored list itself, so changes made through it show
    * up in this object.
    */
   private List<FormItem> formItems;

   public String getTemplate() {
      return template;
   }

   public void setTemplate(String template) {
      this.template = template;
   }

   public String getTemplateId() {
      return templateId;
   }

   public void setTemplateId(String templateId) {
      this.templateId = templateId;
   }

   public String getTemplateType() {
      return templateType;
   }

   public void setTemplateType(String templateType) {
      this.templateType = templateType;
   }

   public List<FormItem> getFormItems() {
      return formItems;
   }

   public void setFormItems(List<FormItem> formItems) {
      this.formItems = formItems;
   }

}
