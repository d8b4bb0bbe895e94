/*
 * Serves create, read, update and delete endpoints for template groups under
 * /code-gen/template/group. Each one goes to TemplateGroupService, and its JsonResult is returned
 * unchanged. The list endpoint takes no body. It builds its own parameter object with delFlag 0,
 * so callers cannot add filters to the group list. Add and update bodies pass bean validation
 * before the service runs, and delete reads the id from a query parameter.
 */
package cn.tellera.tools.controller.codegen;

import cn.tellera.tools.config.JsonResult;
import cn.tellera.tools.pojo.codegen.dto.TemplateGroupParamDto;
import cn.tellera.tools.pojo.codegen.vo.TemplateGroupVo;
import cn.tellera.tools.services.codegen.TemplateGroupService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "代码生成-模版分组接口")
@RequestMapping("/code-gen/template/group")
public class TemplateGroupController {

    private static final Logger log = LoggerFactory.getLogger(TemplateGroupController.class);

    @Resource
    private TemplateGroupService templateGroupService;

    @PostMapping("/getAllList")
    @ApiOperation(value = "获取全部模版分组")
    public JsonResult<List<TemplateGroupVo>> getAllList() {
        // A fresh DTO is used and only delFlag is set on it, so the query sees no other filter
        // value that a client could supply.
        TemplateGroupParamDto templateGroupParamDto = new TemplateGroupParamDto();
        templateGroupParamDto.setDelFlag(0);
        return templateGroupService.getTemplateGroupList(templateGroupParamDto);
    }

    @PostMapping("/add")
    @ApiOperation(value = "新增模版分组")
    public JsonResult add(@Valid @RequestBody TemplateGroupParamDto templateGroupParamDto) {
        // If the body breaks a validation constraint, Spring raises a validation exception and
        // this call never runs.
        return templateGroupService.addTemplateGroup(templateGroupParamDto);
    }

    /**
     * The body is validated before the update call.
     */
    @PostMapping("/update")
    @ApiOperation(value = "修改模版分组")
    public JsonResult udapte(@Valid @RequestBody TemplateGroupParamDto templateGroupParamDto) {
        return templateGroupService.updateTemplateGroup(templateGroupParamDto);
    }

    @DeleteMapping("/delete")
    @ApiOperation(value = "删除模版分组")
    public JsonResult delete(@RequestParam("id") int id) {
        // Because id is a primitive int, Spring rejects a request that omits id or sends a
        // non-numeric id before the delete runs.
        return templateGroupService.deleteTemplateGroup(id);
    }

}
