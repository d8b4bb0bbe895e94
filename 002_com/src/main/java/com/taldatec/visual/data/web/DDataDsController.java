/*
 * Serves the pages and JSON endpoints for data sources, and each endpoint is guarded by a
 * @Function permission code. The GET *.do handlers build ModelAndView pages. Generic pages use
 * templates under MODEL, while the file and HTTP variants share the dDataDsFile and dDataDsHttp
 * edit templates and pass an _actionType of add or edit along with projectId. The JSON handlers
 * hand list, save, update, delete and restore to DDataDsService. The preview handlers copy the
 * incoming source pojo into the matching data-set pojo with BeanUtil and pass it to the data-set
 * file or HTTP service.
 */
package com.taldatec.visual.data.web;

import cn.hutool.core.bean.BeanUtil;

import com.taldatec.visual.data.entity.DDataDs;
import com.taldatec.visual.data.entity.DDataDsFile;
import com.taldatec.visual.data.entity.DDataDsHttp;
import com.taldatec.visual.data.entity.DDataSetParam;
import com.taldatec.visual.data.pojo.DDataDsFilePo;
import com.taldatec.visual.data.pojo.DDataDsHttpPo;
import com.taldatec.visual.data.pojo.DDataSetBPo;
import com.taldatec.visual.data.pojo.DDataSetFilePo;
import com.taldatec.visual.data.pojo.DDataSetHttpPo;
import com.taldatec.visual.data.service.DDataDsFileService;
import com.taldatec.visual.data.service.DDataDsHttpService;
import com.taldatec.visual.data.service.DDataDsService;
import com.taldatec.visual.data.service.DDataSetFileService;
import com.taldatec.visual.data.service.DDataSetHttpService;
import com.taldatec.visual.data.service.DDataSetService;
import com.taldatec.visual.data.web.query.DDataDsQuery;
import com.taldatec.visual.data.web.query.DDataSetQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * Web-DDataDs
 * @Function data.dDataDs
 */
@Controller
public class DDataDsController {

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Both the URL prefix of the generic handlers and the folder of the index, edit and add
	 * templates.
	 */
	private static final String MODEL = "/data/dDataDs";

	@Autowired
	CorePlatformService platformService;

	@Autowired
	private DDataDsService dDataDsService;

	@Autowired
	private DDataDsFileService dDataDsFileService;


	@Autowired
	private DDataDsHttpService dDataDsHttpService;

	@Autowired
	private DDataSetService dDataSetService;

	@Autowired
	FileService fileService;

	@Autowired
	private DDataSetFileService dDataSetFileService;

	@Autowired
	private DDataSetHttpService dDataSetHttpService;

	/**
	 * index
	 * 列表查询入口
	 * @return
	 */
	@GetMapping(MODEL + "/index.do")
	@Function("data.dDataDs.query")
	@ResponseBody
	public ModelAndView index(Long projectId){
		ModelAndView view=new ModelAndView(MODEL + "/index.html");
		// The two query types go to the page as fully qualified class names (strings), not as
		// instances.
		view.addObject("search", DDataDsQuery.class.getName());
		view.addObject("searchDs", DDataSetQuery.class.getName());
		view.addObject("projectId", projectId);
		return view;
	}

	/**
	 * edit
	 * 编辑入口
	 * @return
	 */
	@GetMapping(MODEL + "/edit.do")
	@Function("data.dDataDs.edit")
	@ResponseBody
	public ModelAndView edit(Long id){
		ModelAndView view=new ModelAndView(MODEL + "/edit.html");
		DDataDs dDataDs=dDataDsService.queryById(id);
		view.addObject("dDataDs", dDataDs);
		return view;
	}

	/**
	 * editFile
	 * 编辑入口
	 * @return
	 */
	@GetMapping(MODEL + "/editFile.do")
	@Function("data.dDataDsFile.edit")
	@ResponseBody
	public ModelAndView editFile(Long id, Long projectId){
		ModelAndView view=new ModelAndView("/data/dDataDsFile/edit.html");
		DDataDs dDataDs=dDataDsService.queryById(id);
		view.addObject("dDataDs", dDataDs);
		// The file detail is fetched with the same id as the source, so it is looked up by the
		// source's id.
		DDataDsFile dDataDsFile=dDataDsFileService.queryById(id);
		view.addObject("dDataDsFile", dDataDsFile);
		view.addObject("projectId", projectId);
		// Tells the shared edit template it is editing; addCsv and addFile send add to the same
		// template.
		view.addObject("_actionType", "edit");
		return view;
	}

