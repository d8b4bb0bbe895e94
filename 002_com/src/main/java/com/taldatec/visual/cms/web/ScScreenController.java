/*
 * Spring MVC controller for the screen (大屏) management pages and JSON endpoints under the MODEL
 * prefix, plus the short-link routes /dv/, /v/ and /ext/v/. Page handlers fill ModelAndView
 * objects, and several build a base URL from the request's scheme, host and port that the
 * visual.shorturl.base property can replace. Write handlers check name and short-code clashes
 * through ScScreenService, stamp audit fields from CorePlatformService, and then persist. A
 * screen's jsondata holds either an inline JSON array or a stored reference that the service
 * resolves. The load endpoints try a JWT SSO login first and pick the screen, template or chart
 * loader by _visualType, and export streams a zip of a temporary JSON file plus the referenced
 * files.
 */
package com.taldatec.visual.cms.web;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ZipUtil;
import cn.hutool.json.JSONUtil;

import com.taldatec.visual.cms.entity.ScMaterialToDatav;
import com.taldatec.visual.cms.entity.ScScreen;
import com.taldatec.visual.cms.entity.ScVisualShare;
import com.taldatec.visual.cms.pojo.ConfigPo;
import com.taldatec.visual.cms.pojo.ResExportImport;
import com.taldatec.visual.cms.pojo.VisualPo;
import com.taldatec.visual.cms.pojo.VisualScreenPo;
import com.taldatec.visual.cms.pojo.VisualSharePo;
import com.taldatec.visual.cms.service.ScMaterialToDatavService;
import com.taldatec.visual.cms.service.ScScreenService;
import com.taldatec.visual.cms.service.ScVisualShareService;
import com.taldatec.visual.cms.web.query.ScScreenQuery;
import com.taldatec.visual.cms.web.query.ScVisualShareItemQuery;
import com.taldatec.visual.data.entity.DDataProjectRelated;
import com.taldatec.visual.data.service.DDataProjectRelatedService;
import com.taldatec.visual.tools.IDutils;
import com.taldatec.visual.tools.ImgUtils;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.entity.CoreFile;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.service.CoreUserService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.SysConfigUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;
import com.frame.admin.ext.config.Constant;
import com.frame.admin.ext.service.LoginService;
import com.frame.admin.ext.utils.SSOUtil;
import com.frame.admin.ext.utils.ShareCodeUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Controller;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

/**
 * 大屏内容
 */
@Controller
public class ScScreenController {
	/**
	 * 日志管理器
	 */
	private final Logger log = LoggerFactory.getLogger(getClass());
	/**
	 * 模块
	 */
	private static final String MODEL = "/cms/scScreen";
	/**
	 * Main persistence and file-storage service; most handlers read, validate and write screens
	 * only through it.
	 */
	@Autowired
	private ScScreenService scScreenService;

	@Autowired
    private DDataProjectRelatedService dDataProjectRelatedService;

	/**
	 * Holds share settings keyed by screen id and checks share passwords for checkVisual.
	 */
	@Autowired
    private ScVisualShareService scVisualShareService;

	@Autowired
	CorePlatformService platformService;

	@Autowired
    CoreUserService coreUserService;

	@Autowired
    LoginService loginService;

	@Autowired
    FileService fileService;

	/**
	 * Read for the short-URL base, the servlet context path, the static file root and other
	 * storage settings that the service methods also receive as an argument.
	 */
	@Autowired
    Environment env;
	@Autowired
    private ScMaterialToDatavService scMaterialToDatavService;

	@GetMapping(MODEL + "/egbuild.do")
	@ResponseBody
	@Function(MODEL + ".query")
	public ModelAndView egbuild() {
		// Editor build page; "search" carries the fully qualified name of the query class, as in
		// index and selectList.do.
		ModelAndView view = new ModelAndView("/eg_screen_editer/eg_build.html");
		view.addObject("search", ScScreenQuery.class.getName());
		return view;
	}

	@GetMapping(MODEL + "/index.do")
	@ResponseBody
	@Function(MODEL + ".query")
	public ModelAndView index(Long groupId,String author, Long projectId, Boolean viewProject,HttpServletRequest request) {
		// Missing groupId and author fall back to 0 and "0" so the template always receives
		// values.
		ModelAndView view = new ModelAndView(MODEL+"/index.html");
		if(null == groupId) {
			 groupId = 0L;
		}
		if(null == author) {
			 author = "0";
		}
		String basePath = request.getScheme() + "://" + request.getServerName();
		if (80 != request.getServerPort() ) {
			basePath += ":" + request.getServerPort();
		}
		// When visual.shorturl.base is set, it replaces the whole scheme, host and port part, and
		// the request's context path plus "/dv/" is appended after it.
		basePath = env.getProperty("visual.shorturl.base", basePath);
		view.addObject("shortUrlPath", basePath + request.getContextPath() + "/dv/");
		view.addObject("search", ScScreenQuery.class.getName());
		view.addObject("groupId", groupId);
		view.addObject("author", author);
		view.addObject("projectId", projectId);
		view.addObject("viewProject", viewProject);
		return view;
	}
	
