/*
 * Scans formula text one character at a time. expandirFormula replaces each name found in the
 * formulas map with that name's own expanded text, recursively, and getVariablesFromExpression
 * lists the names a formula mentions. Inside a name, only ASCII letters and underscores continue
 * it, and any other character ends it. Only expandirFormula reads the map, so
 * getVariablesFromExpression also works on an instance built with the no-argument constructor.
 */
package com.obvivia.facturable.nomina.helpers;

import java.util.ArrayList;
import java.util.HashMap;

public class FormulaHelper {
	private HashMap<String, String> formulas;

	public FormulaHelper() {

	}

	public FormulaHelper(HashMap<String, String> formulas) {
		this.formulas = formulas;
	}

	/**
	 * Any non-operator character starts a name. In "SALARIO_DIARIO*6", the '*' ends the name,
	 * which is replaced if it is mapped, and the '*' is copied after it. The '6' then starts a
	 * one-character name that is copied unchanged. This method needs the map constructor.
	 */
	public String expandirFormula(String expression) {
		String expressionExpandida = "";
		String variable = "";
		char c;
		boolean variableEncontrada = false;

		for (int i = 0; i < expression.length(); i++) {
			c = expression.charAt(i);
			if (variableEncontrada) {
				if (this.isLetter(c)) {
					variable += String.valueOf(c);
				} else {
					if (formulas.containsKey(variable)) {
						variable = formulas.get(variable);
						expressionExpandida += (expandirFormula(variable) + String.valueOf(c));
					} else {
						expressionExpandida += (variable + String.valueOf(c));
					}
					variableEncontrada = false;
					variable = "";
				}
			} else {
				if (isOperator(c)) {
					expressionExpandida += String.valueOf(c);
				} else {
					variable += String.valueOf(c);
					variableEncontrada = true;
				}
			}

			// Flushes a name that runs to the end of the text, which the separator branch never
			// reaches. A text ending in ')' has already flushed its name.
			if (variableEncontrada && i + 1 == expression.length()) {
				if (formulas.containsKey(variable)) {
					variable = formulas.get(variable);
					expressionExpandida += expandirFormula(variable);
				} else {
					expressionExpandida += variable;
				}
			}
		}

		return expressionExpandida;
	}

	/**
	 * Returns names in order of appearance, with duplicates kept, so "A*(B-A)" gives [A, B, A].
	 * Digits outside a name are skipped, and a digit inside a name ends it, so "X1" yields X.
	 */
	public ArrayList<String> getVariablesFromExpression(String expression) {
		ArrayList<String> variables = new ArrayList<String>();
		String variable = "";
		char c;
		boolean variableEncontrada = false;

		for (int i = 0; i < expression.length(); i++) {
			c = expression.charAt(i);
			if (variableEncontrada) {
				if (this.isLetter(c)) {
					variable += String.valueOf(c);
				} else {
					variables.add(variable);
					variableEncontrada = false;
					variable = "";
				}
			} else {
				if (isLetter(c)) {
					variable += String.valueOf(c);
					variableEncontrada = true;
				}
			}

			if (variableEncontrada && i + 1 == expression.length()) {
				variables.add(variable);
			}
		}

		return variables;
	}

	private boolean isLetter(char c) {
		if ('A' <= c && c <= 'Z' || 'a' <= c && c <= 'z' || c == '_') {
			return true;
		}
		return false;
	}

	private boolean isOperator(char c) {
		if (c == '+' || c == '-' || c == '*' || c == '/' || c == '(' || c == ')') {
			return true;
		}
		return false;
	}
}
