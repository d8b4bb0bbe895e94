/*
 * Turns parsed CFDI documents, in their 3.3 and 4.0 bound-class forms, into the application's own
 * transfer objects. It produces a CfdTO for the document itself, plus separate value objects for
 * the nómina 1.2, pagos, impuestos locales and estado de cuenta de combustible complements. Every
 * public conversion comes as an overload pair, one per CFDI version, with largely the same body.
 * The convertir methods copy header, parties and totals, resolve catalog ids for payment keys,
 * currency and taxes through the BL classes and the caller's DBSessionTO, then build one
 * ConceptoDTO per concepto and attach the timbre. The nómina converters fill one
 * CfdNominaComplementoTO through private helpers that run in a fixed order and share its conceptos
 * list.
 */
package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.impuestoslocales.ImpuestosLocales;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.combustible.EstadoDeCuentaCombustible;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DoctoRelacionadoRecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ECCombustible.ConceptoEstadoDeCuentaCombustibleVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ECCombustible.EstadoDeCuentaCombustibleVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ImpuestoLocalComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormaDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdiTimbradoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdConceptoNominaTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdNominaComplementoTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.nomina.to.CfdOtroPagoTO;
import com.obvivia.facturable.nomina.to.EmpleadoSubcontratanteTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.stream.Collectors;

/**
 * Holds no fields, and each method creates its own BL and ComplementoHelper objects, so one
 * instance can be reused and its methods called in any order.
 */
public class ConvertComprobanteToCfdTo
{

