/*
 * Implements the company-level electronic banking rules with a new BancaElectronicaEmpresaDAOImp
 * per call, passing the caller's session through. Look-ups by payment account serve as existence
 * checks: insert writes only when none is found, and delete removes the record's company
 * configurations, then its provider links, then the record itself. guardarBancasElectronicas runs
 * a batch of these steps inside one transaction, using iniciarTransaccion, rollback and commit
 * inherited from AbstractBL.
 */
package com.obvivia.facturable.bancaelectronica.blImp;

import com.obvivia.facturable.bancaelectronica.bl.BancaElectronicaEmpresaBL;
import com.obvivia.facturable.bancaelectronica.dao.BancaElectronicaEmpresaDAO;
import com.obvivia.facturable.bancaelectronica.daoImp.BancaElectronicaEmpresaDAOImp;
import com.obvivia.facturable.bancaelectronica.to.BancaElectronicaEmpresaTO;
import com.obvivia.facturable.bancaelectronica.to.ConfigBancaElectronicaEmpresaTO;
import com.obvivia.facturable.bancaelectronica.vo.BancaElectronicaEmpresaVO;
import com.obvivia.facturable.bancaelectronica.vo.CuentaPagoBancaElectronicaVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BancaElectronicaEmpresaBLImp extends AbstractBL implements BancaElectronicaEmpresaBL {
	
	private static final Logger log = LoggerFactory.getLogger(BancaElectronicaEmpresaBLImp.class);

	@Override
	public BancaElectronicaEmpresaTO getBancaElectronicaByIdCuentaPago(Integer idCuentaPago, DBSessionTO session) {
		BancaElectronicaEmpresaDAO dao = new BancaElectronicaEmpresaDAOImp();
		return dao.getBancaElectronicaByIdCuentaPago(idCuentaPago, session);
	}

	@Override
	public ResultadoWS insert(BancaElectronicaEmpresaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		BancaElectronicaEmpresaTO existente = getBancaElectronicaByIdCuentaPago(entity.getIdCuentaPago(), session);
		if (existente == null) {
			BancaElectronicaEmpresaDAO dao = new BancaElectronicaEmpresaDAOImp();
			resultado = dao.insert(entity,  session);
		}
		return resultado;
	}
	
	@Override
	public ResultadoWS delete (Integer idCuenta, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		BancaElectronicaEmpresaTO existente = getBancaElectronicaByIdCuentaPago(idCuenta, session);
		if (existente!=null) {
			ConfigBancaElectronicaEmpresaBlImp configBancaElectronicaempresaBl = new ConfigBancaElectronicaEmpresaBlImp();
			resultado = configBancaElectronicaempresaBl.deleteConfiguraciones(existente.getIdBancaElectronicaEmpresa(), session);
			if(resultado.getResultado() == 1) {
				BancaElectronicaProveedorBlImp bancaElectronicaProveedorBl = new BancaElectronicaProveedorBlImp();
				resultado = bancaElectronicaProveedorBl.delete(existente.getIdBancaElectronicaEmpresa(), session);
				if(resultado.getResultado() == 1) {

					BancaElectronicaEmpresaDAO dao = new BancaElectronicaEmpresaDAOImp();
					resultado = dao.delete(idCuenta, session);
				}
			}

		}
		return resultado;
	}
	
	@Override
	public ResultadoWS guardarBancasElectronicas (ArrayList<CuentaPagoBancaElectronicaVO> cuentasPagoBancasElectronicas, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		iniciarTransaccion(session);
		for (CuentaPagoBancaElectronicaVO vo : cuentasPagoBancasElectronicas) {
			BancaElectronicaEmpresaTO to = new BancaElectronicaEmpresaTO();
			// el idBanca electronica es el tipo de banca electronica
			to.setIdBancaElectronica(vo.getTipoBancaElectronica());
			to.setIdCuentaPago(vo.getIdCuentaPago());
			if (vo.getBancaElectronicaActiva()) {
				ConfigBancaElectronicaEmpresaBlImp configBancaElectronicaempresaBl = new ConfigBancaElectronicaEmpresaBlImp();
				if (vo.getIdBancaElectronicaEmpresa()!=null && vo.getIdBancaElectronicaEmpresa()>0) {
					resultado = configBancaElectronicaempresaBl.updateConfiguraciones(vo.getConfiguracionesBancaElectronica(), vo.getIdBancaElectronicaEmpresa(), session);
					if (resultado.getResultado() == 0) {
						resultado = rollback (resultado.getMensaje());
						return resultado;
					}
				} else {
					resultado = insert(to, session);
					if (resultado.getResultado() == 0)
					{
						resultado = rollback (resultado.getMensaje());
						return resultado;
					}
					// The DAO's valor carries the new id. A value of 0 means no id came back, as
					// when insert skipped an existing record, so the id is read again by payment
					// account.
					Integer idBancaElectronicaEmpresa = resultado.getValor();
					if (idBancaElectronicaEmpresa == 0) {
						idBancaElectronicaEmpresa = getBancaElectronicaByIdCuentaPago(vo.getIdCuentaPago(), session).getIdBancaElectronicaEmpresa();
					}
					resultado = configBancaElectronicaempresaBl.updateConfiguraciones(vo.getConfiguracionesBancaElectronica(), idBancaElectronicaEmpresa, session);
					if (resultado.getResultado() == 0) 
					{
						resultado = rollback (resultado.getMensaje());
						return resultado;
					}
				}
			} else {
				resultado = delete(vo.getIdCuentaPago(), session);
				if (resultado.getResultado() == 0) 
				{
					resultado = rollback (resultado.getMensaje());
					return resultado;
				}
			}
		}
		// Commits only after every entry has succeeded; a SQLException turns the last entry's
		// result into a failure that carries the exception message.
		try {
			commit();
		} catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
			resultado.setMensaje(sqle.getMessage());
			resultado.setResultado(0);
		}
		
		// The result is whatever the last entry or the commit left, so a batch ending in a
		// deletion would report the delete message; it is swapped for the insert message. An empty
		// list skips the loop and keeps the preset insert success.
		if(resultado.getMensaje().contains(Bundle.get(DaosBundle.DELETE_OK_GENERIC))){
			resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		}
		
		return resultado;
	}
	
	@Override
	public ArrayList <CuentaPagoBancaElectronicaVO> getBancasElectronicasActivas(DBSessionTO session){
		BancaElectronicaEmpresaDAO dao = new BancaElectronicaEmpresaDAOImp();
		return dao.getBancasElectronicasActivas(session);
	}
	
	@Override
	public BancaElectronicaEmpresaVO getBancaElectronicaEmpresaByIdBancaElectronicaEmpresa (Integer idBancaElectronicaEmpresa, DBSessionTO session) {
		BancaElectronicaEmpresaDAO dao = new BancaElectronicaEmpresaDAOImp();
		BancaElectronicaEmpresaVO banca = dao.getBancaElectronicaEmpresaByIdBancaElectronicaEmpresa(idBancaElectronicaEmpresa, session);
		ConfigBancaElectronicaEmpresaBlImp configBancaElectronicaEmpresaBl = new ConfigBancaElectronicaEmpresaBlImp();
		
		ArrayList <ConfigBancaElectronicaEmpresaTO> configuraciones = configBancaElectronicaEmpresaBl.getConfiguracionesBancaElectronica(banca.getIdBancaElectronicaEmpresa(), session);
		TreeMap <String, String> mapa = new TreeMap<String,String>();
		for (ConfigBancaElectronicaEmpresaTO config : configuraciones) {
			mapa.put(config.getParametro(), config.getValor());
		}
		banca.setConfiguraciones(mapa);
		return banca;
	}


}
