/*
 * Builds work-hour reports from ZenTao data through ZtWorkingHoursStatisticMapper. getListByParams
 * turns a yyyy-MM month and a free-text job into query parameters. It then groups the returned
 * task rows by user, places each task on every day of the month its start-to-deadline span covers,
 * and adds empty calendars for listed users who had no rows. getHostList loads one month's
 * statistics, splits them by post and passes each group to computer, along with evaluation and
 * adjustment maps from EvaluateService. computer scores, sums and re-sorts the entities in place.
 * The remaining public methods return mapper results unchanged inside JsonResult.
 */
package cn.tellera.tools.services;

import cn.tellera.tools.config.JsonResult;
import cn.tellera.tools.mapper.ZtWorkingHoursStatisticMapper;
import cn.tellera.tools.pojo.dto.EvaluateParamDto;
import cn.tellera.tools.pojo.dto.WorkStatisticParamDto;
import cn.tellera.tools.pojo.dto.ZtWorkingHoursStatisticParamDto;
import cn.tellera.tools.pojo.entity.EvaluateEntity;
import cn.tellera.tools.pojo.entity.WorkMontBiEntity;
import cn.tellera.tools.pojo.entity.WorkTProjectListEntity;
import cn.tellera.tools.pojo.entity.WorkTaskBiEntity;
import cn.tellera.tools.pojo.entity.WorkTimeBiEntity;
import cn.tellera.tools.pojo.entity.ZtUserEntity;
import cn.tellera.tools.pojo.entity.ZtWorkingHoursStatisticEntity;
import cn.tellera.tools.pojo.vo.ZtTaskVo;
import cn.tellera.tools.pojo.vo.ZtWorkingHoursStatisticVo;
import cn.tellera.tools.util.BeanCopyUtil;
import cn.tellera.tools.util.Comparator.EvaluateComparator;
import cn.tellera.tools.util.ZenTaoJobEnum;

import com.baomidou.dynamic.datasource.annotation.DS;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@DS("zentao")
public class ZtWorkingHoursStatisticService {
    private static final Logger log = LoggerFactory.getLogger(ZtWorkingHoursStatisticService.class);


    @Resource
    private ZtWorkingHoursStatisticMapper ztWorkingHoursStatisticMapper;

    /**
     * Supplies the per-person evaluation lists and adjustment values that getHostList feeds into
     * computer.
     */
    @Resource
    private EvaluateService evaluateService;

