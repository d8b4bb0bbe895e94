/*
 * Serves the admin pages and JSON endpoints for link-type screens, meaning records typed "link" in
 * group 0, along with a lookup of what is delivered to a device and a picker listing for delivery.
 * On create and edit, the viewurl and opurl fields are folded into a JSON string stored in
 * jsondata. The edit page and the list read those keys back out of jsondata onto the screen's
 * properties. Create and edit also stamp audit and tenant fields from the current user and tenant,
 * and store a thumbnail through ImgUtils keyed by tenant and screen id. Broadcasting is handed to
 * the content service, while device lookups combine the delivery, playlist and screen services.
 */
package com.taldatec.visual.cms.web;

import com.alibaba.fastjson2.JSONObject;
import com.taldatec.visual.cms.entity.ScContentDelivery;
import com.taldatec.visual.cms.entity.ScPlaylist;
import com.taldatec.visual.cms.entity.ScPlaylistItem;
import com.taldatec.visual.cms.entity.ScScreen;
import com.taldatec.visual.cms.service.ScContentDeliveryService;
import com.taldatec.visual.cms.service.ScContentService;
import com.taldatec.visual.cms.service.ScPlaylistItemService;
import com.taldatec.visual.cms.service.ScPlaylistService;
import com.taldatec.visual.cms.service.ScScreenService;
import com.taldatec.visual.cms.web.query.ScContentDeliveryQuery;
import com.taldatec.visual.cms.web.query.ScContentQuery;
import com.taldatec.visual.tools.ImgUtils;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Controller;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 广播数据控制器
 */
@Controller
public class ScContentController {
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Shared prefix for every request path and view template in this controller, e.g. index.do
	 * renders /cms/scContent/index.html.
	 */
	private static final String MODEL = "/cms/scContent";

	/**
	 * Supplies the current user and tenant used for creator and updater ids and the tenant id in
	 * add and update, and the tenant id handed to ImgUtils.
	 */
	@Autowired
	CorePlatformService platformService;

	@Autowired
	private ScContentService scContentService;

	@Autowired
	private ScContentDeliveryService scContentDeliveryService;

	@Autowired
	private ScPlaylistService scPlaylistService;

	@Autowired
	private ScPlaylistItemService scPlaylistItemService;

	@Autowired
	private ScScreenService scScreenService;

	/**
	 * Passed to ImgUtils whenever a thumbnail is saved.
	 */
	@Autowired
	Environment env;

	@Autowired
	FileService fileService;

	/** 广播数据首页 */
	@GetMapping(MODEL + "/index.do")
	@Function(value = "cms.scContent.query")
	@ResponseBody
	public ModelAndView index() {
		ModelAndView view = new ModelAndView(MODEL + "/index.html");
		// The page is given only the fully qualified query class name under the key "search", not
		// any data.
		view.addObject("search", ScContentQuery.class.getName());
		return view;
	}

	
	/** 广播数据首页 */
	@GetMapping(MODEL + "/contentList.do")
	@Function(value = "cms.scDevice.broadcast")
	@ResponseBody
	public ModelAndView contentList() {
		ModelAndView view = new ModelAndView(MODEL + "/contentList.html");
		view.addObject("search", ScContentQuery.class.getName());
		return view;
	}
	
	
	/** 编辑画面 */
	@GetMapping(MODEL + "/edit.do")
	@Function(value = "cms.scContent.edit")
	@ResponseBody
	public ModelAndView edit(Long id) {
		// Loads the screen, and when jsondata holds an opurl or viewurl key, copies its string
		// form onto the matching property so the form can show it. For example, jsondata
		// {"viewurl":"v"} sets viewurl to "v" and leaves opurl as stored. Blank jsondata skips
		// parsing entirely.
		ModelAndView view = new ModelAndView(MODEL + "/edit.html");
		ScScreen scScreen = scScreenService.queryById(id);
		if(StringUtils.isNotBlank(scScreen.getJsondata())){
			String jsonData = scScreen.getJsondata();
			JSONObject jsonObject = JSONObject.parseObject(jsonData,JSONObject.class);
			Map<String,Object> map = jsonObject;
			boolean flagOpurl = map.containsKey("opurl");
			boolean flagViewurl = map.containsKey("viewurl");
			if(flagOpurl){
				scScreen.setOpurl(map.get("opurl").toString());
			}
			if(flagViewurl){
				scScreen.setViewurl(map.get("viewurl").toString());
			}
		}
		view.addObject("scScreen", scScreen);
		return view;
	}

