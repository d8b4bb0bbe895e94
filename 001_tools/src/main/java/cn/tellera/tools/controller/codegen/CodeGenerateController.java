/*
 * Exposes POST endpoints under /code-generate that pass request bodies to CodeGenerateService and
 * turn its failures into error responses. generate and getTableList return the JsonResult the
 * service builds, while generateZip returns the service's byte ResponseEntity. Template-engine
 * (BeetlException) failures are answered without logging. Other caught exceptions are turned into
 * stack-trace text by GlobalExceptionHandler and logged, and the JSON endpoints also send that
 * text back as the error message.
 */
package cn.tellera.tools.controller.codegen;

import cn.tellera.tools.config.GlobalExceptionHandler;
import cn.tellera.tools.config.JsonResult;
import cn.tellera.tools.pojo.codegen.dto.CodeGenerateParamDto;
import cn.tellera.tools.pojo.codegen.dto.TableParamDto;
import cn.tellera.tools.pojo.codegen.vo.CodeGenerateVo;
import cn.tellera.tools.pojo.codegen.vo.TableVo;
import cn.tellera.tools.services.codegen.CodeGenerateService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.sql.SQLException;
import java.util.List;

import javax.annotation.Resource;

import org.beetl.core.exception.BeetlException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 代码生成控制层
 */
@RestController
@Api(tags = "代码生成接口")
@RequestMapping("/code-generate")
public class CodeGenerateController {

    /**
     * Used only for exceptions other than BeetlException, so template errors leave no log entry.
     */
    private static final Logger log = LoggerFactory.getLogger(CodeGenerateController.class);

    @Resource
    private CodeGenerateService codeGenerateService;

    @PostMapping("/generate")
    @ApiOperation(value = "代码生成")
    public JsonResult<List<CodeGenerateVo>> generate(@RequestBody CodeGenerateParamDto codeGenerateParamDto) {
        try {
            // The service builds the JsonResult itself, so a successful result passes through
            // unchanged.
            return codeGenerateService.codeGenerate(codeGenerateParamDto);
        } catch (BeetlException e) {
            // A template-engine error carries its own message, so only that message is returned
            // with code 500 and nothing is logged.
            return JsonResult.error(500, e.getMessage());
        } catch (Exception e) {
            // The same stack-trace text is written to the log and also sent to the client as the
            // error message.
            StringBuilder exceptionContent = GlobalExceptionHandler.getStackTraceContainsPkgName(e);
            log.error("出大问题！\n" + exceptionContent);
            return JsonResult.error(500, exceptionContent.toString());
        }
    }

    /**
     * Either failure path returns status 500 with no body, so the client gets no error text here; only non-template
     * exceptions are logged.
     */
    @PostMapping("/generateZip")
    @ApiOperation(value = "代码生成，返回压缩包")
    public ResponseEntity<byte[]> generateZip(@RequestBody CodeGenerateParamDto codeGenerateParamDto) {
        try {
            // The service builds the whole ResponseEntity, so the status and headers of a
            // successful download come from it.
            return codeGenerateService.codeGenerateZip(codeGenerateParamDto);
        } catch (BeetlException e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        } catch (Exception e) {
            StringBuilder exceptionContent = GlobalExceptionHandler.getStackTraceContainsPkgName(e);
            log.error("出大问题！\n" + exceptionContent);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    @PostMapping("/getTableList")
    @ApiOperation(value = "获取代码生成库的表")
    public JsonResult<List<TableVo>> getTableList(@RequestBody TableParamDto tableParamDto) {
        try {
            // Only SQLException is caught here, so an unchecked exception from the service leaves
            // this method and is not logged by it.
            return codeGenerateService.getTableList(tableParamDto);
        } catch (SQLException e) {
            StringBuilder exceptionContent = GlobalExceptionHandler.getStackTraceContainsPkgName(e);
            log.error("出大问题！\n" + exceptionContent);
            return JsonResult.error(500, exceptionContent.toString());
        }
    }

}
