/*
 * Spring service that stores visual screens as database records plus JSON files (component, detail
 * and per-device layout) written through ScreenUtils under a tenant and group directory. Loading
 * paths (loadVisual, loadVisualChart, loadVisualTpl, restore2History) build a VisualScreenPo for
 * the editor or viewer from the record, its JSON files, share permissions and fallback login or
 * no-access pages. Saving goes through saveJsonData, which writes history snapshots and the
 * current files before the record's jsondata path is updated. copyVisual, exportDv and importDv
 * move a screen's record, files and material links between tenants or into a zip bundle. The class
 * is transactional, and importDv marks the transaction rollback-only when any step fails.
 */
package com.taldatec.visual.cms.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.text.UnicodeUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ZipUtil;
import cn.hutool.crypto.digest.DigestUtil;
import cn.hutool.extra.servlet.ServletUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.taldatec.visual.cms.dao.ScScreenDao;
import com.taldatec.visual.cms.entity.ScMaterial;
import com.taldatec.visual.cms.entity.ScMaterialColor;
import com.taldatec.visual.cms.entity.ScMaterialTheme;
import com.taldatec.visual.cms.entity.ScMaterialToDatav;
import com.taldatec.visual.cms.entity.ScPropagateContent;
import com.taldatec.visual.cms.entity.ScScreen;
import com.taldatec.visual.cms.entity.ScVisualGroup;
import com.taldatec.visual.cms.pojo.ConfigPo;
import com.taldatec.visual.cms.pojo.CpPo;
import com.taldatec.visual.cms.pojo.DataVExport;
import com.taldatec.visual.cms.pojo.ResExportImport;
import com.taldatec.visual.cms.pojo.VisualFileJson;
import com.taldatec.visual.cms.pojo.VisualFilePath;
import com.taldatec.visual.cms.pojo.VisualPermission;
import com.taldatec.visual.cms.pojo.VisualPo;
import com.taldatec.visual.cms.pojo.VisualScreenPo;
import com.taldatec.visual.cms.web.query.ScScreenQuery;
import com.taldatec.visual.data.entity.DDataChart;
import com.taldatec.visual.data.entity.DDataProjectRelated;
import com.taldatec.visual.data.service.DDataChartService;
import com.taldatec.visual.data.service.DDataProjectRelatedService;
import com.taldatec.visual.tools.IDutils;
import com.taldatec.visual.tools.ScreenUtils;
import com.taldatec.visual.tools.UrlUtils;
import com.frame.admin.core.dao.CoreFileDao;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.entity.CoreFile;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.EnvUtils;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.core.util.SysConfigUtil;
import com.frame.admin.core.web.JsonResult;
import com.frame.admin.ext.config.Constant;
import com.frame.admin.ext.entity.CTenant;
import com.frame.admin.ext.utils.ShareCodeUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 可视化大屏表 服务类
 * </p>
 *
 */
@Service
@Transactional
public class ScScreenService extends CoreBaseService<ScScreen> {

	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	@Autowired
	private ScScreenDao scScreenDao;
	@Autowired
	private ScVisualGroupService scVisualGroupService;
	@Autowired
	private ScMaterialService scMaterialService;
	@Autowired
	private ScMaterialColorService scMaterialColorService;
	@Autowired
	private ScMaterialThemeService scMaterialThemeService;
	@Autowired
	private ScMaterialToDatavService scMaterialToDatavService;
	/**
	 * Decides in loadVisual whether a non-public screen may be viewed, using the screen entity
	 * with the client IP attached.
	 */
	@Autowired
	private ScVisualShareService scVisualShareService;
	/**
	 * Supplies the parameter strings appended by readJsonData and the form rendering used by
	 * loadVisualTpl.
	 */
	@Autowired
	private ScPropagateContentService scPropagateContentService;
	@Autowired
	private DDataChartService dDataChartService;
	
	@Autowired
	private CoreFileDao coreFileDao;

	/**
	 * Passed to ScreenUtils and SysConfigUtil so file roots and page ids come from the application
	 * configuration.
	 */
	@Autowired
	Environment env;
	@Autowired
	CorePlatformService platformService;
	@Autowired
	private DDataProjectRelatedService dDataProjectRelatedService;
	/**
	 * 查询可视化页面
	 * 
	 * @param query
	 * @return
	 */
	public PageQuery<ScScreen> queryByCondition(PageQuery query) {
		// The page's rows go through the inherited queryListAfter hook before the page is
		// returned.
		PageQuery<ScScreen> ret = scScreenDao.queryByCondition(query);
		queryListAfter(ret.getList());
		return ret;
	}

	
	public ScScreen findByCode(String code) {
		// The ext3 column holds the share code that copyVisual derives from the screen id, so this
		// looks a screen up by that code.
		ScScreen tpl = new ScScreen();
		tpl.setExt3(code);
		return scScreenDao.templateOne(tpl);
	}
	
	public List<ScScreen> findByVgroupId(String vgroupId) {
		
		ScScreenQuery query = new ScScreenQuery();
		query.setVgroupId(vgroupId);
		// The limit of 50 bounds how many screens of one visual group are returned; only the list
		// of the resulting page is handed back.
		query.setLimit(50);
		return scScreenDao.findByVgroupId(query.getPageQuery()).getList();
	}
	
	

	public PageQuery<ScScreen> queryAllScreenContentByCondition(PageQuery query) {
		PageQuery<ScScreen> ret = scScreenDao.queryAllScreenContentByCondition(query);
		queryListAfter(ret.getList());
		return ret;
	}

	public void batchDelScScreen(List<Long> ids) {
		try {
			// Any DAO failure is rethrown as PlatformException with the message 删除失败, keeping the
			// original exception as its cause.
			scScreenDao.batchDelScScreenByIds(ids);
		} catch (Exception e) {
			throw new PlatformException("删除失败", e);
		}
	}
	/**
	 * 根据名字和群组查询大屏
	 * 
	 * @param name
	 * @param groupId
	 * @return
	 */
	public List<ScScreen> findByNameGroup(String name,Integer groupId) {
		// copyVisual uses this to refuse a copy whose name already exists in the target group.
		List<ScScreen> list = scScreenDao.findByNameGroup(name,groupId);
		return list;
	}
	/**
	 * 根据shortId查询大屏
	 * 
	 * @param shortId
	 * @return
	 */
	public List<ScScreen> findByShortId(String shortId) {
		List<ScScreen> list = scScreenDao.findByShortId(shortId);
		return list;
	}
	
	public HashMap<String, Object> saveThumbnail(Environment env,CTenant cTenant, MultipartFile file,Long id,String backgroundUrl,Integer groupId) {
		// Only the tenant id is taken from cTenant, so cTenant must be non-null.
		return ScreenUtils.saveThumbnail(env, cTenant.getId(),file,id,backgroundUrl,groupId);
	}
	public String saveThumbnail2(Environment env,CTenant cTenant, String imgBase64,Long id,String oldpath,Integer groupId) {
		return ScreenUtils.saveThumbnail2(env, cTenant.getId(),imgBase64,id,oldpath,groupId);
	}
	
	public String saveJsonData(Environment env,CTenant cTenant, ConfigPo config, VisualPo visual) {

		return ScreenUtils.saveJsonData(env, cTenant.getId(), config.getComponent(), visual.getId(), visual.getJsondata(),config.getGroupId());
	}

