/*
 * Declares the business-logic contract for user types: one search plus insert, update and delete.
 */
package com.obvivia.facturable.admin.bl;

import com.obvivia.facturable.admin.to.TipoUsuarioAdminTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface TipoUsuarioBL {
    /**
     * Has no modifier, but interface methods are implicitly public, so it is as visible as the
     * others.
     */
    ArrayList<TipoUsuarioAdminTO> getTipoUsuariosBySearch(TipoUsuarioAdminTO tipoUsuario);
    public ResultadoWS insertTipoUsuario(TipoUsuarioAdminTO tipoUsuario);
    public ResultadoWS updateTipoUsuario(TipoUsuarioAdminTO tipoUsuario);
    public ResultadoWS deleteTipoUsuario(TipoUsuarioAdminTO tipoUsuario);
}
