/*
 * Business layer for user security records that forwards each operation to one DAO created in the
 * constructor. Where the DAO can throw NotSupportedOperation, that is caught and logged. The
 * caller then gets null, or a ResultadoWS holding the exception message, instead of an exception.
 * insert and the four-argument getById pass straight through with no handling.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.bl.UsuarioSeguridadBL;
import com.obvivia.facturable.empresa.daoimp.UsuarioSeguridadDAOImp;
import com.obvivia.facturable.empresa.to.UsuarioSeguridadTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see UsuarioSeguridadBL
 * 
 */
public class UsuarioSeguridadBLImp implements UsuarioSeguridadBL {

  private static Logger log = LoggerFactory.getLogger(UsuarioSeguridadBLImp.class);

  private UsuarioSeguridadDAOImp dao;

  public UsuarioSeguridadBLImp() {
    dao = new UsuarioSeguridadDAOImp();
  }

  /**
   * @see UsuarioSeguridadBL.getById
   */
  @Override
  public UsuarioSeguridadTO getById(Integer id, DBSessionTO session) {
    // Stays null when the DAO throws, so callers must check for null.
    UsuarioSeguridadTO resultado = null;

    try {
      resultado = dao.getById(id, session);
    } catch (NotSupportedOperation e) {
      log.error("Metodo No Implementado");

    }

    return resultado;
  }

  public UsuarioSeguridadTO getById(Integer idUsuario, Integer idModulo, Integer idEmpresa, DBSessionTO session) {
    return dao.getById(idUsuario, idModulo, idEmpresa, session);
  }

  /**
   * @see UsuarioSeguridadBL.getByEntity
   */
  @Override
  public ArrayList<UsuarioSeguridadTO> getByEntity(UsuarioSeguridadTO entity, DBSessionTO session) {

    ArrayList<UsuarioSeguridadTO> resultado = null;

    try {
      resultado = dao.getByEntity(entity, session);
    } catch (NotSupportedOperation e) {
      log.error(e.getMessage(), e);
    }

    return resultado;

  }

  /**
   * @see UsuarioSeguridadBL.insert
   */
  @Override
  public ResultadoWS insert(UsuarioSeguridadTO entity, DBSessionTO session) {
    return dao.insert(entity, session);
  }

  /**
   * @see UsuarioSeguridadBL.update
   */
  @Override
  public ResultadoWS update(UsuarioSeguridadTO entity, DBSessionTO session) {
    ResultadoWS resultado = new ResultadoWS();

    // These preset zero values reach the caller only when the DAO throws; otherwise the DAO's own
    // result replaces this object.
    resultado.setValor(0);
    resultado.setResultado(0);

    try {
      resultado = dao.update(entity, session);
    } catch (NotSupportedOperation e) {
      log.error(e.getMessage(), e);
      resultado.setMensaje(e.getMessage());
    }

    return resultado;
  }
  
  /**
   * Tries an update first and inserts only when the update's result code is 0; any other code is
   * returned as is. If the update throws, the preset zero result carries the message. If the
   * insert throws, the message is set on the update's result.
   */
  public ResultadoWS updateOrInsert(UsuarioSeguridadTO entity, DBSessionTO session) {
    ResultadoWS resultado = new ResultadoWS();

    resultado.setValor(0);
    resultado.setResultado(0);

    try {
      resultado = dao.update(entity, session);
      if(resultado.getResultado()== 0) {
        resultado = dao.insert(entity, session);
      }

    } catch (NotSupportedOperation e) {
      log.error(e.getMessage(), e);
      resultado.setMensaje(e.getMessage());
    }

    return resultado;
  }

  /**
   * @see UsuarioSeguridadBL.delete
   */
  @Override
  public ResultadoWS delete(UsuarioSeguridadTO entity, DBSessionTO session) {
    ResultadoWS resultado = new ResultadoWS();

    // Only valor is preset here; resultado keeps ResultadoWS's default value when the DAO throws.
    resultado.setValor(0);

    try {
      return dao.delete(entity, session);
    } catch (NotSupportedOperation e) {
      log.error(e.getMessage(), e);
      resultado.setMensaje(e.getMessage());
    }
    return resultado;
  }

}