	public void saveScreenOtherFiles(Environment env,CTenant cTenant, VisualPo visual,List<File> files) {
	
		// The screen's directory is resolved from the path of its layout.json; each file is then
		// written into that directory under its own name.
		VisualFilePath visualFilePath = ScreenUtils.getFilePath(env, cTenant.getId(),visual.getId(), "layout.json", "",visual.getGroupId());
		for(int i=0; i<files.size(); i++) {
			try {
				// A failure on one file is swallowed so the remaining files are still copied;
				// importDv passes the layout_ and thumbnail files here.
				FileUtil.writeFromStream(FileUtil.getInputStream(files.get(i)), FileUtil.newFile(visualFilePath.getVisualFileDir() + "/" + files.get(i).getName()));
			}catch(Exception e) {}
		}
		
	}
	
	public String copyVisualJsonData(Environment env, Long tenantId,Long targetTenantId, Long visualId,Long targetId,Integer groupId,Integer targetGroupId,String version) {
		// Copies the source screen's JSON files from the source tenant and group into the target
		// tenant and group; copyVisual appends file names such as component.json to the returned
		// directory.
		return ScreenUtils.copyVisualJsonData(env, tenantId,targetTenantId, visualId,targetId,"",groupId,targetGroupId);
	}
	//只写全路径
	public String saveJsonData(Environment env,CTenant cTenant, ConfigPo config, VisualPo visual,String version) {
		// Files are written only when ScreenUtils.checkVisualJson returns false; otherwise nothing
		// is written and the visual's current jsondata path is returned as is.
		if(!ScreenUtils.checkVisualJson(env, cTenant.getId(),config, visual.getId(), visual.getJsondata(),config.getGroupId())) {
			try {
				// History snapshots are written before the current files, and any error from them
				// is ignored so the save itself still runs.
				ScreenUtils.saveJsonDataHistory(env, cTenant.getId(), config, visual.getId(), visual.getJsondata(),config.getGroupId());
				ScreenUtils.updateJsonDataHistory(env, cTenant.getId(), config, visual.getId(), visual.getJsondata(),config.getGroupId());
			}catch(Exception ee) {
				
			}
			// Three files are written: detail.json from the config detail, component.json from the
			// components, and layout_<screenType>.json, for example layout_mobile.json, or
			// layout_pc.json when screenType is blank.
			ScreenUtils.saveJsonData(env, cTenant.getId(), "detail.json", config.getDetail(), visual.getId(), visual.getJsondata(),config.getGroupId());
			String path = ScreenUtils.saveJsonData(env, cTenant.getId(), "component.json", config.getComponent(), visual.getId(), visual.getJsondata(),config.getGroupId());
			ScreenUtils.saveJsonData(env, cTenant.getId(), "layout_"+(StringUtils.isNotBlank(config.getScreenType())?config.getScreenType():"pc")+".json", config.getLayout(), visual.getId(), visual.getJsondata(),config.getGroupId());
			// The path of component.json is what saveVisual stores as the record's jsondata.
			return path;
			
		}
		
		return visual.getJsondata();
	}
	//只写全路径
	public String saveJsonData(Environment env,CTenant cTenant, ScScreen scScreen, String oldPath) {

		return ScreenUtils.saveJsonData(env, cTenant.getId(), scScreen.getJsondata(), scScreen.getId(), oldPath,scScreen.getGroupId());
	}

	//只读相对路径
	public String readJsonData(Environment env,Long tenantId, Long id,String path,Integer groupId) {

		// The file content gets the strings from scPropagateContentService.buildParam appended,
		// joined with no separator; readJsonDataHistory and the ConfigPo overload below return the
		// plain file content instead.
		return ScreenUtils.readJsonData(env, tenantId, id, path,groupId)+scPropagateContentService.buildParam(env).stream().collect(Collectors.joining());
	}
	public String readJsonData(Environment env,CTenant cTenant, ConfigPo config, VisualPo visual,String path) {

		// The group id is taken from config, not from the visual, and nothing is appended to the
		// content.
		return ScreenUtils.readJsonData(env, cTenant.getId(), visual.getId(), path,config.getGroupId());
	}
	public String readJsonDataHistory(Environment env,Long tenantId, Long id,String path,Integer groupId) {

		// Content that carries a trailer after @@@ is cut to its first part, for example
		// "[...]@@@x" gives "[...]"; blank content is returned unchanged.
		String content = ScreenUtils.readJsonData(env, tenantId, id, path,groupId);
		if(StringUtils.isNotBlank(content)) {
			String[] arr = content.split("@@@");
			content = arr[0];
		}
		
		return content;
	}
	
	
	//只写相对路径
	public String saveJsonDataHistory(Environment env,CTenant cTenant,String component, ScScreen scScreen,String version) {
		// Writes the given component string as component.json for the screen's tenant and group
		// and returns the written path.
		String path = ScreenUtils.saveJsonData(env, cTenant.getId(), "component.json", component, scScreen.getId(), scScreen.getJsondata(),scScreen.getGroupId());
		return path;
	}
	
	public PageQuery<ScScreen> queryByConditionDos(PageQuery query) {
		BaseSessionResultQuery q =platformService.getBaseSession();
		// The tenant id from the current session is added as a query parameter so the DAO query is
		// scoped to that tenant.
		query.setPara("tenantId",q.getTenantId());
		PageQuery<ScScreen> ret = scScreenDao.queryAllScreenContentByConditionDos(query);
		queryListAfter(ret.getList());
		return ret;
	}
	public ScScreen saveScreen(ScScreen scScreen) {
		BaseSessionResultQuery q =platformService.getBaseSession();
		
		
		return null;
	}
	
