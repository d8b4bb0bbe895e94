/*
 * Serves pages and endpoints that load an uploaded file into the database through
 * ScPlaylistService.upgradeMasterDb. The first-import endpoints treat a successful queryById(1) as
 * proof that the database is already initialized, and any exception as its absence.
 */
package com.taldatec.visual.cms.web;

import com.taldatec.visual.cms.pojo.winclient.N;
import com.taldatec.visual.cms.service.ScPlaylistService;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.web.JsonResult;
import com.frame.admin.ext.service.LoginService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class DbController {
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	private static final String MODEL="/cms/visualdb";

	@Autowired
	LoginService loginService;

	@Autowired
	ScPlaylistService scPlaylistService;

	@Autowired
	CorePlatformService platformService;

	@GetMapping(value = MODEL +"/upgrade.do")
	@Function("sys.masterdb.upgrade")
    @ResponseBody
	public ModelAndView upgradeMasterDbPage(Long id){
		ModelAndView view = new ModelAndView("/data/dDataSchema/upgrade.html");
		// Copies N.m and N.a into the model under system_mac and system_ip for the page.
		view.addObject("system_mac", N.m);
		view.addObject("system_ip", N.a);
		return view;
	}
	@PostMapping(value = MODEL +"/upgrade.json")
	@Function("sys.masterdb.upgrade")
    @ResponseBody
    public JsonResult upgradeMasterDb(@RequestParam("file") MultipartFile file){
		// Runs the upload without any initialization check, unlike import.json, and returns the
		// service message as a success.
		String msg=scPlaylistService.upgradeMasterDb(file.getResource(),null);
		return JsonResult.success(msg);
	}


	// 能查询到数据即视为数据库已初始化
	@GetMapping(value = "/cms/firstimport.do")
    @ResponseBody
	public ModelAndView import1(Long id){
		ModelAndView view = new ModelAndView("/data/dDataSchema/import.html");
		try {
			// Sets status "1" when the lookup returns normally and "0" when it throws an exception
			// of any type.
			scPlaylistService.queryById(1);
			view.addObject("importResultStatus", "1");
			return view;
		}catch (Exception ex){
			view.addObject("importResultStatus", "0");
			return view;
		}
	}
	@PostMapping(value = MODEL +"/import.json")
    @ResponseBody
	public JsonResult importDb(@RequestParam("file") MultipartFile file){
		try {
			// The import runs only in the catch block, so a normal return from the probe rejects
			// the upload; neither import endpoint carries a @Function permission.
			scPlaylistService.queryById(1);
			return JsonResult.failMessage("请勿重复初始化数据库！");
		}catch (Exception ex){
			String msg=scPlaylistService.upgradeMasterDb(file.getResource(),null);
			return JsonResult.success(msg);
		}
	}
}
