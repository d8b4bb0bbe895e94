/*
 * Material service: pages material lists for the plain, board and package screens and adds a thumb
 * URL to each row. It builds the catalog tree, deletes materials in bulk and links them to
 * catalogs. It saves uploaded files as materials with theme, color, package, catalog or datav link
 * rows, and caches directory scans under extimgDir. The class is @Transactional, so each public
 * call runs in one Spring transaction and a runtime exception from any insert rolls back the rows
 * saved before it. Font uploads are renamed to the font's own name when the file on disk can be
 * read.
 */
package com.taldatec.visual.cms.service;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.tree.Tree;
import cn.hutool.core.lang.tree.TreeNode;
import cn.hutool.core.lang.tree.TreeUtil;

import com.taldatec.visual.cms.dao.CCatalogDao;
import com.taldatec.visual.cms.dao.ScMaterialCatalogDao;
import com.taldatec.visual.cms.dao.ScMaterialDao;
import com.taldatec.visual.cms.dao.ScMaterialToDatavDao;
import com.taldatec.visual.cms.entity.CCatalog;
import com.taldatec.visual.cms.entity.ScMaterial;
import com.taldatec.visual.cms.entity.ScMaterialCatalog;
import com.taldatec.visual.cms.entity.ScMaterialColor;
import com.taldatec.visual.cms.entity.ScMaterialTheme;
import com.taldatec.visual.cms.entity.ScMaterialToDatav;
import com.taldatec.visual.cms.entity.ScMaterialToPackage;
import com.taldatec.visual.tools.ImgUtils;
import com.frame.admin.core.entity.CoreFile;
import com.frame.admin.core.file.FileItem;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.core.web.JsonResult;
import com.frame.admin.ext.config.Constant;
import com.frame.file.utils.FontFileUtils;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 物料管理
 */
@Service
@Transactional
public class ScMaterialService extends CoreBaseService<ScMaterial> {
	//色彩、主题、文件
    @Autowired
    private ScMaterialColorService scMaterialColorService;
    @Autowired
    private ScMaterialThemeService scMaterialThemeService;
    @Autowired
    FileService fileService;
    @Autowired
    ScMaterialToPackageService scMaterialToPackageService;
	//dao
	@Autowired
	private ScMaterialDao scMaterialDao;
	@Autowired
	private ScMaterialCatalogDao scMaterialCatalogDao;
	@Autowired
	private CCatalogDao cCatalogDao;
	/**
	 * Root directory scanned by the two cached file methods, read from the file.extimg.dir
	 * property and passed together with the /extimg prefix.
	 */
	@Value("${file.extimg.dir}")
	private String extimgDir;
	@Autowired
	private ScMaterialToDatavDao scMaterialToDatavDao;

    /**
     * 素材分页查询
     *
     * @param query
     * @return
     */
    public PageQuery<ScMaterial> queryByCondition(PageQuery query) {
        // Rows are post-processed in place: first by the inherited queryListAfter, then by
        // queryListAfter1, so the returned page object already carries the thumb attribute.
        PageQuery ret = scMaterialDao.queryByCondition(query);
        this.queryListAfter((List<ScMaterial>) ret.getList());
        this.queryListAfter1((List<ScMaterial>) ret.getList());
        return ret;
    }

    /**
     * Adds a thumb attribute to every bean by appending the Base64 of its attachment path to a
     * fixed URL prefix, e.g. a path of abc yields /cms/scMaterial/thumb/YWJj; the list is changed
     * in place and nothing is returned.
     */
    public void queryListAfter1(List<ScMaterial> list) {
        for (ScMaterial bean : list) {
            bean.set("thumb","/cms/scMaterial/thumb/"+Base64.encode(bean.getAttachmentPath()) );
        }
    }

    /**
     * 根据Id获取scMaterial DetailData
     * @param id
     * @return
     */
    public ScMaterial getDetailById(Long id){
        return scMaterialDao.getDetailById(id);
    }
    /**
     *制作看板/视频管理
     * @param query
     * @return
     */
    public PageQuery<ScMaterial> queryByConditionToDatav(PageQuery query) {
        // Same post-processing as queryByCondition, only the DAO query differs.
        PageQuery ret = scMaterialDao.queryByConditionToDatav(query);
        this.queryListAfter((List<ScMaterial>) ret.getList());
        this.queryListAfter1((List<ScMaterial>) ret.getList());
        return ret;
    }
    /**
     * 物料包素材查询
     * @param query
     * @return
     */
    public PageQuery<ScMaterial> queryByConditionToPackage(PageQuery query) {
        // Same post-processing as queryByCondition, for the package material query.
        PageQuery ret = scMaterialDao.queryByConditionToPackage(query);
        this.queryListAfter((List<ScMaterial>) ret.getList());
        this.queryListAfter1((List<ScMaterial>) ret.getList());
        return ret;
    }

	/**
	 * Returns the flat catalog list that catalogTree turns into a tree.
	 */
	public List<CCatalog> queryCataLogList(){
		return cCatalogDao.queryCataLogList(3);
	}