	/** 添加画面 */
	@GetMapping(MODEL + "/add.do")
	@Function(value = "cms.scContent.add")
	@ResponseBody
	public ModelAndView add() {
		ModelAndView view = new ModelAndView(MODEL + "/add.html");
		view.addObject("scScreen", new ScScreen());
		return view;
	}

	/** 查询数据 */
	@PostMapping(MODEL + "/list.json")
	@Function(value = "cms.scContent.query")
	@ResponseBody
	public JsonResult<PageQuery> list(ScContentQuery condtion) {
		// Overrides any client-supplied type and group so this listing covers link records of
		// group 0, the same values add.json writes.
		condtion.setType("link");
		condtion.setGroupId(0L);
		PageQuery page = condtion.getPageQuery();
		scScreenService.queryByCondition(page);
		List<ScScreen> list = page.getList();
		// Only link rows with non-blank jsondata are unpacked, and only opurl is copied back, e.g.
		// {"opurl":"o","viewurl":"v"} sets opurl to "o" and leaves viewurl untouched.
		if(null != list && list.size()>0){
			for (int i = 0; i < list.size(); i++) {
				if(StringUtils.isNotBlank(list.get(i).getJsondata())){
					if("link".equals(list.get(i).getType())){
						String jsonData = list.get(i).getJsondata();
						JSONObject jsonObject = JSONObject.parseObject(jsonData,JSONObject.class);
						Map<String,Object> map = jsonObject;
						boolean flagOpurl = map.containsKey("opurl");
						if(flagOpurl){
							list.get(i).setOpurl(map.get("opurl").toString());
						}
					}
				}
			}
		}
		return JsonResult.success(page);
	}

	/** 添加画面 */
	@PostMapping(MODEL + "/add.json")
	@Function(value = "cms.scContent.add")
	@ResponseBody
	public JsonResult add(@Validated(value = ValidateConfig.ADD.class) ScScreen scScreen) {
		// Type, status 1, editor version 0, group 0 and delete flag 0 are forced on the server
		// whatever the request sent, so new records match the filters list.json applies.
		scScreen.setType("link");
		Map<String,Object> map = new HashMap<>();
		// Only non-blank URLs go into the JSON: with just viewurl "v" jsondata becomes
		// {"viewurl":"v"}, and with both blank it becomes {}.
		if(StringUtils.isNotBlank(scScreen.getViewurl())){
			map.put("viewurl",scScreen.getViewurl());
		}
		if(StringUtils.isNotBlank(scScreen.getOpurl())){
			map.put("opurl",scScreen.getOpurl());
		}
		JSONObject json = new JSONObject(map);
		scScreen.setJsondata(json.toString());
		scScreen.setCreateTime(new Date());
		scScreen.setUpdateTime(new Date());
		scScreen.setCreateId(platformService.getCurrentUser().getId().toString());
		scScreen.setUpdateId(platformService.getCurrentUser().getId().toString());
		scScreen.setStatus(1);
		scScreen.setTenantId(platformService.getCurrentTenant().getId());
		scScreen.setEditerVersion(0);
		scScreen.setGroupId(0);
		scScreen.setDelFlag(0);
		// Insert must run first because the screen id passed to ImgUtils is read from the entity
		// after insert.
		scScreenService.insert(scScreen);
		//如果有缩略图保存图片
		String thumbnailPath = ImgUtils.saveScreenThumbnail(env,platformService.getCurrentTenant().getId(),String.valueOf(scScreen.getId()),null,scScreen.getThumbnail());//保存缩略图片
		// A second write happens only when ImgUtils returns a path; otherwise the thumbnail value
		// from the request stays as inserted.
		if(null != thumbnailPath){
			scScreen.setThumbnail(thumbnailPath);//保存缩略图地址到缩略图字段
			scScreenService.update(scScreen);//更新数据
		}
		new JsonResult();
		JsonResult<Object> j = JsonResult.success();
		j.setData(scScreen);
		return j;
	}

