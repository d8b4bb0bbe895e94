package cn.tellera.tools;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.lessThan;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.MediaType;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The app's jobs through its own controllers, against the seeded local MariaDB and the sshd log
 * node started by .ci/services (.ci/services.d/tools.sh).
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class ToolsJobsTest {

    static {
        // fresh seed rows for every run: the template tests change them
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "app", "app123")) {
            for (String f : new String[]{"tools", "zentao", "code_generate"}) {
                ScriptUtils.executeSqlScript(c, new ClassPathResource("db/" + f + ".sql"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("load seed SQL (is `bash .ci/services` up?)", e);
        }
    }

    @Autowired
    MockMvc mvc;

    @LocalServerPort
    int port;

    ResultActions postJson(String url, String json) throws Exception {
        return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(json)).andExpect(status().isOk());
    }

    @Test
    void logSearchOverSsh() throws Exception {
        mvc.perform(get("/easy-log/node-list")).andExpect(jsonPath("$.data[0].ip").value("127.0.0.1"));
        String search = "{\"ip\":\"127.0.0.1\",\"date\":\"2024-03-05\",\"projectName\":\"zlf-tools\",\"keyword\":\"order 1001\",\"keyword2\":\"ERROR\"}";
        for (String url : new String[]{"/easy-log/infos", "/easy-db/infos"}) {
            postJson(url, search).andExpect(jsonPath("$.code").value(200))
                    .andExpect(jsonPath("$.data", hasSize(1)))
                    .andExpect(jsonPath("$.data[0].logPath").value("/app-2024-03-05.log"))
                    .andExpect(jsonPath("$.data[0].keyShowRow").value(120))
                    .andExpect(jsonPath("$.data[0].projectName").value("zlf-tools"))
                    .andExpect(jsonPath("$.data[0].logInfos").value("ERROR OrderService - order 1001"));
        }
        String content = "{\"ip\":\"127.0.0.1\",\"projectName\":\"zlf-tools\",\"keyShowRow\":120,\"logPath\":\"%s\"}";
        postJson("/easy-log/content", String.format(content, "/var/tmp/ci-services/tools-logs/app-2024-03-05.log"))
                .andExpect(jsonPath("$.data", hasSize(200)))
                .andExpect(jsonPath("$.data[0]", containsString("heartbeat 21")))
                .andExpect(jsonPath("$.data[99]", containsString("order 1001 failed")));
        postJson("/easy-log/content", String.format(content, "/var/tmp/ci-services/tools-logs/../../../etc/passwd"))
                .andExpect(jsonPath("$.code").value(500)).andExpect(jsonPath("$.msg").value("日志路径不在日志目录下"));
    }

    @Test
    void logSearchMatchWithColon() throws Exception {
        postJson("/easy-log/infos", "{\"ip\":\"127.0.0.1\",\"date\":\"2024-03-05\",\"projectName\":\"zlf-tools\",\"keyword\":\"order 1001\",\"keyword2\":\"timeout\"}")
                .andExpect(jsonPath("$.data[0].keyShowRow").value(120))
                .andExpect(jsonPath("$.data[0].logInfos").value("order 1001 failed: timeout"));
    }

    @Test
    void tableAndColumnSearch() throws Exception {
        postJson("/db-info-query/getDBInfoList", "{\"like\":true,\"tableName\":\"zt_ta\",\"columnName\":\"left\"}")
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].dataSourceName").value("tools"))
                .andExpect(jsonPath("$.data[0].dataBaseName").value("zentao"))
                .andExpect(jsonPath("$.data[0].tableName").value("zt_task"));
        postJson("/db-info-query/getDBInfoList", "{\"tableName\":\"zt_ta\",\"columnName\":\"left\"}")
                .andExpect(jsonPath("$.data", hasSize(0)));
        postJson("/db-info-query/getDBInfoList", "{\"datasourceName\":\"nope\"}")
                .andExpect(jsonPath("$.code").value(500)).andExpect(jsonPath("$.msg").value("数据源表为空！"));
        mvc.perform(get("/db-info-query/getDSList")).andExpect(jsonPath("$.data[0].dsName").value("tools"));
    }

    @Test
    void serversAndResponseTime() throws Exception {
        mvc.perform(get("/server/list")).andExpect(jsonPath("$.data[0].name").value("工具服务"));
        postJson("/server/response", "{\"server\":\"http://127.0.0.1:" + port + "/server/list\"}")
                .andExpect(jsonPath("$.data.time", lessThan(5000)));
        postJson("/server/response", "{\"server\":\"http://127.0.0.1:1/\"}")
                .andExpect(jsonPath("$.data.time").value(999999)).andExpect(jsonPath("$.data.msg").isNotEmpty());
    }

    @Test
    void zenTaoCalendarProjectsAndMonthWork() throws Exception {
        postJson("/zentao/workingHoursStatisticList", "{\"date\":\"2024-03\",\"job\":\"全部\",\"name\":\"\"}")
                .andExpect(jsonPath("$.data[*].userName", hasSize(4)))
                .andExpect(jsonPath("$.data[?(@.userName=='李四')].dayTaskMap.2[0].name").value("代码生成模版"))
                .andExpect(jsonPath("$.data[?(@.userName=='李四')].dayTaskMap.3", hasItem(hasSize(0))))
                .andExpect(jsonPath("$.data[?(@.userName=='张三')].dayTaskMap.8[0].name").value("日志检索接口"))
                .andExpect(jsonPath("$.data[?(@.userName=='赵六')].userJob").value("前端工程师"));
        postJson("/zentao/workingHoursStatisticList", "{\"date\":\"2024-03\",\"job\":\"Java\"}")
                .andExpect(jsonPath("$.data[*].userName", not(hasItem("王五"))));
        postJson("/zentao/workingHoursStatisticList", "{\"date\":\"\",\"job\":\"Java\"}")
                .andExpect(jsonPath("$.code").value(500)).andExpect(jsonPath("$.msg").value("参数【日期】有误！"));
        postJson("/zentao/MonthWork", "{\"date\":\"2024-03-15\"}")
                .andExpect(jsonPath("$.data[?(@.task=='代码生成模版')].realityTime").value(6.0));
        mvc.perform(post("/zentao/projList")).andExpect(jsonPath("$.data[*].name", contains("运维工具", "数据平台")));
        postJson("/zentao/eia", "{\"currentMonth\":3,\"currentYear\":2024}").andExpect(jsonPath("$.data", hasSize(5)));
        postJson("/zentao/eia", "{\"currentMonth\":13,\"currentYear\":2024}").andExpect(jsonPath("$.code").value(500));
    }

    /** Dense ranks per post on 20..14 / 10..7 / 10..4 scales, "无合作" out of the mean, adjust added. */
    @Test
    void zenTaoScoringAndRanking() throws Exception {
        postJson("/zentao/workStatistic", "{\"date\":\"2024-03-15\"}")
                .andExpect(jsonPath("$.data['Java工程师'][*].realname", contains("李四", "张三")))
                .andExpect(jsonPath("$.data['Java工程师'][0].attitude").value(17.0))
                .andExpect(jsonPath("$.data['Java工程师'][0].wholeNumber").value(93.0))
                .andExpect(jsonPath("$.data['Java工程师'][1].evaluate").value(35.5))
                .andExpect(jsonPath("$.data['Java工程师'][1].wholeNumber").value(92.5))
                .andExpect(jsonPath("$.data['测试工程师'][0].bugRate").value(0.3))
                .andExpect(jsonPath("$.data['前端工程师'][0].planTimeNumber").value(0));
    }

    @Test
    void codeGenerationWithColumnTypeMapping() throws Exception {
        postJson("/code-generate/getTableList", "{\"tableName\":\"user\"}").andExpect(jsonPath("$.data[*].tableName", contains("sys_user")));
        postJson("/code-generate/generate", "{\"tableNameList\":[\"sys_user\"],\"tplIdList\":[1,2]}")
                .andExpect(jsonPath("$.data[*].fileName", contains("SysUser.java", "SysUserMapper.java")))
                .andExpect(jsonPath("$.data[0].content", containsString("private Long userId;")))
                .andExpect(jsonPath("$.data[0].content", containsString("private BigDecimal salary;")))
                .andExpect(jsonPath("$.data[0].content", containsString("private LocalDate birthday;")))
                .andExpect(jsonPath("$.data[0].content", containsString("private Integer status;")))
                .andExpect(jsonPath("$.data[0].content", containsString("private LocalDateTime createTime;")))
                .andExpect(jsonPath("$.data[0].content", containsString("private Date updateTime;")))
                .andExpect(jsonPath("$.data[1].content", containsString("SysUser selectById(Long userId);")));
        postJson("/code-generate/generate", "{\"tableNameList\":[\"sys_user\"],\"tplIdList\":[3]}").andExpect(jsonPath("$.code").value(500));
        byte[] zip = mvc.perform(post("/code-generate/generateZip").contentType(MediaType.APPLICATION_JSON)
                .content("{\"tableNameList\":[\"sys_user\",\"sys_dept\"],\"tplIdList\":[1]}")).andReturn().getResponse().getContentAsByteArray();
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        assertEquals(List.of("entity/SysDept.java", "entity/SysUser.java"), names);
    }

    @Test
    void codeGenerationZipErrorIsNotOk() throws Exception {
        mvc.perform(post("/code-generate/generateZip").contentType(MediaType.APPLICATION_JSON)
                .content("{\"tableNameList\":[\"sys_user\"],\"tplIdList\":[3]}")).andExpect(status().isInternalServerError());
    }

    @Test
    void addRefusesActiveNamesake() throws Exception {
        postJson("/code-gen/template/add", "{\"tplName\":\"entity\",\"groupId\":1,\"tplContent\":\"e\",\"fileName\":\"E.java\"}")
                .andExpect(jsonPath("$.code").value(500)).andExpect(jsonPath("$.msg").value("同分组下模板名称不能重复！"));
        postJson("/code-gen/template/group/add", "{\"groupName\":\"Java基础\"}")
                .andExpect(jsonPath("$.code").value(500)).andExpect(jsonPath("$.msg").value("模板分组名称不能重复"));
    }

    /** Add restores a deleted namesake; update refuses another template's name in the group. */
    @Test
    void templateUpkeep() throws Exception {
        postJson("/code-gen/template/add", "{\"tplName\":\"dto\",\"groupId\":1,\"tplContent\":\"class A {}\",\"fileName\":\"A.java\"}")
                .andExpect(jsonPath("$.code").value(200));
        postJson("/code-gen/template/getList", "{\"tplName\":\"dto\"}").andExpect(jsonPath("$.data[0].id").value(4))
                .andExpect(jsonPath("$.data[0].tplContent").value("class A {}"));
        postJson("/code-gen/template/add", "{\"tplName\":\"service\",\"groupId\":2,\"tplContent\":\"s\",\"fileName\":\"S.java\"}")
                .andExpect(jsonPath("$.msg").value("新增模板成功！"));
        postJson("/code-gen/template/update", "{\"id\":3,\"tplName\":\"entity\",\"groupId\":1}")
                .andExpect(jsonPath("$.code").value(500)).andExpect(jsonPath("$.msg").value("同分组下模板名称不能重复！"));
        postJson("/code-gen/template/add", "{\"tplName\":\"\",\"groupId\":1}").andExpect(jsonPath("$.msg").value("模版名称不能为空"));
        mvc.perform(delete("/code-gen/template/delete").param("id", "4")).andExpect(jsonPath("$.code").value(200));
        postJson("/code-gen/template/getList", "{\"tplName\":\"dto\"}").andExpect(jsonPath("$.msg").value("模版不存在！"));
    }

    /** Add restores a deleted group; update refuses a used name; delete takes the group's templates along. */
    @Test
    void templateGroupUpkeep() throws Exception {
        postJson("/code-gen/template/group/add", "{\"groupName\":\"旧分组\"}").andExpect(jsonPath("$.code").value(200));
        postJson("/code-gen/template/group/add", "{\"groupName\":\"Vue\"}").andExpect(jsonPath("$.msg").value("新增模板分组成功！"));
        mvc.perform(post("/code-gen/template/group/getAllList"))
                .andExpect(jsonPath("$.data[*].groupName", contains("Java基础", "MyBatis", "旧分组", "Vue")));
        postJson("/code-gen/template/group/update", "{\"id\":3,\"groupName\":\"MyBatis\"}")
                .andExpect(jsonPath("$.code").value(500)).andExpect(jsonPath("$.msg").value("模板分组名称不能重复"));
        postJson("/code-gen/template/add", "{\"tplName\":\"page\",\"groupId\":3,\"tplContent\":\"p\",\"fileName\":\"P.vue\"}");
        mvc.perform(delete("/code-gen/template/group/delete").param("id", "3")).andExpect(jsonPath("$.code").value(200));
        postJson("/code-gen/template/getList", "{\"groupId\":3}").andExpect(jsonPath("$.msg").value("模版不存在！"));
    }
}