	/**
	 * Builds a Hutool tree from the flat catalog list: every catalog becomes a node keyed by its
	 * id with its pid as parent, under a synthetic root with id 0 and parent -1. A catalog with
	 * pid 0 hangs under that root and one whose pid is 5 hangs under catalog 5.
	 */
	public Object catalogTree() {
		List<CCatalog> list = cCatalogDao.queryCataLogList(3);
		List<TreeNode<String>> nodeList = CollUtil.newArrayList();
		nodeList.add(new TreeNode(String.valueOf(0),String.valueOf(-1),"全部分类",null));
		for(int i=0; i<list.size(); i++){
			nodeList.add(new TreeNode(String.valueOf(list.get(i).getId()),String.valueOf(list.get(i).getPid()),list.get(i).getName(),null));
		}
		// Building from parent id -1 makes the synthetic root the top of the result, so callers
		// get one root holding all catalogs.
		List<Tree<String>> treeList = TreeUtil.build(nodeList,"-1");
		return treeList;
	}

    /**
     * 批量删除数据
     * @param ids
     */
    public void batchDelScMaterial(List<Long> ids){
	    // Any DAO failure is rethrown as PlatformException, which keeps the transaction rolling
	    // back on failure.
	    try{
	        scMaterialDao.batchDelScMaterialByIds(ids);
        }catch (Exception e){
            throw new PlatformException("批量删除素材管理失败",e);
        }
    }

