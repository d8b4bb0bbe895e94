/*
 * Checks a CFDI 3.3 invoice that should carry the Comercio Exterior complement and gathers a list
 * of error messages. A message is added for each check whose ResultadoWS result code is 0.
 * validaComprobante first runs the general catalog from ValidacionGeneralesBLImp, passing the
 * invoice and session as arguments. It then pulls the complement out through ComplementoHelper and
 * runs this class's own catalog, which gets its inputs through a shared map.
 * validaComprobanteProveedor runs only the complement catalog, using a session it looks up from
 * the invoice's company id. Neither method catches exceptions, so a failing validator or lookup
 * stops the whole run.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.empresa.bl.ParametrosConexionBL;
import com.obvivia.facturable.empresa.blimp.ParametrosConexionBLImp;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.ValidacionCertificadoOrigen;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.ValidacionClaveDePedimento;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.ValidacionIncoterm;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.ValidacionMercancias;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.ValidacionMotivoTraslado;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.ValidacionNumExportadorConfiable;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.ValidacionSubdivision;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.ValidacionTipoCambioUSD;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.ValidacionTotalUSD;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.destinatario.ValidacionDestinatario;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.destinatario.domicilio.ValidacionDestinatarioDomicilioCodigoPostal;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.destinatario.domicilio.ValidacionDestinatarioDomicilioColonia;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.destinatario.domicilio.ValidacionDestinatarioDomicilioEstado;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.destinatario.domicilio.ValidacionDestinatarioDomicilioLocalidad;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.destinatario.domicilio.ValidacionDestinatarioDomicilioMunicipio;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.destinatario.domicilio.ValidacionDestinatarioDomicilioNumRegIdTrib;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.emisor.ValidacionEmisorCurp;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.emisor.ValidacionEmisorDomicilio;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.emisor.domicilio.ValidacionEmisorDomicilioCodigoPostal;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.emisor.domicilio.ValidacionEmisorDomicilioColonia;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.emisor.domicilio.ValidacionEmisorDomicilioEstado;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.emisor.domicilio.ValidacionEmisorDomicilioLocalidad;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.emisor.domicilio.ValidacionEmisorDomicilioMunicipio;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.emisor.domicilio.ValidacionEmisorDomicilioPais;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.mercancia.ValidacionMercancia;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.mercancia.ValidacionMercanciaFraccionArancelaria;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.mercancia.ValidacionMercanciaNoIdentificacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.mercancia.ValidacionMercanciaVolorUnitarioAduana;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.propietario.ValidacionPropietario;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.receptor.ValidacionReceptorDomicilio;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.receptor.ValidacionReceptorNumRegIdTrib;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.receptor.domicilio.ValidacionReceptorDomicilioColonia;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.receptor.domicilio.ValidacionReceptorDomicilioEstado;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.receptor.domicilio.ValidacionReceptorDomicilioLocalidad;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.receptor.domicilio.ValidacionReceptorDomicilioMunicipio;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comprobante.ValidacionTipoComprobante;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comprobante.concepto.ValidacionComprobanteConceptoCantidad;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comprobante.concepto.ValidacionComprobanteConceptoNoIdentificacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comprobante.concepto.ValidacionComprobanteConceptoUnidad;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comprobante.concepto.ValidacionComprobanteConceptoValorUnitario;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comprobante.emisor.ValidacionEmisorNombre;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comprobante.receptor.ValidacionReceptorNombre;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comprobante.receptor.ValidacionReceptorRfc;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.ValidacionGeneralesBLImp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no fields, so each call builds fresh helpers and fresh validator instances and shares
 * nothing between calls.
 */
public class ValidacionComercioExteriorBLImp {