	/**
	 * Builds a CfdTO from a 3.3 comprobante, querying the database through the session for the
	 * payment, currency and tax catalogs. Fecha, Moneda, TipoDeComprobante and Receptor.UsoCFDI
	 * are dereferenced without null checks, so the comprobante must carry them. The caller's
	 * object is also changed, because the fecha's timezone is cleared in place.
	 */
	public CfdTO convertir(Comprobante comprobante, DBSessionTO session)
	{
		CfdTO cfd = new CfdTO();
		cfd.setnoCertificado(comprobante.getNoCertificado());
		cfd.setversion(comprobante.getVersion());
		
		//Comprobante
		cfd.setSerie(comprobante.getSerie());
		cfd.setFolio(comprobante.getFolio());
		// Integer.MIN_VALUE is the XMLGregorianCalendar marker for an undefined field, so the
		// offset is dropped and toGregorianCalendar falls back to the JVM default zone. The
		// LocalDateTime then carries the clock time written in the XML. This changes the caller's
		// comprobante, not a copy.
		comprobante.getFecha().setTimezone(Integer.MIN_VALUE);

		cfd.setFecha(comprobante.getFecha().toGregorianCalendar().toZonedDateTime().toLocalDateTime());
		// The XML FormaPago clave is stored as metodoDePago and resolved through
		// MetodoDePagoBLImp, while the XML MetodoPago is paired the other way round further down;
		// keep both pairings together when editing. The lookup result is dereferenced at once, so
		// if the catalog lookup returns null a NullPointerException follows.
		if(comprobante.getFormaPago() != null)
		{
			cfd.setmetodoDePago(comprobante.getFormaPago());
			
			MetodoDePagoBLImp mpBL = new MetodoDePagoBLImp();
			cfd.setIdMetodoDePago(mpBL.getMetodoDePagoByClave(comprobante.getFormaPago(), session).getIdMetodoDePago());
		}
		// An empty string is skipped the same as null, so condicionesDePago keeps CfdTO's own
		// default in both cases.
		if(comprobante.getCondicionesDePago() != null && !comprobante.getCondicionesDePago().isEmpty())
		{
			cfd.setcondicionesDePago(comprobante.getCondicionesDePago());
		}
		cfd.setSubtotal(comprobante.getSubTotal());
		if(comprobante.getDescuento() != null)
			cfd.setDescuentoTotal(comprobante.getDescuento());
		
		MonedaTO moneda = new MonedaBLImp().getMonedaByCodigo(comprobante.getMoneda().value(), session);
		// A currency missing from the catalog, or one returned with an id of zero or below, is
		// replaced by a MonedaTO with id 0 and the XML code, so cfd always gets a currency
		// carrying the code. For example, an unmatched code "XYZ" becomes MonedaTO(0, "XYZ").
		if((moneda == null || moneda.getidMoneda() <= 0))
		{
			moneda = new MonedaTO(0, comprobante.getMoneda().value());
		}
		cfd.setMoneda(moneda);
		
		if(comprobante.getTipoCambio() != null)
		{
			cfd.setTipoCambio(comprobante.getTipoCambio());
		}
		cfd.setTotal(comprobante.getTotal());
		// The SAT letter is mapped to the internal numeric tipo with getTipo33. The text form is
		// then derived from that id, and the raw SAT value is kept as well, so all three fields
		// come from one source value.
		cfd.setIdTipoComprobante(TipoComprobante.getTipo33(comprobante.getTipoDeComprobante().value()));
		cfd.settipoDeComprobante(TipoComprobante.toString(cfd.getIdTipoComprobante()));
		cfd.setTipoDeComprobanteSAT(comprobante.getTipoDeComprobante().value());
		// The MetodoPago enum value is resolved with FormaDePagoBLImp and stored as formaDePago;
		// as with FormaPago above, a null lookup result throws.
		if(comprobante.getMetodoPago() != null)
		{
			FormaDePagoBLImp fpBL = new FormaDePagoBLImp();
			cfd.setIdFormaDePago(fpBL.getFormaDePagoByClave(comprobante.getMetodoPago().value(), session).getIdFormaDePago());
			cfd.setformaDePago(comprobante.getMetodoPago().value());
		}
		
		//Emisor
		cfd.getDireccionFacturacion().setCodigoPostal(comprobante.getLugarExpedicion());
		// LugarExpedicion, a postal code, is written into both the billing address and the
		// emisor's fiscal address, so CfdTO must already hold both address objects.
		cfd.getDireccionFiscalEmisor().setCodigoPostal(comprobante.getLugarExpedicion());
		cfd.setConfirmacion(comprobante.getConfirmacion());
		// Emisor and Receptor are each optional here; when one is absent its fields keep CfdTO's
		// defaults.
		if(comprobante.getEmisor() != null)
		{
			cfd.setRfcEmisor(comprobante.getEmisor().getRfc());
			cfd.setrazonSocialEmisor(comprobante.getEmisor().getNombre());
			cfd.setRegimenFiscal(comprobante.getEmisor().getRegimenFiscal());
		}
		if(comprobante.getReceptor() != null)
		{
			cfd.setRfcReceptor(comprobante.getReceptor().getRfc());
			cfd.setrazonSocialReceptor(comprobante.getReceptor().getNombre());
			if(comprobante.getReceptor().getResidenciaFiscal() != null)
			{
				// Only the country code of the receptor address is filled; the rest of that
				// address is not touched by this conversion.
				cfd.getDireccionReceptor().getPais().setCodigo(comprobante.getReceptor().getResidenciaFiscal().value());
			}
			// Unlike the 4.0 overload, UsoCFDI is not null-checked here, so a receptor without it
			// raises NullPointerException.
			cfd.setCodigoUso(comprobante.getReceptor().getUsoCFDI().value());
		}
		
		//Conceptos
		if(comprobante.getConceptos() != null && comprobante.getConceptos().getConcepto() != null && comprobante.getConceptos().getConcepto().size() > 0)
		{
			// The concept list is only created when the comprobante has at least one concepto;
			// otherwise cfd.getConceptos() keeps whatever CfdTO starts with. Each concepto maps to
			// one ConceptoDTO in XML order, and its retenciones come before its traslados in the
			// same impuestos list.
			cfd.setConceptos(new ArrayList<ConceptoDTO>());
			for(Comprobante.Conceptos.Concepto concepto : comprobante.getConceptos().getConcepto())
			{
				ConceptoDTO conceptoCfd = new ConceptoDTO();
				conceptoCfd.setCantidad(concepto.getCantidad());
				conceptoCfd.setDescripcion(concepto.getDescripcion());
				conceptoCfd.setClaveProdServ(concepto.getClaveProdServ());
				conceptoCfd.setCodigoUnidad(concepto.getClaveUnidad());
				conceptoCfd.setNoIdentificacion(concepto.getNoIdentificacion());
				conceptoCfd.setUnidad(concepto.getUnidad());
				conceptoCfd.setValorUnitario(concepto.getValorUnitario());
				conceptoCfd.setImporte(concepto.getImporte());
				if(concepto.getDescuento() != null)
				{
					conceptoCfd.setDescuentoManual(concepto.getDescuento());
				}


				//para el impuesto
				ImpuestoBLImp impuestoBL = new ImpuestoBLImp();
				// One ImpuestoBLImp and one result holder per concepto serve both the retención
				// and the traslado loops; the holder is reassigned by every catalog lookup before
				// it is read.
				ImpuestoTO impuesto = null;
				
				if(concepto.getImpuestos() != null && concepto.getImpuestos().getRetenciones() != null && concepto.getImpuestos().getRetenciones().getRetencion() != null && concepto.getImpuestos().getRetenciones().getRetencion().size() > 0)
				{
					// The list is replaced only when null or empty. The traslado block uses the
					// same test, so traslados append after any retenciones already kept rather
					// than discarding them.
					if(conceptoCfd.getImpuestos() == null || conceptoCfd.getImpuestos().size() == 0)
					{
						conceptoCfd.setImpuestos(new ArrayList<ImpuestoConceptoDTO>());
					}
					
					for(Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion retencion : concepto.getImpuestos().getRetenciones().getRetencion())
					{
						ImpuestoConceptoDTO impuestoDto = new ImpuestoConceptoDTO();
						impuestoDto.setTipoImpuesto(TipoImpuesto.RETENCION);
						impuestoDto.setImporte(retencion.getImporte());
						// TipoFactor is taken from the XML enum's value, so a retención without
						// TipoFactor throws here. This factor decides both the percentage step
						// below and the inclusion rule at the end of the loop.
						impuestoDto.setTipoFactor(TipoFactorImpuesto.getByClave(retencion.getTipoFactor().value()));
						BigDecimal tasaRetencion = retencion.getTasaOCuota();
						if(!impuestoDto.getTipoFactor().equals(TipoFactorImpuesto.CUOTA))
						{
							// Tasa expresada como fraccion: se convierte a porcentaje
							if(retencion.getTasaOCuota().doubleValue() < 1)
							{
								// Only tasa below receives the percentage form, while tasaSAT
								// keeps the XML fraction. For
								// example, 0.106667 becomes 10.67 and 0.100000 becomes 10.00.
								// Cuota values and rates already at 1 or above are left untouched.
								tasaRetencion = tasaRetencion.multiply(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP);
							}
						}
						impuestoDto.setTasa(tasaRetencion);
						impuestoDto.setTasaSAT(retencion.getTasaOCuota());

						// The tax type is first resolved as a SAT clave. When that fails, the XML
						// string is kept as the description and looked up by description instead.
						// If both lookups return null, the getDescripcion call in the catalog
						// lookup below throws NullPointerException.
						if(TipoImpuestoSAT.getByClave(retencion.getImpuesto()) != null)
						{
							impuestoDto.setImpuesto(TipoImpuestoSAT.getByClave(retencion.getImpuesto()).getDescripcion());
							impuestoDto.setTipoImpuestoSAT(TipoImpuestoSAT.getByClave(retencion.getImpuesto()));
						}
						else
						{
							impuestoDto.setImpuesto(retencion.getImpuesto());
							impuestoDto.setTipoImpuestoSAT(TipoImpuestoSAT.getByDescripcion(retencion.getImpuesto()));
						}

						impuestoDto.setBase(retencion.getBase());
						
						// The catalog is matched on tipo, SAT description and the already
						// converted percentage tasa, with an empty fourth argument. A 0.100000
						// retención is therefore looked up as 10.00, not as the fraction.
						impuesto = impuestoBL.getImpuestoUnico(impuestoDto.getTipoImpuesto().getTipo(), impuestoDto.getTipoImpuestoSAT().getDescripcion(), impuestoDto.getTasa(),"", session);
						if(impuesto != null)
						{
							impuestoDto.setIdImpuesto(impuesto.getIdImpuesto());
						}
						impuesto = null;
						
						// A retención is kept when the catalog returned a positive id. Without one
						// it is still kept unless its factor is Cuota, so an unmatched Cuota
						// retención is left out of the concepto. For example, a Tasa retención at
						// 0.100000 with no catalog row is still added, with a null or non-positive
						// id.
						if(impuestoDto.getIdImpuesto() != null && impuestoDto.getIdImpuesto().intValue() > 0)
						{
							conceptoCfd.getImpuestos().add(impuestoDto);
						} 
						else 
						{
							if(!impuestoDto.getTipoFactor().equals(TipoFactorImpuesto.CUOTA))
							{
								conceptoCfd.getImpuestos().add(impuestoDto);
							}
						}
					}
				}
				
				
				// In the 3.3 traslado class TasaOCuota is a String, so it is parsed here rather
				// than copied as the retención rate is.
				if(concepto.getImpuestos() != null && concepto.getImpuestos().getTraslados() != null && concepto.getImpuestos().getTraslados().getTraslado() != null && concepto.getImpuestos().getTraslados().getTraslado().size() > 0)
				{
					if(conceptoCfd.getImpuestos() == null || conceptoCfd.getImpuestos().size() == 0)
					{
						conceptoCfd.setImpuestos(new ArrayList<ImpuestoConceptoDTO>());
					}
					
					for(Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado traslado : concepto.getImpuestos().getTraslados().getTraslado())
					{
						ImpuestoConceptoDTO impuestoDto = new ImpuestoConceptoDTO();
						impuestoDto.setTipoImpuesto(TipoImpuesto.TRASLADO);
						impuestoDto.setImporte(traslado.getImporte());
						impuestoDto.setTipoFactor(TipoFactorImpuesto.getByClave(traslado.getTipoFactor().value()));
						
						// A missing or empty TasaOCuota sets tasa, tasaSAT and base to zero
						// together, so the XML base is not carried over for a traslado without a
						// rate.
						if(traslado.getTasaOCuota() != null && traslado.getTasaOCuota().length() > 0)
						{
							try
							{
								// The rate is parsed and rounded to four decimals before the
								// percentage step. For example, "0.160000" becomes 0.1600 and then
								// 16.00 below. A Cuota value, or a rate of 1 or more, stays at
								// four decimals.
								impuestoDto.setTasa(new BigDecimal(traslado.getTasaOCuota()).setScale(4, RoundingMode.HALF_UP));
								
								if(!impuestoDto.getTipoFactor().equals(TipoFactorImpuesto.CUOTA))
								{
									// Tasa expresada como fraccion: se convierte a porcentaje
									if(impuestoDto.getTasa().doubleValue() < 1)
									{
										impuestoDto.setTasa(impuestoDto.getTasa().multiply(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP));
									} 
								}
								
								// tasaSAT is parsed again from the original string, so it keeps
								// the full XML precision, for example 0.160000, independent of the
								// rounded tasa.
								impuestoDto.setTasaSAT(new BigDecimal(traslado.getTasaOCuota()));
								impuestoDto.setBase(traslado.getBase());
							}
							catch (Exception e) 
							{
								// Any parse failure lands here and zeros all three values, the
								// same result as a missing rate.
								impuestoDto.setTasa(BigDecimal.ZERO);
								impuestoDto.setTasaSAT(BigDecimal.ZERO);
								impuestoDto.setBase(BigDecimal.ZERO);
							}
						}
						else
						{
							impuestoDto.setTasa(BigDecimal.ZERO);
							impuestoDto.setTasaSAT(BigDecimal.ZERO);
							impuestoDto.setBase(BigDecimal.ZERO);
						}
						// The same two-step tax type resolution as for retenciones, with the same
						// NullPointerException if neither lookup matches.
						if(TipoImpuestoSAT.getByClave(traslado.getImpuesto()) != null)
						{
							impuestoDto.setImpuesto(TipoImpuestoSAT.getByClave(traslado.getImpuesto()).getDescripcion());
							impuestoDto.setTipoImpuestoSAT(TipoImpuestoSAT.getByClave(traslado.getImpuesto()));
						}
						else
						{
							impuestoDto.setImpuesto(traslado.getImpuesto());
							impuestoDto.setTipoImpuestoSAT(TipoImpuestoSAT.getByDescripcion(traslado.getImpuesto()));
						}
						
						// Matched with the converted tasa, so 16.00 in the example above, or zero
						// for a traslado without a rate.
						impuesto = impuestoBL.getImpuestoUnico(impuestoDto.getTipoImpuesto().getTipo(), impuestoDto.getTipoImpuestoSAT().getDescripcion(), impuestoDto.getTasa(),"", session);
						if(impuesto != null)
						{
							impuestoDto.setIdImpuesto(impuesto.getIdImpuesto());
						}
						impuesto = null;
						
						// The same inclusion rule as for retenciones applies: a Cuota traslado
						// without a positive catalog id is dropped, while any other factor is kept
						// either way.
						if(impuestoDto.getIdImpuesto() != null && impuestoDto.getIdImpuesto().intValue() > 0)
						{
							conceptoCfd.getImpuestos().add(impuestoDto);
						} 
						else
						{
							if(!impuestoDto.getTipoFactor().equals(TipoFactorImpuesto.CUOTA))
							{
								conceptoCfd.getImpuestos().add(impuestoDto);
							}
						}
					}
				}
				
				// The ConceptoDTO is added even when it carries no taxes; its impuestos list is
				// then whatever ConceptoDTO starts with.
				cfd.getConceptos().add(conceptoCfd);
			}
		}
		
		
		//Impuestos
		if(comprobante.getImpuestos() != null && comprobante.getImpuestos().getTotalImpuestosRetenidos() != null)
		{
			// Document-level totals are copied only when present, so an absent total keeps CfdTO's
			// default instead of being overwritten with null.
			cfd.settotalImpuestosRetenidos(comprobante.getImpuestos().getTotalImpuestosRetenidos());
		}
		if(comprobante.getImpuestos() != null && comprobante.getImpuestos().getTotalImpuestosTrasladados() != null)
		{
			cfd.settotalImpuestosTrasladados(comprobante.getImpuestos().getTotalImpuestosTrasladados());
		}
		
		
		//Timbre Fiscal Digital
		ComplementoHelper complementoHelper = new ComplementoHelper();
		// The TimbreFiscalDigital complement is optional; an unstamped comprobante leaves
		// timbreFiscal unset.
		TimbreFiscalDigital timbre = (TimbreFiscalDigital)complementoHelper.getComplemento(comprobante, Complemento.TIMBRE_FISCAL_DIGITAL, false);
		
		if(timbre != null)
		{
			CfdiTimbradoTO timbreCFD = new CfdiTimbradoTO();
			
			// The stamping date is stored as a string formatted by DateUtils.FECHA_XML_CFDI.
			// Unlike the comprobante fecha, its timezone is not cleared, so getTime() gives the
			// instant implied by any offset in the XML, and the formatter renders it in its own
			// zone.
			String strFechaTimbre = DateUtils.FECHA_XML_CFDI.format(
					timbre.getFechaTimbrado().toGregorianCalendar().getTime()
					);
			timbreCFD.setFechaTimbrado(strFechaTimbre);
			timbreCFD.setNumeroCertificadoSAT(timbre.getNoCertificadoSAT());
			timbreCFD.setSelloCFD(timbre.getSelloCFD());
			timbreCFD.setSelloSAT(timbre.getSelloSAT());
			timbreCFD.setUuid(timbre.getUUID());
			
			cfd.setTimbreFiscal(timbreCFD);
		}
		
		cfd.setcertificado(comprobante.getCertificado());
				
		cfd.setsello(comprobante.getSello());
		cfd.setversion(comprobante.getVersion());
		
		return cfd;
	}
	
