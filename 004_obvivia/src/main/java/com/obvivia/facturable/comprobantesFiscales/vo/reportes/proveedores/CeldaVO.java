package com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores;

public class CeldaVO {
	private String columna;
	private int tipo;
	private Object valor;
	private String variable;

	public CeldaVO() {
	}

	/**
	 * Arguments come as columna, variable, valor, tipo, which is not the field order. Afterwards
	 * only valor can change.
	 */
	public CeldaVO(String columna, String variable, Object valor, int tipo) {
		this.columna = columna;
		this.variable = variable;
		this.valor = valor;
		this.tipo = tipo;
	}

	public String getColumna() {
		return columna;
	}

	public int getTipo() {
		return tipo;
	}

	public Object getValor() {
		return valor;
	}

	public void setValor(Object valor) {
		this.valor = valor;
	}

	public String getVariable() {
		return variable;
	}
}
