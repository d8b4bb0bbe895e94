/*
 * Loads every stored database record through the mapper and builds a JdbcUtil from each record's
 * URL, username and password, then returns null whatever the records hold, so callers receive no
 * map from dbInfo.
 */
package cn.tellera.tools.services;

import cn.tellera.tools.mapper.DBEasyMapper;
import cn.tellera.tools.pojo.entity.DBEasy;
import cn.tellera.tools.util.JdbcUtil;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class DBEasyService {

    @Autowired
    DBEasyMapper dbEasyMapper;

    public Map<String, List<String>> dbInfo(String keyword) {
        List<DBEasy> dbEasyList = dbEasyMapper.selectAll();
        dbEasyList.forEach(dbEasy -> {
            JdbcUtil jdbcUtil = new JdbcUtil(dbEasy.getDbUrl(), dbEasy.getDbUsername(), dbEasy.getDbPasswd());
        });

        return null;
    }

}
