/*
 * Main data set mapper bound to data.dDataSet, covering paged listings, batch delete and
 * reclassification, statistics, region lookups, file lists and data-time updates.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DDataSet;
import com.frame.admin.core.entity.CoreFile;

import java.util.HashMap;
import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 数据集管理Dao
 *
 */
@SqlResource("data.dDataSet")
public interface DDataSetDao extends BaseMapper<DDataSet> {


    PageQuery<DDataSet> queryByCondition(PageQuery query);

    PageQuery<DDataSet> querySelectDsListByCondition(PageQuery query);

    PageQuery<DDataSet> queryDsList(PageQuery query);

    void batchDelDDataSetByIds(List<Long> ids);

    /**
     * Parameter order is classifyId first, then the id list.
     */
    void batchUpdate2ClassifyDDataSetByIds(Long classifyId,List<Long> ids);

    /**
     * Returns an untyped HashMap, so callers read values by key.
     */
    HashMap queryStat(DDataSet pojo);

	Integer updateMyTemplateById(DDataSet pojo);

	/**
	 * Takes an array of ids, unlike the List parameters of the other id lookups in these mappers.
	 */
	List<DDataSet> queryListByIds(Long[] ids);

    List queryBDataCityArea();
	HashMap queryBDataCityAreaByCode(String provinceCode);

    /**
     * Parameters go in as a HashMap of names to values; the result rows are CoreFile, not
     * DDataSet.
     */
    List<CoreFile> queryDsFileList(HashMap<String,Object> params);

	// 更新数据集的数据时间
    Integer updateDataSetDataTime(Long dataSetId, Long dataTime);

}