	/**
	 * Returns an empty ConfigPo when screenType is blank or the layout file is missing or not a
	 * JSON object; loadVisual relies on its null detail and component in that case.
	 */
	public ConfigPo loadLayout(Long id, String screenType,Integer _visualType) {

		// The record must exist once screenType is non-blank, because its tenant and group locate
		// the layout file.
		ScScreen scScreen = queryById(id);
		ConfigPo configPo = new ConfigPo();
		if(StringUtils.isBlank(screenType)) {
			return configPo;
		}else {
			String layout = ScreenUtils.readJsonLayout(env, scScreen.getTenantId(), scScreen.getId(), screenType,scScreen.getGroupId());
			if(StringUtils.isNotBlank(layout) && JSONUtil.isTypeJSONObject(layout)) {
				JSONObject obj = JSONUtil.parseObj(layout);
				// The layout is an object keyed by screen type; the entry for screenType must be
				// present, and its config and component parts are read from it.
				JSONObject obj1 = obj.getJSONObject(screenType);
				configPo.setScreenType(screenType);
				configPo.setId(id);
				configPo.setDetail(JSONUtil.toJsonStr(obj1.get("config")));
				configPo.setVisualId(id);		
				// Here the layout's component part goes into component, whereas loadLLayout puts
				// it into layout.
				configPo.setComponent(JSONUtil.toJsonStr(obj1.get("component")));	
				}
			
		}

		return configPo;
		
	}
	/**
	 * Loads the login page (i other than 1) or the no-access page (i equal to 1) shown in place of
	 * a protected screen; returns null when screenType is blank or no usable layout is found.
	 */
	public ConfigPo loadLLayout(String screenType,Integer _visualType,Integer i,String tplId) {
		
		 Long id = 10001L;
		ConfigPo configPo = new ConfigPo();
		if(StringUtils.isBlank(screenType)) {
			return null;
		}else {
			String sNoId ="10002";
			String sLoId = "10001";
			if(StringUtils.isNotBlank(tplId)) {
				// tplId holds "loginId,noAccessId" and full-width commas are normalised first;
				// "123，456" gives login 123 and no-access 456, "123" sets only the login id,
				// ",456" keeps the login default 10001, and three or more parts keep both
				// defaults.
				tplId = tplId.replaceAll("，", ",");
				String[] arr = tplId.split(",");
				if(arr.length ==1) {
					sLoId  = arr[0];
				}else if(arr.length ==2) {
					sLoId  = arr[0];
					if(StringUtils.isBlank(sLoId)) {
						sLoId = "10001";
					}
					sNoId  = arr[1];
					if(StringUtils.isBlank(sNoId)) {sNoId = "10002";}
				}
			}
			// The configured page id wins; the template or default id is only the fallback handed
			// to SysConfigUtil.getv.
			String aid = (String) SysConfigUtil.getv("visual.login.pageid",sLoId,env);
			if(i==1) {
				aid = (String) SysConfigUtil.getv("visual.noaccess.pageid",sNoId,env);
			}
			// The chosen id must be numeric, otherwise Long.valueOf throws NumberFormatException.
			id = Long.valueOf(aid);
			String layout ="";
			String component = "[]";
			// Ids shorter than seven characters, such as 10001, are read from the component
			// library under a fixed tenant id and group 0; longer ids, such as generated record
			// ids, are read from that screen record.
			if(aid.length()<7) {
				//说明是组件库的内容
				layout = ScreenUtils.readJsonLayout(env, 1280074884243783680L, id, screenType,0);
				try {
				// The library path has the form /<tenant>/0/<id>/component.json; a read failure
				// leaves the components as an empty array.
				component = readJsonData(env,1280074884243783680L,id,"/1280074884243783680/0/"+aid+"/component.json",0);
			}catch(Exception ex) {
				ex.printStackTrace();
				component = "[]";
			}
			}else {
			ScScreen scScreen = queryById(id);
			layout = ScreenUtils.readJsonLayout(env, scScreen.getTenantId(), scScreen.getId(), screenType,scScreen.getGroupId());
			
			try {
			 // Components of a record page come from the file its jsondata points to; on error the
			 // empty array is kept.
			 component = readJsonData(env,scScreen.getTenantId(),configPo.getId(),scScreen.getJsondata(),scScreen.getGroupId());
			}catch(Exception ex) {
				ex.printStackTrace();
				component = "[]";
			}
			}
			// Without a layout object the method returns null so callers keep their own
			// placeholders.
			if(StringUtils.isNotBlank(layout) && JSONUtil.isTypeJSONObject(layout)) {
				JSONObject obj = JSONUtil.parseObj(layout);
				JSONObject obj1 = obj.getJSONObject(screenType);
				configPo.setScreenType(screenType);
				configPo.setId(id);
				configPo.setDetail(JSONUtil.toJsonStr(obj1.get("config")));
				configPo.setVisualId(id);		
				// The layout's component part goes into layout, and the page's component.json
				// content into component.
				configPo.setLayout(JSONUtil.toJsonStr(obj1.get("component")));
				configPo.setComponent(component);	
				return configPo;
				}else {
					return null;
				}
			
		}

		
		
	}
	/**
	 * Same flow as loadLLayout but without template ids, so only the configured page ids or the
	 * defaults 10001 and 10002 apply.
	 */
	public ConfigPo loadLLayoutV2(String screenType,Integer _visualType,Integer i) {
		
		 Long id = 10001L;
		ConfigPo configPo = new ConfigPo();
		if(StringUtils.isBlank(screenType)) {
			return null;
		}else {
			
			String aid = (String) SysConfigUtil.getv("visual.login.pageid","10001",env);
			if(i==1) {
				aid = (String) SysConfigUtil.getv("visual.noaccess.pageid","10002",env);
			}
			id = Long.valueOf(aid);
			String layout ="";
			String component = "[]";
			if(aid.length()<7) {
				//说明是组件库的内容
				layout = ScreenUtils.readJsonLayout(env, 1280074884243783680L, id, screenType,0);
				try {
				component = readJsonData(env,1280074884243783680L,id,"/1280074884243783680/0/"+aid+"/component.json",0);
			}catch(Exception ex) {
				ex.printStackTrace();
				component = "[]";
			}
			}else {
			ScScreen scScreen = queryById(id);
			layout = ScreenUtils.readJsonLayout(env, scScreen.getTenantId(), scScreen.getId(), screenType,scScreen.getGroupId());
			
			try {
			 component = readJsonData(env,scScreen.getTenantId(),configPo.getId(),scScreen.getJsondata(),scScreen.getGroupId());
			}catch(Exception ex) {
				ex.printStackTrace();
				component = "[]";
			}
			}
			if(StringUtils.isNotBlank(layout) && JSONUtil.isTypeJSONObject(layout)) {
				JSONObject obj = JSONUtil.parseObj(layout);
				JSONObject obj1 = obj.getJSONObject(screenType);
				configPo.setScreenType(screenType);
				configPo.setId(id);
				configPo.setDetail(JSONUtil.toJsonStr(obj1.get("config")));
				configPo.setVisualId(id);		
				configPo.setLayout(JSONUtil.toJsonStr(obj1.get("component")));
				configPo.setComponent(component);	
				return configPo;
				}else {
					return null;
				}
			
		}

		
		
	}
	