    /**
     * 大屏设计器
     */
    @GetMapping(MODEL + "/edit.do")
    @Function(MODEL + ".edit")
    @ResponseBody
    public ModelAndView edit(Long id, HttpServletRequest request) {
        // Loads the screen into the designer page together with the short-link prefix for its
        // short code.
        ModelAndView view = new ModelAndView(MODEL+"/edit.html");
        ScScreen scScreen = scScreenService.queryById(id);
        String basePath = request.getScheme() + "://" + request.getServerName();
        // With no context path (empty or "/"), basePath is cleared so shortUrlPath becomes the
        // relative "/dv/". Otherwise it is absolute and may come from visual.shorturl.base.
        String ctp = env.getProperty("server.servlet.context-path", "");
        if("".equalsIgnoreCase(ctp) || "/".equalsIgnoreCase(ctp)){
        	basePath = "";
		}else {
			if (80 != request.getServerPort()) {
				basePath += ":" + request.getServerPort();
			}
			basePath = env.getProperty("visual.shorturl.base", basePath);
		}
        // A blank ext3 is filled from the screen id via ShareCodeUtil on the loaded object only.
        // Nothing here writes it back to storage.
        if(StringUtils.isBlank(scScreen.getExt3())) {
        	scScreen.setExt3(ShareCodeUtil.toSerialCode(scScreen.getId()));
        }
		// createId is a string, so Long.valueOf throws if it is not numeric. A creator that is not
		// found leaves createName blank.
		if(null != scScreen.getCreateId() && StringUtils.isBlank(scScreen.getCreateName())) {
			CoreUser coreUser = coreUserService.getUserById(Long.valueOf(scScreen.getCreateId()));
			if(null != coreUser) {
				scScreen.setCreateName(coreUser.getName());
			}
		}
		view.addObject("shortUrlPath", basePath + "/dv/");
        view.addObject("scScreen", scScreen);
        return view;
    }
    
    /**
     * 大屏短网址查看
     */
    @RequestMapping(value="/dv/{dvid}")
    @ResponseBody
    public ModelAndView dview(@PathVariable(name="dvid", required = true)String id, HttpServletRequest request) {
    	// Drops anything from the first ';' onward, e.g. "ab12;jsessionid=x" becomes "ab12". A ';'
    	// at index 0 is not stripped, because the test is > 0.
    	if(id.indexOf(";") > 0) {
    		id = id.substring(0, id.indexOf(";"));
    	}
    	// The path value is first treated as a short code. On a match it is replaced by the
    	// screen's numeric id, and otherwise the raw value is forwarded unchanged as the id.
    	List<ScScreen> list = scScreenService.findByShortId(id);
    	if(null != list && list.size() > 0) {
    		id = String.valueOf(list.get(0).getId());
    	}
		//查看地址新的服务 替换 /view/
        String ctx = (String) SysConfigUtil.getv("visual.editer.v2ctx", "/taldatec_visual", env);
        String basePath = request.getScheme() + "://" + request.getServerName();
        String ctp = env.getProperty("server.servlet.context-path", "");
        if("".equalsIgnoreCase(ctp) || "/".equalsIgnoreCase(ctp)){
        	basePath = "";
        }else {
			if (80 != request.getServerPort()) {
				basePath += ":" + request.getServerPort();
			}
			basePath = env.getProperty("visual.shorturl.base", basePath);
        }
        String queryString = request.getQueryString();
        // Redirects to basePath + ctx + "/view/" + id and keeps the original query string, so view
        // parameters reach the viewer.
        ModelAndView view = new ModelAndView("redirect:" + basePath + ctx + "/view/"+id+(null != queryString ? "?"+ queryString : ""));
        return view;
    }

	/**
	 * 大屏短网址查看
	 * 模板类型
	 */
	@RequestMapping(value = "/ext/v/{dvid}")
	@ResponseBody
	public ModelAndView extdview(@PathVariable(name = "dvid", required = true) String id, HttpServletRequest request) {
		ScScreen scScreen = scScreenService.queryById(id);
		ModelAndView view = new ModelAndView("");
		return view;
	}

    /**
     * 大屏短网址查看
     */
    @RequestMapping(value="/v/{dvid}")
    @ResponseBody
    public ModelAndView dview1(@PathVariable(name="dvid", required = true)String id, HttpServletRequest request) {
    	// Same short-code lookup as dview, without ';' stripping.
    	List<ScScreen> list = scScreenService.findByShortId(id);
    	if(null != list && list.size() > 0) {
    		id = String.valueOf(list.get(0).getId());
    	}
		//查看地址新的服务 替换 /view/
        String ctx = (String) SysConfigUtil.getv("visual.editer.v2ctx", "/taldatec_visual", env);
        String basePath = request.getScheme() + "://" + request.getServerName();
		String ctp = env.getProperty("server.servlet.context-path", "");
		if("".equalsIgnoreCase(ctp) || "/".equalsIgnoreCase(ctp)){
			basePath = "";
		}else {
			if (80 != request.getServerPort()) {
				basePath += ":" + request.getServerPort();
			}
			basePath = env.getProperty("visual.shorturl.base", basePath);
		}
        // Instead of redirecting, renders short.html with the resolved viewer URL. The query
        // string is not carried over here.
        ModelAndView view = new ModelAndView(MODEL + "/short.html");
		view.addObject("viewUrl", basePath + ctx + "/view/" + id);
        return view;
    }
    


    /**
     * 大屏添加界面
     */
    @GetMapping(MODEL + "/add.do")
    @Function(MODEL + ".add")
    @ResponseBody
    public ModelAndView add(Long groupId,Long projectId) {
        // groupId and projectId are passed to the form so a new screen can be placed in a group
        // and linked to a project by add.json.
        ModelAndView view = new ModelAndView(MODEL+"/add.html");
        view.addObject("groupId", groupId);
        view.addObject("projectId", projectId);
        return view;
    }
    
    /**
     * 大屏分享界面
     * @param id 大屏id
     */
    @GetMapping(MODEL + "/share.do")
    @Function(MODEL + ".share")
    @ResponseBody
    public ModelAndView share(Long id) {
        ModelAndView view = new ModelAndView(MODEL+"/share.html");
        ScScreen screen = scScreenService.queryById(id);
        view.addObject("scScreen", screen);
        // The share record shares the screen's id. When none exists, an empty ScVisualShare is
        // given so the page always has an object to bind.
        ScVisualShare share = scVisualShareService.getShareById(id);
        if(null == share) {
        	share = new ScVisualShare();
        }
        view.addObject("scVisualShare", share);
        return view;
    }
    