    /**
     * 根据用户名、岗位、月份查询按日组织的每个用户的工作明细
     *
     * @param param ZtWorkingHoursStatisticParamDto
     * @return JsonResult<List<ZtWorkingHoursStatisticVo>>
     */
    public JsonResult<List<ZtWorkingHoursStatisticVo>> getListByParams(ZtWorkingHoursStatisticParamDto param) {
        // 按日组织的每个用户的工作明细
        List<ZtWorkingHoursStatisticVo> ztWorkingHoursStatisticVoList;
        // 通过YearMonth的parse方法把字符串转换为YearMonth实例
        // 注意该字符串需要符合YearMonth默认的格式，即yyyy-MM
        YearMonth yearMonth = YearMonth.parse(param.getDate());
        // 取所查询日期的当月的1号
        LocalDate dateParam = yearMonth.atDay(1);
        // The mapper receives the month normalized to its first day in yyyy-MM-dd form, and
        // dateParam is reused below as the base for every day of the month.
        param.setDate(dateParam.toString());
        // 根据参数字符串转换成和禅道数据库中存的一样的岗位
        String job = param.getJob();
        // The checks run in this order and the first match wins, so a value containing both JAVA
        // and UI maps to DEV. Locale.ROOT keeps the uppercasing independent of the default locale,
        // and the 前端 and 测试 checks compare the raw string.
        if (job.toUpperCase(Locale.ROOT).contains("JAVA")) {
            param.setJob(ZenTaoJobEnum.DEV.getKey());
        } else if (job.contains("前端")) {
            param.setJob(ZenTaoJobEnum.WEB.getKey());

        } else if (job.contains("测试")) {
            param.setJob(ZenTaoJobEnum.TEST.getKey());

        } else if (job.toUpperCase(Locale.ROOT).contains("EOS")) {
            param.setJob(ZenTaoJobEnum.EOS.getKey());

        } else if (job.toUpperCase(Locale.ROOT).contains("UI")) {
            param.setJob(ZenTaoJobEnum.UI.getKey());

        } else if (!"".equals(job) && !"全部".equals(job)) {
            return JsonResult.error(500, "岗位有误！");

        } else {
            // An empty job and 全部 both reach the mapper as an empty string.
            param.setJob("");
        }

        try {
            // 根据岗位和月份查询出数据
            List<ZtWorkingHoursStatisticEntity> entityList = ztWorkingHoursStatisticMapper.selectListByParams(param);

            // 根据用户名分组
            Map<String, List<ZtWorkingHoursStatisticEntity>> groupedEntities = entityList.parallelStream().filter(entity -> {
                        // Rows without a user name are dropped because Collectors.groupingBy
                        // throws on a null key.
                        return entity.getUserName() != null;
                    })
                    .collect(Collectors.groupingBy(ZtWorkingHoursStatisticEntity::getUserName));
            // Each user group becomes one view object, built independently on a parallel stream;
            // toList keeps the entry order of the grouping map.
            ztWorkingHoursStatisticVoList = groupedEntities.entrySet()
                    .parallelStream()
                    .map(userGroupEntry -> {
                        String userName = userGroupEntry.getKey();
                        List<ZtWorkingHoursStatisticEntity> userEntities = userGroupEntry.getValue();

                        // 初始化每一天，以天分组
                        Map<Integer, List<ZtTaskVo>> taskGroupByDayMap = IntStream.rangeClosed(1, dateParam.lengthOfMonth())
                                .boxed()
                                .collect(Collectors.toMap(
                                        // key为日期，从1～31
                                        day -> day,
                                        // value为当日task任务，初始化为空数组
                                        day -> new ArrayList<ZtTaskVo>()
                                ));
                        // The user's job label is taken from the group's first row only, through
                        // ZenTaoJobEnum.key2Value.
                        String userJob = ZenTaoJobEnum.key2Value(userEntities.get(0).getJob());
                        // 遍历所有data,按天分组
                        for (ZtWorkingHoursStatisticEntity userEntity : userEntities) {
                            // A task with no estimated start is placed from its opened date
                            // instead.
                            LocalDate estStarted = userEntity.getEstStarted();
                            if (estStarted == null) {
                                estStarted = userEntity.getOpenedDate();
                            }
                            // The deadline closes the span, and both ends are inclusive: a task
                            // starting on the 3rd with a deadline on the 5th lands on days 3, 4
                            // and 5. Spans reaching outside the month fill only the days inside
                            // it.
                            LocalDate endedDate = userEntity.getDeadline();
                            for (int day = 1; day <= dateParam.lengthOfMonth(); day++) {
                                // 当前日期
                                LocalDate currentDate = dateParam.withDayOfMonth(day);
                                // estStarted<=currentDate<=deadline
                                if (!estStarted.isAfter(currentDate) && !currentDate.isAfter(endedDate)) {
                                    // Each day gets its own new ZtTaskVo copied from the row, so
                                    // entries for different days are separate objects.
                                    ZtTaskVo ztTaskVo = new ZtTaskVo();
                                    BeanCopyUtil.copyProperties(userEntity, ztTaskVo);
                                    taskGroupByDayMap.get(day).add(ztTaskVo);
                                }
                            }
                        }
                        // 封装
                        return new ZtWorkingHoursStatisticVo(userName, userJob, taskGroupByDayMap);
                    })
                    .collect(Collectors.toList());

            // A fresh parameter object carries only the normalized job and the name, so the month
            // is not part of this user query.
            ZtWorkingHoursStatisticParamDto userListParam = new ZtWorkingHoursStatisticParamDto();
            userListParam.setJob(param.getJob());
            userListParam.setName(param.getName());
            List<ZtUserEntity> ztUserEntityList = ztWorkingHoursStatisticMapper.selectUserList(userListParam);

            // 补充当月没有任务的用户
            for (ZtUserEntity ztUserEntity : ztUserEntityList) {
                // Users are matched on realName against the user-name keys of the task groups;
                // anyone with no match gets a calendar with every day present and empty.
                if (!groupedEntities.containsKey(ztUserEntity.getRealName())) {
                    String userJob = ZenTaoJobEnum.key2Value(ztUserEntity.getJob());
                    // 初始化每一天，以天分组
                    Map<Integer, List<ZtTaskVo>> taskGroupByDayMap = IntStream.rangeClosed(1, dateParam.lengthOfMonth())
                            .boxed()
                            .collect(Collectors.toMap(
                                    // key为日期，从1～31
                                    day -> day,
                                    // value为当日task任务，初始化为空数组
                                    day -> new ArrayList<ZtTaskVo>()
                            ));
                    ZtWorkingHoursStatisticVo ztWorkingHoursStatisticVo = new ZtWorkingHoursStatisticVo(ztUserEntity.getRealName(), userJob, taskGroupByDayMap);
                    ztWorkingHoursStatisticVoList.add(ztWorkingHoursStatisticVo);
                }
            }

            // List.sort is stable, so users sharing a job keep their earlier order, with the
            // empty-calendar users after those who had tasks.
            ztWorkingHoursStatisticVoList.sort(Comparator.comparing(ZtWorkingHoursStatisticVo::getUserJob));


        } catch (Exception e) {
            e.printStackTrace();
            log.error(e.toString());
            return JsonResult.error(500, e.getMessage());
        }
        return new JsonResult<List<ZtWorkingHoursStatisticVo>>().ok(ztWorkingHoursStatisticVoList);
    }

