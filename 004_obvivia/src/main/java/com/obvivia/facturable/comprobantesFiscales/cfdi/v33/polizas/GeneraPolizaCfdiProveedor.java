/*
 * Generates the journal entry for a supplier receipt. The stored CfdProveedorTO is loaded, and its
 * concepts are replaced with ones converted from the receipt import data when that data applies.
 * PolizaCfdProveedorBLImp.generaPolizaContable then builds the entry, and its ResultadoWS is
 * returned as is. A missing supplier receipt or any Exception yields result 0 with a message.
 * Duplicate checks look for existing DIARIO-type entries whose origin is DIARIO_PROVEEDORES and
 * whose origin id is the receipt id.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas;

import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.CfdProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaCfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.io.RequestGeneraPoliza;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Nombre: GeneraPolizaCfdiProveedor Descripcion: Clase encargada de generar la
 * poliza de los comprobantes de proveedor version 3.3
 */
public class GeneraPolizaCfdiProveedor extends GeneraPolizaAbstract implements IGeneraPolizaComprobante {

	private final static Logger logger = LoggerFactory.getLogger(GeneraPolizaCfdiProveedor.class);

	/**
	 * Request form: the supplier receipt comes from idCfd and the import data from idRegistro,
	 * with 0 passed as the second lookup argument.
	 */
	@Override
	public ResultadoWS generarPolizaComprobante(RequestGeneraPoliza request, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			CfdProveedorBL cfdProveedorBl = new CfdProveedorBLImp();
			CfdProveedorTO cfdProveedorTO = cfdProveedorBl.getByIdCfdProveedor(request.getIdCfd(), session);
			CfdImportacionTO cfdImportacionTO = getCfdImportacionData(request.getIdRegistro(), 0, session);
			
			if (cfdProveedorTO != null) {

				// Without import data, the supplier receipt keeps the concepts it was loaded with.
				if (cfdImportacionTO != null) {
					cfdProveedorTO.setConceptos(convertCfdImportacionConceptos(cfdImportacionTO.getConceptos()));
				}

				// Generación de la poliza contable
				PolizaCfdProveedorBLImp polizaBL = new PolizaCfdProveedorBLImp();
				// The builder's ResultadoWS replaces the local one, so its result and message
				// reach the caller unchanged.
				resultado = polizaBL.generaPolizaContable(cfdProveedorTO, false, session);
				
			} else {
				resultado.setMensaje("Error CfdProveedorTO no encontrado.");
				resultado.setResultado(0);
			}
		} catch (Exception e) {
			logger.error(request.toString() + "Error: " + e.getLocalizedMessage());
			resultado.setMensaje("Error al generar la poliza del comprobante." + e.getMessage());
			resultado.setResultado(0);
		}
		return resultado;
	}

	/**
	 * Not wrapped in try/catch, so lookup exceptions propagate to the caller instead of becoming a
	 * false answer.
	 */
	@Override
	public Boolean validarDuplicidad(RequestGeneraPoliza request, DBSessionTO session) {
		// Definición de los tipos de polizas a buscar
		Integer idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.DIARIO, session);
		
		// Se realiza la busqueda de polizas.
		PolizaBLImp polizaBL = new PolizaBLImp();
		ArrayList<PolizaTO> polizas = new ArrayList<PolizaTO>();
		
		polizas = polizaBL.getPolizasPorIdOrigenMovimientos(TipoPoliza.DIARIO_PROVEEDORES.getId(),
				request.getIdCfd(), idTipoPoliza, session);

		// True when at least one matching entry exists; for example, one earlier entry for the
		// receipt gives true and an empty list gives false.
		return polizas.size() > 0;
	}

	/**
	 * CfdTO form: the supplier receipt is found by getIdComprobante, and the import view is built
	 * directly from the request instead of being read again.
	 */
	@Override
	public <T extends CfdTO> ResultadoWS generarPolizaComprobante(T request, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			CfdProveedorBL cfdProveedorBl = new CfdProveedorBLImp();
			CfdProveedorTO cfdProveedorTO = cfdProveedorBl.getByIdCfdProveedor(request.getIdComprobante(), session);
			
			CfdImportacionTO cfdImportacionTO = new CfdImportacionTO(request);
			
			if (cfdProveedorTO != null) {

				// Concepts are replaced only when the receipt carries no EdoCtaCombComplementoVO;
				// with that complement, the concepts loaded with the supplier receipt are kept.
				if (cfdImportacionTO != null && cfdImportacionTO.getEdoCtaCombComplementoVO()==null) {
					cfdProveedorTO.setConceptos(convertCfdImportacionConceptos(cfdImportacionTO.getConceptos()));
				}

				// Generación de la poliza contable
				PolizaCfdProveedorBLImp polizaBL = new PolizaCfdProveedorBLImp();
				resultado = polizaBL.generaPolizaContable(cfdProveedorTO, false, session);
				
			} else {
				resultado.setMensaje("Error CfdProveedorTO no encontrado.");
				resultado.setResultado(0);
			}
		} catch (Exception e) {
			logger.error(request.toString() + "Error: " + e.getLocalizedMessage());
			resultado.setMensaje("Error al generar la poliza del comprobante." + e.getMessage());
			resultado.setResultado(0);
		}
		return resultado;
	}

	/**
	 * Same search as the request form, keyed by getIdComprobante instead of idCfd.
	 */
	@Override
	public <T extends CfdTO> Boolean validarDuplicidad(T request, DBSessionTO session) {
		// Definición de los tipos de polizas a buscar
		Integer idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.DIARIO, session);
		
		// Se realiza la busqueda de polizas.
		PolizaBLImp polizaBL = new PolizaBLImp();
		ArrayList<PolizaTO> polizas = new ArrayList<PolizaTO>();
		
		polizas = polizaBL.getPolizasPorIdOrigenMovimientos(TipoPoliza.DIARIO_PROVEEDORES.getId(),
				request.getIdComprobante(), idTipoPoliza, session);

		return polizas.size() > 0;
	}
}