	/**
	 * Builds a CfdTO from a 4.0 comprobante along the same path as the 3.3 overload. Only this
	 * overload records the receptor's régimen fiscal in infoExtra and sets each concepto's
	 * ObjetoImp, and it treats UsoCFDI as optional. Tax rates stay as the XML fractions with no
	 * percentage step. Every tax is kept whether or not the catalog matched it. The fecha timezone
	 * is again cleared in place on the caller's object.
	 */
	public CfdTO convertir(com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante,
			DBSessionTO session)
	{
		CfdTO cfd = new CfdTO();
		cfd.setnoCertificado(comprobante.getNoCertificado());
		cfd.setversion(comprobante.getVersion());
		
		//Comprobante
		cfd.setSerie(comprobante.getSerie());
		cfd.setFolio(comprobante.getFolio());
		// The same in-place clearing as in the 3.3 overload, so the LocalDateTime keeps the clock
		// time written in the XML.
		comprobante.getFecha().setTimezone(Integer.MIN_VALUE);

		cfd.setFecha(comprobante.getFecha().toGregorianCalendar().toZonedDateTime().toLocalDateTime());
		// The same swapped pairing as in the 3.3 overload: FormaPago is resolved by
		// MetodoDePagoBLImp and MetodoPago by FormaDePagoBLImp, and a null lookup result throws.
		if(comprobante.getFormaPago() != null)
		{
			cfd.setmetodoDePago(comprobante.getFormaPago());
			
			MetodoDePagoBLImp mpBL = new MetodoDePagoBLImp();
			cfd.setIdMetodoDePago(mpBL.getMetodoDePagoByClave(comprobante.getFormaPago(), session).getIdMetodoDePago());
		}
		if(comprobante.getCondicionesDePago() != null && !comprobante.getCondicionesDePago().isEmpty())
		{
			cfd.setcondicionesDePago(comprobante.getCondicionesDePago());
		}
		cfd.setSubtotal(comprobante.getSubTotal());
		if(comprobante.getDescuento() != null)
			cfd.setDescuentoTotal(comprobante.getDescuento());
		
		MonedaTO moneda = new MonedaBLImp().getMonedaByCodigo(comprobante.getMoneda().value(), session);
		// The same fallback as in the 3.3 overload, producing a MonedaTO with id 0 and the XML
		// code when the catalog has no usable row.
		if((moneda == null || moneda.getidMoneda() <= 0))
		{
			moneda = new MonedaTO(0, comprobante.getMoneda().value());
		}
		cfd.setMoneda(moneda);
		
		if(comprobante.getTipoCambio() != null)
		{
			cfd.setTipoCambio(comprobante.getTipoCambio());
		}
		cfd.setTotal(comprobante.getTotal());
		cfd.setIdTipoComprobante(TipoComprobante.getTipo33(comprobante.getTipoDeComprobante().value()));
		cfd.settipoDeComprobante(TipoComprobante.toString(cfd.getIdTipoComprobante()));
		cfd.setTipoDeComprobanteSAT(comprobante.getTipoDeComprobante().value());
		if(comprobante.getMetodoPago() != null)
		{
			FormaDePagoBLImp fpBL = new FormaDePagoBLImp();
			cfd.setIdFormaDePago(fpBL.getFormaDePagoByClave(comprobante.getMetodoPago().value(), session).getIdFormaDePago());
			cfd.setformaDePago(comprobante.getMetodoPago().value());
		}
		
		//Emisor
		cfd.getDireccionFacturacion().setCodigoPostal(comprobante.getLugarExpedicion());
		cfd.getDireccionFiscalEmisor().setCodigoPostal(comprobante.getLugarExpedicion());
		cfd.setConfirmacion(comprobante.getConfirmacion());
		if(comprobante.getEmisor() != null)
		{
			cfd.setRfcEmisor(comprobante.getEmisor().getRfc());
			cfd.setrazonSocialEmisor(comprobante.getEmisor().getNombre());
			cfd.setRegimenFiscal(comprobante.getEmisor().getRegimenFiscal());
		}
		if(comprobante.getReceptor() != null)
		{
			cfd.setRfcReceptor(comprobante.getReceptor().getRfc());
			cfd.setrazonSocialReceptor(comprobante.getReceptor().getNombre());
			
			// The receptor's régimen fiscal is kept in the infoExtra map under REGIMEN_CLIENTE,
			// and it is put there even when null.
			cfd.getInfoExtra().put(InfoExtraDocumento.REGIMEN_CLIENTE, comprobante.getReceptor().getRegimenFiscalReceptor());
			
			if(comprobante.getReceptor().getResidenciaFiscal() != null)
			{
				cfd.getDireccionReceptor().getPais().setCodigo(comprobante.getReceptor().getResidenciaFiscal().value());
			}
			
			// UsoCFDI is guarded here, so a 4.0 receptor without it leaves codigoUso at CfdTO's
			// default instead of throwing.
			if(comprobante.getReceptor().getUsoCFDI() != null) {
				cfd.setCodigoUso(comprobante.getReceptor().getUsoCFDI().value());
			}
		}
		
		//Conceptos
		if(comprobante.getConceptos() != null && comprobante.getConceptos().getConcepto() != null && comprobante.getConceptos().getConcepto().size() > 0)
		{
			// The same concept list rule as in the 3.3 overload: the list is built only for at
			// least one concepto, keeping XML order.
			cfd.setConceptos(new ArrayList<ConceptoDTO>());
			for(com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto concepto : comprobante.getConceptos().getConcepto())
			{
				ConceptoDTO conceptoCfd = new ConceptoDTO();
				conceptoCfd.setCantidad(concepto.getCantidad());
				conceptoCfd.setDescripcion(concepto.getDescripcion());
				conceptoCfd.setClaveProdServ(concepto.getClaveProdServ());
				conceptoCfd.setCodigoUnidad(concepto.getClaveUnidad());
				conceptoCfd.setNoIdentificacion(concepto.getNoIdentificacion());
				conceptoCfd.setUnidad(concepto.getUnidad());
				conceptoCfd.setValorUnitario(concepto.getValorUnitario());
				conceptoCfd.setImporte(concepto.getImporte());
				
				// The ObjetoImp string is turned into an ObjetoDeImpuesto through fromString; the
				// 3.3 overload does not set this field.
				conceptoCfd.setObjetoImpuesto(ObjetoDeImpuesto.fromString(concepto.getObjetoImp()));
				
				if(concepto.getDescuento() != null)
				{
					conceptoCfd.setDescuentoManual(concepto.getDescuento());
				}


				//para el impuesto
				ImpuestoBLImp impuestoBL = new ImpuestoBLImp();
				ImpuestoTO impuesto = null;
				
				if(concepto.getImpuestos() != null && concepto.getImpuestos().getRetenciones() != null && concepto.getImpuestos().getRetenciones().getRetencion() != null && concepto.getImpuestos().getRetenciones().getRetencion().size() > 0)
				{
					if(conceptoCfd.getImpuestos() == null || conceptoCfd.getImpuestos().size() == 0)
					{
						conceptoCfd.setImpuestos(new ArrayList<ImpuestoConceptoDTO>());
					}
					
					for(com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion retencion : concepto.getImpuestos().getRetenciones().getRetencion())
					{
						ImpuestoConceptoDTO impuestoDto = new ImpuestoConceptoDTO();
						impuestoDto.setTipoImpuesto(TipoImpuesto.RETENCION);
						impuestoDto.setImporte(retencion.getImporte());
						// Tasa and tasaSAT both hold the raw XML fraction. A 0.106667 retención
						// keeps 0.106667 in tasa, where the 3.3 overload would store 10.67, and
						// the catalog lookup below is matched with that fraction.
						impuestoDto.setTasa(retencion.getTasaOCuota());
						impuestoDto.setTasaSAT(retencion.getTasaOCuota());
						
						if(TipoImpuestoSAT.getByClave(retencion.getImpuesto()) != null)
						{
							impuestoDto.setImpuesto(TipoImpuestoSAT.getByClave(retencion.getImpuesto()).getDescripcion());
							impuestoDto.setTipoImpuestoSAT(TipoImpuestoSAT.getByClave(retencion.getImpuesto()));
						}
						else
						{
							impuestoDto.setImpuesto(retencion.getImpuesto());
							impuestoDto.setTipoImpuestoSAT(TipoImpuestoSAT.getByDescripcion(retencion.getImpuesto()));
						}
						
						// TipoFactor is set after the tax type here, but nothing in between reads
						// it. A retención without TipoFactor throws.
						impuestoDto.setTipoFactor(TipoFactorImpuesto.getByClave(retencion.getTipoFactor().value()));
						
						impuestoDto.setBase(retencion.getBase());
						
						impuesto = impuestoBL.getImpuestoUnico(impuestoDto.getTipoImpuesto().getTipo(), impuestoDto.getTipoImpuestoSAT().getDescripcion(), impuestoDto.getTasa(),"", session);
						if(impuesto != null)
						{
							impuestoDto.setIdImpuesto(impuesto.getIdImpuesto());
						}
						impuesto = null;
						
						// Every retención is added, even without a catalog id and even for Cuota,
						// unlike the filtered 3.3 path.
						conceptoCfd.getImpuestos().add(impuestoDto);
					}
				}
				
				
				if(concepto.getImpuestos() != null && concepto.getImpuestos().getTraslados() != null && concepto.getImpuestos().getTraslados().getTraslado() != null && concepto.getImpuestos().getTraslados().getTraslado().size() > 0)
				{
					if(conceptoCfd.getImpuestos() == null || conceptoCfd.getImpuestos().size() == 0)
					{
						conceptoCfd.setImpuestos(new ArrayList<ImpuestoConceptoDTO>());
					}
					
					for(com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado traslado : concepto.getImpuestos().getTraslados().getTraslado())
					{
						ImpuestoConceptoDTO impuestoDto = new ImpuestoConceptoDTO();
						impuestoDto.setTipoImpuesto(TipoImpuesto.TRASLADO);
						impuestoDto.setImporte(traslado.getImporte());
						
						// Only a positive rate is copied together with its base. A null or zero
						// rate, such as Tasa 0.000000, takes the else branch and zeros tasa,
						// tasaSAT and base alike. A traslado at 0.160000 keeps 0.160000 in both
						// tasa fields, with no percentage conversion.
						if(traslado.getTasaOCuota() != null && traslado.getTasaOCuota().compareTo(BigDecimal.ZERO) > 0) {
							try
							{
									impuestoDto.setTasa(traslado.getTasaOCuota());
									impuestoDto.setTasaSAT(traslado.getTasaOCuota());
									impuestoDto.setBase(traslado.getBase());
							}
							catch(Exception e) 
							{
								impuestoDto.setTasa(BigDecimal.ZERO);
								impuestoDto.setTasaSAT(BigDecimal.ZERO);
								impuestoDto.setBase(BigDecimal.ZERO);
							}
						}
						else
						{
							impuestoDto.setTasa(BigDecimal.ZERO);
							impuestoDto.setTasaSAT(BigDecimal.ZERO);
							impuestoDto.setBase(BigDecimal.ZERO);
						}
						
						// The same two-step tax type resolution as for retenciones; if neither
						// lookup matches, the catalog call below throws NullPointerException.
						if(TipoImpuestoSAT.getByClave(traslado.getImpuesto()) != null)
						{
							impuestoDto.setImpuesto(TipoImpuestoSAT.getByClave(traslado.getImpuesto()).getDescripcion());
							impuestoDto.setTipoImpuestoSAT(TipoImpuestoSAT.getByClave(traslado.getImpuesto()));
						}
						else
						{
							impuestoDto.setImpuesto(traslado.getImpuesto());
							impuestoDto.setTipoImpuestoSAT(TipoImpuestoSAT.getByDescripcion(traslado.getImpuesto()));
						}
						
						// A traslado without TipoFactor throws here, before the catalog lookup.
						impuestoDto.setTipoFactor(TipoFactorImpuesto.getByClave(traslado.getTipoFactor().value()));
						
						// Matched with the raw fraction, or with zero for a rate-less or zero-rate
						// traslado.
						impuesto = impuestoBL.getImpuestoUnico(impuestoDto.getTipoImpuesto().getTipo(), impuestoDto.getTipoImpuestoSAT().getDescripcion(), impuestoDto.getTasa(),"", session);
						if(impuesto != null)
						{
							impuestoDto.setIdImpuesto(impuesto.getIdImpuesto());
						}
						impuesto = null;
						
						// Every traslado is added regardless of the catalog result or factor.
						conceptoCfd.getImpuestos().add(impuestoDto);
					}
				}
				
				cfd.getConceptos().add(conceptoCfd);
			}
		}
		
		
		//Impuestos
		if(comprobante.getImpuestos() != null && comprobante.getImpuestos().getTotalImpuestosRetenidos() != null)
		{
			cfd.settotalImpuestosRetenidos(comprobante.getImpuestos().getTotalImpuestosRetenidos());
		}
		if(comprobante.getImpuestos() != null && comprobante.getImpuestos().getTotalImpuestosTrasladados() != null)
		{
			cfd.settotalImpuestosTrasladados(comprobante.getImpuestos().getTotalImpuestosTrasladados());
		}
		
		
		//Timbre Fiscal Digital
		ComplementoHelper complementoHelper = new ComplementoHelper();
		// The same optional timbre lookup and string formatting as in the 3.3 overload, read from
		// the 4.0 object.
		TimbreFiscalDigital timbre = (TimbreFiscalDigital)complementoHelper.getComplemento(comprobante, Complemento.TIMBRE_FISCAL_DIGITAL, false);
		
		if(timbre != null)
		{
			CfdiTimbradoTO timbreCFD = new CfdiTimbradoTO();
			
			String strFechaTimbre = DateUtils.FECHA_XML_CFDI.format(
					timbre.getFechaTimbrado().toGregorianCalendar().getTime()
					);
			timbreCFD.setFechaTimbrado(strFechaTimbre);
			timbreCFD.setNumeroCertificadoSAT(timbre.getNoCertificadoSAT());
			timbreCFD.setSelloCFD(timbre.getSelloCFD());
			timbreCFD.setSelloSAT(timbre.getSelloSAT());
			timbreCFD.setUuid(timbre.getUUID());
			
			cfd.setTimbreFiscal(timbreCFD);
		}
		
		cfd.setcertificado(comprobante.getCertificado());
				
		cfd.setsello(comprobante.getSello());
		cfd.setversion(comprobante.getVersion());
		
		return cfd;
	}
	
