/*
 * Serializable holder for one client alert setting, made of an alert id, the client id, an alert
 * type code and a numeric parameter. The type is kept as a Short, the same width as the codes
 * TipoAlertaCobranza.fromShort takes, and the parameter as a BigDecimal.
 */
package com.obvivia.facturable.cliente.alertas.cobranza.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class AlertaClienteTO implements Serializable {
	private static final long serialVersionUID = -1733227327154608399L;
	private Integer idAlerta;
	private Integer idCliente;
	private Short idTipoAlerta;
	private BigDecimal parametro;

	public AlertaClienteTO() {

	}

	public Integer getIdAlerta() {
		return idAlerta;
	}

	public void setIdAlerta(Integer idAlerta) {
		this.idAlerta = idAlerta;
	}

	public Integer getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	public Short getIdTipoAlerta() {
		return idTipoAlerta;
	}

	public void setIdTipoAlerta(Short idTipoAlerta) {
		this.idTipoAlerta = idTipoAlerta;
	}

	public BigDecimal getParametro() {
		return parametro;
	}

	public void setParametro(BigDecimal parametro) {
		this.parametro = parametro;
	}

}
