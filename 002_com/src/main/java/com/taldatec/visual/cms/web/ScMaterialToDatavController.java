/*
 * Serves admin pages and JSON endpoints for the records that link materials to datav entries, all
 * backed by ScMaterialToDatavService. The index view receives the query class name. list.json
 * pages through the records by filling the PageQuery taken from the bound query object. Add, edit,
 * view and batch delete pass the bound entity or the ids straight to the service. Each handler is
 * guarded by its own @Function permission code under cms.scMaterialToDatav.
 */
package com.taldatec.visual.cms.web;

import com.taldatec.visual.cms.entity.ScMaterialToDatav;
import com.taldatec.visual.cms.service.ScMaterialToDatavService;
import com.taldatec.visual.cms.web.query.ScMaterialToDatavQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * @描述 ：素材与datav关联关系 
 */
@Controller
public class ScMaterialToDatavController {
  
	private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Prefixes both the mapped URLs and the template paths.
     */
    private static final String MODEL = "/cms/scMaterialToDatav"; 
    
	@Autowired
	CorePlatformService platformService;
	
	@Autowired 
    private ScMaterialToDatavService scMaterialToDatavService;
	
	@Autowired
	FileService fileService;
	
	
    /**
     * 显示所有素材与datav关联关系数据
     */
    @GetMapping(MODEL + "/index.do")
    @Function("cms.scMaterialToDatav.query")
    @ResponseBody
    public ModelAndView index() {
        
        ModelAndView view = new ModelAndView(MODEL + "/index.html");
        
        // The index view receives the fully qualified name of the query class as a string.
        view.addObject("search", ScMaterialToDatavQuery.class.getName());
        
        return view;
    }

    /**
     * 显示修改素材与datav关联关系页面
     */
    @GetMapping(MODEL + "/edit.do")
    @Function("cms.scMaterialToDatav.edit")
    @ResponseBody
    public ModelAndView edit(Long id) {
        
    	ModelAndView view = new ModelAndView(MODEL + "/edit.html");
        
    	ScMaterialToDatav scMaterialToDatav = scMaterialToDatavService.queryById(id);
        
        // The edit template reads the record under the key "scMaterialToDatav".
        view.addObject("scMaterialToDatav", scMaterialToDatav);
        
        return view;
    }

    
    /**
     * 显示添加素材与datav关联关系页面
     */
    @GetMapping(MODEL + "/add.do")
    @Function("cms.scMaterialToDatav.add")
    @ResponseBody
    public ModelAndView add() {
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        
        return view;
    }

    /**
     * 获取素材与datav关联关系列表
     */
    @PostMapping(MODEL + "/list.json")
    @Function("cms.scMaterialToDatav.query")
    @ResponseBody
    public JsonResult<PageQuery> list(ScMaterialToDatavQuery condtion) {
    	
        // The service's return value is ignored, and the response is the same PageQuery object
        // that was passed in, so queryByCondition must write its results into it.
        PageQuery page = condtion.getPageQuery();
        scMaterialToDatavService.queryByCondition(page); 
        return JsonResult.success(page);
    }

    /**
     * 添加素材与datav关联关系
     */
    @PostMapping(MODEL + "/add.json")
    @Function("cms.scMaterialToDatav.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class)ScMaterialToDatav scMaterialToDatav) {
    	
        // The entity is saved as bound from the request, with no session fields added.
        scMaterialToDatavService.save(scMaterialToDatav);
    	
        return new JsonResult().success();
    }

    /**
     * 修改素材与datav关联关系
     */
    @PostMapping(MODEL + "/edit.json")
    @Function("cms.scMaterialToDatav.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) ScMaterialToDatav scMaterialToDatav) {
        
        boolean success = scMaterialToDatavService.update(scMaterialToDatav);
        
        // A false result from update becomes the "保存失败" failure message.
        if (success) {
            return new JsonResult().success();
        }
        				
        else {
            return JsonResult.failMessage("保存失败");
        }
    }

    /**
     * 查看素材与datav关联关系信息
     */
    @GetMapping(MODEL + "/view.json")
    @Function("cms.scMaterialToDatav.query")
    @ResponseBody
    public JsonResult<ScMaterialToDatav> queryInfo(Long id) {
        ScMaterialToDatav scMaterialToDatav = scMaterialToDatavService.queryById(id);
        return JsonResult.success(scMaterialToDatav);
    }

    /**
     * 批量删除素材与datav关联关系
     */
    @PostMapping(MODEL + "/delete.json")
    @Function("cms.scMaterialToDatav.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // Only one trailing comma is removed: "5,9," becomes "5,9" and is parsed into [5, 9].
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
       
        List<Long> idList = ConvertUtil.str2longs(ids);
        
        // Success is returned without inspecting what the batch delete did.
        scMaterialToDatavService.batchDelScMaterialToDatav(idList);
        
        return new JsonResult().success();
    }

}