    @PostMapping(MODEL + "/share.json")
    @Function(MODEL + ".share")
    @ResponseBody
    public JsonResult shareSave(VisualSharePo shareObj) {
    	// The entity passed to the service carries only audit fields. An id in the request means
    	// an update and gets update stamps, while a new share gets creation time, creator and
    	// tenant. The submitted values travel separately in shareObj.
    	ScVisualShare share = new ScVisualShare();
    	if(null != shareObj.getId()) {
    		share.setUpdateId(platformService.getCurrentUser().getId()); 
			share.setUpdateTime(new Date());
		}else {
    	share.setCreateTime(new Date());
		share.setCreateId(platformService.getCurrentUser().getId());
        share.setTenantId(platformService.getCurrentTenant().getId());
		}
        boolean success = scVisualShareService.saveScVisualShare(shareObj,share);
        return  JsonResult.success(success);
    }
    
    @PostMapping(MODEL + "/shareList.json")
    @Function(MODEL + ".share")
    @ResponseBody
    public JsonResult shareList(ScVisualShareItemQuery condtion) {
        // The paging data and any filters come from the bound query object's PageQuery.
        PageQuery page = condtion.getPageQuery();
        return JsonResult.success(scVisualShareService.queryUserByObjId(page));
    }

    /**
     * 大屏分页
     */
    @PostMapping(MODEL + "/list.json")
    @Function(MODEL + ".query")
    @ResponseBody
    public JsonResult<PageQuery> list(ScScreenQuery condtion) {
    	// The type filter is forced to a fixed value, whatever the client sends.
    	condtion.setType("chudyeditor");
        PageQuery page = condtion.getPageQuery();
        scScreenService.queryByCondition(page);
        // jsonconfig and jsondata are cleared on every row so the list response carries no screen
        // content, only metadata.
        Iterator<ScScreen> it = page.getList().iterator();
        while (it.hasNext()) {
        	ScScreen screen = it.next();
        	screen.setJsonconfig(null);
        	screen.setJsondata(null);
        }
        return JsonResult.success(page);
    }

	/**
	 * 大屏分页
	 */
	@PostMapping(MODEL + "/selectList.json")
	@Function(MODEL + ".query")
	@ResponseBody
	public JsonResult<PageQuery> selectList(ScScreenQuery condtion) {
		// Same flow as list.json, used by the selection dialog.
		condtion.setType("chudyeditor");
		PageQuery page = condtion.getPageQuery();
		scScreenService.queryByCondition(page);
		Iterator<ScScreen> it = page.getList().iterator();
		while (it.hasNext()) {
			ScScreen screen = it.next();
			screen.setJsonconfig(null);
			screen.setJsondata(null);
		}
		return JsonResult.success(page);
	}
	/**
	 * 大屏分页
	 */
	@PostMapping(MODEL + "/listDos.json")
	@Function(MODEL + ".query")
	@ResponseBody
	public JsonResult<PageQuery> listDos(ScScreenQuery condtion) {
		condtion.setType("chudyeditor");
		PageQuery page = condtion.getPageQuery();
		// Same as list.json, except rows come from queryByConditionDos.
		scScreenService.queryByConditionDos(page);
		Iterator<ScScreen> it = page.getList().iterator();
		while (it.hasNext()) {
			ScScreen screen = it.next();
			screen.setJsonconfig(null);
			screen.setJsondata(null);
		}
		return JsonResult.success(page);
	}
    
    /**
     * 更新模板
     */
    @PostMapping(MODEL + "/editBase.json")
    @Function(MODEL + ".edit")
    @ResponseBody
    public JsonResult<Object> updateBase(@Validated({ValidateConfig.UPDATE.class})ScScreen scScreen,String clearPwd,String clearImg) {
        JsonResult jsonResult=new JsonResult().success();
        
        // Names must be unique within a group. Only the first match is compared, and it may be the
        // screen itself.
        List<ScScreen> list = scScreenService.findByNameGroup(scScreen.getName(), scScreen.getGroupId());
        if(list!=null && list.size()>0 && !list.get(0).getId().equals(scScreen.getId())) {
            jsonResult=new JsonResult().fail();
            jsonResult.setMsg("已存在该大屏名称,请重新输入!");
            return jsonResult;
        }
        // Changes are copied onto the stored record instead of saving the bound object, so fields
        // not set below keep their stored values.
        ScScreen dbScreen = scScreenService.queryById(scScreen.getId());
        
        dbScreen.setUpdateTime(new Date());
        dbScreen.setUpdateId(platformService.getCurrentUser().getId().toString());
        // A clearPwd of "1" empties the password. Any other value copies the submitted password,
        // including null.
        if("1".equalsIgnoreCase(clearPwd)) {
			dbScreen.setPassword("");
		}else {
			dbScreen.setPassword(scScreen.getPassword());
		}
		if("1".equalsIgnoreCase(clearImg)) {
			dbScreen.setThumbnail2("");
		}else {
			// The service stores the submitted thumbnail2 for this screen and group and returns
			// its path. A null path keeps the existing thumbnail2.
			String path = scScreenService.saveThumbnail2(env, platformService.getCurrentTenant(), scScreen.getThumbnail2(), dbScreen.getId(), dbScreen.getThumbnail2(), dbScreen.getGroupId());
			if(null != path) {
				dbScreen.setThumbnail2(path);
			}
		}
		dbScreen.setStatus(scScreen.getStatus());
		dbScreen.setName(scScreen.getName());
		dbScreen.setRemark(scScreen.getRemark());
		
		dbScreen.setVgroupIds(scScreen.getVgroupIds());
		dbScreen.setVgroupNames(scScreen.getVgroupNames());
        // The short-code clash check runs after dbScreen has been changed in memory but before
        // update, so a clash returns without anything being persisted.
        List<ScScreen> listShort = scScreenService.findByShortId(scScreen.getExt3());
        if(listShort!=null && listShort.size()>0 && !listShort.get(0).getId().equals(scScreen.getId())) {
            jsonResult=new JsonResult().fail();
            jsonResult.setMsg("已存在短网址编码,请重新输入!");
            return jsonResult;
        }
        dbScreen.setExt3(scScreen.getExt3());
        dbScreen.setExt1(scScreen.getExt1());

        boolean success = scScreenService.update(dbScreen);
        if (success) {
            // The response echoes the submitted object, not the merged dbScreen.
            jsonResult.setData(scScreen);
        } else {
            jsonResult = new JsonResult().fail();
            jsonResult.setMsg("保存失败!");
        }
        return jsonResult;
    }
    
