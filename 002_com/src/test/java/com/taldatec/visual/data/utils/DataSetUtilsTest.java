package com.taldatec.visual.data.utils;

import com.taldatec.visual.data.entity.DDataSetParam;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

/** Parameter values and ${} rendering of data sets, and the file-name order of file lists. */
class DataSetUtilsTest {

    private static List<DDataSetParam> params() {
        DDataSetParam p = new DDataSetParam();
        p.setName("year");
        p.setDefaultValue("2024");
        return List.of(p);
    }

    @Test
    void defaultsFillMissingValuesAndBlankOnesOnlyInPreview() {
        // Mutable copy of a map whose only value is blank.
        Map<String, Object> blank = new HashMap<>(Map.of("year", ""));
        // A null values map gives every parameter its default.
        Assertions.assertEquals("2024", DataSetUtils.getParamsValueV2(params(), null, 0).get("year"));
        // With 1 a blank value takes the default, with 0 it stays blank. A given non-blank value
        // always wins.
        Assertions.assertEquals("2024", DataSetUtils.getParamsValueV2(params(), blank, 1).get("year"));
        Assertions.assertEquals("", DataSetUtils.getParamsValueV2(params(), blank, 0).get("year"));
        Assertions.assertEquals("2023", DataSetUtils.getParamsValueV2(params(), Map.of("year", "2023"), 1).get("year"));
    }

    @Test
    void renderReplacesKnownKeysAndKeepsUnknownOnes() {
        // _userId is not a declared parameter but is still replaced from the values. ${other} has
        // no value and stays as written.
        String sql = "select * from t where y = ${year} and u = ${_userId} and z = ${other}";
        Assertions.assertEquals("select * from t where y = 2023 and u = 5 and z = ${other}",
                DataSetUtils.renderParams(sql, params(), Map.of("year", "2023", "_userId", 5)));
        Assertions.assertEquals("y=2024", DataSetUtils.renderParams("y=${year}", params(), null));
        // The key matching the rendered value is picked. Spaces are stripped before comparing.
        Assertions.assertEquals("[{\"v\":2}]", String.valueOf(DataSetUtils.renderJsonObjectParams(
                "{\"2023\":[{\"v\":1}],\"2024\":[{\"v\":2}]}", params(), Map.of("year", "2024"))).replace(" ", ""));
        // Text that is not a JSON object gives null.
        Assertions.assertNull(DataSetUtils.renderJsonObjectParams("[1,2]", params(), Map.of("year", "2024")));
    }

    @Test
    void linqTakesParameterValuesAsData() {
        List<Map<String, Object>> rows = List.of(Map.of("v", 1, "city", "O'Brien"), Map.of("v", 5, "city", "Lyon"));
        Assertions.assertEquals(List.of(rows.get(1)),
                MyScriptUtils.selectListWithParams(rows, "select * from list l where l.v > ${min}", Map.of("min", "3")));
        Assertions.assertEquals(List.of(rows.get(0)),
                MyScriptUtils.selectListWithParams(rows, "select * from list l where l.city == '${city}'", Map.of("city", "O'Brien")));
    }

    @Test
    void fileTypesAndNaturalNameOrder() {
        // The extension is matched without regard to case.
        Assertions.assertEquals("excel", DataSetUtils.getFileType("/a/b.XLSX"));
        Assertions.assertEquals("pdf", DataSetUtils.getFileType("/a/b.pdf"));
        File[] files = {new File("p10.png"), new File("p2.png"), new File("p1.png")};
        Arrays.sort(files, new MyFileNameComparator());
        // Digits are compared by value, so p2 comes before p10, unlike plain text order.
        Assertions.assertEquals("[p1.png, p2.png, p10.png]", Arrays.toString(files));
        Arrays.sort(files, new MyFileNameComparatorDesc());
        Assertions.assertEquals("p10.png", files[0].getName());
    }
}