	/** 修改画面 */
	@PostMapping(MODEL + "/edit.json")
	@Function(value = "cms.scContent.edit")
	@ResponseBody
	public JsonResult<String> update(@Validated(value = ValidateConfig.UPDATE.class) ScScreen scScreen) {
		// jsondata is rebuilt from the submitted URLs rather than merged with the stored JSON, so
		// a URL left blank in the form is dropped from jsondata.
		scScreen.setType("link");
		Map<String,Object> map = new HashMap<>();
		if(StringUtils.isNotBlank(scScreen.getViewurl())){
			map.put("viewurl",scScreen.getViewurl());
		}
		if(StringUtils.isNotBlank(scScreen.getOpurl())){
			map.put("opurl",scScreen.getOpurl());
		}
		JSONObject json = new JSONObject(map);
		scScreen.setJsondata(json.toString());
		// Creator, creation time and delete flag are copied from the stored record so the request
		// cannot change them; the id must belong to an existing screen.
		ScScreen oldScScreen = scScreenService.queryById(scScreen.getId());
		scScreen.setUpdateTime(new Date());
		scScreen.setCreateId(oldScScreen.getCreateId());
		scScreen.setCreateTime(oldScScreen.getCreateTime());
		scScreen.setDelFlag(oldScScreen.getDelFlag());
		scScreen.setUpdateId(platformService.getCurrentUser().getId().toString());
		scScreen.setTenantId(platformService.getCurrentTenant().getId());
		//如果有缩略图保存图片
		String thumbnailPath = ImgUtils.saveScreenThumbnail(env,platformService.getCurrentTenant().getId(),String.valueOf(scScreen.getId()),oldScScreen.getThumbnail(),scScreen.getThumbnail());//保存缩略图片
		if(null != thumbnailPath){
			scScreen.setThumbnail(thumbnailPath);//保存缩略图地址到缩略图字段
		}
		boolean success = scScreenService.updateTemplate(scScreen);
		// The response carries no data on success, and a false result from updateTemplate becomes
		// a failure message instead of an exception.
		if (success) {
			new JsonResult();
			JsonResult<Object> j = JsonResult.success();
			j.setData(scScreen);
			new JsonResult();
			return JsonResult.success();
		} else {
			return JsonResult.failMessage("保存失败");
		}
	}

	/** 查看画面 */
	@GetMapping(MODEL + "/view.json")
	@Function(value = "cms.scContent.query")
	@ResponseBody
	public JsonResult<ScScreen> queryInfo(Long id) {
		ScScreen scScreen = scScreenService.queryById(id);
		return JsonResult.success(scScreen);
	}

	/** 删除画面 */
	@PostMapping(MODEL + "/delete.json")
	@Function(value = "cms.scContent.delete")
	@ResponseBody
	public JsonResult delete(String ids) {
		// Trims one trailing comma, e.g. "3,5," becomes "3,5"; ids must not be null or endsWith
		// throws.
		if(ids.endsWith(",")){
			ids = StringUtils.substringBeforeLast(ids, ",");//去除结尾的逗号
		}
		List<Long> idList = ConvertUtil.str2longs(ids);
		scScreenService.batchDelScScreen(idList);
		new JsonResult();
		return JsonResult.success();
	}


