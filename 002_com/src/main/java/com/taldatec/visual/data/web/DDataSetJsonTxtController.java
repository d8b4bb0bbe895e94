/*
 * Exposes endpoints for datasets whose data is a JSON string entered by the user: create, edit,
 * preview, and a token-guarded endpoint that replaces only the stored text. Create and edit copy
 * one request body into a general dataset record and a JSON-text record. Create saves the
 * definition first, so that its id can key the text row, the parameters and an optional project
 * link. saveInputData instead loads both stored rows by id and checks the path token against the
 * dataset's inputToken. It then writes back the new text and the audit fields.
 */
package com.taldatec.visual.data.web;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.extra.servlet.ServletUtil;

import com.taldatec.visual.data.entity.DDataProjectRelated;
import com.taldatec.visual.data.entity.DDataSet;
import com.taldatec.visual.data.entity.DDataSetJsonTxt;
import com.taldatec.visual.data.entity.DDataSetParam;
import com.taldatec.visual.data.pojo.DDataSetJsonTxtPo;
import com.taldatec.visual.data.service.DDataProjectRelatedService;
import com.taldatec.visual.data.service.DDataSchemaService;
import com.taldatec.visual.data.service.DDataSetAttrService;
import com.taldatec.visual.data.service.DDataSetJsonTxtService;
import com.taldatec.visual.data.service.DDataSetParamService;
import com.taldatec.visual.data.service.DDataSetService;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.web.JsonResult;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用户输入 JSON 字符串类型的数据集
 *
 */
@Controller
public class DDataSetJsonTxtController {

	private final Logger log = LoggerFactory.getLogger(getClass());
	private static final String MODEL = "/data/dDataSetJsonTxt";

	@Autowired
	CorePlatformService platformService;
	// Json 字符串 数据集
	@Autowired
	private DDataSetJsonTxtService dDataSetJsonTxtService;
	// 数据集定义
	@Autowired
	private DDataSetService dDataSetService;
	@Autowired
	private DDataSchemaService dDataSchemaService;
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

	// Json 直接输入数据集接口
	@PostMapping(MODEL + "/add.json")
	@Function("data.dDataSetJsonTxt.add")
	@ResponseBody
	public JsonResult add(@RequestBody DDataSetJsonTxtPo dDataSetJsonTxtPo) {
		// The session is read once, so the same user, tenant and org ids go onto both the dataset
		// and the project link.
		BaseSessionResultQuery q = platformService.getBaseSession();
		DDataSetJsonTxt dDataSetJsonTxt = new DDataSetJsonTxt();
		BeanUtil.copyProperties(dDataSetJsonTxtPo,dDataSetJsonTxt);

		DDataSet dDataSet = new DDataSet();
		// Both entities are filled from the same request object, and each copy sets only the
		// properties whose names match.
		BeanUtil.copyProperties(dDataSetJsonTxtPo,dDataSet);

		// These audit fields are set after the copy, so they replace any values the client sent
		// for them.
		dDataSet.setCreateId(q.getUserId());
		dDataSet.setCreateTime(new Date());
		dDataSet.setTenantId(q.getTenantId());
		dDataSet.setOrgId(q.getOrgId());
		dDataSet.setDsVersion(CorePlatformService.versionNo);
		// 保存数据集定义表
		boolean success = dDataSetService.insert(dDataSet);
		// 使用相同Id
		dDataSetJsonTxt.setDsId(dDataSet.getId());
		// 保存 Json 字符串数据集
		boolean successS = dDataSetJsonTxtService.insert(dDataSetJsonTxt);

		// Parameters are saved under the definition's id, which is available only after the insert
		// above.
		List<DDataSetParam> dataSetParamList = dDataSetJsonTxtPo.getDataSetParams();
		dDataSetParamService.batchSaveDDataSetParam(dDataSet.getId(), dataSetParamList);

		// A project link is considered only when both inserts report success.
		if (success && successS) {
			// 关联项目表新增
			if (null!=dDataSet.getProjectId()) {
				DDataProjectRelated dDataProjectRelated = new DDataProjectRelated();
				dDataProjectRelated.setTenantId(q.getTenantId());
				dDataProjectRelated.setProjectId(dDataSet.getProjectId());
				dDataProjectRelated.settId(dDataSet.getId());
				dDataProjectRelated.setPId(2L);
				// Unlike the HTTP controller, this link type is the dataset type copied from the
				// request.
				dDataProjectRelated.setType(dDataSet.getType()); //  这里的type是类型，不是项目类型。
				dDataProjectRelatedService.save(dDataProjectRelated);
			}

			JsonResult jsonResult = new JsonResult<>();
			// Returns the saved definition, including its id, so the caller can refer to the new
			// dataset.
			return JsonResult.success(dDataSet);
		} else {
			return JsonResult.failMessage("保存失败");
		}
	}

