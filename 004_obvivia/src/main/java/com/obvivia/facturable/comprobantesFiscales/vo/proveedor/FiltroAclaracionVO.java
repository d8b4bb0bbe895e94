package com.obvivia.facturable.comprobantesFiscales.vo.proveedor;

/**
 * The date bounds are Strings. The ids are int, so a filter that was never set reads as 0.
 */
public class FiltroAclaracionVO {
	private String fechaFinal;
	private String fechaInicial;
	private int idEstatus;
	private int idProveedor;

	public String getFechaFinal() {
		return fechaFinal;
	}

	public String getFechaInicial() {
		return fechaInicial;
	}

	public int getIdEstatus() {
		return idEstatus;
	}

	public int getIdProveedor() {
		return idProveedor;
	}
}