    /**
     * 获取某个人某个任务对应的结束时间
     *
     * @param entity  ztWorkingHoursStatisticEntity
     * @param lastDay 该月的最后一天
     * @return LocalDate
     */
    private static LocalDate getEndedDate(ZtWorkingHoursStatisticEntity entity, LocalDate lastDay) {
        // The end date starts as the month's last day, and only the three listed statuses replace
        // it; any other status keeps lastDay.
        LocalDate endedDate = lastDay;
        // 完成时间
        LocalDate finishedDate = entity.getFinishedDate();
        // 取消时间
        LocalDate canceledDate = entity.getCanceledDate();
        // 验收时间
        LocalDate closedDate = entity.getClosedDate();
        String status = entity.getStatus();
        switch (status) {
            case "已完成":
                endedDate = finishedDate;
                break;
            case "已取消":
                endedDate = canceledDate;
                break;
            case "已验收":
                endedDate = closedDate;
                break;
            default:
                break;
        }

        // 如果有截止日期并且截止时间小于结束日期，则改为截止日期
        LocalDate deadline = entity.getDeadline();
        // A deadline on or before the chosen end date wins: a task finished on the 20th with a
        // deadline on the 15th yields the 15th, while one with a deadline on the 25th keeps the
        // 20th.
        if (deadline != null && !deadline.isAfter(endedDate)) {
            endedDate = deadline;
        }
        return endedDate;
    }

    /**
     * Points for a 满意 rating when computer averages evaluations; 一般 counts 1.
     */
    static final Float SATISFIED = 2f;

