/*
 * Maps an internal CfdTO onto a CFDI comprobante object tree, with one public entry point for
 * schema 3.3 and one for 4.0. Each entry point fills the header, related CFDIs, emisor, receptor,
 * conceptos with their taxes, customs and property-account data, and the document-level taxes. It
 * then appends the optional complements and the addenda. Each complement builder returns a
 * standalone object, which the entry point adds to a Complemento wrapper that is created on first
 * use. Each appended complement also records its schema, JAXB context and XSD in three parallel
 * instance lists. Those lists are cleared when a conversion starts, so callers read them through
 * the getters after a conversion and before the next one on the same instance.
 */
package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.v33.CEstado;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMetodoPago;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor;
import com.obvivia.facturable.comprobantes.cfdi.v33.CUsoCFDI;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.CClavePedimento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.CINCOTERM;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.construccion.Parcialesconstruccion;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.donataria.Donatarias;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.impuestoslocales.ImpuestosLocales;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.INE;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.TAmbito;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.TClaveEntidad;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.TTipoComite;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.TTipoProc;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.COrigenRecurso;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.CTipoNomina;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.vehiculousado.TInformacionAduanera;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.vehiculousado.VehiculoUsado;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ConstruccionComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DoctoRelacionadoRecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DonatariaComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.EntidadINEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.INEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ImpuestoLocalComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.InformacionAduaneraVehiculoUsadoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.VehiculoUsadoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExteriorComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.AmbitoINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoComiteINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoProcesoINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdDescripcionEspecificaTO;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdMercanciaTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.nomina.to.EmpleadoSubcontratanteTO;
import com.obvivia.facturable.nomina.vo.DeduccionVO;
import com.obvivia.facturable.nomina.vo.HoraExtraVO;
import com.obvivia.facturable.nomina.vo.IncapacidadVO;
import com.obvivia.facturable.nomina.vo.OtroPagoVO;
import com.obvivia.facturable.nomina.vo.PercepcionVO;
import com.obvivia.facturable.nomina.vo.complemento.NominaComplementoVO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Convierte el formato interno (CfdTO) al formato de comprobante usado por el SAT (CFDI 3.3 y 4.0).
 */

public class ConvertCfdToToComprobanteProveedores {
	
	/**
	 * Helper whose listIsEmpty guards each optional list (concept taxes, aduanas, document taxes,
	 * nomina and comercio exterior lists) before it is iterated.
	 */
	private GeneralUtils gUtils = new GeneralUtils();
	/**
	 * Complement metadata filled by extrasComplemento, parallel to schemas and xsds: index i of
	 * all three lists describes the i-th complement appended to the current comprobante.
	 */
	private ArrayList<String> contextos =  new ArrayList<String>();
	/**
	 * Schema entries in the same order as contextos and xsds.
	 */
	private ArrayList<String> schemas =  new ArrayList<String>();
	/**
	 * XSD entries in the same order as contextos and schemas.
	 */
	private ArrayList<String> xsds =  new ArrayList<String>();
	
	public ConvertCfdToToComprobanteProveedores() {
		super();
	}
	
