/*
 * Maps several chosen payment methods to one stored payment method, and back again. A composite
 * method is stored like any other, but with compuesto set and a clave made of the member claves
 * joined by commas; the lookup creates it on first use. The other two methods split such a clave
 * and look up each member by clave, either to render a label or to return the members as a list.
 */
package com.obvivia.facturable.comprobantesFiscales.helpers;

import com.obvivia.facturable.comprobantesFiscales.bl.MetodoDePagoBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMetodoPagoLabel;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class MetodoPagoMultipleHelper {

	/**
	 * Used only to test whether the captured list is empty.
	 */
	private GeneralUtils generalUtils;

	public MetodoPagoMultipleHelper() {
		generalUtils = new GeneralUtils();
	}

	/**
	 * Order and duplicates count: ["01","03"] builds "01,03", a different composite from "03,01",
	 * and two "01" entries build "01,01". Returns null when listIsEmpty reports the list empty.
	 */
	public MetodoDePagoTO getMetodoDePagoDesdeMultiplesMetodosDePagoCaptura(List<MetodoDePagoTO> metodosDePago, DBSessionTO session) {
		MetodoDePagoBL metodoDePagoBl = new MetodoDePagoBLImp();
		MetodoDePagoTO metodoPago = null;
		StringBuilder claveCompuesta = new StringBuilder("");
		if (!generalUtils.listIsEmpty(metodosDePago)) {
			for (MetodoDePagoTO mp : metodosDePago) {
				claveCompuesta.append(mp.getClave() + ",");
			}
			if (claveCompuesta.length() > 0) {
				// Removes the trailing comma in place, turning "01,03," into "01,03".
				claveCompuesta.deleteCharAt(claveCompuesta.length() - 1).toString();
			}
			MetodoDePagoTO metodoPagoBusqueda = metodoDePagoBl.getMetodoDePagoByClave(claveCompuesta.toString(), session);
			if (metodoPagoBusqueda == null) {
				MetodoDePagoTO mpInsert = new MetodoDePagoTO();
				mpInsert.setMetodoDePago("Compuesto " + claveCompuesta.toString());
				mpInsert.setClave(claveCompuesta.toString());
				mpInsert.setCompuesto(true);
				// A missing composite is inserted with, for the example above, name "Compuesto
				// 01,03". Its new id is read from the valor of the insert result.
				ResultadoWS resultado = metodoDePagoBl.insertMetodoDePago(mpInsert, session);
				mpInsert.setIdMetodoDePago(resultado.getValor());

				metodoPago = mpInsert;
			} else {
				metodoPago = metodoPagoBusqueda;
			}
		}
		return metodoPago;
	}

	/**
	 * A null id yields "Sin método de pago". For a composite, each member is looked up by clave,
	 * rendered according to the label type and joined. Example: NOMBRE_CLAVE with members 01 and
	 * 03 builds "01 - A, 03 - B, ".
	 */
	public String getMetodoDePago(Integer idMetodoDePago, int idMetodoPagoLabel, DBSessionTO session) {
		StringBuilder metodoDePago = new StringBuilder("");
		MetodoDePagoBL metodoDePagoBl = new MetodoDePagoBLImp();
		if (idMetodoDePago != null) {
			MetodoDePagoTO metodoDePagoFactura = metodoDePagoBl.getMetodoDePagoById(idMetodoDePago, session);
			ArrayList<MetodoDePagoTO> metodosDePagoIndividuales = new ArrayList<MetodoDePagoTO>();
			if (metodoDePagoFactura.getCompuesto()) {
				String[] claves = metodoDePagoFactura.getClave().split(",");
				for (String clave : claves) {
					metodosDePagoIndividuales.add(metodoDePagoBl.getMetodoDePagoByClave(clave, session));	
				}
				if (TipoMetodoPagoLabel.NOMBRE.getTipo() == idMetodoPagoLabel) {
					for (MetodoDePagoTO mp : metodosDePagoIndividuales) {
						metodoDePago.append(mp.getMetodoDePago()).append(", ");
					}
				} else if (TipoMetodoPagoLabel.CLAVE.getTipo() == idMetodoPagoLabel) {
					for (MetodoDePagoTO mp : metodosDePagoIndividuales) {
						metodoDePago.append(mp.getClave()).append(", ");
					}
				} else if (TipoMetodoPagoLabel.NOMBRE_CLAVE.getTipo() == idMetodoPagoLabel) {
					for (MetodoDePagoTO mp : metodosDePagoIndividuales) {
						metodoDePago.append(mp.getClave()).append(" - ").append(mp.getMetodoDePago()).append(", ");
					}
				}
				// Deletes the character two places before the end, the last comma, so "01, 03, "
				// becomes "01, 03 " with the final space kept.
				metodoDePago.deleteCharAt(metodoDePago.length() - 2).toString();
			}
			else {
				// For a single method, a label type other than the three known ones leaves the
				// result empty.
				if (TipoMetodoPagoLabel.NOMBRE.getTipo() == idMetodoPagoLabel) {
					metodoDePago.append(metodoDePagoFactura.getMetodoDePago());
				} else if (TipoMetodoPagoLabel.CLAVE.getTipo() == idMetodoPagoLabel) {
					metodoDePago.append(metodoDePagoFactura.getClave());
				} else if (TipoMetodoPagoLabel.NOMBRE_CLAVE.getTipo() == idMetodoPagoLabel) {
					metodoDePago.append(metodoDePagoFactura.getClave()).append(" - ").append(metodoDePagoFactura.getMetodoDePago());
				}
			}
		} else {
			metodoDePago.append("Sin método de pago");
		}
		return metodoDePago.toString();
	}

	/**
	 * Returns an empty list for a null or non-positive id. A composite yields its members in the
	 * order of its clave; a plain method yields a one-element list.
	 */
	public ArrayList<MetodoDePagoTO> getMetodosDePagoDePagoMultiple(Integer idMetodoPago, DBSessionTO session) {
		MetodoDePagoBL metodoDePagoBl = new MetodoDePagoBLImp();
		ArrayList<MetodoDePagoTO> metodosDePagoMultiples = new ArrayList<MetodoDePagoTO>();
		if (idMetodoPago != null && idMetodoPago > 0) {
			MetodoDePagoTO metodoDePago = metodoDePagoBl.getMetodoDePagoById(idMetodoPago, session);
			if (metodoDePago.getCompuesto()) {
				String[] claves = metodoDePago.getClave().split(",");
				for (String clave : claves) {
					metodosDePagoMultiples.add(metodoDePagoBl.getMetodoDePagoByClave(clave, session));	
				}
			} else {
				metodosDePagoMultiples.add(metodoDePago);
			}
		}
		return metodosDePagoMultiples;
	}

}
