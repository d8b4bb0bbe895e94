/*
 * Reads, adds, updates and soft-deletes code templates through TemplateMapper, where deletion sets
 * delFlag to 1. CodeGenerateService also fetches templates by id through getTemplateList, so its
 * throw on an empty result stops generation. Add and update share a name check scoped to one
 * group. That check may finish the request itself or return null to let the write run.
 */
package cn.tellera.tools.services.codegen;

import cn.tellera.tools.config.JsonResult;
import cn.tellera.tools.mapper.codegen.TemplateMapper;
import cn.tellera.tools.pojo.codegen.dto.TemplateParamDto;
import cn.tellera.tools.pojo.codegen.entity.TemplateEntity;
import cn.tellera.tools.pojo.codegen.vo.TemplateVo;
import cn.tellera.tools.util.BeanCopyUtil;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TemplateService {
    private static final Logger log = LoggerFactory.getLogger(TemplateService.class);

    @Resource
    private TemplateMapper templateMapper;

    public JsonResult<List<TemplateVo>> getTemplateList(TemplateParamDto templateParamDto) {
        List<TemplateEntity> templateEntityList = templateMapper.selectList(templateParamDto);
        if (CollectionUtils.isEmpty(templateEntityList)) {
            throw new RuntimeException("模版不存在！");
        }

        List<TemplateVo> templateVoList = BeanCopyUtil.copyListProperties(templateEntityList, TemplateVo::new);
        return new JsonResult<List<TemplateVo>>().ok(templateVoList);
    }

    public JsonResult addTemplate(TemplateParamDto templateParamDto) {
        JsonResult isTemplateExist = isTemplateExist("新增", templateParamDto);
        // Non-null means the check already answered: a revived template with code 200 or a
        // duplicate name with code 500.
        if (isTemplateExist != null) {
            return isTemplateExist;
        }

        int affectRows = templateMapper.insert(templateParamDto);
        if (affectRows == 0) {
            return JsonResult.error(500, "新增模版失败！");
        }
        return new JsonResult<String>(200, "新增模板成功！");
    }

    public JsonResult<String> updateTemplate(TemplateParamDto templateParamDto) {
        JsonResult isTemplateExist = isTemplateExist("修改", templateParamDto);
        if (isTemplateExist != null) {
            return isTemplateExist;
        }

        int affectRows = templateMapper.update(templateParamDto);
        if (affectRows == 0) {
            return JsonResult.error(500, "修改模版失败！");
        }
        return new JsonResult<String>(200, "修改模板成功！");
    }

    public JsonResult<String> deleteTemplate(int id) {
        TemplateParamDto templateParamDto = new TemplateParamDto();
        // Soft delete by id. Zero affected rows, as for an unknown id, gives a 500 error.
        templateParamDto.setId(id).setDelFlag(1);
        int affectRows = templateMapper.update(templateParamDto);
        if (affectRows == 0) {
            return JsonResult.error(500, "删除模版失败！");
        }
        return new JsonResult<String>(200, "删除模板成功！");
    }

    /**
     * 同一group下模版名称不可重复
     */
    private JsonResult isTemplateExist(String typeSuffix, TemplateParamDto templateParamDto) {
        // A fresh query with only name and group id, so the same name may exist in different
        // groups and the request's other fields do not narrow the match.
        TemplateParamDto selectParam = new TemplateParamDto();
        selectParam.setTplName(templateParamDto.getTplName()).setGroupId(templateParamDto.getGroupId());
        List<TemplateEntity> templateEntityList = templateMapper.selectList(selectParam);
        if (!CollectionUtils.isEmpty(templateEntityList)) {
            //有未删除的同名模版时以它为准
            TemplateEntity templateEntity = templateEntityList.stream().filter(e -> e.getDelFlag() == 0)
                    .findFirst().orElse(templateEntityList.get(0));
            //新增时已删除的同名模版则将del_flag置0恢复
            if (templateEntity.getDelFlag() == 1) {
                // On update (id present) a deleted namesake is ignored and the update proceeds.
                if (templateParamDto.getId() != null) {
                    return null;
                }
                // On add, the deleted row is revived with the request's values under its existing
                // id, and no insert happens. The caller's object is changed.
                templateParamDto.setDelFlag(0).setId(templateEntity.getId());
                templateMapper.update(templateParamDto);
                return new JsonResult<String>(200, typeSuffix + "模版成功！");
            }
            // A live namesake blocks the request unless it is the very row being updated.
            if (templateParamDto.getId() == null ||
                    templateParamDto.getId().intValue() != templateEntity.getId()){
                return new JsonResult<String>(500, "同分组下模板名称不能重复！");
            }
        }
        return null;
    }
}
