/*
 * Serves admin pages and JSON endpoints for the records that link materials to packages, backed by
 * ScMaterialToPackageService. The index view receives the query class name, and list.json returns
 * a PageQuery filled by the service. Edit and view look records up by a request parameter named
 * materialId rather than id. Add, update and batch delete pass the bound entity or the parsed ids
 * straight through.
 */
package com.taldatec.visual.cms.web;

import com.taldatec.visual.cms.entity.ScMaterialToPackage;
import com.taldatec.visual.cms.service.ScMaterialToPackageService;
import com.taldatec.visual.cms.web.query.ScMaterialToPackageQuery;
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
 * @描述 ：素材包与素材关系 
 */
@Controller
public class ScMaterialToPackageController {
  
	private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Prefixes both the mapped URLs and the template paths.
     */
    private static final String MODEL = "/cms/scMaterialToPackage"; 
    
	@Autowired
	CorePlatformService platformService;
	
	@Autowired 
    private ScMaterialToPackageService scMaterialToPackageService;
	
	@Autowired
	FileService fileService;
	
	
    /**
     * 显示所有素材包与素材关系数据
     */
    @GetMapping(MODEL + "/index.do")
    @Function("cms.scMaterialToPackage.query")
    @ResponseBody
    public ModelAndView index() {
        
        ModelAndView view = new ModelAndView(MODEL + "/index.html");
        
        // The index view receives the fully qualified name of the query class as a string.
        view.addObject("search", ScMaterialToPackageQuery.class.getName());
        
        return view;
    }

    /**
     * 显示修改素材包与素材关系页面
     */
    @GetMapping(MODEL + "/edit.do")
    @Function("cms.scMaterialToPackage.edit")
    @ResponseBody
    public ModelAndView edit(Long materialId) {
        
    	ModelAndView view = new ModelAndView(MODEL + "/edit.html");
        
    	// The request must send materialId; that value is the key passed to queryById.
    	ScMaterialToPackage scMaterialToPackage = scMaterialToPackageService.queryById(materialId);
        
        // The edit template reads the record under the key "scMaterialToPackage".
        view.addObject("scMaterialToPackage", scMaterialToPackage);
        
        return view;
    }

    
    /**
     * 显示添加素材包与素材关系页面
     */
    @GetMapping(MODEL + "/add.do")
    @Function("cms.scMaterialToPackage.add")
    @ResponseBody
    public ModelAndView add() {
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        
        return view;
    }

    /**
     * 获取素材包与素材关系列表
     */
    @PostMapping(MODEL + "/list.json")
    @Function("cms.scMaterialToPackage.query")
    @ResponseBody
    public JsonResult<PageQuery> list(ScMaterialToPackageQuery condtion) {
    	
        // The service fills this PageQuery and its return value is ignored; the same object is
        // sent back as the response body.
        PageQuery page = condtion.getPageQuery();
        scMaterialToPackageService.queryByCondition(page); 
        return JsonResult.success(page);
    }

    /**
     * 添加素材包与素材关系
     */
    @PostMapping(MODEL + "/add.json")
    @Function("cms.scMaterialToPackage.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class)ScMaterialToPackage scMaterialToPackage) {
    	
        // The entity is saved exactly as bound from the request.
        scMaterialToPackageService.save(scMaterialToPackage);
    	
        return new JsonResult().success();
    }

    /**
     * 修改素材包与素材关系
     */
    @PostMapping(MODEL + "/edit.json")
    @Function("cms.scMaterialToPackage.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) ScMaterialToPackage scMaterialToPackage) {
        
        boolean success = scMaterialToPackageService.update(scMaterialToPackage);
        
        // A false result from update becomes the "保存失败" failure message.
        if (success) {
            return new JsonResult().success();
        }
        				
        else {
            return JsonResult.failMessage("保存失败");
        }
    }

    /**
     * 查看素材包与素材关系信息
     */
    @GetMapping(MODEL + "/view.json")
    @Function("cms.scMaterialToPackage.query")
    @ResponseBody
    public JsonResult<ScMaterialToPackage> queryInfo(Long materialId) {
        // As in edit, the lookup key comes from the materialId parameter.
        ScMaterialToPackage scMaterialToPackage = scMaterialToPackageService.queryById(materialId);
        return JsonResult.success(scMaterialToPackage);
    }

    /**
     * 批量删除素材包与素材关系
     */
    @PostMapping(MODEL + "/delete.json")
    @Function("cms.scMaterialToPackage.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // Only the final comma is stripped: "4,8," becomes "4,8" and is then parsed into [4, 8].
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
       
        List<Long> idList = ConvertUtil.str2longs(ids);
        
        // Success is returned without checking the outcome of the delete.
        scMaterialToPackageService.batchDelScMaterialToPackage(idList);
        
        return new JsonResult().success();
    }

}