	/**
	 * Builds a CFDI 3.3 comprobante from cfd. Clearing the metadata lists first means the getters
	 * afterwards describe only this document's complements. DatatypeConfigurationException comes
	 * from DatatypeFactory.newInstance. A date string that is not a lexical xsd:dateTime makes
	 * newXMLGregorianCalendar throw IllegalArgumentException.
	 */
	public Comprobante convertir(CfdTO cfd) throws DatatypeConfigurationException  {
		//Limpiar
		limpiarExtras();
		//Conversiones
		XMLGregorianCalendar fecha = DatatypeFactory.newInstance().newXMLGregorianCalendar(DateUtils.FECHA_XML_CFDITER.format(cfd.getFecha()));

		//Comprobante
		Comprobante comprobante =  new Comprobante();
		// The version string is copied from cfd unchanged, so the caller must supply a CfdTO whose
		// version matches the 3.3 classes used here.
		comprobante.setVersion(cfd.getversion());
		comprobante.setSerie(cfd.getSerie());
		comprobante.setFolio(cfd.getFolio());
		comprobante.setFecha(fecha);
		// The CfdTO getters cross the SAT attribute names: getmetodoDePago fills FormaPago here,
		// and getformaDePago fills MetodoPago further down.
		comprobante.setFormaPago(cfd.getmetodoDePago());
		// Null and empty strings are both treated as absent, so the optional attribute is left
		// unset instead of being written empty.
		if(cfd.getcondicionesDePago() != null && !cfd.getcondicionesDePago().isEmpty()) {
			comprobante.setCondicionesDePago(cfd.getcondicionesDePago());
		}
		// SubTotal and Total are copied as given; nothing here recomputes them from the conceptos.
		comprobante.setSubTotal(cfd.getSubtotal());
		// Only a strictly positive discount is written: null, 0.00 and negative values all leave
		// Descuento unset, unlike concept discounts, which are written whenever non-null.
		if(cfd.getDescuentoTotal() != null && cfd.getDescuentoTotal().compareTo(BigDecimal.ZERO) > 0) {
			comprobante.setDescuento(cfd.getDescuentoTotal());
		}
		// getMoneda() must be non-null; its code string is turned into the catalog enum through
		// fromValue.
		comprobante.setMoneda(CMoneda.fromValue(cfd.getMoneda().getmoneda()));
		// TipoCambio is copied only when present, and it is not checked against the currency here.
		if(cfd.getTipoCambio() != null) {
			comprobante.setTipoCambio(cfd.getTipoCambio());
		}
		comprobante.setTotal(cfd.getTotal());
		// When the SAT type code is null the TipoDeComprobante attribute stays unset.
		if(cfd.getTipoDeComprobanteSAT() != null) {
			comprobante.setTipoDeComprobante(CTipoDeComprobante.fromValue(cfd.getTipoDeComprobanteSAT()));
		}
		if(cfd.getformaDePago() != null && !cfd.getformaDePago().isEmpty()) {
			comprobante.setMetodoPago(CMetodoPago.fromValue(cfd.getformaDePago()));
		}
		// The place of issue is the issuer's fiscal postal code, so getDireccionFiscalEmisor()
		// must be non-null.
		comprobante.setLugarExpedicion(cfd.getDireccionFiscalEmisor().getCodigoPostal());
		if(cfd.getConfirmacion() != null && !cfd.getConfirmacion().isEmpty()) {
			comprobante.setConfirmacion(cfd.getConfirmacion());
		}
		
		//CFDIS relacionados
		if(cfd.getInfoExtra().containsKey(InfoExtraDocumento.CFDIS_RELACIONADOS)) {
			// In 3.3 a single CfdiRelacionados node holds every related UUID under one
			// TipoRelacion, taken from the TIPO_RELACION entry of the same map.
			Comprobante.CfdiRelacionados cfdiRelacionados = new Comprobante.CfdiRelacionados();
			cfdiRelacionados.setTipoRelacion(cfd.getInfoExtra().get(InfoExtraDocumento.TIPO_RELACION));
			// The value is split on commas, so "U1,U2" yields two CfdiRelacionado nodes in that
			// order. String.split keeps spaces, so "U1, U2" gives " U2". It drops trailing
			// empties, so "U1," gives one node.
			String[] uuids = cfd.getInfoExtra().get(InfoExtraDocumento.CFDIS_RELACIONADOS).split(",");
			for (String uuid : uuids) {
				Comprobante.CfdiRelacionados.CfdiRelacionado cfdiRelacionado = new Comprobante.CfdiRelacionados.CfdiRelacionado();
				cfdiRelacionado.setUUID(uuid);
				cfdiRelacionados.getCfdiRelacionado().add(cfdiRelacionado);
			}
			comprobante.setCfdiRelacionados(cfdiRelacionados);
		}
		
		//Emisor
		Comprobante.Emisor emisor = new  Comprobante.Emisor();
		emisor.setRfc(cfd.getRfcEmisor());
		emisor.setNombre(cfd.getrazonSocialEmisor());
		// RegimenFiscal is passed through as the string held by cfd.
		emisor.setRegimenFiscal(cfd.getRegimenFiscal());
		comprobante.setEmisor(emisor);
		
		//Receptor
		Comprobante.Receptor receptor = new Comprobante.Receptor();
		receptor.setRfc(cfd.getRfcReceptor());
		receptor.setNombre(cfd.getrazonSocialReceptor());
		// NumRegIdTrib is written only when its key is present, and the stored value is copied
		// without conversion.
		if(cfd.getInfoExtra().containsKey(InfoExtraDocumento.NUM_REG_ID_TRIB)) {
			receptor.setNumRegIdTrib(
					cfd.getInfoExtra().get(InfoExtraDocumento.NUM_REG_ID_TRIB));
		}
		// ResidenciaFiscal goes through CPais.fromValue, so the stored value must be a country
		// code that enum accepts.
		if(cfd.getInfoExtra().containsKey(InfoExtraDocumento.RESIDENCIA_FISCAL)) {
			// Each receiver tax attribute is read from, and checked against, its own key.
			receptor.setResidenciaFiscal(
					CPais.fromValue(
							cfd.getInfoExtra().get(InfoExtraDocumento.RESIDENCIA_FISCAL)));
		}
		// Only null is filtered out, so an empty use code would still reach CUsoCFDI.fromValue.
		if(cfd.getCodigoUso() != null) {
			receptor.setUsoCFDI(CUsoCFDI.fromValue(cfd.getCodigoUso()));
		}
		comprobante.setReceptor(receptor);
		
		//Conceptos
		Comprobante.Conceptos conceptos = new Comprobante.Conceptos();
		// Each ConceptoDTO becomes one Concepto in input order. getConceptos() must be non-null,
		// because it is iterated here without a guard and again by convertImpuestosLocales.
		for (ConceptoDTO conceptoDto: cfd.getConceptos()) {
			Comprobante.Conceptos.Concepto concepto = new Comprobante.Conceptos.Concepto();
			concepto.setClaveProdServ(conceptoDto.getClaveProdServ());
			// NoIdentificacion and Unidad below are optional: null or empty leaves them out.
			if(conceptoDto.getNoIdentificacion() != null && !conceptoDto.getNoIdentificacion().isEmpty()) {
				concepto.setNoIdentificacion(conceptoDto.getNoIdentificacion());
			}
			concepto.setCantidad(conceptoDto.getCantidad());
			// ClaveUnidad is filled from getCodigoUnidad, and Unidad is the free-text unit name.
			concepto.setClaveUnidad(conceptoDto.getCodigoUnidad());
			if(conceptoDto.getUnidad() != null && !conceptoDto.getUnidad().isEmpty()) {
				concepto.setUnidad(conceptoDto.getUnidad());
			}
			// Only "\n" is replaced: "Caja\nazul" becomes "Caja azul", while "\r\n" becomes "\r "
			// because carriage returns are kept. getDescripcion() must be non-null.
			String descripcion = conceptoDto.getDescripcion().replace("\n", " ");
			concepto.setDescripcion(descripcion);
			// ValorUnitario, Importe and Descuento are each written only when non-null; a zero
			// concept discount is still written, unlike the document-level one.
			if(conceptoDto.getValorUnitario() != null) {
				concepto.setValorUnitario(conceptoDto.getValorUnitario());
			}
			if(conceptoDto.getImporte() != null) {
				concepto.setImporte(conceptoDto.getImporte());
			}
			if(conceptoDto.getDescuento() != null) {
				concepto.setDescuento(conceptoDto.getDescuento());
			}
			
			// The three tax containers start null and are created on the first matching tax, so a
			// concept with no TRASLADO or RETENCION entry ends up with no Impuestos element.
			Comprobante.Conceptos.Concepto.Impuestos impuestosConcepto = null;
			Comprobante.Conceptos.Concepto.Impuestos.Traslados trasladosConcepto = null;
			Comprobante.Conceptos.Concepto.Impuestos.Retenciones retencionesConcepto = null;
			
			if(!gUtils.listIsEmpty(conceptoDto.getImpuestos())) {
				// Each tax is classified by getTipoImpuesto(); null or any other type is skipped.
				// The Impuesto code is not filtered here, so entries coded LOCAL are also listed
				// under the concept.
				for (ImpuestoConceptoDTO impuestoDto : conceptoDto.getImpuestos()) {
					if(impuestoDto.getTipoImpuesto() != null && TipoImpuesto.TRASLADO == impuestoDto.getTipoImpuesto()) {
						if(trasladosConcepto == null) {
							trasladosConcepto = new Comprobante.Conceptos.Concepto.Impuestos.Traslados();
						}
						Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado impuestoTrasladadoConcepto =  
								new Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado(); 
						// Base is optional and is left unset when null.
						if(impuestoDto.getBase() != null) {
							impuestoTrasladadoConcepto.setBase(impuestoDto.getBase());
						}
						impuestoTrasladadoConcepto.setImpuesto(impuestoDto.getImpuesto());
						// Concept-level taxes need a non-null getTipoFactor(), because it is read
						// without the null check the document-level traslados use.
						impuestoTrasladadoConcepto.setTipoFactor(
								CTipoFactor.fromValue(
										impuestoDto.getTipoFactor().getTipoFactor()));
						// With a null TasaSAT, both TasaOCuota and Importe stay unset while
						// Impuesto and TipoFactor are still written, giving a traslado that
						// carries only Base, Impuesto and TipoFactor.
						if(impuestoDto.getTasaSAT() != null) {
							// The 3.3 traslado receives TasaSAT through toString(), whereas the
							// retention branch below passes getTasaSAT() unchanged.
							impuestoTrasladadoConcepto.setTasaOCuota(impuestoDto.getTasaSAT().toString());
							impuestoTrasladadoConcepto.setImporte(impuestoDto.getImporte());
						}
						// Traslados keep the order in which they appear in the concept's tax list.
						trasladosConcepto.getTraslado().add(impuestoTrasladadoConcepto);
					} else if(impuestoDto.getTipoImpuesto() != null && TipoImpuesto.RETENCION == impuestoDto.getTipoImpuesto()) {
						// The retention branch mirrors the traslado one: its container is created
						// lazily and each entry keeps its input order.
						if(retencionesConcepto == null) {
							retencionesConcepto = new Comprobante.Conceptos.Concepto.Impuestos.Retenciones();
						}
						Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion impuestoRetenidoConcepto = 
								new  Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion(); 
						if(impuestoDto.getBase() != null) {
							impuestoRetenidoConcepto.setBase(impuestoDto.getBase());
						}
						impuestoRetenidoConcepto.setImpuesto(impuestoDto.getImpuesto());
						impuestoRetenidoConcepto.setTipoFactor(
								CTipoFactor.fromValue(
										impuestoDto.getTipoFactor().getTipoFactor()));
						if(impuestoDto.getTasaSAT() != null) {
							// As with traslados, a null TasaSAT leaves both TasaOCuota and Importe
							// of the retention unset.
							impuestoRetenidoConcepto.setTasaOCuota(impuestoDto.getTasaSAT());
							impuestoRetenidoConcepto.setImporte(impuestoDto.getImporte());
						}
						retencionesConcepto.getRetencion().add(impuestoRetenidoConcepto);
					}
				}
			}
			
			// The Impuestos wrapper is created only when there is at least one traslado or
			// retention, and the traslados are attached before the retentions.
			if(trasladosConcepto != null) {
				if(impuestosConcepto == null) {
					impuestosConcepto = new  Comprobante.Conceptos.Concepto.Impuestos();
				}
				impuestosConcepto.setTraslados(trasladosConcepto);
			}
			
			if(retencionesConcepto != null) {
				if(impuestosConcepto == null) {
					impuestosConcepto = new  Comprobante.Conceptos.Concepto.Impuestos();
				}
				impuestosConcepto.setRetenciones(retencionesConcepto);
			}
			
			// A concept without classified taxes keeps a null Impuestos, so no empty element is
			// produced.
			if(impuestosConcepto != null) {
				concepto.setImpuestos(impuestosConcepto);
			}
			
			//Informacion aduanera
			if(!gUtils.listIsEmpty(conceptoDto.getAduanas())) {
				// Each AduanaConceptoDTO adds one InformacionAduanera holding only its pedimento
				// number; empty numbers are not filtered out.
				for (AduanaConceptoDTO aduanaDto : conceptoDto.getAduanas()) {
					Comprobante.Conceptos.Concepto.InformacionAduanera informacionAduanera = 
							new  Comprobante.Conceptos.Concepto.InformacionAduanera();
					informacionAduanera.setNumeroPedimento(aduanaDto.getNumero());
					concepto.getInformacionAduanera().add(informacionAduanera);
				}
			}
			
			//Cuenta predial regional
			if(conceptoDto.getPredios() != null && !conceptoDto.getPredios().isEmpty()) {
				// 3.3 allows a single CuentaPredial, so all numbers are joined with single spaces:
				// predios "101", "" and "202" give "101 202". If every number is null or empty,
				// the CuentaPredial is still attached with a null Numero.
				Comprobante.Conceptos.Concepto.CuentaPredial cuentaPredial = new Comprobante.Conceptos.Concepto.CuentaPredial();
				for(PredioTO predio: conceptoDto.getPredios()) {
					if(predio.getNumeroPredial() != null && !predio.getNumeroPredial().isEmpty()) {
						String numero = cuentaPredial.getNumero();
						cuentaPredial.setNumero(numero == null ? predio.getNumeroPredial() : numero+" "+predio.getNumeroPredial());
					}
				}
				concepto.setCuentaPredial(cuentaPredial);
			}
			
			//Asignacion
			conceptos.getConcepto().add(concepto);
		}
		// Conceptos is set even when cfd has no concepts, in which case it holds an empty list.
		comprobante.setConceptos(conceptos);
		
		//Impuestos del comprobante
		Comprobante.Impuestos impuestosComprobante = null;
		
		//Retenciones
		if(!gUtils.listIsEmpty(cfd.getImpuestosRetenidosComprobante())) {
			// The document-level Impuestos is created lazily, by whichever of the two blocks finds
			// a non-empty list first.
			if(impuestosComprobante == null) {
				impuestosComprobante = new Comprobante.Impuestos();
			}
			// TotalImpuestosRetenidos is taken from cfd rather than summed from the entries listed
			// below, so the caller keeps the total and the entries consistent.
			impuestosComprobante.setTotalImpuestosRetenidos(cfd.gettotalImpuestosRetenidos());
			Comprobante.Impuestos.Retenciones retenciones = new Comprobante.Impuestos.Retenciones();
			for(ImpuestoConceptoDTO impuestoRetenido : cfd.getImpuestosRetenidosComprobante()) {
				// Document-level retentions carry only Impuesto and Importe; no Base, TipoFactor
				// or rate is written for them.
				Comprobante.Impuestos.Retenciones.Retencion retencion = new Comprobante.Impuestos.Retenciones.Retencion();
				retencion.setImpuesto(impuestoRetenido.getImpuesto());
				retencion.setImporte(impuestoRetenido.getImporte());
				retenciones.getRetencion().add(retencion);
			}
			impuestosComprobante.setRetenciones(retenciones);
		}
		//Traslados
		if(!gUtils.listIsEmpty(cfd.getImpuestosTrasladadosComprobante())) {
			if(impuestosComprobante == null) {
				impuestosComprobante = new Comprobante.Impuestos();
			}
			// TotalImpuestosTrasladados likewise comes from cfd and is not recomputed from the
			// list.
			impuestosComprobante.setTotalImpuestosTrasladados(cfd.gettotalImpuestosTrasladados());
			Comprobante.Impuestos.Traslados traslados = new Comprobante.Impuestos.Traslados();
			for(ImpuestoConceptoDTO impuestoTrasladado : cfd.getImpuestosTrasladadosComprobante()) {
				Comprobante.Impuestos.Traslados.Traslado traslado = new Comprobante.Impuestos.Traslados.Traslado();
				traslado.setImpuesto(impuestoTrasladado.getImpuesto());
				// Here TipoFactor is optional: a null factor leaves the attribute unset instead of
				// failing.
				if (impuestoTrasladado.getTipoFactor() != null) {
					traslado.setTipoFactor (CTipoFactor.fromValue(impuestoTrasladado.getTipoFactor().getTipoFactor()));
				}
				// A null TasaSAT leaves TasaOCuota null; otherwise its toString() is used, as for
				// concept traslados.
				traslado.setTasaOCuota(impuestoTrasladado.getTasaSAT() != null  ? impuestoTrasladado.getTasaSAT().toString(): null);  
				traslado.setImporte(impuestoTrasladado.getImporte() != null ? impuestoTrasladado.getImporte(): null);
				traslados.getTraslado().add(traslado);
			}
			impuestosComprobante.setTraslados(traslados);
		}
		
		// Impuestos is attached only when at least one of the two lists is non-empty; with
		// neither, the comprobante has no Impuestos element.
		if(impuestosComprobante != null) {
			comprobante.setImpuestos(impuestosComprobante);
		}
		
		//Complemento de impuestos locales
		ImpuestosLocales impuestosLocales = convertImpuestosLocales(cfd.getConceptos());
		// Each complement below follows the same steps: make sure the wrapper exists, append the
		// object to its any list, then record the metadata. The order of these blocks therefore
		// fixes both the order inside the wrapper and the order in the metadata lists.
		if(impuestosLocales != null) { //Solo si hay impuestos locales
			//Complemento
			instanciarComplemento(comprobante);
			//Asignacion
			comprobante.getComplemento().getAny().add(impuestosLocales);
			//Para crear clases a partir de los XSD
			extrasComplemento(Complemento.IMPUESTOS_LOCALES);
		}
		
		//Timbre fiscal digital
		if(cfd.getTimbreFiscal()!=null && cfd.getTimbreFiscal().getUuid()!=null && !cfd.getTimbreFiscal().getUuid().isEmpty()){
			// The timbre is added only when a non-empty UUID exists, which is the mark that cfd
			// has already been stamped.
			TimbreFiscalDigital timbre = new TimbreFiscalDigital();
			// FechaTimbrado is parsed from its stored string, which must be a lexical
			// xsd:dateTime.
			XMLGregorianCalendar fechaTimbrado = DatatypeFactory.newInstance().newXMLGregorianCalendar(cfd.getTimbreFiscal().getFechaTimbrado());
			timbre.setFechaTimbrado(fechaTimbrado);
			timbre.setNoCertificadoSAT(cfd.getTimbreFiscal().getNumeroCertificadoSAT());
			timbre.setSelloCFD(cfd.getTimbreFiscal().getSelloCFD());
			timbre.setSelloSAT(cfd.getTimbreFiscal().getSelloSAT());
			timbre.setUUID(cfd.getTimbreFiscal().getUuid());
			//Complemento
			instanciarComplemento(comprobante);
			//Asignacion
			comprobante.getComplemento().getAny().add(timbre);
			//Para crear clases a partir de los XSD
			extrasComplemento(Complemento.TIMBRE_FISCAL_DIGITAL);
		}
		
		//Complemento donataria
		if(TiposComprobante.DONATARIA_33.getTipo()==cfd.getIdTipoComprobante() && cfd.getDonatariaComplementoVO().isCompleto()){
			Donatarias complementoDonataria=convertComplementoDonataria(cfd.getDonatariaComplementoVO());
			//Complemento
			instanciarComplemento(comprobante);
			//Asignacion
			comprobante.getComplemento().getAny().add(complementoDonataria);
			//Para crear clases a partir de los XSD
			extrasComplemento(Complemento.DONATARIA);
		}
		
		//Complemento construccion
		if(cfd.getConstruccionComplementoVO()!=null && cfd.getConstruccionComplementoVO().isCompleto()){
			// The construccion complement is added only when its VO is present and reports itself
			// complete.
			Parcialesconstruccion parcialesConstruccion=convertComplementoConstruccion(cfd.getConstruccionComplementoVO());
			//Complemento
			instanciarComplemento(comprobante);
			//Asignacion
			comprobante.getComplemento().getAny().add(parcialesConstruccion);
			//Para crear clases a partir de los XSD
			extrasComplemento(Complemento.CONSTRUCCION);
		}
		
		//Complemento vehiculo usado
		if(cfd.getVehiculoUsadoComplementovo()!=null && cfd.getVehiculoUsadoComplementovo().isCompleto()){
			// The used-vehicle complement follows the same rule: present and complete.
			VehiculoUsado vehiculoUsado=convertComplementoVehiculoUsado(cfd.getVehiculoUsadoComplementovo());
			//Complemento
			instanciarComplemento(comprobante);
			//Asignacion
			comprobante.getComplemento().getAny().add(vehiculoUsado);
			//Para crear clases a partir de los XSD
			extrasComplemento(Complemento.VEHICULO_USADO);
		}
		
		//Complemento ine
		if(cfd.getIneComplementoVO()!=null && cfd.getIneComplementoVO().isCompleto()){
			// The INE complement is added only when its VO is present and complete.
			INE ine=convertComplementoIne(cfd.getIneComplementoVO());
			//Complemento
			instanciarComplemento(comprobante);
			//Asignacion
			comprobante.getComplemento().getAny().add(ine);
			//Para crear clases a partir de los XSD
			extrasComplemento(Complemento.INE);
		}
		
		//Complemento nomina
		if(TiposComprobante.NOMINA_12.getTipo()==cfd.getIdTipoComprobante()){
			// Payroll is chosen by document type alone, with no completeness check, so a NOMINA_12
			// document always gets a Nomina complement built from whatever the VO holds.
			Nomina nomina=convertComplementoNomina12(cfd.getNominaComplementoVO());
			//Complemento
			instanciarComplemento(comprobante);
			//Asignacion
			comprobante.getComplemento().getAny().add(nomina);
			//Para crear clases a partir de los XSD
			extrasComplemento(Complemento.NOMINA);
		}
		
		//Complemento CE
		if(cfd.getComercioExteriorComplementoVO()!=null && cfd.getComercioExteriorComplementoVO().isCompleto()){
			// The comercio exterior complement is added only when present and complete.
			ComercioExterior comercioExterior=convertComplementoComercioExterior(cfd.getComercioExteriorComplementoVO());
			//Complemento
			instanciarComplemento(comprobante);
			//Asignacion
			comprobante.getComplemento().getAny().add(comercioExterior);
			//Para crear clases a partir de los XSD
			extrasComplemento(Complemento.COMERCIO_EXTERIOR);
		}
		
		//Complemento de pagos
		if(cfd.getRecepcionPagoComplementoVO()!=null && cfd.getRecepcionPagoComplementoVO().get(0).isCompleto()){
			// Only the first payment VO is converted. Once the list is non-null it must have at
			// least one element, because get(0) is read in the condition itself.
			Pagos pagos=convertComplementoPagos(cfd.getRecepcionPagoComplementoVO().get(0));
			//Complemento
			instanciarComplemento(comprobante);
			//Asignacion
			comprobante.getComplemento().getAny().add(pagos);
			//Para crear clases a partir de los XSD
			extrasComplemento(Complemento.PAGO);
		}
		
		//Addenda
		comprobante.setAddenda(convertAddenda(cfd.getAddendas()));
		
		// convertAddenda returned null when there were no addenda strings, so the Addenda element
		// is simply absent.
		return comprobante;
	}
	
