/*
 * Declares the queries behind working-hours statistics, each returning a list of its own entity
 * type. Arguments reach the SQL under the @Param names param, work, startTime and endTime, so
 * renaming one breaks the matching SQL.
 */
package cn.tellera.tools.mapper;

import cn.tellera.tools.pojo.dto.WorkStatisticParamDto;
import cn.tellera.tools.pojo.dto.ZtWorkingHoursStatisticParamDto;
import cn.tellera.tools.pojo.entity.WorkMontBiEntity;
import cn.tellera.tools.pojo.entity.WorkTProjectListEntity;
import cn.tellera.tools.pojo.entity.WorkTaskBiEntity;
import cn.tellera.tools.pojo.entity.WorkTimeBiEntity;
import cn.tellera.tools.pojo.entity.ZtUserEntity;
import cn.tellera.tools.pojo.entity.ZtWorkingHoursStatisticEntity;

import java.time.LocalDate;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ZtWorkingHoursStatisticMapper {

    /**
     * 根据参数统计工时
     */
    List<ZtWorkingHoursStatisticEntity> selectListByParams(@Param("param") ZtWorkingHoursStatisticParamDto param);

    /**
     * The range is passed as two separate LocalDate values, not as a DTO, so the SQL refers to
     * them directly. Whether each bound is inclusive is decided in that SQL.
     */
    List<WorkTimeBiEntity> selectStatisticsWorkTime(@Param("startTime")LocalDate startTime,@Param("endTime") LocalDate endTime);

    /**
     * This query and selectTaskWorkTime take the same WorkStatisticParamDto under the name work.
     */
    List<WorkMontBiEntity> selectMonthTaskWorkTime(@Param("work")WorkStatisticParamDto work);

    List<WorkTaskBiEntity> selectTaskWorkTime(@Param("work")WorkStatisticParamDto work);

    List<WorkTProjectListEntity> selectProjectList();

    /**
     * Uses the same DTO type and the same param name as selectListByParams, so one parameter
     * object can serve both queries.
     */
    List<ZtUserEntity> selectUserList(@Param(value = "param")ZtWorkingHoursStatisticParamDto param);
}