	/**
	 * Builds the view model of one screen: a missing screen gets a 404 page, a screen the viewer
	 * may not open gets placeholder or login content, and an allowed screen gets its stored
	 * config, components and layout.
	 */
	public VisualScreenPo loadVisual(Long id, String screenType,Integer _visualType) {
	
		VisualScreenPo visualScreenPo = new  VisualScreenPo();
		VisualPo visual = new VisualPo();
		String config = "";
		// Fallback 1920 by 1080 config used both for a missing screen and for a viewer without
		// permission.
		String noConfog = "{\"name\":\"DataV\",\"width\":1920,\"height\":1080,\"scale\":50,\"backgroundImage\":\"/img/bg/bg13.png\",\"url\":\".\",\"mark\":{\"show\":false},\"gradeShow\":false,\"gradeLen\":30,\"query\":{},\"heightScale\":50,\"overflow\":true}";
		String component = "";
		ConfigPo configPo= new ConfigPo();
		// Placeholder components for a missing screen: a link and an iframe showing
		// /img/datav404.html.
		String datav404Component = "[{\"title\":\"超链接\",\"name\":\"超链接\",\"icon\":\"icon-link\",\"img\":\"/img/chartImg/text3.png?_v=313\",\"child\":{\"index\":[],\"paramName\":\"\"},\"top\":1019.1,\"left\":804.96,\"data\":{\"value\":\"\"},\"dataFormatter\":\"\",\"stylesFormatter\":\"\",\"component\":{\"width\":288.34,\"height\":34.52,\"name\":\"extText\",\"prop\":\"extText\"},\"option\":{\"link\":true,\"linkHref\":\"\",\"linkTarget\":\"_blank\",\"textAlign\":\"center\",\"fontSize\":18,\"fontWeight\":\"normal\",\"color\":\"rgba(255, 255, 255, 0.64)\",\"split\":0,\"lineHeight\":0},\"index\":\"baf6b974-d5cf-40de-bd3c-0364ce0fc0e4\",\"zIndex\":1,\"dataLinkQuery\":{}},{\"title\":\"内嵌网页\",\"name\":\"内嵌网页\",\"icon\":\"icon-iframe\",\"img\":\"/img/chartImg/iframe.png?_v=313\",\"top\":67.08,\"left\":464.4,\"component\":{\"width\":966.7,\"height\":591.88,\"option\":{},\"name\":\"iframe\",\"prop\":\"iframe\"},\"option\":{\"opacity\":0,\"overflowMode\":\"hidden\"},\"dataType\":0,\"data\":{\"value\":\"/img/datav404.html\"},\"dataFormatter\":\"\",\"stylesFormatter\":\"\",\"index\":\"b9b8d27e-5e66-4b51-8118-531cb3f51ac9\",\"zIndex\":0,\"child\":{},\"dataLinkQuery\":{}}]";
		ScScreen scScreen = queryById(id);
		// The ak value from the platform version map is passed to renderComponent and returned to
		// the client in the result.
		String ak = (String) platformService.getVersion().get("ak");
		if(null !=scScreen) {
			
			// After the bean copy, jsonconfig and jsondata are cleared on the visual; config and
			// components travel in configPo instead.
			BeanUtil.copyProperties(scScreen, visual);
			visual.setBackgroundUrl(scScreen.getThumbnail());
			visual.setTitle(scScreen.getName());
			visual.setJsonconfig(null);
			visual.setJsondata(null);
			visual.setId(scScreen.getId());
			CoreUser user = platformService.getCurrentUser(false);
			if(null !=user) {
				visual.setUsercode(user.getCode());
			}
			// login.verificationCode defaults to true when unset, which marks the visual with
			// verification code type img.
			boolean loginVcode = (boolean) env.getProperty("login.verificationCode",Boolean.class,true);
			if(loginVcode ) {
				visual.setVerificationCode("img");
			}
			VisualPermission permission = new VisualPermission();
			// Group -1 screens are always allowed; any other group goes through the share check
			// with the client IP stored on the entity under "ip". The group id is unboxed here, so
			// it must be non-null.
			if(-1 == scScreen.getGroupId()) {
				permission.setAllow(true);
			}else {
			String ip = ServletUtil.getClientIP(platformService.getHttpRequest(),null);
			scScreen.set("ip", ip);
			permission=  scVisualShareService.checkSharePermission(scScreen);
			}
			String notallowComponent = "[{\"title\":\"内嵌网页\",\"name\":\"内嵌网页\",\"icon\":\"icon-iframe\",\"img\":\"/img/chartImg/iframe.png?_v=313\",\"top\":54.6,\"left\":622.18,\"component\":{\"width\":675.64,\"height\":681.61,\"option\":{},\"name\":\"iframe\",\"prop\":\"iframe\"},\"option\":{\"opacity\":0,\"overflowMode\":\"hidden\"},\"dataType\":0,\"data\":{\"value\":\"/img/loading.html\"},\"dataFormatter\":\"\",\"stylesFormatter\":\"\",\"index\":\"65d14049-a39f-4c9d-b9e9-e538d67e9afc\",\"zIndex\":0,\"child\":{},\"dataLinkQuery\":{}}]";
			// No-permission placeholder: a link and an iframe showing /img/loading.html.
			notallowComponent = "[{\"title\":\"超链接\",\"name\":\"超链接\",\"icon\":\"icon-link\",\"img\":\"/img/chartImg/text3.png?_v=313\",\"child\":{\"index\":[],\"paramName\":\"\"},\"top\":1019.1,\"left\":804.96,\"data\":{\"value\":\"\"},\"dataFormatter\":\"\",\"stylesFormatter\":\"\",\"component\":{\"width\":288.34,\"height\":34.52,\"name\":\"extText\",\"prop\":\"extText\"},\"option\":{\"link\":true,\"linkHref\":\"\",\"linkTarget\":\"_blank\",\"textAlign\":\"center\",\"fontSize\":18,\"fontWeight\":\"normal\",\"color\":\"rgba(255, 255, 255, 0.64)\",\"split\":0,\"lineHeight\":0},\"index\":\"baf6b974-d5cf-40de-bd3c-0364ce0fc0e4\",\"zIndex\":1,\"dataLinkQuery\":{}},{\"title\":\"内嵌网页\",\"name\":\"内嵌网页\",\"icon\":\"icon-iframe\",\"img\":\"/img/chartImg/iframe.png?_v=313\",\"top\":67.08,\"left\":464.4,\"component\":{\"width\":966.7,\"height\":591.88,\"option\":{},\"name\":\"iframe\",\"prop\":\"iframe\"},\"option\":{\"opacity\":0,\"overflowMode\":\"hidden\"},\"dataType\":0,\"data\":{\"value\":\"/img/loading.html\"},\"dataFormatter\":\"\",\"stylesFormatter\":\"\",\"index\":\"b9b8d27e-5e66-4b51-8118-531cb3f51ac9\",\"zIndex\":0,\"child\":{},\"dataLinkQuery\":{}}]";
			config = scScreen.getJsonconfig();
			
			component = scScreen.getJsondata();
			
			configPo.setId(scScreen.getId());
			configPo.setVisualId(scScreen.getId());
			configPo.setGroupId(scScreen.getGroupId());
			
	   // Without permission the placeholder and fallback config are used, then the no-access page
	   // chosen from the template ids in ext1 replaces the components when it exists.
	   if(!permission.isAllow()) {
		   //无权限看
		  component = notallowComponent;

	   config =  noConfog;
	   ConfigPo configPo3 = loadLLayout(screenType,_visualType,1,scScreen.getExt1());
	   if(null !=configPo3) {
		  
		   	component = configPo3.getComponent();
		   
	   }
	   // A password requirement takes precedence over a login requirement; the visual's password
	   // field only carries the marker "pwd", "login_<id>" or "login" for the client.
	   if(permission.isPwd()) {
		   visual.setPassword("pwd");
	   }
	   else if(permission.isLogin()) {
		   visual.setPassword("login_"+id); 
		   // When a login page exists, its layout, components and detail replace the screen's own;
		   // otherwise only the marker "login" is set.
		   ConfigPo configPo2 = loadLLayout(screenType,_visualType,0,scScreen.getExt1());
		  
	   if(null !=configPo2) {
			
		   configPo.setLayout(configPo2.getLayout());
			
		   configPo.setComponent(configPo2.getComponent());
			
		   configPo.setDetail(configPo2.getDetail());
		   
		   	component = configPo2.getComponent();
		   	config = configPo2.getDetail();
	   }else {
			  visual.setPassword("login"); 
	   }
	   }
   }else {
	   // Default config for an allowed screen, named after the screen, used when neither the
	   // layout file nor the record supplies one.
	   String defaultConfig = "{\"name\":\""+scScreen.getName()+"\",\"width\":1920,\"height\":1080,\"scale\":50,\"backgroundImage\":\"/img/bg/bg4.png\",\"url\":\".\",\"mark\":{\"show\":false},\"gradeShow\":false,\"gradeLen\":30,\"query\":{},\"heightScale\":50,\"overflow\":true}";

		configPo.setLayout("{}");
		
			// Detail from the layout file for screenType is preferred over the record's
			// jsonconfig.
			ConfigPo configPo1 = loadLayout(id, screenType,_visualType);
		
			if(StringUtils.isNotBlank(configPo1.getDetail())) {
				config = configPo1.getDetail();
			}
			if(StringUtils.isEmpty(config)) {
				config = defaultConfig;
			}
		
			if(permission.isAllow()) {
				// jsondata may hold an inline JSON array or a file path: empty gives "[]", an
				// array such as "[{...}]" is kept, and anything else is read as a path, falling
				// back to "[]" on error.
				if(StringUtils.isEmpty(component)) {
					component = "[]";
				}else if(!JSONUtil.isTypeJSONArray(component)) {
					try {
					component = readJsonData(env,scScreen.getTenantId(),configPo.getId(),component,visual.getGroupId());
					}catch(Exception ex) {
						ex.printStackTrace();
						component = "[]";
					}
				}
				// The component part of the device layout file becomes configPo's layout, which
				// otherwise stays "{}".
				if(StringUtils.isNotBlank(configPo1.getComponent())) {
				String compStr = configPo1.getComponent();
				configPo.setLayout(compStr);
				}
			}
			
   }
	 
		component = renderComponent(scScreen.getId(),ak,component);

		}else {
			config = noConfog;
			component = datav404Component;
			component = renderComponent(id,ak,component);
			visual.setBackgroundUrl("404.png");
			visual.setName("404");
			// A placeholder entity with group -1 stands in for the missing screen so the
			// background URL can still be built.
			scScreen = new ScScreen();
			scScreen.setGroupId(-1);
		}
		configPo.setComponent(component);
		configPo.setDetail(config);
		// The background URL built by UrlUtils is used for both the background and the thumbnail
		// of the visual.
		String url = UrlUtils.getTimestimep2(scScreen, visual.getBackgroundUrl(), env);
		visual.setBackgroundUrl(url);
		visual.setThumbnail(url);
		visualScreenPo.setVisual(visual);
		visualScreenPo.setConfig(configPo);
		visualScreenPo.setAk(ak);
		visualScreenPo.setC(getCpPo1());

		return visualScreenPo;
		
	}
	/**
	 * Builds an editor view for a single data chart, deriving its first component from the chart's
	 * default options when it has none stored.
	 */
	public VisualScreenPo loadVisualChart(Long id,Integer _visualType) {
		BaseSessionResultQuery q =platformService.getBaseSession();
		VisualScreenPo visualScreenPo = new  VisualScreenPo();
		VisualPo visual = new VisualPo();
		DDataChart dDataChart = dDataChartService.getDataChartById(id);
		if(StringUtils.isBlank(dDataChart.getOptions())) {
			String defaultOpt = String.valueOf(dDataChart.get("defaultOpt"));
			JSONArray arr = new JSONArray();
			// defaultOpt may be a JSON array or a single object; an object is wrapped in a new
			// array so both cases continue the same way.
			if(JSONUtil.isJsonArray(defaultOpt)) {
				 arr = JSONUtil.parseArray(defaultOpt);
			}else {
				JSONObject obj = JSONUtil.parseObj(defaultOpt);
				arr.put(obj);
			}
			
			
			// The array must have at least one element; that element is placed at 0,0 with a fresh
			// UUID and bound to the chart's JSON endpoint by POST with dataType 101.
			JSONObject obj = arr.getJSONObject((0));
			obj.set("left", 0);
			obj.set("top", 0);
			obj.set("index", IdUtil.fastUUID());
			obj.set("url", "/data/dDataSet/api/chart/"+dDataChart.getId()+".json");
			obj.set("dataQuery", dDataChartService.getChartParams(dDataChart));
			obj.set("dataSetName", dDataChart.getName());
			obj.set("dataSetId", dDataChart.getId());
			obj.set("name", dDataChart.getName());
			obj.set("dataMethod", "post");
			obj.set("dataType", 101);
			// The built options are only set on the loaded entity here; nothing in this method
			// writes them back.
			dDataChart.setOptions(JSONUtil.toJsonStr(arr));
		}

		visual.setId(id);
		visual.setName(dDataChart.getName());
		ConfigPo configPo= new ConfigPo();
		configPo.setComponent(dDataChart.getOptions());
		configPo.setDetail("{\"name\":\"图表设计： ${name}\",\"width\":960,\"height\":540,\"scale\":213.33333333333334,\"backgroundImage\":\"/img/bg/bg.png\",\"url\":\".\",\"mark\":{\"show\":false},\"gradeShow\":false,\"gradeLen\":30,\"query\":{},\"heightScale\":50,\"overflow\":true,\"ws\":{\"switch\":false,\"server\":0,\"url\":\"\",\"username\":\"\",\"password\":\"\"}}");
		// The chart name is inserted into the 960 by 540 detail, so a chart named Sales gets the
		// title 图表设计： Sales.
		configPo.setDetail(configPo.getDetail().replace("${name}", visual.getName()));
		configPo.setId(id);
		configPo.setVisualId(id);
		visualScreenPo.setConfig(configPo);
		visualScreenPo.setVisual(visual);
		visualScreenPo.setC(getCpPo1());
		return visualScreenPo;
		
	}
	