	/**
	 * Messages come out in a fixed order: general-catalog failures first, then complement-catalog
	 * failures in the order validacionCatalogo lists them. An empty list means no check returned 0
	 * and the complement was found.
	 */
	public ArrayList<String> validaComprobante(ComprobanteData comprobanteData, DBSessionTO session){
		ArrayList<String> resultado = new ArrayList<String>();
		
		/*instanciamos un objeto de tipo ValidacionGeneralesBLImp*/
		ValidacionGeneralesBLImp validacionGenerales = new ValidacionGeneralesBLImp();
		
		/*obtenemos el resultado de todas las validaciones generales del catalogo*/
		for (IValidacion validacion : validacionGenerales.validacionCatalogo()) {
			
			/*obtenemos el resultado de la validacion que estamos procesando*/
			ResultadoWS resultadoValidacion = validacion.validar(comprobanteData.getComprobante(), session, null);
			
			/*si devolvio error la validacion*/
			if(resultadoValidacion.getResultado() == 0){
				
				/*agregamos el mensaje a la lista de resultado*/
				resultado.add(resultadoValidacion.getMensaje());
			}
		}
		
		/*instanciamos un objeto de tipo comprobanteHelper*/
		ComplementoHelper complementoHelper=new ComplementoHelper();
		
		/*obtenemos el objeto de tipo comercio exterior si contiene el complemento*/
		ComercioExterior complemento=(ComercioExterior) complementoHelper.getComplemento(comprobanteData.getComprobante(), Complemento.COMERCIO_EXTERIOR, false);
		
		/*validamos que contenga el complemento*/
		if(complemento != null){
			/*Creamos el map que se enviara validacion de complemento de comercio exterior*/
			HashMap<String, Object> map=new HashMap<String, Object>();
			// The catalog validators are called with null for the invoice and session arguments,
			// so they receive the invoice, the complement and the session only through this map.
			// These three key strings must match the keys the validators read.
			map.put("comprobante", comprobanteData.getComprobante());
			map.put("complemento", complemento);
			map.put("session", session);
			// validacionCatalogo() builds a new list of new validator objects on every call, so no
			// validator state carries over from an earlier invoice.
			for (IValidacion validacion : validacionCatalogo()) {
				
				/*obtenemos el resultado de la validacion que estamos procesadon*/
				ResultadoWS resultadoValidacion = validacion.validar(null, null, map);
				
				/*si devolvio error la validacion*/
				if(resultadoValidacion.getResultado() == 0){
					
					/*agregamos el mensaje a la lista de resultado*/
					resultado.add(resultadoValidacion.getMensaje());
				}
			}
			
		}else{
			// A missing complement becomes one message, added after any general-catalog messages
			// already gathered. For example, two general failures and no complement return three
			// messages, and none of the complement checks run.
			resultado.add("El comprobante no contiene el complemento Comercio Exterior");
		}
		
		
		// The returned list is created by this call and is never null.
		return resultado;
	}
	
	/**
	 * Validacion del catalogo para Proveedor
	 * 
	 * @param comprobanteVO
	 * @return
	 */
	public ArrayList<String> validaComprobanteProveedor(ComprobanteData comprobanteVO){
		/*Creamos el resultado*/
		ArrayList<String> resultado = new ArrayList<String>();
		
		
		
		// The session is looked up by the invoice's company id instead of being passed in by the
		// caller. The lookup runs even when the invoice turns out to have no complement.
		ParametrosConexionBL parametrosConexion=new ParametrosConexionBLImp();
		DBSessionTO session= parametrosConexion.getSessionByEmpresa(comprobanteVO.getIdEmpresa());
		
		/*instanciamos un objeto de tipo comprobanteHelper*/
		ComplementoHelper complementoHelper=new ComplementoHelper();
		
		/*obtenemos el objeto de tipo comercio exterior si contiene el complemento*/
		ComercioExterior complemento=(ComercioExterior) complementoHelper.getComplemento(comprobanteVO.getComprobante(), Complemento.COMERCIO_EXTERIOR, false);
		
				
		/*validamos que contenga el complemento*/
		if(complemento != null){
			/*Creamos el map que se enviara validacion de complemento de comercio exterior*/
			HashMap<String, Object> map=new HashMap<String, Object>();
			// Uses the same three map keys as validaComprobante, because both methods feed the
			// same validator catalog.
			map.put("comprobante", comprobanteVO.getComprobante());
			map.put("complemento", complemento);
			map.put("session", session);
			// Each validator sees the same map instance, so any entry one validator might change
			// would be visible to those that run after it.
			for (IValidacion validacion : validacionCatalogo()) {
				
				/*obtenemos el resultado de la validacion que estamos procesadon*/
				ResultadoWS resultadoValidacion = validacion.validar(null, null, map);
				
				/*si devolvio error la validacion*/
				if(resultadoValidacion.getResultado() == 0){
					
					/*agregamos el mensaje a la lista de resultado*/
					resultado.add(resultadoValidacion.getMensaje());
				}
			}
			
		}
		
		// When the complement is absent this list is empty, just as when every check passes, so a
		// caller can't tell the two cases apart from the result alone.
		return  resultado;
	}