	/**
	 * Returns null when the comprobante has no nómina complement or its Version is null or prints
	 * as empty; otherwise it builds a CfdNominaComplementoTO marked IMPORTADO. TipoNomina and the
	 * three payment dates are dereferenced without checks. Each date becomes a LocalDate holding
	 * the calendar date written in the XML.
	 */
	public CfdNominaComplementoTO convertirComplementoNomina12(Comprobante comprobante)
	{
		CfdNominaComplementoTO nominaCFD = null;
		ComplementoHelper helper = new ComplementoHelper();
		
		Nomina nomina = (Nomina)helper.getComplemento(comprobante, Complemento.NOMINA, false);
		if(nomina != null && nomina.getVersion() != null && nomina.getVersion().toString().length() > 0)
		{
			nominaCFD = new CfdNominaComplementoTO();
			nominaCFD.setTipo(CfdNominaComplementoTO.IMPORTADO);
			nominaCFD.setVersion(nomina.getVersion());
			nominaCFD.setTipoNomina(nomina.getTipoNomina().value());
			nominaCFD.setFechaPago(nomina.getFechaPago().toGregorianCalendar().toZonedDateTime().toLocalDate());
			nominaCFD.setFechaInicialPago(nomina.getFechaInicialPago().toGregorianCalendar().toZonedDateTime().toLocalDate());
			nominaCFD.setFechaFinalPago(nomina.getFechaFinalPago().toGregorianCalendar().toZonedDateTime().toLocalDate());
			nominaCFD.setNumDiasPagados(nomina.getNumDiasPagados());
			
			// Percepciones run before deducciones, so the shared conceptos list holds all
			// percepciones first and then all deducciones. Emisor runs before receptor, and both
			// steps write registroPatronal from the same emisor field.
			setComplementoNomina12Emisor(nomina, nominaCFD);
			setComplementoNomina12Receptor(nomina, nominaCFD);
			setComplementoNomina12Percepciones(nomina, nominaCFD);
			setComplementoNomina12Deducciones(nomina, nominaCFD);
			setComplementoNomina12OtrosPagos(nomina, nominaCFD);
		}
		
		return nominaCFD;
	}
	