	/**
	 * Renders a propagated content item by loading the screen its template points to and filling
	 * that screen's components with the stored form content.
	 */
	public VisualScreenPo loadVisualTpl(Long id,Integer _visualType) {
		BaseSessionResultQuery q =platformService.getBaseSession();
		Long screenId = id;
		String formValue = "{}";
		if(1==_visualType) {
			
		}
		ScPropagateContent scPropagateContent = scPropagateContentService.queryById(id);
		
		String template = scPropagateContent.getTemplate();
		
		// A template such as "editerv2-123" selects screen 123; any other template keeps the
		// content id as the screen id. The template must be non-null.
		String[] attr = template.split("-");
		if(attr.length>=2 && "editerv2".equalsIgnoreCase(attr[0])) {
			screenId = Long.valueOf(attr[1]);
		}
		formValue = scPropagateContent.getContent();
		// A null screenType makes loadLayout return an empty config, so the screen's own stored
		// config and components are used.
		VisualScreenPo visualScreenPo  =  loadVisual(screenId,null,null);
		String component = visualScreenPo.getConfig().getComponent();
		
		component = scPropagateContentService.renderComponent(component,formValue);
		visualScreenPo.getConfig().setComponent(component);
		visualScreenPo.setC(getCpPo1());
		return visualScreenPo;
		
	}
	
