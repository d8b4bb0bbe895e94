/*
 * Creates, edits and previews CSV/text data sets, each stored as a base DDataSet row plus a
 * DDataSetCsvTxt row that points to it through dsId. add copies the posted DDataSetCsvTxtPo onto
 * both entities and stamps creator, time, tenant, org and version from the session. It inserts the
 * base row first so its id can be set on the second row, then saves the parameter list under that
 * id. Only when both inserts report success is a project link written and the new base record
 * returned. update splits the request the same way but writes no link, and previewData sets query
 * mode 1 and turns any exception into a failure message.
 */
package com.taldatec.visual.data.web;

import cn.hutool.core.bean.BeanUtil;

import com.taldatec.visual.data.entity.DDataProjectRelated;
import com.taldatec.visual.data.entity.DDataSet;
import com.taldatec.visual.data.entity.DDataSetCsvTxt;
import com.taldatec.visual.data.entity.DDataSetParam;
import com.taldatec.visual.data.pojo.DDataSetCsvTxtPo;
import com.taldatec.visual.data.service.DDataProjectRelatedService;
import com.taldatec.visual.data.service.DDataSchemaService;
import com.taldatec.visual.data.service.DDataSetAttrService;
import com.taldatec.visual.data.service.DDataSetCsvTxtService;
import com.taldatec.visual.data.service.DDataSetParamService;
import com.taldatec.visual.data.service.DDataSetService;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.web.JsonResult;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class DDataSetCsvTxtController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());
    private static final String MODEL = "/data/dDataSetCsvTxt";

    @Autowired
    CorePlatformService platformService;

    @Autowired
    private DDataSetCsvTxtService dDataSetCsvTxtService;
    @Autowired
    private DDataSetService dDataSetService;

    @Autowired
    private DDataSchemaService dDataSchemaService;

    @Autowired
    private DDataSetAttrService dDataSetAttrService;

    @Autowired
    private DDataSetParamService dDataSetParamService;

    @Autowired
    private DDataProjectRelatedService dDataProjectRelatedService;

    @Autowired
    FileService fileService;

    /**
     * 添加数据
     * @param dDataSetCsvTxtPo
     * @return
     */
    @PostMapping(DDataSetCsvTxtController.MODEL + "/add.json")
    @Function("data.dDataSetCsvTxt.add")
    @ResponseBody
    public JsonResult add(@RequestBody DDataSetCsvTxtPo dDataSetCsvTxtPo) {

        // The session supplies the user, tenant and org ids that stamp the new rows and the
        // project link.
        BaseSessionResultQuery q = platformService.getBaseSession();
        // 保存模板表记录
        DDataSetCsvTxt dDataSetCsvTxt = new DDataSetCsvTxt();
        // BeanUtil copies properties by matching name, so each field the Po shares with
        // DDataSetCsvTxt lands here, and the same Po is copied again onto DDataSet below.
        BeanUtil.copyProperties(dDataSetCsvTxtPo, dDataSetCsvTxt);
        // 保存基础表记录
        DDataSet dDataSet = new DDataSet();
        BeanUtil.copyProperties(dDataSetCsvTxtPo, dDataSet);
        dDataSet.setCreateId(q.getUserId());
        dDataSet.setCreateTime(new Date());
        dDataSet.setTenantId(q.getTenantId());
        dDataSet.setOrgId(q.getOrgId());
        // The version comes from a static field on CorePlatformService, not from the request.
        dDataSet.setDsVersion(CorePlatformService.versionNo);
        // This insert must come first, because dDataSet.getId() is read right afterwards for dsId,
        // the parameters and the project link. The code therefore relies on insert filling in the
        // generated key.
        boolean success = dDataSetService.insert(dDataSet);
        // 业务模板数据分开
        dDataSetCsvTxt.setDsId(dDataSet.getId());
        boolean successS = dDataSetCsvTxtService.insert(dDataSetCsvTxt);
        // 处理数据集参数
        List<DDataSetParam> dataSetParamList = dDataSetCsvTxtPo.getDataSetParams();
        // This call runs before the success check, so parameters are saved under the base id even
        // when one of the inserts reported false.
        dDataSetParamService.batchSaveDDataSetParam(dDataSet.getId(), dataSetParamList);

        if(success && successS){
            // 如果有project子项目，需要保存子项目关联记录
            if (null != dDataSet.getProjectId()) {
                DDataProjectRelated dDataProjectRelated = new DDataProjectRelated();
                dDataProjectRelated.setTenantId(q.getTenantId());
                dDataProjectRelated.setProjectId(dDataSet.getProjectId());
                dDataProjectRelated.settId(dDataSet.getId());
                dDataProjectRelated.setPId(2L);
                dDataProjectRelated.setType(dDataSet.getType());
                dDataProjectRelatedService.save(dDataProjectRelated);
            }

            JsonResult r = new JsonResult();
            // The whole base record is returned, which gives the caller the newly assigned id.
            return JsonResult.success(dDataSet);
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    /**
     * 编辑参数
     * @param dDataSetCsvTxtPo
     * @return
     */
    @PostMapping(DDataSetCsvTxtController.MODEL + "/edit.json")
    @Function("data.dDataSetCsvTxt.edit")
    @ResponseBody
    public JsonResult<String> update(@RequestBody DDataSetCsvTxtPo dDataSetCsvTxtPo) {

        BaseSessionResultQuery q = platformService.getBaseSession();
        // 保存模板表记录
        DDataSetCsvTxt dDataSetCsvTxt = new DDataSetCsvTxt();
        BeanUtil.copyProperties(dDataSetCsvTxtPo, dDataSetCsvTxt);
        // 保存基础表记录
        DDataSet dDataSet = new DDataSet();
        BeanUtil.copyProperties(dDataSetCsvTxtPo, dDataSet);
        // Only update user and time are stamped; the create fields, tenant, org and version are
        // left as the copy set them.
        dDataSet.setUpdateId(q.getUserId());
        dDataSet.setUpdateTime(new Date());
        // Unlike add, the base id here comes from the Po copy, so the client must post the
        // existing id. Both updates run before either result is checked, and a false from one does
        // not undo the other.
        boolean success = dDataSetService.updateMyTemplateById(dDataSet);
        boolean successS = dDataSetCsvTxtService.updateTemplate(dDataSetCsvTxt);
        // 处理数据集参数
        List<DDataSetParam> dataSetParamList = dDataSetCsvTxtPo.getDataSetParams();
        // The parameter list is saved under the posted id whether or not the updates succeeded.
        dDataSetParamService.batchSaveDDataSetParam(dDataSet.getId(), dataSetParamList);

        if(success && successS){
            JsonResult r = new JsonResult();
            return JsonResult.success();
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    /**
     * 预览数据集
     * @param dDataSetCsvTxtPo
     * @return
     */
    @RequestMapping(DDataSetCsvTxtController.MODEL + "/previewData.json")
    @Function("data.dDataSetCsvTxt.query")
    @ResponseBody
    public JsonResult<Object> previewData(@RequestBody DDataSetCsvTxtPo dDataSetCsvTxtPo) {
        // Query mode 1 is set on the incoming object before the service reads it, whatever mode
        // the client sent.
        dDataSetCsvTxtPo.setQueryMode(1);
        try{
            return JsonResult.success(dDataSetCsvTxtService.previewData(dDataSetCsvTxtPo));
        } catch (Exception ex){
            // Any exception from the preview becomes a failure result that carries its message, so
            // the client always gets a JSON reply.
            return JsonResult.failMessage(ex.getMessage());
        }
    }

}