    /**
     * Returns the month's work statistics grouped by post, with each list scored and sorted by
     * computer; the map values are the mapper's lists, modified in place.
     */
    public JsonResult<Map<String, List<WorkTimeBiEntity>>> getHostList(WorkStatisticParamDto workStatisticParamDto) {

        EvaluateParamDto evaluateParamDto = new EvaluateParamDto();
        // The parameter date is rebuilt as a java.sql.Date from its epoch milliseconds so that
        // toLocalDate can be used; any day within a month selects that whole month.
        Date date = new Date(workStatisticParamDto.getDate().getTime());
        // 将 java.sql.Date 转换为 LocalDate
        LocalDate localDate = date.toLocalDate();
        // 获取该月的第一天
        LocalDate firstDay = localDate.with(TemporalAdjusters.firstDayOfMonth());
        // 获取该月的最后一天
        LocalDate lastDay = localDate.with(TemporalAdjusters.lastDayOfMonth());
        // Evaluations and adjustments are looked up by year and month number, while the statistics
        // query uses the first and last day of the month.
        evaluateParamDto.setCurrentYear(localDate.getYear());
        evaluateParamDto.setCurrentMonth(localDate.getMonthValue());

        List<WorkTimeBiEntity> workTimeBiEntities = ztWorkingHoursStatisticMapper.selectStatisticsWorkTime(firstDay, lastDay);
        // Grouping by post means each post's people are ranked only against each other. It also
        // means every group list is non-empty, which matters because computer reads element 0.
        Map<String, List<WorkTimeBiEntity>> workMap = workTimeBiEntities.stream().collect(Collectors.groupingBy(WorkTimeBiEntity::getPost));
        Map<String, List<EvaluateEntity>> eiaMap = evaluateService.getEiaMap(evaluateParamDto);
        Map<String, BigDecimal> userMap = evaluateService.getAdjustMap(evaluateParamDto);

        for (List<WorkTimeBiEntity> workTimeBiEntityList : workMap.values()) {
            computer(workTimeBiEntityList,
                    eiaMap,
                    userMap
            );
        }
        return new JsonResult<Map<String, List<WorkTimeBiEntity>>>().ok(workMap);
    }

