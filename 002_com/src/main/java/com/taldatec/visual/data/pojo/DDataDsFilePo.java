package com.taldatec.visual.data.pojo;


/**
 * Posted form of a CSV/Excel file data source; its preview reads it as a file data set.
 */
public class DDataDsFilePo extends DDataSetFilePo {



}
