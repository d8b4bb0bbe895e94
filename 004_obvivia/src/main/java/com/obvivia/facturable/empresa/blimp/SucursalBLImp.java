package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.bl.EstadoBL;
import com.obvivia.facturable.empresa.bl.MunicipioBL;
import com.obvivia.facturable.empresa.bl.PaisBL;
import com.obvivia.facturable.empresa.bl.SucursalBL;
import com.obvivia.facturable.empresa.dao.SucursalDAO;
import com.obvivia.facturable.empresa.daoimp.SucursalDAOImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.EntidadAccesoLogico;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.empresa.vo.SucursalEdicionVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.List;

/**
 * Clase que realiza las operaciones sobre las sucursales
 *
 */
public class SucursalBLImp implements SucursalBL {

  /**
   * Obtiene el ID de una sucursal en especifico a partir de la direcci&oacute;n compuesta
   * 
   * @param direccion Direcci&oacute;n de la sucursal
   * @param session Datos de sesion
   * @return ID de la sucursal
   */
  @Override
  public Integer getIdSucursalByDireccion(DireccionDTO direccion, DBSessionTO session) {
    SucursalDAO sucursalDAO = new SucursalDAOImp();
    return sucursalDAO.getIdSucursalByDireccion(direccion, session);
  }

  /**
   * Obtiene todos los datos de una sucursal en especifico
   * 
   * @param sucursal Información de la sucursal
   * @return Devolverá la información completa de dicha sucursal
   */
  @Override
  public SucursalTO getSucursalesById(SucursalTO sucursal, DBSessionTO session) {
    SucursalDAO sucursalDAO = new SucursalDAOImp();
    PaisBL paisBL = new PaisBLImp();
    EstadoBL estadoBL = new EstadoBLImp();
    MunicipioBL municipioBL = new MunicipioBLImp();
    SucursalTO resultado = sucursalDAO.getSucursalesById(sucursal, session);
    // Direccion of the loaded sucursal must be non-null; pais, estado and municipio are replaced
    // by fully loaded objects looked up from their ids.
    PaisTO pais = paisBL.getPaisById(resultado.getDireccion().getPais().getidPais(), session);
    EstadoTO estado = estadoBL.getEstadoById(resultado.getDireccion().getEstado(), session);
    MunicipioTO municipio =
        municipioBL.getMunicipioById(resultado.getDireccion().getMunicipio(), session);
    resultado.getDireccion().setPais(pais);
    resultado.getDireccion().setEstado(estado);
    resultado.getDireccion().setMunicipio(municipio);
    return resultado;
  }

  /**
   * Obtiene todas las sucursales.
   * 
   * @return Regresará todos los registros de sucursales.
   */
  @Override
  public List<SucursalTO> getSucursales(DBSessionTO session) {
    SucursalDAO sucursalDAO = new SucursalDAOImp();
    // false returns all sucursales of the company; the permitted variant passes true.
    return sucursalDAO.getSucursalesByIdEmpresa(false, session);
  }

  @Override
  public List<SucursalTO> getSucursalesPermitidas(DBSessionTO session) {
    SucursalDAO sucursalDAO = new SucursalDAOImp();
    return sucursalDAO.getSucursalesByIdEmpresa(true, session);
  }

  public List<SucursalTO> getSucursalesPermitidas(int usuarioId, DBSessionTO session) {
    SucursalDAOImp sucursalDAO = new SucursalDAOImp();
    return sucursalDAO.getSucursalesByUsuario(usuarioId, session);
  }


  /**
   * Realiza una busqueda de sucursales
   * 
   * @param sucursal Filtro de busqueda
   * @return Regresará las sucursales que coincidan con el filtro.
   */
  @Override
  public List<SucursalTO> getSucursalesBySearch(SucursalTO sucursal, DBSessionTO session) {
    SucursalDAO sucursalDAO = new SucursalDAOImp();
    return sucursalDAO.getSucursalesBySearch(sucursal, session);
  }

