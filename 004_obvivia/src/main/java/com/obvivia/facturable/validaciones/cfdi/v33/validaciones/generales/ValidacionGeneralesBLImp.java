/*
 * Runs a fixed set of general checks over one invoice and collects the messages of the checks that
 * fail. validacionCatalogo builds a new list of check objects on every call, in a fixed order:
 * header-level checks, then line-item checks, then issuer checks, then receiver checks.
 * validaComprobante walks that list in order and passes each check the inner Comprobante, the
 * database session and a null parameter map. It keeps a check's message only when its result code
 * is 0, so the returned messages appear in catalogue order.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales;

import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.cfdrelacionado.ValidacionTipoRelacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante.ValidacionDescuento;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante.ValidacionFormaPago;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante.ValidacionImpuestos;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante.ValidacionLugarExpedicion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante.ValidacionMetodoPago;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante.ValidacionMoneda;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante.ValidacionSubTotal;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante.ValidacionTC;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante.ValidacionTipoComprobante;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante.ValidacionTotal;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.concepto.ValidacionClaveProducto;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.concepto.ValidacionImporte;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.concepto.ValidacionPedimento;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.concepto.ValidacionUnidad;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.emisor.ValidacionRegimen;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.emisor.ValidacionRfc;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.receptor.ValidacionRegistroTributario;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.receptor.ValidacionResidenciaFiscal;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.receptor.ValidacionUsoCfd;

import java.util.ArrayList;

/**
 * Valida los datos generales de un comprobante.
 * */
public class ValidacionGeneralesBLImp {
	
	public ArrayList<String> validaComprobante(ComprobanteData comprobanteVO, DBSessionTO session) {
		ArrayList<String> resultado = new ArrayList<String>();
		// The catalogue is rebuilt for each call, so checks get new instances and carry no state
		// from one invoice to the next.
		for (IValidacion validacion : validacionCatalogo() ) {
			// No extra parameters are supplied, so any check that reads its parameter map gets
			// null here.
			ResultadoWS resultadoValidacion = validacion.validar(comprobanteVO.getComprobante(), session, null);
			// Only code 0 counts as a failure; a passing check (code 1 in the checks shown) is
			// dropped along with its success message.
			if (resultadoValidacion.getResultado() == 0) {
				resultado.add(resultadoValidacion.getMensaje());
			}
		}
		// An empty list means no check reported code 0, which the caller can treat as the invoice
		// passing the general checks.
		return resultado;
	}
	
	/**
	 * Adding a check means adding it here; its position decides where its message appears in
	 * validaComprobante's result.
	 */
	public ArrayList<IValidacion> validacionCatalogo() {
		ArrayList<IValidacion> resultado = new ArrayList<IValidacion>();
		resultado.add(new ValidacionDescuento());
		resultado.add(new ValidacionTipoRelacion());
		resultado.add(new ValidacionFormaPago());
		resultado.add(new ValidacionImpuestos());
		resultado.add(new ValidacionLugarExpedicion());
		resultado.add(new ValidacionMetodoPago());
		resultado.add(new ValidacionMoneda());
		resultado.add(new ValidacionSubTotal());
		resultado.add(new ValidacionTC());
		resultado.add(new ValidacionTipoComprobante());
		resultado.add(new ValidacionTotal());
		
		resultado.add(new ValidacionClaveProducto());
		// The fully qualified name is needed because the simple name ValidacionDescuento is
		// already imported from the header-level package; this is the line-item version.
		resultado.add(new com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.concepto.ValidacionDescuento());
		resultado.add(new ValidacionImporte());
		// Fully qualified for the same reason: the imported ValidacionImpuestos is the
		// header-level check.
		resultado.add(new com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.concepto.ValidacionImpuestos());
		resultado.add(new ValidacionPedimento());
		resultado.add(new ValidacionUnidad());
		
		resultado.add(new ValidacionRegimen());
		resultado.add(new ValidacionRfc());
		
		resultado.add(new ValidacionRegistroTributario());
		resultado.add(new ValidacionResidenciaFiscal());
		resultado.add(new ValidacionUsoCfd());
		// The imported ValidacionRfc is the issuer check; this fully qualified one is the
		// receiver's.
		resultado.add(new com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.receptor.ValidacionRfc());
		return resultado;
	}

}
