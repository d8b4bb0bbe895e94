/*
 * Manages general data-source rows: paged and dictionary-style queries, deletion, restoring, id
 * lookup, and sorting a type string into file-based or HTTP. Deletion and restore act on the
 * data-source table and the schema table with the same ids, so a schema row is treated as sharing
 * its id with its data source.
 */
package com.taldatec.visual.data.service;

import com.taldatec.visual.data.dao.DDataDsDao;
import com.taldatec.visual.data.dao.DDataDsFileDao;
import com.taldatec.visual.data.dao.DDataDsHttpDao;
import com.taldatec.visual.data.dao.DDataSchemaDao;
import com.taldatec.visual.data.entity.DDataDs;
import com.taldatec.visual.data.entity.DDataSchema;
import com.taldatec.visual.data.pojo.DFormDictDsResult;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DDataDsService extends CoreBaseService<DDataDs> {

	@Autowired
	private DDataDsDao dDataDsDao;

	@Autowired
	private DDataSchemaDao dDataSchemaDao;

	@Autowired
	private DDataDsFileDao dDataDsFileDao;

	@Autowired
	private DDataDsHttpDao dDataDsHttpDao;

	public PageQuery<DDataDs> queryByCondition(PageQuery query) {
		PageQuery ret = this.dDataDsDao.queryByCondition(query);
		this.queryListAfter(ret.getList());
		return ret;
	}

	public PageQuery<DFormDictDsResult> queryDictDsByCondition(PageQuery query) {
		PageQuery ret = this.dDataDsDao.queryDictDsByCondition(query);
		return ret;
	}

	/**
	 * Deletes only data-source rows; batchDel below also removes the schema rows with the same
	 * ids. Any DAO failure is rethrown wrapped in PlatformException.
	 */
	public void batchDelDDataDs(List<Long> ids) {
		try {
			this.dDataDsDao.batchDelDDataDsByIds(ids);
		} catch (Exception e) {
			throw new PlatformException("删除数据源失败", e);
		}
	}

	public void batchDel(List<Long> ids) {
		try {
			this.dDataDsDao.batchDelDDataDsByIds(ids);
			this.dDataSchemaDao.batchDelDDataSchemaByIds(ids);
		} catch (Exception e) {
			throw new PlatformException("删除数据源失败", e);
		}
	}

	/**
	 * The match is exact and case-sensitive: "csv" counts as a file type, while "CSV" or null does
	 * not.
	 */
	public boolean isDsFile(String type) {
		String[] extStr = { "excel", "csv", "json", "xml" };
		boolean exists = Arrays.asList(extStr).contains(type);
		return exists;
	}

	/**
	 * Only the exact string "api" returns true.
	 */
	public boolean isDsHttp(String type) {
		String[] extStr = { "api" };
		boolean exists = Arrays.asList(extStr).contains(type);
		return exists;
	}

	/**
	 * Undeletes by setting delFlag to 0 on both the data-source row and the schema row with the
	 * given id, stamping each with the current user and time. Only the fields set here are filled
	 * in the template objects.
	 */
	public void restore(Long id) {
		try {
			DDataDs dDataDs = new DDataDs();
			dDataDs.setUpdateTime(new Date());
			dDataDs.setUpdateId(this.platformService.getCurrentUser().getId());
			dDataDs.setId(id);
			dDataDs.setDelFlag(0);
			this.dDataDsDao.updateTemplateById(dDataDs);

			DDataSchema dDataSchema = new DDataSchema();
			dDataSchema.setUpdateTime(new Date());
			dDataSchema.setUpdateId(this.platformService.getCurrentUser().getId());
			dDataSchema.setId(id);
			dDataSchema.setDelFlag(0);
			this.dDataSchemaDao.updateTemplateById(dDataSchema);
		} catch (Exception e) {
			throw new PlatformException("恢复数据源失败", e);
		}
	}
	public List  queryListByIds(List<Long> ids) {
		return this.dDataDsDao.queryListByIds(ids);
	}
}
