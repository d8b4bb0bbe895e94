/*
 * Postal code lookups and checks built on one CodigoPostalDAOImp and one GeneralUtils created in
 * the constructor and reused for the life of the instance. Most methods pass straight to the DAO;
 * getCodigoPostal narrows a filtered query to one record, and getMunicipioByCodigoPostal chains
 * the postal record into MunicipioBLImp.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.CodigoPostalDAOImp;
import com.obvivia.facturable.admin.to.CodigoPostalTO;
import com.obvivia.facturable.admin.vo.CodigoPostalVO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class CodigoPostalBLImp extends AbstractDAO {

  private CodigoPostalDAOImp dao;
  private GeneralUtils generalUtils;

  public CodigoPostalBLImp() {
    generalUtils = new GeneralUtils();
    dao = new CodigoPostalDAOImp();
  }

  public ArrayList<CodigoPostalTO> getCodigosPostales(CodigoPostalTO filtro) {
    return dao.getByEntity(filtro);
  }

  public CodigoPostalTO getCodigoPostal(String codigoPostal) {
    CodigoPostalTO resultado = null;
    // A null or empty code returns null without querying the DAO.
    if (codigoPostal != null && !codigoPostal.isEmpty()) {
      CodigoPostalTO codigoPostalFiltro = new CodigoPostalTO();
      codigoPostalFiltro.setCodigoPostal(codigoPostal);
      List<CodigoPostalTO> codigos = dao.getByEntity(codigoPostalFiltro);
      // Only the first match of the filtered query is returned; when nothing matches, the result
      // stays null.
      if (!generalUtils.listIsEmpty(codigos))
        resultado = codigos.get(0);
    }
    return resultado;
  }

  /**
   * Obtiene el municipio por código postal
   */
  public MunicipioTO getMunicipioByCodigoPostal(String codigoPostal, DBSessionTO session) {
    // Uses the DAO's direct getCodigoPostal lookup. The estado and municipio codes of the record
    // found, plus the caller's session, select the municipality, and an unknown postal code yields
    // null.
    CodigoPostalTO resultado = dao.getCodigoPostal(codigoPostal);
    if (resultado != null) {
      com.obvivia.facturable.empresa.blimp.MunicipioBLImp mbl = new com.obvivia.facturable.empresa.blimp.MunicipioBLImp();
      return mbl.getMunicipioByCodigo(resultado.getEstado(), resultado.getMunicipio(), session);
    }
    return null;

  }

  public ArrayList<CodigoPostalVO> getCodigosPostalesByDatosDireccion(CodigoPostalVO entity) {
    return dao.getCodigosPostalesByDatosDireccion(entity);
  }

  public ResultadoWS validaCodigoPostal(String codigoEstado, String codigoMunicipio, String codigoPostal) {
    ResultadoWS resultado = new ResultadoWS();
    // The failure message is set up front and left in place, so a success carries resultado 1 with
    // this same text. Only the DAO check sets resultado.
    resultado.setMensaje("El código postal proporcionado no es válido o no se encontró para los datos de pais, estado, municipio y colonia ingresados");
    if(dao.validaCodigoPostal(codigoEstado, codigoMunicipio, codigoPostal))
      resultado.setResultado(1);
    return resultado;
  }

  /**
   * @return true si existe, false si no existe
   */
  public Boolean existeCodigoPostal(String codigoPostal, DBSessionTO session) {
    return dao.existeCodigoPostal(codigoPostal, session);
  }

}
