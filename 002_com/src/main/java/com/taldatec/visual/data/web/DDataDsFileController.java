/*
 * Saves and updates file-based data sources from JSON request bodies, each guarded by a @Function
 * permission code. Both handlers read the current BaseSessionResultQuery from the platform service
 * on each request and pass it with the pojo to DDataDsFileService.
 */
package com.taldatec.visual.data.web;

import com.taldatec.visual.data.pojo.DDataDsFilePo;
import com.taldatec.visual.data.service.DDataDsFileService;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.web.JsonResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Web-DDataDsFile
 * @Function data.dDataDsFile
 */
@Controller
public class DDataDsFileController {

	private final Logger log = LoggerFactory.getLogger(getClass());

	private static final String MODEL = "/data/dDataDsFile";

	@Autowired
	CorePlatformService platformService;

	@Autowired
    private DDataDsFileService dDataDsFileService;

	@Autowired
    FileService fileService;

	/**
	 * add
	 * 增加
	 * @param dDataDsFilePo 实体对象参数
	 * @return
	 */
	@PostMapping(MODEL + "/add.json")
	@Function("data.dDataDsFile.add")
	@ResponseBody
	public JsonResult add(@RequestBody DDataDsFilePo dDataDsFilePo){
		BaseSessionResultQuery q = platformService.getBaseSession();
		// The service's JsonResult is returned unchanged, so saveDataSetFile alone decides success
		// or failure.
		return dDataDsFileService.saveDataSetFile(dDataDsFilePo, q);
	}

	/**
	 * update
	 * 更新
	 * @param dDataDsFilePo 实体对象参数
	 * @return
	 */
	@PostMapping(MODEL + "/edit.json")
	@Function("data.dDataDsFile.edit")
	@ResponseBody
	public JsonResult<String> update(@RequestBody DDataDsFilePo dDataDsFilePo){
		BaseSessionResultQuery q = platformService.getBaseSession();
		// The service outcome is not inspected, so the reply is success unless updateDataSetFile
		// throws.
		dDataDsFileService.updateDataSetFile(dDataDsFilePo, q);
		return JsonResult.success();
	}

}
