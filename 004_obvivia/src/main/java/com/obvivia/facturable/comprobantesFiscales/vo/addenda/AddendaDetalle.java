package com.obvivia.facturable.comprobantesFiscales.vo.addenda;

import java.util.List;

/**
 * A detail is itself an AddendaCampo, so it can appear inside valores and details may nest.
 */
public class AddendaDetalle extends AddendaCampo {
	private List<Column> columns;
	private int height;
	private String registro;
	private List<AddendaCampo> valores;

	public List<Column> getColumns() {
		return columns;
	}

	public int getHeight() {
		return height;
	}

	public String getRegistro() {
		return registro;
	}

	public List<AddendaCampo> getValores() {
		return valores;
	}
}
