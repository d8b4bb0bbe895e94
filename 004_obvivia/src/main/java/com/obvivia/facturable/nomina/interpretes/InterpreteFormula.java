package com.obvivia.facturable.nomina.interpretes;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Planned evaluator for the formula text against the computed variable values.
 */
public class InterpreteFormula {
	private static final Logger log = LoggerFactory.getLogger(InterpreteFormula.class);

	public BigDecimal resolverExpression(String expresion, ArrayList<String> variables, HashMap<String, BigDecimal> valores) {
		log.debug("Fórmula a resolver: " + expresion);
		
		// Always null for now, so every importe built from it is null.
		return null;
	}
}