	/**
	 * 
	 * Igual que convertir, pero usando el esquema de la version 4.0
	 * @param cfd
	 * @return comprobante CFDI 4.0
	 * @throws DatatypeConfigurationException
	 */
	public com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante convertir40(CfdTO cfd) throws DatatypeConfigurationException  {
		//Limpiar
		limpiarExtras();
		//Conversiones
		XMLGregorianCalendar fecha = DatatypeFactory.newInstance().newXMLGregorianCalendar(DateUtils.FECHA_XML_CFDITER.format(cfd.getFecha()));

		//Comprobante
		com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante =  new com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante();
		// The header mapping matches convertir but uses the 4.0 classes. Moneda, MetodoPago, Pais
		// and TipoFactor still use the 3.3 catalog enums, while TipoDeComprobante and UsoCFDI use
		// their 4.0 counterparts.
		comprobante.setVersion(cfd.getversion());
		comprobante.setSerie(cfd.getSerie());
		comprobante.setFolio(cfd.getFolio());
		comprobante.setFecha(fecha);
		// The same crossed getter names apply: getmetodoDePago feeds FormaPago and getformaDePago
		// feeds MetodoPago.
		comprobante.setFormaPago(cfd.getmetodoDePago());
		if(cfd.getcondicionesDePago() != null && !cfd.getcondicionesDePago().isEmpty()) {
			comprobante.setCondicionesDePago(cfd.getcondicionesDePago());
		}
		comprobante.setSubTotal(cfd.getSubtotal());
		// As in 3.3, Descuento is written only when strictly positive.
		if(cfd.getDescuentoTotal() != null && cfd.getDescuentoTotal().compareTo(BigDecimal.ZERO) > 0) {
			comprobante.setDescuento(cfd.getDescuentoTotal());
		}
		comprobante.setMoneda(CMoneda.fromValue(cfd.getMoneda().getmoneda()));
		if(cfd.getTipoCambio() != null) {
			comprobante.setTipoCambio(cfd.getTipoCambio());
		}
		comprobante.setTotal(cfd.getTotal());
		if(cfd.getTipoDeComprobanteSAT() != null) {
			comprobante.setTipoDeComprobante(com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante.fromValue(cfd.getTipoDeComprobanteSAT()));
		}
		if(cfd.getformaDePago() != null && !cfd.getformaDePago().isEmpty()) {
			comprobante.setMetodoPago(CMetodoPago.fromValue(cfd.getformaDePago()));
		}
		// getDireccionFiscalEmisor() must be non-null here as well.
		comprobante.setLugarExpedicion(cfd.getDireccionFiscalEmisor().getCodigoPostal());
		if(cfd.getConfirmacion() != null && !cfd.getConfirmacion().isEmpty()) {
			comprobante.setConfirmacion(cfd.getConfirmacion());
		}
		
		//CFDIS relacionados
		if(cfd.getInfoExtra().containsKey(InfoExtraDocumento.CFDIS_RELACIONADOS)) {
			// 4.0 holds a list of CfdiRelacionados groups; this conversion adds exactly one group,
			// so all UUIDs share the single TipoRelacion taken from the map.
			com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.CfdiRelacionados cfdiRelacionados = new com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.CfdiRelacionados();
			cfdiRelacionados.setTipoRelacion(cfd.getInfoExtra().get(InfoExtraDocumento.TIPO_RELACION));
			// The split behaves as in 3.3: comma-separated, spaces kept, trailing empties dropped.
			String[] uuids = cfd.getInfoExtra().get(InfoExtraDocumento.CFDIS_RELACIONADOS).split(",");
			for (String uuid : uuids) {
				com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.CfdiRelacionados.CfdiRelacionado cfdiRelacionado = new com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.CfdiRelacionados.CfdiRelacionado();
				cfdiRelacionado.setUUID(uuid);
				cfdiRelacionados.getCfdiRelacionado().add(cfdiRelacionado);
			}
			// The group is appended to the list rather than set, which matches the repeatable
			// element in 4.0.
			comprobante.getCfdiRelacionados().add(cfdiRelacionados);
		}
		
		//Emisor
		com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Emisor emisor = new  com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Emisor();
		emisor.setRfc(cfd.getRfcEmisor());
		emisor.setNombre(cfd.getrazonSocialEmisor());
		emisor.setRegimenFiscal(cfd.getRegimenFiscal());
		comprobante.setEmisor(emisor);
		
		//Receptor
		com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Receptor receptor = new com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Receptor();
		receptor.setRfc(cfd.getRfcReceptor());
		receptor.setNombre(cfd.getrazonSocialReceptor());
		// RegimenFiscalReceptor exists only in 4.0; it is filled from the REGIMEN_CLIENTE key and
		// left unset when that key is missing.
		if(cfd.getInfoExtra().containsKey(InfoExtraDocumento.REGIMEN_CLIENTE)) {
			receptor.setRegimenFiscalReceptor(
					cfd.getInfoExtra().get(InfoExtraDocumento.REGIMEN_CLIENTE));
		}
		if(cfd.getInfoExtra().containsKey(InfoExtraDocumento.NUM_REG_ID_TRIB)) {
			receptor.setNumRegIdTrib(
					cfd.getInfoExtra().get(InfoExtraDocumento.NUM_REG_ID_TRIB));
		}
		if(cfd.getInfoExtra().containsKey(InfoExtraDocumento.RESIDENCIA_FISCAL)) {
			receptor.setResidenciaFiscal(
					CPais.fromValue(
							cfd.getInfoExtra().get(InfoExtraDocumento.RESIDENCIA_FISCAL)));
		}
		if(cfd.getCodigoUso() != null) {
			// UsoCFDI is resolved with the 4.0 catalog; only null is filtered out.
			receptor.setUsoCFDI(com.obvivia.facturable.comprobantes.cfdi.v40.CUsoCFDI.fromValue(cfd.getCodigoUso()));
		}
		comprobante.setReceptor(receptor);
		
		//Conceptos
		com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos conceptos = new com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos();
		// Concepts are mapped in input order, with the same optional-field rules as the 3.3 path.
		for (ConceptoDTO conceptoDto: cfd.getConceptos()) {
			com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto concepto = new com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto();
			concepto.setClaveProdServ(conceptoDto.getClaveProdServ());
			if(conceptoDto.getNoIdentificacion() != null && !conceptoDto.getNoIdentificacion().isEmpty()) {
				concepto.setNoIdentificacion(conceptoDto.getNoIdentificacion());
			}
			concepto.setCantidad(conceptoDto.getCantidad());
			concepto.setClaveUnidad(conceptoDto.getCodigoUnidad());
			// ObjetoImp is required in 4.0: getObjetoImpuesto() must be non-null, and its clave is
			// copied.
			concepto.setObjetoImp(conceptoDto.getObjetoImpuesto().getClave());
			if(conceptoDto.getUnidad() != null && !conceptoDto.getUnidad().isEmpty()) {
				concepto.setUnidad(conceptoDto.getUnidad());
			}
			// Line breaks in the description are flattened to spaces exactly as in the 3.3 path.
			String descripcion = conceptoDto.getDescripcion().replace("\n", " ");
			concepto.setDescripcion(descripcion);
			if(conceptoDto.getValorUnitario() != null) {
				concepto.setValorUnitario(conceptoDto.getValorUnitario());
			}
			if(conceptoDto.getImporte() != null) {
				concepto.setImporte(conceptoDto.getImporte());
			}
			if(conceptoDto.getDescuento() != null) {
				concepto.setDescuento(conceptoDto.getDescuento());
			}
			
			// The lazily created containers mean a concept without classified taxes gets no
			// Impuestos element.
			com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto.Impuestos impuestosConcepto = null;
			com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto.Impuestos.Traslados trasladosConcepto = null;
			com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto.Impuestos.Retenciones retencionesConcepto = null;
			
			if(!gUtils.listIsEmpty(conceptoDto.getImpuestos())) {
				for (ImpuestoConceptoDTO impuestoDto : conceptoDto.getImpuestos()) {
					// Classification is the same as in 3.3: only TRASLADO and RETENCION entries
					// are mapped, and the LOCAL code is not excluded.
					if(impuestoDto.getTipoImpuesto() != null && TipoImpuesto.TRASLADO == impuestoDto.getTipoImpuesto()) {
						if(trasladosConcepto == null) {
							trasladosConcepto = new com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto.Impuestos.Traslados();
						}
						com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado impuestoTrasladadoConcepto =  
								new com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado(); 
						if(impuestoDto.getBase() != null) {
							impuestoTrasladadoConcepto.setBase(impuestoDto.getBase());
						}
						impuestoTrasladadoConcepto.setImpuesto(impuestoDto.getImpuesto());
						// getTipoFactor() must be non-null for every concept tax here too.
						impuestoTrasladadoConcepto.setTipoFactor(
								CTipoFactor.fromValue(
										impuestoDto.getTipoFactor().getTipoFactor()));
						if(impuestoDto.getTasaSAT() != null) {
							// Unlike the 3.3 traslado, the 4.0 traslado receives getTasaSAT()
							// unchanged, and Importe is written only together with it.
							impuestoTrasladadoConcepto.setTasaOCuota(impuestoDto.getTasaSAT());
							impuestoTrasladadoConcepto.setImporte(impuestoDto.getImporte());
						}
						trasladosConcepto.getTraslado().add(impuestoTrasladadoConcepto);
					} else if(impuestoDto.getTipoImpuesto() != null && TipoImpuesto.RETENCION == impuestoDto.getTipoImpuesto()) {
						if(retencionesConcepto == null) {
							retencionesConcepto = new com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto.Impuestos.Retenciones();
						}
						com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion impuestoRetenidoConcepto = 
								new  com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion(); 
						if(impuestoDto.getBase() != null) {
							impuestoRetenidoConcepto.setBase(impuestoDto.getBase());
						}
						impuestoRetenidoConcepto.setImpuesto(impuestoDto.getImpuesto());
						impuestoRetenidoConcepto.setTipoFactor(
								CTipoFactor.fromValue(
										impuestoDto.getTipoFactor().getTipoFactor()));
						if(impuestoDto.getTasaSAT() != null) {
							// A null TasaSAT leaves both TasaOCuota and Importe of the retention
							// unset.
							impuestoRetenidoConcepto.setTasaOCuota(impuestoDto.getTasaSAT());
							impuestoRetenidoConcepto.setImporte(impuestoDto.getImporte());
						}
						retencionesConcepto.getRetencion().add(impuestoRetenidoConcepto);
					}
				}
			}
			
			// The traslados are attached before the retentions, and the wrapper exists only when
			// one of them does.
			if(trasladosConcepto != null) {
				if(impuestosConcepto == null) {
					impuestosConcepto = new  com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto.Impuestos();
				}
				impuestosConcepto.setTraslados(trasladosConcepto);
			}
			
			if(retencionesConcepto != null) {
				if(impuestosConcepto == null) {
					impuestosConcepto = new  com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto.Impuestos();
				}
				impuestosConcepto.setRetenciones(retencionesConcepto);
			}
			
			if(impuestosConcepto != null) {
				concepto.setImpuestos(impuestosConcepto);
			}
			
			//Informacion aduanera
			if(!gUtils.listIsEmpty(conceptoDto.getAduanas())) {
				// Each customs entry adds one InformacionAduanera with its pedimento number, as in
				// 3.3.
				for (AduanaConceptoDTO aduanaDto : conceptoDto.getAduanas()) {
					com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto.InformacionAduanera informacionAduanera = 
							new  com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto.InformacionAduanera();
					informacionAduanera.setNumeroPedimento(aduanaDto.getNumero());
					concepto.getInformacionAduanera().add(informacionAduanera);
				}
			}
			
			//Cuenta predial regional
			if(conceptoDto.getPredios() != null && !conceptoDto.getPredios().isEmpty()) {
				// 4.0 allows repeated CuentaPredial, so each predio with a non-blank number adds
				// its own node: "101", "  " and "202" give two nodes. The untrimmed value is
				// stored, so " 101" keeps its space. Unlike 3.3, no node is produced when every
				// number is blank.
				for(PredioTO predio: conceptoDto.getPredios()) {
					if(predio.getNumeroPredial() != null && !predio.getNumeroPredial().trim().isEmpty()) {
						com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto.CuentaPredial cuentaPredial = new com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto.CuentaPredial();
						cuentaPredial.setNumero(predio.getNumeroPredial());
						concepto.getCuentaPredial().add(cuentaPredial);
					}
				}
			}
			
			//Asignacion
			conceptos.getConcepto().add(concepto);
		}
		// Conceptos is set even when the list is empty.
		comprobante.setConceptos(conceptos);
		
		//Impuestos del comprobante
		com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Impuestos impuestosComprobante = null;
		
		//Retenciones
		if(!gUtils.listIsEmpty(cfd.getImpuestosRetenidosComprobante())) {
			if(impuestosComprobante == null) {
				impuestosComprobante = new com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Impuestos();
			}
			// The retained total comes from cfd and is not recomputed from the entries.
			impuestosComprobante.setTotalImpuestosRetenidos(cfd.gettotalImpuestosRetenidos());
			com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Impuestos.Retenciones retenciones = new com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Impuestos.Retenciones();
			for(ImpuestoConceptoDTO impuestoRetenido : cfd.getImpuestosRetenidosComprobante()) {
				com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Impuestos.Retenciones.Retencion retencion = new com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Impuestos.Retenciones.Retencion();
				retencion.setImpuesto(impuestoRetenido.getImpuesto());
				retencion.setImporte(impuestoRetenido.getImporte());
				retenciones.getRetencion().add(retencion);
			}
			impuestosComprobante.setRetenciones(retenciones);
		}
		//Traslados
		if(!gUtils.listIsEmpty(cfd.getImpuestosTrasladadosComprobante())) {
			if(impuestosComprobante == null) {
				impuestosComprobante = new com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Impuestos();
			}
			// The transferred total likewise comes from cfd.
			impuestosComprobante.setTotalImpuestosTrasladados(cfd.gettotalImpuestosTrasladados());
			com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Impuestos.Traslados traslados = new com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Impuestos.Traslados();
			for(ImpuestoConceptoDTO impuestoTrasladado : cfd.getImpuestosTrasladadosComprobante()) {
				com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Impuestos.Traslados.Traslado traslado = new com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Impuestos.Traslados.Traslado();
				traslado.setImpuesto(impuestoTrasladado.getImpuesto());
				if (impuestoTrasladado.getTipoFactor() != null) {
					// A null TipoFactor leaves the document-level traslado's factor unset.
					traslado.setTipoFactor (CTipoFactor.fromValue(impuestoTrasladado.getTipoFactor().getTipoFactor()));
				}
				// TasaOCuota receives TasaSAT unchanged, or null when it is absent.
				traslado.setTasaOCuota(impuestoTrasladado.getTasaSAT() != null  ? impuestoTrasladado.getTasaSAT(): null);  
				traslado.setImporte(impuestoTrasladado.getImporte() != null ? impuestoTrasladado.getImporte(): null);
				traslados.getTraslado().add(traslado);
			}
			impuestosComprobante.setTraslados(traslados);
		}
		
		// Impuestos is attached only when at least one of the two document-level lists was
		// non-empty.
		if(impuestosComprobante != null) {
			comprobante.setImpuestos(impuestosComprobante);
		}
		
		//Complemento de impuestos locales
		ImpuestosLocales impuestosLocales = convertImpuestosLocales(cfd.getConceptos());
		// The 4.0 path reuses the same complement builders and classes as 3.3, applied in the same
		// fixed order.
		if(impuestosLocales != null) { //Solo si hay impuestos locales
			//Complemento
			instanciarComplemento(comprobante);
			//Asignacion
			comprobante.getComplemento().getAny().add(impuestosLocales);
			//Para crear clases a partir de los XSD
			extrasComplemento(Complemento.IMPUESTOS_LOCALES);
		}
		
		//Timbre fiscal digital
		if(cfd.getTimbreFiscal()!=null && cfd.getTimbreFiscal().getUuid()!=null && !cfd.getTimbreFiscal().getUuid().isEmpty()){
			TimbreFiscalDigital timbre = new TimbreFiscalDigital();
			// The stored stamping date must be a lexical xsd:dateTime, as in the 3.3 path.
			XMLGregorianCalendar fechaTimbrado = DatatypeFactory.newInstance().newXMLGregorianCalendar(cfd.getTimbreFiscal().getFechaTimbrado());
			timbre.setFechaTimbrado(fechaTimbrado);
			timbre.setNoCertificadoSAT(cfd.getTimbreFiscal().getNumeroCertificadoSAT());
			timbre.setSelloCFD(cfd.getTimbreFiscal().getSelloCFD());
			timbre.setSelloSAT(cfd.getTimbreFiscal().getSelloSAT());
			timbre.setUUID(cfd.getTimbreFiscal().getUuid());
			//Complemento
			instanciarComplemento(comprobante);
			//Asignacion
			comprobante.getComplemento().getAny().add(timbre);
			//Para crear clases a partir de los XSD
			extrasComplemento(Complemento.TIMBRE_FISCAL_DIGITAL);
		}
		
		//Complemento donataria
		if(TiposComprobante.DONATARIA_33.getTipo()==cfd.getIdTipoComprobante() && cfd.getDonatariaComplementoVO().isCompleto()){
			// As in 3.3, a matching DONATARIA_33 type requires a non-null donataria VO.
			Donatarias complementoDonataria=convertComplementoDonataria(cfd.getDonatariaComplementoVO());
			//Complemento
			instanciarComplemento(comprobante);
			//Asignacion
			comprobante.getComplemento().getAny().add(complementoDonataria);
			//Para crear clases a partir de los XSD
			extrasComplemento(Complemento.DONATARIA);
		}
		
		//Complemento construccion
		if(cfd.getConstruccionComplementoVO()!=null && cfd.getConstruccionComplementoVO().isCompleto()){
			Parcialesconstruccion parcialesConstruccion=convertComplementoConstruccion(cfd.getConstruccionComplementoVO());
			//Complemento
			instanciarComplemento(comprobante);
			//Asignacion
			comprobante.getComplemento().getAny().add(parcialesConstruccion);
			//Para crear clases a partir de los XSD
			extrasComplemento(Complemento.CONSTRUCCION);
		}
		
		//Complemento vehiculo usado
		if(cfd.getVehiculoUsadoComplementovo()!=null && cfd.getVehiculoUsadoComplementovo().isCompleto()){
			VehiculoUsado vehiculoUsado=convertComplementoVehiculoUsado(cfd.getVehiculoUsadoComplementovo());
			//Complemento
			instanciarComplemento(comprobante);
			//Asignacion
			comprobante.getComplemento().getAny().add(vehiculoUsado);
			//Para crear clases a partir de los XSD
			extrasComplemento(Complemento.VEHICULO_USADO);
		}
		
		//Complemento ine
		if(cfd.getIneComplementoVO()!=null && cfd.getIneComplementoVO().isCompleto()){
			INE ine=convertComplementoIne(cfd.getIneComplementoVO());
			//Complemento
			instanciarComplemento(comprobante);
			//Asignacion
			comprobante.getComplemento().getAny().add(ine);
			//Para crear clases a partir de los XSD
			extrasComplemento(Complemento.INE);
		}
		
		//Complemento nomina
		if(TiposComprobante.NOMINA_12.getTipo()==cfd.getIdTipoComprobante()){
			// Payroll again depends only on the document type.
			Nomina nomina=convertComplementoNomina12(cfd.getNominaComplementoVO());
			//Complemento
			instanciarComplemento(comprobante);
			//Asignacion
			comprobante.getComplemento().getAny().add(nomina);
			//Para crear clases a partir de los XSD
			extrasComplemento(Complemento.NOMINA);
		}
		
		//Complemento CE
		if(cfd.getComercioExteriorComplementoVO()!=null && cfd.getComercioExteriorComplementoVO().isCompleto()){
			ComercioExterior comercioExterior=convertComplementoComercioExterior(cfd.getComercioExteriorComplementoVO());
			//Complemento
			instanciarComplemento(comprobante);
			//Asignacion
			comprobante.getComplemento().getAny().add(comercioExterior);
			//Para crear clases a partir de los XSD
			extrasComplemento(Complemento.COMERCIO_EXTERIOR);
		}
		
		//Complemento de pagos
		if(cfd.getRecepcionPagoComplementoVO()!=null && cfd.getRecepcionPagoComplementoVO().get(0).isCompleto()){
			// Only the first payment VO is used, and the list must be non-empty once non-null.
			Pagos pagos=convertComplementoPagos(cfd.getRecepcionPagoComplementoVO().get(0));
			//Complemento
			instanciarComplemento(comprobante);
			//Asignacion
			comprobante.getComplemento().getAny().add(pagos);
			//Para crear clases a partir de los XSD
			extrasComplemento(Complemento.PAGO);
		}
		
		//Addenda
		comprobante.setAddenda(convertAddenda40(cfd.getAddendas()));
		
		// The 4.0 addenda come from convertAddenda40, which returns null when there is nothing to
		// add.
		return comprobante;
	}
	
