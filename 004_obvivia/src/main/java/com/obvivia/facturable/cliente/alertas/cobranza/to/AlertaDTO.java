/*
 * Pairs an alert type with a boxed integer day offset. AlertaFacturaDAOImp reads both, and the
 * offset must be non-null there.
 */
package com.obvivia.facturable.cliente.alertas.cobranza.to;

public class AlertaDTO {
	private TipoAlertaCobranza TipoAlerta;
	private Integer parametro;

	public TipoAlertaCobranza getTipoAlerta() {
		return TipoAlerta;
	}

	public void setTipoAlerta(TipoAlertaCobranza idTipoAlerta) {
		TipoAlerta = idTipoAlerta;
	}

	public Integer getParametro() {
		return parametro;
	}

	public void setParametro(Integer parametro) {
		this.parametro = parametro;
	}

}