	/**
	 * Same steps as the 3.3 overload. The complement is cast to the same Nomina class, so both
	 * versions share the private helpers below.
	 */
	public CfdNominaComplementoTO convertirComplementoNomina12(
			com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante)
	{
		CfdNominaComplementoTO nominaCFD = null;
		ComplementoHelper helper = new ComplementoHelper();
		
		Nomina nomina = (Nomina)helper.getComplemento(comprobante, Complemento.NOMINA, false);
		if(nomina != null && nomina.getVersion() != null && nomina.getVersion().toString().length() > 0)
		{
			nominaCFD = new CfdNominaComplementoTO();
			nominaCFD.setTipo(CfdNominaComplementoTO.IMPORTADO);
			nominaCFD.setVersion(nomina.getVersion());
			nominaCFD.setTipoNomina(nomina.getTipoNomina().value());
			nominaCFD.setFechaPago(nomina.getFechaPago().toGregorianCalendar().toZonedDateTime().toLocalDate());
			nominaCFD.setFechaInicialPago(nomina.getFechaInicialPago().toGregorianCalendar().toZonedDateTime().toLocalDate());
			nominaCFD.setFechaFinalPago(nomina.getFechaFinalPago().toGregorianCalendar().toZonedDateTime().toLocalDate());
			nominaCFD.setNumDiasPagados(nomina.getNumDiasPagados());
			
			setComplementoNomina12Emisor(nomina, nominaCFD);
			setComplementoNomina12Receptor(nomina, nominaCFD);
			setComplementoNomina12Percepciones(nomina, nominaCFD);
			setComplementoNomina12Deducciones(nomina, nominaCFD);
			setComplementoNomina12OtrosPagos(nomina, nominaCFD);
		}
		
		return nominaCFD;
	}
	
	/**
	 * Returns null when there is no pagos complement, its version is null or empty, or it has no
	 * Pago entries. Otherwise it returns one RecepcionPagoComplementoVO per non-null Pago, in XML
	 * order, each tagged with the complement version.
	 */
	public ArrayList<RecepcionPagoComplementoVO> convertComplementoPagos(Comprobante comprobante)
	{
		ArrayList<RecepcionPagoComplementoVO> resultado = null;
		
		RecepcionPagoComplementoVO recepcionPagoComplementoVO = null;
		ComplementoHelper helper = new ComplementoHelper();
		Pagos pago = (Pagos)helper.getComplemento(comprobante, Complemento.PAGO, false);
		if(pago != null && pago.getVersion() != null && pago.getVersion().length() > 0 && pago.getPago() != null && pago.getPago().size() > 0)
		{
			resultado = new ArrayList<RecepcionPagoComplementoVO>();
			for (Pagos.Pago pagoObj : pago.getPago()) {
				if(pagoObj != null)
				{
					recepcionPagoComplementoVO = new RecepcionPagoComplementoVO();
					
					// FechaPago, FormaDePagoP and MonedaP are dereferenced or copied without
					// checks; MonedaP is stored from the enum constant's name(), while the
					// related-document currency below uses value().
					recepcionPagoComplementoVO.setFechaPago(pagoObj.getFechaPago().toGregorianCalendar().toZonedDateTime().toLocalDateTime());
					recepcionPagoComplementoVO.setFormaDePagoP(pagoObj.getFormaDePagoP());
					recepcionPagoComplementoVO.setMonedaP(pagoObj.getMonedaP().name());
					
					recepcionPagoComplementoVO.setMonto(pagoObj.getMonto());
					recepcionPagoComplementoVO.setVersion(pago.getVersion());
					
					if(!Moneda.PESO_MEXICANO.getCodigo().equals(pagoObj.getMonedaP())) {
						recepcionPagoComplementoVO.setTipoCambioP(pagoObj.getTipoCambioP());
					}
					
					// NumOperacion is optional and copied only when present, so an absent one
					// keeps the value object's default.
					if(pagoObj.getNumOperacion() != null) {
						recepcionPagoComplementoVO.setNumOperacion(pagoObj.getNumOperacion());
					}
					
					// The related-document list is created only when the Pago has entries;
					// otherwise doctosRelacionados keeps its default.
					if(pagoObj.getDoctoRelacionado() != null && pagoObj.getDoctoRelacionado().size() > 0) {
						recepcionPagoComplementoVO.setDoctosRelacionados(new ArrayList<DoctoRelacionadoRecepcionPagoComplementoVO>());
						for (Pagos.Pago.DoctoRelacionado doctoRelacionado : pagoObj.getDoctoRelacionado()) {
							DoctoRelacionadoRecepcionPagoComplementoVO doctoRelacionadoObj = new DoctoRelacionadoRecepcionPagoComplementoVO();
							doctoRelacionadoObj.setIdDocumento(doctoRelacionado.getIdDocumento());
							
							doctoRelacionadoObj.setSerie(doctoRelacionado.getSerie());
							doctoRelacionadoObj.setFolio(doctoRelacionado.getFolio());
							
							doctoRelacionadoObj.setMonedaDr(doctoRelacionado.getMonedaDR().value());
							doctoRelacionadoObj.setTipoCambioDr(doctoRelacionado.getTipoCambioDR());
							// MetodoDePagoDR is dereferenced without a check, and only this 3.3
							// path maps it.
							doctoRelacionadoObj.setMetodoDePagoDr(doctoRelacionado.getMetodoDePagoDR().value());
							
							if(doctoRelacionado.getNumParcialidad() != null) {
								// NumParcialidad is stored as text, so 2 becomes "2"; when absent
								// the field is left unset.
								doctoRelacionadoObj.setNumParcialidad(doctoRelacionado.getNumParcialidad().toString());
							}
							
							// The three balance amounts are copied as given; none of them is
							// recomputed from the others.
							doctoRelacionadoObj.setImpSaldoAnt(doctoRelacionado.getImpSaldoAnt());
							doctoRelacionadoObj.setImpPagado(doctoRelacionado.getImpPagado());
							doctoRelacionadoObj.setImpSaldoInsoluto(doctoRelacionado.getImpSaldoInsoluto());
							
							recepcionPagoComplementoVO.getDoctosRelacionados().add(doctoRelacionadoObj);
						}
					}
					
					resultado.add(recepcionPagoComplementoVO);
				}
			}
		}
		
		return resultado;
	}
	
