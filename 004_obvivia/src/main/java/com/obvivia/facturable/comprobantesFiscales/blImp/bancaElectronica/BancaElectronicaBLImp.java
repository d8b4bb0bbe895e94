/*
 * Entry points for electronic-banking operations that pick the bank-specific class,
 * BancaElectronicaBanregio or BancaElectronicaBanorte, and delegate to it. Supplier registration
 * runs inside a transaction from AbstractBL: iniciarTransaccion is called before the bank work,
 * then rollback when the bank result has resultado 0, or commit otherwise. Payment-file generation
 * picks the bank from the enum passed in and opens no transaction of its own.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.bancaElectronica;

import com.obvivia.facturable.bancaelectronica.bl.BancaElectronicaEmpresaBL;
import com.obvivia.facturable.bancaelectronica.blImp.BancaElectronicaEmpresaBLImp;
import com.obvivia.facturable.bancaelectronica.enums.TipoBancaElectronica;
import com.obvivia.facturable.bancaelectronica.vo.BancaElectronicaEmpresaVO;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.ProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.vo.ProgramacionPagoProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BancaElectronicaBLImp extends AbstractBL {

	private static final Logger logger = LoggerFactory.getLogger(BancaElectronicaBLImp.class);

	public BancaElectronicaBLImp() {
	}

	/**
	 * Delegates to ProveedorBLImp to list the suppliers already registered for the given
	 * electronic-banking company.
	 */
	public ArrayList<ProveedorVO> getProveedoresDadosDeAltaByBancaElectronica(Integer idBancaElectronicaEmpresa, DBSessionTO session) {
		ProveedorBL proveedorBl = new ProveedorBLImp();
		return proveedorBl.getProveedoresDadosDeAltaByBancaElectronica(idBancaElectronicaEmpresa, session);
	}

	/**
	 * Se utiliza una empresa (banca) y un grupo de proveedores, los cuales se mandan a dar de alta en el banco respectivo
	 * 
	 * @param idBancaElectronicaEmpresa
	 * @param proveedores
	 * @param idSucursal
	 * @param idUsuario
	 * @param session
	 * @return
	 */
	public ResultadoWS generarArchivoAltaProveedores(Integer idBancaElectronicaEmpresa, ArrayList<ProveedorVO> proveedores, Integer idSucursal, Integer idUsuario, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);

		iniciarTransaccion(session);

		BancaElectronicaEmpresaBL bancaElectronicaEmpresaBl = new BancaElectronicaEmpresaBLImp();
		// The bank is decided by the company's stored idBancaElectronica, not by a parameter,
		// compared against the ids of the TipoBancaElectronica constants.
		BancaElectronicaEmpresaVO bancaElectronicaVo = bancaElectronicaEmpresaBl.getBancaElectronicaEmpresaByIdBancaElectronicaEmpresa(idBancaElectronicaEmpresa, session);

		if (TipoBancaElectronica.BANREGIO.getId() == bancaElectronicaVo.getIdBancaElectronica().intValue()) {
			BancaElectronicaBanregio bancaElectronica = new BancaElectronicaBanregio();
			resultado = bancaElectronica.procesaAltaProveedores(bancaElectronicaVo, proveedores, idSucursal, idUsuario, session);
		} else if (TipoBancaElectronica.BANORTE.getId() == bancaElectronicaVo.getIdBancaElectronica().intValue()) {
			BancaElectronicaBanorte bancaElectronica = new BancaElectronicaBanorte();
			resultado = bancaElectronica.procesaAltaProveedores(bancaElectronicaVo, proveedores, idSucursal, idUsuario, session);
		}

		// If the id matches neither bank, resultado keeps its initial value 1 and the transaction
		// is committed with no bank-specific work done.
		if (resultado.getResultado() == 0) {
			// rollback receives the bank's message, and its return value replaces the result sent
			// back to the caller.
			return (resultado = rollback(resultado.getMensaje()));
		}

		try {
			// A failed commit is reported as resultado 0 with the SQL message, while the other
			// fields set by the bank class stay in the returned object.
			commit();
		} catch (SQLException sqle) {
			logger.error(sqle.getMessage(), sqle);
			resultado.setMensaje(sqle.getMessage());
			resultado.setResultado(0);
		}

		return resultado;
	}

	/**
	 * Llama a la capa intermedia para que se forme el archivo de programación de pagos a los proveedores para ser mandado al banco
	 * 
	 * @param tipoBancaElectronica
	 * @param idUsuario
	 * @param pagosProgramados
	 * @param session
	 * @return
	 */
	public ResultadoWS generarArchivoProgramacionPagosProveedores(TipoBancaElectronica tipoBancaElectronica, Integer idUsuario, ArrayList<ProgramacionPagoProveedorVO> pagosProgramados,
			DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);

		// Compared by enum identity; any other type, including null, returns the initial result
		// with resultado 1 and no file produced, and the two banks expose differently named
		// methods for this step.
		if (TipoBancaElectronica.BANREGIO == tipoBancaElectronica) {
			BancaElectronicaBanregio bancaElectronica = new BancaElectronicaBanregio();
			resultado = bancaElectronica.generaArchivoPagosProgramados(tipoBancaElectronica, idUsuario, pagosProgramados, session);
		} else if (TipoBancaElectronica.BANORTE == tipoBancaElectronica) {
			BancaElectronicaBanorte bancaElectronica = new BancaElectronicaBanorte();
			resultado = bancaElectronica.generaArchivoProgramacionPagosProveedores(tipoBancaElectronica, idUsuario, pagosProgramados, session);
		}

		return resultado;
	}
}
