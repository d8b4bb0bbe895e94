package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas;

import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.CfdProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaCfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.ClaveSATCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.io.RequestGeneraPoliza;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates supplier receipt entries split by cost center, either by supplier centers (PCC) or by
 * SAT key centers (CCC). This class does not implement IGeneraPolizaComprobante, so the factory
 * never returns it.
 */
public class GeneraPolizaCfdiProveedorCC extends GeneraPolizaAbstract {

	private final static Logger logger = LoggerFactory.getLogger(GeneraPolizaCfdiProveedorCC.class);
		
	/**
	 * Metodo encargado de generar la poliza del comprobante por Centro de costo
	 * 
	 * @param request
	 * @param centros
	 * @param session
	 * @return
	 */
	public ResultadoWS generarPolizaComprobantePCC(RequestGeneraPoliza request, List<ProveedorCentroCostoTO> centros, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			CfdProveedorBL cfdProveedorBl = new CfdProveedorBLImp();
			CfdProveedorTO cfdProveedorTO = cfdProveedorBl.getByIdCfdProveedor(request.getIdCfd(), session);
			// Looks up the import data by record id only (receipt id 0). When found, its concepts
			// overwrite the supplier receipt's concepts before the entry is built.
			CfdImportacionTO cfdImportacionTO = this.getCfdImportacionData(request.getIdRegistro(), 0, session);
			if (cfdProveedorTO != null) {
				if (cfdImportacionTO != null) {
					cfdProveedorTO.setConceptos(convertCfdImportacionConceptos(cfdImportacionTO.getConceptos()));
				}
				// Generación de la poliza contable
				PolizaCfdProveedorBLImp polizaBL = new PolizaCfdProveedorBLImp();
				// The centers list is passed through unchanged; its handling, including empty or
				// null, is left to generaPolizaContablePCC.
				resultado = polizaBL.generaPolizaContablePCC(cfdProveedorTO, centros, false, session);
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
	 * Metodo encargado de generar la poliza comprobante por clave centro de costo
	 * 
	 * @param request
	 * @param centros
	 * @param session
	 * @return
	 */
	public ResultadoWS generarPolizaComprobanteCCC(RequestGeneraPoliza request,	HashMap<String, List<ClaveSATCentroCostoTO>> centros, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			CfdProveedorBL cfdProveedorBl = new CfdProveedorBLImp();
			CfdProveedorTO cfdProveedorTO = cfdProveedorBl.getByIdCfdProveedor(request.getIdCfd(), session);
			CfdImportacionTO cfdImportacionTO = this.getCfdImportacionData(request.getIdRegistro(), 0, session);
			if (cfdProveedorTO != null) {
				if (cfdImportacionTO != null) {
					cfdProveedorTO.setConceptos(convertCfdImportacionConceptos(cfdImportacionTO.getConceptos()));
				}
				// Generación de la poliza contable
				PolizaCfdProveedorBLImp polizaBL = new PolizaCfdProveedorBLImp();
				// The map is passed as given to generaPolizaContableCCC.
				resultado = polizaBL.generaPolizaContableCCC(cfdProveedorTO, centros, false, session);
				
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
	 * Metodo encargado de validar que no exista ya una poliza del comprobante. 
	 * 
	 * @param request
	 * @param session
	 * @return regrasa un valor booleno true, si existe, false, si no hay poliza creada
	 */
	public Boolean validarDuplicidad(RequestGeneraPoliza request, DBSessionTO session) {
		// Definición de los tipos de polizas a buscar
		Integer idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.DIARIO, session);
		
		// Se realiza la busqueda de polizas.
		PolizaBLImp polizaBL = new PolizaBLImp();
		ArrayList<PolizaTO> polizas = new ArrayList<PolizaTO>();
		
		// A match on DIARIO_PROVEEDORES origin and the daily entry type with this receipt id
		// counts as a duplicate, so PCC and CCC entries are detected the same way as plain
		// supplier entries.
		polizas = polizaBL.getPolizasPorIdOrigenMovimientos(TipoPoliza.DIARIO_PROVEEDORES.getId(),
				request.getIdCfd(), idTipoPoliza, session);

		return polizas.size() > 0;
	}
}