	/**
	 * editApi
	 * 编辑入口
	 * @return
	 */
	@GetMapping(MODEL + "/editApi.do")
	@Function("data.dDataDs.edit")
	@ResponseBody
	public ModelAndView editApi(Long id, Long projectId){
		ModelAndView view=new ModelAndView("/data/dDataDsHttp/edit.html");
		DDataDs dDataDs=dDataDsService.queryById(id);
		view.addObject("dDataDs", dDataDs);
		// The HTTP detail is also fetched by the source's id, matching editFile's lookup pattern.
		DDataDsHttp dDataDsHttp=dDataDsHttpService.queryById(id);
		view.addObject("dDataDsHttp", dDataDsHttp);
		view.addObject("projectId", projectId);
		view.addObject("_actionType", "edit");
		return view;
	}

	/**
	 * add
	 * 增加入口
	 * @return
	 */
	@GetMapping(MODEL + "/add.do")
	@Function("data.dDataDs.add")
	@ResponseBody
	public ModelAndView add(){
		ModelAndView view=new ModelAndView(MODEL + "/add.html");
		return view;
	}

	/**
	 * addCsv
	 * 增加入口
	 * @return
	 */
	@GetMapping(MODEL + "/addCsv.do")
	@Function("data.dDataDs.add")
	@ResponseBody
	public ModelAndView addCsv(Long projectId, String t ){
		ModelAndView view=new ModelAndView("/data/dDataDsFile/edit.html");
		// t becomes both the source type and the file type, e.g. t=csv gives an unsaved DDataDs of
		// type csv and a DDataDsFile with fileType csv.
		DDataDs ds = new DDataDs();
		ds.setType(t);
		DDataDsFile dsFile = new DDataDsFile();
		dsFile.setFileType(t);
		view.addObject("dDataDs", ds);
		view.addObject("dDataDsFile", dsFile);
		view.addObject("_actionType", "add");
		view.addObject("projectId", projectId);
		return view;
	}

	/**
	 * addFile
	 * 增加入口
	 * @return
	 */
	@GetMapping(MODEL + "/addFile.do")
	@Function("data.dDataDsFile.add")
	@ResponseBody
	public ModelAndView addFile(Long projectId, String t ){
		// Matches addCsv in every step; only the permission code differs (data.dDataDsFile.add
		// instead of data.dDataDs.add).
		ModelAndView view=new ModelAndView("/data/dDataDsFile/edit.html");
		DDataDs ds = new DDataDs();
		ds.setType(t);
		DDataDsFile dsFile = new DDataDsFile();
		dsFile.setFileType(t);
		view.addObject("dDataDs", ds);
		view.addObject("dDataDsFile", dsFile);
		view.addObject("_actionType", "add");
		view.addObject("projectId", projectId);
		return view;
	}

	/**
	 * addApi
	 * 增加入口
	 * @return
	 */
	@GetMapping(MODEL + "/addApi.do")
	@Function("data.dDataDsHttp.add")
	@ResponseBody
	public ModelAndView addApi(Long projectId ){
		ModelAndView view=new ModelAndView("/data/dDataDsHttp/edit.html");
		// Blank DDataDs and DDataDsHttp objects fill the same model keys that editApi fills from
		// the database.
		view.addObject("dDataDs", new DDataDs());
		view.addObject("dDataDsHttp", new DDataDsHttp());
		view.addObject("_actionType", "add");
		view.addObject("projectId", projectId);
		return view;
	}

	/**
	 * list
	 * 分页列表查询
	 * @param condtion 查询条件
	 * @return
	 */
	@PostMapping(MODEL + "/list.json")
	@Function("data.dDataDs.query")
	@ResponseBody
	public JsonResult<PageQuery> list(DDataDsQuery condtion){
		// The service's return value is not used; the same PageQuery object is returned, so the
		// result page comes from what queryByCondition writes into it.
		PageQuery page=condtion.getPageQuery();
		dDataDsService.queryByCondition(page);
		return JsonResult.success(page);
	}


