/*
 * Serves the material-theme admin pages and JSON endpoints through ScMaterialThemeService. The GET
 * .do handlers open the edit and add views, and the POST .json handlers save, update and
 * batch-delete themes; view.json returns a single theme. There is no index or list endpoint here.
 * Entities are passed to the service exactly as bound from the request, with no session data
 * added.
 */
package com.taldatec.visual.cms.web;

import com.taldatec.visual.cms.entity.ScMaterialTheme;
import com.taldatec.visual.cms.service.ScMaterialThemeService;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ScMaterialThemeController {
  
	private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Prefixes both the mapped URLs and the template paths.
     */
    private static final String MODEL = "/cms/scMaterialTheme"; 
    
	
	
	@Autowired 
    private ScMaterialThemeService scMaterialThemeService;
	
	@Autowired
	FileService fileService;
	
	
    @GetMapping(MODEL + "/edit.do")
    @Function("cms.scMaterialTheme.edit")
    @ResponseBody
    public ModelAndView edit(Long id) {
        
    	ModelAndView view = new ModelAndView(MODEL + "/edit.html");
        
    	ScMaterialTheme scMaterialTheme = scMaterialThemeService.queryById(id);
        
        // The edit template reads the loaded theme under the key "scMaterialTheme".
        view.addObject("scMaterialTheme", scMaterialTheme);
        
        return view;
    }

    
    @GetMapping(MODEL + "/add.do")
    @Function("cms.scMaterialTheme.add")
    @ResponseBody
    public ModelAndView add() {
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        
        return view;
    }

    @PostMapping(MODEL + "/add.json")
    @Function("cms.scMaterialTheme.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class)ScMaterialTheme scMaterialTheme) {
    	
        // Unlike the package controller, no tenant, user or time fields are filled in before
        // saving.
        scMaterialThemeService.save(scMaterialTheme);
    	
        return new JsonResult().success();
    }

    @PostMapping(MODEL + "/edit.json")
    @Function("cms.scMaterialTheme.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) ScMaterialTheme scMaterialTheme) {
        
        boolean success = scMaterialThemeService.update(scMaterialTheme);
        
        // The boolean from update decides between a plain success and the "保存失败" failure message.
        if (success) {
            return new JsonResult().success();
        }
        				
        else {
            return JsonResult.failMessage("保存失败");
        }
    }

    @GetMapping(MODEL + "/view.json")
    @Function("cms.scMaterialTheme.query")
    @ResponseBody
    public JsonResult<ScMaterialTheme> queryInfo(Long id) {
        ScMaterialTheme scMaterialTheme = scMaterialThemeService.queryById(id);
        return JsonResult.success(scMaterialTheme);
    }

    /**
     * @param ids 逗号分隔的id列表
     */
    @PostMapping(MODEL + "/delete.json")
    @Function("cms.scMaterialTheme.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // Only the last comma is cut off, so "3,7," becomes "3,7", which str2longs turns into [3,
        // 7]. Input like "3,7,," becomes "3,7,".
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
       
        List<Long> idList = ConvertUtil.str2longs(ids);
        
        // All parsed ids go to the service in one call, and success is returned without checking
        // its outcome.
        scMaterialThemeService.batchDelScMaterialTheme(idList);
        
        return new JsonResult().success();
    }

}
