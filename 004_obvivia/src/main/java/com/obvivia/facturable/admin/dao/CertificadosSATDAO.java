package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.CertificadoSATTO;

import java.util.ArrayList;

/**
 * Read access to the SAT certificates held for each issuer RFC.
 */
public interface CertificadosSATDAO {
	/**
	 * Obtiene los certificados SATs de un emisor
	 * @param rfcEmisor
	 * @return
	 */
	public ArrayList<CertificadoSATTO> getCertificadosSAT(String rfcEmisor);
	
	/**
	 * Obtiene un certificado SAT con un número de serie en particular
	 * @param rfcEmisor
	 * @param numeroSerie
	 * @return
	 */
	public CertificadoSATTO getByRFCEmisorYNoCertificado(String rfcEmisor, String numeroSerie);
}