	/**
	 * Aqui se calculan las imagenes que va a contener los impuestos locales
	 * @param conceptos
	 * @return complemento de impuestos locales, o null si no hay impuestos locales
	 */
	private ImpuestosLocales convertImpuestosLocales(List<ConceptoDTO> conceptos) {
		// The result stays null unless at least one LOCAL tax is found, and both callers use that
		// null to skip the complement.
		ImpuestosLocales impuestosLocales = null;
		//Solo se usa para obtener la version del complemento
		ImpuestoLocalComplementoVO hack = getImpuestoLocalHack();
		
		// The maps are keyed by tax description and created on the first matching tax, so a null
		// map means no local tax of that kind.
		HashMap<String, ImpuestosLocales.RetencionesLocales> retencionesMap = null;
		HashMap<String, ImpuestosLocales.TrasladosLocales> trasladosMap = null;
		// Both totals start at zero and are only ever added to, so they are never null when the
		// complement is built.
		BigDecimal totalTraslados = BigDecimal.ZERO;
		BigDecimal totalRetenciones = BigDecimal.ZERO;
		
		// Every concept is scanned again, independently of the concept loops in the convertir
		// methods.
		for (ConceptoDTO concepto : conceptos) {
			if(!gUtils.listIsEmpty(concepto.getImpuestos())) {
				for (ImpuestoConceptoDTO impuesto : concepto.getImpuestos()) {
					// A tax matches only when getImpuesto() equals "LOCAL" exactly,
					// case-sensitive. Every tax of a concept with taxes must have a non-null
					// Impuesto, and matching ones need a non-null Importe for the add.
					if(impuesto.getImpuesto().equals("LOCAL") && impuesto.getTipoImpuesto() == TipoImpuesto.RETENCION) {
						
						if(retencionesMap == null) {
							retencionesMap = new HashMap<String, ImpuestosLocales.RetencionesLocales>();
						}
						// The retained total includes every matching importe, whether or not its
						// description was already seen.
						totalRetenciones = totalRetenciones.add(impuesto.getImporte());
						
						// Retentions are grouped by description. ISN 10.00 on one concept and ISN
						// 5.00 on another give one RetencionesLocales "ISN" of 15.00, with the
						// rate of the first entry kept and a retained total of 15.00.
						if(!retencionesMap.containsKey(impuesto.getDescripcion())) { //No esta
							ImpuestosLocales.RetencionesLocales retencion = new ImpuestosLocales.RetencionesLocales();
							retencion.setImpLocRetenido(impuesto.getDescripcion());
							retencion.setImporte(impuesto.getImporte());
							retencion.setTasadeRetencion(impuesto.getTasa());
							retencionesMap.put(impuesto.getDescripcion(), retencion);
						} else { //Esta, suma
							// For a repeated description only the amount is accumulated; the later
							// entry's rate is ignored.
							ImpuestosLocales.RetencionesLocales retencion = retencionesMap.get(impuesto.getDescripcion());
							retencion.setImporte(retencion.getImporte().add(impuesto.getImporte()));
						}
						
					}
					// This is a separate if rather than an else, but a tax still matches at most
					// one branch because getTipoImpuesto() has a single value.
					if(impuesto.getImpuesto().equals("LOCAL") && impuesto.getTipoImpuesto() == TipoImpuesto.TRASLADO) {
						
						if(trasladosMap == null) {
							trasladosMap = new HashMap<String, ImpuestosLocales.TrasladosLocales>();
						}
						// The transferred total accumulates each local traslado amount.
						totalTraslados = totalTraslados.add(impuesto.getImporte());
						
						// Traslados group by description the same way: two "Hospedaje" entries of
						// 3.00 and 4.00 give one node of 7.00 with the first rate.
						if(!trasladosMap.containsKey(impuesto.getDescripcion())) { //No esta
							ImpuestosLocales.TrasladosLocales traslado = new ImpuestosLocales.TrasladosLocales();
							traslado.setImpLocTrasladado(impuesto.getDescripcion());
							traslado.setImporte(impuesto.getImporte());
							traslado.setTasadeTraslado(impuesto.getTasa());
							trasladosMap.put(impuesto.getDescripcion(), traslado);
						} else { //Esta, suma
							ImpuestosLocales.TrasladosLocales traslado = trasladosMap.get(impuesto.getDescripcion());
							traslado.setImporte(traslado.getImporte().add(impuesto.getImporte()));
						}
						
					}
				}
			}
		}
		
		/*Llenado*/
		if(trasladosMap != null || retencionesMap != null) {
			// The complement is built when either kind of local tax was found.
			impuestosLocales = new ImpuestosLocales();
			// The helper below supplies the fixed version "1.0".
			impuestosLocales.setVersion(hack.getVersion());
			// Both totals are always set at this point: with only traslados of 8.00,
			// TotaldeTraslados is 8.00 and TotaldeRetenciones is 0.
			if(totalRetenciones != null) {
				impuestosLocales.setTotaldeRetenciones(totalRetenciones);
			}
			if(totalTraslados != null) {
				impuestosLocales.setTotaldeTraslados(totalTraslados);
			}
			// Traslados are added before retentions in the shared mixed list; within each group
			// the order comes from HashMap.values() and does not follow input order.
			if(trasladosMap != null) {
				ArrayList<ImpuestosLocales.TrasladosLocales> trasladosLocales = new ArrayList<ImpuestosLocales.TrasladosLocales>(trasladosMap.values());
				impuestosLocales.getRetencionesLocalesAndTrasladosLocales().addAll(trasladosLocales);
			}
			if(retencionesMap != null) {
				ArrayList<ImpuestosLocales.RetencionesLocales> retencionesLocales = new ArrayList<ImpuestosLocales.RetencionesLocales>(retencionesMap.values());
				impuestosLocales.getRetencionesLocalesAndTrasladosLocales().addAll(retencionesLocales);
			}
				
		}//Tengo impuestos locales
		
		// This returns null when no LOCAL tax exists, otherwise the complete complement.
		return impuestosLocales;
	}
	
