/*
 * Declares the certificate operations for a session-bound caller: list lookups that take a
 * CertificadoTO as their filter; insert, update, deactivate and flag-setting operations that
 * answer with a ResultadoWS; and getters for a single certificate or its number. Every method
 * takes a DBSessionTO.
 */
package com.obvivia.facturable.certificado.bl;

import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface CertificadoBL {

	List<CertificadoTO> getCertificadosById(CertificadoTO certificado, DBSessionTO dBSessionTO);

	List<CertificadoTO> getCertificadosByNoCertificado(CertificadoTO certificado, DBSessionTO session);

	List<CertificadoTO> getCertificadosByUsuario(CertificadoTO certificado, DBSessionTO session);

	List<CertificadoTO> getCertificadosBySearch(CertificadoTO certificado, DBSessionTO session);

	List<CertificadoTO> getCertificadosByEmpresa(CertificadoTO certificado, DBSessionTO session);

	ResultadoWS insertCertificado(CertificadoTO certificado, DBSessionTO session);

	ResultadoWS updateCertificado(CertificadoTO certificado, DBSessionTO session);

	public ResultadoWS generaCertificadosCancelacionFY(CertificadoTO certificado, DBSessionTO session);

	String getNumCertificado(DBSessionTO session);

	CertificadoTO getCertificado(DBSessionTO session);

	/**
	 * The generated flag is a boxed Boolean, so a null can be passed through this signature.
	 */
	ResultadoWS updateCertificadOCancelacionGenerado(int idCertificado, Boolean certificadosCancelacionGenerados,
			DBSessionTO session);

	ResultadoWS desactivarCertificadoById(int idCertificado, DBSessionTO session);

	public CertificadoTO getCertificadoById(int idCertificado, DBSessionTO session);
}
