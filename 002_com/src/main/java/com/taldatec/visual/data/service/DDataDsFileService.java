/*
 * Saves and edits a file-based dataset as two records, a DDataDs dataset row and a DDataDsFile
 * row, both filled by copying matching properties from one DDataDsFilePo. Creation inserts the
 * dataset first so its id can be written into the file row, and editing updates both rows. Each
 * returns a JsonResult that reports success only when both writes report true. Paging, batch
 * delete and id-list lookups delegate to DDataDsFileDao.
 */
package com.taldatec.visual.data.service;

import cn.hutool.core.bean.BeanUtil;

import com.taldatec.visual.data.dao.DDataDsFileDao;
import com.taldatec.visual.data.entity.DDataDs;
import com.taldatec.visual.data.entity.DDataDsFile;
import com.taldatec.visual.data.pojo.DDataDsFilePo;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.core.web.JsonResult;

import java.util.Date;
import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DDataDsFileService  extends CoreBaseService<DDataDsFile> {

	@Autowired
	private DDataDsFileDao dDataDsFileDao;
	
	@Autowired
	private DDataProjectRelatedService dDataProjectRelatedService;
	
	@Autowired
	private DDataDsService dDataDsService;

	
	/**
	 * 根据条件查询文件报文列表
	 * @param query
	 * @return
	 */
	public PageQuery<DDataDsFile> queryByCondition(PageQuery query){
		PageQuery ret=dDataDsFileDao.queryByCondition(query);
		this.queryListAfter(ret.getList());
		return ret;
	}
	
	/**
	 * 批量删除文件报文
	 * @param ids
	 */
	public void batchDelDDataDsFile(List<Long> ids){
		try {
			dDataDsFileDao.batchDelDDataDsFileByIds(ids);
		} catch (Exception e) {
			throw new PlatformException("批量删除DDataDsFile失败",e);
		}
	}

	/**
	 * 保存对象(上传新文件差异数据源保存)
	 */
	public JsonResult saveDataSetFile(DDataDsFilePo dDataDsFilePo,BaseSessionResultQuery q) {
		//构建空间对象
		DDataDs dDataDs = new DDataDs();
		// Properties are copied by matching names, then creator, creation time, tenant and org are
		// set from the session query; only the dataset row gets these values.
		BeanUtil.copyProperties(dDataDsFilePo, dDataDs);
		dDataDs.setCreateId(q.getUserId());	//建立人
		dDataDs.setCreateTime(new Date());	//建立时间
		dDataDs.setTenantId(q.getTenantId());	//租户
		dDataDs.setOrgId(q.getOrgId());	//机构
		
		//构建文件差异对象
		DDataDsFile dDataDsFile = new DDataDsFile();
		BeanUtil.copyProperties(dDataDsFilePo, dDataDsFile);
		
		//保存
		boolean success = dDataDsService.insert(dDataDs);
		dDataDsFile.setDsId(dDataDs.getId());	//添加空间id
		boolean successS = this.insert(dDataDsFile);
		
		if(success && successS) {
			new JsonResult();
			// On success the dataset entity is returned as the payload.
			return JsonResult.success(dDataDs);
		}
		
		return  JsonResult.failMessage("保存失败");
	}

	/**
	 * 编辑对象
	 */
	public JsonResult updateDataSetFile(DDataDsFilePo dDataDsFilePo,BaseSessionResultQuery q) {
		//构建空间对象
		DDataDs dDataDs = new DDataDs();
		BeanUtil.copyProperties(dDataDsFilePo, dDataDs);
		
		//构建文件差异对象
		DDataDsFile dDataDsFile = new DDataDsFile();
		BeanUtil.copyProperties(dDataDsFilePo, dDataDsFile);
		
		dDataDs.setUpdateId(q.getUserId());	//更新人
		dDataDs.setUpdateTime(new Date());	//更新时间
		// The dataset row uses updateTemplate while the file row uses update, and only the dataset
		// gets the update user and time. Each update runs regardless of the other's result.
		boolean success = dDataDsService.updateTemplate(dDataDs);	//更新空间
		boolean successS = this.update(dDataDsFile);	//保存文件差异
		
		if(success && successS) {
			new JsonResult();
			return JsonResult.success();
		}
		
		return  JsonResult.failMessage("保存失败");
	}

	public List queryListByIds(List<Long> ids) {
		return dDataDsFileDao.queryListByIds(ids);
	}
	

}
