/*
 * Stores and reads the files behind each screen (thumbnails, component and detail JSON, layout
 * JSON and history snapshots) in a directory of the form root/visual_data/tenant/group/screenId.
 * Most methods resolve their paths through getFilePath, which also creates that directory as a
 * side effect, and return the relative "tenant/group/screenId/file" path that later read calls
 * append to the root again. History works in three steps: saveJsonDataHistory renames the current
 * component and detail files to h_c_ and h_d_ snapshots keyed by one timestamp and writes the
 * merged layouts as h_l_; updateJsonDataHistory prunes snapshots past the fifth; historyVisualList
 * lists at most five. I/O failures are mostly printed and swallowed rather than thrown.
 */
package com.taldatec.visual.tools;

import cn.hutool.core.img.ImgUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.taldatec.visual.cms.pojo.ConfigPo;
import com.taldatec.visual.cms.pojo.VisualFileJson;
import com.taldatec.visual.cms.pojo.VisualFilePath;
import com.taldatec.visual.cms.pojo.VisualScreenPo;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.util.DateUtil;
import com.frame.admin.core.util.FileUtil;
import com.frame.admin.ext.config.Constant;

import java.awt.Color;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.web.multipart.MultipartFile;

public class ScreenUtils {
    private static final Logger log = LoggerFactory.getLogger(ScreenUtils.class);
    /**
     * Leading and trailing slashes let it join a root that has no trailing separator and a
     * relative tenant path directly.
     */
    private static final String dirName = "/visual_data/";


    public static void main(String[] args) {



    }


