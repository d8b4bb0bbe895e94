package com.obvivia.facturable.local.extra.pos.domain;

import java.math.BigDecimal;

import javafx.util.Pair;

public class ScaleLabelParser implements InputParser {

    public ScaleLabelParser() {
    }

    /**
     * Convertir un codigo de barras de una etiqueta o de una cadena tipo 9 *5121 en los valores correspondientes
     * @param input raw scan data
     * @return pair key, value que representan el codigo en formato CODIGO y la cantidad o peso
     */

    @Override
    public Pair<String, BigDecimal> parseInput(String input) {
        // Only eight-character input is split; anything else is returned whole with quantity 1.
        // For example "2*ABCDEF" yields key "ABCDEF" and quantity 2.
        if(input.length() != 8) return new Pair<>(input, BigDecimal.ONE);
        BigDecimal amount;
        BigDecimal cantidad = BigDecimal.ONE;
        String key;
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
