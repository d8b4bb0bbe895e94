package com.taldatec.visual.cms.pojo;

/**
 * 编辑器附加参数
 */
public class CpPo {

   /**
    * All three values are kept as strings, with no parsing or checks in this class.
    */
   private String l;

   private String m;

   private String t;

   public String getL() {
      return l;
   }

   public void setL(String l) {
      this.l = l;
   }

   public String getM() {
      return m;
   }

   public void setM(String m) {
      this.m = m;
   }

   public String getT() {
      return t;
   }

   public void setT(String t) {
      this.t = t;
   }

}