	/**
	 * Crea las addendas
	 * @param addendasCfd
	 * @return addenda, o null si no hay addendas
	 */
	private Comprobante.Addenda convertAddenda(List<String> addendasCfd) {
		/*Llenado*/
		Comprobante.Addenda addendas = null;
		// A null or empty list gives null; otherwise each string becomes one raw entry of the any
		// list, in input order.
		if(addendasCfd!= null && addendasCfd.size() > 0) {
			addendas = new Comprobante.Addenda();
			for (String addenda : addendasCfd) {
				addendas.getAny().add(addenda);
			}
		}
		
		return addendas;
	}
	
	/**
	 * Crea las addendas 4.0
	 * @param addendasCfd
	 * @return addenda, o null si no hay addendas
	 */
	private com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Addenda convertAddenda40(List<String> addendasCfd) {
		/*Llenado*/
		com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Addenda addendas = null;
		// This mirrors convertAddenda for the 4.0 Addenda type: null or empty input gives null.
		if(addendasCfd!= null && addendasCfd.size() > 0) {
			addendas = new com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Addenda();
			for (String addenda : addendasCfd) {
				addendas.getAny().add(addenda);
			}
		}
		
		return addendas;
	}
	
	/**
	 * Auxiliar para instanciar el Wrapper del complemento de acuerdo al esquema para CFDI 3.3
	 * @param comprobante
	 */
	private void instanciarComplemento(Comprobante comprobante){
		//Complemento
		if(comprobante.getComplemento()==null){
			// The wrapper is created only once per comprobante; later calls keep it, so all
			// complements accumulate in the same any list. It must run before
			// getComplemento().getAny() is used.
			Comprobante.Complemento complemento=new Comprobante.Complemento();
			comprobante.setComplemento(complemento);
		}
	}
	
	/**
	 * Auxiliar para instanciar el Wrapper del complemento de acuerdo al esquema para CFDI 4.0
	 * @param comprobante
	 */
	private void instanciarComplemento(com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante){
		//Complemento
		if(comprobante.getComplemento()==null){
			// The 4.0 overload applies the same create-once rule.
			com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Complemento complemento = new com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Complemento();
			comprobante.setComplemento(complemento);
		}
	}
	
	/**
	 * The donataria VO must carry a non-null authorization date, because it is formatted without a
	 * check.
	 */
	private Donatarias convertComplementoDonataria(DonatariaComplementoVO donatariaComplemento) throws DatatypeConfigurationException{
		Donatarias donataria=new Donatarias();
		// Version and authorization number are copied from the VO unchanged.
		donataria.setVersion(donatariaComplemento.getVersion());
		donataria.setNoAutorizacion(donatariaComplemento.getNoAutorizacion());
		DateUtils util=new DateUtils();
		XMLGregorianCalendar fechaAutorizacion=null;

		// The date is formatted with READABLE_FORMATTER and then parsed back, so that formatter's
		// output must be a lexical XML date or dateTime accepted by newXMLGregorianCalendar.
		fechaAutorizacion=DatatypeFactory.newInstance().newXMLGregorianCalendar(donatariaComplemento.getFechaAutorizacion().format(util.READABLE_FORMATTER));

		donataria.setFechaAutorizacion(fechaAutorizacion);
		// The legend is copied without a null check.
		donataria.setLeyenda(donatariaComplemento.getLeyenda());
		return donataria;
	}
	
	private Parcialesconstruccion convertComplementoConstruccion(ConstruccionComplementoVO construccionComplemento){
		// Version and the permit or license number are copied as given.
		Parcialesconstruccion parcialesConstruccion = new Parcialesconstruccion();
		parcialesConstruccion.setVersion(construccionComplemento.getVersion());
		parcialesConstruccion.setNumPerLicoAut(construccionComplemento.getNumPerLicoAut());
		
		// Calle, Municipio, Estado and CodigoPostal are always written. NoExterior, NoInterior,
		// Colonia, Localidad and Referencia are added only when non-empty.
		Parcialesconstruccion.Inmueble inmueble = new Parcialesconstruccion.Inmueble();
		inmueble.setCalle(construccionComplemento.getCalle());
		if(construccionComplemento.getNoExterior() != null && !construccionComplemento.getNoExterior().isEmpty()){
			inmueble.setNoExterior(construccionComplemento.getNoExterior());
		}
		if(construccionComplemento.getNoInterior() != null && !construccionComplemento.getNoInterior().isEmpty()){
			inmueble.setNoInterior(construccionComplemento.getNoInterior());
		}
		if(construccionComplemento.getColonia() != null && !construccionComplemento.getColonia().isEmpty()){
			inmueble.setColonia(construccionComplemento.getColonia());
		}
		if(construccionComplemento.getLocalidad() != null && !construccionComplemento.getLocalidad().isEmpty()){
			inmueble.setLocalidad(construccionComplemento.getLocalidad());
		}
		if(construccionComplemento.getReferencia() != null && !construccionComplemento.getReferencia().isEmpty()){
			inmueble.setReferencia(construccionComplemento.getReferencia());
		}
		inmueble.setMunicipio(construccionComplemento.getMunicipio());
		inmueble.setEstado(construccionComplemento.getEstado());
		inmueble.setCodigoPostal(construccionComplemento.getCodigoPostal());
		parcialesConstruccion.setInmueble(inmueble);
		
		return parcialesConstruccion;
	}
	
	private VehiculoUsado convertComplementoVehiculoUsado(VehiculoUsadoComplementoVO vehiculoUsadoComplemento) throws DatatypeConfigurationException{
		// Amounts, vehicle key, make, type, model and value are copied unconditionally.
		VehiculoUsado vehiculoUsado = new VehiculoUsado();
		vehiculoUsado.setVersion(vehiculoUsadoComplemento.getVersion());
		vehiculoUsado.setMontoAdquisicion(vehiculoUsadoComplemento.getMontoAdquisicion());
		vehiculoUsado.setMontoEnajenacion(vehiculoUsadoComplemento.getMontoEnajenacion());
		vehiculoUsado.setClaveVehicular(vehiculoUsadoComplemento.getClaveVehicular());
		vehiculoUsado.setMarca(vehiculoUsadoComplemento.getMarca());
		vehiculoUsado.setTipo(vehiculoUsadoComplemento.getTipo());
		vehiculoUsado.setModelo(vehiculoUsadoComplemento.getModelo());
		// Motor number, serial number and NIV are optional: null or empty leaves each unset.
		if(vehiculoUsadoComplemento.getNumeroMotor() != null && !vehiculoUsadoComplemento.getNumeroMotor().isEmpty()){
			vehiculoUsado.setNumeroMotor(vehiculoUsadoComplemento.getNumeroMotor());
		}
		if(vehiculoUsadoComplemento.getNumeroSerie() != null && !vehiculoUsadoComplemento.getNumeroSerie().isEmpty()){
			vehiculoUsado.setNumeroSerie(vehiculoUsadoComplemento.getNumeroSerie());
		}
		if(vehiculoUsadoComplemento.getNiv() != null && !vehiculoUsadoComplemento.getNiv().isEmpty()){
			vehiculoUsado.setNIV(vehiculoUsadoComplemento.getNiv());
		}
		vehiculoUsado.setValor(vehiculoUsadoComplemento.getValor());
		// One DateUtils instance serves every customs entry in the loop.
		DateUtils dateUtils = new DateUtils();
		// getInformacionAduaneraLista() must be non-null, because it is iterated without a guard;
		// an empty list adds no customs data.
		for(InformacionAduaneraVehiculoUsadoComplementoVO informacionAduanera:vehiculoUsadoComplemento.getInformacionAduaneraLista()){
			TInformacionAduanera tInformacionAduanera = new TInformacionAduanera();
			tInformacionAduanera.setNumero(informacionAduanera.getNumero());
			GregorianCalendar gCalendar = new GregorianCalendar();
			// The date string is parsed by stringToDate into a GregorianCalendar in the JVM's
			// default zone. The resulting XMLGregorianCalendar therefore carries a full date-time
			// and that zone's offset.
			gCalendar.setTime(dateUtils.stringToDate(informacionAduanera.getFecha()));
			XMLGregorianCalendar fecha = DatatypeFactory.newInstance().newXMLGregorianCalendar(gCalendar);
			tInformacionAduanera.setFecha(fecha);
			// Aduana is written only when non-empty.
			if(informacionAduanera.getAduana() != null && !informacionAduanera.getAduana().isEmpty()){
				tInformacionAduanera.setAduana(informacionAduanera.getAduana());
			}
			vehiculoUsado.getInformacionAduanera().add(tInformacionAduanera);
		}
		
		return vehiculoUsado;
	}
	
