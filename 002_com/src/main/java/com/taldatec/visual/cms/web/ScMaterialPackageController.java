/*
 * Serves the material-package admin pages and their JSON endpoints. The GET .do handlers return
 * HTML views, and the POST .json handlers list, create, update, view and delete packages through
 * ScMaterialPackageService. Each handler is guarded by a @Function permission code. Create and
 * update take tenant, org and user ids from the platform session instead of the request.
 * Thumbnails are handed to ImgUtils together with the package id, so on create the record must be
 * inserted first. Delete first asks ScMaterialToPackageService whether the package still holds
 * materials.
 */
package com.taldatec.visual.cms.web;

import com.taldatec.visual.cms.entity.ScMaterialPackage;
import com.taldatec.visual.cms.service.ScMaterialPackageService;
import com.taldatec.visual.cms.service.ScMaterialToPackageService;
import com.taldatec.visual.cms.web.query.ScMaterialPackageQuery;
import com.taldatec.visual.tools.ImgUtils;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;

import java.util.Date;
import java.util.List;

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
 * @描述 ：素材包 
 */
@Controller
public class ScMaterialPackageController {
  
	private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Used as the prefix of both the request URLs and the template paths, so changing it moves
     * both together.
     */
    private static final String MODEL = "/cms/scMaterialPackage"; 
    
	@Autowired
	Environment env;
	@Autowired
	CorePlatformService platformService;
	
	@Autowired
    private ScMaterialPackageService scMaterialPackageService;
	
	@Autowired
	FileService fileService;
	
	@Autowired
	ScMaterialToPackageService scMaterialToPackageService;
	
	
    /**
     * 显示所有的素材包数据
     */
    @GetMapping(MODEL + "/index.do")
    @Function("cms.scMaterialPackage.query")
    @ResponseBody
    public ModelAndView index(Long projectId,Boolean viewProject) {
        
        ModelAndView view = new ModelAndView(MODEL + "/index.html");
        // The index view receives the fully qualified class name of the query type as a plain
        // string.
        view.addObject("search", ScMaterialPackageQuery.class.getName());
        // Both values are passed through unchanged and may be null when the request omits them.
        view.addObject("projectId", projectId);
        view.addObject("viewProject", viewProject);
        
        return view;
    }

    /** 
     * 显示修改该素材包页面
     */
    @GetMapping(MODEL + "/edit.do")
    @Function("cms.scMaterialPackage.edit")
    @ResponseBody
    public ModelAndView edit(Long id) { 
        
    	ModelAndView view = new ModelAndView(MODEL + "/edit.html");
        ScMaterialPackage scMaterialPackage = scMaterialPackageService.queryById(id);
        // The edit template reads whatever queryById returned under the key "scMaterialPackage".
        view.addObject("scMaterialPackage", scMaterialPackage);
        
        return view;
    }

    
    /**
     * 显示添加素材包页面
     */
    @GetMapping(MODEL + "/add.do")
    @Function("cms.scMaterialPackage.add")
    @ResponseBody
    public ModelAndView add(Long cid) {
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        view.addObject("cid", cid); 
        return view;
    }

    
    
    /**
     * 获取素材包列表
     */
    @PostMapping(MODEL + "/list.json")
    @Function("cms.scMaterialPackage.query")
    @ResponseBody
    public JsonResult<List<ScMaterialPackage>> list(ScMaterialPackageQuery condtion) {
    	// Returns the full matching list with no PageQuery paging, unlike the list endpoints of
    	// the relation controllers.
    	List<ScMaterialPackage> result = scMaterialPackageService.queryByCondition(condtion);
        return JsonResult.success(result);
    }