    /**
     * 更改创建人
     */
    @PostMapping(MODEL + "/changeCreater.json")
    @Function(MODEL + ".changecreater")
    @ResponseBody
    public JsonResult<Object> changeCreater(ScScreen input) {
        JsonResult jsonResult=new JsonResult().success();
        // Builds a sparse entity that carries only the id, the new creator, the org and the update
        // stamps for updateTemplate.
        ScScreen scScreen = new ScScreen();
        scScreen.setUpdateTime(new Date());
        scScreen.setUpdateId(platformService.getCurrentUser().getId().toString());
        scScreen.setCreateId(input.getCreateId());
        scScreen.setId(input.getId());
        scScreen.setOrgId(input.getOrgId());

		boolean success = scScreenService.updateTemplate(scScreen);
        if (!success) {
            jsonResult = new JsonResult().fail();
            jsonResult.setMsg("保存失败!");
        }
        return jsonResult;
    }
    
    /**
     * 发布大屏
     */
    @PostMapping(MODEL + "/release.json")
    @Function(MODEL + ".edit")
    @ResponseBody
    public JsonResult<Object> release(Long id) {
        JsonResult jsonResult=new JsonResult().success();
        ScScreen scScreen = new ScScreen();
        scScreen.setUpdateTime(new Date());
        scScreen.setUpdateId(platformService.getCurrentUser().getId().toString());
        // Status 1 marks the screen as published; add.json creates screens with status 0.
        scScreen.setStatus(1);
        scScreen.setId(id);
		boolean success = scScreenService.updateTemplate(scScreen);
        if (!success) {
            jsonResult = new JsonResult().fail();
            jsonResult.setMsg("保存失败!");
        }
        return jsonResult;
    }

    /**
     * 恢复大屏
     */
    @PostMapping(MODEL + "/restore.json")
    @Function(MODEL + ".edit")
    @ResponseBody
    public JsonResult<Object> restore(Long id) {
        JsonResult jsonResult=new JsonResult().success();
        ScScreen scScreen = new ScScreen();
        scScreen.setUpdateTime(new Date());
        scScreen.setUpdateId(platformService.getCurrentUser().getId().toString());
        scScreen.setId(id);
        // delFlag 0 is the value add.json gives new screens, so the screen returns to the
        // not-deleted state.
        scScreen.setDelFlag(0);
		boolean success = scScreenService.updateTemplate(scScreen);
        if (!success) {
            jsonResult = new JsonResult().fail();
            jsonResult.setMsg("恢复失败!");
        }
        return jsonResult;
    }

    /**
     * 添加
     */
    @PostMapping(MODEL + "/add.json")
    @Function(MODEL + ".add")
    @ResponseBody
    public JsonResult add(@Validated({ValidateConfig.ADD.class}) ScScreen scScreen) {
        JsonResult jsonResult=new JsonResult().success();
        // A null group becomes 0 before the name check, so an ungrouped screen is checked against
        // group 0.
        if(null== scScreen.getGroupId()) {
        	scScreen.setGroupId(0);
        }
        List<ScScreen> list = scScreenService.findByNameGroup(scScreen.getName(), scScreen.getGroupId());
        if(list!=null && list.size()>0) {
            jsonResult=new JsonResult().fail();
            jsonResult.setMsg("已存在该大屏名称,请重新输入!");
            return jsonResult;
        }
        scScreen.setCreateTime(new Date());
        scScreen.setUpdateTime(new Date());
        scScreen.setCreateId(platformService.getCurrentUser().getId().toString());
        scScreen.setUpdateId(platformService.getCurrentUser().getId().toString());
        scScreen.setOrgId(platformService.getCurrentOrgId());
        scScreen.setTenantId(platformService.getCurrentTenant().getId());
        scScreen.setDelFlag(0);
        scScreen.setStatus(0);
        // The id is generated before the default short code because ShareCodeUtil derives the code
        // from that id.
        scScreen.setId(IDutils.getLongId());
        if(StringUtils.isBlank(scScreen.getExt3())) {
        	scScreen.setExt3(ShareCodeUtil.toSerialCode(scScreen.getId()));
        }
        // For a freshly generated id, any match belongs to another screen, so any hit fails the
        // request.
        List<ScScreen> listShort = scScreenService.findByShortId(scScreen.getExt3());
        if(listShort!=null && listShort.size()>0 && !listShort.get(0).getId().equals(scScreen.getId())) {
            jsonResult=new JsonResult().fail();
            jsonResult.setMsg("已存在短网址编码,请重新输入!");
            return jsonResult;
        }
        if(null== scScreen.getEditerVersion()) {
        	scScreen.setEditerVersion(1);
        }
		// Content is written through the service before insert, and the returned path becomes
		// jsondata. The empty last argument means there is no previous path to replace.
		String path = scScreenService.saveJsonData(env, platformService.getCurrentTenant() , scScreen, "");
		scScreen.setJsondata(path);
        scScreenService.insert(scScreen);

        // The thumbnail needs the screen id for its storage location, so it is saved after insert.
        // A non-null path triggers a second update.
        String thumbnailPath = ImgUtils.saveScreenThumbnail(env, platformService.getCurrentTenant().getId(), String.valueOf(scScreen.getId()), null,
   			 scScreen.getThumbnail());
        if(null != thumbnailPath) {
        	scScreen.setThumbnail(thumbnailPath);
        	scScreenService.update(scScreen);
        }

        // When projectId is present, a link record is saved with the screen id and the type
        // "screen".
        if(null != scScreen.getProjectId()) {
        	DDataProjectRelated re = new DDataProjectRelated();
        	re.setTenantId(platformService.getCurrentTenant().getId());
        	re.setProjectId(scScreen.getProjectId());
        	re.settId(scScreen.getId());
        	re.setPId(3L);
        	re.setType("screen");
			dDataProjectRelatedService.save(re);
		}

        jsonResult=new JsonResult().success();
        jsonResult.setData(scScreen);
        return jsonResult;
    }

