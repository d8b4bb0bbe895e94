/*
 * Manages the e-mail block list through one DAO instance shared by every call on this object.
 * Validation, insert and delete-by-address each delegate to it; delete first wraps the address in
 * a TO.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.EmailListaNegraDAOImp;
import com.obvivia.facturable.admin.to.EmailListaNegraTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class EmailListaNegraBLImp {

    EmailListaNegraDAOImp dao = new EmailListaNegraDAOImp();

    public boolean validar(String correo) {
        return dao.validarCorreo(correo);
    }

    public ResultadoWS insert(EmailListaNegraTO to) {
        return dao.insert(to);
    }

    public ResultadoWS delete(String correo) {
        EmailListaNegraTO to = new EmailListaNegraTO();
        to.setCorreo(correo);
        return dao.delete(to);
    }

}