    /**
     * 保存首页缩略图
     * @param file
     * @param id
     * @param backgroundUrl
     * @return
     */
    public static HashMap<String,Object> saveThumbnail_bak(Environment env,MultipartFile file, Long id, String backgroundUrl) {

        // Falls back to user.dir/filesystem when the static-root property is missing or empty;
        // getFilePath repeats the same rule.
        String rootDir = env.getProperty(Constant.keyStaticFileRoot);
        if (StringUtils.isEmpty(rootDir)) {
            String userDir = System.getProperty("user.dir");
            rootDir = userDir + File.separator+"filesystem";
        }
        rootDir = rootDir+"/thumbnail/";
        // Files land in a folder named after today's date in yyyyMMdd form under the thumbnail
        // root.
        String dir = DateUtil.now("yyyyMMdd");
        File f = new File(rootDir + dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        String filePath = backgroundUrl;
        String originalName = id+".jpg";
        // The old path is reused only when it is non-blank, not the literal "null", and contains
        // the id at an index above 0. Example with id 42: "old/42.jpg" finds "42" at index 4 and
        // is kept, while "42.jpg" finds it at index 0 and is replaced by the dated path.
        if (StringUtils.isBlank(backgroundUrl) || "null".equalsIgnoreCase(backgroundUrl)) {
            // 原背景图片为空，新建
            filePath = dir + "/" + id + ".jpg";
        } else {
            // 原背景图片不为空
            // 判断图片路径是否包含 id
            if (!(filePath.indexOf(String.valueOf(id)) > 0)) {
                //不包含id
                filePath = dir + "/" + id + ".jpg";
            }
        }
        // A failed createNewFile is only printed; opening the FileOutputStream below creates the
        // file anyway when the folder exists.
        File file1 = new File(rootDir + filePath);
        if (!file1.exists()) {
            try {
                file1.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            FileOutputStream fos = new FileOutputStream(file1);

            // Copies the uploaded bytes over any earlier content of the file.
            FileUtil.copy(file.getInputStream(), fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The link is the thumbnail base-URL property followed by the relative path, so callers
        // can store the name and rebuild the link later.
        HashMap<String,Object> map = new HashMap<>();
        String baseUrl = env.getProperty("file.visual.thumbnail.baseurl");
        map.put("link",env.getProperty("file.visual.thumbnail.baseurl")+filePath);
        map.put("domain",baseUrl);
        map.put("name",filePath);
        map.put("originalName", originalName);

        return map;
    }

    /**
     * Builds root + "/visual_data/" + tenant/group/screenId, creating the directory if needed, and
     * fills the result with the root, the absolute file path, the relative file path, the absolute
     * directory and the relative directory. Example: tenant 7, group 3, screen 42 and
     * "component.json" give path "7/3/42/component.json" and relative directory "7/3/42/". A null
     * tenant or group becomes the text "null" in the path through string concatenation.
     */
    public static VisualFilePath getFilePath(Environment env, Long tenantId, Long screenId,String fileName,String oldPath, Integer groupId) {

        VisualFilePath visualFilePath = new VisualFilePath();

        String rootDir = env.getProperty(Constant.keyStaticFileRoot);
        if (StringUtils.isEmpty(rootDir)) {
            String userDir = System.getProperty("user.dir");
            rootDir = userDir + File.separator+"filesystem";
        }
        rootDir = rootDir + dirName;

        //首先分租户 + 组 = 主目录
        String dir = tenantId +"/"+groupId;
        File f = new File(rootDir + dir + "/" + screenId);

        if (!f.exists()) {
            f.mkdirs();
        }
        // The absolute file path is joined with "/" rather than File.separator.
        String filePath = f.getAbsolutePath()+"/"+fileName;
        String path = dir + "/" + screenId + "/" + fileName;

        visualFilePath.setRootDir(rootDir);
        visualFilePath.setAbsolutePath(filePath);
        visualFilePath.setPath(path);
        visualFilePath.setVisualFileDir(f.getAbsolutePath());
        visualFilePath.setVisualFilePath(dir + "/" + screenId + "/");
        return visualFilePath;
    }

    /**
     * 保存首页缩略图
     * @param file
     * @param id
     * @param backgroundUrl
     * @return
     */
    public static HashMap<String,Object> saveThumbnail(Environment env,Long tenantId,MultipartFile file, Long id, String backgroundUrl,Integer groupId) {
        // The fixed name means each screen keeps a single thumbnail.jpg, overwritten on every
        // save; backgroundUrl is passed through as getFilePath's oldPath.
        String originalName = "thumbnail.jpg";
        VisualFilePath visualFilePath = getFilePath(env,tenantId,id,originalName,backgroundUrl,groupId);

        File file1 = new File(visualFilePath.getAbsolutePath());
        if (!file1.exists()) {
            try {
                file1.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            FileOutputStream fos = new FileOutputStream(file1);
            FileUtil.copy(file.getInputStream(), fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        HashMap<String,Object> map = new HashMap<>();
        String baseUrl = env.getProperty("file.visual.thumbnail.baseurl");
        // Same link, domain, name and originalName layout as the older dated-folder variant, but
        // the name is now the tenant/group/screen relative path.
        map.put("link",env.getProperty("file.visual.thumbnail.baseurl")+visualFilePath.getPath());
        map.put("domain",baseUrl);
        map.put("name",visualFilePath.getPath());
        map.put("originalName", originalName);

        return map;
    }

    public static String saveThumbnail2(Environment env,Long tenantId,String imgBase64,Long id, String oldpath,Integer groupId) {
        String originalName = "thumbnail2.jpg";

        // With neither a new image nor an old path there is nothing to store, so null is returned.
        if(StringUtils.isEmpty(imgBase64) && StringUtils.isEmpty(oldpath)) {
            return null;
        }
        // With no new image the old relative path is returned unchanged and nothing is written.
        if(StringUtils.isEmpty(imgBase64) && StringUtils.isNotEmpty(oldpath)) {
            return oldpath;
        }

        // Strips a data-URI prefix so only the Base64 payload is decoded; example
        // "data:image/png;base64,AAAA" becomes "AAAA".
        if (imgBase64.indexOf("base64,") >= 0) {
            imgBase64 = imgBase64.substring(imgBase64.indexOf("base64,") + "base64,".length());
        }

        VisualFilePath visualFilePath = getFilePath(env,tenantId,id,originalName,oldpath,groupId);

        File file1 = new File(visualFilePath.getAbsolutePath());
        if (!file1.exists()) {
            try {
                file1.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            FileOutputStream out = new FileOutputStream(file1);
            // The stream must be closed before scaling, because the scale step reads and rewrites
            // the same file.
            ImgUtil.writeJpg(ImgUtil.toImage(imgBase64), out);
            out.close();
            // Rescales the saved JPEG in place to 300 by 169, with white filling any area the
            // image does not cover.
            ImgUtil.scale(
                    cn.hutool.core.io.FileUtil.file(file1),
                    cn.hutool.core.io.FileUtil.file(file1),
                    300, 169, Color.white
            );
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        HashMap<String,Object> map = new HashMap<>();
        String baseUrl = env.getProperty("file.visual.thumbnail.baseurl");
        map.put("link",env.getProperty("file.visual.thumbnail.baseurl")+visualFilePath.getPath());

        // Only the relative path is returned; callers build the public link themselves.
        return visualFilePath.getPath();
    }


    /**
     * Resolves the source and target screen directories, creating both if absent, and copies
     * everything in the source directory into the target with overwrite. The detail.json name only
     * serves to resolve the directories. Returns the target's relative directory such as
     * "7/3/42/", even when the copy failed and was only printed.
     */
    public static String copyVisualJsonData(Environment env, Long tenantId, Long targetTenantId, Long id, Long targetId,String path,Integer groupId,Integer targetGroupId) {
        String originalName = "detail.json";

        VisualFilePath visualFilePath = getFilePath(env,tenantId,id,originalName,path,groupId);
        String dir = visualFilePath.getVisualFileDir();

        VisualFilePath visualFilePath2 = getFilePath(env,targetTenantId,targetId,originalName,path,targetGroupId);
        String dir2 = visualFilePath2.getVisualFileDir();

        try {
            // copyContent copies the directory's contents rather than the directory itself, and
            // true allows overwriting existing target files.
            cn.hutool.core.io.FileUtil.copyContent(
                    cn.hutool.core.io.FileUtil.newFile(dir),
                    cn.hutool.core.io.FileUtil.newFile(dir2), true
            );
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        return visualFilePath2.getVisualFilePath();
    }


    /**
     * 保存Json格式数据
     * @param fileName
     * @param jsonData
     * @param id
     * @return
     */
    public static String saveJsonData(Environment env, Long tenantId, String fileName, String jsonData, Long id,String path,Integer groupId) {

        // Writes jsonData under the caller's file name in the screen directory and returns the
        // relative path.
        VisualFilePath visualFilePath = getFilePath(env,tenantId,id,fileName,path,groupId);
        String jsonPath = visualFilePath.getAbsolutePath();

        if (StringUtils.isEmpty(jsonData)) {
            // Empty or null data is stored as an empty JSON array so later reads always find
            // parseable content.
            jsonData = "[]";
        }

        cn.hutool.core.io.FileUtil.writeUtf8String(jsonData, jsonPath);

        return visualFilePath.getPath();
    }
    /**
     * Same as the overload above, with the file name fixed to component.json.
     */
    public static String saveJsonData(Environment env, Long tenantId, String jsonData, Long id,String path,Integer groupId) {
        String originalName = "component.json";

        VisualFilePath visualFilePath = getFilePath(env,tenantId,id,originalName,path,groupId);
        String jsonPath = visualFilePath.getAbsolutePath();

        if (StringUtils.isEmpty(jsonData)) {
            jsonData = "[]";
        }

        cn.hutool.core.io.FileUtil.writeUtf8String(jsonData, jsonPath);

        return visualFilePath.getPath();
    }

    /**
     * Returns true only when component.json exists and both its content and detail.json's content
     * equal the config's component and detail strings, ignoring case. Because readJsonData2
     * returns "" for a missing detail.json, an empty detail string in the config still matches in
     * that case.
     */
    public static boolean checkVisualJson(Environment env,Long tenantId,ConfigPo config,Long id,String path,Integer groupId) {
        String originalName = "component.json";

        VisualFilePath visualFilePath = getFilePath(env,tenantId,id,originalName,path,groupId);
        String jsonPath = visualFilePath.getAbsolutePath();
        boolean flag1 = false;
        boolean flag2 = false;

        if (cn.hutool.core.io.FileUtil.exist(jsonPath)) {
            // readJsonData is given the resolved relative path, not the caller's path argument,
            // because it appends what it receives to the root directory.
            if (config.getComponent().equalsIgnoreCase(readJsonData(env,tenantId,id,visualFilePath.getPath(),groupId))) {
                flag1 = true;
            }

            originalName = "detail.json";
            VisualFilePath visualFilePath2 = getFilePath(env,tenantId,id,originalName,path,groupId);
            if (config.getDetail().equalsIgnoreCase(readJsonData2(env,tenantId,id,visualFilePath2.getPath(),groupId))) {
                flag2 = true;
            }

            if (flag1 && flag2) {
                return true;
            }
        }

        return false;
    }

    /**
     * 备份历史记录
     * @param config
     * @param id
     * @return
     */
    public static String saveJsonDataHistory(Environment env,Long tenantId,ConfigPo config, Long id,String path,Integer groupId) {
        // Runs only when component.json exists and always returns null. The component file's
        // last-modified time becomes a shared suffix, so the three snapshot names can later be
        // matched and deleted together; example mtime 1700000000000 gives h_c_1700000000000.json,
        // h_d_ and h_l_ files with the same suffix.
        String originalName = "component.json";

        VisualFilePath visualFilePath = getFilePath(env,tenantId,id,originalName,path,groupId);
        String jsonPath = visualFilePath.getAbsolutePath();

        if (cn.hutool.core.io.FileUtil.exist(jsonPath)) {
            Long time = cn.hutool.core.io.FileUtil.newFile(jsonPath).lastModified();

            VisualFilePath visualFilePath2 = getFilePath(env,tenantId,id,"h_c_"+time+".json",path,groupId);

            //移动文件
            cn.hutool.core.io.FileUtil.newFile(jsonPath).renameTo(cn.hutool.core.io.FileUtil.newFile(visualFilePath2.getAbsolutePath()));

            originalName = "detail.json";
            jsonPath = getFilePath(env,tenantId,id,originalName,path,groupId).getAbsolutePath();
            // The detail file is moved only if present; a missing one leaves no h_d_ snapshot for
            // that timestamp.
            if(cn.hutool.core.io.FileUtil.exist(jsonPath)) {

                VisualFilePath visualFilePath3 = getFilePath(env,tenantId,id,"h_d_"+time+".json",path,groupId);
                cn.hutool.core.io.FileUtil.newFile(jsonPath).renameTo(cn.hutool.core.io.FileUtil.newFile(visualFilePath3.getAbsolutePath()));
            }

            VisualFilePath visualFilePath4 = getFilePath(env,tenantId,id,"layout.json",path,groupId);
            // Layout files are not moved; instead all layout* files in the directory are merged
            // into one object and written as the h_l_ snapshot.
            String alllayout = readJsonLayoutAllStr(visualFilePath4.getVisualFileDir());
            VisualFilePath visualFilePath5 = getFilePath(env,tenantId,id,"h_l_"+time+".json",path,groupId);
            cn.hutool.core.io.FileUtil.writeUtf8String(alllayout, visualFilePath5.getAbsolutePath());

        }

        return null;
    }

    public static String updateJsonDataHistory(Environment env,Long tenantId,ConfigPo config, Long id,String path,Integer groupId) {

        String originalName = "component.json";

        VisualFilePath visualFilePath = getFilePath(env,tenantId,id,originalName,path,groupId);
        String dir = visualFilePath.getVisualFileDir();

        // Prunes history for the screen: entries from index 5 onward of the sorted list are
        // deleted, and for each one the h_c_, h_d_ and h_l_ files sharing its timestamp go
        // together. Which five survive depends on VisualFileJson's ordering. Deletion errors are
        // swallowed; the method always returns "".
        if (cn.hutool.core.io.FileUtil.exist(dir)) {
            List<VisualFileJson> list = getVisualFiles(dir,id);
            Collections.sort(list);

            //只保留排序后的前5条，其余删除

            int max = 5;

            for (int i = max; i < list.size(); i++) {
                try {
                    cn.hutool.core.io.FileUtil.del(dir + "/" + "h_c_" + list.get(i).getModifiedTime() + ".json");
                    cn.hutool.core.io.FileUtil.del(dir + "/" + "h_d_" + list.get(i).getModifiedTime() + ".json");
                    cn.hutool.core.io.FileUtil.del(dir + "/" + "h_l_" + list.get(i).getModifiedTime() + ".json");
                }catch (Exception e){}
            }
        }

        return "";
    }

    public static List<VisualFileJson> getVisualFiles(String dir,Long id) {
        // Only h_c_ snapshots are listed, so each timestamp appears once even though up to three
        // files carry it.
        List<File> files = cn.hutool.core.io.FileUtil.loopFiles(dir,new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().startsWith("h_c_");
            }
        });
        List<VisualFileJson> list = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            VisualFileJson item = new VisualFileJson();
            String name = files.get(i).getName();
            // Parses the timestamp from the name; "h_c_1700000000000.json" becomes
            // "h_c_1700000000000", and splitting on "_" puts "1700000000000" at index 2. A name
            // whose third part is not a number throws NumberFormatException.
            name = name.substring(0,name.indexOf(".json"));

            String[] names = name.split("_");
            item.setVisualId(id);
            item.setModifiedTime(Long.valueOf(names[2]));
            item.setModifiedTimeStr(cn.hutool.core.date.DateUtil.formatDateTime(
                    cn.hutool.core.date.DateUtil.date(Long.valueOf(names[2]).longValue()
                    )
            ));
            // fname keeps the name without the .json extension.
            item.setFname(name);
            list.add(item);
        }
        return list;
    }

    /**
     * 历史记录列表
     * @param q
     * @param env
     * @param visualScreenPo
     * @return
     */
    public static List<VisualFileJson> historyVisualList(BaseSessionResultQuery q,Environment env,VisualScreenPo visualScreenPo) {
        Long id = visualScreenPo.getVisual().getId();
        String originalName = "component.json";

        // The tenant comes from the query and the group from the screen's config; a null oldPath
        // is fine because getFilePath does not use it.
        VisualFilePath visualFilePath = getFilePath(env,q.getTenantId(),id,originalName,null,visualScreenPo.getConfig().getGroupId());
        String dir = visualFilePath.getVisualFileDir();

        List<VisualFileJson> ret = new ArrayList<>();

        if (cn.hutool.core.io.FileUtil.exist(dir)) {
            List<VisualFileJson> list = getVisualFiles(dir,visualScreenPo.getVisual().getId());
            Collections.sort(list);

            //取排序后的前5条
            int max = 5;
            // Copies at most the first five entries of the sorted list; a missing directory yields
            // an empty list.
            for (int i = 0; i < list.size() && i < max; i++) {
                ret.add(list.get(i));
            }
    }

        return ret;
    }


    /**
     * 读取Json格式数据
     * @param id
     * @return
     */
    public static String readHistoryJsonData(Environment env,Long tenantId, Long id,String originalName,Integer groupId) {

        // Only the screen directory from this result is used; the file name is checked separately
        // below.
        VisualFilePath visualFilePath = getFilePath(env,tenantId,id,originalName,null,groupId);

        File baseDir = new File(visualFilePath.getVisualFileDir());
        File target = new File(baseDir, originalName);
        // Rejects blank names and any name that normalizes outside the screen directory, such as
        // "../other/x.json", with IllegalArgumentException before anything is read.
        if (StringUtils.isBlank(originalName)
                || !target.toPath().toAbsolutePath().normalize()
                .startsWith(baseDir.toPath().toAbsolutePath().normalize())) {
            throw new IllegalArgumentException("Invalid history file name: " + originalName);
        }

        return cn.hutool.core.io.FileUtil.readUtf8String(visualFilePath.getVisualFileDir()+"/"+originalName);
    }


    /**
     * 读取Json格式数据
     * @param id
     * @return
     */
    public static String readJsonData(Environment env,Long tenantId, Long id,String path,Integer groupId) {
        // The originalName only drives directory creation in getFilePath; the content comes from
        // root + path, so path must be the relative "tenant/group/screenId/file" form returned by
        // the save methods.
        String originalName = "component.json";

        VisualFilePath visualFilePath = getFilePath(env,tenantId,id,originalName,path,groupId);
        return cn.hutool.core.io.FileUtil.readUtf8String(visualFilePath.getRootDir()+path);
    }
    /**
     * 读取Json格式数据
     * @param id
     * @return
     */
    public static String readJsonData2(Environment env,Long tenantId, Long id,String path,Integer groupId) {
        String originalName = "detail.json";

        VisualFilePath visualFilePath = getFilePath(env,tenantId,id,originalName,path,groupId);

        // Unlike readJsonData, a missing file gives "" instead of an error.
        if (cn.hutool.core.io.FileUtil.exist(visualFilePath.getRootDir()+path)) {
            return cn.hutool.core.io.FileUtil.readUtf8String(visualFilePath.getRootDir()+path);
        }

        return "";
    }
    public static String readJsonLayoutAllStr(String dir) {
        // Returns the merged layout object as one JSON string; an empty directory gives "{}".
        return JSONUtil.toJsonStr(readJsonLayoutAll(dir));
    }


    /**
     * 读取所有Layout文件
     * @param dir
     * @return
     */
    public static JSONObject readJsonLayoutAll(String dir) {
        // Picks files whose names start with "layout", such as layout_pc.json; the h_l_ snapshots
        // do not match. Blank files and content that is not a JSON object are skipped, and
        // top-level keys are merged, so a key found in a later file replaces the same key from an
        // earlier one, in the order loopFiles lists them.
        List<File> list = cn.hutool.core.io.FileUtil.loopFiles(dir, new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().startsWith("layout");
            }
        });

        JSONObject objAll = new JSONObject();

        for (int i = 0; i < list.size(); i++) {
            File f = list.get(i);
            String layout = cn.hutool.core.io.FileUtil.readUtf8String(f.getAbsolutePath());
            if (StringUtils.isNotBlank(layout) && JSONUtil.isTypeJSONObject(layout)) {
                JSONObject obj = JSONUtil.parseObj(layout);
                objAll.putAll(obj);
            }
        }

        return objAll;
    }



    public static List<File> readScreenOtherFiles(Environment env,Long tenantId, Long id,Integer groupId) {

        try {

            String originalName = "layout_pc.json";

            VisualFilePath visualFilePath = getFilePath(env, tenantId, id, originalName,null,groupId);

            // Returns the layout and thumbnail files of the screen; any exception while resolving
            // or listing yields an empty list.
            List<File> list = cn.hutool.core.io.FileUtil.loopFiles(visualFilePath.getVisualFileDir(), new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.getName().startsWith("layout") || file.getName().startsWith("thumbnail");
                }
            });

            return list;
        }catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    /**
     * 读取Layout Json数据
     * @param id
     * @return
     */
    public static String readJsonLayout(Environment env,Long tenantId, Long id, String screenType,Integer groupId) {
        // A blank screenType falls back to "pc"; example "mobile" reads layout_mobile.json, and a
        // missing file gives "".
        String originalName = "layout_"+(StringUtils.isNotBlank(screenType)?screenType:"pc")+".json";

        VisualFilePath visualFilePath = getFilePath(env,tenantId,id,originalName,null,groupId);
        if (cn.hutool.core.io.FileUtil.exist(visualFilePath.getRootDir()+visualFilePath.getPath())) {
            return cn.hutool.core.io.FileUtil.readUtf8String(visualFilePath.getRootDir()+visualFilePath.getPath());
        }

        return "";
    }


    public static Long df = null;
}
