/*
 * Pairs a complemento transfer object with its list of mercancias and reports through isCompleto
 * whether the complemento carries a non-empty tipoOperacion.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdComercioExteriorTO;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdMercanciaTO;

import java.util.List;

public class ComercioExteriorComplementoVO {

	private CfdComercioExteriorTO complemento;
	private List<CfdMercanciaTO> mercancias;

	public CfdComercioExteriorTO getComplemento() {
		return complemento;
	}

	public void setComplemento(CfdComercioExteriorTO complemento) {
		this.complemento = complemento;
	}

	public List<CfdMercanciaTO> getMercancias() {
		return mercancias;
	}

	public void setMercancias(List<CfdMercanciaTO> mercancias) {
		this.mercancias = mercancias;
	}

	@JsonIgnore
	public boolean isCompleto() {
		return complemento != null && complemento.getTipoOperacion() != null && !complemento.getTipoOperacion().isEmpty();
	}

	@Override
	public String toString() {
		return "ComercioExteriorComplementoVO [complemento=" + complemento + ", mercancias=" + mercancias + "]";
	}

}
