/*
 * Serves the playlist admin pages and JSON endpoints: page handlers return templates, while JSON
 * handlers read and write playlists through ScPlaylistService and their items through
 * ScPlaylistItemService. Saving a playlist writes the playlist row first, then one item row for
 * each submitted item that has an SId, stamped with the playlist id, the current user and the
 * tenant. Broadcasting either passes a playlist id and device ids to the item service or, when
 * clearing, empties the deliveries of those devices and pushes them an empty list. Every handler
 * except pushHistory carries a @Function key.
 */
package com.taldatec.visual.cms.web;

import com.taldatec.visual.cms.entity.ScPlaylist;
import com.taldatec.visual.cms.entity.ScPlaylistItem;
import com.taldatec.visual.cms.service.ScContentDeliveryService;
import com.taldatec.visual.cms.service.ScPlaylistItemService;
import com.taldatec.visual.cms.service.ScPlaylistService;
import com.taldatec.visual.cms.service.ScScreenService;
import com.taldatec.visual.cms.web.query.ScPlaylistQuery;
import com.taldatec.visual.tools.PushUtils;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ScPlaylistController {

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Shared URL prefix and template folder; every mapping and view name in this class is built
	 * from it.
	 */
	private static final String MODEL = "/cms/scPlaylist";

	@Autowired
	private ScPlaylistService scPlaylistService;

	@Autowired
	private ScPlaylistItemService scPlaylistItemService;

	@Autowired
	private ScContentDeliveryService scContentDeliveryService;

	@Autowired
	private ScScreenService scScreenService;

	@Autowired
	FileService fileService;

	@Autowired
	CorePlatformService platformService ;

	@GetMapping(MODEL + "/index.do")
	@Function("cms.scPlaylist.query")
	@ResponseBody
	public ModelAndView index() {
		ModelAndView view = new ModelAndView(MODEL + "/index.html");
		view.addObject("search", ScPlaylistQuery.class.getName());
		return view;
	}

	@GetMapping(MODEL + "/selectPlayList.do")
	@Function("cms.scDevice.broadcastlist")
	@ResponseBody
	public ModelAndView selectPlayList() {
		ModelAndView view = new ModelAndView(MODEL + "/selectPlayList.html");
		view.addObject("search", ScPlaylistQuery.class.getName());
		return view;
	}
	@PostMapping(MODEL + "/broadcastClear.json")
	@Function("cms.scDevice.broadcastlist")
	@ResponseBody
	public JsonResult broadcastClear(String devids) {
		try {
			List<String> devidList = ConvertUtil.str2strings(devids);
			// The history batch runs before the delete batch on the same device ids; keep this
			// order when changing either call.
			scContentDeliveryService.batch2HistoryScContentDeliveryByDeviceIds(devidList);
			scContentDeliveryService.batchDelScContentDeliveryByDeviceIds(devidList);
			// Each device in devidList is sent an empty ArrayList as its playlist.
			PushUtils.pushPlayList(devidList, new ArrayList<>());
			new JsonResult();
			return JsonResult.success();
		} catch (PlatformException e) {
			return JsonResult.failMessage(e.getMessage());
		}
	}
	@PostMapping(MODEL + "/broadcast.json")
	@Function("cms.scDevice.broadcastlist")
	@ResponseBody
	public JsonResult broadcast(ScPlaylist scPlaylist,String devids) {
		// Only the id of the bound ScPlaylist is used. devids is passed on unsplit, and the
		// service's JsonResult is returned as is.
		return scPlaylistItemService.pushDatav(scPlaylist.getId(),devids);
	}
	@GetMapping(MODEL + "/pushHistory.do")
	@ResponseBody
	public ModelAndView pushHistory(String deviceid) {
		ModelAndView view = new ModelAndView(MODEL + "/pushHistory.html");
		view.addObject("deviceid", deviceid);
		return view;
	}

	@GetMapping(MODEL + "/edit.do")
	@Function("cms.scPlaylist.edit")
	@ResponseBody
	public ModelAndView edit(Long id) {
		ModelAndView view = new ModelAndView(MODEL + "/edit.html");
		ScPlaylist scPlaylist = scPlaylistService.queryById(id);
		List<ScPlaylistItem> scPlaylistItemList = scPlaylistItemService.findListByListId(id);
		// In SimpleDateFormat, three y letters still print the full year, as four would; month and
		// day print as two digits.
		String str = "yyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(str);

		//将Date转换成String字符串
		if(scPlaylistItemList != null){
			for (int i = 0; i < scPlaylistItemList.size(); i++) {
				// Items without a start date keep a null startDateString.
				if(null != scPlaylistItemList.get(i).getStartDate()){
					scPlaylistItemList.get(i).setStartDateString(sdf.format(scPlaylistItemList.get(i).getStartDate()));
				}

			}
		}

		// The items ride on the playlist, so the template reads both from the single scPlaylist
		// object.
		scPlaylist.setScPlaylistItemList(scPlaylistItemList);
		view.addObject("scPlaylist", scPlaylist);
		return view;
	}

	@GetMapping(MODEL + "/add.do")
	@Function("cms.scPlaylist.add")
	@ResponseBody
	public ModelAndView add() {
		ModelAndView view = new ModelAndView(MODEL + "/add.html");
		ScPlaylist scPlaylist = new ScPlaylist();
		view.addObject("scPlaylist", scPlaylist);
		return view;
	}

	@PostMapping(MODEL + "/list.json")
	@Function("cms.scPlaylist.query")
	@ResponseBody
	public JsonResult<PageQuery> list(ScPlaylistQuery condtion) {
		// The query object builds the PageQuery. queryByCondition fills it in place, and that same
		// page is returned with its rows.
		PageQuery page = condtion.getPageQuery();
		scPlaylistService.queryByCondition(page);
		return JsonResult.success(page);
	}

	@PostMapping(MODEL + "/add.json")
	@Function("cms.scPlaylist.add")
	@ResponseBody
	public JsonResult add(@Validated(ValidateConfig.ADD.class) ScPlaylist scPlaylist) {
		//添加播放列表
		try {

			// Creation time, creator and tenant are set on the server and replace any values bound
			// from the request.
			scPlaylist.setCreateTime(new Date());
			scPlaylist.setCreateId(platformService.getCurrentUser().getId().toString());
			scPlaylist.setTenantId(platformService.getCurrentTenant().getId());
			// The loop below links items through scPlaylist.getId(), which it reads after this
			// insert, so the insert must come first.
			scPlaylistService.insert(scPlaylist);

			//添加播放列表中的素材节目
			List<ScPlaylistItem> scPlaylistItemList = scPlaylist.getScPlaylistItemList();
			if(scPlaylistItemList != null && scPlaylistItemList.size() > 0){
				for(int i=0; i < scPlaylistItemList.size(); i++){
					// A row without an SId is skipped silently, so a blank row in the form adds
					// nothing.
					if(scPlaylistItemList.get(i).getSId() != null){
						scPlaylistItemList.get(i).setListId(scPlaylist.getId());
						scPlaylistItemList.get(i).setCreateId(platformService.getCurrentUser().getId().toString());
						scPlaylistItemList.get(i).setCreateTime(new Date());
						scPlaylistItemList.get(i).setTenantId(scPlaylist.getTenantId());
						scPlaylistItemService.save(scPlaylistItemList.get(i));
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			return JsonResult.failMessage("保存失败");
		}
		new JsonResult();
		return JsonResult.success();
	}

	@PostMapping(MODEL + "/edit.json")
	@Transactional
	@Function("cms.scPlaylist.edit")
	@ResponseBody
	public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) ScPlaylist scPlaylist) {
		// The update replaces the whole item set. The playlist row is updated, all of its items
		// are deleted, and the submitted items that have an SId are saved again with delFlag 0 and
		// a fresh creator and time. For example, a playlist holding 3 items that is submitted with
		// 2 rows, one of them lacking an SId, ends with 1 item.
		try {
			scPlaylist.setTenantId(platformService.getCurrentTenant().getId());
			scPlaylistService.update(scPlaylist);
			//删除播放列表对应的素材节目
			scPlaylistItemService.deleteByListId(scPlaylist.getId());

			//添加播放列表中的素材节目
			List<ScPlaylistItem> scPlaylistItemList = scPlaylist.getScPlaylistItemList();
			if(scPlaylistItemList != null && scPlaylistItemList.size() > 0){
				for(int i=0; i < scPlaylistItemList.size(); i++){
					if(scPlaylistItemList.get(i).getSId() != null){
						scPlaylistItemList.get(i).setListId(scPlaylist.getId());
						scPlaylistItemList.get(i).setCreateId(platformService.getCurrentUser().getId().toString());
						scPlaylistItemList.get(i).setCreateTime(new Date());
						scPlaylistItemList.get(i).setDelFlag(0);
						scPlaylistItemList.get(i).setTenantId(scPlaylist.getTenantId());
						scPlaylistItemService.save(scPlaylistItemList.get(i));
					}
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
			// Because the exception is caught, Spring would otherwise commit. Marking the
			// transaction rollback-only undoes the update, the delete and any items already saved.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			return JsonResult.failMessage("保存失败");
		}
		new JsonResult();
		return JsonResult.success();
	}

	@GetMapping(MODEL + "/view.json")
	@Function("cms.scPlaylist.query")
	@ResponseBody
	public JsonResult<ScPlaylist> queryInfo(Long id) {
		ScPlaylist scPlaylist = scPlaylistService.queryById(id);
		return JsonResult.success(scPlaylist);
	}

	@PostMapping(MODEL + "/delete.json")
	@Function("cms.scPlaylist.delete")
	@ResponseBody
	public JsonResult delete(String ids) {
		// A trailing comma from the client is dropped, so "3,7," becomes "3,7" and yields ids 3
		// and 7. A null ids throws at endsWith.
		if (ids.endsWith(",")) {
			ids = StringUtils.substringBeforeLast(ids, ",");
		}
		List<Long> idList = ConvertUtil.str2longs(ids);
		scPlaylistService.batchDelScPlaylist(idList);
		// After the playlists are batch-deleted, their items are deleted one playlist id at a
		// time.
		for (Long listId : idList) {
			scPlaylistItemService.deleteByListId(listId);
		}
		new JsonResult();
		return JsonResult.success();
	}
}