	// Json 直接输入更新数据集接口
	@PostMapping(MODEL + "/edit.json")
	@Function("data.dDataSetJsonTxt.edit")
	@ResponseBody
	public JsonResult<String> update(@RequestBody DDataSetJsonTxtPo dDataSetJsonTxtPo) {
		BaseSessionResultQuery q = platformService.getBaseSession();
		DDataSetJsonTxt dDataSetJsonTxt = new DDataSetJsonTxt();
		BeanUtil.copyProperties(dDataSetJsonTxtPo,dDataSetJsonTxt);
		// 更新数据集定义表
		DDataSet dDataSet = new DDataSet();
		BeanUtil.copyProperties(dDataSetJsonTxtPo,dDataSet);
		// Edit stamps only the updater and the update time; creator and tenant fields are not set
		// here.
		dDataSet.setUpdateId(q.getUserId());
		dDataSet.setUpdateTime(new Date());
		// The definition is updated from a freshly built entity, so only the values copied from
		// the request and the two audit fields reach updateMyTemplateById.
		boolean success =dDataSetService.updateMyTemplateById(dDataSet);
		// 更新表 直接输入
		boolean successS =dDataSetJsonTxtService.updateTemplate(dDataSetJsonTxt);

		List<DDataSetParam> dataSetParamList = dDataSetJsonTxtPo.getDataSetParams();
		// The parameter list is saved again under the id sent in the request.
		dDataSetParamService.batchSaveDDataSetParam(dDataSet.getId(), dataSetParamList);

		if (success && successS) {
			JsonResult jsonResult = new JsonResult<>();
			return JsonResult.success();
		} else {
			return JsonResult.failMessage("保存失败");
		}
	}
	// 修改 json 值， 只能修改json字符串的值
	@PostMapping(MODEL + "/saveInputData/{token}.json")
	@ResponseBody
	public JsonResult<String> saveInputData(@PathVariable(name = "token",required = true) String token,@RequestBody DDataSetJsonTxtPo dDataSetJsonTxtPo ,HttpServletRequest request) {

		DDataSetJsonTxt dDataSetJsonTxt = new DDataSetJsonTxt();
		BeanUtil.copyProperties(dDataSetJsonTxtPo,dDataSetJsonTxt);

		// Both the definition and, further down, the text row are loaded with the same request id,
		// which relies on the text row sharing the dataset's id, as add sets its dsId.
		DDataSet dDataSetOld = dDataSetService.queryById(dDataSetJsonTxtPo.getId());
		// This endpoint is authorized by the stored inputToken instead of a Function permission: a
		// blank stored token rejects every call, and otherwise the path token must match ignoring
		// case, e.g. a stored 'AbC' accepts the token 'abc'.
		if(StringUtils.isBlank(dDataSetOld.getInputToken()) || !dDataSetOld.getInputToken().equalsIgnoreCase(token)){
			return JsonResult.failMessage("您没有权限编辑数据");
		}
		// 查询旧数据
		DDataSetJsonTxt dDataSetJsonTxtOld = dDataSetJsonTxtService.queryById(dDataSetJsonTxtPo.getId());

		// 替换新值
		dDataSetJsonTxtOld.setTxt(dDataSetJsonTxtPo.getTxt());

		// 更新数据集定义表
		dDataSetOld.setUpdateIp(ServletUtil.getClientIP(request,null));
		// The editor is recorded by token and client IP, not by user id, because no session is
		// read on this path.
		dDataSetOld.setUpdateToken(token);
		dDataSetOld.setUpdateTime(new Date());
		// The loaded rows are written back, so every stored field other than txt and these audit
		// values keeps its value, whatever else the request body holds.
		boolean success =dDataSetService.updateTemplate(dDataSetOld);
		// 更新表 直接输入
		boolean successS =dDataSetJsonTxtService.updateTemplate(dDataSetJsonTxtOld);

		// Success requires both updates to report true.
		if (success && successS) {
			JsonResult jsonResult = new JsonResult<>();
			return JsonResult.success();
		} else {
			return JsonResult.failMessage("保存失败");
		}
	}

	// 测试json 是否正确格式，并返回json对象
	@RequestMapping(value = MODEL + "/previewData.json")
	@Function("data.dDataSetJsonTxt.query")
	@ResponseBody
	public JsonResult<Object> previewData(@RequestBody DDataSetJsonTxtPo dDataSetJsonTxtPo) {

		// Query mode 1 is set here, so any mode the client sent is overridden.
		dDataSetJsonTxtPo.setQueryMode(1); // 模拟输入模式
		try {
			// 执行查询
			return JsonResult.success(dDataSetJsonTxtService.previewData(dDataSetJsonTxtPo));
		} catch (Exception e) {
			// Parse or preview errors come back as a failure result with the exception's message
			// instead of propagating.
			return JsonResult.failMessage(e.getMessage());
		}

	}
}
