/*
 * Manages the links between a company electronic banking record and a provider, each link with its
 * own configurations, using a fresh BancaElectronicaProveedorDAOImp per call. Look-ups by company
 * record id and provider id act as existence checks for insert and delete. Deleting a link removes
 * its configurations first, and deleting by company record alone loops over every provider link.
 * guardarBancasElectronicas applies a batch for one provider inside a transaction from AbstractBL.
 */
package com.obvivia.facturable.bancaelectronica.blImp;

import com.obvivia.facturable.bancaelectronica.daoImp.BancaElectronicaProveedorDAOImp;
import com.obvivia.facturable.bancaelectronica.to.BancaElectronicaProveedorTO;
import com.obvivia.facturable.bancaelectronica.to.ConfigBancaElectronicaProveedorTO;
import com.obvivia.facturable.bancaelectronica.vo.BancaElectronicaProveedorVO;
import com.obvivia.facturable.bancaelectronica.vo.CuentaPagoBancaElectronicaVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BancaElectronicaProveedorBlImp extends AbstractBL {

	private static final Logger log = LoggerFactory.getLogger(BancaElectronicaProveedorBlImp.class);


	/**
	 * Returns null when the pair has no link; insert and delete use that as their test.
	 */
	public BancaElectronicaProveedorTO getBancaElectronicaProveedor (Integer idBancaElectronicaEmpresa, Integer idProveedor, DBSessionTO session) {
		BancaElectronicaProveedorDAOImp dao = new BancaElectronicaProveedorDAOImp();
		return dao.getBancaElectronicaProveedor(idBancaElectronicaEmpresa, idProveedor, session);
	}


	public ArrayList<BancaElectronicaProveedorTO>  getBancaElectronicaProveedorByIdBancaElectronicaEmpresa (Integer idBancaElectronicaEmpresa, DBSessionTO session) {
		BancaElectronicaProveedorDAOImp dao = new BancaElectronicaProveedorDAOImp();
		return dao.getBancaElectronicaProveedorByIdBancaElectronicaEmpresa(idBancaElectronicaEmpresa, session);
	}

	/**
	 * Skips the DAO insert when a link for this company record and provider already exists,
	 * returning the preset insert success with no valor set here.
	 */
	public ResultadoWS insert(BancaElectronicaProveedorTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		BancaElectronicaProveedorTO existente = getBancaElectronicaProveedor(entity.getIdBancaElectronicaEmpresa(), entity.getIdProveedor(), session);
		if (existente == null) {
			BancaElectronicaProveedorDAOImp dao = new BancaElectronicaProveedorDAOImp();
			resultado = dao.insert(entity,  session);
		}
		return resultado;
	}
	
	
	/**
	 * Removes every provider link of a company record through the two-argument delete;
	 * BancaElectronicaEmpresaBLImp.delete runs this before removing the record. With no links the
	 * preset delete success is returned. On the first failure it calls rollback and returns that
	 * result, so the remaining links are left.
	 */
	public ResultadoWS delete (Integer idBancaElectronicaEmpresa, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		ArrayList<BancaElectronicaProveedorTO> bancasElectronicasProveedor = getBancaElectronicaProveedorByIdBancaElectronicaEmpresa (idBancaElectronicaEmpresa, session);
		if(!generalUtils.listIsEmpty(bancasElectronicasProveedor)) {
			for (BancaElectronicaProveedorTO banca : bancasElectronicasProveedor) {
				resultado = delete (banca.getIdBancaElectronicaEmpresa(), banca.getIdProveedor(), session);
				if (resultado.getResultado() == 0) {
					return rollback(resultado.getMensaje());
				}
			}
		}
		return resultado;
	}
	
	/**
	 * Deletes the link's configurations by its idBancaElectronicaProveedor before the link row,
	 * and deletes the row only when that step returned exactly 1. A missing link yields the preset
	 * delete success.
	 */
	public ResultadoWS delete (Integer idBancaElectronicaEmpresa, Integer idProveedor, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		BancaElectronicaProveedorTO existente = getBancaElectronicaProveedor (idBancaElectronicaEmpresa, idProveedor, session);
		if (existente!=null) {
			ConfigBancaElectronicaProveedorBlImp configBancaElectronicaProveedorBl = new ConfigBancaElectronicaProveedorBlImp();
			resultado = configBancaElectronicaProveedorBl.deleteConfiguraciones(existente.getIdBancaElectronicaProveedor(), session);
			if(resultado.getResultado() == 1) {

				BancaElectronicaProveedorDAOImp dao = new BancaElectronicaProveedorDAOImp();
				resultado = dao.delete(existente.getIdBancaElectronicaEmpresa(), existente.getIdProveedor(),  session);
			}

		}
		return resultado;
	}
	
	/**
	 * Every VO here is stamped with the given provider id. Active entries with a positive
	 * idBancaElectronicaProveedor only get their configurations updated; other active entries are
	 * inserted and then configured; inactive entries are deleted by company record and provider.
	 * The first failure calls rollback and returns at once.
	 */
	public ResultadoWS guardarBancasElectronicas (List<CuentaPagoBancaElectronicaVO> cuentasPagoBancasElectronicas, Integer idProveedor, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		iniciarTransaccion(session);
		// An empty list goes straight to the commit and, through the message swap below, reports
		// the generic update message.
		if(!generalUtils.listIsEmpty(cuentasPagoBancasElectronicas)) {
			for (CuentaPagoBancaElectronicaVO vo : cuentasPagoBancasElectronicas) {
				BancaElectronicaProveedorTO to = new BancaElectronicaProveedorTO();
				to.setIdBancaElectronicaProveedor(vo.getIdBancaElectronicaProveedor());
				to.setIdBancaElectronicaEmpresa(vo.getIdBancaElectronicaEmpresa());
				to.setIdProveedor(idProveedor);
				if (vo.getBancaElectronicaActiva()) {
					ConfigBancaElectronicaProveedorBlImp configBancaElectronicaProveedorBl = new ConfigBancaElectronicaProveedorBlImp();
					if (vo.getIdBancaElectronicaProveedor()!=null && vo.getIdBancaElectronicaProveedor()>0) {
						resultado = configBancaElectronicaProveedorBl.updateConfiguraciones(vo.getConfiguracionesBancaElectronicaProveedor(), vo.getIdBancaElectronicaProveedor(), session);
						if (resultado.getResultado() == 0) {
							return resultado =rollback (resultado.getMensaje());
						}
					} else {
						resultado = insert(to, session);
						if (resultado.getResultado() == 0) 
						{
							return resultado =rollback (resultado.getMensaje());
						}
						// A valor of 0 means the insert gave back no id, as when it found an
						// existing link, so the id is read again for this company record and
						// provider.
						Integer idBancaElectronicaProveedor = resultado.getValor();
						if (idBancaElectronicaProveedor == 0) {
							idBancaElectronicaProveedor = getBancaElectronicaProveedor(to.getIdBancaElectronicaEmpresa(), idProveedor, session).getIdBancaElectronicaProveedor();
						}
						resultado = configBancaElectronicaProveedorBl.updateConfiguraciones(vo.getConfiguracionesBancaElectronicaProveedor(), idBancaElectronicaProveedor, session);
						if (resultado.getResultado() == 0)
						{
							return resultado =rollback (resultado.getMensaje());
						}
					}
				} else {
					resultado = delete(vo.getIdBancaElectronicaEmpresa(), idProveedor, session);
					if (resultado.getResultado() == 0)
					{
						return resultado =rollback (resultado.getMensaje());
					}
				}
			}
		}
		
		// Commits only after all entries succeed; a SQLException becomes a failure result carrying
		// its message.
		try {
			commit();
		} catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
			resultado.setMensaje(sqle.getMessage());
			resultado.setResultado(0);
		}
		
		// A delete or insert message left by the last entry, or by an empty batch, becomes the
		// generic update message, so the caller sees the same wording whichever step ran last.
		if(resultado.getMensaje().contains(Bundle.get(DaosBundle.DELETE_OK_GENERIC)) || resultado.getMensaje().contains(Bundle.get(DaosBundle.INSERT_OK_GENERIC))){
			resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		}
		return resultado;
	}
	
	/**
	 * Wraps the DAO's link in a view object, then adds its configurations as a TreeMap of
	 * parametro to valor, sorted by key, with a repeated parametro keeping the last valor.
	 */
	public BancaElectronicaProveedorVO getBancaElectronicaProveedorVo(Integer idBancaElectronicaEmpresa, Integer idProveedor, DBSessionTO session) {
		BancaElectronicaProveedorDAOImp dao = new BancaElectronicaProveedorDAOImp();
		BancaElectronicaProveedorTO to = dao.getBancaElectronicaProveedor(idBancaElectronicaEmpresa, idProveedor, session);
		BancaElectronicaProveedorVO vo = new BancaElectronicaProveedorVO(to);

		ConfigBancaElectronicaProveedorBlImp configBancaElectronicaProveedorBl = new ConfigBancaElectronicaProveedorBlImp();
		ArrayList <ConfigBancaElectronicaProveedorTO> configuraciones = configBancaElectronicaProveedorBl.getConfiguracionesBancaElectronicaProveedor(vo.getIdBancaElectronicaProveedor(), session);
		TreeMap <String, String>  mapa = new TreeMap<String, String>();
		for (ConfigBancaElectronicaProveedorTO config :configuraciones) {
			mapa.put(config.getParametro(), config.getValor());
		}
		vo.setConfiguraciones(mapa);
		return vo;
	}
		
}
