/*
 * Mapper for CSV/TXT data set rows bound to data.dDataSetCsvTxt.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DDataSetCsvTxt;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 数据集CSVTXTDao
 *
 */
@SqlResource("data.dDataSetCsvTxt")
public interface DDataSetCsvTxtDao extends BaseMapper<DDataSetCsvTxt> {


    PageQuery<DDataSetCsvTxt> queryByCondition(PageQuery query);

    void batchDelDDataSetCsvTxtByIds(List<Long> ids);
    /**
     * Raw List return, so elements reach callers as Object.
     */
    List queryListByIds(List<Long>  ids);

}
