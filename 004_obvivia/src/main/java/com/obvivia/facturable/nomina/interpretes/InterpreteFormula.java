/*
 * Evaluates a formula to a BigDecimal by recursive descent. suma calls producto, producto calls
 * factor, and factor calls suma again for parentheses. The three methods share the text, the
 * cursor pos and the value map through instance fields, which resolverExpression resets on every
 * call. Because of that shared state, one instance must not evaluate two formulas at the same
 * time.
 */
package com.obvivia.facturable.nomina.interpretes;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Evaluates the formula text against the computed variable values: numbers, names, the operators
 * + - * / with the usual precedence, unary minus and parentheses (the tokens of FormulaHelper).
 */
public class InterpreteFormula {
	private static final Logger log = LoggerFactory.getLogger(InterpreteFormula.class);

	public BigDecimal resolverExpression(String expresion, ArrayList<String> variables, HashMap<String, BigDecimal> valores) {
		log.debug("Fórmula a resolver: " + expresion);
		pos = 0;
		// Spaces are removed first, so "2 * 3" parses the same as "2*3".
		texto = expresion.replace(" ", "");
		this.valores = valores;
		BigDecimal resultado = suma();
		// Text left over after the top-level sum throws with its position. For example, "2)" stops
		// at pos 1.
		if (pos < texto.length()) {
			throw new IllegalArgumentException("Fórmula inválida en la posición " + pos + ": " + expresion);
		}
		return resultado;
	}

	private String texto;
	private int pos;
	private HashMap<String, BigDecimal> valores;

	private BigDecimal suma() {
		BigDecimal valor = producto();
		while (pos < texto.length() && (texto.charAt(pos) == '+' || texto.charAt(pos) == '-')) {
			// pos++ consumes the operator before producto runs, and the loop folds to the left, so
			// "10-4-3" gives 3.
			valor = texto.charAt(pos++) == '+' ? valor.add(producto()) : valor.subtract(producto());
		}
		return valor;
	}

	private BigDecimal producto() {
		BigDecimal valor = factor();
		while (pos < texto.length() && (texto.charAt(pos) == '*' || texto.charAt(pos) == '/')) {
			// Quotients keep 10 decimal places rounded half up, so 1/3 gives 0.3333333333. A zero
			// divisor throws ArithmeticException.
			valor = texto.charAt(pos++) == '*' ? valor.multiply(factor()) : valor.divide(factor(), 10, RoundingMode.HALF_UP);
		}
		return valor;
	}

	private BigDecimal factor() {
		if (pos >= texto.length()) {
			throw new IllegalArgumentException("Fórmula incompleta: " + texto);
		}
		char c = texto.charAt(pos);
		if (c == '-') {
			pos++;
			// Unary minus applies to the next factor only, so "-2*3" is (-2)*3, and "2*-3" is also
			// accepted.
			return factor().negate();
		}
		if (c == '(') {
			pos++;
			BigDecimal valor = suma();
			if (pos >= texto.length() || texto.charAt(pos++) != ')') {
				throw new IllegalArgumentException("Falta ')' en la fórmula: " + texto);
			}
			return valor;
		}
		int inicio = pos;
		if (Character.isDigit(c) || c == '.') {
			while (pos < texto.length() && (Character.isDigit(texto.charAt(pos)) || texto.charAt(pos) == '.')) {
				pos++;
			}
			return new BigDecimal(texto.substring(inicio, pos));
		}
		while (pos < texto.length() && (Character.isLetter(texto.charAt(pos)) || texto.charAt(pos) == '_')) {
			pos++;
		}
		String nombre = texto.substring(inicio, pos);
		BigDecimal valor = valores != null ? valores.get(nombre) : null;
		if (valor == null) {
			// A name missing from the map, or mapped to null, stops the evaluation with
			// IllegalArgumentException.
			throw new IllegalArgumentException("Sin valor para '" + nombre + "' en la fórmula: " + texto);
		}
		return valor;
	}
}
