package com.obvivia.facturable.certificado.dao;

import com.obvivia.facturable.empresa.enums.TipoCertificado;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
 * Data access for a company's certificates. Every method takes the session because each query and
 * update is limited to the session's company, so one company never sees or changes another's rows.
 * In the list lookups that filter by id, an id of 0 means no id filter and returns every matching
 * certificate of the company. The update methods report their outcome through ResultadoWS rather
 * than by throwing.
 */
public interface CertificadoDAO {

	/**
	 * Obtenemos los certificados por su id
	 * 
	 * @param certificado
	 * @return List
	 */
	public List<CertificadoTO> getCertificadosById(CertificadoTO certificado, DBSessionTO session);

	/**
	 * Obtenemos los certificados por numero de certificado
	 *
	 * @param certificado
	 * @param session
	 * @return
	 */
	public List<CertificadoTO> getCertificadosByNoCertificado(CertificadoTO certificado, DBSessionTO session);
	
	/**
	 * Obtenemos los certificados por usuario
	 * 
	 * @param certificado
	 * @return
	 */
	public List<CertificadoTO> getCertificadosByUsuario(CertificadoTO certificado, DBSessionTO session);

	/**
	 * Obteneos los certificados por llave para busqueda
	 * 
	 * @param certificado
	 * @return
	 */
	public List<CertificadoTO> getCertificadosBySearch(CertificadoTO certificado, DBSessionTO session);

	/**
	 * Obtenemos los certificados por empresa
	 * 
	 * @param certificado
	 * @return
	 */
	public List<CertificadoTO> getCertificadosByEmpresa(CertificadoTO certificado, DBSessionTO session);

	/**
	 * Ingresamos un certificado
	 * 
	 * @param certificado
	 * @return
	 */
	public ResultadoWS insertCertificado(CertificadoTO certificado, DBSessionTO session);

	/**
	 * Actualizamos un certificado
	 * 
	 * @param certificado
	 * @return
	 */
	public ResultadoWS updateCertificado(CertificadoTO certificado, DBSessionTO session);
	
	/**
     *Obtiene el numero de certificado de la empresa 
     */ 
	public String getNumCertificado(DBSessionTO session);
	
	/**
	 * Obtiene el certificado de la empresa 
	 * @return
	 */
	public CertificadoTO getCertificado(DBSessionTO session);
	
	/**
	 * Actualiza el indicador de cancelacion generada del certificado
	 * @return
	 */
	ResultadoWS updateCertificadOCancelacionGenerado(int idCertificado, Boolean certificadosCancelacionGenerados,
													 DBSessionTO session);

	/**
	 * Desactivamos un certificado por medio del identificador 
	 * @param idCertificado
	 * @return
	 */
	ResultadoWS desactivarCertificadoById(int idCertificado, DBSessionTO session);

	/**
	 * Desactiva todos los certificados de la empresa por tipo
	 * @param tipo
	 * @param session
	 * @return
	 */
	ResultadoWS desactivaCertificados(TipoCertificado tipo, DBSessionTO session);
}
