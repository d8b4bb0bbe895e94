package com.obvivia.facturable.sat.utils;

import com.obvivia.facturable.certificado.blImp.CertificadoBLImp;
import com.obvivia.facturable.crypto.CertificadoException;
import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

/**
 * The FIEL of the session's company, which signs the requests to the SAT bulk-download services.
 */
public class CertificadoUtils {

    /**
     * Only static helpers; not to be instantiated.
     */
    private CertificadoUtils() {
    }

    public static CertificadoParams getCertificado(DBSessionTO session) throws CertificadoException {
        // A new CertificadoBLImp on each call; nothing is cached here.
        return new CertificadoBLImp().getCertificadoParamsFIEL(session);
    }
}
