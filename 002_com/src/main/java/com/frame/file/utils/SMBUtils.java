package com.frame.file.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SMB文件操作
 */
public class SMBUtils {
    //查看日志相关
    private static final Logger log = LoggerFactory.getLogger(SMBUtils.class);
}