    /**
     * 更新模板
     */
    @PostMapping(MODEL + "/edit.json")
    @Function(MODEL + ".edit")
    @ResponseBody
    public JsonResult<Object> update(@Validated({ValidateConfig.UPDATE.class})ScScreen scScreen,String config,String data) {
        JsonResult jsonResult=new JsonResult().success();

        String newName = scScreen.getName();
        // The stored record supplies the group for the name check and the fields that the client
        // must not change.
        ScScreen dbScreen = scScreenService.queryById(scScreen.getId());

        List<ScScreen> list = scScreenService.findByNameGroup(newName, dbScreen.getGroupId());
        if(list!=null && list.size()>0 && !list.get(0).getId().equals(scScreen.getId())) {
            jsonResult=new JsonResult().fail();
            jsonResult.setMsg("已存在该大屏名称,请重新输入!");
            return jsonResult;
        }
        
        scScreen.setUpdateTime(new Date());
        // Creator, creation time, delete flag and group are copied from storage, whatever the
        // request says. Org and tenant are reset from the current session.
        scScreen.setCreateId(dbScreen.getCreateId());
        scScreen.setCreateTime(dbScreen.getCreateTime());
        scScreen.setDelFlag(dbScreen.getDelFlag());
        scScreen.setUpdateId(platformService.getCurrentUser().getId().toString());
        scScreen.setOrgId(platformService.getCurrentOrgId());
        scScreen.setTenantId(platformService.getCurrentTenant().getId());
        scScreen.setGroupId(dbScreen.getGroupId());

		// Passes the stored jsondata so the service can write the new content in relation to the
		// existing file. The returned path replaces jsondata.
		String path = scScreenService.saveJsonData(env, platformService.getCurrentTenant(), scScreen, dbScreen.getJsondata());
        scScreen.setJsondata(path);

        // The previous thumbnail is passed along. A null result leaves the submitted thumbnail
        // value on the object.
        String thumbnailPath = ImgUtils.saveScreenThumbnail(env, platformService.getCurrentTenant().getId(), String.valueOf(scScreen.getId()), dbScreen.getThumbnail(),
   			 scScreen.getThumbnail());
        if(null != thumbnailPath) {
        	scScreen.setThumbnail(thumbnailPath);
        }

        boolean success = scScreenService.updateTemplate(scScreen);
        if (success) {
            jsonResult.setData(scScreen);
        } else {
            jsonResult = new JsonResult().fail();
            jsonResult.setMsg("保存失败!");
        }
        return jsonResult;
    }


    @PostMapping(MODEL + "/putThumbnail.json")
    @Function(MODEL + ".edit")
    @ResponseBody
    public JsonResult<Object> putThumbnail(@RequestParam("file") MultipartFile file, Long id, String backgroundUrl,Integer groupId,Integer _visualType) throws IOException {
        JsonResult jsonResult = new JsonResult().success();
        // A null _visualType or any value other than 2 stores the uploaded file. Type 2 skips
        // storage and returns a map whose link, domain, name and originalName are all empty.
        if(null == _visualType || 2 != _visualType ) {
        	// With no groupId given, it is read from the stored screen, which must then exist.
        	if(null == groupId) {
        		//查group
            	ScScreen dbScreen = scScreenService.queryById(id);
            	groupId = dbScreen.getGroupId();
        	}
        	jsonResult.setData(scScreenService.saveThumbnail(env, platformService.getCurrentTenant(), file, id, backgroundUrl, groupId));
        }else {
        	HashMap<String, Object> mapThumbnail = new HashMap<>();
    		env.getProperty("file.visual.thumbnail.baseurl");
    		mapThumbnail.put("link", "");
    		mapThumbnail.put("domain", "");
    		mapThumbnail.put("name", "");
    		mapThumbnail.put("originalName", "");
    		jsonResult.setData(mapThumbnail);
        }
        
        return jsonResult;
    }

    @RequestMapping("/cms/scScreen/saveVisual.json")
    @Function(MODEL + ".edit")
    @ResponseBody
    public JsonResult<Object> updateV2(@RequestBody VisualScreenPo scScreenVisual) {
        JsonResult jsonResult = new JsonResult().success();
        boolean success = false;
        // Dispatch by _visualType. Null or 0 means a screen, which only its creator may save. 1
        // saves a template and 2 a chart. Any other value, such as 3, leaves success false and
        // returns "保存失败!".
        if(null == scScreenVisual.get_visualType() || 0 == scScreenVisual.get_visualType()) {
        	//判断本人
			ScScreen dbScreen = scScreenService.queryById(scScreenVisual.getVisual().getId());
			String cid = platformService.getCurrentUser().getId().toString();
			// The creator id is compared as a string, ignoring case, with the current user's id. A
			// null createId on the stored screen throws here.
			if (dbScreen.getCreateId().equalsIgnoreCase(cid)) {
				success = scScreenService.saveVisual(scScreenVisual);
			} else {
				jsonResult = new JsonResult().fail();
				jsonResult.setMsg("无权限!");
				return jsonResult;
			} 
        }else if( 1 == scScreenVisual.get_visualType()) {
        	success = scScreenService.saveVisualTpl(scScreenVisual);
		}else if( 2 == scScreenVisual.get_visualType()) {
        	success = scScreenService.saveVisualChart(scScreenVisual);
        }
        
        if (!success) {
            jsonResult = new JsonResult().fail();
            jsonResult.setMsg("保存失败!");
        }
        return jsonResult;
    }
    