    /**
     * 批量添加分类到分类关系表
     * @param ids
     */
    public void batchUpdate2Classify(Long classify, List<Long> ids){
        // Builds one link row per material id, all pointing at the same catalog, then writes them
        // in one batch insert; no lookup for existing links is made here.
        try {
            ArrayList<ScMaterialCatalog> list = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                ScMaterialCatalog scMaterialCatalog = new ScMaterialCatalog();
                scMaterialCatalog.setMaterialId(ids.get(i));
                scMaterialCatalog.setcId(classify);
                list.add(scMaterialCatalog);
            }
            scMaterialCatalogDao.insertBatch(list);
        }catch (Exception e){
            throw new PlatformException("关联素材分类失败",e);
        }
    }

    /**
     * 制作看板/视频管理，上传文件保存
     * @param scMaterial
     * @param datavId
     * @return
     */
    public JsonResult saveScMaterialByDatavId(ScMaterial scMaterial, Long datavId) {

        JsonResult result = new JsonResult();
        result = JsonResult.success();
        // A fresh entity is filled from the request instead of inserting the argument, so only
        // name, type and attachment id come from the caller; audit fields, delFlag 0 and tenant
        // are set from the current user and tenant.
        ScMaterial scM = new ScMaterial();
        scM.setName(scMaterial.getName());
        scM.setType(scMaterial.getType());

        scM.setAttachmentId(scMaterial.getAttachmentId());
        scM.setCreateTime(new Date());
        scM.setUpdateTime(new Date());
        scM.setCreateId(platformService.getCurrentUser().getId().toString());
        scM.setUpdateId(platformService.getCurrentUser().getId().toString());
        scM.setDelFlag(0);
        scM.setTenantId(platformService.getCurrentTenant().getId());
        // The attachment id is parsed with Long.valueOf, so a non-numeric id throws
        // NumberFormatException here, outside any catch.
        CoreFile file = fileService.getCoreFileById(Long.valueOf(scMaterial.getAttachmentId()));
        if(null != file && FontFileUtils.isFontFile(file.getName())){
            Font font = null;
            try {
                // The file on disk is the static file root plus a separator plus the stored
                // relative path of the CoreFile.
                String localStaticFile = platformService.getEnv().getProperty(Constant.keyStaticFileRoot) + File.separator;
                File file1 = new File(localStaticFile + file.getPath());
                font = Font.createFont(Font.TRUETYPE_FONT, file1);
                // On success the font's own name replaces the submitted name; if the file cannot
                // be read or parsed the exception is only printed and the submitted name stays.
                scM.setName(font.getFontName());
            } catch (FontFormatException | IOException e) {
                e.printStackTrace();
            }
        }
        // The insert must come before the link row below, because that row takes the id of scM.
        this.insert(scM);

        ScMaterialToDatav scMaterialToDatav = new ScMaterialToDatav();
        scMaterialToDatav.setDatavId(datavId);
        scMaterialToDatav.setMaterialId(scM.getId());
        scMaterialToDatavDao.insert(scMaterialToDatav);
        // The result is always success; failures surface only as thrown exceptions.
        return result;
    }

    /**
     * 素材管理数据及上传文件保存
     * @param scMaterial
     * @return
     */
    public JsonResult saveScMaterialBatchId(ScMaterial scMaterial, Long cId){
	    JsonResult result = new JsonResult();
	    result = JsonResult.success();
        String [] themeArray = scMaterial.getThemeArray();
        String [] colorArray = scMaterial.getColorArray();
        scMaterial.getCoreFileId();
        // The attachment id here is an upload batch id: every file in that batch becomes its own
        // material row with the same name, type, themes, colors and links.
        List<FileItem> fileItems = fileService.queryByBatchId(scMaterial.getAttachmentId());
        if(fileItems!=null && fileItems.size()>0 ) {
            for (int x=0;x< fileItems.size();x++){
                //存入素材管理数据
                ScMaterial scM = new ScMaterial();
                scM.setName(scMaterial.getName());
                scM.setType(scMaterial.getType());

                // Each material points at its individual file id, not at the batch id.
                scM.setAttachmentId(fileItems.get(x).getId().toString());
                scM.setCreateTime(new Date());
                scM.setUpdateTime(new Date());
                scM.setCreateId(platformService.getCurrentUser().getId().toString());
                scM.setUpdateId(platformService.getCurrentUser().getId().toString());
                scM.setDelFlag(0);
                scM.setTenantId(platformService.getCurrentTenant().getId());

                // Same font renaming as saveScMaterialByDatavId, using the path from the file
                // item; a read failure keeps the submitted name.
                if(FontFileUtils.isFontFile(fileItems.get(x).getName())){
                    Font font = null;
                    try {
                        String localStaticFile = platformService.getEnv().getProperty(Constant.keyStaticFileRoot) + File.separator;
                        File file1 = new File(localStaticFile + fileItems.get(x).getPath());
                        font = Font.createFont(Font.TRUETYPE_FONT, file1);
                        scM.setName(font.getFontName());
                    } catch (FontFormatException | IOException e) {
                        e.printStackTrace();
                    }
                }

                this.insert(scM);
                //存入主题表
                if(themeArray!=null&&themeArray.length>1){
                    for (int j = 1; j < themeArray.length; j++) {
                        ScMaterialTheme scMaterialTheme = new ScMaterialTheme();
                        scMaterialTheme.setMaterialId(scM.getId());
                        if (StringUtils.isNotBlank(themeArray[j])) {
                            scMaterialTheme.setType(themeArray[j]);
                            scMaterialTheme.setTenantId(scM.getTenantId());
                            scMaterialThemeService.save(scMaterialTheme);
                        }
                    }
                }
                //存入颜色表
                if(colorArray!=null&&colorArray.length>1){
                    for (int k = 1; k < colorArray.length; k++) {
                        ScMaterialColor scMaterialColor = new ScMaterialColor();
                        scMaterialColor.setMaterialId(scM.getId());
                        if (StringUtils.isNotBlank(colorArray[k])) {
                            scMaterialColor.setType(colorArray[k]);
                            scMaterialColor.setTenantId(scM.getTenantId());
                            scMaterialColorService.save(scMaterialColor);
                        }
                    }
                }

                //看板素材管理表关联存表
                if(null !=scMaterial.getPackageId()){
                    ScMaterialToPackage toPackage = new ScMaterialToPackage();
                    toPackage.setPackageId(scMaterial.getPackageId());
                    toPackage.setMaterialId(scM.getId());
                    scMaterialToPackageService.save(toPackage);
                }
                //分类关系存表
				if(null!=cId){
					ScMaterialCatalog scMaterialCatalog = new ScMaterialCatalog();
					scMaterialCatalog.setMaterialId(scM.getId());
					scMaterialCatalog.setcId(cId);
					scMaterialCatalogDao.insert(scMaterialCatalog);
				}

            }
        }else{
            // With no uploaded files nothing is saved and a failure result is returned.
            result = JsonResult.fail();
            result.setMsg("请先上传文件!");
        }
        return result;
    }

	/**
	 * The file tree under extimgDir is cached. Files added on disk stay invisible until
	 * clearTaldatecFileTreeCache is called.
	 */
	@Cacheable(cacheNames ={"cache:taldatec:extImgs"})
	public List<HashMap> queryTaldatecFileTree(){
			// The whole directory walk runs only on a cache miss.
			List<HashMap> trees = ImgUtils.readIoFilesTree(extimgDir,"/extimg");
			return trees;
	}
	/**
	 * The file list is cached separately from the tree and is cleared through
	 * clearTaldatecFileListCache.
	 */
	@Cacheable(cacheNames ={"cache:taldatec:extImgList"})
	public List<HashMap> queryTaldatecFileList(){
			List<HashMap> trees = ImgUtils.readIoFileNames(extimgDir,"/extimg");
			return trees;
	}

	/**
	 * The body is empty because the annotation does the work: with no arguments it evicts the same
	 * default key the no-argument queryTaldatecFileTree caches under. It only works when called
	 * through the Spring bean, not from inside this class.
	 */
	@CacheEvict(cacheNames = {"cache:taldatec:extImgs"})
	public void clearTaldatecFileTreeCache(){

	}
	/**
	 * Same as clearTaldatecFileTreeCache, for the file list cache.
	 */
	@CacheEvict(cacheNames = {"cache:taldatec:extImgList"})
	public void clearTaldatecFileListCache(){

	}

}
