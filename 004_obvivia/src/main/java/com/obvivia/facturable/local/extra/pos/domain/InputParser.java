/*
 * Turns one raw input string into a key paired with a quantity.
 */
package com.obvivia.facturable.local.extra.pos.domain;

import java.math.BigDecimal;

import javafx.util.Pair;

public interface InputParser {

    Pair<String, BigDecimal> parseInput(String input);

}