    /**
     * Scores one post's entities relative to each other. It first averages evaluation ratings and
     * sets adjust and, for testers, the bug rate. It then sorts by each metric in turn and gives a
     * descending score per distinct value. Finally it sums the scores and leaves the list in
     * WholeComparator order.
     */
    private void computer(List<WorkTimeBiEntity> workTimeBiEntities, Map<String, List<EvaluateEntity>> eiaMap, Map<String, BigDecimal> userMap) {
        for (WorkTimeBiEntity workTimeBiEntity : workTimeBiEntities) {
            // Evaluations and adjustments are keyed by the entity's realname; a person with no
            // evaluations keeps all three averages at zero.
            List<EvaluateEntity> entityList = eiaMap.get(workTimeBiEntity.getRealname());
            float attirudeNumber = 0;
            float communicateNumber = 0;
            float technologyNumber = 0;
            int attirudeLen = 0;
            int communicateLen = 0;
            int technologyLen = 0;
            if (entityList != null && entityList.size() > 0) {
                // Each dimension's divisor starts at the full evaluation count. A 无合作 rating
                // removes one from it, while an unrecognized rating stays in the divisor and adds
                // no points.
                attirudeLen = entityList.size();
                communicateLen = entityList.size();
                technologyLen = entityList.size();
                for (EvaluateEntity evaluate : entityList) {
                    switch (evaluate.getAttitude()) {
                        case "满意":
                            attirudeNumber += SATISFIED;
                            break;
                        case "一般":
                            attirudeNumber += 1f;
                            break;
                        case "无合作":
                            attirudeLen--;
                            break;
                        default:
                            break;
                    }
                    switch (evaluate.getCommunicate()) {
                        case "满意":
                            communicateNumber += SATISFIED;
                            break;
                        case "一般":
                            communicateNumber += 1f;
                            break;
                        case "无合作":
                            communicateLen--;
                            break;
                        default:
                            break;
                    }
                    switch (evaluate.getTechnology()) {
                        case "满意":
                            technologyNumber += SATISFIED;
                            break;
                        case "一般":
                            technologyNumber += 1f;
                            break;
                        case "无合作":
                            technologyLen--;
                            break;
                        default:
                            break;
                    }
                }
            }
            BigDecimal adjust = userMap.get(workTimeBiEntity.getRealname());
            if (adjust != null) {
                workTimeBiEntity.setAdjust(adjust);
            }
            // Each average is points over divisor; for example, 满意, 一般 and 无合作 give (2 + 1) / 2 =
            // 1.5. With no points the value is set to zero directly, which also covers a divisor
            // reduced to zero by all-无合作 ratings.
            workTimeBiEntity.setTempAttitude(attirudeNumber == 0 ? BigDecimal.ZERO : new BigDecimal(String.valueOf(attirudeNumber / attirudeLen)));
            workTimeBiEntity.setTempCommunicate(communicateNumber == 0 ? BigDecimal.ZERO : new BigDecimal(String.valueOf(communicateNumber / communicateLen)));
            workTimeBiEntity.setTempTechnology(technologyNumber == 0 ? BigDecimal.ZERO : new BigDecimal(String.valueOf(technologyNumber / technologyLen)));

            // 测试岗位百分比
            if (workTimeBiEntity.getPost().equals("测试工程师")) {
                workTimeBiEntity.setBugLen(workTimeBiEntity.getTestbugLen());
                if (workTimeBiEntity.getTestbugLen().intValue() != 0.0f && workTimeBiEntity.getPlanTime()
                        .floatValue() != 0.0f) {
                    BigDecimal multiply = new BigDecimal(workTimeBiEntity.getTestbugLen()
                            .toString())
                                    .divide(new BigDecimal(workTimeBiEntity.getPlanTime()
                                            .toString()), 2, RoundingMode.UP);
                    workTimeBiEntity.setBugRate(multiply);
                } else {
                    workTimeBiEntity.setBugRate(BigDecimal.ZERO);
                }
            }
        }
        // total sets every step size below. Each score falls from the metric's maximum by one step
        // per distinct value and so never reaches the minimum: with 4 people the lowest work-time
        // score is 20 − 1.5 × 3 = 15.5.
        double total = workTimeBiEntities.size();

        // After this sort, y counts the value changes before each position, so equal plan times
        // share a score. With 4 people and distinct values the scores are 20, 18.5, 17 and 15.5;
        // if the middle two tie, they are 20, 18.5, 18.5 and 17.
        workTimeBiEntities.sort(new EvaluateComparator.PlanTimeComparator());//工时排序
        double workTimeLen = 20.0;
        double minWorkTimeLen = 14.0;
        int y = 0;
        double workTimeStep = (workTimeLen - minWorkTimeLen) / total;
        for (int i = 0; i < total; i++) {
            if (i > 0) {
                if (!workTimeBiEntities.get(i)
                        .getPlanTime()
                        .equals(workTimeBiEntities.get(i - 1)
                                .getPlanTime())) {
                    y++;
                }
            }
            double computer = workTimeLen - workTimeStep * y;
            WorkTimeBiEntity workTimeBiEntity = workTimeBiEntities.get(i);
            // People whose plan time equals 0F get no work-time score here and keep whatever value
            // the entity already held.
            if (!workTimeBiEntity.getPlanTime()
                    .equals(0F)) {
                workTimeBiEntity.setPlanTimeNumber(new BigDecimal(String.valueOf(computer)));
            }
        }

        // Every list here shares one post, so element 0 decides the order: testers sort with
        // BugRateDescComparator, other posts with BugRateComparator.
        if ("测试工程师".equals(workTimeBiEntities.get(0)
                .getPost())) {
            workTimeBiEntities.sort(new EvaluateComparator.BugRateDescComparator());//比例排序
        } else {
            workTimeBiEntities.sort(new EvaluateComparator.BugRateComparator());//比例排序
        }
        double qualityLen = 20.0;
        double minquality = 14.0;
        y = 0;
        // Quality scores use the same 20-to-14 scheme on bug rate and are given to everyone,
        // including those with a zero rate.
        double qualityStep = (qualityLen - minquality) / total;
        for (int i = 0; i < total; i++) {
            if (i > 0) {
                if (!workTimeBiEntities.get(i)
                        .getBugRate()
                        .equals(workTimeBiEntities.get(i - 1)
                                .getBugRate())) {
                    y++;
                }
            }
            double computer = qualityLen - qualityStep * y;
            WorkTimeBiEntity workTimeBiEntity = workTimeBiEntities.get(i);
            workTimeBiEntity.setBugRateNumber(new BigDecimal(String.valueOf(computer)));
        }
        // Efficiency scores apply the same scheme to ROI after the RoiComparator sort, again for
        // everyone.
        workTimeBiEntities.sort(new EvaluateComparator.RoiComparator());//投入排序
        double efficiencyLen = 20.0;
        double minefficiencyLen = 14.0;
        y = 0;
        double efficiencyStep = (efficiencyLen - minefficiencyLen) / total;
        for (int i = 0; i < total; i++) {
            if (i > 0) {
                if (!workTimeBiEntities.get(i)
                        .getRoi()
                        .equals(workTimeBiEntities.get(i - 1)
                                .getRoi())) {
                    y++;
                }
            }
            double computer = efficiencyLen - efficiencyStep * y;
            WorkTimeBiEntity workTimeBiEntity = workTimeBiEntities.get(i);
            workTimeBiEntity.setRoiNumber(new BigDecimal(String.valueOf(computer)));
        }

        // Attitude scores also run from 20 toward 14, but anyone whose average is zero gets zero
        // instead of a rank score.
        workTimeBiEntities.sort(new EvaluateComparator.AttitudeComparator());//态度排序
        double Len = 20.0;
        double minLen = 14.0;
        y = 0;
        double step = (Len - minLen) / total;
        for (int i = 0; i < total; i++) {
            if (i > 0) {
                if (!workTimeBiEntities.get(i)
                        .getTempAttitude()
                        .equals(workTimeBiEntities.get(i - 1)
                                .getTempAttitude())) {
                    y++;
                }
            }
            double computer = Len - step * y;
            WorkTimeBiEntity workTimeBiEntity = workTimeBiEntities.get(i);
            if (!workTimeBiEntities.get(i)
                    .getTempAttitude()
                    .equals(BigDecimal.ZERO)) {

                workTimeBiEntity.setAttitude(new BigDecimal(String.valueOf(computer)));
            } else {
                workTimeBiEntity.setAttitude(BigDecimal.ZERO);
            }

        }

        // Communication uses a narrower 10-to-7 range: with 3 people and distinct averages the
        // step is 1, giving 10, 9 and 8; a zero average again scores zero.
        Len = 10;
        minLen = 7;
        y = 0;
        step = (Len - minLen) / total;
        workTimeBiEntities.sort(new EvaluateComparator.CommunicateComparator());//沟通排序

        for (int i = 0; i < total; i++) {
            if (i > 0) {
                if (!workTimeBiEntities.get(i)
                        .getTempCommunicate()
                        .equals(workTimeBiEntities.get(i - 1)
                                .getTempCommunicate())) {
                    y++;
                }
            }
            double computer = Len - step * y;
            WorkTimeBiEntity workTimeBiEntity = workTimeBiEntities.get(i);
            if (!workTimeBiEntities.get(i)
                    .getTempCommunicate()
                    .equals(BigDecimal.ZERO)) {

                workTimeBiEntity.setCommunicate(new BigDecimal(String.valueOf(computer)));
            } else {
                workTimeBiEntity.setCommunicate(BigDecimal.ZERO);
            }
        }

        // Technology spans 10 to 4: with 3 distinct averages the step is 2, giving 10, 8 and 6;
        // zero averages score zero.
        Len = 10;
        minLen = 4;
        step = (Len - minLen) / total;
        y = 0;

        workTimeBiEntities.sort(new EvaluateComparator.TechnologyComparator());//技术排序

        for (int i = 0; i < total; i++) {
            if (i > 0) {
                if (!workTimeBiEntities.get(i)
                        .getTempTechnology()
                        .equals(workTimeBiEntities.get(i - 1)
                                .getTempTechnology())) {
                    y++;
                }
            }
            double computer = Len - step * y;
            WorkTimeBiEntity workTimeBiEntity = workTimeBiEntities.get(i);
            if (!workTimeBiEntities.get(i)
                    .getTempTechnology()
                    .equals(BigDecimal.ZERO)) {

                workTimeBiEntity.setTechnology(new BigDecimal(String.valueOf(computer)));
            } else {
                workTimeBiEntity.setTechnology(BigDecimal.ZERO);
            }
        }

        // Totals are built only after every ranking loop has finished, because each total reads
        // scores from several of them.
        for (WorkTimeBiEntity timeBiEntity : workTimeBiEntities) {
            timeBiEntity.getPlanTimeNumber()
                    .setScale(2, RoundingMode.CEILING);
            timeBiEntity.getBugRateNumber()
                    .setScale(2, RoundingMode.CEILING);
            timeBiEntity.getRoiNumber()
                    .setScale(2, RoundingMode.CEILING);
            timeBiEntity.getAttitude()
                    .setScale(2, RoundingMode.CEILING);
            timeBiEntity.getCommunicate()
                    .setScale(2, RoundingMode.CEILING);
            timeBiEntity.getTechnology()
                    .setScale(2, RoundingMode.CEILING);
            timeBiEntity.getEvaluate()
                    .setScale(2, RoundingMode.CEILING);
            timeBiEntity.getAdjust()
                    .setScale(2, RoundingMode.CEILING);

            // The bug rate is stored rounded up to two places, e.g. 0.121 becomes 0.13.
            timeBiEntity.setBugRate(timeBiEntity.getBugRate()
                    .setScale(2, RoundingMode.UP));

            // ztNumber adds the work-time, quality and efficiency scores to its current value;
            // evaluate likewise adds the communication, technology and attitude scores.
            BigDecimal ztNumber = timeBiEntity.getZtNumber();
            ztNumber = ztNumber.add(timeBiEntity.getPlanTimeNumber());
            ztNumber = ztNumber.add(timeBiEntity.getBugRateNumber());
            ztNumber = ztNumber.add(timeBiEntity.getRoiNumber());
            timeBiEntity.setZtNumber(ztNumber);

            BigDecimal evaluate = timeBiEntity.getEvaluate();
            evaluate = evaluate.add(timeBiEntity.getCommunicate());
            evaluate = evaluate.add(timeBiEntity.getTechnology());
            evaluate = evaluate.add(timeBiEntity.getAttitude());
            timeBiEntity.setEvaluate(evaluate);

            // wholeNumber is computed after evaluate is updated, so it includes the evaluation
            // scores along with the three work scores and the adjustment.
            BigDecimal wholeNumber = timeBiEntity.getWholeNumber();
            wholeNumber = wholeNumber.add(timeBiEntity.getEvaluate());
            wholeNumber = wholeNumber.add(timeBiEntity.getPlanTimeNumber());
            wholeNumber = wholeNumber.add(timeBiEntity.getBugRateNumber());
            wholeNumber = wholeNumber.add(timeBiEntity.getRoiNumber());
            wholeNumber = wholeNumber.add(timeBiEntity.getAdjust());
            timeBiEntity.setWholeNumber(wholeNumber);

        }
        // The group is left in WholeComparator order, which is the order getHostList returns.
        workTimeBiEntities.sort(new EvaluateComparator.WholeComparator());//综合

    }