	/** 数据投放  */
	@PostMapping(MODEL + "/broadcast.json")
	@Function(value = "cms.scContent.broadcast")
	@ResponseBody
	public JsonResult broadcast(ScScreen scScreen,String devids){

		// Delegates entirely to the content service with the screen id and the raw device id
		// string, returning its result unchanged.
		return scContentService.pushDatav(scScreen.getId(),devids);//内容投放到设备进行展示

	}

	/** 根据设备ID获取画面信息  */
	@GetMapping(MODEL + "/queryContentByDeviceId.json")
	@Function(value = "cms.scDevice.query")
	@ResponseBody
	public JsonResult queryContentByDeviceId(ScContentDeliveryQuery query){
		try{
			//判断设备ID是否分配了画面
			ScContentDelivery delivery = scContentDeliveryService.queryContentDeliveryByDeviceId(query.getDeviceid());
			HashMap<String, Object> data = new HashMap<String, Object>();
			if(null != delivery){//判断是否分配了画面
				data.put("delivery", delivery);//显示分配画面后的内容
				// Content type 1 means a playlist, loaded by the delivery's contentId. Items that
				// have a start date also get it as a formatted string; items without one are left
				// as they are.
				if(1 == delivery.getContentType().intValue()){//清单
					//显示清单
					ScPlaylist scPlaylist = scPlaylistService.queryById(Long.valueOf(delivery.getContentId()));
					List<ScPlaylistItem> scPlaylistItemList = scPlaylistItemService.findListByListId(scPlaylist.getId());
					String pattern = "yyy-MM-dd";
					SimpleDateFormat sdf = new SimpleDateFormat(pattern);
					if(scPlaylistItemList != null){
						for (int i = 0; i< scPlaylistItemList.size(); i++){
							if(null != scPlaylistItemList.get(i).getStartDate()){
								ScPlaylistItem scPlaylistItem = scPlaylistItemList.get(i);
								scPlaylistItem.setStartDateString(sdf.format(scPlaylistItemList.get(i).getStartDate()));
							}
						}
					}
					scPlaylist.setScPlaylistItemList(scPlaylistItemList);
					data.put("content", scPlaylist);
				}else if (0 == delivery.getContentType().intValue()){//画面
					//显示画面
					ScScreen screen = scScreenService.queryById(Long.valueOf(delivery.getContentId()));
					ScPlaylist scPlaylist = new ScPlaylist();//用清单实体存储
					scPlaylist.setName(screen.getName());
					scPlaylist.setId(screen.getId());//画面ID
					data.put("content", scPlaylist);
				}
			}
			new JsonResult();
			JsonResult result = JsonResult.success();
			result.setData(data);
			result.setMsg("ok");
			return result;
		}catch (PlatformException e){
			// Only PlatformException is turned into a failure response; any other exception
			// propagates out of the handler.
			return JsonResult.failMessage(e.getMessage());
		}
	}


	/** (弹框)数据投放-查询数据（链接和画面）*/
	@PostMapping(MODEL + "/contentList.json")
	@ResponseBody
	public JsonResult<PageQuery> contentList(ScContentQuery condtion) {
		// Group 0 and status 1 are forced but type is not, so both links and screens appear in the
		// delivery picker.
		condtion.setGroupId(0L);
		condtion.setStatus(1);
		PageQuery page = condtion.getPageQuery();
		scScreenService.queryByCondition(page);
		// jsonconfig and jsondata are nulled on the returned entities to keep the payload small;
		// the cast relies on the service filling the page with ScScreen rows.
		for (ScScreen scScreen : (List<ScScreen>)page.getList()) {
			scScreen.setJsonconfig(null);
			scScreen.setJsondata(null);//暂时不需要这两个数据
		}

		return JsonResult.success(page);
	}



}
