/*
 * Top-level JSON envelope for export and import that pairs a dataset export with a visual export,
 * and unknown properties are skipped when reading.
 */
package com.taldatec.visual.cms.pojo;

import com.taldatec.visual.data.pojo.DDataSetExport;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Either part may be absent from the JSON, leaving that getter returning null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResExportImport {

   private DDataSetExport dataset;

   private DataVExport datav;


   public DDataSetExport getDataset() {
      return dataset;
   }

   public void setDataset(DDataSetExport dataset) {
      this.dataset = dataset;
   }

   public DataVExport getDatav() {
      return datav;
   }

   public void setDatav(DataVExport datav) {
      this.datav = datav;
   }

}
