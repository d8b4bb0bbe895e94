/*
 * Request body for a visual screen that bundles the visual and screen configuration objects with
 * extra parameters. Jackson fills it and ignores unknown properties, so a client may send more
 * fields than are declared here. Every field is optional and stays null when missing from the
 * JSON.
 */
package com.taldatec.visual.cms.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VisualScreenPo {

   /**
    * 描述：可视化配置信息
    */
   private VisualPo visual;

   /**
    * 描述：屏幕配置信息
    */
   private ConfigPo config;
   /**
    * Because the accessors are get_visualType/set_visualType, the JSON key stays "_visualType",
    * underscore included.
    */
   private Integer _visualType;

   /**
    * Boxed Long, so a request without this field leaves it null rather than zero.
    */
   private Long pointOfTime;

   private String ak;
   /**
    * The accessors get_l_enc_s/set_l_enc_s keep the JSON key as "_l_enc_s".
    */
   private String _l_enc_s;
   private CpPo c;

   public VisualPo getVisual() {
      return visual;
   }

   public void setVisual(VisualPo visual) {
      this.visual = visual;
   }

   public ConfigPo getConfig() {
      return config;
   }

   public void setConfig(ConfigPo config) {
      this.config = config;
   }

   public Integer get_visualType() {
      return _visualType;
   }

   public void set_visualType(Integer _visualType) {
      this._visualType = _visualType;
   }

   public String getAk() {
      return ak;
   }

   public void setAk(String ak) {
      this.ak = ak;
   }

   public CpPo getC() {
      return c;
   }

   public void setC(CpPo c) {
      this.c = c;
   }

   public Long getPointOfTime() {
      return pointOfTime;
   }

   public void setPointOfTime(Long pointOfTime) {
      this.pointOfTime = pointOfTime;
   }

   public String get_l_enc_s() {
      return _l_enc_s;
   }

   public void set_l_enc_s(String _l_enc_s) {
      this._l_enc_s = _l_enc_s;
   }
}