	/**
	 * Catalogo de validaciones para Comercio Exterior que aplican al Facturable
	 * 
	 * @return
	 */
	public ArrayList<IValidacion> validacionCatalogo(){
		/*creamos el objeto de retorno*/
		ArrayList<IValidacion> resultado=new ArrayList<IValidacion>();
		
		/*agregamos las validaciones que pertenecen al catalogo versio 3.3*/
		resultado.add(new ValidacionTipoComprobante());
		// These entries, together with ValidacionTipoComprobante above, come from the comprobante
		// package and its emisor, receptor and concepto subpackages.
		resultado.add(new ValidacionEmisorNombre());
		resultado.add(new ValidacionReceptorRfc());
		resultado.add(new ValidacionReceptorNombre());
		resultado.add(new ValidacionComprobanteConceptoNoIdentificacion());
		resultado.add(new ValidacionComprobanteConceptoCantidad());
		resultado.add(new ValidacionComprobanteConceptoUnidad());
		resultado.add(new ValidacionComprobanteConceptoValorUnitario());
		// From here on, the classes come from the comercioexterior.comercioexterior package tree,
		// starting with the validators in its top-level package.
		resultado.add(new ValidacionMotivoTraslado());
		resultado.add(new ValidacionClaveDePedimento());
		resultado.add(new ValidacionCertificadoOrigen());
		resultado.add(new ValidacionIncoterm());
		resultado.add(new ValidacionSubdivision());
		resultado.add(new ValidacionTipoCambioUSD());
		resultado.add(new ValidacionTotalUSD());
		resultado.add(new ValidacionMercancias());
		resultado.add(new ValidacionNumExportadorConfiable());
		// Emisor entries: the CURP and domicilio checks, followed by each domicilio field in the
		// order país, estado, municipio, localidad, colonia, código postal.
		resultado.add(new ValidacionEmisorCurp());
		resultado.add(new ValidacionEmisorDomicilio());
		resultado.add(new ValidacionEmisorDomicilioPais());
		resultado.add(new ValidacionEmisorDomicilioEstado());
		resultado.add(new ValidacionEmisorDomicilioMunicipio());
		resultado.add(new ValidacionEmisorDomicilioLocalidad());
		resultado.add(new ValidacionEmisorDomicilioColonia());
		resultado.add(new ValidacionEmisorDomicilioCodigoPostal());
		// Receptor entries: domicilio and NumRegIdTrib, then colonia, localidad, municipio and
		// estado. No código postal or país validator is listed for the receptor.
		resultado.add(new ValidacionReceptorDomicilio());
		resultado.add(new ValidacionReceptorNumRegIdTrib());
		resultado.add(new ValidacionReceptorDomicilioColonia());
		resultado.add(new ValidacionReceptorDomicilioLocalidad());
		resultado.add(new ValidacionReceptorDomicilioMunicipio());
		resultado.add(new ValidacionReceptorDomicilioEstado());
		// Destinatario entries: the base check, then its domicilio fields, ending with
		// NumRegIdTrib from the domicilio package.
		resultado.add(new ValidacionDestinatario());
		resultado.add(new ValidacionDestinatarioDomicilioColonia());
		resultado.add(new ValidacionDestinatarioDomicilioLocalidad());
		resultado.add(new ValidacionDestinatarioDomicilioMunicipio());
		resultado.add(new ValidacionDestinatarioDomicilioEstado());
		resultado.add(new ValidacionDestinatarioDomicilioCodigoPostal());
		resultado.add(new ValidacionDestinatarioDomicilioNumRegIdTrib());
		// The propietario check sits between the destinatario group and the mercancía group.
		resultado.add(new ValidacionPropietario());
		// Mercancía entries: the base check, then identification number, tariff fraction and unit
		// customs value.
		resultado.add(new ValidacionMercancia());
		resultado.add(new ValidacionMercanciaNoIdentificacion());
		resultado.add(new ValidacionMercanciaFraccionArancelaria());
		// This is the last entry, so failures in the unit customs value appear at the end of the
		// message list.
		resultado.add(new ValidacionMercanciaVolorUnitarioAduana());
		
		/*devolvemos nuestro objeto con todas lo validaciones del catalogo*/
		return resultado;
	}
}
