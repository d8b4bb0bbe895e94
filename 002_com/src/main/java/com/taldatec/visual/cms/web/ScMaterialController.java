/*
 * Serves the material admin pages and their JSON endpoints: the page handlers return view
 * templates under /cms/scMaterial, and the .json handlers pass querying, saving and deleting to
 * ScMaterialService. Theme and color rows are kept in their own services and rebuilt or removed
 * together with each material. Theme and color choices arrive as string arrays whose first element
 * is always skipped, and edit turns the stored rows back into a comma-wrapped string. Several list
 * endpoints put the configured static file directory into the result message. The thumbnail
 * endpoints read, create at 300x300, or delete resized images in a thumb folder under the static
 * file root.
 */
package com.taldatec.visual.cms.web;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.io.FileUtil;

import com.taldatec.visual.cms.entity.ScMaterial;
import com.taldatec.visual.cms.entity.ScMaterialColor;
import com.taldatec.visual.cms.entity.ScMaterialTheme;
import com.taldatec.visual.cms.service.ScMaterialColorService;
import com.taldatec.visual.cms.service.ScMaterialService;
import com.taldatec.visual.cms.service.ScMaterialThemeService;
import com.taldatec.visual.cms.service.ScMaterialToPackageService;
import com.taldatec.visual.cms.web.query.ScMaterialQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.annotation.LoginCheck;
import com.frame.admin.core.entity.CoreFile;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.util.beetl.DictQueryFunction;
import com.frame.admin.core.web.JsonResult;
import com.frame.admin.ext.config.Constant;
import com.frame.admin.ext.service.StaticFileService;
import com.frame.admin.ext.utils.ImageResizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ScMaterialController {

	/**
	 * Used only by thumbnail2, to log resize failures.
	 */
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Shared prefix for every request path and view template name in this controller.
	 */
	private static final String MODEL = "/cms/scMaterial";
	
	@Autowired
	private ScMaterialService scMaterialService;
	@Autowired
	private ScMaterialColorService scMaterialColorService;
	@Autowired
	private ScMaterialThemeService scMaterialThemeService;
	@Autowired
	FileService fileService;
	@Autowired
	DictQueryFunction dictQueryFunction;
	@Autowired
	CorePlatformService platformService;
	
	@Autowired
	ScMaterialToPackageService scMaterialToPackageService;

	/**
	 * Passed to the index view, and sent back as the msg of the findList, findTreeList and
	 * fontlist results.
	 */
	@Value("${file.static.dir}")
	private String localStaticFileDir;
	@Value("${file.visual.scmaterial.dir}")
	private String scMaterialDir;
	
	@Autowired
	StaticFileService staticFileService;
	
	@GetMapping(MODEL + "/index.do")
	@Function("cms.scMaterial.query")
	@ResponseBody
	public ModelAndView index() {
		ModelAndView view = new ModelAndView(MODEL + "/index.html");
		view.addObject("localStaticFileDir", localStaticFileDir);		
		view.addObject("search", ScMaterialQuery.class.getName());
		return view;
	}


	/**
	 * 编辑
	 * 
	 * @param id
	 * @return
	 */
	@GetMapping(MODEL + "/edit.do")
	@Function("cms.scMaterial.edit")
	@ResponseBody
	public ModelAndView edit(Long id) {
		ModelAndView view = new ModelAndView(MODEL + "/edit.html");
		// id must name an existing material, because the result is used below without a null
		// check.
		ScMaterial scMaterial = scMaterialService.queryById(id);
		List<ScMaterialTheme> themeList=scMaterialThemeService.findThemeList(id);
		List<ScMaterialColor> colorList=scMaterialColorService.findColorList(id);
		// Both strings start with a comma and each type adds one after it: types a and b give
		// ",a,b,", and no rows give just ",".
		String theme=",";
		String color=",";
		if(themeList!=null&&themeList.size()>0) {
			for(int i=0;i<themeList.size();i++) {
				theme+=themeList.get(i).getType()+",";
			}
		}
		if(colorList!=null&&colorList.size()>0) {
			for(int i=0;i<colorList.size();i++) {
				color+=colorList.get(i).getType()+",";
			}
		}
		scMaterial.setTheme(theme);
		scMaterial.setColor(color);
		// The attachment file's name is used only when an attachment id is set and the material
		// has no name of its own. The id must parse as a long, or Long.valueOf throws.
		if(StringUtils.isNotBlank(scMaterial.getAttachmentId())&&!StringUtils.isNotBlank(scMaterial.getName())) {
			CoreFile f = fileService.getCoreFileById(Long.valueOf(scMaterial.getAttachmentId()));
			if(null != f) {
				scMaterial.setName(f.getName());
			}
		}
		view.addObject("scMaterial", scMaterial);
		return view;
	}
	
	/**
	 * 跳转添加
	 * @param packageId
	 * @return
	 */
	@GetMapping(MODEL + "/add.do")
	@Function("cms.scMaterial.add")
	@ResponseBody
	public ModelAndView add(Long packageId,Long cId) {
		// packageId and cId go to the form unchanged; cId comes back later as the second parameter
		// of add.json.
		ModelAndView view = new ModelAndView(MODEL + "/add.html");
		view.addObject("packageId", packageId);
		view.addObject("cId",cId);
		return view;
	}
	
	/**
	 * 跳转查看字体
	 * @param id
	 * @return
	 */
	@GetMapping(MODEL + "/viewfont.do")
	@ResponseBody
	public ModelAndView viewfont(Long id) {
		ModelAndView view = new ModelAndView(MODEL + "/viewfont.html");
		ScMaterial scMaterial = scMaterialService.getDetailById(id);
		// Spaces become hyphens, so "Open Sans" becomes "Open-Sans", the same naming that fontlist
		// uses.
		scMaterial.setName(StringUtils.replace(scMaterial.getName(), " ", "-"));
		view.addObject("scMaterial",scMaterial);
		return view;
	}
	
	/**
	 * 跳转选择素材
	 * @param query
	 * @return
	 */
	@GetMapping(MODEL + "/selectMaterial.do")
	@Function("cms.scMaterial.query")
	@ResponseBody
	public ModelAndView selectDataSet(ScMaterialQuery query) {
		ModelAndView view = new ModelAndView(MODEL + "/selectMaterial.html");
		view.addObject("search", ScMaterialQuery.class.getName());
		// The query's cId reaches the page under the name notInCId.
		view.addObject("notInCId",query.getcId());
		return view;
	}
	
	/**
	 * 批量转移到某个分类中
	 * @param ids
	 * @return
	 */
	@PostMapping(MODEL + "/add2classify.json")
	@LoginCheck("cms.scMaterial.add2classify")
	@ResponseBody
	public JsonResult add2classify(String ids,Long classify) {
		// One trailing comma is dropped before parsing, so "3,5," becomes "3,5". ids must not be
		// null.
		if (ids.endsWith(",")) {
			ids = StringUtils.substringBeforeLast(ids, ",");
		}
		List<Long> idList = ConvertUtil.str2longs(ids);
		
		scMaterialService.batchUpdate2Classify(classify, idList);
		JsonResult json = new JsonResult();
		return json.success();
	}
	
	/**
	 * 获取列表
	 * 
	 * @param condtion
	 * @return
	 */
	@PostMapping(MODEL + "/list.json")
	@Function("cms.scMaterial.query")
	@ResponseBody
	public JsonResult<PageQuery> list(ScMaterialQuery condtion) {

		// Element 0 of each array is skipped and blank entries are dropped: ["", "a", " ", "b"]
		// builds "a,b,", which is then trimmed to "a,b".
		String[] themeArray=condtion.getThemeArray();
		String[] colorArray=condtion.getColorArray();
		String theme="";
		String color="";
		if(themeArray!=null&&themeArray.length>1) {
			for(int i=1;i<themeArray.length;i++) {
				if(StringUtils.isNotBlank(themeArray[i])) {
					theme+=themeArray[i]+",";
				}
			}		
		}
		if(colorArray!=null&&colorArray.length>1) {
			for(int i=1;i<colorArray.length;i++) {
				if(StringUtils.isNotBlank(colorArray[i])) {
					color+=colorArray[i]+",";
				}
			}
		}
		if(theme.endsWith(",")) {
			theme=StringUtils.substringBeforeLast(theme, ",");
		}
		List<String> themeList = ConvertUtil.str2strings(theme);
		if(color.endsWith(",")) {
			color=StringUtils.substringBeforeLast(color, ",");
		}
		List<String> colorList = ConvertUtil.str2strings(color);
		// A list is set only when at least one non-blank value remains; an empty selection leaves
		// that list as this method found it.
		if(!"".equals(theme)) {
			condtion.setThemeList(themeList);
		}
		if(!"".equals(color)) {
			condtion.setColorList(colorList);
		}
		
		PageQuery page = condtion.getPageQuery();
		// A non-empty packageId selects the package-scoped query. Both queries fill page in place,
		// and that page is returned.
		if(StringUtils.isNotEmpty(condtion.getPackageId())) {			
			scMaterialService.queryByConditionToPackage(page);
		} else {
			scMaterialService.queryByCondition(page);
		}
		return JsonResult.success(page);
	}

	/**
	 * 添加
	 * 
	 * @param scMaterial
	 * @return
	 */
	@PostMapping(MODEL + "/add.json")
	@Function("cms.scMaterial.add")
	@ResponseBody
	public JsonResult add(@Validated(value = { ValidateConfig.ADD.class }) ScMaterial scMaterial,Long cId) {
		
		// The service's JsonResult is returned as is, so success or failure is decided there.
		return scMaterialService.saveScMaterialBatchId(scMaterial,cId);
	}
	
	/**
	 * @param scMaterial
	 * @param datavId
	 * @return
	 * @throws IOException
	 */
	@PostMapping(MODEL + "/addMaterial.json")
	@LoginCheck(MODEL + "/addMaterial.json")
	@ResponseBody
	public JsonResult addMaterial(@Validated(value = { ValidateConfig.ADD.class }) ScMaterial scMaterial,Long datavId) throws IOException {
		
		// As in add, the result comes straight from the service, here keyed by datavId instead of
		// cId.
		return scMaterialService.saveScMaterialByDatavId(scMaterial,datavId);
	}

	/**
	 * 更新
	 * 
	 * @param scMaterial
	 * @return
	 */
	@PostMapping(MODEL + "/edit.json")
	@Function("cms.scMaterial.edit")
	@ResponseBody
	public JsonResult<String> update(@Validated(value = { ValidateConfig.UPDATE.class }) ScMaterial scMaterial) {
		// Attachment, creator and create time are copied from the stored row, so the submitted
		// values for them are ignored. Update time, updater and tenant come from the current time
		// and session. The id must exist, or material is null.
		ScMaterial material=scMaterialService.queryById(scMaterial.getId());
		scMaterial.setAttachmentId(material.getAttachmentId());
		scMaterial.setCreateTime(material.getCreateTime());
		scMaterial.setUpdateTime(new Date());
		scMaterial.setCreateId(material.getCreateId());
		scMaterial.setUpdateId(platformService.getCurrentUser().getId().toString());
		scMaterial.setTenantId(platformService.getCurrentTenant().getId());
		String[] themeArray=scMaterial.getThemeArray();
		String[] colorArray=scMaterial.getColorArray();
		// The single id becomes a one-element list so that the batch deleteByMID can be reused.
		List<Long> idList=ConvertUtil.str2longs(String.valueOf(scMaterial.getId()));
		// All existing theme and color rows are deleted before being rebuilt from the arrays, so a
		// form that sends no themes leaves the material with none.
		scMaterialThemeService.deleteByMID(idList);
		scMaterialColorService.deleteByMID(idList);
		// As in list, index 0 is skipped and a blank entry creates no row. Each saved row gets the
		// material id and the session tenant set above.
		if(themeArray!=null&&themeArray.length>1) {
			for(int i=1;i<themeArray.length;i++) {
				ScMaterialTheme scMaterialTheme=new ScMaterialTheme();
				scMaterialTheme.setMaterialId(scMaterial.getId());
				if(StringUtils.isNotBlank(themeArray[i])) {
					scMaterialTheme.setType(themeArray[i]);
					scMaterialTheme.setTenantId(scMaterial.getTenantId());
					scMaterialThemeService.save(scMaterialTheme);
				}
			}
		}
		if(colorArray!=null&&colorArray.length>1) {
			for(int i=1;i<colorArray.length;i++) {
				ScMaterialColor scMaterialColor=new ScMaterialColor();
				scMaterialColor.setMaterialId(scMaterial.getId());
				if(StringUtils.isNotBlank(colorArray[i])) {
					scMaterialColor.setType(colorArray[i]);
					scMaterialColor.setTenantId(scMaterial.getTenantId());
					scMaterialColorService.save(scMaterialColor);
				}
			}
		}
		CoreFile f = new CoreFile();
		
		// The theme and color rows are already saved at this point, whether or not this update
		// succeeds.
		boolean success = scMaterialService.update(scMaterial);
		if (success) {
			JsonResult json = new JsonResult();
			return json.success();
		} else {
			return JsonResult.failMessage("保存失败");
		}
	}

	/**
	 * 获取一条数据
	 * 
	 * @param id
	 * @return
	 */
	@GetMapping(MODEL + "/view.json")
	@Function("cms.scMaterial.query")
	@ResponseBody
	public JsonResult<ScMaterial> queryInfo(Long id) {
		// The result may be null for an unknown id; it is wrapped as is.
		ScMaterial scMaterial = scMaterialService.queryById(id);

		return JsonResult.success(scMaterial);
	}

	/**
	 * 批量删除
	 * @param ids 以逗号分隔
	 * @return
	 */
	@PostMapping(MODEL + "/delete.json")
	@Function("cms.scMaterial.delete")
	@ResponseBody
	public JsonResult delete(String ids) {
		// The same single trailing comma trim as in add2classify.
		if(ids.endsWith(",")) {
			ids=StringUtils.substringBeforeLast(ids, ",");
		}
		
		//转ids为long列表
		List<Long> idList=ConvertUtil.str2longs(ids);
		// The materials are deleted first, then their theme and color rows, all with the same id
		// list.
		scMaterialService.batchDelScMaterial(idList);
		scMaterialThemeService.deleteByMID(idList);
		scMaterialColorService.deleteByMID(idList);
		
		JsonResult json = new JsonResult();
		return json.success();
	}
	
	@PostMapping(MODEL + "/findList.json")
	@Function("cms.scScreen.query")
	@ResponseBody
	public JsonResult<PageQuery> findList(ScMaterialQuery condtion) {
		// The tenant from the current session replaces any tenant id sent with the request.
		condtion.setTenantId(platformService.getCurrentTenant().getId());
		PageQuery page =condtion.getPageQuery();
		// Only an imgCatlog equal to 1 uses the datav-scoped query. Null or any other value falls
		// through to the general query.
		if(null != condtion.getImgCatlog()) {
			if(1 == condtion.getImgCatlog()) {
				scMaterialService.queryByConditionToDatav(page);
				JsonResult<PageQuery> result = JsonResult.success(page);
				result.setMsg(localStaticFileDir);
				return result;
			}
			
		}
		scMaterialService.queryByCondition(page);
		JsonResult<PageQuery> result = JsonResult.success(page);
		result.setMsg(localStaticFileDir);
		return result;
	}
	
	@RequestMapping(MODEL + "/findTreeList.json")
	@Function("cms.scScreen.query")
	@ResponseBody
	public JsonResult<Object> findTreeList() {
		// The catalog tree is returned with the static directory as msg, as in findList.
		JsonResult<Object> result = JsonResult.success(scMaterialService.catalogTree());
		result.setMsg(localStaticFileDir);
		return result;
	}
	
	@RequestMapping(MODEL + "/fontlist.json")
	@ResponseBody
	public JsonResult<PageQuery> fontlist(Long id) {
		// Builds a fixed query for font-type materials of the given datav id with a fixed tenant
		// id. It asks for page 1 of at most 50 rows and ignores any other request parameters.
		ScMaterialQuery condtion = new ScMaterialQuery();
		condtion.setTenantId(1280074884243783680l);
		condtion.setType("font");
		condtion.setDatavId(id);
		PageQuery page = condtion.getPageQuery();
		page.setPageNumber(1);
		page.setPageSize(50);
		scMaterialService.queryByConditionToDatav(page);
		// Each font is reduced to its name, with spaces turned into hyphens as in viewfont, and
		// its attachment path.
		List<HashMap<String,String>> newlist = new ArrayList<HashMap<String, String>>();
		List<ScMaterial> list = page.getList();
		for (ScMaterial obj : list) {
			HashMap<String,String> o = new HashMap<String,String>();
			o.put("name",StringUtils.replace(obj.getName(), " ", "-"));
			o.put("attachmentPath",obj.getAttachmentPath());
			newlist.add(o);
		}
		JsonResult result = JsonResult.success(newlist);
		result.setMsg(localStaticFileDir);
		return result;
	}

	/**
	 * 加载系统原始文件树
	 * @return
	 */
	@PostMapping(MODEL + "/findTaldatecImgsTree.json")
	@Function("cms.scScreen.query")
	@ResponseBody
	public JsonResult findTaldatecTree() {
		// The service builds the tree; clearTaldatecFileCache clears a cache that shares the same
		// name.
		List<HashMap> trees = scMaterialService.queryTaldatecFileTree();
		return JsonResult.success(trees);
	}

	/**
	 * 加载系统原始文件列表
	 * @param condtion
	 * @return
	 */
	@PostMapping(MODEL + "/findTaldatecImgList.json")
	@Function("cms.scScreen.query")
	@ResponseBody
	public JsonResult findTaldatecList(ScMaterialQuery condtion) {
		// Only the page object is taken from the condition; the service gets no filters. The whole
		// list becomes one page, so 12 files give pageNumber 1, pageSize 12 and totalRow 12.
		PageQuery page = condtion.getPageQuery();
		List<HashMap> trees = scMaterialService.queryTaldatecFileList();
		page.setPageNumber(1);
		page.setPageSize(trees.size());
		page.setList(trees);
		page.setTotalRow(trees.size());
		return JsonResult.success(page);
	}
	/**
	 * 清除系统框架文件的缓存
	 * @return
	 */
	@RequestMapping(MODEL + "/clearTaldatecFileCache.json")
	@Function("cms.scScreen.query")
	@ResponseBody
	public JsonResult clearTaldatecFileCache() {
		// The list cache and the tree cache are always cleared together.
		scMaterialService.clearTaldatecFileListCache();
		scMaterialService.clearTaldatecFileTreeCache();
		return JsonResult.success();
	}

	/**
	 * 获取缩略图
	 * @param i
	 * @return
	 */
	@RequestMapping(MODEL + "/thumb.pic")
	@ResponseBody
	public JsonResult thumbnail(String i) {
		if(StringUtils.isBlank(i)) {
		}
		
		// i is returned unchanged in the success result, whether or not it is blank.
		return JsonResult.success(i);
	}

	/**
	 * 清除调整尺寸后的图片
	 * @param fname
	 * @return
	 */
	@RequestMapping(MODEL + "/clearthumb.json")
	@ResponseBody
	public JsonResult clearthumb(String fname) {
		// A blank name returns success without data and deletes nothing.
		if(StringUtils.isBlank(fname)) {
			return JsonResult.success();
		}
		// 拒绝跳出缩略图目录的路径
		if(Arrays.asList(fname.split("[/\\\\]")).contains("..")) {
			return JsonResult.success();
		}
		// The root comes from the environment property keyed by Constant.keyStaticFileRoot, not
		// from the injected file.static.dir value. For example, fname "a/b.png" maps to
		// <root>/thumb/a/b.png.
		String localStaticFile = platformService.getEnv().getProperty(Constant.keyStaticFileRoot);
		String thumb = localStaticFile + "/thumb/"+fname;
		// The file is deleted only if it exists; fname is returned in both cases.
		if(FileUtil.exist(thumb)) {
			FileUtil.del(thumb);
		}
		return JsonResult.success(fname);
	}

	/**
	 * 获取缩略图，不存在时按 300x300 生成
	 * @param i
	 * @param response
	 */
	@RequestMapping(MODEL + "/thumb/{i}")
	public void thumbnail2(@PathVariable(name = "i", required = false) String i, HttpServletResponse response) {
		//i= Base64使编码的名字
		String fname=Base64.decodeStr(i);
		// 拒绝跳出静态文件目录的路径
		if(fname != null && Arrays.asList(fname.split("[/\\\\]")).contains("..")) {
			return;
		}
		// The same static root property as in clearthumb.
		String localStaticFile = platformService.getEnv().getProperty(Constant.keyStaticFileRoot);
		platformService.getEnv().getProperty(Constant.keyStaticFileDir);
		// The thumbnail path mirrors the source path under thumb: "img/x.png" is read from
		// <root>/img/x.png and cached as <root>/thumb/img/x.png.
		String thumb = localStaticFile + "/thumb/"+fname;
		String srcimg = localStaticFile + "/"+fname;
		// The thumbnail is served by default; the original is served only if resizing throws.
		String respimg = thumb;
		if(!StringUtils.isBlank(i)) {
			// A thumbnail is made only when the source exists and no thumbnail is cached yet. An
			// existing thumbnail is reused without checking whether the source has changed.
			if(FileUtil.exist(localStaticFile + "/"+fname)) {
				if(!FileUtil.exist(thumb)) {
					try {
						// The thumbnail's parent folders are created first, because the nested
						// path may not exist yet under thumb.
						String fmtHome = thumb.substring(0, thumb.lastIndexOf("/"));
						FileUtil.mkdir(fmtHome);

						// Scales the source to fit within 300 by 300.
						ImageResizer.resizeImageToFit(srcimg, thumb, 300, 300);
					} catch (Exception ex) {
						log.info("thumbnail error:{}", ex.getMessage());
						// The partly written thumbnail is deleted so that the next request does
						// not find and reuse it.
						FileUtil.del(thumb);
						respimg = srcimg;
					}

				}
			}
		}
		//返回缩略图
		response.setContentType(FileUtil.getMimeType(respimg));
		ServletOutputStream outputStream = null;

		// The whole file is read into memory and written at once. Any read or write error is
		// caught and printed, and the response then carries only the content type.
		try {
			outputStream = response.getOutputStream();
			outputStream.write(FileUtil.readBytes(respimg));
			outputStream.flush();
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
