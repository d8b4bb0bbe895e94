/*
 * Runs a set of independent checks on an imported tax receipt and reports each outcome as a
 * DetalleValidacionXMLVO tagged with a TipoValidacion, carrying a message, a detail text taken
 * from resource bundle keys, and a success flag. The checks cover the document version, the issuer
 * certificate, both seals, the arithmetic of amounts and taxes, the status reported by the SAT
 * consultation service, the LCI lists, which party the logged-in RFC must be, earlier imports,
 * payment method keys and an issue-date cutoff. Each method builds its own data access and
 * business objects per call, so the methods share no state beyond the static logger and can be
 * called in any order.
 */
package com.obvivia.facturable.comprobantesFiscales.validacion;

import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantesFiscales.CodigoQR;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.bl.MetodoDePagoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.CfdProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ValidacionSATDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.CertificadoSATDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoLCI;
import com.obvivia.facturable.comprobantesFiscales.exceptions.NoCertException;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.proveedor.bl.LCIBl;
import com.obvivia.facturable.proveedor.blImp.LCIBlImpl;
import com.obvivia.facturable.proveedor.to.LCITO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.ws.sat.IConsultaCFDIServiceProxy;
import com.obvivia.ws.sat.acuse.Acuse;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless validator: every public method takes all its inputs as arguments and returns a fresh
 * result object, so one instance can be reused or shared across calls.
 */
public class ValidadorGeneral
{
	/**
	 * The only field; failures log the values that were compared so a rejected document can be
	 * traced.
	 */
	private static final Logger	log	= LoggerFactory.getLogger (ValidadorGeneral.class);

