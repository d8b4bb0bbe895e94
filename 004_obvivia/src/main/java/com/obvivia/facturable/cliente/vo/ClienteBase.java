package com.obvivia.facturable.cliente.vo;

import com.obvivia.facturable.cliente.enums.TipoBloqueo;

/**
 * Minimal client data. The ids are primitive ints, so an unset idCliente or listaPrecioId reads as
 * 0 rather than null. The strings and bloqueado stay null until set.
 */
public class ClienteBase {

	private int idCliente;
	private String razonSocial;
	private String rfc;
	private String codigo;
	private TipoBloqueo bloqueado;
	private int listaPrecioId;

	public int getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public TipoBloqueo getBloqueado() {
		return bloqueado;
	}

	public void setBloqueado(TipoBloqueo bloqueado) {
		this.bloqueado = bloqueado;
	}

	public int getListaPrecioId() {
		return listaPrecioId;
	}

	public void setListaPrecioId(int listaPrecioId) {
		this.listaPrecioId = listaPrecioId;
	}
}