	/**
	 * Copies a screen into the current tenant under a new id, copying its JSON files and material
	 * links; a duplicate name in the requested group gives a failed result instead.
	 */
	public JsonResult<Object> copyVisual(ScScreen sc,String _selectVisualTpl){
		JsonResult<Object> jsonResult =new JsonResult<>();
		jsonResult = JsonResult.success();
		// The requested values are read before sc is replaced by the stored source record below.
		Long projectId = sc.getProjectId();
		String author = sc.getAuthor();
		String password = sc.getPassword();
		String newName = sc.getName();
		String newRemark = sc.getRemark();
		String vgroupIds = sc.getVgroupIds();
		String vgroupNames = sc.getVgroupNames();
		Integer groupId = sc.getGroupId();
		if(null == groupId) {groupId=0;}
		
		sc=queryById(sc.getId());
		
		List<ScScreen> list = findByNameGroup(newName, groupId);
		if(list !=null && list.size()>0) {
			jsonResult =  new JsonResult<>();
			jsonResult = JsonResult.fail();
			jsonResult.setMsg("已存在该大屏名称,请重新输入!");
			return jsonResult;
		}
		ScScreen scScreen = new ScScreen();
		scScreen.setName(newName);
		if(StringUtils.isNotEmpty(password)) {
			scScreen.setPassword(password);
		}
		scScreen.setVgroupNames(vgroupNames);
		scScreen.setVgroupIds(vgroupIds);
		scScreen.setRemark(newRemark);
		scScreen.setHeight(sc.getHeight());
		scScreen.setWidth(sc.getWidth());
		scScreen.setType(sc.getType());
		scScreen.setId(IDutils.getLongId());
		// The copy keeps the source group only when that group is -3 or author is "1", otherwise
		// it goes to group 0; source group 5 with no author gives 0, with author "1" gives 5.
		Integer targetGroupId = ((null !=sc.getGroupId() && -3 == sc.getGroupId()) || "1".equals(author)) ? sc.getGroupId() : 0;
		String dir =copyVisualJsonData(env, sc.getTenantId(),platformService.getCurrentTenant().getId(), sc.getId(), scScreen.getId(),sc.getGroupId(),targetGroupId,"");

		// The new record points at the copied component.json and copied thumbnails under the
		// directory returned by the file copy.
		scScreen.setJsondata(dir+"component.json");
		scScreen.setJsonconfig(sc.getJsonconfig());
		if(StringUtils.isNotBlank(sc.getThumbnail())) {
			scScreen.setThumbnail(dir+"thumbnail.jpg");
		}
		if(StringUtils.isNotBlank(sc.getThumbnail2())) {
			scScreen.setThumbnail2(dir+"thumbnail2.jpg");
		}
		scScreen.setCreateTime(new Date());
		scScreen.setUpdateTime(new Date());
		scScreen.setCreateId(platformService.getCurrentUser().getId().toString());
		scScreen.setUpdateId(platformService.getCurrentUser().getId().toString());
		scScreen.setOrgId(platformService.getCurrentOrgId());
		scScreen.setTenantId(platformService.getCurrentTenant().getId());
		// The share code is derived from the new id, which findByCode later searches for in ext3.
		scScreen.setExt3(ShareCodeUtil.toSerialCode(scScreen.getId()));
		// Same group rule as targetGroupId above, so the record's group and the copied files'
		// directory agree.
		if(null !=sc.getGroupId() && -3 == sc.getGroupId()) {
			scScreen.setGroupId(sc.getGroupId());
		}else if(null != author && "1".equals(author)) {
			scScreen.setGroupId(sc.getGroupId());
		}else {
			scScreen.setGroupId(0);
		}
		scScreen.setDelFlag(0);
		scScreen.setStatus(0);
		scScreen.setEditerVersion(sc.getEditerVersion());
		insert(scScreen);
		// When a project id was given, the copy is linked to that project as a record of type
		// "screen".
		if(null !=projectId) {
			DDataProjectRelated dDataProjectRelated = new DDataProjectRelated();
			dDataProjectRelated.setTenantId(platformService.getCurrentTenant().getId());
			dDataProjectRelated.setProjectId(projectId);
			dDataProjectRelated.settId(scScreen.getId());
			dDataProjectRelated.setPId(3L);
			dDataProjectRelated.setType("screen");
			dDataProjectRelatedService.save(dDataProjectRelated);
			scScreen.setProjectId(projectId);
		}
		List<ScMaterialToDatav> scMaterialToDatavs = scMaterialToDatavService.queryByDatavId(sc.getId());
		for(int i=0 , len = scMaterialToDatavs.size();i<len;i++) {
			// Each link is retargeted to the new screen and its id cleared so insertBatch creates
			// new rows instead of touching the source's links.
			scMaterialToDatavs.get(i).setDatavId(scScreen.getId());
			scMaterialToDatavs.get(i).setId(null);
		}
		scMaterialToDatavService.insertBatch(scMaterialToDatavs);
		jsonResult.setData(scScreen);
		return jsonResult;
		
	}
	private CpPo getCpPo1() {
		CpPo cp = new CpPo();
		cp.setL(UnicodeUtil.toUnicode(EnvUtils.getProperty(env,"app.dlink"),false));// host #cp.l
		cp.setM(UnicodeUtil.toUnicode(EnvUtils.getProperty(env,"app.dmark"),false));// mark #cp.m
		cp.setT(UnicodeUtil.toUnicode(EnvUtils.getProperty(env,"app.dtitle"),false));// title #cp.t
		return cp;
	}
	
	/**
	 * Saves editor state: writes the JSON files through saveJsonData, then updates the record with
	 * thumbnail, config, update stamp and the component.json path.
	 */
	public boolean saveVisual(VisualScreenPo visualScreenPo) {
		BaseSessionResultQuery q =platformService.getBaseSession();
		VisualPo visual = visualScreenPo.getVisual();
		ConfigPo config = visualScreenPo.getConfig();
		String layout = config.getLayout();
		ScScreen scScreen = new ScScreen();
		scScreen.setId(visual.getId());
		scScreen.setThumbnail(visual.getBackgroundUrl());
		scScreen.setJsonconfig(config.getDetail());
		scScreen.setUpdateTime(new Date());
		scScreen.setUpdateId(platformService.getCurrentUser().getId().toString());
		// A missing group id is read from the stored record, because the group is part of the file
		// directory.
		if(null == config.getGroupId()) {
			ScScreen oldScScreen =queryById(visual.getId());
			config.setGroupId(oldScScreen.getGroupId());
		}
		// The current time string from DateUtil.now() is passed as the version argument.
		String path = saveJsonData(env,platformService.getCurrentTenant(), config, visual,DateUtil.now());
		scScreen.setJsondata(path);
		boolean success =  updateTemplate(scScreen);
	
		return success;
		
	}

	/**
	 * Returns the component string as passed in. Before that it pads the id to 32 characters with
	 * the tail of ak, so a 5-digit id takes the last 27 characters of ak; a null ak, or one
	 * shorter than the padding needs, makes substring throw.
	 */
	public String renderComponent(Long id ,String ak,String component) {
		String idStr = String.valueOf(id);
		int l = idStr.length();
		if(l<32) {
			idStr=idStr+ak.substring(ak.length()-(32-l));
		}
		return component;
	}
	
