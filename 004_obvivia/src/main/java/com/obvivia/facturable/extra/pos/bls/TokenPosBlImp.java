/*
 * Delegates storing POS tokens and fetching the next one to TokenPosDao; which token comes next is
 * decided entirely by the DAO.
 */
package com.obvivia.facturable.extra.pos.bls;

import com.obvivia.facturable.extra.pos.daos.TokenPosDao;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class TokenPosBlImp {

    private final TokenPosDao dao = new TokenPosDao();

    public ResultadoWS insertToken(String token, DBSessionTO session) {
        return dao.insertToken(token, session);
    }

    public String getNextToken(DBSessionTO session) {
        return dao.getNextToken(session);
    }
}