	private INE convertComplementoIne(INEComplementoVO ineComplementoVO){
		// Only the version is copied directly; the remaining fields depend on the resolved process
		// and committee types.
		INE ine = new INE();
		ine.setVersion(ineComplementoVO.getVersion());
		
		TipoProcesoINEComplemento tipoProceso=TipoProcesoINEComplemento.getTipoProceso(ineComplementoVO.getTipoComite());
		TipoComiteINEComplemento tipoComite=TipoComiteINEComplemento.getTipoComite(ineComplementoVO.getTipoComite());
		// The lookup must return a process type, because getNombre() is called on it before any
		// branch.
		ine.setTipoProceso(TTipoProc.fromValue(tipoProceso.getNombre()));
		// For an ordinary process the committee type is written, and its value decides whether an
		// accounting id or a list of entities follows.
		if(TipoProcesoINEComplemento.ORDINARIO==tipoProceso){
			ine.setTipoComite(TTipoComite.fromValue(tipoComite.getNombre()));
			// For the national executive committee a single accounting id is parsed with
			// Integer.valueOf: "123" gives 123, and non-numeric text throws NumberFormatException.
			if(TipoComiteINEComplemento.EJECUTIVO_NACIONAL==tipoComite){
				ine.setIdContabilidad(Integer.valueOf(ineComplementoVO.getIdContabilidad()));
			}else if(TipoComiteINEComplemento.EJECUTIVO_ESTATAL==tipoComite){
				// For the state executive committee each entity is added without an ambito.
				for(EntidadINEComplementoVO entidadVo:ineComplementoVO.getEntidadLista()){
					INE.Entidad entidad=getEntidad(entidadVo,false);
					ine.getEntidad().add(entidad);
				}
			}else if(TipoComiteINEComplemento.DIRECTIVO_ESTATAL==tipoComite){
				// The state directive committee uses the same entity mapping, also without an
				// ambito.
				for(EntidadINEComplementoVO entidadVo:ineComplementoVO.getEntidadLista()){
					INE.Entidad entidad=getEntidad(entidadVo,false);
					ine.getEntidad().add(entidad);
				}
			}
		}else if(TipoProcesoINEComplemento.CAMPANIA==tipoProceso || TipoProcesoINEComplemento.PRECAMPANIA==tipoProceso){
			// For campaign and pre-campaign processes, entities include their ambito and no
			// committee type is written. Any other process type leaves only version and
			// TipoProceso.
			for(EntidadINEComplementoVO entidadVo:ineComplementoVO.getEntidadLista()){
				INE.Entidad entidad=getEntidad(entidadVo,true);
				ine.getEntidad().add(entidad);
			}
		}
		
		return ine;
	}
	
	private INE.Entidad getEntidad(EntidadINEComplementoVO vo,Boolean incluirAmbito){
		// Builds one INE entity from its VO. The caller decides whether ambito is included.
		INE.Entidad entidad=new INE.Entidad();
		// ClaveEntidad goes through the catalog enum's fromValue.
		entidad.setClaveEntidad(TClaveEntidad.fromValue(vo.getClaveEntidad()));
		// incluirAmbito is unboxed here, so a null Boolean would throw. The ambito is looked up by
		// the VO's integer code and converted by its name.
		if(incluirAmbito){
			entidad.setAmbito(TAmbito.fromValue(AmbitoINEComplemento.getTipoAmbito(vo.getAmbito().intValue()).getNombre()));
		}
		// Accounting ids are comma-separated: "101,202" gives two Contabilidad nodes, 101 and 202.
		// Integer.valueOf rejects " 202", so the ids must have no spaces, and getContabilidad()
		// must be non-null.
		String[] contabilidades=vo.getContabilidad().getIdContabilidad().split(",");
		for(String idContabilidad:contabilidades){
			INE.Entidad.Contabilidad contabilidad=new INE.Entidad.Contabilidad();
			contabilidad.setIdContabilidad(Integer.valueOf(idContabilidad));
			entidad.getContabilidad().add(contabilidad);
		}
		
		return entidad;
	}
	