    @RequestMapping("/cms/scScreen/historyList.json")
    @Function(MODEL + ".edit")
    @ResponseBody
    public JsonResult historyList(Long id,Integer groupId) {
    	VisualScreenPo scScreenVisual = new VisualScreenPo();
    	VisualPo visualPo =new VisualPo();
    	visualPo.setId(id);
    	// A missing group becomes 0. The same id and group are set on both the visual part and the
    	// config part of the request object.
    	if(null == groupId) {
    		groupId = 0;
    	}
    	visualPo.setGroupId(groupId);
    	scScreenVisual.setVisual(visualPo);
    	ConfigPo configPo = new ConfigPo();
    	configPo.setId(id);
    	configPo.setGroupId(groupId);
    	scScreenVisual.setConfig(configPo);
        JsonResult jsonResult = new JsonResult().success();
		jsonResult.setData(scScreenService.historyList(scScreenVisual));
        return jsonResult;
    }
    

    @RequestMapping("/cms/scScreen/restore2History.json")
    @Function(MODEL + ".edit")
    @ResponseBody
    public JsonResult<Object> restore2History(Long id,Long pointOfTime) {
		VisualScreenPo scScreenVisual = new VisualScreenPo();
    	ConfigPo configPo =new ConfigPo();
    	// The screen id fills both id and visualId on the config. pointOfTime selects which
    	// history entry the service restores.
    	configPo.setId(id);
    	configPo.setVisualId(id);
    	scScreenVisual.setConfig(configPo);
    	scScreenVisual.setPointOfTime(pointOfTime);
        JsonResult jsonResult = new JsonResult().success();
		jsonResult.setData(scScreenService.restore2History(scScreenVisual));
        return jsonResult;
    }

    @RequestMapping("/cms/scScreen/checkVisual.json")
    @ResponseBody
    public JsonResult<Object> checkVisual(Long id, String pwd, Integer _visualType) {
		JsonResult jsonResult = new JsonResult();
    	// Checks the share password for this screen with mode 0. A mismatch returns code 40001 and
    	// "密码不正确" instead of success.
    	boolean result = scVisualShareService.checkSharePwd(id, pwd, 0);
    	jsonResult.setCode("40001");
		jsonResult.setMsg("密码不正确");
        return true == result?JsonResult.success():jsonResult;
    }

    @RequestMapping("/cms/scScreen/loadLayout.json")
    @ResponseBody
    public JsonResult<Object> loadLayout(Long id, String screenType, Integer _visualType, HttpServletRequest request) {
    	// Returns the service's layout config for the id, screen type and visual type as is.
    	ConfigPo configPo = scScreenService.loadLayout(id, screenType, _visualType);
        return JsonResult.success(configPo);
    }

    @RequestMapping("/cms/scScreen/loadDp.json")
    @ResponseBody
    public JsonResult<Object> loadDp(String id, String screenType, Integer _visualType, HttpServletRequest request) {
		//不鉴权，大屏可以通过短网址在外部直接获取
		loginService.loginJWTSSO(request);
		VisualScreenPo scVisual = null;
		Long vid = 0L;
		// Only strings longer than 18 characters that parse as a long are taken as a numeric id. A
		// 19-digit id is used directly, while a short numeric string such as "12345" is looked up
		// as a code.
		if(StringUtils.length(id) > 18 && NumberUtil.isLong(id))
		{
			vid = Long.valueOf(id);
		}else{
			//按编码查找，无记录时 vid 为 0
			ScScreen screen=scScreenService.findByCode(id);
			if(null != screen) {
				vid = screen.getId();
			}
		}

		// Types 1 and 2 use the template and chart loaders. Null or 0 loads a screen with its
		// screenType.
		if (null != _visualType && 0 != _visualType) {
			if (1 == _visualType) {
				scVisual = scScreenService.loadVisualTpl(vid, _visualType);
			} else if (2 == _visualType) {
				scVisual = scScreenService.loadVisualChart(vid, _visualType);
			}
		} else {
			SSOUtil.getJwtTs("", String.valueOf(vid), env);
			scVisual = scScreenService.loadVisual(vid, screenType, _visualType);
		}
		// login.enc.s is attached to every response, defaulting to "0".
		scVisual.set_l_enc_s(env.getProperty("login.enc.s", "0"));
        return JsonResult.success(scVisual);
    }


	@RequestMapping("/cms/scScreen/loadVisual.json")
	@ResponseBody
	public JsonResult<Object> queryInfoV2(String id, String screenType, Integer _visualType, HttpServletRequest request) {
		//不鉴权，大屏可以通过短网址在外部直接获取
		loginService.loginJWTSSO(request);
		VisualScreenPo scVisual = null;
		Long vid = 0L;
		// Same id resolution as loadDp: long numeric strings are ids and anything else is looked
		// up as a code.
		if(StringUtils.length(id) > 18 && NumberUtil.isLong(id))
		{
			vid = Long.valueOf(id);
		}else{
			//按编码查找，无记录时 vid 为 0
			ScScreen screen=scScreenService.findByCode(id);
			if(null != screen) {
				vid = screen.getId();
			}
		}

		// Same dispatch and response as loadDp.
		if (null != _visualType && 0 != _visualType) {
			if (1 == _visualType) {
				scVisual = scScreenService.loadVisualTpl(vid, _visualType);
			} else if (2 == _visualType) {
				scVisual = scScreenService.loadVisualChart(vid, _visualType);
			}
		} else {
			SSOUtil.getJwtTs("", String.valueOf(vid), env);
			scVisual = scScreenService.loadVisual(vid, screenType, _visualType);
		}
		scVisual.set_l_enc_s(env.getProperty("login.enc.s", "0"));
		return JsonResult.success(scVisual);
	}
    
