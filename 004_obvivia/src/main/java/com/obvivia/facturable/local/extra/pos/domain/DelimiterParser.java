/*
 * Splits input such as "3*ABC" or "3 ABC" into a product key and a quantity, with the quantity
 * defaulting to one.
 */
package com.obvivia.facturable.local.extra.pos.domain;

import java.math.BigDecimal;

import javafx.util.Pair;

public class DelimiterParser implements InputParser {

    public DelimiterParser() {
    }

    @Override
    public Pair<String, BigDecimal> parseInput(String input) {
        BigDecimal amount;
        BigDecimal cantidad = BigDecimal.ONE;
        String key;
        // Any run of spaces or asterisks separates fields, so "2.5 * 7501" gives (7501, 2.5). A
        // non-numeric first field keeps quantity 1, and fields after the second are ignored.
        String[] params = input.split("[ *]+");
        if(params.length > 1) {
            try {
                amount = BigDecimal.valueOf(Double.parseDouble(params[0]));
                cantidad = amount;
            } catch (NumberFormatException ignored) { }
            key = params[1];
        } else {
            key = input;
        }
        return new Pair<>(key, cantidad);
    }

}
