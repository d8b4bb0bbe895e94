/*
 * Holds shared loading and conversion helpers for the accounting-entry generators, with no state
 * kept between calls. Simple lookups fetch an import record, a client CFD or a multiple payroll by
 * id. Another helper resolves a poliza type id from its key. Two rebuild methods share one
 * pattern: load the import record, deserialize its importacion JSON into a CfdImportacionTO with a
 * lenient Jackson mapper, then overwrite client, currency, series, folio and voucher id from a
 * second source. They return null when the record is absent or its JSON cannot be read.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroImportacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdImpuestosProveedorTO;
import com.obvivia.facturable.contabilidad.blImp.TipoPolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.importacion.blimp.CfdClienteBLImp;
import com.obvivia.facturable.importacion.to.CfdClienteTO;
import com.obvivia.facturable.nomina.blImp.NominaMultipleBLImp;
import com.obvivia.facturable.nomina.to.NominaMultipleTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GeneraPolizaAbstract {

	private static final Logger logger = LoggerFactory.getLogger(GeneraPolizaAbstract.class);

	protected RegistroImportacionTO getRegistroImportacionData(Integer idRegistro, DBSessionTO session) {
		RegistroImportacionTO resultado = null;
		RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();
		resultado = registroImpBL.getByIdRegistroProveedor(idRegistro, session);
		return resultado;
	}

	protected CfdClienteTO getCfdClienteData(Integer idCfd, DBSessionTO session) {
		CfdClienteTO resultado = null;
		CfdClienteBLImp cfdClienteBL = new CfdClienteBLImp();
		resultado = cfdClienteBL.getById(idCfd, session);
		return resultado;
	}

	/**
	 * Rebuilds an imported voucher for a client CFD. The stored JSON gives the body, and the
	 * CfdClienteTO with id idCfd gives client, series, folio, voucher id and a currency looked up
	 * by its currency id.
	 */
	protected CfdImportacionTO getCfdImportacionData(Integer idRegistro, Integer idCfd, DBSessionTO session) {
		CfdImportacionTO cfd = null;
		RegistroImportacionTO registroImpTO = null;
		RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();
		registroImpTO = registroImpBL.getByIdRegistroProveedor(idRegistro, session);
		// A record whose id is 0 or below counts as missing: nothing is parsed and null is
		// returned.
		if (registroImpTO != null && registroImpTO.getIdRegistroImportacion() > 0) {
			CfdClienteBLImp cfdClienteBL = new CfdClienteBLImp();
			CfdClienteTO cfdClienteTO = cfdClienteBL.getById(idCfd, session);

			ObjectMapper mapper = new ObjectMapper();
			// The mapper reads dates in the CFDI XML date format and supports java.time types. It
			// turns unrecognized enum names into null and skips unknown or ignored properties, so
			// JSON with extra fields still deserializes.
			mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
			mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
			mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			try {
				cfd = mapper.readValue(registroImpTO.getImportacion(), CfdImportacionTO.class);
			} catch (Exception e) {
				// A parse failure is only logged. cfd stays null, so the method returns null.
				logger.error(e.getMessage() + " - registro: " + registroImpTO.toString()
						+ " Error al desserializar objeto");
			}
			// The identity fields are overwritten only when both objects exist. If the client CFD
			// is not found, the voucher is returned with the values taken from the JSON.
			if (cfd != null && cfdClienteTO != null) {
				cfd.setIdCliente(cfdClienteTO.getIdCliente());
				cfd.setMoneda(new MonedaBLImp().getMonedaById(cfdClienteTO.getIdMoneda(), session));
				cfd.setSerie(cfdClienteTO.getSerie());
				cfd.setFolio(cfdClienteTO.getFolio());
				cfd.setIdComprobante(cfdClienteTO.getIdCfd());
			}
		}
		return cfd;
	}

	/**
	 * Works like getCfdImportacionData but for issued vouchers. The identity fields come from the
	 * CfdTO of the document linked to idCfd, loaded without complements, and its currency object
	 * is copied as is instead of being looked up.
	 */
	protected CfdImportacionTO getCfdEmitidoImportacionData(Integer idRegistro, Integer idCfd, DBSessionTO session) {
		CfdImportacionTO cfd = null;
		RegistroImportacionTO registroImpTO = null;
		RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();
		registroImpTO = registroImpBL.getByIdRegistroProveedor(idRegistro, session);
		if (registroImpTO != null && registroImpTO.getIdRegistroImportacion() > 0) {
			ComprobanteGetter cfdi33BL = new ComprobanteGetter();
			// The CFD id is first turned into a document id, because the voucher is loaded by
			// document id.
			int idDocumento = cfdi33BL.getIdDocumentoByIdCfd(idCfd, session);

			ComprobanteGetter getter = new ComprobanteGetter();
			CfdTO cfdTO = null;
			try {
				cfdTO = getter.getCfdSinComplementos(idDocumento, session);
			} catch (MissingDataException e) {
				// A MissingDataException only prints a stack trace. cfdTO stays null, so the
				// deserialized voucher keeps its JSON values below.
				e.printStackTrace();
			}

			ObjectMapper mapper = new ObjectMapper();
			mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
			mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
			mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			try {
				cfd = mapper.readValue(registroImpTO.getImportacion(), CfdImportacionTO.class);
			} catch (Exception e) {
				logger.error(e.getMessage() + " - registro: " + registroImpTO.toString()
						+ " Error al desserializar objeto");
			}
			if (cfd != null && cfdTO != null) {
				cfd.setIdCliente(cfdTO.getIdCliente());
				cfd.setMoneda(cfdTO.getMoneda());
				cfd.setSerie(cfdTO.getSerie());
				cfd.setFolio(cfdTO.getFolio());
				cfd.setIdComprobante(cfdTO.getIdComprobante());
			}
		}
		return cfd;
	}

	protected NominaMultipleTO getNominaMultipleData(Integer idNominaMultiple, DBSessionTO session) {
		NominaMultipleTO nominaMultipleTO = null;
		NominaMultipleBLImp nominaMultipleBl = new NominaMultipleBLImp();
		nominaMultipleTO = nominaMultipleBl.getById(idNominaMultiple, session);
		return nominaMultipleTO;
	}

	/**
	 * Copies each concept into a CfdConceptoProveedorTO, and each of its taxes into a
	 * CfdImpuestosProveedorTO. A null or empty input gives an empty list, never null. Example: two
	 * concepts, the first with three taxes and the second with none, give a list of two, and only
	 * the first gets a new tax list holding three entries.
	 */
	protected List<CfdConceptoProveedorTO> convertCfdImportacionConceptos(List<ConceptoDTO> conceptos) {
		ArrayList<CfdConceptoProveedorTO> resultado = new ArrayList<>();
		if (conceptos != null && conceptos.size() > 0) {
			for (ConceptoDTO concepto : conceptos) {
				CfdConceptoProveedorTO conceptoCfdProv = new CfdConceptoProveedorTO(concepto);
				if (concepto.getImpuestos() != null && concepto.getImpuestos().size() > 0) {
					// A new tax list is set only for concepts that have taxes. Concepts without
					// taxes keep whatever list the constructor left.
					conceptoCfdProv.setImpuestos(new ArrayList<>());
					for (ImpuestoConceptoDTO impuesto : concepto.getImpuestos()) {
						CfdImpuestosProveedorTO impuestoCfdProv = new CfdImpuestosProveedorTO(
								conceptoCfdProv.getIdConcepto(), impuesto);
						conceptoCfdProv.getImpuestos().add(impuestoCfdProv);
					}
				}
				resultado.add(conceptoCfdProv);
			}
		}
		return resultado;
	}

	/**
	 * Looks up the poliza type by its key's clave. Returns its id, or null when no type has that
	 * clave.
	 */
	protected Integer getIdTipoPoliza(TipoPolizaClave tipoPoliza, DBSessionTO session){
		TipoPolizaBLImp tipoPolizaBl = new TipoPolizaBLImp();
		TipoPolizaTO tipoPolizaTO = tipoPolizaBl.getTipoPolizaByClave(tipoPoliza.getClave(), session);
		if(tipoPolizaTO == null){
			return null;
		}
		return tipoPolizaTO.getIdTipoPoliza();
	}
}
