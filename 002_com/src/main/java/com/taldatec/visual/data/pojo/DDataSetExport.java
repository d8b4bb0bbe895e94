/*
 * Gathers lists of dataset-related entities into one object that maps to a single JSON document.
 * These are schemas, datasets, the CSV/TXT, file, HTTP, JSON text and SQL dataset records,
 * parameters, data sources, and the data sources' file and HTTP settings. Each list is stored and
 * returned as the same reference, with no copying, ordering, or check that records in different
 * lists refer to each other. A list that is never set stays null, and unknown keys are skipped
 * when the JSON is read back.
 */
package com.taldatec.visual.data.pojo;

import com.taldatec.visual.data.entity.DDataDs;
import com.taldatec.visual.data.entity.DDataDsFile;
import com.taldatec.visual.data.entity.DDataDsHttp;
import com.taldatec.visual.data.entity.DDataSchema;
import com.taldatec.visual.data.entity.DDataSet;
import com.taldatec.visual.data.entity.DDataSetCsvTxt;
import com.taldatec.visual.data.entity.DDataSetFile;
import com.taldatec.visual.data.entity.DDataSetHttp;
import com.taldatec.visual.data.entity.DDataSetJsonTxt;
import com.taldatec.visual.data.entity.DDataSetParam;
import com.taldatec.visual.data.entity.DDataSetSql;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 数据集导出 POJO>JSON
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DDataSetExport {

    /**
     * JSON keys follow the accessor names. schema, dataset, csvtxt, file, http, jsontxt, sql and
     * param are single lowercase words, while the last three keys are dataDs, dataDsFiles and
     * dataDsHttps. Renaming an accessor changes its key, and JSON written with the old key would
     * then be skipped as unknown.
     */
    private List<DDataSchema> schema;

    private List<DDataSet> dataset;

    private  List<DDataSetCsvTxt> csvtxt;

    private  List<DDataSetFile> file;

    private  List<DDataSetHttp> http;

    private  List<DDataSetJsonTxt> jsontxt;

    private  List<DDataSetSql> sql;

    private  List<DDataSetParam> param;

    /**
     * Data source records travel with the datasets, and their file and HTTP settings sit in the
     * two lists below. Nothing here checks that each settings entry has a matching data source.
     */
    private List<DDataDs> dataDs;

    private List<DDataDsFile> dataDsFiles;

    private List<DDataDsHttp> dataDsHttps;

    public List<DDataSchema> getSchema() {
        return schema;
    }

    public void setSchema(List<DDataSchema> schema) {
        this.schema = schema;
    }

    public List<DDataSet> getDataset() {
        return dataset;
    }

    public void setDataset(List<DDataSet> dataset) {
        this.dataset = dataset;
    }

    public List<DDataSetCsvTxt> getCsvtxt() {
        return csvtxt;
    }

    public void setCsvtxt(List<DDataSetCsvTxt> csvtxt) {
        this.csvtxt = csvtxt;
    }

    public List<DDataSetFile> getFile() {
        return file;
    }

    public void setFile(List<DDataSetFile> file) {
        this.file = file;
    }

    public List<DDataSetHttp> getHttp() {
        return http;
    }

    public void setHttp(List<DDataSetHttp> http) {
        this.http = http;
    }

    public List<DDataSetJsonTxt> getJsontxt() {
        return jsontxt;
    }

    public void setJsontxt(List<DDataSetJsonTxt> jsontxt) {
        this.jsontxt = jsontxt;
    }

    public List<DDataSetSql> getSql() {
        return sql;
    }

    public void setSql(List<DDataSetSql> sql) {
        this.sql = sql;
    }

    public List<DDataSetParam> getParam() {
        return param;
    }

    public void setParam(List<DDataSetParam> param) {
        this.param = param;
    }

    public List<DDataDs> getDataDs() {
        return dataDs;
    }

    public void setDataDs(List<DDataDs> dataDs) {
        this.dataDs = dataDs;
    }

    public List<DDataDsFile> getDataDsFiles() {
        return dataDsFiles;
    }

    public void setDataDsFiles(List<DDataDsFile> dataDsFiles) {
        this.dataDsFiles = dataDsFiles;
    }

    public List<DDataDsHttp> getDataDsHttps() {
        return dataDsHttps;
    }

    public void setDataDsHttps(List<DDataDsHttp> dataDsHttps) {
        this.dataDsHttps = dataDsHttps;
    }
}
