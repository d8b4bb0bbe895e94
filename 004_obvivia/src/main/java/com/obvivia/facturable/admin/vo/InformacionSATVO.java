/*
 * Serializable holder for a list of certificates and a list of folios. Both lists start null and
 * are package-visible fields that are also exposed through getters and setters.
 */
package com.obvivia.facturable.admin.vo;

import com.obvivia.facturable.admin.to.CertificadoSATTO;
import com.obvivia.facturable.admin.to.FolioSATTO;

import java.io.Serializable;
import java.util.ArrayList;

public class InformacionSATVO implements Serializable{
	
	
	private static final long serialVersionUID = 5177321258487762342L;

	ArrayList<CertificadoSATTO> certificados;
	
	ArrayList<FolioSATTO> folios;

	public ArrayList<CertificadoSATTO> getCertificados() {
		return certificados;
	}

	public void setCertificados(ArrayList<CertificadoSATTO> certificados) {
		this.certificados = certificados;
	}

	public ArrayList<FolioSATTO> getFolios() {
		return folios;
	}

	public void setFolios(ArrayList<FolioSATTO> folios) {
		this.folios = folios;
	}
	
	
}