	/**
	 * Reloads a saved snapshot when both visualId and pointOfTime are set; otherwise the input is
	 * returned untouched.
	 */
	public VisualScreenPo restore2History(VisualScreenPo visualScreenPo) {
		BaseSessionResultQuery q =platformService.getBaseSession();
		
		ConfigPo configPo = visualScreenPo.getConfig();
		if(null !=configPo.getVisualId() && null != visualScreenPo.getPointOfTime()) {
			VisualPo visualPo = new VisualPo();
			visualPo.setJsonconfig("");
			configPo.setId(configPo.getVisualId());
			String ak  = (String) platformService.getVersion().get("ak");
			

			try {
			// Snapshot files are named by point of time, so point T reads h_c_T.json, h_d_T.json
			// and h_l_T.json from group 0 of the session tenant.
			String c = ScreenUtils.readHistoryJsonData(env,q.getTenantId(), configPo.getVisualId(), "h_c_"+visualScreenPo.getPointOfTime()+".json",0);
			configPo.setComponent(renderComponent(configPo.getVisualId(),ak,c));
			}catch(Exception e) {
				// Each of the three reads falls back on its own: components to "[]", detail and
				// layout to "{}".
				configPo.setComponent(renderComponent(configPo.getVisualId(),ak,"[]"));
			}
			
			try {
			String d = ScreenUtils.readHistoryJsonData(env,q.getTenantId(), configPo.getVisualId(), "h_d_"+visualScreenPo.getPointOfTime()+".json",0);
			
			configPo.setDetail(d);
			}catch(Exception e) {
				configPo.setDetail("{}");
			}	
			
			try {
			String l = ScreenUtils.readHistoryJsonData(env,q.getTenantId(), configPo.getVisualId(), "h_l_"+visualScreenPo.getPointOfTime()+".json",0);
			
			configPo.setLayout(l);
			}catch(Exception e) {
				configPo.setLayout("{}");
			}	
			
			visualScreenPo.setConfig(configPo);
			visualScreenPo.setAk(ak);
			return visualScreenPo;
		}
		return visualScreenPo;
		
	}
	
	public List<VisualFileJson> historyList(VisualScreenPo visualScreenPo){
		BaseSessionResultQuery q =platformService.getBaseSession();
		// Fills a missing group id from the stored record before listing, since the snapshots are
		// kept per group directory.
		if(null ==visualScreenPo.getConfig().getGroupId()) {
			ScScreen oldScScreen =queryById(visualScreenPo.getVisual().getId());
			visualScreenPo.getConfig().setGroupId(oldScScreen.getGroupId());
		}
		return ScreenUtils.historyVisualList(q, env, visualScreenPo);
		
	}
	
	public boolean saveVisualChart(VisualScreenPo visualScreenPo) {
		BaseSessionResultQuery q =platformService.getBaseSession();
		ConfigPo config = visualScreenPo.getConfig();
		String component = config.getComponent();
		// The editor's component JSON is stored as the options of the chart whose id is the visual
		// id.
		return  dDataChartService.saveChartOptions(visualScreenPo.getVisual().getId(), component);
		
	}
	
	
	public boolean saveVisualTpl(VisualScreenPo visualScreenPo) {
		BaseSessionResultQuery q =platformService.getBaseSession();
		
		return true;
		
	}
	public VisualScreenPo putThumbnail(ScScreen scScreen) {

				
				BaseSessionResultQuery q =platformService.getBaseSession();
		return null;
				
		
	}
	
	public PageQuery<ScScreen> querySharedwithmeByCondition(PageQuery query){
		PageQuery<ScScreen> ret = scScreenDao.querySharedwithmeByCondition(query);
		queryShareListAfter(ret.getList());

		return ret;
	}
	
	public PageQuery<ScScreen> queryPublicsharingByCondition(PageQuery query){
		PageQuery<ScScreen> ret= scScreenDao.queryPublicsharingByCondition(query);
		queryShareListAfter(ret.getList());

		return ret;
	} 
	
	/**
	 * For each row, width and height are taken from jsonconfig when it is a JSON object, otherwise
	 * the stored values stay; then jsondata and jsonconfig are cleared on every row.
	 */
	public void queryShareListAfter(List list) {
		for(Object bean:list) {
			ScScreen screen = (ScScreen) bean;
			String jsonCfg = screen.getJsonconfig();
			if (JSONUtil.isTypeJSONObject(jsonCfg)) {
				JSONObject obj = JSONUtil.parseObj(jsonCfg);
				screen.setWidth(obj.getInt("width"));
				screen.setHeight(obj.getInt("height"));
			}
			screen.setJsondata(null);
			screen.setJsonconfig(null);
		}
	}
	
	
	public ResExportImport exportDv(String idStrs) {
		ResExportImport exportImport = new ResExportImport();
		DataVExport export = new DataVExport();
		// idStrs must be a single numeric id; Long.valueOf throws on anything else.
		ScScreen scScreen = scScreenDao.single(Long.valueOf(idStrs));
		export.setScScreen(scScreen);
		// The components come through readJsonData, so the buildParam strings are appended to the
		// exported content.
		String component = this.readJsonData(env, scScreen.getTenantId(), scScreen.getId(), scScreen.getJsondata(),scScreen.getGroupId());
		export.setContent(component);
		export.setConfig(scScreen.getJsonconfig());
		// The bundle also carries the screen's files, materials, colors, themes, material links,
		// its group when set, and the other files of its directory.
		export.setFiles(scMaterialToDatavService.queryMaterialFileByDatavId(scScreen.getId()));
		export.setMaterials(scMaterialToDatavService.queryMaterialByDatavId(scScreen.getId()));
		export.setMaterialColors(scMaterialToDatavService.queryMaterialColorByDatavId(scScreen.getId()));
		export.setMaterialThemes(scMaterialToDatavService.queryMaterialThemeByDatavId(scScreen.getId()));
		export.setMaterialToDatavs(scMaterialToDatavService.queryByDatavId(scScreen.getId()));
		if (null != scScreen.getGroupId()) {
			export.setScVisualGroup(scVisualGroupService.queryById(scScreen.getGroupId()));
		}
		export.setOtherFiles(ScreenUtils.readScreenOtherFiles(env, scScreen.getTenantId(), scScreen.getId(), scScreen.getGroupId()));
	
		exportImport.setDatav(export);
		return exportImport;
	}
	
	public List<File> exportDvFiles(String idStrs) {
		return null;
	}
	