	@GetMapping(MODEL + "/view.json")
	@ResponseBody
	public JsonResult<ScScreen> queryInfo(Long id) {
		// Empty content becomes "[]", and an inline JSON array is returned as is. Anything else is
		// treated as a stored reference and read with the current tenant's id.
		ScScreen screen = scScreenService.queryById(id);
		String component = screen.getJsondata();
		if(StringUtils.isEmpty(component)) {
			component = "[]";
		}else if(!JSONUtil.isJsonArray(component)) {
			//不是内联的 JSON 数组时，读取保存的数据文件
			component = scScreenService.readJsonData(env, platformService.getCurrentTenant().getId(), id, component, screen.getGroupId());
		}
		screen.setJsondata(component);
		return JsonResult.success(screen);
	}

	/**
	 * Same normalisation as view.json, but this mapping requires the query function.
	 */
	@GetMapping(MODEL + "/load.json")
	@ResponseBody 
	@Function(MODEL + ".query")
	public JsonResult<ScScreen> queryScreenInfo(Long id) {
		ScScreen screen = scScreenService.queryById(id);
		String component = screen.getJsondata();
		if(StringUtils.isEmpty(component)) {
			component = "[]";
		}else if(!JSONUtil.isJsonArray(component)) {
			//不是内联的 JSON 数组时，读取保存的数据文件
			component = scScreenService.readJsonData(env, platformService.getCurrentTenant().getId(), id, component, screen.getGroupId());
		}
		screen.setJsondata(component);
		return JsonResult.success(screen);
	}
    
    

    /**
     * 删除大屏
     */
    @PostMapping(MODEL + "/delete.json")
    @Function(MODEL + ".delete")	
    @ResponseBody
    public JsonResult delete(String ids) {
    	// Only one trailing comma is removed: "1,2," becomes "1,2", which is then parsed to [1,
    	// 2].
    	if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        List<Long> idList = ConvertUtil.str2longs(ids);
        scScreenService.batchDelScScreen(idList);
        return new JsonResult().success();
    }
    
    /**
     * 大屏复制
     */
    @GetMapping(MODEL + "/copy.do")
    @Function(MODEL + ".copy")
    @ResponseBody
    public ModelAndView copy(Long id,String author) {
        ModelAndView view = new ModelAndView(MODEL+"/copy.html");
        
        // Loads the source screen so the copy form can show its details, while author is passed
        // through to the form.
        ScScreen screen = scScreenService.queryById(id);
        view.addObject("scScreen", screen);
        view.addObject("author", author);

        return view;
    }

    /**
     * 大屏历史
     */
    @GetMapping(MODEL + "/history.do")
    @Function(MODEL + ".copy")
    @ResponseBody
    public ModelAndView history(Long id,String author) {
        ModelAndView view = new ModelAndView(MODEL+"/history.html");
        
        ScScreen screen = scScreenService.queryById(id);
        view.addObject("scScreen", screen);
        view.addObject("author", author);

		// History content is read with the screen's own tenant, not the session's. Any exception
		// falls back to "[]".
		String component = screen.getJsondata();
		try {
			component = scScreenService.readJsonDataHistory(env, screen.getTenantId(), screen.getId(), component, screen.getGroupId());
		  
		} catch (Exception e) {
			e.printStackTrace();
			component = "[]";
		}
		// Runs after addObject, but the model holds the same ScScreen reference, so the page sees
		// the replaced content.
		screen.setJsondata(component);

        return view;
    }

    /**
     * 大屏历史
     */
    @PostMapping(MODEL + "/historyLoad.json")
    @Function(MODEL + ".edit")
    @ResponseBody
    public JsonResult history(@Validated({ValidateConfig.ADD.class})ScScreen screen) {
    	return null;
    }    

    /**
     * 恢复大屏历史数据
     */
    @PostMapping(MODEL + "/historyRestore.json")
    @Function(MODEL + ".edit")
    @ResponseBody
    public JsonResult historyRestore(@Validated({ValidateConfig.ADD.class})ScScreen sc) {
    	// Both an id and non-blank content are needed, or the request fails before any lookup.
    	if(null == sc.getId() || StringUtils.isBlank(sc.getJsondata())) {
    		return JsonResult.fail();
    	}
    	ScScreen screen = scScreenService.queryById(sc.getId());
    	// Writes the submitted content as history data for the stored screen, with an empty
    	// previous path.
    	scScreenService.saveJsonDataHistory(env, platformService.getCurrentTenant(), sc.getJsondata(), screen, "");
        return JsonResult.success();
    }

    /**
     * 大屏复制
     */
    @PostMapping(MODEL + "/copy.json")
    @Function(MODEL + ".copy")
    @ResponseBody
    public JsonResult copy(@Validated({ValidateConfig.ADD.class})ScScreen sc,String _selectVisualTpl) {
        // Passes the bound screen and the selected template value to the service and returns its
        // JsonResult as is.
        return scScreenService.copyVisual(sc, _selectVisualTpl);
    }
    
    @GetMapping(MODEL + "/selectList.do")
    @ResponseBody
    public ModelAndView selectList() {
		ModelAndView view = new ModelAndView(MODEL + "/selectList.html");
		view.addObject("search", ScScreenQuery.class.getName());
		return view;
	}
    
