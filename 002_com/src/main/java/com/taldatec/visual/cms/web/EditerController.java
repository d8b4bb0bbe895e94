/*
 * Maps four editor and viewer URLs under /datav. Each takes a visualId path segment and renders
 * the same /datav/index.html template with an empty model. Only buildchart is guarded by the
 * cms.scScreen.query permission.
 */
package com.taldatec.visual.cms.web;

import com.taldatec.visual.cms.service.ScScreenService;
import com.taldatec.visual.data.service.DDataProjectRelatedService;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class EditerController {
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	private static final String MODEL="/datav";
	@Autowired
    private ScScreenService scScreenService;

	@Autowired
	private DDataProjectRelatedService dDataProjectRelatedService;

	@Autowired
	CorePlatformService platformService;

	@Autowired
	FileService fileService;

	@Autowired
	Environment env;
	
	/**
	 * The path segment must be present for the route to match, but its value is not put into the
	 * view, so every visualId gets identical output.
	 */
	@RequestMapping(value = MODEL + "/build/{visualId}")
    @ResponseBody
    public ModelAndView build(@PathVariable(name = "visualId", required = true) String visualId){
		ModelAndView view = new ModelAndView("/datav/index.html");
		return view;
	}
	/**
	 * Same output as build; the two differ only in path.
	 */
	@RequestMapping(value = MODEL +"/view/{visualId}")
    @ResponseBody
    public ModelAndView view(@PathVariable(name = "visualId", required = true) String visualId){
		ModelAndView view = new ModelAndView("/datav/index.html");
		return view;
	}

	/**
	 * Same template as build, but this is the only endpoint here that requires the
	 * cms.scScreen.query permission.
	 */
	@RequestMapping(value = MODEL + "/buildchart/{visualId}")
    @Function("cms.scScreen.query")
    @ResponseBody
    public ModelAndView buildchart(@PathVariable(name = "visualId", required = true) String visualId){
		ModelAndView view = new ModelAndView("/datav/index.html");
		return view;
	}
	/**
	 * Unguarded counterpart of buildchart, returning the same template for any visualId.
	 */
	@RequestMapping(value = MODEL +"/viewchart/{visualId}")
    @ResponseBody
    public ModelAndView viewchart(@PathVariable(name = "visualId", required = true) String visualId){
		ModelAndView view = new ModelAndView("/datav/index.html");
		return view;
	}
}