	/**
	 * Imports a bundle made from exportDv: unpacks the zip, writes the screen record and JSON
	 * files, then adds the group, material links, materials, colors, themes and files that are
	 * missing. Returns "success" or an error message.
	 */
	public String importDv(MultipartFile file,Integer importMode) {
		if(null ==importMode) {
			// Mode 1 imports under the bundle's own id; mode 2 imports a copy with a new id and
			// the suffix _新 on the name.
			importMode = 1;
		}
		String localStaticFile =env.getProperty(Constant.keyStaticFileRoot)+File.separator;
		// The temporary folder sits under the static root in temp, named by the MD5 of the
		// uploaded file name; the zip beside it gets the extension .dvzip.
		String unzipTempFilePath = localStaticFile
				+ "temp"
				+ File.separator
				+ DigestUtil.md5Hex(file.getResource().getFilename());
		String unzipTempFile = unzipTempFilePath + ".dvzip";
		try {
			FileUtil.writeFromStream(file.getInputStream(),FileUtil.newFile(unzipTempFile));
			// ZipUtil.unzip on a file extracts into a folder named after the archive without its
			// extension, which is unzipTempFilePath scanned next.
			File zipFile = ZipUtil.unzip(FileUtil.newFile(unzipTempFile));
			List<File> allFile = FileUtil.loopFiles(unzipTempFilePath);
			List<File> imgFiles = new ArrayList<>();
			File cfg = null;
			String fileName = "";
			List<File> layoutFiles = new ArrayList<>();
			for(int i=0;i<allFile.size();i++) {
				File f = allFile.get(i);
				// The .dv file is the JSON bundle (the last one found wins), layout_ and thumbnail
				// files go to the screen directory, and all other files are image candidates.
				if(f.getName().endsWith(".dv")) {
					cfg = f;
					fileName = f.getName();
				}else if(f.getName().startsWith("layout_")) {
					layoutFiles.add(f);
				}else if(f.getName().startsWith("thumbnail")) {
					layoutFiles.add(f);
				}else {
					imgFiles.add(f);
				}
			}
			String jsonContent = FileUtil.readString(cfg, Charset.defaultCharset());
			Long dvId = null;
			// A bundle named screen_123.dv gives the id 123; a name that does not split into
			// exactly two parts leaves the id null.
			String[] fns =fileName.replaceAll(".dv", "").split("_");
			if(fns.length ==2) {
				dvId = Long.valueOf(fns[1]);
			}
			String nameStr = "";
			if(2== importMode && StringUtils.isNotBlank(jsonContent)) {
				dvId = IDutils.getLongId();
				nameStr="_新";
				if(fns.length ==2) {
				// In copy mode every occurrence of the old id in the JSON text is replaced with
				// the new id, so paths inside the bundle follow the new screen.
				jsonContent = jsonContent.replaceAll(fns[1],String.valueOf(dvId));
				}
			}
			ResExportImport exportImport =JSONUtil.toBean(jsonContent, ResExportImport.class);
			DataVExport export = exportImport.getDatav();
			export.getScScreen().setId(dvId);
			
			if(null != export.getScScreen()) {
			    ScScreen scScreen = export.getScScreen();
			    scScreen.setName(scScreen.getName()+nameStr);
			    scScreen.setTenantId(platformService.getCurrentTenant().getId());
				// A new id is inserted with create time and user; an existing id is only updated
				// when its stored tenant equals the current tenant, otherwise a message is
				// returned before any file is written.
				if(!scScreenDao.exist(scScreen.getId())) {
					  scScreen.setCreateTime(DateUtil.date());
				      scScreen.setUpdateTime(DateUtil.date());
				      scScreen.setCreateId(String.valueOf(platformService.getCurrentUser().getId()));
					  scScreenDao.insert(scScreen);
				}else {
					  ScScreen oldScScreen = scScreenDao.single(scScreen.getId());
					  if(null == oldScScreen || !scScreen.getTenantId().equals(oldScScreen.getTenantId())) {
						  return "该大屏不属于当前租户";
					  }
					  scScreen.setUpdateTime(DateUtil.date());
					  scScreenDao.updateById(scScreen);
				}
			}
			
			if(null !=export.getContent()) {
				// The JSON files are rewritten from the bundle's content and config, then the
				// layout and thumbnail files are copied next to them.
				ConfigPo configPo = new ConfigPo();
				configPo.setVisualId(export.getScScreen().getId());
				configPo.setDetail(export.getScScreen().getJsonconfig());
				configPo.setComponent(export.getContent());
				configPo.setGroupId(export.getScScreen().getGroupId());
				configPo.setId(export.getScScreen().getId());
				VisualPo visualPo = new VisualPo();
				BeanUtil.copyProperties(export.getScScreen(), visualPo);
				String path = saveJsonData(env, platformService.getCurrentTenant(), configPo, visualPo, "");
				saveScreenOtherFiles(env, platformService.getCurrentTenant(), visualPo, layoutFiles);
			}
			
			if(null !=export.getScVisualGroup()) {
				ScVisualGroup group = export.getScVisualGroup();
				// The group is added only when no group with that id exists.
				if(null == scVisualGroupService.queryById(group.getId())) {
					scVisualGroupService.insert(group);
				}
			}
			
			if(null !=export.getMaterialToDatavs() && export.getMaterialToDatavs().size()>0) {
				for(int i=0;i<export.getMaterialToDatavs().size();i++) {
					ScMaterialToDatav obj = export.getMaterialToDatavs().get(i);
					// A material link is added only when none exists yet for that material and
					// screen; its id is cleared so a new row is created.
					List l = scMaterialToDatavService.queryByMDId(obj.getMaterialId(), export.getScScreen().getId());
					if(null ==l || l.size()==0) {
						obj.setId(null);
						scMaterialToDatavService.insert(obj);
					}
				}
			}
			
			if(null !=export.getMaterials() && export.getMaterials().size()>0) {
				for(int i=0;i<export.getMaterials().size();i++) {
					ScMaterial obj = export.getMaterials().get(i);
					// Materials, colors and themes are inserted only when their id is not already
					// present.
					if(null == scMaterialService.queryById(obj.getId())) {
						scMaterialService.insert(obj);
					}
				}
			}
			if(null !=export.getMaterialColors() && export.getMaterialColors().size()>0) {
				for(int i=0;i<export.getMaterialColors().size();i++) {
					ScMaterialColor obj = export.getMaterialColors().get(i);
					if(null == scMaterialColorService.queryById(obj.getId())) {
						scMaterialColorService.insert(obj);
					}
				}
			}
			if(null !=export.getMaterialThemes() && export.getMaterialThemes().size()>0) {
				for(int i=0;i<export.getMaterialThemes().size();i++) {
					ScMaterialTheme obj = export.getMaterialThemes().get(i);
					if(null == scMaterialThemeService.queryById(obj.getId())) {
						scMaterialThemeService.insert(obj);
					}
				}
			}
			if(null !=export.getFiles() && export.getFiles().size()>0) {
				for(int i=0;i<export.getFiles().size();i++) {
					CoreFile obj = export.getFiles().get(i);
					if(!coreFileDao.exist(obj.getId())) {
						coreFileDao.insert(obj);
					}
					// Files whose target resolves outside the static root are skipped; otherwise
					// the first image whose name ends the stored path is copied over the target.
					if(!isInsideDir(localStaticFile, localStaticFile+obj.getPath())) {
						continue;
					}
					for(int j=0;j<imgFiles.size();j++) {
						if(obj.getPath().endsWith(imgFiles.get(j).getName())) {
							FileUtil.copy(unzipTempFilePath+File.separator+imgFiles.get(j).getName(), localStaticFile+obj.getPath(), true);
							break;
						}
					}
					
				}
			}
			
		}catch(Exception ex) {
			ex.printStackTrace();
			// Any failure marks the transaction rollback-only and returns the message instead of
			// throwing, so database writes made so far are undone.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			return ex.getMessage();
		}finally {
			// The temporary folder and zip are deleted whether the import worked or not; errors
			// during cleanup are only printed.
			try {
			FileUtil.del(unzipTempFilePath);
			FileUtil.del(unzipTempFile);
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return "success";
	}
	
	public boolean checkEditGroup(VisualScreenPo visualScreenPo) {
		
		return false;
	}
	
	/**
	 * Compares canonical paths, resolving .. and links; the trailing separator in the prefix keeps
	 * /data/static2/x from counting as inside /data/static.
	 */
	private static boolean isInsideDir(String baseDir, String targetPath) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(targetPath).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}
	
}
