package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.TransferenciaPolizaDAOImp;
import com.obvivia.facturable.contabilidad.to.TransferenciaPolizaExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.TransferenciaPolizaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business layer for TransferenciaPolizaTO, adding backup queries and per-movement lookups.
 */
public class TransferenciaPolizaBLImp implements GenericBL<TransferenciaPolizaTO>{

  private static final Logger log = LoggerFactory.getLogger(TransferenciaPolizaBLImp.class);

  private TransferenciaPolizaDAOImp dao;



  public TransferenciaPolizaBLImp() {
    this.dao = new TransferenciaPolizaDAOImp();

  }

  /**
   * Método que obtiene las transferencias de poliza para el respaldo contable
   */
  public ArrayList<TransferenciaPolizaTO> getTransferenciaPolizaContableRespaldo(DBSessionTO session) throws IOException {

    // The filter holds only idTransferenciaPoliza 0, which the DAO receives as the criterion for
    // the backup listing.
    TransferenciaPolizaTO entity = new TransferenciaPolizaTO();

    entity.setIdTransferenciaPoliza(0);

	return this.dao.getByEntity(entity, session);
  }

  /**
   * Método que obtiene las transferencias de poliza de exportacion para el respaldo
   */
  public ArrayList<TransferenciaPolizaExportacionSatTO> getTransferenciaPolizaExportacionRespaldo(DBSessionTO session) throws IOException {

	  return this.dao.getTransferenciaPolizaExportacionRespaldo(session);
  }

  /**
   * Metodo que obtiene el movimiento de una poliza
   * @param id identificador del movimiento
   */
  public TransferenciaPolizaTO getByIdMovimiento(Integer id, DBSessionTO session) {

    return this.dao.getByIdMovimiento(id, session);
  }

  /**
   * Metodo que obtiene el movimiento de una poliza en la exportacion SAT.
   * @param idExportacion identificador de la exportacion SAT
   * @param id identificador del movimiento.
   */
  public TransferenciaPolizaTO getByIdMovimientoExportacion(Integer idExportacion, Integer id, DBSessionTO session) {

    return this.dao.getByIdMovimientoExportacion(idExportacion, id, session);
  }



  @Override
  public TransferenciaPolizaTO getById(Integer  id, DBSessionTO session) {
    return this.dao.getById(id, session);
  }

  @Override
  public ArrayList<TransferenciaPolizaTO> getByEntity(TransferenciaPolizaTO entity, DBSessionTO session) {
    ArrayList<TransferenciaPolizaTO> resultado = null;

	// Failures are swallowed silently, leaving null; getTransferenciaPolizaContableRespaldo calls
	// the DAO directly and does not get this handling.
	try {
	  resultado = this.dao.getByEntity(entity, session);
	} catch (Exception e) {

	  // si la consulta falla se devuelve null
	}

	return resultado;
  }

  @Override
  public ResultadoWS insert(TransferenciaPolizaTO entity, DBSessionTO session) {

	return this.dao.insert(entity, session);
  }

  @Override
  public ResultadoWS update(TransferenciaPolizaTO entity, DBSessionTO session) {
	return this.dao.update(entity, session);
  }

  @Override
  public ResultadoWS delete(TransferenciaPolizaTO entity, DBSessionTO session) {
	ResultadoWS resultado = new ResultadoWS();
	resultado.setValor(0);
	// Catches every exception, not just NotSupportedOperation, and reports it as valor 0 with the
	// message.
	try {
	  return this.dao.delete(entity, session);
	} catch (Exception e) {
	  log.error(e.getMessage(), e);
	  resultado.setMensaje(e.getMessage());
	  return resultado;
	}
  }
}
