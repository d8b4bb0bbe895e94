/*
 * Serves create, read, update and delete endpoints for code-generation templates under
 * /code-gen/template. Each one hands its input to TemplateService and returns the JsonResult that
 * the service builds. Add and update bodies pass bean validation first. Listing forces the delete
 * flag to 0 on the request body, and delete takes the id from a query parameter on an HTTP DELETE.
 */
package cn.tellera.tools.controller.codegen;

import cn.tellera.tools.config.JsonResult;
import cn.tellera.tools.pojo.codegen.dto.TemplateParamDto;
import cn.tellera.tools.pojo.codegen.vo.TemplateVo;
import cn.tellera.tools.services.codegen.TemplateService;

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
@Api(tags = "代码生成-模版接口")
@RequestMapping("/code-gen/template")
public class TemplateController {

    private static final Logger log = LoggerFactory.getLogger(TemplateController.class);

    @Resource
    private TemplateService templateService;

    @PostMapping("/getList")
    @ApiOperation(value = "获取模版")
    public JsonResult<List<TemplateVo>> getList(@RequestBody TemplateParamDto templateParamDto) {
        // This overwrites any delFlag the client sent, so the list query always runs with delFlag
        // 0, whatever the body said.
        templateParamDto.setDelFlag(0);
        return templateService.getTemplateList(templateParamDto);
    }

    @PostMapping("/add")
    @ApiOperation(value = "新增模版")
    public JsonResult add(@Valid @RequestBody TemplateParamDto templateParamDto) {
        // With @Valid, a body that fails its constraints is rejected by Spring with a validation
        // exception before this call is reached.
        return templateService.addTemplate(templateParamDto);
    }

    @PostMapping("/update")
    @ApiOperation(value = "修改模版")
    public JsonResult update(@Valid @RequestBody TemplateParamDto templateParamDto) {
        return templateService.updateTemplate(templateParamDto);
    }

    @DeleteMapping("/delete")
    @ApiOperation(value = "删除模版")
    public JsonResult delete(@RequestParam("id")int id) {
        return templateService.deleteTemplate(id);
    }

}
