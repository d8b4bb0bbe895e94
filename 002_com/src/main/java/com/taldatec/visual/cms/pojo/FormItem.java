package com.taldatec.visual.cms.pojo;

/**
 * 宣传内容表单项
 */
public class FormItem {

   private String fieldName;

   private String label;

   private String type;

   /**
    * The value is always a String whatever the type says. Any conversion based on the type is left
    * to the caller.
    */
   private String value;

   public String getFieldName() {
      return fieldName;
   }

   public void setFieldName(String fieldName) {
      this.fieldName = fieldName;
   }

   public String getLabel() {
      return label;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public String getType() {
      return type;
   }

   public void setType(String type) {
      this.type = type;
   }

   public String getValue() {
      return value;
   }

   public void setValue(String value) {
      this.value = value;
   }

}