	private Nomina convertComplementoNomina12(NominaComplementoVO complemento) throws DatatypeConfigurationException{
		// Builds the payroll complement. The three payment dates must be non-null, because each is
		// formatted without a check.
		Nomina nomina=new Nomina();
		// The version is fixed at "1.2" regardless of the VO.
		nomina.setVersion("1.2");
		nomina.setTipoNomina(CTipoNomina.fromValue(complemento.getTipoNomina()));
		// Each date is formatted with READABLE_FORMATTER and parsed back, so that format must be a
		// lexical XML date.
		XMLGregorianCalendar fechaPago=DatatypeFactory.newInstance().newXMLGregorianCalendar(complemento.getFechaPago().format(DateUtils.READABLE_FORMATTER));
		nomina.setFechaPago(fechaPago);
		XMLGregorianCalendar fechaInicialPago=DatatypeFactory.newInstance().newXMLGregorianCalendar(complemento.getFechaInicioPago().format(DateUtils.READABLE_FORMATTER));
		nomina.setFechaInicialPago(fechaInicialPago);
		XMLGregorianCalendar fechaFinPago=DatatypeFactory.newInstance().newXMLGregorianCalendar(complemento.getFechaFinPago().format(DateUtils.READABLE_FORMATTER));
		nomina.setFechaFinalPago(fechaFinPago);
		// The number of days paid is copied as given.
		nomina.setNumDiasPagados(complemento.getNoDiasPagados());
		// Each overall total is written only when non-null.
		if(complemento.getTotalPercepciones()!=null){
			nomina.setTotalPercepciones(complemento.getTotalPercepciones());
		}
		if(complemento.getTotalDeducciones()!=null){
			nomina.setTotalDeducciones(complemento.getTotalDeducciones());
		}
		if(complemento.getTotalOtrosPagos()!=null){
			nomina.setTotalOtrosPagos(complemento.getTotalOtrosPagos());
		}
		//Emisor
		Nomina.Emisor emisor=new Nomina.Emisor();
		// The payroll emisor is always attached, even when none of its optional fields (CURP,
		// employer registration, origin RFC) is present.
		if(complemento.getCurpEmisor()!=null && !complemento.getCurpEmisor().isEmpty()){
			emisor.setCurp(complemento.getCurpEmisor());
		}
		if(complemento.getRegistroPatronal()!=null && !complemento.getRegistroPatronal().isEmpty()){
			emisor.setRegistroPatronal(complemento.getRegistroPatronal());
		}
		if(complemento.getRfcPatronOrigen()!=null && !complemento.getRfcPatronOrigen().isEmpty()){
			emisor.setRfcPatronOrigen(complemento.getRfcPatronOrigen());
		}
		// The SNCF node is added only when isLlenado() reports data. Its origin is required, and
		// its own-resource amount is optional.
		if(complemento.getSncf()!=null && complemento.getSncf().isLlenado()){
			Nomina.Emisor.EntidadSNCF entidadSNCF=new Nomina.Emisor.EntidadSNCF();
			entidadSNCF.setOrigenRecurso(COrigenRecurso.fromValue(complemento.getSncf().getOrigenRecurso()));
			if(complemento.getSncf().getMontoRecursoPropio()!=null){
				entidadSNCF.setMontoRecursoPropio(complemento.getSncf().getMontoRecursoPropio());
			}
			emisor.setEntidadSNCF(entidadSNCF);
		}
		nomina.setEmisor(emisor);
		//Receptor
		Nomina.Receptor receptor=new Nomina.Receptor();
		// The receiver's CURP is copied unconditionally.
		receptor.setCurp(complemento.getCurp());
		if(complemento.getNoIMSS()!=null && !complemento.getNoIMSS().isEmpty()){
			receptor.setNumSeguridadSocial(complemento.getNoIMSS());
		}
		// The start of the labor relation is optional and goes through the same format-and-parse
		// step as the payment dates.
		if(complemento.getInicioRelacion()!=null){
			XMLGregorianCalendar fechaInicioRelacionLaboral=DatatypeFactory.newInstance().newXMLGregorianCalendar(complemento.getInicioRelacion().format(DateUtils.READABLE_FORMATTER));
			receptor.setFechaInicioRelLaboral(fechaInicioRelacionLaboral);
		}
		if(complemento.getAntiguedadSemanas()!=null && !complemento.getAntiguedadSemanas().isEmpty()){
			receptor.setAntiguedad(complemento.getAntiguedadSemanas());
		}
		receptor.setTipoContrato(complemento.getTipoContrato());
		if(complemento.getSindicalizado()!=null && !complemento.getSindicalizado().isEmpty()){
			receptor.setSindicalizado(complemento.getSindicalizado());
		}
		// "0" is treated like an empty value, so a TipoJornada of "0" leaves the attribute unset.
		if(complemento.getTipoJornada()!=null && !complemento.getTipoJornada().isEmpty() && !"0".equals(complemento.getTipoJornada())){
			receptor.setTipoJornada(complemento.getTipoJornada());
		}
		// Contract type, regimen type, employee number and payment periodicity are copied
		// unconditionally.
		receptor.setTipoRegimen(complemento.getTipoRegimen());
		receptor.setNumEmpleado(complemento.getCodigoEmpleado());
		if(complemento.getDepartamento()!=null && !complemento.getDepartamento().isEmpty()){
			receptor.setDepartamento(complemento.getDepartamento());
		}
		if(complemento.getPuesto()!=null && !complemento.getPuesto().isEmpty()){
			receptor.setPuesto(complemento.getPuesto());
		}
		// RiesgoPuesto also treats "0" as not selected.
		if(complemento.getRiesgoPuesto()!=null && !complemento.getRiesgoPuesto().isEmpty() && !"0".equals(complemento.getRiesgoPuesto())){
			receptor.setRiesgoPuesto(complemento.getRiesgoPuesto());
		}
		receptor.setPeriodicidadPago(complemento.getPeriodicidadPago());
		if(complemento.getCuentaBancaria()!=null && !complemento.getCuentaBancaria().isEmpty()){
			// The account number is parsed as a BigInteger, so it must contain only digits, and
			// leading zeros are lost: "0012345" becomes 12345.
			receptor.setCuentaBancaria(new BigInteger(complemento.getCuentaBancaria()));
		}
		if(complemento.getBanco()!=null && !complemento.getBanco().isEmpty()){
			receptor.setBanco(complemento.getBanco());
		}
		// Both salary fields are written only when non-null.
		if(complemento.getSalarioBase()!=null){
			receptor.setSalarioBaseCotApor(complemento.getSalarioBase());
		}
		if(complemento.getSalarioDiarioIntegrado()!=null){
			receptor.setSalarioDiarioIntegrado(complemento.getSalarioDiarioIntegrado());
		}
		// The federal entity key goes through CEstado.fromValue.
		receptor.setClaveEntFed(CEstado.fromValue(complemento.getClaveEntidad()));
		if(!gUtils.listIsEmpty(complemento.getSubcontrataciones())){
			// Each subcontracting entry adds one SubContratacion with the RFC and percentage of
			// time.
			for(EmpleadoSubcontratanteTO subcontratante:complemento.getSubcontrataciones()){
				Nomina.Receptor.SubContratacion subcontratacion=new Nomina.Receptor.SubContratacion();
				subcontratacion.setRfcLabora(subcontratante.getRfcLabora());
				subcontratacion.setPorcentajeTiempo(subcontratante.getPorcentajeTiempo());
				receptor.getSubContratacion().add(subcontratacion);
			}
		}
		nomina.setReceptor(receptor);
		//Percepciones
		if(!gUtils.listIsEmpty(complemento.getPercepciones())){
			// The Percepciones block exists only when the payroll has at least one percepcion.
			Nomina.Percepciones percepciones=new Nomina.Percepciones();
			// The three category totals are optional, each written when non-null.
			if(complemento.getTotalSueldos()!=null){
				percepciones.setTotalSueldos(complemento.getTotalSueldos());
			}
			if(complemento.getTotalSeparacionIndemnizacion()!=null){
				percepciones.setTotalSeparacionIndemnizacion(complemento.getTotalSeparacionIndemnizacion());
			}
			if(complemento.getTotalJubilacionPensionRetiro()!=null){
				percepciones.setTotalJubilacionPensionRetiro(complemento.getTotalJubilacionPensionRetiro());
			}
			// The taxable and exempt totals are always written inside the block.
			percepciones.setTotalGravado(complemento.getTotalGravadoPercepciones());
			percepciones.setTotalExento(complemento.getTotalExentoPercepciones());
			for(PercepcionVO percepcionVo:complemento.getPercepciones()){
				// Each percepcion takes its type from the VO, and its key, concept and taxable or
				// exempt amounts from the VO's transfer object.
				Nomina.Percepciones.Percepcion percepcion=new Nomina.Percepciones.Percepcion();
				percepcion.setTipoPercepcion(percepcionVo.getTipo());
				percepcion.setClave(percepcionVo.getTo().getClave());
				percepcion.setConcepto(percepcionVo.getTo().getConcepto());
				percepcion.setImporteGravado(percepcionVo.getTo().getImporteGravado());
				percepcion.setImporteExento(percepcionVo.getTo().getImporteExento());
				if(!gUtils.listIsEmpty(percepcionVo.getHorasExtra())){
					for(HoraExtraVO horaExtraVo:complemento.getHorasExtra()){
						Nomina.Percepciones.Percepcion.HorasExtra horasExtra=new Nomina.Percepciones.Percepcion.HorasExtra();
						horasExtra.setDias(horaExtraVo.getTo().getDias());
						horasExtra.setTipoHoras(horaExtraVo.getTipoHoraExtra());
						horasExtra.setHorasExtra(horaExtraVo.getTo().getHorasExtra());
						horasExtra.setImportePagado(horaExtraVo.getTo().getImportePagado());
						percepcion.getHorasExtra().add(horasExtra);
					}
				}
				// Shares or securities are added only when that VO is present and complete.
				if(percepcionVo.getAccionTitulo()!=null && percepcionVo.getAccionTitulo().isCompleto()){
					Nomina.Percepciones.Percepcion.AccionesOTitulos accionesOTitulos=new Nomina.Percepciones.Percepcion.AccionesOTitulos();
					accionesOTitulos.setValorMercado(percepcionVo.getAccionTitulo().getValorMercado());
					accionesOTitulos.setPrecioAlOtorgarse(percepcionVo.getAccionTitulo().getPrecioAlOtorgarse());
					percepcion.setAccionesOTitulos(accionesOTitulos);
				}
				percepciones.getPercepcion().add(percepcion);
			}
			// The retirement node is added when its VO is complete. Its three amount modes are
			// optional, and both income figures are always written.
			if(complemento.getJubilacion()!=null && complemento.getJubilacion().isCompleto()){
				Nomina.Percepciones.JubilacionPensionRetiro jubilacionPensionRetiro=new Nomina.Percepciones.JubilacionPensionRetiro();
				if(complemento.getJubilacion().getTotalUnaExhibicion()!=null){
					jubilacionPensionRetiro.setTotalUnaExhibicion(complemento.getJubilacion().getTotalUnaExhibicion());
				}
				if(complemento.getJubilacion().getTotalParcialidad()!=null){
					jubilacionPensionRetiro.setTotalParcialidad(complemento.getJubilacion().getTotalParcialidad());
				}
				if(complemento.getJubilacion().getMontoDiario()!=null){
					jubilacionPensionRetiro.setMontoDiario(complemento.getJubilacion().getMontoDiario());
				}
				jubilacionPensionRetiro.setIngresoAcumulable(complemento.getJubilacion().getIngresoAcumulable());
				jubilacionPensionRetiro.setIngresoNoAcumulable(complemento.getJubilacion().getIngresoNoAcumulable());
				percepciones.setJubilacionPensionRetiro(jubilacionPensionRetiro);
			}
			// The severance node is added when complete, with all five fields copied
			// unconditionally.
			if(complemento.getSeparacion()!=null && complemento.getSeparacion().isCompleto()){
				Nomina.Percepciones.SeparacionIndemnizacion separacionIndemnizacion=new Nomina.Percepciones.SeparacionIndemnizacion();
				separacionIndemnizacion.setTotalPagado(complemento.getSeparacion().getTotalPagado());
				separacionIndemnizacion.setNumAniosServicio(complemento.getSeparacion().getAniosServicio());
				separacionIndemnizacion.setUltimoSueldoMensOrd(complemento.getSeparacion().getUltimoSueldoMensualOrdinario());
				separacionIndemnizacion.setIngresoAcumulable(complemento.getSeparacion().getIngresoAcumulable());
				separacionIndemnizacion.setIngresoNoAcumulable(complemento.getSeparacion().getIngresoNoAcumulable());
				percepciones.setSeparacionIndemnizacion(separacionIndemnizacion);
			}
			nomina.setPercepciones(percepciones);
		}
		//Deducciones
		if(!gUtils.listIsEmpty(complemento.getDeducciones())){
			// The Deducciones block exists only when at least one deduccion is present.
			Nomina.Deducciones deducciones=new Nomina.Deducciones();
			if(complemento.getTotalDeducciones()!=null){
				deducciones.setTotalOtrasDeducciones(complemento.getTotalOtrasDeducciones());
			}
			if(complemento.getTotalImpuestosRetenidos()!=null){
				deducciones.setTotalImpuestosRetenidos(complemento.getTotalImpuestosRetenidos());
			}
			// Each deduccion takes its type from the VO and its key, concept and amount from the
			// transfer object.
			for(DeduccionVO deduccionVo:complemento.getDeducciones()){
				Nomina.Deducciones.Deduccion deduccion=new Nomina.Deducciones.Deduccion();
				deduccion.setTipoDeduccion(deduccionVo.getTipo());
				deduccion.setClave(deduccionVo.getTo().getClave());
				deduccion.setConcepto(deduccionVo.getTo().getConcepto());
				deduccion.setImporte(deduccionVo.getTo().getImporteGravado());
				deducciones.getDeduccion().add(deduccion);
			}
			nomina.setDeducciones(deducciones);
		}
		//OtrosPagos
		if(!gUtils.listIsEmpty(complemento.getOtrosPagos())){
			// The OtrosPagos block exists only when the list is non-empty.
			Nomina.OtrosPagos otrosPagos=new Nomina.OtrosPagos();
			for(OtroPagoVO otroPagoVo:complemento.getOtrosPagos()){
				Nomina.OtrosPagos.OtroPago otroPago=new Nomina.OtrosPagos.OtroPago();
				otroPago.setTipoOtroPago(otroPagoVo.getTipo());
				otroPago.setClave(otroPagoVo.getTo().getClave());
				otroPago.setConcepto(otroPagoVo.getTo().getConcepto());
				otroPago.setImporte(otroPagoVo.getTo().getImporte());
				// The employment subsidy node is added only when the caused subsidy is non-null.
				if(otroPagoVo.getSubsidioCausado()!=null){
					Nomina.OtrosPagos.OtroPago.SubsidioAlEmpleo subsidioAlEmpleo=new Nomina.OtrosPagos.OtroPago.SubsidioAlEmpleo();
					subsidioAlEmpleo.setSubsidioCausado(otroPagoVo.getSubsidioCausado());
					otroPago.setSubsidioAlEmpleo(subsidioAlEmpleo);
				}
				// The balance-compensation node is added only when a balance in favor exists.
				// getAnio() must then be non-null, and it is narrowed to short.
				if(otroPagoVo.getSaldoAFavor()!=null){
					Nomina.OtrosPagos.OtroPago.CompensacionSaldosAFavor compensacionSaldosAFavor=new Nomina.OtrosPagos.OtroPago.CompensacionSaldosAFavor();
					compensacionSaldosAFavor.setSaldoAFavor(otroPagoVo.getSaldoAFavor());
					compensacionSaldosAFavor.setAnio(otroPagoVo.getAnio().shortValue());
					compensacionSaldosAFavor.setRemanenteSalFav(otroPagoVo.getRemanenteSaldoAFavor());
					otroPago.setCompensacionSaldosAFavor(compensacionSaldosAFavor);
				}
				otrosPagos.getOtroPago().add(otroPago);
			}
			nomina.setOtrosPagos(otrosPagos);
		}
		//Incapacidades
		if(!gUtils.listIsEmpty(complemento.getIncapacidades())){
			// The Incapacidades block exists only when the list is non-empty.
			Nomina.Incapacidades incapacidades=new Nomina.Incapacidades();
			for(IncapacidadVO incapacidadVo:complemento.getIncapacidades()){
				Nomina.Incapacidades.Incapacidad incapacidad=new Nomina.Incapacidades.Incapacidad();
				incapacidad.setDiasIncapacidad(incapacidadVo.getTo().getDiasIncapacidad());
				incapacidad.setTipoIncapacidad(incapacidadVo.getTipoIncapacidad());
				// The monetary amount is optional and comes from the transfer object's discount
				// field.
				if(incapacidadVo.getTo().getDescuento()!=null){
					incapacidad.setImporteMonetario(incapacidadVo.getTo().getDescuento());
				}
				incapacidades.getIncapacidad().add(incapacidad);
			}
			nomina.setIncapacidades(incapacidades);
		}
		
		return nomina;
	}
	