	@RequestMapping("/cms/scScreen/addImg.json")
	@Function(MODEL + ".edit")
	@ResponseBody
	public JsonResult<Object> addImg(ScMaterialToDatav scMaterialToDatav) {
		// Both datavId and materialId are required to link or unlink a material.
		if (null == scMaterialToDatav || null == scMaterialToDatav.getDatavId()
				|| null == scMaterialToDatav.getMaterialId()) {
			return JsonResult.failMessage("参数不完整");
		}
		scMaterialToDatavService.saveScMaterialToDatav(scMaterialToDatav);
		return JsonResult.success();
	}

	@RequestMapping("/cms/scScreen/removeImg.json")
	@Function(MODEL + ".edit")
	@ResponseBody
	public JsonResult<Object> removeImg(ScMaterialToDatav scMaterialToDatav) {
		// Same required fields as addImg before the link is removed.
		if (null == scMaterialToDatav || null == scMaterialToDatav.getDatavId()
				|| null == scMaterialToDatav.getMaterialId()) {
			return JsonResult.failMessage("参数不完整");
		}
		scMaterialToDatavService.delScMaterialToDatav(scMaterialToDatav);
		return JsonResult.success();
	}

	@RequestMapping("/cms/scScreen/baseList.json")
	@Function(MODEL + ".edit")
	@ResponseBody
	public JsonResult<Object> baseList (ScMaterialToDatav scMaterialToDatav) {
		platformService.getBaseSession();
		// The list comes from config/baseList.setting under the process working directory. If the
		// file is missing or not valid JSON, an empty array is returned.
		String userDir = System.getProperty("user.dir");
		String cfgPath = userDir + File.separator + "config" + File.separator + "baseList.setting";
		try {
			return JsonResult.success(JSONUtil.parseArray(FileUtil.readUtf8String(cfgPath)));
		} catch (Exception e) {
			e.printStackTrace();
			return JsonResult.success(JSONUtil.parseArray("[]"));
		}
	}


	/**
	 * 导入链接界面
	 */
	@GetMapping(MODEL + "/import.do")
	@Function(MODEL + ".add")
	@ResponseBody
	public ModelAndView importDataSet(Long projectId) {
		ModelAndView view = new ModelAndView(MODEL+"/import.html");
		return view;
	}

	@RequestMapping("/cms/scScreen/import.json")
	@Function(MODEL + ".add")
	@ResponseBody
	public JsonResult<Object> importDv(@RequestParam("file") MultipartFile file, HttpServletRequest request,Integer importMode) throws Exception{
		try {
			// The service reports the outcome as a string. "success", in any case, becomes a
			// success result, and any other text becomes the failure message. Thrown exceptions
			// become failures carrying their message.
			String msg = scScreenService.importDv(file, importMode);
			if("success".equalsIgnoreCase(msg)) {
				return JsonResult.success("success".equals(msg)?msg:msg);
			} else {
				return JsonResult.fail(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			JsonResult retRes=JsonResult.fail(e.getMessage());
			return retRes;
		}
	}

	/**
	 * 导出大屏压缩包
	 */
	@RequestMapping("/cms/scScreen/export.json")
	@Function(MODEL + ".add")
	@ResponseBody
	public JsonResult<Object> exportDs(String ids, HttpServletRequest request, HttpServletResponse response) throws Exception{
		// The temp file lives under the static file root in a "temp" directory. Both paths are
		// absolute and normalised so they can be compared.
		String localStaticFile = env.getProperty(Constant.keyStaticFileRoot) + File.separator;
		Path tempDir = Paths.get(localStaticFile + "temp").toAbsolutePath().normalize();
		Path tempPath = tempDir.resolve("exportdv_" + ids + ".dv").normalize();
		// ids becomes part of the file name, so the resolved file must sit directly in the temp
		// directory. For example, "1,2" gives temp/exportdv_1,2.dv and passes, but "a/b" gives
		// temp/exportdv_a/b.dv, whose parent differs, so the request is rejected.
		if (!tempDir.equals(tempPath.getParent())) {
			return JsonResult.fail("参数不正确");
		}
		ResExportImport exportImport = scScreenService.exportDv(ids);
		// The extra File list is taken out before serialising so it does not appear in the JSON.
		// The same files are added to the zip afterwards.
		List<File> otherFiles = exportImport.getDatav().getOtherFiles();
		exportImport.getDatav().setOtherFiles(null);
		String content = JSONUtil.toJsonStr(exportImport);
		// The export JSON is written to the temp path in the platform default charset, and this
		// same file is zipped and then deleted.
		File tempFile = FileUtil.writeString(content, tempPath.toString(), Charset.defaultCharset());
		List<CoreFile> files = exportImport.getDatav().getFiles();
		List<File> fileList =new ArrayList<>();
		if(null != files && files.size()>0) {
			for(int i=0;i<files.size();i++) {
				// Stored file paths are relative to the static root, so each one is joined to
				// localStaticFile.
				fileList.add(FileUtil.file(localStaticFile + files.get(i).getPath()));
			}
		}
		fileList.addAll(otherFiles);
		fileList.add(tempFile);
		String visualName= exportImport.getDatav().getScScreen().getName();
		// The download name is built from the screen name and hutool's DateUtil.now timestamp,
		// then URL-encoded as UTF-8 in the Content-Disposition header.
		String fileName = "看板_"+ visualName + "_" + DateUtil.now() + ".dvzip";
		response.setContentType("text/html; charset = UTF-8");
		response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fileName , "UTF-8"));
		// The zip is written straight to the response stream, with withSrcDir set to true and no
		// filter. That is why the method returns null instead of a JSON body.
		ZipUtil.zip(response.getOutputStream(), Charset.defaultCharset(), true, null, fileList.toArray(new File[fileList.size()]));
		FileUtil.del(tempFile);
		return null;
	}
}