	/**
	 * Only CFDv32 counts as a valid version here; any other known version gets the invalid-version
	 * detail, and a null version is reported as not checked with a detail saying the file could
	 * not be read, so callers should pass null when parsing failed rather than a guess.
	 */
	public DetalleValidacionXMLVO validaVersion (VersionComprobante.VersionesComprobante version)
	{
		DetalleValidacionXMLVO detalle;

		// Null is handled separately so an unreadable file is reported as unchecked instead of as
		// a wrong version.
		if (version != null)
		{
			if (version.equals (VersionComprobante.VersionesComprobante.CFDv32))
			{
				detalle =
				           new DetalleValidacionXMLVO (TipoValidacion.VERSION,
				                                       Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_VALIDA),
				                                       "", true);
			}
			else
			{
				detalle =
				           new DetalleValidacionXMLVO (TipoValidacion.VERSION,
				                                       Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA),
				                                       Bundle.get (DaosBundle.ERROR_VALIDADOR_COMPROBANTE_VERSION_INVALIDO),
				                                       false);
			}
		}
		else
		{
			detalle =
			           new DetalleValidacionXMLVO (TipoValidacion.VERSION,
			                                       Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR),
			                                       Bundle.get (
			                                                   DaosBundle.VALIDADOR_ERROR_VALIDACION_VERSION_ARCHIVO_NO_LEIDO),
			                                       false);
		}

		return detalle;
	}

	/**
	 * Certificate checks apply only to RFCs that RFCUtil.isPersonaMoral accepts; for those, the
	 * certificate record is fetched first so that a missing record and a record that is not valid
	 * at the given date produce different details.
	 */
	public DetalleValidacionXMLVO validaCertificado (String rfcEmisor,
	                                                 String noCertificado,
	                                                 LocalDateTime fecha)
	{
		ValidacionSATDAOImp validacionSATDAOImp = new ValidacionSATDAOImp ();
		DetalleValidacionXMLVO detalle = new DetalleValidacionXMLVO (TipoValidacion.CERTIFICADO);
		// Any RFC not classed as persona moral passes without a database lookup, with a detail
		// explaining that physical persons are not checked.
		if (RFCUtil.isPersonaMoral (rfcEmisor))
		{
			CertificadoSATDTO certificado = validacionSATDAOImp.getCertificado (rfcEmisor,
			                                                                    noCertificado);
			// No record for this RFC and certificate number pair means the certificate is unknown,
			// which fails before any date check is attempted.
			if (certificado == null)
			{
				detalle =
				           new DetalleValidacionXMLVO (TipoValidacion.CERTIFICADO,
				                                       Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDO),
				                                       Bundle.get (
				                                                   DaosBundle.VALIDADOR_ERROR_VALIDACION_CERTIFICADO_NO_ENCONTRADO),
				                                       false);
				log.error ("Certificado Inválido - rfcEmisor: " + rfcEmisor + " noCertificado: " + noCertificado +
				                   " fecha: " +
				                   fecha);
			}
			else
			{
				// A second query decides validity for the given date; the record fetched above is
				// only used to enrich the error log.
				boolean certificadoValido = validacionSATDAOImp.validaCertificado (rfcEmisor,
				                                                                   noCertificado,
				                                                                   fecha);
				if (certificadoValido)
				{
					detalle =
					           new DetalleValidacionXMLVO (TipoValidacion.CERTIFICADO,
					                                       Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_VALIDO),
					                                       "", true);
				}
				else
				{
					detalle =
					           new DetalleValidacionXMLVO (TipoValidacion.CERTIFICADO,
					                                       Bundle.get (
					                                                   DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDO),
					                                       Bundle.get (
					                                                   DaosBundle.VALIDADOR_ERROR_VALIDACION_CERTIFICADO_INVALIDO),
					                                       false);
					// The stored certificate is logged next to the inputs so the mismatch against
					// the issue date can be inspected.
					log.error ("Certificado Inválido - rfcEmisor: " + rfcEmisor + " noCertificado: " +
					                   noCertificado +
					                   " fecha: " +
					                   fecha + " -- certificadoDB: " + certificado.toString ());
				}
			}
		}
		else
		{
			// This branch fills the object made by the single-argument constructor through setters
			// instead of replacing it.
			detalle.setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_VALIDA));
			detalle.setDetalle (Bundle.get (
			                                DaosBundle.VALIDADOR_INFO_VALIDACION_CERTIFICADO_PERSONA_FISICA));
			detalle.setExitosa (true);
		}
		return detalle;
	}

	/**
	 * Delegates the seal check to a new ValidadorSello with the same arguments and maps its
	 * boolean answer to a valid or invalid result with the seal-invalid detail.
	 */
	public DetalleValidacionXMLVO validaSello (CfdTO comprobante,
	                                           StorageRequest pathToXML,
	                                           VersionComprobante version)
	{
		DetalleValidacionXMLVO detalle = null;
		ValidadorSello vs = new ValidadorSello ();
		boolean isValid = vs.validaSello (comprobante, pathToXML, version);
		if (isValid)
		{
			detalle =
			           new DetalleValidacionXMLVO (TipoValidacion.SELLO,
			                                       Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_VALIDO),
			                                       "", true);
		}
		else
		{
			detalle =
			           new DetalleValidacionXMLVO (TipoValidacion.SELLO,
			                                       Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDO),
			                                       Bundle.get (DaosBundle.ERROR_VALIDADOR_SELLO_INVALIDO),
			                                       false);
		}

		return detalle;
	}

	/**
	 * Same mapping as validaSello but for the SAT seal, with one extra outcome: when
	 * ValidadorSello throws NoCertException the result says the PAC certificate was not found
	 * instead of saying the seal is invalid.
	 */
	public DetalleValidacionXMLVO validaSelloSAT (CfdTO comprobante,
	                                              StorageRequest pathToXML,
	                                              VersionComprobante version)
	{
		DetalleValidacionXMLVO detalle = null;
		ValidadorSello vs = new ValidadorSello ();
		// Whenever execution reaches the check below, the call in the try block has replaced this
		// initial value.
		boolean isValid = true;
		try
		{
			isValid = vs.validaSelloSAT (comprobante, pathToXML, version);
		}
		catch (NoCertException e)
		{
			// Returns right away so a missing certificate is never reported as a bad seal.
			log.error ("SelloSAT Inválido: " + pathToXML);
			detalle =
			           new DetalleValidacionXMLVO (TipoValidacion.SELLO_SAT,
			                                       Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDO),
			                                       Bundle.get (DaosBundle.EXCEPTION_CERTIFICADO_PAC_NO_ENCONTRADO),
			                                       false);
			return detalle;
		}

		if (isValid)
		{
			detalle =
			           new DetalleValidacionXMLVO (TipoValidacion.SELLO_SAT,
			                                       Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_VALIDO),
			                                       "", true);
		}
		else
		{
			detalle =
			           new DetalleValidacionXMLVO (TipoValidacion.SELLO_SAT,
			                                       Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDO),
			                                       Bundle.get (DaosBundle.ERROR_VALIDADOR_SELLO_SAT_INVALIDO),
			                                       false);
		}

		return detalle;
	}

	/**
	 * Checks the receipt arithmetic: each line amount against quantity times unit price, the sum
	 * of line amounts against the subtotal, tax sums against declared totals, and the final total
	 * formula; every failing rule appends its own reason to one shared detail, so a single call
	 * can report several problems.
	 */
	public DetalleValidacionXMLVO validaImportes (CfdImportacionTO cfdi)
	{
		// Starts with a success message and an empty detail; the empty detail is what the append
		// steps below test to decide whether a ", " separator is needed.
		DetalleValidacionXMLVO detalle = new DetalleValidacionXMLVO (TipoValidacion.IMPORTES);
		detalle.setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_IMPORTES_CORRECTOS));
		detalle.setDetalle ("");
		BigDecimal sumatoriaImportesConceptos = BigDecimal.ZERO;
		BigDecimal sumatoriaImportesImpuestosTrasladados = BigDecimal.ZERO;
		BigDecimal sumatoriaImportesImpuestosRetenidos = BigDecimal.ZERO;

		List<ConceptoDTO> conceptos = cfdi.getConceptos ();
		for (ConceptoDTO concepto : conceptos)
		{
			// compareTo ignores BigDecimal scale, so quantity 3 times unit price 2.50 gives 7.50
			// and an amount written as 7.5 still passes. A mismatch does not stop the loop: every
			// line is checked and logged, while the message and detail are simply set again for
			// each bad line.
			if (concepto.getImporte ().compareTo (concepto.getValorUnitario ()
			                                              .multiply (concepto.getCantidad ())) != 0)
			{
				detalle.setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_IMPORTES_INCONSISTENTES));
				detalle.setDetalle (Bundle.get (DaosBundle.VALIDADOR_IMPORTE_POR_CONCEPTO_INCORRECTO));
				detalle.setExitosa (false);
				log.error ("Importes inconsistentes: cantidad: " + concepto.getCantidad () + ", valor_unitario: " +
				           concepto.getValorUnitario () + ", resultado: " +
				           concepto.getValorUnitario ().multiply (concepto.getCantidad ()) + " importe: " +
				           concepto.getImporte ());
			}
			// A null line amount is added as zero so the running sum stays defined.
			sumatoriaImportesConceptos =
			                           sumatoriaImportesConceptos.add (concepto.getImporte () != null ?
			                                   concepto.getImporte () :
			                                   BigDecimal.ZERO);
		}
		// Taxes are summed per kind; entries whose kind is neither TRASLADO nor RETENCION are not
		// counted in either sum.
		if (cfdi.getImpuestos () != null && !cfdi.getImpuestos ().isEmpty ())
		{
			ArrayList<CfdImpuestoTO> impuestos = cfdi.getImpuestos ();
			for (CfdImpuestoTO i : impuestos)
			{
				if (i.getTipoImpuesto () == TipoImpuesto.TRASLADO)
				{
					sumatoriaImportesImpuestosTrasladados =
					                                      sumatoriaImportesImpuestosTrasladados.add (
					                                                                                 i.getImporte () !=
					                                                                                         null
					                                                                                                 ?
					                                                                                                 i.getImporte ()
					                                                                                                 :
					                                                                                                 BigDecimal.ZERO);
					// A transferred tax cannot also be a retention, so the retention test is
					// skipped.
					continue;
				}
				if (i.getTipoImpuesto () == TipoImpuesto.RETENCION)
				{
					sumatoriaImportesImpuestosRetenidos =
					                                    sumatoriaImportesImpuestosRetenidos.add (
					                                                                             i.getImporte () != null ?
					                                                                                     i.getImporte () :
					                                                                                     BigDecimal.ZERO);
				}
			}
		}

		if (log.isDebugEnabled ())
		{
			log.debug ("total: " + cfdi.getTotal ());
			log.debug ("subtotal: " + cfdi.getSubtotal ());
			log.debug ("totalImpuestosRetenidos: " + cfdi.gettotalImpuestosRetenidos ());
			log.debug ("totalImpuestosTrasladados: " + cfdi.gettotalImpuestosTrasladados ());
			log.debug ("descuentoTotal: " + cfdi.getDescuentoTotal ());
			log.debug ("sumatoriaImportesConceptos: " + sumatoriaImportesConceptos);
			log.debug ("sumatoriaImportesImpuestosTrasladados: " + sumatoriaImportesImpuestosTrasladados);
			log.debug ("sumatoriaImportesImpuestosRetenidos: " + sumatoriaImportesImpuestosRetenidos);
		}

		// The sum of line amounts must equal the declared subtotal; the negative-subtotal test is
		// only reached when they already match, so each rule pair adds at most one reason.
		if (sumatoriaImportesConceptos.compareTo (cfdi.getSubtotal ()) != 0)
		{
			detalle.setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_IMPORTES_INCONSISTENTES));
			// Appends to whatever earlier rules wrote: if the line check already failed, the
			// detail becomes that reason, then ", ", then this one, keeping the order in which the
			// rules ran.
			detalle.setDetalle (detalle.getDetalle ().isEmpty () ? Bundle.get (
			                                                                   DaosBundle.VALIDADOR_SUMATORIA_IMPORTES_CONCEPTOS) :
			                    detalle.getDetalle () + ", " +
			                                    Bundle.get (
			                                                DaosBundle.VALIDADOR_SUMATORIA_IMPORTES_CONCEPTOS));
			detalle.setExitosa (false);
		}
		else if (sumatoriaImportesConceptos.compareTo (BigDecimal.ZERO) < 0)
		{
			detalle.setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_IMPORTES_INCONSISTENTES));
			detalle.setDetalle (detalle.getDetalle ().isEmpty () ? Bundle.get (
			                                                                   DaosBundle.VALIDADOR_SUBTOTAL_NEGATIVO) :
			                    detalle.getDetalle () + ", " +
			                                    Bundle.get (
			                                                DaosBundle.VALIDADOR_SUBTOTAL_NEGATIVO));
			detalle.setExitosa (false);
		}
		// The retention sum is compared only when the receipt declares a retention total; with no
		// declared total this pair of rules is skipped.
		if (cfdi.gettotalImpuestosRetenidos () != null)
		{
			if (sumatoriaImportesImpuestosRetenidos.compareTo (cfdi.gettotalImpuestosRetenidos ()) != 0)
			{
				detalle.setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_IMPORTES_INCONSISTENTES));
				detalle.setDetalle (detalle.getDetalle ().isEmpty () ? Bundle.get (
				                                                                   DaosBundle.VALIDADOR_SUMATORIA_IMPUESTOS_RETENIDOS) :
				                    detalle.getDetalle () + ", " +
				                                    Bundle.get (
				                                                DaosBundle.VALIDADOR_SUMATORIA_IMPUESTOS_RETENIDOS));
				detalle.setExitosa (false);
			}
			else if (sumatoriaImportesImpuestosRetenidos.compareTo (BigDecimal.ZERO) < 0)
			{
				detalle.setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_IMPORTES_INCONSISTENTES));
				detalle.setDetalle (detalle.getDetalle ().isEmpty () ? Bundle.get (
				                                                                   DaosBundle.VALIDADOR_SUMATORIA_IMPUESTOS_RETENIDOS_NEGATIVOS) :
				                    detalle.getDetalle () + ", " +
				                                    Bundle.get (
				                                                DaosBundle.VALIDADOR_SUMATORIA_IMPUESTOS_RETENIDOS_NEGATIVOS));
				detalle.setExitosa (false);
			}
		}
		// Transferred taxes follow the same rule: compared only when a total is declared, and
		// tested for a negative sum only when the comparison matches.
		if (cfdi.gettotalImpuestosTrasladados () != null)
		{
			if (sumatoriaImportesImpuestosTrasladados.compareTo (cfdi.gettotalImpuestosTrasladados ()) != 0)
			{
				detalle.setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_IMPORTES_INCONSISTENTES));
				detalle.setDetalle (detalle.getDetalle ().isEmpty () ? Bundle.get (
				                                                                   DaosBundle.VALIDADOR_SUMATORIA_IMPUESTOS_TRASLADADOS) :
				                    detalle.getDetalle () + ", " +
				                                    Bundle.get (
				                                                DaosBundle.VALIDADOR_SUMATORIA_IMPUESTOS_TRASLADADOS));
				detalle.setExitosa (false);
			}
			else if (sumatoriaImportesImpuestosTrasladados.compareTo (BigDecimal.ZERO) < 0)
			{
				detalle.setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_IMPORTES_INCONSISTENTES));
				detalle.setDetalle (detalle.getDetalle ().isEmpty () ? Bundle.get (
				                                                                   DaosBundle.VALIDADOR_SUMATORIA_IMPUESTOS_TRASLADADOS_NEGATIVOS) :
				                    detalle.getDetalle () + ", " +
				                                    Bundle.get (
				                                                DaosBundle.VALIDADOR_SUMATORIA_IMPUESTOS_TRASLADADOS_NEGATIVOS));
				detalle.setExitosa (false);
			}
		}

		// total = subtotal - descuento - retenidos + trasladados
		if (cfdi.getSubtotal ()
		        .subtract (cfdi.getDescuentoTotal () != null ? cfdi.getDescuentoTotal () : BigDecimal.ZERO)
		        .subtract (cfdi.gettotalImpuestosRetenidos () != null ? cfdi.gettotalImpuestosRetenidos () :
		                sumatoriaImportesImpuestosRetenidos)
		        .add (cfdi.gettotalImpuestosTrasladados () != null ? cfdi.gettotalImpuestosTrasladados () :
		                sumatoriaImportesImpuestosTrasladados)
		        .compareTo (cfdi.getTotal ()) != 0)
		{
			// Worked example of the formula: subtotal 100, discount 10, retentions 5 and transfers
			// 16 give 100 - 10 - 5 + 16 = 101, so the total must be 101. A missing discount counts
			// as zero, and a missing declared tax total is replaced by the sum computed from the
			// tax entries.
			detalle.setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_IMPORTES_INCONSISTENTES));
			detalle.setDetalle (detalle.getDetalle ().isEmpty () ? Bundle.get (DaosBundle.VALIDADOR_TOTAL) :
			                    detalle.getDetalle () + ", " +
			                                    Bundle.get (
			                                                DaosBundle.VALIDADOR_TOTAL));
			detalle.setExitosa (false);
		}
		else if (cfdi.getTotal ().compareTo (BigDecimal.ZERO) < 0)
		{
			// A negative total is only reported when the formula itself holds, so a total that
			// breaks the formula is reported once, as a formula mismatch.
			detalle.setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_IMPORTES_INCONSISTENTES));
			detalle.setDetalle (detalle.getDetalle ().isEmpty () ? Bundle.get (
			                                                                   DaosBundle.VALIDADOR_TOTAL_NEGATIVO) :
			                    detalle.getDetalle () + ", " +
			                                    Bundle.get (
			                                                DaosBundle.VALIDADOR_TOTAL_NEGATIVO));
			detalle.setExitosa (false);
		}

		return detalle;
	}

	/**
	 * Checks that the tax entries add up to the declared retention and transfer totals, that is,
	 * that the taxes can be broken down. The result starts as a success and switches to failure on
	 * any mismatch or when the receipt has no tax list at all.
	 */
	public DetalleValidacionXMLVO validaImpuestosDesglosables (CfdImportacionTO cfd)
	{
		DetalleValidacionXMLVO detalle = new DetalleValidacionXMLVO (TipoValidacion.IMPUESTOS);
		BigDecimal totalImpuestosTrasladados = BigDecimal.ZERO;
		BigDecimal totalImpuestosRetenidos = BigDecimal.ZERO;

		// Sets the id and name explicitly, on top of what the TipoValidacion constructor receives,
		// and marks success up front so only the failing branches need to change the flag.
		detalle.setIdValidacion (TipoValidacion.IMPUESTOS.getIdValidacion ());
		detalle.setNombreValidacion (TipoValidacion.IMPUESTOS.getNombre ());
		detalle.setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_IMPUESTOS_DESGLOSABLES));
		detalle.setExitosa (true);

		// A null tax list fails outright; an empty list sums to zero and is compared against the
		// declared totals like any other list.
		if (cfd.getImpuestos () != null)
		{
			for (CfdImpuestoTO impuesto : cfd.getImpuestos ())
			{
				if (impuesto.getTipoImpuesto () == TipoImpuesto.TRASLADO)
				{
					totalImpuestosTrasladados =
					                          totalImpuestosTrasladados.add (impuesto.getImporte () != null ?
					                                  impuesto.getImporte () :
					                                  BigDecimal.ZERO);
					continue;
				}
				if (impuesto.getTipoImpuesto () == TipoImpuesto.RETENCION)
				{
					totalImpuestosRetenidos =
					                        totalImpuestosRetenidos.add (impuesto.getImporte () != null ?
					                                impuesto.getImporte () :
					                                BigDecimal.ZERO);
				}
			}

			// Each declared total is compared only when present, and both mismatches write the
			// same message and detail, so the result does not say which kind of tax differed.
			if (cfd.gettotalImpuestosRetenidos () != null)
				if (totalImpuestosRetenidos.compareTo (cfd.gettotalImpuestosRetenidos ()) != 0)
				{
					detalle.setMensaje (Bundle.get (
					                                DaosBundle.VALIDADOR_ERROR_VALIDACION_IMPUESTOS_NO_DESGLOSABLES));
					detalle.setDetalle (Bundle.get (
					                                DaosBundle.VALIDADOR_INFO_VALIDACION_IMPUESTOS_NO_DESGLOSABLES));
					detalle.setExitosa (false);
				}
			if (cfd.gettotalImpuestosTrasladados () != null)
				if (totalImpuestosTrasladados.compareTo (cfd.gettotalImpuestosTrasladados ()) != 0)
				{
					detalle.setMensaje (Bundle.get (
					                                DaosBundle.VALIDADOR_ERROR_VALIDACION_IMPUESTOS_NO_DESGLOSABLES));
					detalle.setDetalle (Bundle.get (
					                                DaosBundle.VALIDADOR_INFO_VALIDACION_IMPUESTOS_NO_DESGLOSABLES));
					detalle.setExitosa (false);
				}
		}
		else
		{
			// Reached only when the tax list is null: nothing can be broken down.
			detalle.setMensaje (Bundle.get (
			                                DaosBundle.VALIDADOR_INFO_VALIDACION_IMPUESTOS_NO_DESGLOSABLES));
			detalle.setDetalle (Bundle.get (
			                                DaosBundle.VALIDADOR_ERROR_VALIDACION_IMPUESTOS_NO_DESGLOSABLES));
			detalle.setExitosa (false);
		}
		return detalle;
	}

	/**
	 * Builds the SAT consultation string without calling the service, for callers that run the
	 * remote query themselves. The same guards as validaVigenciaComprobanteEnSAT apply: a null
	 * receipt or a receipt without a fiscal stamp is reported without building anything.
	 */
	public DetalleValidacionXMLVO validaVigenciaComprobanteEnSATDefault (CfdImportacionTO comprobante)
	{
		DetalleValidacionXMLVO detalle =
		                               new DetalleValidacionXMLVO (TipoValidacion.VIGENCIA_SAT);
		Boolean validaSAT = true;
		// A missing receipt and a missing fiscal stamp both turn validaSAT off, because the UUID
		// needed for the query comes from the stamp.
		if (comprobante == null)
		{
			detalle.setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR));
			detalle.setExitosa (false);
			validaSAT = false;
		}
		else if (comprobante.getTimbreFiscal () == null)
		{
			detalle.setMensaje (EstatusSAT.NO_VERIFICABLE.getMensaje ());
			detalle.setExitosa (false);
			validaSAT = false;
		}
		if (validaSAT)
		{
			// Solo arma la cadena de consulta; no llama al servicio del SAT
			detalle.setMensaje (EstatusSAT.VALIDANDO.getCodigoEstatus ());
			CodigoQR codigo = new CodigoQR ();
			// The query combines the stamp UUID, issuer RFC, receiver RFC and the formatted total,
			// reformatted through FormatUtilities.formatoNumeroSATConsulta before it goes into
			// CodigoQR.getCadena.
			String cadena =
			              codigo.getCadena (comprobante.getTimbreFiscal ().getUuid (),
			                                comprobante.getRfcEmisor (),
			                                comprobante.getRfcReceptor (),
			                                FormatUtilities.formatoNumeroSATConsulta (
			                                                                          comprobante.gettotalFormato ())).toString ();
			// The detail carries the query string itself rather than a message, so the caller can
			// send it to the service.
			detalle.setDetalle (cadena);
			// The flag stays false on this path, so only the VALIDANDO status code in the message
			// tells this result apart from a failed one.
			detalle.setExitosa (false);
		}
		return detalle;
	}

	/**
	 * Queries the SAT consultation service with the same string
	 * validaVigenciaComprobanteEnSATDefault builds, then maps the returned state and status code
	 * to valid, invalid, not found or not current.
	 */
	public DetalleValidacionXMLVO validaVigenciaComprobanteEnSAT (CfdImportacionTO comprobante)
	{
		DetalleValidacionXMLVO detalle =
		                               new DetalleValidacionXMLVO (TipoValidacion.VIGENCIA_SAT);
		Boolean validaSAT = true;
		if (comprobante == null)
		{
			detalle.setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR));
			detalle.setExitosa (false);
			validaSAT = false;
		}
		else if (comprobante.getTimbreFiscal () == null)
		{
			detalle.setMensaje (EstatusSAT.NO_VERIFICABLE.getMensaje ());
			detalle.setExitosa (false);
			validaSAT = false;
		}
		if (validaSAT)
		{
			// A new service proxy is created on each call; nothing is cached between receipts.
			IConsultaCFDIServiceProxy ws = new IConsultaCFDIServiceProxy ();

			CodigoQR codigo = new CodigoQR ();
			String cadena =
			              codigo.getCadena (comprobante.getTimbreFiscal ().getUuid (),
			                                comprobante.getRfcEmisor (),
			                                comprobante.getRfcReceptor (),
			                                FormatUtilities.formatoNumeroSATConsulta (
			                                                                          comprobante.gettotalFormato ())).toString ();

			Acuse acuse;
			try
			{
				// The remote call is the only step here that can fail for reasons outside the
				// receipt; that failure is handled separately so it is not reported as a rejected
				// document.
				acuse = ws.consulta (cadena);
			}
			catch (RemoteException e)
			{
				// On a RemoteException the result says the service was unavailable and returns
				// before any acknowledgement is read.
				log.error (e.getMessage (), e);
				detalle.setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR));
				detalle.setDetalle (Bundle.get (
				                                DaosBundle.VALIDADOR_ERROR_VALIDACION_VIGENCIA_SAT_SERVICIO_NO_DISPONIBLE));
				return detalle;
			}
			// A receipt is current only when both the state and the status code match the VIGENTE
			// pair; a match on just one field falls through to the later branches.
			if (EstatusSAT.VIGENTE.getEstado ().equals (acuse.getEstado ()) &&
			        EstatusSAT.VIGENTE.getCodigoEstatus ().equals (acuse.getCodigoEstatus ()))
			{
				detalle.setMensaje (EstatusSAT.VIGENTE.getMensaje ());
				detalle.setDetalle (EstatusSAT.VIGENTE.getCodigoEstatus ());
				detalle.setExitosa (true);
			}
			else if (EstatusSAT.INVALIDO.getEstado ().equals (acuse.getEstado ()) &&
			        EstatusSAT.INVALIDO.getCodigoEstatus ().equals (acuse.getCodigoEstatus ()))
			{
				// The invalid case uses the general invalid bundle message rather than the enum
				// message, with the enum status code as the detail.
				detalle.setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDO));
				detalle.setDetalle (EstatusSAT.INVALIDO.getCodigoEstatus ());
				detalle.setExitosa (false);
			}
			else if (EstatusSAT.NO_ENCONTRADO.getEstado ().equals (acuse.getEstado ()) &&
			        EstatusSAT.NO_ENCONTRADO.getCodigoEstatus ().equals (acuse.getCodigoEstatus ()))
			{
				// Not found keeps the status code in the detail and appends a bundle text whose
				// key says the receipt is probably still in process.
				detalle.setMensaje (EstatusSAT.NO_ENCONTRADO.getMensaje ());
				detalle.setDetalle (EstatusSAT.NO_ENCONTRADO.getCodigoEstatus () +
				        " " +
				        Bundle.get (
				                    DaosBundle.VALIDADOR_INFO_VALIDACION_VIGENCIA_SAT_PROBABLEMENTE_EN_TRAMITE));
				detalle.setExitosa (false);
			}
			else
			{
				// Any other combination of state and status code is reported as not current, with
				// no detail set.
				detalle.setMensaje (EstatusSAT.NO_VIGENTE.getMensaje ());
				detalle.setExitosa (false);
			}

		}

		return detalle;
	}

	/**
	 * Looks up the issuer RFC in the LCI lists through LCIBlImpl; no entries means the check
	 * passes, otherwise the detail names the articles the issuer falls under.
	 */
	public DetalleValidacionXMLVO validaLCI (String rfcEmisor)
	{
		LCIBl lciBl = new LCIBlImpl ();
		List<LCITO> lci = lciBl.getLCIByRFC (rfcEmisor);
		DetalleValidacionXMLVO detalle = new DetalleValidacionXMLVO (TipoValidacion.LCI);

		// An empty result is the only passing case.
		if (lci.isEmpty ())
		{
			detalle.setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_LCI_CUMPLIDO));
			detalle.setExitosa (true);
		}
		else
		{
			detalle.setExitosa (false);
			detalle.setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_LCI_INCUMPLIDO));

			// Fixed prefix; the article sections below are added after it.
			String mensajeDetalle = "El contribuyente ha incumplido ";

			ArrayList<String> a69Incumplidos = new ArrayList<String> ();
			ArrayList<String> a69bIncumplidos = new ArrayList<String> ();

			// Entries are sorted into article 69 and article 69-B lists by comparing idTipoLCI
			// with the TipoLCI type ids; an entry whose id matches none of the four is ignored, so
			// the detail can end up as the bare prefix.
			for (int i = 0; i < lci.size (); i++)
			{
				LCITO l = lci.get (i);
				if (TipoLCI.LCI_69_NO_LOCALIZADOS.getTipo () == l.getIdTipoLCI ())
				{
					a69Incumplidos.add (TipoLCI.LCI_69_NO_LOCALIZADOS.getDescripcion ());
				}
				else if (TipoLCI.LCI_69_CANCELADOS.getTipo () == l.getIdTipoLCI ())
				{
					a69Incumplidos.add (TipoLCI.LCI_69_CANCELADOS.getDescripcion ());
				}
				else if (TipoLCI.LCI_69_B_PRESUNTOS.getTipo () == l.getIdTipoLCI ())
				{
					a69bIncumplidos.add (TipoLCI.LCI_69_B_PRESUNTOS.getDescripcion ());
				}
				else if (TipoLCI.LCI_69_B_DEFINITIVOS.getTipo () == l.getIdTipoLCI ())
				{
					a69bIncumplidos.add (TipoLCI.LCI_69_B_DEFINITIVOS.getDescripcion ());
				}
			}
			GeneralUtils generalUtils = new GeneralUtils ();
			// Only the first description in each list goes into the text. When both lists have
			// entries, the 69-B section is joined directly after the 69 section.
			if (!generalUtils.listIsEmpty (a69Incumplidos))
			{
				mensajeDetalle = mensajeDetalle + "el artículo " + TipoLCI.LCI_ARTICULO_69.getDescripcion () +
				        " al encontrarse en la lista: " + a69Incumplidos.get (0);
			}

			if (!generalUtils.listIsEmpty (a69bIncumplidos))
			{
				mensajeDetalle = mensajeDetalle + "el artículo " + TipoLCI.LCI_ARTICULO_69_B.getDescripcion () +
				        " al encontrarse en la lista: " + a69bIncumplidos.get (0);
			}
			detalle.setDetalle (mensajeDetalle);

		}
		return detalle;
	}

	/**
	 * Decides whether the logged-in user may hold this receipt, depending on where the document
	 * came from: a client must be the receiver, the XML reader's company must be either party, and
	 * a supplier must be the issuer while its session company must be the receiver. For any other
	 * origin only the id and name are set.
	 */
	public DetalleValidacionXMLVO validaRFC (String rfcLoggueado,
	                                         String rfcEmisor,
	                                         String rfcReceptor,
	                                         TipoOrigenDocumento tipoUsuarioValidador,
	                                         DBSessionTO session)
	{
		log.debug ("rfcLoggueado: " + rfcLoggueado);
		log.debug ("rfcEmisor: " + rfcEmisor);
		log.debug ("rfcReceptor: " + rfcReceptor);
		DetalleValidacionXMLVO detalle = new DetalleValidacionXMLVO ();
		EmpresaBL empresaBl = new EmpresaBLImp ();
		EmpresaTO empresa = null;
		detalle.setIdValidacion (TipoValidacion.RFC.getIdValidacion ());
		detalle.setNombreValidacion (TipoValidacion.RFC.getNombre ());

		// A null or empty logged-in RFC fails regardless of origin.
		if (rfcLoggueado != null && !rfcLoggueado.isEmpty ())
		{
			// Clients are matched only against the receiver RFC.
			if (TipoOrigenDocumento.CLIENTE == tipoUsuarioValidador)
			{
				if (rfcLoggueado.equals (rfcReceptor))
				{
					detalle.setMensaje (Bundle.get (
					                                DaosBundle.VALIDADOR_INFO_VALIDACION_RFC_RECEPTOR_CONOCIDO));
					detalle.setExitosa (true);
				}
				else
				{
					detalle.setMensaje (Bundle.get (
					                                DaosBundle.VALIDADOR_INFO_VALIDACION_RFC_RECEPTOR_DESCONOCIDO));
					detalle.setDetalle (Bundle.get (DaosBundle.VALIDADOR_INFO_EMPRESA_DESCONOCIDA));
					detalle.setExitosa (false);
				}
			}
			else if (TipoOrigenDocumento.LECTOR_XML == tipoUsuarioValidador)
			{
				// The company comes from the session id; the check passes if its RFC equals either
				// the receiver or the issuer.
				empresa = empresaBl.getEmpresaById (session.getIdEmpresa ());
				if (!empresa.getRfc ().equals (rfcReceptor) && !empresa.getRfc ().equals (rfcEmisor))
				{
					detalle.setMensaje (Bundle.get (
					                                DaosBundle.VALIDADOR_INFO_VALIDACION_RFC_EMISOR_RECEPTOR_DESCONOCIDO));
					detalle.setDetalle (Bundle.get (
					                                DaosBundle.VALIDADOR_INFO_VALIDACION_RFC_EMISOR_RECEPTOR_DESCONOCIDO_DETALLE));
					detalle.setExitosa (false);
				}
				else
				{
					detalle.setMensaje (Bundle.get (
					                                DaosBundle.VALIDADOR_INFO_VALIDACION_RFC_EMISOR_RECEPTOR_CONOCIDO));
					detalle.setExitosa (true);
				}
			}
			else if (TipoOrigenDocumento.PROVEEDOR == tipoUsuarioValidador)
			{
				// obs records whether either supplier check failed, so the success message is only
				// written when both pass.
				boolean obs = false;
				if (!rfcLoggueado.equals (rfcEmisor))
				{
					detalle
					       .setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_RFC_EMISOR_DESCONOCIDO));
					detalle
					       .setDetalle (Bundle.get (DaosBundle.VALIDADOR_INFO_PROVEEDOR_DESCONOCIDO));
					detalle.setExitosa (false);
					obs = true;
				}
				// The company lookup runs even after the issuer check failed, so both reasons can
				// be reported together.
				empresa = empresaBl.getEmpresaById (session.getIdEmpresa ());
				log.debug ("rfcEmpresa: " + empresa.getRfc ());
				if (!empresa.getRfc ().equals (rfcReceptor))
				{
					detalle.setMensaje (Bundle.get (
					                                DaosBundle.VALIDADOR_INFO_VALIDACION_RFC_RECEPTOR_DESCONOCIDO));
					// This object came from the no-argument constructor, so the detail may still
					// be unset; null and empty are both treated as nothing to append to.
					detalle.setDetalle (detalle.getDetalle () == null || detalle.getDetalle ().isEmpty () ? Bundle.get (
					                                                                   DaosBundle.VALIDADOR_INFO_EMPRESA_DESCONOCIDA_PARA_PROVEEDOR) :
					                    detalle.getDetalle () + ", " +
					                                    Bundle.get (
					                                                DaosBundle.VALIDADOR_INFO_EMPRESA_DESCONOCIDA_PARA_PROVEEDOR));
					detalle.setExitosa (false);
					obs = true;
				}
				if (!obs)
				{
					detalle.setMensaje (Bundle.get (
					                                DaosBundle.VALIDADOR_INFO_VALIDACION_RFC_EMISOR_CONOCIDO));
					detalle.setExitosa (true);
				}
			}
		}
		else
		{
			detalle.setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_RFC_EMISOR_DESCONOCIDO));
			detalle.setDetalle (Bundle.get (DaosBundle.VALIDADOR_ERROR_VALIDACION_RFC_NO_PROPORCIONADO));
			detalle.setExitosa (false);
		}

		return detalle;
	}

	/**
	 * Looks for an earlier import of the same receipt, by UUID when one is given and otherwise by
	 * supplier RFC, folio and series; finding one makes the check fail.
	 */
	public DetalleValidacionXMLVO validaComprobanteImportadoPreviamente (String rfcProveedor,
	                                                                      String folio,
	                                                                      String uuid,
	                                                                      String serie,
	                                                                      Integer idRegistro,
	                                                                      DBSessionTO session)
	{
		DetalleValidacionXMLVO detalle = new DetalleValidacionXMLVO ();
		detalle.setIdValidacion (TipoValidacion.IMPORTACION_PREVIA.getIdValidacion ());
		detalle.setNombreValidacion (TipoValidacion.IMPORTACION_PREVIA.getNombre ());
		CfdProveedorBL cfdProveedorBL = new CfdProveedorBLImp ();

		Integer idCfd = 0;
		// An empty UUID counts as absent, so receipts without a stamp fall back to the folio
		// search.
		if (uuid != null && !uuid.isEmpty ())
		{
			idCfd = cfdProveedorBL.getCfdProveedorByUUID (uuid, idRegistro, session);
		}
		else
		{
			idCfd = cfdProveedorBL.getCfdProveedorByFolio (rfcProveedor,
			                                               folio,
			                                               serie,
			                                               idRegistro,
			                                               session);
		}
		// Any positive id means a stored receipt was found; zero or less means none.
		boolean isComprobanteImportadoPreviamente = idCfd > 0 ? true : false;
		if (isComprobanteImportadoPreviamente)
		{
			// The message is the Yes or No bundle text answering whether it was imported before,
			// so the success flag is the inverse of that answer.
			detalle.setMensaje (Bundle.get (ConstantesBundle.SI));
			detalle.setDetalle (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_IMPORTACION_PREVIA_SI));
			detalle.setExitosa (false);
		}
		else
		{
			detalle.setMensaje (Bundle.get (ConstantesBundle.NO));
			detalle.setExitosa (true);
		}
		return detalle;
	}

	/**
	 * Accepts a comma-separated payment method value when its parts start with keys present in the
	 * payment method catalog for the session.
	 */
	public DetalleValidacionXMLVO validaMetodoDePago (String metodoDePago, DBSessionTO session)
	{
		DetalleValidacionXMLVO detalle = new DetalleValidacionXMLVO ();
		detalle.setIdValidacion (TipoValidacion.METODO_PAGO.getIdValidacion ());
		detalle.setNombreValidacion (TipoValidacion.METODO_PAGO.getNombre ());
		MetodoDePagoBL metodoDePagoBl = new MetodoDePagoBLImp ();

		// The catalog is keyed by the two-character method key that is compared below.
		TreeMap<String, MetodoDePagoTO> mapMetodosPago = metodoDePagoBl.getMetodosPagoMap (session);
		Boolean valido = true;
		final int MAX_LENGTH_CLAVE = 2;
		try
		{
			// For example "01,02" splits into "01" and "02", and each is looked up; a part such as
			// "02 Efectivo" is also accepted because only its first two characters are used.
			String[] arrMP = metodoDePago.split (",");
			for (String mp : arrMP)
			{
				// The loop stops at the first key not found in the catalog.
				if (mp.length () >= MAX_LENGTH_CLAVE)
				{
					String clave = mp.substring (0, 2);
					valido = mapMetodosPago.containsKey (clave);
					if (!valido)
					{
						break;
					}
				}
				else
				{
					// A part shorter than the key length is not looked up.
					valido = false;
				}
			}
		}
		catch (StringIndexOutOfBoundsException siobe)
		{
			log.error ("metodoDePago: " + metodoDePago + " - " + siobe, siobe);
			valido = false;
		}

		if (valido)
		{
			detalle.setMensaje (Bundle.get (DaosBundle.VALIDADOR_INFO_VALIDACION_METODO_PAGO_RECONOCIDO));
			detalle.setExitosa (true);
		}
		else
		{
			detalle.setMensaje (Bundle.get (
			                                DaosBundle.VALIDADOR_INFO_VALIDACION_METODO_PAGO_NO_RECONOCIDO));
			detalle.setDetalle (Bundle.get (
			                                DaosBundle.VALIDADOR_INFO_VALIDACION_METODO_PAGO_CLAVE_INVALIDA));
			detalle.setExitosa (false);
		}

		return detalle;
	}

	/**
	 * Fails when the issue date is missing or falls on or after the cutoff, using the same failure
	 * text in both cases; an earlier date passes with an otherwise empty result.
	 */
	public DetalleValidacionXMLVO validaVigencia32 (LocalDateTime fecha)
	{

		// Comprobantes emitidos desde esta fecha deben ser version 3.3
		LocalDateTime fechaVigencia = LocalDateTime.of (2018, 1, 1, 0, 0, 0);
		DetalleValidacionXMLVO detalle = new DetalleValidacionXMLVO ();
		detalle.setExitosa (true);
		// A missing date cannot be placed before the cutoff, so it is treated the same as a late
		// date.
		if (fecha != null)
		{
			// compareTo >= 0 makes a date exactly at the cutoff fail as well.
			if (fecha.compareTo (fechaVigencia) >= 0)
			{
				detalle = new DetalleValidacionXMLVO (TipoValidacion.VALIDACIONES_CFDIV33,
				        "Comprobante debe ser version 33 por la fecha en que se emitió", "", false);
			}
		}
		else
		{
			detalle = new DetalleValidacionXMLVO (TipoValidacion.VALIDACIONES_CFDIV33,
			        "Comprobante debe ser version 33 por la fecha en que se emitió", "", false);
		}
		return detalle;
	}

	/**
	 * Returns the stored certificate for the RFC and certificate number through a new
	 * ValidacionSATDAOImp, the same lookup validaCertificado performs before its date check.
	 */
	public CertificadoSATDTO getCertificado (String rfc, String noCertificado)
	{
		ValidacionSATDAOImp validacionSATDAOImp = new ValidacionSATDAOImp ();
		return validacionSATDAOImp.getCertificado (rfc, noCertificado);
	}

}