    /**
     * Returns the mapper's task work-time rows for the given parameters unchanged.
     */
    public JsonResult<List<WorkTaskBiEntity>> getTaskList(WorkStatisticParamDto workStatisticParamDto) {

        List<WorkTaskBiEntity> workTaskBiEntities = ztWorkingHoursStatisticMapper.selectTaskWorkTime(workStatisticParamDto);

        return new JsonResult<List<WorkTaskBiEntity>>().ok(workTaskBiEntities);
    }

    /**
     * Returns the mapper's monthly task work-time rows unchanged.
     */
    public JsonResult<List<WorkMontBiEntity>> getMonthWorkList(WorkStatisticParamDto workStatisticParamDto) {

        List<WorkMontBiEntity> workMontBiEntities = ztWorkingHoursStatisticMapper.selectMonthTaskWorkTime(workStatisticParamDto);

        return new JsonResult<List<WorkMontBiEntity>>().ok(workMontBiEntities);
    }

    /**
     * Returns the mapper's project list unchanged; this method takes no filter parameters.
     */
    public JsonResult<List<WorkTProjectListEntity>> getProjectList() {
        List<WorkTProjectListEntity> projectList = ztWorkingHoursStatisticMapper.selectProjectList();

        return new JsonResult<List<WorkTProjectListEntity>>().ok(projectList);
    }

}