    /**
     * 添加素材包
     */
    @PostMapping(MODEL + "/add.json")
    @Function("cms.scMaterialPackage.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class)ScMaterialPackage scMaterialPackage) {
    	
    	// Values from the session overwrite any tenant, org or user ids the client submitted, and
    	// both timestamps are set to the current time.
    	BaseSessionResultQuery q = platformService.getBaseSession();
    	scMaterialPackage.setTenantId(q.getTenantId());
    	scMaterialPackage.setCreateTime(new Date());
    	scMaterialPackage.setCreateId(q.getUserId());
    	scMaterialPackage.setUpdateId(q.getUserId());
    	scMaterialPackage.setOrgId(q.getOrgId());
    	scMaterialPackage.setUpdateTime(new Date());
    	
    	// 先保存
    	scMaterialPackageService.insert(scMaterialPackage);
    	
    	// 再保存图片
    	String thumbnailPath = ImgUtils.saveScreenThumbnail(env,platformService.getCurrentTenant().getId(), String.valueOf(scMaterialPackage.getId()), null, scMaterialPackage.getThumbnail());
    	// The package id is only known after the insert above. A null path skips the second write:
    	// delFlag stays unset and the thumbnail field keeps the submitted value. A non-null path
    	// stores the saved path, sets delFlag to 0 and updates the record again.
    	if(null != thumbnailPath) {
    		scMaterialPackage.setDelFlag(0);
    		scMaterialPackage.setThumbnail(thumbnailPath);			
    		scMaterialPackageService.update(scMaterialPackage);
    	}
        // Success is reported whether or not a thumbnail was stored.
        return new JsonResult().success();
    }

    /**
     * 修改素材包
     */
    @PostMapping(MODEL + "/edit.json")
    @Function("cms.scMaterialPackage.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) ScMaterialPackage scMaterialPackage) {
    	
    	// The stored record is loaded so that its current thumbnail can be passed to ImgUtils as
    	// the image being replaced.
    	ScMaterialPackage old = scMaterialPackageService.queryById(scMaterialPackage.getId());
    	
    	BaseSessionResultQuery q = platformService.getBaseSession();
    	// Create id and create time are not touched here, so the update relies on the submitted
    	// entity for them.
    	scMaterialPackage.setTenantId(q.getTenantId());
    	scMaterialPackage.setUpdateTime(new Date());
    	scMaterialPackage.setUpdateId(q.getUserId());
    	scMaterialPackage.setOrgId(q.getOrgId());
    	
    	// 保存缩略图片，替换旧图片
    	String thumbnailPath = ImgUtils.saveScreenThumbnail(env,platformService.getCurrentTenant().getId(), String.valueOf(scMaterialPackage.getId()), old.getThumbnail(), scMaterialPackage.getThumbnail());
    	// When no new path comes back, the thumbnail field keeps the value the client sent.
    	if(null != thumbnailPath) {
    		scMaterialPackage.setThumbnail(thumbnailPath);			 
    	}
    	
        boolean success = scMaterialPackageService.update(scMaterialPackage);
        if (success) {
            return new JsonResult().success();
        } else {
            // A false result from the service becomes a failure message instead of an exception.
            return JsonResult.failMessage("保存失败");
        }
    }

    /**
     * 查看素材包信息
     */
    @GetMapping(MODEL + "/view.json")
    @Function("cms.scMaterialPackage.query")
    @ResponseBody
    public JsonResult<ScMaterialPackage> queryInfo(Long id) {
        ScMaterialPackage scMaterialPackage = scMaterialPackageService.queryById(id);
        return JsonResult.success(scMaterialPackage);
    }

    
    /**
     * 删除素材包
     */
    @PostMapping(MODEL + "/delete.json")
    @Function("cms.scMaterialPackage.delete")
    @ResponseBody
    public JsonResult delete(Long id) {
    	
    	// 判断素材包下有没有素材
    	if(!scMaterialToPackageService.checkPackage(id)) {
    		// checkPackage returning false means materials are still linked to the package, and
    		// nothing is deleted.
    		return JsonResult.failMessage("素材包下存在素材,无法进行删除！");
    	}
    	
    	// The single id is handed to the batch delete method.
    	scMaterialPackageService.batchDelScMaterialPackage(id);
        
        return new JsonResult().success();
    }

}
