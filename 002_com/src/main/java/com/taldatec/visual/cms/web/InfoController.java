/*
 * Serves a form page and saves what is posted from it. A GET renders r.html, or re.html, with the
 * values N.m and N.a in the model. A POST binds the request fields to an EInfo and writes them as
 * JSON to a file named e.info under the config folder of the working directory. Both endpoints are
 * marked @LoginCheck with an empty code.
 */
package com.taldatec.visual.cms.web;

import cn.hutool.core.io.FileUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.json.JSONUtil;

import com.taldatec.visual.cms.pojo.EInfo;
import com.taldatec.visual.cms.pojo.winclient.N;
import com.frame.admin.core.annotation.LoginCheck;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.web.JsonResult;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class InfoController {
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	private static final String MODEL = "/cms/info";
	@Autowired
	CorePlatformService platformService;

	@GetMapping({MODEL + "/r.do"})
	@LoginCheck("")
	@ResponseBody
	public ModelAndView rp(Long opType) {
		SecureUtil.md5("a");
		ModelAndView view = new ModelAndView(MODEL + "/r.html");
		view.addObject("m", N.m);
		view.addObject("i", N.a);
		// Only opType 1 switches to re.html; a missing parameter (null) or any other number keeps
		// r.html.
		if ((null != opType) && (1L == opType)) {
			view.setViewName(MODEL + "/re.html");
		}
		return view;
	}

	@PostMapping({MODEL + "/r.json"})
	@LoginCheck("")
	@ResponseBody
	public JsonResult rsave(EInfo info) {
		String msg = "";
		platformService.getBaseSession();

		String userDirPath =System.getProperty("user.dir");

		// Resolved on each request from user.dir, so the target depends on where the process was
		// started: with user.dir /srv/app on Linux the file is /srv/app/config/e.info.
		String cfgPath = userDirPath + File.separator+"config"+File.separator + "e.info";

		// Each post replaces the whole file with the serialized EInfo, so earlier content is not
		// kept.
		FileUtil.writeUtf8String(JSONUtil.toJsonStr(info), cfgPath);
		return JsonResult.success(msg);
	}

}