	/**
	 * Reads the pagos 2.0 complement, found under Complemento.PAGO_20, from a 4.0 comprobante,
	 * with the same null rules and output shape as the 3.3 overload. Two differences apply:
	 * EquivalenciaDR fills tipoCambioDr, and no MetodoDePagoDR is mapped.
	 */
	public ArrayList<RecepcionPagoComplementoVO> convertComplementoPagos(
			com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante)
	{
		ArrayList<RecepcionPagoComplementoVO> resultado = null;
		
		RecepcionPagoComplementoVO recepcionPagoComplementoVO = null;
		ComplementoHelper helper = new ComplementoHelper();
		com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos pago = (com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos)helper.getComplemento(comprobante, Complemento.PAGO_20, false);
		if(pago != null && pago.getVersion() != null && pago.getVersion().length() > 0 && pago.getPago() != null && pago.getPago().size() > 0)
		{
			resultado = new ArrayList<RecepcionPagoComplementoVO>();
			for (com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago pagoObj : pago.getPago()) {
				if(pagoObj != null)
				{
					recepcionPagoComplementoVO = new RecepcionPagoComplementoVO();
					
					recepcionPagoComplementoVO.setFechaPago(pagoObj.getFechaPago().toGregorianCalendar().toZonedDateTime().toLocalDateTime());
					recepcionPagoComplementoVO.setFormaDePagoP(pagoObj.getFormaDePagoP());
					recepcionPagoComplementoVO.setMonedaP(pagoObj.getMonedaP().name());
					
					recepcionPagoComplementoVO.setMonto(pagoObj.getMonto());
					recepcionPagoComplementoVO.setVersion(pago.getVersion());
					
					if(!Moneda.PESO_MEXICANO.getCodigo().equals(pagoObj.getMonedaP())) {
						recepcionPagoComplementoVO.setTipoCambioP(pagoObj.getTipoCambioP());
					}
					
					if(pagoObj.getNumOperacion() != null) {
						recepcionPagoComplementoVO.setNumOperacion(pagoObj.getNumOperacion());
					}
					
					if(pagoObj.getDoctoRelacionado() != null && pagoObj.getDoctoRelacionado().size() > 0) {
						recepcionPagoComplementoVO.setDoctosRelacionados(new ArrayList<DoctoRelacionadoRecepcionPagoComplementoVO>());
						for (com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado doctoRelacionado : pagoObj.getDoctoRelacionado()) {
							DoctoRelacionadoRecepcionPagoComplementoVO doctoRelacionadoObj = new DoctoRelacionadoRecepcionPagoComplementoVO();
							doctoRelacionadoObj.setIdDocumento(doctoRelacionado.getIdDocumento());
							
							doctoRelacionadoObj.setSerie(doctoRelacionado.getSerie());
							doctoRelacionadoObj.setFolio(doctoRelacionado.getFolio());
							
							doctoRelacionadoObj.setMonedaDr(doctoRelacionado.getMonedaDR().value());
							// EquivalenciaDR goes into the tipoCambioDr field, so consumers of the
							// value object see the 2.0 equivalence where the 3.3 path stored
							// TipoCambioDR.
							doctoRelacionadoObj.setTipoCambioDr(doctoRelacionado.getEquivalenciaDR());
							
							if(doctoRelacionado.getNumParcialidad() != null) {
								doctoRelacionadoObj.setNumParcialidad(doctoRelacionado.getNumParcialidad().toString());
							}
							
							doctoRelacionadoObj.setImpSaldoAnt(doctoRelacionado.getImpSaldoAnt());
							doctoRelacionadoObj.setImpPagado(doctoRelacionado.getImpPagado());
							doctoRelacionadoObj.setImpSaldoInsoluto(doctoRelacionado.getImpSaldoInsoluto());
							
							recepcionPagoComplementoVO.getDoctosRelacionados().add(doctoRelacionadoObj);
						}
					}
					
					resultado.add(recepcionPagoComplementoVO);
				}
			}
		}
		
		return resultado;
	}
	
	/**
	 * Returns null when the comprobante has no impuestos locales complement. Otherwise it copies
	 * the version and both totals, then splits the mixed entry list into retenciones and traslados
	 * by map key. Every entry must be a HashMap, or the cast throws ClassCastException. Entries
	 * carrying neither key are ignored.
	 */
	public ImpuestoLocalComplementoVO convertirComplementoImpuestosLocales(Comprobante comprobante)
	{
		ImpuestoLocalComplementoVO resultado = new ImpuestoLocalComplementoVO();
		
		ComplementoHelper helper = new ComplementoHelper();
		
		ImpuestosLocales impuestosLocales = (ImpuestosLocales)helper.getComplemento(comprobante, Complemento.IMPUESTOS_LOCALES, false);
		if(impuestosLocales == null) {
			return null;
		}

		resultado.setVersion(impuestosLocales.getVersion());
		
		resultado.setTotalRetenciones(impuestosLocales.getTotaldeRetenciones());
		resultado.setTotalTraslados(impuestosLocales.getTotaldeTraslados());
		
		resultado.setRetenciones(new ArrayList<ImpuestoConceptoDTO>());
		resultado.setTraslados(new ArrayList<ImpuestoConceptoDTO>());
		
		for (Object imp : impuestosLocales.getRetencionesLocalesAndTrasladosLocales()) {
			HashMap impuesto = ((HashMap) imp);
			
			// Retención entries are recognized by impLocRetenido and take their rate from
			// tasaRetencion; traslado entries use impLocTrasladado and tasadeTraslado. Importe and
			// rate are cast to BigDecimal, so any other value type throws ClassCastException.
			if(impuesto.containsKey("impLocRetenido")) {
				ImpuestoConceptoDTO impuestoDto = new ImpuestoConceptoDTO();
				
				impuestoDto.setImporte((BigDecimal)impuesto.get("importe"));
				impuestoDto.setTasa((BigDecimal)impuesto.get("tasaRetencion"));
				impuestoDto.setTipoImpuesto(TipoImpuesto.RETENCION);
				// Every local tax gets the fixed impuesto "LOCAL", and its own name goes to
				// descripcion through toString, which throws if that value is null.
				impuestoDto.setImpuesto("LOCAL");
				impuestoDto.setDescripcion(impuesto.get("impLocRetenido").toString());
				
				resultado.getRetenciones().add(impuestoDto);
			} else if(impuesto.containsKey("impLocTrasladado")) {
				ImpuestoConceptoDTO impuestoDto = new ImpuestoConceptoDTO();
				
				impuestoDto.setImporte((BigDecimal)impuesto.get("importe"));
				impuestoDto.setTasa((BigDecimal)impuesto.get("tasadeTraslado"));
				impuestoDto.setTipoImpuesto(TipoImpuesto.TRASLADO);
				impuestoDto.setImpuesto("LOCAL");
				impuestoDto.setDescripcion(impuesto.get("impLocTrasladado").toString());
				
				resultado.getTraslados().add(impuestoDto);
			}
		}
		
		return resultado;
	}
	
	/**
	 * The same conversion as the 3.3 overload, reading the 4.0 ImpuestosLocales class with the
	 * same map keys and casts.
	 */
	public ImpuestoLocalComplementoVO convertirComplementoImpuestosLocales(com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante)
	{
		ImpuestoLocalComplementoVO resultado = new ImpuestoLocalComplementoVO();
		
		ComplementoHelper helper = new ComplementoHelper();
		
		com.obvivia.facturable.comprobantes.cfdi.v40.complemento.impuestoslocales.ImpuestosLocales impuestosLocales = (com.obvivia.facturable.comprobantes.cfdi.v40.complemento.impuestoslocales.ImpuestosLocales)helper.getComplemento(comprobante, Complemento.IMPUESTOS_LOCALES, false);
		if(impuestosLocales == null) {
			return null;
		}

		resultado.setVersion(impuestosLocales.getVersion());
		
		resultado.setTotalRetenciones(impuestosLocales.getTotaldeRetenciones());
		resultado.setTotalTraslados(impuestosLocales.getTotaldeTraslados());
		
		resultado.setRetenciones(new ArrayList<ImpuestoConceptoDTO>());
		resultado.setTraslados(new ArrayList<ImpuestoConceptoDTO>());
		
		for (Object imp : impuestosLocales.getRetencionesLocalesAndTrasladosLocales()) {
			HashMap impuesto = ((HashMap) imp);
			
			if(impuesto.containsKey("impLocRetenido")) {
				ImpuestoConceptoDTO impuestoDto = new ImpuestoConceptoDTO();
				
				impuestoDto.setImporte((BigDecimal)impuesto.get("importe"));
				impuestoDto.setTasa((BigDecimal)impuesto.get("tasaRetencion"));
				impuestoDto.setTipoImpuesto(TipoImpuesto.RETENCION);
				impuestoDto.setImpuesto("LOCAL");
				impuestoDto.setDescripcion(impuesto.get("impLocRetenido").toString());
				
				resultado.getRetenciones().add(impuestoDto);
			} else if(impuesto.containsKey("impLocTrasladado")) {
				ImpuestoConceptoDTO impuestoDto = new ImpuestoConceptoDTO();
				
				impuestoDto.setImporte((BigDecimal)impuesto.get("importe"));
				impuestoDto.setTasa((BigDecimal)impuesto.get("tasadeTraslado"));
				impuestoDto.setTipoImpuesto(TipoImpuesto.TRASLADO);
				impuestoDto.setImpuesto("LOCAL");
				impuestoDto.setDescripcion(impuesto.get("impLocTrasladado").toString());
				
				resultado.getTraslados().add(impuestoDto);
			}
		}
		
		return resultado;
	}
	
