/*
 * Prints sample Datafaker output: single phone, name and address values, a JSON string, a random
 * mixed list, and a three-field Schema rendered both as five JSON records and as five MySQL INSERT
 * statements. Hutool timestamps printed before and after creating the Faker, and after the JSON
 * generation, show how long those steps take.
 */
package com.taldatec.visual.tools;

import cn.hutool.core.date.DateUtil;
import cn.hutool.json.JSONUtil;

import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.datafaker.Faker;
import net.datafaker.transformations.Field;
import net.datafaker.transformations.Schema;
import net.datafaker.transformations.sql.SqlDialect;
import net.datafaker.transformations.sql.SqlTransformer;

public class MockUtils {
    public static void main(String[] args) {
        System.out.println(DateUtil.date());
        Faker faker = new Faker(new Locale("zh-CN"));
        System.out.println(DateUtil.date());

        String name1 = String.valueOf(faker.phoneNumber().phoneNumberInternational());
        System.out.println(name1);
        String name = faker.name().fullName();

        System.out.println(name);
        String streetAddress = faker.address().fullAddress();
        System.out.println(streetAddress);
        String json = faker.json("name","sex");

        System.out.println(json);
        // Generates a list of at most five elements, each produced by one of the two suppliers, so
        // names and integers below 100 can be mixed.
        List<Object> objects = (List) faker.collection(new Supplier[]{
                () -> faker.name().firstName(),
                () -> faker.random().nextInt(100)
        }).maxLen(5).generate();
        System.out.println(objects);



        Schema<Object, String> schema = Schema.of(
                Field.field("name", () -> faker.name().firstName()),
                Field.field("sex", () -> faker.gender().shortBinaryTypes()),
                Field.field("address", () -> faker.address().fullAddress()));

        System.out.println(JSONUtil.toJsonStr(schema));
        net.datafaker.transformations.JsonTransformer<Object> transformer =
                net.datafaker.transformations.JsonTransformer.builder().build();

        // Runs the schema's suppliers to produce five records serialized as JSON text.
        String json1 =transformer.generate(schema, 5);
        System.out.println(json1);
        System.out.println(DateUtil.date());

        Schema<String, String> schemaDb = Schema.of(
                Field.field("name", () -> faker.name().firstName()),
                Field.field("sex", () -> faker.gender().shortBinaryTypes()),
                Field.field("address", () -> faker.address().fullAddress()));
        System.out.println(JSONUtil.toJsonStr(schemaDb));

        // The schema name and MySQL dialect control how the table name and values are written in
        // the generated INSERT statements.
        SqlTransformer<String> transformerSql = new SqlTransformer.SqlTransformerBuilder()
                .schemaName("DBA")
                .dialect(SqlDialect.MYSQL)
                .build();

       // Produces five rows from schemaDb, each field supplier being called anew for every row.
       System.out.println(transformerSql.generate(schemaDb, 5));

    }

}
