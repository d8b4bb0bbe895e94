/*
 * Saves, updates, reads and batch-deletes HTTP data sources, each guarded by a @Function
 * permission code. Add and edit take a DDataDsHttpPo as a JSON body and pass it to
 * DDataDsHttpService along with the session read fresh from the platform service. View and delete
 * take plain request parameters.
 */
package com.taldatec.visual.data.web;

import com.taldatec.visual.data.entity.DDataDsHttp;
import com.taldatec.visual.data.pojo.DDataDsHttpPo;
import com.taldatec.visual.data.service.DDataDsHttpService;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.web.JsonResult;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Web-DDataDsHttp
 * @Function data.dDataDsHttp
 */
@Controller
public class DDataDsHttpController {

	private final Logger log = LoggerFactory.getLogger(getClass());

	private static final String MODEL = "/data/dDataDsHttp";

	@Autowired
	CorePlatformService platformService;

	@Autowired
    private DDataDsHttpService dDataDsHttpService;

	@Autowired
    FileService fileService;

	/**
	 * add
	 * 增加
	 * @param dDataDsHttpPo 实体对象参数
	 * @return
	 */
	@PostMapping(MODEL + "/add.json")
	@Function("data.dDataDsHttp.add")
	@ResponseBody
	public JsonResult add(@RequestBody DDataDsHttpPo dDataDsHttpPo){
		BaseSessionResultQuery q = platformService.getBaseSession();
		// The service's JsonResult is returned as is, so saveDataDsHttp decides the outcome.
		return dDataDsHttpService.saveDataDsHttp(dDataDsHttpPo, q);
	}

	/**
	 * update
	 * 更新
	 * @param dDataDsHttpPo 实体对象参数
	 * @return
	 */
	@PostMapping(MODEL + "/edit.json")
	@Function("data.dDataDsHttp.edit")
	@ResponseBody
	public JsonResult<String> update(@RequestBody DDataDsHttpPo dDataDsHttpPo){
		BaseSessionResultQuery q = platformService.getBaseSession();
		// The return value is not checked, so the reply is success unless updateDataDsHttp throws.
		dDataDsHttpService.updateDataDsHttp(dDataDsHttpPo, q);
		JsonResult jr=new JsonResult();
		return JsonResult.success();
	}

	/**
	 * queryInfo
	 * 查询详情
	 * @param dsId 数据ID
	 * @return
	 */
	@GetMapping(MODEL + "/view.json")
	@Function("data.dDataDsHttp.query")
	@ResponseBody
	public JsonResult<DDataDsHttp> queryInfo(Long dsId){
		// Looked up by the source id, the same key DDataDsController.editApi uses for the HTTP
		// detail.
		DDataDsHttp dDataDsHttp=dDataDsHttpService.queryById(dsId);
		return JsonResult.success(dDataDsHttp);
	}

	/**
	 * delete
	 * 批量删除
	 * @param ids 数据IDs
	 * @return
	 */
	@PostMapping(MODEL + "/delete.json")
	@Function("data.dDataDsHttp.delete")
	@ResponseBody
	public JsonResult delete(String ids){
		// Only one trailing comma is cut: "3,5," becomes "3,5" before conversion to ids.
		if(ids.endsWith(",")){
			ids= StringUtils.substringBeforeLast(ids, ",");
		}
		List<Long> idList= ConvertUtil.str2longs(ids);
		dDataDsHttpService.batchDelDDataDsHttp(idList);
		JsonResult jr=new JsonResult();
		return JsonResult.success();
	}

}
