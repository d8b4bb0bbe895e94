/*
 * Reads evaluation and adjustment rows from the "tools" datasource, which the class-level @DS
 * annotation selects for every method, and returns them as a plain list, grouped by username, or
 * as a username-to-number map.
 */
package cn.tellera.tools.services;

import cn.tellera.tools.config.JsonResult;
import cn.tellera.tools.mapper.EvaluateMapper;
import cn.tellera.tools.pojo.dto.EvaluateParamDto;
import cn.tellera.tools.pojo.entity.AdjustEntity;
import cn.tellera.tools.pojo.entity.EvaluateEntity;

import com.baomidou.dynamic.datasource.annotation.DS;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@DS("tools")
@Service
public class EvaluateService {

    @Autowired
    private EvaluateMapper evaluateMapper;

    public JsonResult<List<EvaluateEntity>> getEia(EvaluateParamDto evaluateParamDto) {
        List<EvaluateEntity> evaluateEntities = evaluateMapper.selectEvaluate(evaluateParamDto);
        return new JsonResult<List<EvaluateEntity>>().ok(evaluateEntities);
    }

    public Map<String, List<EvaluateEntity>> getEiaMap(EvaluateParamDto evaluateParamDto) {
        List<EvaluateEntity> evaluateEntities = evaluateMapper.selectEvaluate(evaluateParamDto);
        // groupingBy keeps each user's rows in query order and throws if any row has a null
        // username.
        return evaluateEntities.stream().collect(Collectors.groupingBy(EvaluateEntity::getUsername));
    }

    public Map<String, BigDecimal> getAdjustMap(EvaluateParamDto evaluateParamDto) {
        HashMap<String, BigDecimal> userMap = new HashMap<>();
        List<AdjustEntity> adjustEntities = evaluateMapper.selectAdjust(evaluateParamDto);
        // A user with several adjustment rows keeps only the number from the last row returned.
        for (AdjustEntity adjust : adjustEntities) {
            userMap.put(adjust.getUsername(), adjust.getNumber());
        }
        return userMap;
    }

}
