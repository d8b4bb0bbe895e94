/*
 * Mapper for data connection rows bound to data.dDataSchema, also serving analysis-table
 * permission lookups built from a DaAuthorizePo.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.danalysis.entity.DaAuthorize;
import com.taldatec.danalysis.pojo.DaAuthorizePo;
import com.taldatec.visual.data.entity.DDataSchema;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 数据连接配置Dao
 *
 */
@SqlResource("data.dDataSchema")
public interface DDataSchemaDao extends BaseMapper<DDataSchema> {


    PageQuery<DDataSchema> queryByCondition(PageQuery query);

    PageQuery<DDataSchema> queryListByUser(PageQuery query);

	/**
	 * Yields a boxed Integer from its statement, not a boolean, so callers decide what the number
	 * means.
	 */
	Integer checkAnalysisTablePermission(DaAuthorizePo daAuthorizePo);

	/**
	 * Same DaAuthorizePo input as the check above, but returns the matching DaAuthorize rows.
	 */
	List<DaAuthorize> queryAnalysisTablePermission(DaAuthorizePo daAuthorizePo);

    void batchDelDDataSchemaByIds(List<Long> ids);

}