	private ComercioExterior convertComplementoComercioExterior(ComercioExteriorComplementoVO complemento){
		// Builds the comercio exterior complement from the 3.3 complement classes, which are used
		// for 3.3 and 4.0 documents alike.
		ComercioExterior comercioExterior=new ComercioExterior();
		// The version is fixed at "1.0".
		comercioExterior.setVersion("1.0");
		comercioExterior.setTipoOperacion(complemento.getComplemento().getTipoOperacion());
		// Each optional header field below is written only when non-null, and string fields only
		// when also non-empty.
		if(complemento.getComplemento().getClaveDePedimento()!=null && !complemento.getComplemento().getClaveDePedimento().isEmpty()){
			comercioExterior.setClaveDePedimento(CClavePedimento.fromValue(complemento.getComplemento().getClaveDePedimento()));
		}
		if(complemento.getComplemento().getCertificadoOrigen()!=null){
			comercioExterior.setCertificadoOrigen(complemento.getComplemento().getCertificadoOrigen());
		}
		if(complemento.getComplemento().getIncoterm()!= null && !complemento.getComplemento().getIncoterm().isEmpty()){
			comercioExterior.setIncoterm(CINCOTERM.fromValue(complemento.getComplemento().getIncoterm()));
		}
		if(complemento.getComplemento().getSubdivision()!=null && !complemento.getComplemento().getSubdivision().isEmpty()){
			// Subdivision is stored as text and parsed with Integer.parseInt, so non-numeric text
			// throws NumberFormatException.
			comercioExterior.setSubdivision(Integer.parseInt(complemento.getComplemento().getSubdivision()));
		}
		if(complemento.getComplemento().getNumCertificadoOrigen()!= null && !complemento.getComplemento().getNumCertificadoOrigen().isEmpty()){
			comercioExterior.setNumCertificadoOrigen(complemento.getComplemento().getNumCertificadoOrigen());
		}
		if(complemento.getComplemento().getNumeroExportadorConfiable()!= null && !complemento.getComplemento().getNumeroExportadorConfiable().isEmpty()){
			comercioExterior.setNumeroExportadorConfiable(complemento.getComplemento().getNumeroExportadorConfiable());
		}
		if(complemento.getComplemento().getObservaciones()!= null && !complemento.getComplemento().getObservaciones().isEmpty()){
			comercioExterior.setObservaciones(complemento.getComplemento().getObservaciones());
		}
		// The exchange rate and USD total must be strictly positive; zero or negative values leave
		// them unset.
		if(complemento.getComplemento().getTipoCambioUSD()!= null && complemento.getComplemento().getTipoCambioUSD().compareTo(BigDecimal.ZERO)>0){
			comercioExterior.setTipoCambioUSD(complemento.getComplemento().getTipoCambioUSD());
		}
		if(complemento.getComplemento().getTotalUSD()!= null && complemento.getComplemento().getTotalUSD().compareTo(BigDecimal.ZERO)>0){
			comercioExterior.setTotalUSD(complemento.getComplemento().getTotalUSD());
		}
		//Emisor
		com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior.Emisor emisor=new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior.Emisor();
		// The complement's emisor is always attached, with CURP only when non-empty.
		if(complemento.getComplemento().getEmisorCURP()!=null && !complemento.getComplemento().getEmisorCURP().isEmpty()){
			emisor.setCurp(complemento.getComplemento().getEmisorCURP());
		}
		comercioExterior.setEmisor(emisor);
		//Receptor
		com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior.Receptor receptor=new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior.Receptor();
		// The receptor is always attached, and its NumRegIdTrib is copied even when null.
		receptor.setNumRegIdTrib(complemento.getComplemento().getNumRegIdTribReceptor());
		comercioExterior.setReceptor(receptor);
		//Destinatario
		com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior.Destinatario destinatario=new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior.Destinatario();
		// The destinatario is built only when a destination name exists; otherwise no destinatario
		// is added.
		if(complemento.getComplemento().getDestinoNombre()!= null && !complemento.getComplemento().getDestinoNombre().isEmpty()){
			if(complemento.getComplemento().getNumRegIdTribDestinatario()!=null && !complemento.getComplemento().getNumRegIdTribDestinatario().isEmpty()){
				destinatario.setNumRegIdTrib(complemento.getComplemento().getNumRegIdTribDestinatario());
			}
			if(complemento.getComplemento().getDestinoNombre()!= null && !complemento.getComplemento().getDestinoNombre().isEmpty()){
				destinatario.setNombre(complemento.getComplemento().getDestinoNombre());
			}
			// The address is added only when a street is given; the other parts of the address are
			// optional.
			if(complemento.getComplemento().getCalle()!= null && !complemento.getComplemento().getCalle().isEmpty()){
				ComercioExterior.Destinatario.Domicilio domicilio=new ComercioExterior.Destinatario.Domicilio();
				domicilio.setCalle(complemento.getComplemento().getCalle());
				if(complemento.getComplemento().getNumExterior()!= null && !complemento.getComplemento().getNumExterior().isEmpty()){
					domicilio.setNumeroExterior(complemento.getComplemento().getNumExterior());
				}
				if(complemento.getComplemento().getNumInterior()!= null && !complemento.getComplemento().getNumInterior().isEmpty()){
					domicilio.setNumeroInterior(complemento.getComplemento().getNumInterior());
				}
				if(complemento.getComplemento().getColonia()!= null && !complemento.getComplemento().getColonia().isEmpty()){
					domicilio.setColonia(complemento.getComplemento().getColonia());
				}
				if(complemento.getComplemento().getLocalidad()!= null && !complemento.getComplemento().getLocalidad().isEmpty()){
					domicilio.setLocalidad(complemento.getComplemento().getLocalidad());
				}
				if(complemento.getComplemento().getReferencia()!= null && !complemento.getComplemento().getReferencia().isEmpty()){
					domicilio.setReferencia(complemento.getComplemento().getReferencia());
				}
				if(complemento.getComplemento().getCodigoPais()!= null && !complemento.getComplemento().getCodigoPais().isEmpty()){
					// The country code goes through CPais.fromValue.
					domicilio.setPais(CPais.fromValue(complemento.getComplemento().getCodigoPais()));
				}
				// Estado prefers the code over the name: an empty code with a name of "Texas"
				// writes "Texas". When both are empty, Estado stays unset.
				if(complemento.getComplemento().getCodigoEstado()!= null && !complemento.getComplemento().getCodigoEstado().isEmpty()){
					domicilio.setEstado(complemento.getComplemento().getCodigoEstado());
				}else if (complemento.getComplemento().getEstado()!= null && !complemento.getComplemento().getEstado().isEmpty() ) {
					domicilio.setEstado(complemento.getComplemento().getEstado());
				}
				// Municipio follows the same rule, code first and then name.
				if(complemento.getComplemento().getCodigoMunicipio()!= null && !complemento.getComplemento().getCodigoMunicipio().isEmpty()){
					domicilio.setMunicipio(complemento.getComplemento().getCodigoMunicipio());
				}else if (complemento.getComplemento().getMunicipio()!= null && !complemento.getComplemento().getMunicipio().isEmpty() ) {
					domicilio.setMunicipio(complemento.getComplemento().getMunicipio());
				}
				// The postal code is written unconditionally once the address exists.
				domicilio.setCodigoPostal(complemento.getComplemento().getCodigoPostal());
				destinatario.getDomicilio().add(domicilio);
			}
			comercioExterior.getDestinatario().add(destinatario);
		}
		//Mercancias
		if(!gUtils.listIsEmpty(complemento.getMercancias())){
			// The Mercancias block exists only when at least one item is present.
			com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior.Mercancias mercancias=new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior.Mercancias();
			for(CfdMercanciaTO mercanciaTo:complemento.getMercancias()){
				com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior.Mercancias.Mercancia mercancia=new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior.Mercancias.Mercancia();
				// NoIdentificacion is always copied. The tariff fraction and customs unit require
				// non-empty text.
				mercancia.setNoIdentificacion(mercanciaTo.getNoIdentificacion());
				if(mercanciaTo.getFraccionArencelaria()!=null && !mercanciaTo.getFraccionArencelaria().isEmpty()){
					mercancia.setFraccionArancelaria(mercanciaTo.getFraccionArencelaria());
				}
				// The customs quantity, unit value and dollar value are written only when strictly
				// positive.
				if(mercanciaTo.getCantidadAduana()!=null && mercanciaTo.getCantidadAduana().compareTo(BigDecimal.ZERO)>0){
					mercancia.setCantidadAduana(mercanciaTo.getCantidadAduana());
				}
				if(mercanciaTo.getValorUnitarioAduana()!=null && mercanciaTo.getValorUnitarioAduana().compareTo(BigDecimal.ZERO)>0){
					mercancia.setValorUnitarioAduana(mercanciaTo.getValorUnitarioAduana());
				}
				if(mercanciaTo.getUnidadAduana()!=null && !mercanciaTo.getUnidadAduana().isEmpty()){
					mercancia.setUnidadAduana(mercanciaTo.getUnidadAduana());
				}
				if(mercanciaTo.getValorDolares()!=null && mercanciaTo.getValorDolares().compareTo(BigDecimal.ZERO)>0){
					mercancia.setValorDolares(mercanciaTo.getValorDolares());
				}
				//DescripcionesEspecificas
				if(!gUtils.listIsEmpty(mercanciaTo.getDescripciones())){
					// Each specific description adds one node. Marca is always written, and model,
					// submodel and serial number only when non-empty.
					for(CfdDescripcionEspecificaTO descripcionTo:mercanciaTo.getDescripciones()){
						com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior.Mercancias.Mercancia.DescripcionesEspecificas descripcionesEspecificas=new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior.Mercancias.Mercancia.DescripcionesEspecificas();
						descripcionesEspecificas.setMarca(descripcionTo.getMarca());
						if(descripcionTo.getModelo()!=null && !descripcionTo.getModelo().isEmpty()){
							descripcionesEspecificas.setModelo(descripcionTo.getModelo());
						}
						if(descripcionTo.getSubmodelo()!=null && !descripcionTo.getSubmodelo().isEmpty()){
							descripcionesEspecificas.setSubModelo(descripcionTo.getSubmodelo());
						}
						if(descripcionTo.getNumeroSerie()!=null && !descripcionTo.getNumeroSerie().isEmpty()){
							descripcionesEspecificas.setNumeroSerie(descripcionTo.getNumeroSerie());
						}
						mercancia.getDescripcionesEspecificas().add(descripcionesEspecificas);
					}
				}
				mercancias.getMercancia().add(mercancia);
			}
			comercioExterior.setMercancias(mercancias);
		}
		
		return comercioExterior;
	}
	
	private Pagos convertComplementoPagos(RecepcionPagoComplementoVO complemento) throws DatatypeConfigurationException{
		// Builds a payments complement holding exactly one Pago from the given VO.
		Pagos pagos=new Pagos();
		// The version is fixed at "1.0".
		pagos.setVersion("1.0");
		Pagos.Pago pago=new Pagos.Pago();
		//Nodo Pago
		pago.setFechaPago(DatatypeFactory.newInstance().newXMLGregorianCalendar(complemento.getFechaPago().format(DateUtils.FECHA_XML_CFDITER)));
		pago.setFormaDePagoP(complemento.getFormaDePagoP());
		// CMoneda.valueOf is Enum.valueOf: it matches the constant name rather than the catalog
		// value fromValue uses elsewhere, and throws IllegalArgumentException for an unknown name.
		pago.setMonedaP(CMoneda.valueOf(complemento.getMonedaP())); //Revisar como lo coloco
		pago.setMonto(complemento.getMonto());
		// The payment exchange rate is written only when the currency differs from the peso code;
		// for any other code TipoCambioP is set from the VO.
		if(!Moneda.PESO_MEXICANO.getCodigo().equals(complemento.getMonedaP())){
			pago.setTipoCambioP(complemento.getTipoCambioP());
		}
		// The operation number is optional.
		if(complemento.getNumOperacion()!=null){
			pago.setNumOperacion(complemento.getNumOperacion());
		}
		//Nodo DoctoRelacionado
		if(!gUtils.listIsEmpty(complemento.getDoctosRelacionados())){
			// Each related document becomes one DoctoRelacionado in input order.
			for(DoctoRelacionadoRecepcionPagoComplementoVO dr:complemento.getDoctosRelacionados()){
				Pagos.Pago.DoctoRelacionado doctoRelacionado=new Pagos.Pago.DoctoRelacionado();
				doctoRelacionado.setIdDocumento(dr.getIdDocumento());
				doctoRelacionado.setSerie(dr.getSerie());
				doctoRelacionado.setFolio(dr.getFolio());
				// MonedaDR also resolves by constant name through Enum.valueOf.
				doctoRelacionado.setMonedaDR(CMoneda.valueOf(dr.getMonedaDr()));  //Revisar como lo coloco
				// TipoCambioDR is set unconditionally, so it can be null.
				doctoRelacionado.setTipoCambioDR(dr.getTipoCambioDr());
				// MetodoDePagoDR is resolved by enum constant name as well.
				doctoRelacionado.setMetodoDePagoDR(CMetodoPago.valueOf(dr.getMetodoDePagoDr()));
				if(dr.getNumParcialidad()!=null){
					// The installment number is text parsed as a long: "3" becomes 3, and
					// non-numeric text throws NumberFormatException.
					doctoRelacionado.setNumParcialidad(BigInteger.valueOf(Long.parseLong(dr.getNumParcialidad())));
				}
				// The previous balance, amount paid and outstanding balance are copied as given.
				doctoRelacionado.setImpSaldoAnt(dr.getImpSaldoAnt());
				doctoRelacionado.setImpPagado(dr.getImpPagado());
				doctoRelacionado.setImpSaldoInsoluto(dr.getImpSaldoInsoluto());
				pago.getDoctoRelacionado().add(doctoRelacionado);
			}
		}
		// The single Pago is appended once all its related documents are attached.
		pagos.getPago().add(pago);
		
		return pagos;
	}
	
	/**
	 * Datos fijos del complemento de impuestos locales (version y totales en cero)
	 * @return Imagen ImpuestoLocal
	 */
	private ImpuestoLocalComplementoVO getImpuestoLocalHack(){
		// Supplies fixed values for the local-taxes complement; convertImpuestosLocales reads only
		// the version from it, not the zero totals.
		ImpuestoLocalComplementoVO vo = new ImpuestoLocalComplementoVO();
		vo.setVersion("1.0");
		vo.setTotalRetenciones(new BigDecimal("0.00"));
		vo.setTotalTraslados(new BigDecimal("0.00"));
		
		return vo;
	}
	
	/**
	 * Para crear clases a partir de los XSD
	 */
	private void limpiarExtras(){
		// Both conversion entry points call this first, so the three lists never carry entries
		// from an earlier conversion on the same instance.
		this.schemas.clear();
		this.contextos.clear();
		this.xsds.clear();
	}
	
	/**
	 * Para crear clases a partir de los XSD
	 * @param complemento
	 */
	private void extrasComplemento(Complemento complemento){
		// All three lists get one entry at the same index, keeping them aligned with the order in
		// which complements were appended.
		this.schemas.add(complemento.getSchema());
		this.contextos.add(complemento.getJaxbContext());
		this.xsds.add(complemento.getXsd());
	}

	/**
	 * This returns the live list rather than a copy. The next conversion on this instance clears
	 * it, which also empties any reference a caller kept.
	 */
	public ArrayList<String> getSchemas() {
		return schemas;
	}

	/**
	 * Same live-list behavior as getSchemas: it is cleared by the next conversion.
	 */
	public ArrayList<String> getContextos() {
		return contextos;
	}

	/**
	 * Same live-list behavior as getSchemas: it is cleared by the next conversion.
	 */
	public ArrayList<String> getXsds() {
		return xsds;
	}
	
}
