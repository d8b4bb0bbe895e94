package com.obvivia.facturable.fservices.domain.contabilidad;

import com.obvivia.facturable.contabilidad.enums.TipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The related accounting accounts of a customer, supplier or other owner edited in one dialog:
 * the owner (kind, id, RFC and name) and its relations.
 */
public class CuentaContableRelacionesMO {

	private TipoCuentaContableRelacionada tipo;
	/**
	 * The id of the owner of kind tipo; 0 when the body does not send it.
	 */
	private int idPadre;
	private String rfc;
	private String razonSocial;
	/**
	 * Starts empty, so a body without relations gives an empty list, but an explicit null can
	 * still replace it through the setter.
	 */
	private List<CuentaContableRelacionTO> relaciones = new ArrayList<>();

	public TipoCuentaContableRelacionada getTipo() {
		return tipo;
	}

	public void setTipo(TipoCuentaContableRelacionada tipo) {
		this.tipo = tipo;
	}

	public int getIdPadre() {
		return idPadre;
	}

	public void setIdPadre(int idPadre) {
		this.idPadre = idPadre;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public List<CuentaContableRelacionTO> getRelaciones() {
		return relaciones;
	}

	public void setRelaciones(List<CuentaContableRelacionTO> relaciones) {
		this.relaciones = relaciones;
	}
}
