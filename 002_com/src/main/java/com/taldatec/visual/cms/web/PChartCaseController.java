/*
 * Handles chart case records: admin pages and JSON endpoints to list, add, edit, view and delete
 * them, each gated by a @Function permission code. It also has login-checked endpoints to list
 * templates and to create one from a JSON body, and /tpl/center routes that list and fetch
 * templates. Creation inserts the record first so the generated id can name the thumbnail file. A
 * second updateTemplate call then stores the returned thumbnail path.
 */
package com.taldatec.visual.cms.web;

import cn.hutool.core.bean.BeanUtil;

import com.taldatec.visual.cms.entity.PChartCase;
import com.taldatec.visual.cms.pojo.VChartCase;
import com.taldatec.visual.cms.service.PChartCaseService;
import com.taldatec.visual.cms.web.query.PChartCaseQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.annotation.LoginCheck;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;
import com.frame.admin.ext.utils.ImgUtils;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class PChartCaseController {

	private final Logger log = LoggerFactory.getLogger(this.getClass());
	private static final String MODEL = "/cms/pChartCase";
	@Autowired
	CorePlatformService platformService;
	@Autowired
	private PChartCaseService pChartCaseService;
	@Autowired
	FileService fileService;

	@GetMapping({MODEL+"/index.do"})
	@Function("cms.pChartCase.query")
	@ResponseBody
	public ModelAndView index() {
		ModelAndView view = new ModelAndView(MODEL+"/index.html");
		// The page receives only the fully qualified name of the query class, not any data; rows
		// come later from list.json.
		view.addObject("search", PChartCaseQuery.class.getName());
		return view;
	}

	@GetMapping(MODEL+"/edit.do")
	@Function("cms.pChartCase.edit")
	@ResponseBody
	public ModelAndView edit(Long id) {
		ModelAndView view = new ModelAndView(MODEL+"/edit.html");
		PChartCase pChartCase = pChartCaseService.queryById(id);
		view.addObject("pChartCase", pChartCase);
		return view;
	}


	@GetMapping({MODEL+"/add.do"})
	@Function("cms.pChartCase.add")
	@ResponseBody
	public ModelAndView add() {
		ModelAndView view = new ModelAndView(MODEL+"/add.html");
		return view;
	}


	@PostMapping(MODEL+"/list.json")
	@Function("cms.pChartCase.query")
	@ResponseBody
	public JsonResult<PageQuery> list(PChartCaseQuery condtion) {
		// getPageQuery builds the paging object from the bound condition; queryByCondition fills
		// it in place, which is why the same object is returned.
		PageQuery page = condtion.getPageQuery();
		pChartCaseService.queryByCondition(page);
		return JsonResult.success(page);
	}


	@PostMapping(MODEL+"/add.json")
	@Function("cms.pChartCase.add")
	@ResponseBody
	public JsonResult add(@Validated(ValidateConfig.ADD.class) PChartCase pChartCase) {
		// The posted thumbnail is held aside and blanked for the insert because the saved file is
		// named by the record id, which exists only after insert; it is restored after the insert
		// and saved below.
		String thumbnail=pChartCase.getThumbnail();
		pChartCase.setThumbnail("");
		pChartCase.setCreateId(platformService.getCurrentUser().getId());
		pChartCase.setCreateName(platformService.getCurrentUser().getName());
		pChartCase.setCreateTime(new Date());
		// defaultString turns a null name or classify into an empty string before storing.
		pChartCase.setName(StringUtils.defaultString(pChartCase.getName()));
		pChartCase.setClassify(StringUtils.defaultString(pChartCase.getClassify()));
		// These fields are fixed on every add, whatever the form sent, so a new record is always
		// an unpublished free template with zero heat.
		pChartCase.setCaseType(1);//0=案例  1=模板
		pChartCase.setDetailType(0);//暂时未用到
		pChartCase.setHeat(0l);//热度值
		pChartCase.setLevelType(1);
		pChartCase.setStatus(0);//状态0=未上架 1=已上架
		pChartCase.setPay(0);//0=免费 1=付费
		pChartCase.setUrl("");//案例或者模板的预览地址存放的
		pChartCaseService.insert(pChartCase);
		pChartCase.setThumbnail(thumbnail);
		// Only a non-blank thumbnail is saved to file under the tenant id, record id and the
		// "case/chart" folder; the returned path replaces the raw value and a second update
		// persists it.
		if (StringUtils.isNotBlank(pChartCase.getThumbnail())) {
			String path = ImgUtils.saveThumbnail2FileTpl(platformService.getEnv(), platformService.getCurrentTenant().getId(), String.valueOf(pChartCase.getId()),"case/chart",pChartCase.getThumbnail());
			pChartCase.setThumbnail(path);
			pChartCaseService.updateTemplate(pChartCase);
		}

		JsonResult jr=new JsonResult();
		return JsonResult.success();
	}


	@PostMapping(MODEL+"/edit.json")
	@Function("cms.pChartCase.edit")
	@ResponseBody
	public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) PChartCase pChartCase){
		// A non-blank thumbnail is written to file and replaced by the returned path before
		// updating, for any caseType; a blank one is passed to the update as sent.
		if (StringUtils.isNotBlank(pChartCase.getThumbnail())){
				if(null !=pChartCase.getCaseType()&& pChartCase.getCaseType()==1){
					String path = ImgUtils.saveThumbnail2FileTpl(platformService.getEnv(), platformService.getCurrentTenant().getId(), String.valueOf(pChartCase.getId()),"case/chart",pChartCase.getThumbnail());
					pChartCase.setThumbnail(path);
				}else {
					String path = ImgUtils.saveThumbnail2FileTpl(platformService.getEnv(), platformService.getCurrentTenant().getId(), String.valueOf(pChartCase.getId()),"case/chart",pChartCase.getThumbnail());
					pChartCase.setThumbnail(path);
				}
		}
		// updateTemplate reports whether the update succeeded; false yields the failure message
		// instead of success.
		boolean success=pChartCaseService.updateTemplate(pChartCase);
		if (success) {
		JsonResult jr=new JsonResult();
			return JsonResult.success();
		}

		return JsonResult.failMessage("保存失败");
	}

	@GetMapping(MODEL+"/view.json")
	@Function("cms.pChartCase.query")
	@ResponseBody
	public JsonResult<PChartCase>  queryInfo(Long id) {
		PChartCase pChartCase = pChartCaseService.queryById(id);
		return JsonResult.success(pChartCase );
	}


	@PostMapping(MODEL+"/delete.json")
	@Function("cms.pChartCase.delete")
	@ResponseBody
	public JsonResult delete(String ids){
		// Strips one trailing comma so the list parses: "3,5," becomes "3,5" and then [3, 5];
		// "3,5,," keeps one comma. ids must not be null, since endsWith is called on it directly.
		if(ids.endsWith(",")) {
			ids = StringUtils.substringBeforeLast(ids, ",");
		}
		List<Long> idList = ConvertUtil.str2longs(ids);
		pChartCaseService.batchDelPChartCase(idList);
		JsonResult jr=new JsonResult();
		return JsonResult.success();
	}




	/***
	 * 数字可视化案例模板列表查询
	 */
	@RequestMapping({MODEL + "/caselist.json"})
	@LoginCheck("cms.pChartCase.caselist")
	@ResponseBody
	public JsonResult<PageQuery> caselist(PChartCaseQuery condtion) {
		// caseType is forced to 1 whatever the client sent, so this list only returns templates.
		condtion.setCaseType(1);
		PageQuery page = condtion.getPageQuery();
		pChartCaseService.queryTplByCondition(page);
		return JsonResult.success(page);
	}


	@PostMapping({MODEL + "/caseadd.json"})
	@LoginCheck("cms.pChartCase.caseadd")
	@ResponseBody
	public JsonResult caseadd(@RequestBody  VChartCase vChartCase) {
		// A new entity is built, and only remark, detail content, name, classify and thumbnail
		// come from the request body; every other field is set here.
		PChartCase pChartCase=new PChartCase();
		pChartCase.setCreateId(platformService.getCurrentUser().getId());
		pChartCase.setCreateName(platformService.getCurrentUser().getName());
		pChartCase.setCreateTime(new Date());
		pChartCase.setRemark(vChartCase.getRemark());
		pChartCase.setDetailContent(vChartCase.getDetailContent());
		// A null or whitespace-only name, such as " ", is stored as an empty string.
		if (StringUtils.isBlank(vChartCase.getName())){
			vChartCase.setName("");
		}
		pChartCase.setName(vChartCase.getName());
		pChartCase.setClassify(vChartCase.getClassify());
		pChartCase.setCaseType(1);//0=案例  1=模板
		pChartCase.setDetailType(0);//暂时未用到
		pChartCase.setHeat(0l);//热度值
		pChartCase.setLevelType(1);
		pChartCase.setStatus(0);//状态0=未上架 1=已上架
		pChartCase.setPay(0);//0=免费 1=付费
		pChartCase.setUrl("");//案例或者模板的预览地址存放的
		// The release time equals the creation time, so the template counts as released from the
		// moment it is created.
		pChartCase.setReleaseTime(pChartCase.getCreateTime());
		pChartCaseService.insert(pChartCase);
		// As in add, the thumbnail can only be saved once insert has assigned the id; it is then
		// stored with a second update.
		if (StringUtils.isNotBlank(vChartCase.getThumbnail())) {
			String path = ImgUtils.saveThumbnail2FileTpl(platformService.getEnv(), platformService.getCurrentTenant().getId(), String.valueOf(pChartCase.getId()),"case/chart",vChartCase.getThumbnail());
			pChartCase.setThumbnail(path);
			pChartCaseService.updateTemplate(pChartCase);
		}
		JsonResult jr=new JsonResult();
		return JsonResult.success();
	}

	@RequestMapping({
			MODEL + "/casedown.json"
	})
	@ResponseBody
	public JsonResult casedown(Long id, HttpServletRequest request) {

		PChartCase pChartCase = this.pChartCaseService.queryById(id);
		VChartCase vChartCase=new VChartCase();
		// Copies the properties that match by name from the stored entity into the VChartCase
		// returned to the client.
		BeanUtil.copyProperties(pChartCase,vChartCase);
		return JsonResult.success(vChartCase);
	}

	/***
	 * 模板广场、案例广场查询
	 */
	@RequestMapping({"/tpl/center/clist.json"})
	@ResponseBody
	public JsonResult<PageQuery> caselist1(PChartCaseQuery condtion) {
		// Runs the same template-only query as caselist under the /tpl/center path, again forcing
		// caseType to 1.
		condtion.setCaseType(1);
		PageQuery page = condtion.getPageQuery();
		pChartCaseService.queryTplByCondition(page);
		return JsonResult.success(page);
	}
	@RequestMapping({"/tpl/center/down.json"})
	@ResponseBody
	public JsonResult casedown1(Long id, HttpServletRequest request) {

		// Returns the same copy as casedown, mapped under the /tpl/center path.
		PChartCase pChartCase = this.pChartCaseService.queryById(id);
		VChartCase vChartCase=new VChartCase();
		BeanUtil.copyProperties(pChartCase,vChartCase);
		return JsonResult.success(vChartCase);
	}

}
