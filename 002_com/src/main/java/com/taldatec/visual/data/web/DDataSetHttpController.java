/*
 * Exposes JSON endpoints that create, edit and preview datasets whose data comes from an HTTP
 * request. Create and edit copy one request object into a general dataset record and an
 * HTTP-specific record, then pass the request's parameter list to the parameter service under the
 * dataset's id. Create must insert the general record first, because its id becomes the HTTP
 * record's dsId and also keys the parameters and the optional project link. Preview writes nothing
 * here; it forwards the request to the HTTP dataset service in a fixed query mode.
 */
package com.taldatec.visual.data.web;

import cn.hutool.core.bean.BeanUtil;

import com.taldatec.visual.data.entity.DDataProjectRelated;
import com.taldatec.visual.data.entity.DDataSet;
import com.taldatec.visual.data.entity.DDataSetHttp;
import com.taldatec.visual.data.entity.DDataSetParam;
import com.taldatec.visual.data.pojo.DDataSetHttpPo;
import com.taldatec.visual.data.service.DDataProjectRelatedService;
import com.taldatec.visual.data.service.DDataSetAttrService;
import com.taldatec.visual.data.service.DDataSetHttpService;
import com.taldatec.visual.data.service.DDataSetParamService;
import com.taldatec.visual.data.service.DDataSetService;
import com.taldatec.visual.data.utils.DataSetType;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.web.JsonResult;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Http 类型的数据集
 *
 */
@Controller
public class DDataSetHttpController {

	// 统一定义 log
	private final Logger log = LoggerFactory.getLogger(getClass());
	// 统一定义 path
	private static final String MODEL = "/data/dDataSetHttp";

	/**
	 * Supplies the current session, whose user, tenant and org ids are stamped on new and edited
	 * records.
	 */
	@Autowired
	CorePlatformService platformService;
	// http 数据集
	@Autowired
	private DDataSetHttpService dDataSetHttpService;
	// 数据集定义
	@Autowired
	private DDataSetService dDataSetService;
	// 数据集属性
	@Autowired
	private DDataSetAttrService dDataSetAttrService;
	// 数据集变量
	@Autowired
	private DDataSetParamService dDataSetParamService;
	// 数据与项目关联表
	@Autowired
	private DDataProjectRelatedService dDataProjectRelatedService;
	// 文件服务
	@Autowired
	FileService fileService;

	// Http 数据集添加
	@PostMapping(MODEL + "/add.json")
	@Function("data.dDataSetHttp.add")
	@ResponseBody
	public JsonResult add(@RequestBody DDataSetHttpPo dDataSetHttpPo) {
		// The session is read once, so the same user, tenant and org ids go onto both the dataset
		// and the project link.
		BaseSessionResultQuery q = platformService.getBaseSession();
		DDataSet dDataSet = new DDataSet();
		// One request object fills both entities, and each copy sets only the properties whose
		// names match.
		BeanUtil.copyProperties(dDataSetHttpPo, dDataSet);
		// These audit fields are set after the copy, so they replace any values the client sent
		// for them.
		dDataSet.setCreateId(q.getUserId());
		dDataSet.setCreateTime(new Date());
		dDataSet.setTenantId(q.getTenantId());
		dDataSet.setOrgId(q.getOrgId());
		dDataSet.setDsVersion(CorePlatformService.versionNo);

		DDataSetHttp dDataSetHttp = new DDataSetHttp();
		BeanUtil.copyProperties(dDataSetHttpPo, dDataSetHttp);

		// 保存数据集定义表
		boolean success = dDataSetService.insert(dDataSet);

		// This has to follow the insert above, so that the HTTP row receives the id the definition
		// row was saved with.
		dDataSetHttp.setDsId(dDataSet.getId()); // 使用相同Id
		// 保存 http 数据集
		boolean successS = dDataSetHttpService.insert(dDataSetHttp);

		List<DDataSetParam> dataSetParamList = dDataSetHttpPo.getDataSetParams();
		// Parameters are keyed by the dataset definition's id, not by the HTTP row.
		dDataSetParamService.batchSaveDDataSetParam(dDataSet.getId(), dataSetParamList);
// 记录到数据集与项目关联表
		if (success && successS) {
			// A project link is written only when the request carried a projectId; without one,
			// the dataset stays unlinked.
			if (null!=dDataSet.getProjectId()) {
				DDataProjectRelated dDataProjectRelated = new DDataProjectRelated();
				dDataProjectRelated.setTenantId(q.getTenantId());
				dDataProjectRelated.setProjectId(dDataSet.getProjectId());
				dDataProjectRelated.settId(dDataSet.getId());
				dDataProjectRelated.setPId(2L);
				// The link type is fixed to the HTTP dataset type rather than taken from the
				// request.
				dDataProjectRelated.setType(DataSetType.HTTP.getType()); //  这里的type是类型，不是项目类型。
				dDataProjectRelatedService.save(dDataProjectRelated);
			}
			JsonResult jsonResult = new JsonResult<>();
			// Returns the saved definition, including its id, so the caller can refer to the new
			// dataset.
			return JsonResult.success(dDataSet);
		} else {
			// This is reached when either insert reports false.
			return JsonResult.failMessage("保存失败");
		}

	}

	// Http 数据集更新
	@PostMapping(MODEL + "/edit.json")
	@Function("data.dDataSetHttp.edit")
	@ResponseBody
	public JsonResult<String> update(@RequestBody DDataSetHttpPo dDataSetHttpPo) {
		BaseSessionResultQuery q = platformService.getBaseSession();
		DDataSetHttp dDataSetHttp = new DDataSetHttp();
		BeanUtil.copyProperties(dDataSetHttpPo,dDataSetHttp);
		DDataSet dDataSet = new DDataSet();
		BeanUtil.copyProperties(dDataSetHttpPo,dDataSet);
		// Edit stamps only the updater and the update time; the creator, tenant and org ids come
		// only from whatever the request copied in.
		dDataSet.setUpdateId(q.getUserId());
		dDataSet.setUpdateTime(new Date());

		//更新数据集定义表
		boolean success =dDataSetService.updateMyTemplateById(dDataSet);
		//更新 http 数据集
		boolean successS =dDataSetHttpService.update(dDataSetHttp);

		List<DDataSetParam> dataSetParamList = dDataSetHttpPo.getDataSetParams();
		// The parameter list is saved again under the id sent in the request.
		dDataSetParamService.batchSaveDDataSetParam(dDataSet.getId(), dataSetParamList);

		if (success && successS) {
			JsonResult jsonResult = new JsonResult<>();
			return JsonResult.success();
		} else {
			return JsonResult.failMessage("保存失败");
		}
	}

	// 测试http url 返回的数据是否正确
	@RequestMapping(value = MODEL + "/previewData.json")
	@Function("data.dDataSetHttp.query")
	@ResponseBody
	public JsonResult<Object> previewData(@RequestBody DDataSetHttpPo dDataSetHttpPo) {

		// Query mode 1 is set here, so any mode the client sent is overridden.
		dDataSetHttpPo.setQueryMode(1);// 模拟输入模式
		try {
			// 执行查询
			return JsonResult.success(dDataSetHttpService.previewData(dDataSetHttpPo));
		} catch (Exception e) {
			// Any exception from the preview becomes a failure result that carries its message, so
			// the caller sees why the URL test failed.
			return JsonResult.failMessage(e.getMessage());
		}

	}

}
