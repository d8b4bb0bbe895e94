/*
 * Pass-through that returns a company's main user id via a new DAO per call.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.daoimp.UsuarioDaoImp;

public class UsuarioEmpresaBlImp {
  public int getUsuarioPrincipalByIdEmpresa(int idEmpresa) {
    UsuarioDaoImp dao = new UsuarioDaoImp();
    return dao.getUsuarioPrincipalByIdEmpresa(idEmpresa);
  }
}
