/*
 * Holds the general CFDI 4.0 rules; ValidacionFacturacionBLImp appends this catalog after its own
 * checks. validaComprobante runs each rule on the version 4.0 comprobante with the session and a
 * null parameter map, and keeps the message of every rule that returns 0. An empty list means all
 * rules passed. validacionCatalogo builds 28 new rule instances per call, grouped by the part of
 * the comprobante they check, and that order is the order of the returned messages.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales;

import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.cfdirelacionado.ValidacionTipoRelacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante.ValidacionDescuento;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante.ValidacionExportacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante.ValidacionFormaPago;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante.ValidacionImpuestos;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante.ValidacionLugarExpedicion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante.ValidacionMetodoPago;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante.ValidacionMoneda;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante.ValidacionSubTotal;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante.ValidacionTC;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante.ValidacionTipoComprobante;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante.ValidacionTotal;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.concepto.ValidacionClaveProducto;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.concepto.ValidacionCuentaTerceros;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.concepto.ValidacionImporte;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.concepto.ValidacionObjetoImp;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.concepto.ValidacionPedimento;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.concepto.ValidacionUnidad;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.emisor.ValidacionRegimen;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.emisor.ValidacionRfc;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.informacionGlobal.ValidacionInfoGlobal;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.receptor.ValidacionRegistroTributario;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.receptor.ValidacionResidenciaFiscal;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.receptor.ValidacionUsoCfdi;

import java.util.ArrayList;

public class ValidacionGeneralesBLImp {
	
	//Valida objetos de la factura
	public ArrayList<String> validaComprobante(ComprobanteData comprobanteVO, DBSessionTO session) {
		ArrayList<String> resultado = new ArrayList<>();
		// Every rule runs even after one fails, so the caller gets all failures at once.
		for (IValidacion validacion : validacionCatalogo()) {
			ResultadoWS resultadoValidacion = validacion.validar(comprobanteVO.getComprobante40(), session, null);
			// Any result other than 0 is treated as a pass, and its message is dropped.
			if(resultadoValidacion.getResultado() == 0){
				resultado.add(resultadoValidacion.getMensaje());
			}
		}
		return resultado;
	}

	//Catálogo de las reglas de validación
	public ArrayList<IValidacion> validacionCatalogo() {		
		ArrayList<IValidacion> resultado = new ArrayList<>();
		//Reglas generadas a nivel objeto Comprobante
		resultado.add(new ValidacionDescuento());
		// The related-CFDI relation rule sits among the comprobante-level rules, though its class
		// comes from the cfdirelacionado package.
		resultado.add(new ValidacionTipoRelacion());
		resultado.add(new ValidacionExportacion());
		resultado.add(new ValidacionFormaPago());
		resultado.add(new ValidacionImpuestos());
		resultado.add(new ValidacionLugarExpedicion());
		resultado.add(new ValidacionMetodoPago());
		resultado.add(new ValidacionMoneda());
		resultado.add(new ValidacionSubTotal());
		resultado.add(new ValidacionTC());
		resultado.add(new ValidacionTipoComprobante());
		resultado.add(new ValidacionTotal());
		//Reglas generadas a nivel objeto Comprobante - Concepto
		resultado.add(new ValidacionClaveProducto());
		resultado.add(new ValidacionCuentaTerceros());
		// Written out in full because the simple name ValidacionDescuento is imported from the
		// comprobante package; this one is the concept-level class.
		resultado.add(new com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.concepto.ValidacionDescuento());
		resultado.add(new ValidacionImporte());
		// Same reason: the concept-level ValidacionImpuestos shares its simple name with the
		// imported comprobante-level one.
		resultado.add(new com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.concepto.ValidacionImpuestos());
		resultado.add(new ValidacionObjetoImp());
		resultado.add(new ValidacionPedimento());
		resultado.add(new ValidacionUnidad());
		//Reglas generadas a nivel objeto Comprobante - Emisor
		resultado.add(new ValidacionRegimen());
		resultado.add(new ValidacionRfc());
		//Reglas generadas a nivel de objeto Comprobante - Información Global
		resultado.add(new ValidacionInfoGlobal());
		//Reglas generadas a nivel objeto Comprobante - Receptor
		resultado.add(new com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.receptor.ValidacionRegimen());
		resultado.add(new ValidacionRegistroTributario());
		resultado.add(new ValidacionResidenciaFiscal());
		resultado.add(new com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.receptor.ValidacionRfc());
		resultado.add(new ValidacionUsoCfdi());
		// Each call returns a new list, so a caller such as ValidacionFacturacionBLImp can copy or
		// change it without affecting later calls.
		return resultado;
	}
}
