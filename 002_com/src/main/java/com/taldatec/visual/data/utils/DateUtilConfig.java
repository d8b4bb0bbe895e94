package com.taldatec.visual.data.utils;

import com.alibaba.fastjson2.JSON;

/**
 * Date format of the JSON written by the data and visual APIs.
 */
public class DateUtilConfig {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static void init() {
        JSON.configWriterDateFormat(DATE_TIME_FORMAT);
    }
}
