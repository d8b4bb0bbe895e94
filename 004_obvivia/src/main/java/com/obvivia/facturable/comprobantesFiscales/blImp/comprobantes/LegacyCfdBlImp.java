/*
 * Marks a fiscal document as paid and rebuilds the accounting policies (polizas) tied to a
 * document. Every public operation reports through a ResultadoWS in which a resultado of 0 means
 * failure. The regeneration methods turn collaborator failures into thrown exceptions and catch
 * them at the end, so callers always get a ResultadoWS instead of an exception. regeneraPolizas
 * deletes the listed policies, then reuses regeneraPoliza with id 0 for the journal policy, then
 * has PagoBLImp build the payment income policies.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.bl.ConceptoBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.CfdConceptoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaCfdBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.dao.ComprobanteDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ComprobanteDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoComprobanteVO;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LegacyCfdBlImp {
	private static final Logger logger = LoggerFactory.getLogger(LegacyCfdBlImp.class);

	/**
	 * Each instance builds its own DAO, and both the payment update and the lookup by CFD id go
	 * through it.
	 */
	private ComprobanteDAO<CfdTO> dao = new CfdDAOImp();

	private ConceptoBL conceptoBl = new CfdConceptoBLImp();

	
	/**
	 * The document status is written before the payment record. When setEstatus returns 0, the
	 * payment is not written and that failing result is returned unchanged.
	 */
	public ResultadoWS setComprobantePagado(final PagoComprobanteVO pago, final EstatusDocumento estatus,
			DBSessionTO session) {
		final DocumentoBLImp documentoBl = new DocumentoBLImp();
		final ResultadoWS rw = documentoBl.setEstatus(pago.getIdDocumento(), estatus, session);

		if (rw.getResultado() == 0) {
			return rw;
		}

		return this.dao.setComprobantePagada(pago, session);
	}

	/**
	 * Regeneracion de poliza, de las polizas de un documento de facturable
	 * 
	 * @param idPoliza
	 * @param idCfd
	 * @param session
	 * @return
	 */
	public ResultadoWS regeneraPolizaConta(Integer idPoliza, Integer idCfd, DBSessionTO session) {
		ComprobanteGetter getter=new ComprobanteGetter();
		return regeneraPoliza(idPoliza, getter.getIdDocumentoByIdCfd(idCfd, session), session);
	}
	
	public ResultadoWS regeneraPoliza(Integer idPoliza, Integer idDocumento, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		PolizaBLImp polizaBL = new PolizaBLImp();

		// An idPoliza of 0 or less skips the delete branch and only generates a policy;
		// regeneraPolizas relies on this by passing 0.
		try {
			// en caso de ser una regeneracion, borro la poliza anterior y regenero
			if (idPoliza.intValue() > 0) {
				// 1.- comienzo borrando las poliza y su informacion
				PolizaTO entity=polizaBL.getById(idPoliza, session);
				
				// A processed policy is set to NO_PROCESADA and sent to procesar before it is
				// deleted, so its balance effect is reversed first.
				if (entity != null && entity.getProcesado()!=null && entity.getProcesado().intValue()== EstatusPoliza.PROCESADA.getId()) {
					entity.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
					// regeneramos el saldo
					ResultadoWS resultadoDesprocesar = polizaBL.procesar(entity, session);
					if (resultadoDesprocesar.getResultado() == 0) {
						throw new Exception(resultadoDesprocesar.getMensaje());
					}
				}

				ResultadoWS resultadoBorrar = polizaBL.deletePoliza(idPoliza, false, session);

				// 3.- valido si se realizo el borrado de polizas
				if (resultadoBorrar.getResultado() == 0) {
					throw new Exception(resultadoBorrar.getMensaje());
				}

			}
			
			// 4.- regeneramos la poliza
			CfdTO cfd= (CfdTO) getComprobanteByIdDocumento(idDocumento, session);
			PolizaCfdBLImp bl=new PolizaCfdBLImp();
			// The flag passed to generaPolizaContable is true only when the document status is
			// CANCELADA.
			resultado=bl.generaPolizaContable(cfd, cfd.getEstatusDocumento().equals(EstatusDocumento.CANCELADA), session);
			if (resultado.getResultado() == 0) {
				throw new Exception(resultado.getMensaje());
			}

		} catch (Exception e) {
			logger.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}

		return resultado;
	}
	
	
	/**
	 * Regenerates both the journal policy and the payment income policies.
	 */
	public ResultadoWS regeneraPolizas(List<Integer> polizas, Integer idDocumento,  DBSessionTO session) {
		return regeneraPolizas(polizas, idDocumento, true, true, session);
	}
	
	public ResultadoWS regeneraPolizas(List<Integer> polizas, Integer idDocumento, boolean regenerarDiario, boolean regenerarComp, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		PolizaBLImp polizaBL = new PolizaBLImp();

		try {
			// en caso de ser una regeneracion, borro la poliza anterior y regenero
			if (polizas != null) {
				// The first id that fails to unprocess or delete stops the loop, and later ids in
				// the list are not touched. A null list skips deletion entirely.
				for(Integer idPoliza: polizas) {
					// 1.- comienzo borrando las poliza y su informacion
					PolizaTO entity=polizaBL.getById(idPoliza, session);
							
					if (entity != null && entity.getProcesado()!=null && entity.getProcesado().intValue()== EstatusPoliza.PROCESADA.getId()) {
						entity.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
						// regeneramos el saldo
						ResultadoWS resultadoDesprocesar = polizaBL.procesar(entity, session);
						if (resultadoDesprocesar.getResultado() == 0) {
							throw new Exception(resultadoDesprocesar.getMensaje());
						}
					}

					ResultadoWS resultadoBorrar = polizaBL.deletePoliza(idPoliza, false, session);

					// 3.- valido si se realizo el borrado de polizas
					if (resultadoBorrar.getResultado() == 0) {
						throw new Exception(resultadoBorrar.getMensaje());
					}
				}

			}
			
			// 4.- regeneramos la poliza
			if(regenerarDiario) {
				// The listed policies were already removed above, so 0 keeps regeneraPoliza from
				// deleting anything itself. Its failures come back as resultado 0 and are rethrown
				// here, which also skips the payment step.
				resultado=regeneraPoliza(0, idDocumento, session);
				if (resultado.getResultado() == 0) {
					throw new Exception(resultado.getMensaje());
				}
			}
			
			if(regenerarComp) {
				PagoBLImp pagoBL=new PagoBLImp();
				// This step runs only after the journal step succeeds or is disabled. When it
				// runs, its ResultadoWS becomes the returned result.
				resultado=pagoBL.generarPolizasIngreso(idDocumento, session);
				if (resultado.getResultado() == 0) {
					throw new Exception(resultado.getMensaje());
				}
			}

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}

		return resultado;
	}


	public CfdTO getComprobanteByIdCfd(Integer idCfd, DBSessionTO session) {
		return dao.getComprobanteById(idCfd, session);
	}

	
	/**
	 * Returns the DTO type; regeneraPoliza casts the result to CfdTO.
	 */
	public ComprobanteDTO getComprobanteByIdDocumento(Integer idDocumento, DBSessionTO session) {
		ComprobanteGetter getter=new ComprobanteGetter();
		return getter.getCfdToByIdDocumento(idDocumento, session);
	}

}