  /**
   * Copies only the address fields and the ids of municipio, estado and pais from the edit view,
   * then delegates to the TO insert so the duplicate check and access grant also apply.
   */
  public ResultadoWS insertSucursal(SucursalEdicionVO sucursal, DBSessionTO session) {
    SucursalTO suc = new SucursalTO();
    suc.setSucursal(sucursal.getSucursal());
    suc.getDireccion().setCalle(sucursal.getDireccion().getCalle());
    suc.getDireccion().setNumExterior(sucursal.getDireccion().getNumExterior());
    suc.getDireccion().setNumInterior(sucursal.getDireccion().getNumInterior());
    suc.getDireccion().setCodigoPostal(sucursal.getDireccion().getCodigoPostal());
    suc.getDireccion().setColonia(sucursal.getDireccion().getColonia());
    suc.getDireccion().setLocalidad(sucursal.getDireccion().getLocalidad());
    suc.getDireccion().setReferencia(sucursal.getDireccion().getReferencia());
    suc.getDireccion().setTelefono1(sucursal.getDireccion().getTelefono1());
    suc.getDireccion().setTelefono2(sucursal.getDireccion().getTelefono2());

    suc.getDireccion().setEmail(sucursal.getDireccion().getEmail());
    suc.getDireccion().getMunicipio().setidMunicipio(sucursal.getDireccion().getMunicipio().getidMunicipio());
    suc.getDireccion().getEstado().setidEstado(sucursal.getDireccion().getEstado().getidEstado());
    suc.getDireccion().getPais().setidPais(sucursal.getDireccion().getPais().getidPais());
    
    return this.insertSucursal(suc, session);
  }
  /**
   * Inserta una sucursal a la base de datos
   * 
   * @param sucursal Información de la sucursal
   * @return Devolverá el resultado de la operación
   */
  @Override
  public ResultadoWS insertSucursal(SucursalTO sucursal, DBSessionTO session) {
    // Result defaults to the no-argument ResultadoWS; any failure, including a duplicate, only
    // sets the message, so callers must check the resultado flag.
    SucursalDAO sucursalDAO = new SucursalDAOImp();
    ResultadoWS resultadoWSRetorno = new ResultadoWS();

    try {
      List<SucursalTO> coincidencias = sucursalDAO.getSucursalesBySearch(sucursal, session);
      GeneralUtils generalUtils = new GeneralUtils();

      // Any search hit aborts the insert, using the sucursal itself as the search filter.
      if (!generalUtils.listIsEmpty(coincidencias))
        throw new Exception("ERROR: Ya existe una sucursal con el mismo nombre");

      ResultadoWS resultadoWS = sucursalDAO.insertSucursal(sucursal, session);
      if (resultadoWS.getResultado() == 0)
        throw new Exception("ERROR: No se pudo insertar la información");

      //Se agrega un acceso lógico al usuario principal
      agregarAccesoLogicoAUsuarioPrincipal(resultadoWS.getValor(), session);

      resultadoWSRetorno.setResultado(1);
      resultadoWSRetorno.setValor(resultadoWS.getValor());
      resultadoWSRetorno.setMensaje("La información se insertó correctamente.");
    } catch (Exception e) {
      resultadoWSRetorno.setMensaje(e.getMessage());
    }

    return resultadoWSRetorno;
  }
  
  private ResultadoWS agregarAccesoLogicoAUsuarioPrincipal(int sucursal,DBSessionTO session) {
    AccesoLogicoBlImp albl = new AccesoLogicoBlImp();
    return albl.agregarAccesoLogicoAUsuarioPrincipal(sucursal, EntidadAccesoLogico.SUCURSAL, session);
  }
  
  /**
   * Actualiza los datos de una sucursal específica
   * 
   * @param sucursal Información de la sucursal
   * @return Devolverá el resultado de la operación
   */
  @Override
  public ResultadoWS updateSucursal(SucursalTO sucursal, DBSessionTO session) {
    SucursalDAO sucursalDAO = new SucursalDAOImp();
    return sucursalDAO.updateSucursal(sucursal, session);
  }

  /**
   * Elimina una sucursal específica
   * 
   * @param sucursal Información de la sucursal
   * @return Devolverá el resultado de la operación
   */
  @Override
  public ResultadoWS deleteSucursal(SucursalTO sucursal, DBSessionTO session) {
    SucursalDAO sucursalDAO = new SucursalDAOImp();
    return sucursalDAO.deleteSucursal(sucursal, session);
  }

  @Override
  public SucursalTO getSucursalMatriz(DBSessionTO session) {
    SucursalDAO dao = new SucursalDAOImp();
    return dao.getSucursalMatriz(session);
  }

  /**
   * Builds an id-only filter and reuses the full load, so pais, estado and municipio are resolved
   * too.
   */
  @Override
  public SucursalTO getById(Integer idSucursal, DBSessionTO session) {
    SucursalTO filtro = new SucursalTO();
    filtro.setIdSucursal(idSucursal);
    return getSucursalesById(filtro, session);
  }

}
