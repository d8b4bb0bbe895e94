package com.frame.admin.core.dao;

import com.frame.admin.core.entity.CoreFile;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * CoreFile DAO; statements in sql/core/coreFile.md.
 */
@SqlResource("core.coreFile")
public interface CoreFileDao extends BaseMapper<CoreFile> {
}