	/**
	 * Returns null when the comprobante has no complement under Complemento.ECC12. Otherwise it
	 * copies version, totals, account number and operation type and builds a conceptos list that
	 * is never null but may be empty. Both overloads cast the complement to the same
	 * EstadoDeCuentaCombustible class.
	 */
	public EstadoDeCuentaCombustibleVO convertirComplementoEstadoDeCuentaCombustible(Comprobante comprobante)
	{
		EstadoDeCuentaCombustibleVO resultado = new EstadoDeCuentaCombustibleVO();
		
		ComplementoHelper helper = new ComplementoHelper();
		
		EstadoDeCuentaCombustible eccComp = (EstadoDeCuentaCombustible)helper.getComplemento(comprobante, Complemento.ECC12, false);
		if(eccComp == null) {
			return null;
		}
		
		resultado.setVersion(eccComp.getVersion());
		
		resultado.setTotal(eccComp.getTotal());
		resultado.setNumeroDeCuenta(eccComp.getNumeroDeCuenta());
		resultado.setSubTotal(eccComp.getSubTotal());
		resultado.setTipoOperacion(eccComp.getTipoOperacion());
		
		resultado.setConceptos(new ArrayList<ConceptoEstadoDeCuentaCombustibleVO>());
		if(eccComp.getConceptos() != null && eccComp.getConceptos().getConceptoEstadoDeCuentaCombustible() != null 
				&& !eccComp.getConceptos().getConceptoEstadoDeCuentaCombustible().isEmpty()) {
			// Conceptos are mapped one-to-one in XML order; the raw Collection cast lets the
			// stream's result be added to the typed list.
			resultado.getConceptos().addAll((Collection) eccComp.getConceptos().getConceptoEstadoDeCuentaCombustible().stream().map(c -> {
				ConceptoEstadoDeCuentaCombustibleVO concepto = new ConceptoEstadoDeCuentaCombustibleVO();
				
				concepto.setCantidad(c.getCantidad());
				// The fecha is converted with whatever offset the XML gives, since its timezone is
				// not cleared as the comprobante fecha is.
				concepto.setFecha(c.getFecha().toGregorianCalendar().toZonedDateTime().toLocalDateTime());
				concepto.setClaveEstacion(c.getClaveEstacion());
				concepto.setUnidad(c.getUnidad());
				concepto.setIdentificador(c.getIdentificador());
				concepto.setValorUnitario(c.getValorUnitario());
				concepto.setFolioOperacion(c.getFolioOperacion());
				concepto.setImporte(c.getImporte());
				concepto.setRfc(c.getRfc());
				concepto.setNombreCombustible(c.getNombreCombustible());
				
				// The traslados list is always created. Each traslado keeps only impuesto, importe
				// and tasa, so tipoImpuesto, tipoFactor, base and tasaSAT stay unset on these
				// DTOs.
				concepto.setTraslados(new ArrayList<ImpuestoConceptoDTO>());
				if(c.getTraslados() != null && c.getTraslados().getTraslado() != null 
						&& !c.getTraslados().getTraslado().isEmpty()) {
					concepto.getTraslados().addAll((Collection) c.getTraslados().getTraslado().stream().map(t -> {
						ImpuestoConceptoDTO imp = new ImpuestoConceptoDTO();
						
						imp.setImpuesto(t.getImpuesto());
						imp.setImporte(t.getImporte());
						imp.setTasa(t.getTasaOCuota());
						
						return imp;
					}).collect(Collectors.toList()));
				}
				
				return concepto;
			}).collect(Collectors.toList()));
		}
		
		return resultado;
	}
	
	/**
	 * The same conversion as the 3.3 overload; only the traslado mapping differs.
	 */
	public EstadoDeCuentaCombustibleVO convertirComplementoEstadoDeCuentaCombustible(com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante)
	{
		EstadoDeCuentaCombustibleVO resultado = new EstadoDeCuentaCombustibleVO();
		
		ComplementoHelper helper = new ComplementoHelper();
		
		EstadoDeCuentaCombustible eccComp = (EstadoDeCuentaCombustible)helper.getComplemento(comprobante, Complemento.ECC12, false);
		if(eccComp == null) {
			return null;
		}
		
		resultado.setVersion(eccComp.getVersion());
		
		resultado.setTotal(eccComp.getTotal());
		resultado.setNumeroDeCuenta(eccComp.getNumeroDeCuenta());
		resultado.setSubTotal(eccComp.getSubTotal());
		resultado.setTipoOperacion(eccComp.getTipoOperacion());
		
		resultado.setConceptos(new ArrayList<ConceptoEstadoDeCuentaCombustibleVO>());
		if(eccComp.getConceptos() != null && eccComp.getConceptos().getConceptoEstadoDeCuentaCombustible() != null 
				&& !eccComp.getConceptos().getConceptoEstadoDeCuentaCombustible().isEmpty()) {
			resultado.getConceptos().addAll((Collection) eccComp.getConceptos().getConceptoEstadoDeCuentaCombustible().stream().map(c -> {
				ConceptoEstadoDeCuentaCombustibleVO concepto = new ConceptoEstadoDeCuentaCombustibleVO();
				
				concepto.setCantidad(c.getCantidad());
				concepto.setFecha(c.getFecha().toGregorianCalendar().toZonedDateTime().toLocalDateTime());
				concepto.setClaveEstacion(c.getClaveEstacion());
				concepto.setUnidad(c.getUnidad());
				concepto.setIdentificador(c.getIdentificador());
				concepto.setValorUnitario(c.getValorUnitario());
				concepto.setFolioOperacion(c.getFolioOperacion());
				concepto.setImporte(c.getImporte());
				concepto.setRfc(c.getRfc());
				concepto.setNombreCombustible(c.getNombreCombustible());
				
				concepto.setTraslados(new ArrayList<ImpuestoConceptoDTO>());
				if(c.getTraslados() != null && c.getTraslados().getTraslado() != null 
						&& !c.getTraslados().getTraslado().isEmpty()) {
					concepto.getTraslados().addAll((Collection) c.getTraslados().getTraslado().stream().map(t -> {
						ImpuestoConceptoDTO imp = new ImpuestoConceptoDTO();
						
						// The raw impuesto string goes to descripcion and an upper-cased copy to
						// impuesto, so "iva" yields descripcion "iva" and impuesto "IVA".
						// toUpperCase uses the default locale and throws on a null impuesto.
						imp.setDescripcion(t.getImpuesto());
						imp.setImpuesto(t.getImpuesto().toUpperCase());
						imp.setImporte(t.getImporte());
						imp.setTasa(t.getTasaOCuota());
						
						return imp;
					}).collect(Collectors.toList()));
				}
				
				return concepto;
			}).collect(Collectors.toList()));
		}
		
		return resultado;
	}
	
	/**
	 * Skipped when the nómina has no emisor. EntidadSNCF is optional, but when it is present its
	 * OrigenRecurso is dereferenced without a check.
	 */
	private void setComplementoNomina12Emisor(Nomina nomina, CfdNominaComplementoTO nominaCFD)
	{
		if(nomina.getEmisor() != null)
		{
			nominaCFD.setCurpEmisor(nomina.getEmisor().getCurp());
			nominaCFD.setRegistroPatronal(nomina.getEmisor().getRegistroPatronal());
			
			nominaCFD.setRfcPatronOrigen(nomina.getEmisor().getRfcPatronOrigen());
			
			if(nomina.getEmisor().getEntidadSNCF() != null) {
				nominaCFD.setOrigenRecurso(nomina.getEmisor().getEntidadSNCF().getOrigenRecurso().value());
				nominaCFD.setMontoRecursoPropio(nomina.getEmisor().getEntidadSNCF().getMontoRecursoPropio());
			}
		}
	}
	
