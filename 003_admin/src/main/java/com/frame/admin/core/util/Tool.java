package com.frame.admin.core.util;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import cn.hutool.core.date.DateUtil;

/**
 * Parses the date range of a search form, "2024-01-01 - 2024-01-31" (date or date time), into [min, max].
 */
public class Tool {

    public static Date[] parseDataTimeRange(String str) {
        Date[] ret = new Date[2];
        // Blank input gives [null, null].
        if (StringUtils.isBlank(str)) {
            return ret;
        }
        // Splitting on " - " with its spaces keeps the hyphens inside each date intact. A single
        // date gives a null max.
        String[] parts = str.split(" - ");
        ret[0] = DateUtil.parse(parts[0].trim());
        ret[1] = parts.length > 1 ? DateUtil.parse(parts[1].trim()) : null;
        return ret;
    }
}