	/**
	 * add
	 * 增加
	 * @param dDataDs 实体对象参数
	 * @return
	 */
	@PostMapping(MODEL + "/add.json")
	@Function("data.dDataDs.add")
	@ResponseBody
	public JsonResult add(@Validated(ValidateConfig.ADD.class) DDataDs dDataDs){
		// The ADD validation group from ValidateConfig applies, so only constraints tagged for
		// adding are checked before save.
		dDataDsService.save(dDataDs);
		JsonResult jr=new JsonResult();
		return JsonResult.success();
	}

	/**
	 * update
	 * 更新
	 * @param dDataDs 实体对象参数
	 * @return
	 */
	@PostMapping(MODEL + "/edit.json")
	@Function("data.dDataDs.edit")
	@ResponseBody
	public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) DDataDs dDataDs){
		// update reports success as a boolean; false becomes a failure result with a "save failed"
		// message.
		boolean success=dDataDsService.update(dDataDs);
		if(success) {
			JsonResult jr=new JsonResult();
			return JsonResult.success();
		}else{
			return JsonResult.failMessage("保存失败");
		}
	}


	/**
	 * queryInfo
	 * 查询详情
	 * @param id 数据ID
	 * @return
	 */
	@GetMapping(MODEL + "/view.json")
	@Function("data.dDataDs.query")
	@ResponseBody
	public JsonResult<DDataDs> queryInfo(Long id){
		DDataDs dDataDs=dDataDsService.queryById(id);
		return JsonResult.success(dDataDs);
	}

	/**
	 * delete
	 * 批量删除
	 * @param ids 数据IDs
	 * @return
	 */
	@PostMapping(MODEL + "/delete.json")
	@Function("data.dDataDs.delete")
	@ResponseBody
	public JsonResult delete(String ids){
		// Only one trailing comma is cut: "3,5," becomes "3,5", but "3,5,," becomes "3,5,".
		if(ids.endsWith(",")){
			ids= StringUtils.substringBeforeLast(ids, ",");
		}
		List<Long> idList= ConvertUtil.str2longs(ids);
		dDataDsService.batchDel(idList);
		JsonResult jr=new JsonResult();
		return JsonResult.success();
	}

	/**
	 * restore
	 * 恢复删除
	 * @param id 数据ID
	 * @return
	 */
	@PostMapping(MODEL + "/restore.json")
	@Function("data.dDataDs.edit")
	@ResponseBody
	public JsonResult<Object> restore(Long id) {
		JsonResult jr=new JsonResult();
		// The success result is built before restore runs; if restore throws, the exception
		// propagates and this result is never returned.
		jr=JsonResult.success();
		dDataDsService.restore(id);
		return jr;
	}

	/**
	 * previewds
	 * @param dsId
	 * @return
	 */
	@RequestMapping(value= MODEL + "/previewds/{dsId}.json")
	@Function("data.dDataDs.query")
	@ResponseBody
	public JsonResult<Object> previewds(
			@PathVariable(name="dsId", required=true) Long dsId, @RequestBody ArrayList<DDataSetParam> dataSetParams
	) {
		platformService.getCurrentUser(false);
		JsonResult retRes = JsonResult.success();
		return retRes;
	}

	/**
	 * loadFileInfo
	 * @param dDataDsFilePo
	 * @return
	 */
	@RequestMapping(value= MODEL + "/loadFileInfo.json")
	@Function("data.dDataDs.query")
	@ResponseBody
	public JsonResult<Object> loadFileInfo(@RequestBody DDataDsFilePo dDataDsFilePo) {
		try {
			DDataSetFilePo dDataSetFilePo = new DDataSetFilePo();
			// Copies same-named properties from the source file pojo into a new data-set file
			// pojo, so the data-set service can read the file.
			BeanUtil.copyProperties(dDataDsFilePo, dDataSetFilePo, true);
			return dDataSetFileService.loadFileInfo(dDataSetFilePo);
		} catch (OpenXML4JException e) {
			// A POI OpenXML error and an I/O error both turn into a failure result carrying the
			// exception message; other exceptions are not caught here.
			return JsonResult.failMessage(e.getMessage());
		} catch (IOException e) {
			return JsonResult.failMessage(e.getMessage());
		}
	}

	/**
	 * previewData
	 * @param dDataDsFilePo
	 * @return
	 */
	@RequestMapping(value= MODEL + "/previewData.json")
	@Function("data.dDataDs.query")
	@ResponseBody
	public JsonResult<Object> previewData(@RequestBody DDataDsFilePo dDataDsFilePo) {
		platformService.getCurrentUser(false);
		// Set before the copy, so the data-set pojo also gets queryMode 1.
		dDataDsFilePo.setQueryMode(1);
		Map<String, Object> retData = new HashMap<String, Object>();
		try {
			// Only types that isDsFile accepts are previewed; any other type gets a success with
			// an empty map and no data key.
			if(dDataDsService.isDsFile( dDataDsFilePo.getType())){
				DDataSetFilePo dDataSetFilePo = new DDataSetFilePo();
				BeanUtil.copyProperties(dDataDsFilePo, dDataSetFilePo, true);
				retData.put("data", dDataSetFileService.previewData(dDataSetFilePo));
			}
			JsonResult jr=new JsonResult();
			return JsonResult.success(retData);
		}catch(Exception ex){
			ex.printStackTrace();
			return JsonResult.failMessage(ex.getMessage());
		}
	}

	/**
	 * previewDataApi
	 * @param dDataDsHttpPo
	 * @return
	 */
	@RequestMapping(value= MODEL + "/previewDataApi.json")
	@Function("data.dDataDs.query")
	@ResponseBody
	public JsonResult<Object> previewDataApi(@RequestBody DDataDsHttpPo dDataDsHttpPo) {
		// The user is kept because the pre-request call below needs it.
		CoreUser user = platformService.getCurrentUser(false);
		dDataDsHttpPo.setQueryMode(1);
		Map<String, Object> retData = new HashMap<String, Object>();
		try {
			if(dDataDsService.isDsHttp( dDataDsHttpPo.getType())){
				DDataSetHttpPo dDataSetHttpPo = new DDataSetHttpPo();
				BeanUtil.copyProperties(dDataDsHttpPo, dDataSetHttpPo, true);
				// The pre-request runs only when bReqEnable is exactly 1; null or any other value
				// takes the direct branch.
				if(null!=dDataDsHttpPo.getbReqEnable() && 1==dDataDsHttpPo.getbReqEnable()){
					//预请求
					DDataSetBPo dDataSetBPo = new DDataSetBPo();
					// The pre-request is built from the b-prefixed fields (bDsId, bReqType,
					// bApiUrl, bApiMethod) plus the shared parameters and their values.
					dDataSetBPo.setDataSetParams(dDataDsHttpPo.getDataSetParams());
					dDataSetBPo.setDataSetParamsValue(dDataDsHttpPo.getDataSetParamsValue());
					dDataSetBPo.setDsId(dDataDsHttpPo.getbDsId());
					dDataSetBPo.setReqType(dDataDsHttpPo.getbReqType());
					dDataSetBPo.setPath(dDataDsHttpPo.getbApiUrl());
					// Read after setQueryMode(1) above, so this is 1 here as well.
					dDataSetBPo.setQueryMode(dDataDsHttpPo.getQueryMode());
					dDataSetBPo.setbApiMethod(dDataDsHttpPo.getbApiMethod());
					Object reqResult = dDataSetHttpService.previewBApiData(dDataSetBPo, user);
					// The pre-request result must be set as bRespObj before previewData runs; set
					// after the call, it would not reach the main preview.
					dDataSetHttpPo.setbRespObj( reqResult );
					retData.put("data", dDataSetHttpService.previewData(dDataSetHttpPo));
				}else{
					//直接请求
					retData.put("data", dDataSetHttpService.previewData(dDataSetHttpPo));
				}
			}
			JsonResult jr=new JsonResult();
			// Types that isDsHttp rejects fall through to a success with an empty map.
			return JsonResult.success(retData);
		}catch(Exception ex){
			ex.printStackTrace();
			return JsonResult.failMessage(ex.getMessage());
		}
	}

}
