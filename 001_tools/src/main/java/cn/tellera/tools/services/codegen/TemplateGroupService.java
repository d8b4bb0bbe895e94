/*
 * Manages template groups through TemplateGroupMapper with soft deletion: a group is removed by
 * setting its delFlag to 1, and deleting a group also marks its templates through TemplateMapper.
 * Add and update first run a shared check. That check either finishes the request itself, by
 * reviving a deleted match or rejecting a live duplicate, or returns null so the insert or update
 * can run. A zero row count comes back as a code 500 result, while an empty lookup throws.
 */
package cn.tellera.tools.services.codegen;

import cn.tellera.tools.config.JsonResult;
import cn.tellera.tools.mapper.codegen.TemplateGroupMapper;
import cn.tellera.tools.mapper.codegen.TemplateMapper;
import cn.tellera.tools.pojo.codegen.dto.TemplateGroupParamDto;
import cn.tellera.tools.pojo.codegen.dto.TemplateParamDto;
import cn.tellera.tools.pojo.codegen.entity.TemplateGroupEntity;
import cn.tellera.tools.pojo.codegen.vo.TemplateGroupVo;
import cn.tellera.tools.util.BeanCopyUtil;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class TemplateGroupService {
    private static final Logger log = LoggerFactory.getLogger(TemplateGroupService.class);

    @Resource
    private TemplateGroupMapper templateGroupMapper;
    @Resource
    private TemplateMapper templateMapper;

    /**
     * An empty match throws a RuntimeException instead of returning an empty list. Matches are
     * copied into new TemplateGroupVo instances.
     */
    public JsonResult<List<TemplateGroupVo>> getTemplateGroupList(TemplateGroupParamDto templateGroupParamDto) {
        List<TemplateGroupEntity> templateGroupEntityList = templateGroupMapper.selectList(templateGroupParamDto);
        if (CollectionUtils.isEmpty(templateGroupEntityList)) {
            throw new RuntimeException("模版分组不存在！");
        }

        List<TemplateGroupVo> templateGroupVoList = BeanCopyUtil.copyListProperties(templateGroupEntityList, TemplateGroupVo::new);
        return new JsonResult<List<TemplateGroupVo>>().ok(templateGroupVoList);
    }

    public JsonResult addTemplateGroup(TemplateGroupParamDto templateGroupParamDto) {
        JsonResult<String> isTemplateGroupExist = isTemplateGroupExist("新增", templateGroupParamDto);
        // A non-null result already ends the request, as a revived group with code 200 or a
        // duplicate with code 500, so the insert is skipped.
        if (isTemplateGroupExist != null) {
            return isTemplateGroupExist;
        }

        int affectRows = templateGroupMapper.insert(templateGroupParamDto);
        if (affectRows == 0) {
            return JsonResult.error(500, "新增模版分组失败！");
        }
        return new JsonResult<String>(200, "新增模板分组成功！");
    }

    public JsonResult<String> updateTemplateGroup(TemplateGroupParamDto templateGroupParamDto) {
        JsonResult<String> isTemplateGroupExist = isTemplateGroupExist("修改", templateGroupParamDto);
        if (isTemplateGroupExist != null) {
            return isTemplateGroupExist;
        }

        int affectRows = templateGroupMapper.update(templateGroupParamDto);
        if (affectRows == 0) {
            return JsonResult.error(500, "修改模版分组失败！");
        }
        return new JsonResult<String>(200, "修改模板分组成功！");
    }

    /**
     * 模版分组名称不可重复
     *
     * @param typeSuffix
     * @param templateGroupParamDto
     * @return
     */
    private JsonResult<String> isTemplateGroupExist(String typeSuffix, TemplateGroupParamDto templateGroupParamDto) {
        // Looks up with the caller's full parameters and prefers a live match over a deleted one.
        // Example: adding a name held only by deleted group 7 sets the parameter's delFlag to 0
        // and id to 7, then updates that row and returns 200 with no insert. The caller's object
        // is changed in the process.
        List<TemplateGroupEntity> templateGroupEntityList = templateGroupMapper.selectList(templateGroupParamDto);
        if (!CollectionUtils.isEmpty(templateGroupEntityList)) {
            //有未删除的同名分组时以它为准
            TemplateGroupEntity templateGroupEntity = templateGroupEntityList.stream().filter(e -> e.getDelFlag() == 0)
                    .findFirst().orElse(templateGroupEntityList.get(0));
            //已删除的同名分组则将del_flag置0恢复
            if (templateGroupEntity.getDelFlag() == 1 && templateGroupParamDto.getId() == null) {
                templateGroupParamDto.setDelFlag(0).setId(templateGroupEntity.getId());
                templateGroupMapper.update(templateGroupParamDto);
                return new JsonResult<String>(200, typeSuffix + "模版成功！");
            }
            // A live match blocks the request unless its id equals the parameter's id, which lets
            // an update keep its own name. A deleted match while updating (id present) falls
            // through both checks and returns null, so the update proceeds.
            if (templateGroupEntity.getDelFlag() == 0 && (templateGroupParamDto.getId() == null ||
                    templateGroupEntity.getId() != templateGroupParamDto.getId().intValue())) {
                return new JsonResult<String>(500, "模板分组名称不能重复");
            }
        }
        return null;
    }

    /**
     * 删除模板分组同时，删除所有跟该分组关联的模板
     *
     * @param id
     * @return
     */
    @Transactional(isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class)
    public JsonResult<String> deleteTemplateGroup(int id) {
        TemplateGroupParamDto templateGroupParamDto = new TemplateGroupParamDto();
        templateGroupParamDto.setId(id).setDelFlag(1);

        //删除模板分组下所有模板
        TemplateParamDto templateParamDto = new TemplateParamDto();
        templateParamDto.setGroupId(id).setDelFlag(1);
        // Templates are marked first, with this group's id and delFlag 1. Their row count is not
        // checked, so a group without templates is still deleted. Both updates share one
        // READ_COMMITTED transaction that rolls back on any exception.
        templateMapper.update(templateParamDto);

        //删除模板分组
        int affectRows = templateGroupMapper.update(templateGroupParamDto);
        if (affectRows == 0) {
            return JsonResult.error(500, "删除模版分组失败！");
        }
        return new JsonResult<String>(200, "删除模板分组成功！");
    }
}