	/**
	 * Copies the receptor's required fields directly and guards the optional ones, so an absent
	 * optional value leaves the TO's default in place. It then fills the subcontrataciones, which
	 * also read the receptor.
	 */
	private void setComplementoNomina12Receptor(Nomina nomina, CfdNominaComplementoTO nominaCFD)
	{
		if(nomina.getReceptor() != null)
		{
			nominaCFD.setNumEmpleado(nomina.getReceptor().getNumEmpleado());
			nominaCFD.setCurp(nomina.getReceptor().getCurp());
			nominaCFD.setTipoRegimen(nomina.getReceptor().getTipoRegimen());
			nominaCFD.setPeriodicidadPago(nomina.getReceptor().getPeriodicidadPago());
			nominaCFD.setTipoContrato(nomina.getReceptor().getTipoContrato());
			nominaCFD.setDepartamento(nomina.getReceptor().getDepartamento());
			
			if(nomina.getEmisor() != null && nomina.getEmisor().getRegistroPatronal() != null) {
				nominaCFD.setRegistroPatronal(nomina.getEmisor().getRegistroPatronal());
			}
			
			//Opcionales
			if(nomina.getReceptor().getNumSeguridadSocial() != null) {
				nominaCFD.setNumSeguridadSocial(nomina.getReceptor().getNumSeguridadSocial());
			}
			
			nominaCFD.setBanco(nomina.getReceptor().getBanco());
			
			if(nomina.getReceptor().getFechaInicioRelLaboral() != null) {
				nominaCFD.setFechaInicialRelLaboral(nomina.getReceptor().getFechaInicioRelLaboral().toGregorianCalendar().toZonedDateTime().toLocalDate());
			}
			
			if(nomina.getReceptor().getAntiguedad() != null) {
				nominaCFD.setAntiguedad(nomina.getReceptor().getAntiguedad());
			}
			
			nominaCFD.setPuesto(nomina.getReceptor().getPuesto());
			
			if(nomina.getReceptor().getTipoJornada() != null) {
				nominaCFD.setTipoJornada(nomina.getReceptor().getTipoJornada());
			}
			
			// A missing SalarioBaseCotApor or SalarioDiarioIntegrado becomes BigDecimal.ZERO
			// rather than null.
			nominaCFD.setSalarioBaseCotApor(nomina.getReceptor().getSalarioBaseCotApor() != null ? nomina.getReceptor().getSalarioBaseCotApor() : BigDecimal.ZERO);
			// RiesgoPuesto is parsed as an int: "3" gives 3, and an absent value falls back to "0"
			// and gives 0. A non-numeric string throws NumberFormatException.
			nominaCFD.setRiesgoPuesto(Integer.parseInt(nomina.getReceptor().getRiesgoPuesto() != null ? nomina.getReceptor().getRiesgoPuesto() : "0"));
			nominaCFD.setSalarioDiarioIntegrado(nomina.getReceptor().getSalarioDiarioIntegrado() != null ? nomina.getReceptor().getSalarioDiarioIntegrado() : BigDecimal.ZERO);
			
			if(nomina.getReceptor().getSindicalizado() != null) {
				nominaCFD.setSindicalizado(nomina.getReceptor().getSindicalizado());
			}
			
			if(nomina.getReceptor().getCuentaBancaria() != null) {
				// CuentaBancaria is converted with toString, and only when present.
				nominaCFD.setCuentaBancaria(nomina.getReceptor().getCuentaBancaria().toString());
			}
			
			// ClaveEntFed is dereferenced without a check, so a receptor without it throws here.
			nominaCFD.setClaveEntidadFederativa(nomina.getReceptor().getClaveEntFed().value());
			
			// Runs only inside the receptor branch, because the subcontratación helper reads the
			// receptor without a null check.
			setComplementoNomina12Subcontratantes(nomina, nominaCFD);
		}
	}
	
	/**
	 * The three totals are copied as given and may be null. Each percepción is then appended to
	 * the conceptos list shared with deducciones.
	 */
	private void setComplementoNomina12Percepciones(Nomina nomina, CfdNominaComplementoTO nominaCFD)
	{
		if(nomina.getPercepciones() != null)
		{
			nominaCFD.setTotalSueldos(nomina.getPercepciones().getTotalSueldos());
			nominaCFD.setTotalSeparacionIndemnizacion(nomina.getPercepciones().getTotalSeparacionIndemnizacion());
			nominaCFD.setTotalJubilacionPensionRetiro(nomina.getPercepciones().getTotalJubilacionPensionRetiro());
			
			if(nomina.getPercepciones().getPercepcion() != null && nomina.getPercepciones().getPercepcion().size() > 0)
			{
				// The list is created only if null, so when deducciones run afterwards they append
				// to it instead of replacing it.
				if(nominaCFD.getConceptos() == null) {
					nominaCFD.setConceptos(new ArrayList<CfdConceptoNominaTO>());
				}
				
				for (Nomina.Percepciones.Percepcion percepcion : nomina.getPercepciones().getPercepcion()) {
					setComplementoNomina12Percepcion(percepcion, nominaCFD);
				}
			}
		}
	}
	
	/**
	 * The deduction totals are copied as given, and each deducción is appended after the
	 * percepciones already in the shared conceptos list.
	 */
	private void setComplementoNomina12Deducciones(Nomina nomina, CfdNominaComplementoTO nominaCFD)
	{
		if(nomina.getDeducciones() != null)
		{
			nominaCFD.setTotalOtrasDeducciones(nomina.getDeducciones().getTotalOtrasDeducciones());
			nominaCFD.setTotalImpuestosRetenidos(nomina.getDeducciones().getTotalImpuestosRetenidos());
			
			if(nomina.getDeducciones().getDeduccion() != null && nomina.getDeducciones().getDeduccion().size() > 0)
			{
				if(nominaCFD.getConceptos() == null) {
					nominaCFD.setConceptos(new ArrayList<CfdConceptoNominaTO>());
				}
				
				for (Nomina.Deducciones.Deduccion deduccion : nomina.getDeducciones().getDeduccion()) {
					setComplementoNomina12Deduccion(deduccion, nominaCFD);
				}
			}
		}
	}
	
	/**
	 * OtrosPagos gets its own list, created only when there is at least one OtroPago, and is kept
	 * apart from the conceptos list.
	 */
	private void setComplementoNomina12OtrosPagos(Nomina nomina, CfdNominaComplementoTO nominaCFD)
	{
		if(nomina.getOtrosPagos() != null)
		{
			if(nomina.getOtrosPagos().getOtroPago() != null && nomina.getOtrosPagos().getOtroPago().size() > 0)
			{
				nominaCFD.setOtrosPagos(new ArrayList<CfdOtroPagoTO>());
				for (Nomina.OtrosPagos.OtroPago otroPago : nomina.getOtrosPagos().getOtroPago()) {
					setComplementoNomina12OtroPago(otroPago, nominaCFD);
				}
			}
		}
	}
	
	/**
	 * The subcontrataciones list is created only for a non-empty SubContratacion list; otherwise
	 * it keeps the TO's default.
	 */
	private void setComplementoNomina12Subcontratantes(Nomina nomina, CfdNominaComplementoTO nominaCFD)
	{
		if(nomina.getReceptor().getSubContratacion() != null && nomina.getReceptor().getSubContratacion().size() > 0)
		{
			nominaCFD.setSubcontrataciones(new ArrayList<EmpleadoSubcontratanteTO>());
			for (Nomina.Receptor.SubContratacion subcontratante : nomina.getReceptor().getSubContratacion()) {
				setComplementoNomina12Subcontratante(subcontratante, nominaCFD);
			}
		}
	}
	
	/**
	 * Each subcontratación keeps only RfcLabora and PorcentajeTiempo, and is appended to the list
	 * its caller created.
	 */
	private void setComplementoNomina12Subcontratante(Nomina.Receptor.SubContratacion subcontratante, CfdNominaComplementoTO nominaCFD)
	{
		EmpleadoSubcontratanteTO resultado = new EmpleadoSubcontratanteTO();
		
		resultado.setRfcLabora(subcontratante.getRfcLabora());
		resultado.setPorcentajeTiempo(subcontratante.getPorcentajeTiempo());
		
		nominaCFD.getSubcontrataciones().add(resultado);
	}
	
	/**
	 * A percepción becomes a CfdConceptoNominaTO marked PERCEPCION, with both taxed and exempt
	 * amounts copied as given, and is appended to the shared list.
	 */
	private void setComplementoNomina12Percepcion(Nomina.Percepciones.Percepcion percepcion, CfdNominaComplementoTO nominaCFD)
	{
		CfdConceptoNominaTO resultado = new CfdConceptoNominaTO();
		
		resultado.setIdTipo(CfdConceptoNominaTO.PERCEPCION);
		resultado.setTipo(percepcion.getTipoPercepcion());
		resultado.setConcepto(percepcion.getConcepto());
		resultado.setClave(percepcion.getClave());
		resultado.setImporteGravado(percepcion.getImporteGravado());
		resultado.setImporteExento(percepcion.getImporteExento());
		
		nominaCFD.getConceptos().add(resultado);
	}
	
	/**
	 * A deducción has a single Importe, stored as importeGravado, so gravado plus exento equals
	 * the deduction amount, for example 350.00 + 0 = 350.00.
	 */
	private void setComplementoNomina12Deduccion(Nomina.Deducciones.Deduccion deduccion, CfdNominaComplementoTO nominaCFD)
	{
		CfdConceptoNominaTO resultado = new CfdConceptoNominaTO();
		
		resultado.setIdTipo(CfdConceptoNominaTO.DEDUCCION);
		resultado.setTipo(deduccion.getTipoDeduccion());
		resultado.setConcepto(deduccion.getConcepto());
		resultado.setClave(deduccion.getClave());
		resultado.setImporteGravado(deduccion.getImporte());
		//Sin informacion proporcionada
		resultado.setImporteExento(BigDecimal.ZERO);
		
		nominaCFD.getConceptos().add(resultado);
	}
	
	/**
	 * Appends to the OtrosPagos list created by its caller, so that list must exist before this is
	 * called.
	 */
	private void setComplementoNomina12OtroPago(Nomina.OtrosPagos.OtroPago otroPago, CfdNominaComplementoTO nominaCFD)
	{
		CfdOtroPagoTO resultado = new CfdOtroPagoTO();
		
		resultado.setTipoOtroPago(otroPago.getTipoOtroPago());
		resultado.setClave(otroPago.getClave());
		resultado.setConcepto(otroPago.getConcepto());
		resultado.setImporte(otroPago.getImporte());
		
		nominaCFD.getOtrosPagos().add(resultado);
	}
}
