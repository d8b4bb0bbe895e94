package com.obvivia.facturable.io;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.io.validacion.RequestRegistraGlobal;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable validation outcome with the comprobante in either version, its original strings,
 * and the request it came from.
 */
public class ResultadoValidacion implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Each entry is one validation message; null until set.
	 */
	private List<ValidacionVO> resultados;
	/**
	 * A nullable Integer, so an unset status is null rather than 0.
	 */
	private Integer estatus;
	private Comprobante comprobante;
	private com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante40;
	private Integer idRegistro;
	private String cadenaOriginalCFDI;
	private String cadenaOriginalTimbre;
	/**
	 * Keeps the request that was validated; serializing this object also serializes that request.
	 */
	private RequestRegistraGlobal original;
	
	public Integer getEstatus() {
		return estatus;
	}
	public void setEstatus(Integer estatus) {
		this.estatus = estatus;
	}
	public Comprobante getComprobante() {
		return comprobante;
	}
	public void setComprobante(Comprobante comprobante) {
		this.comprobante = comprobante;
	}
	/**
	 * @return the idRegistro
	 */
	public Integer getIdRegistro() {
		return idRegistro;
	}
	/**
	 * @param idRegistro the idRegistro to set
	 */
	public void setIdRegistro(Integer idRegistro) {
		this.idRegistro = idRegistro;
	}
	 /**
     * @return the resultados
     */
    public List<ValidacionVO> getResultados() {
        return resultados;
    }
    /**
     * @param resultados the resultados to set
     */
    public void setResultados(List<ValidacionVO> resultados) {
        this.resultados = resultados;
    }
	
    @Override
    public String toString() {
        // Only resultados, estatus, the 3.3 comprobante and idRegistro are printed; the original
        // strings, comprobante40 and the original request are left out.
        return "ResultadoValidacion{" +
                "resultados=" + resultados +
                ", estatus=" + estatus +
                ", comprobante=" + comprobante +
                ", idRegistro=" + idRegistro +
                '}';
    }
	/**
	 * @return the cadenaOriginalCFDI
	 */
	public String getCadenaOriginalCFDI() {
		return cadenaOriginalCFDI;
	}
	/**
	 * @param cadenaOriginalCFDI the cadenaOriginalCFDI to set
	 */
	public void setCadenaOriginalCFDI(String cadenaOriginalCFDI) {
		this.cadenaOriginalCFDI = cadenaOriginalCFDI;
	}
	/**
	 * @return the cadenaOriginalTimbre
	 */
	public String getCadenaOriginalTimbre() {
		return cadenaOriginalTimbre;
	}
	/**
	 * @param cadenaOriginalTimbre the cadenaOriginalTimbre to set
	 */
	public void setCadenaOriginalTimbre(String cadenaOriginalTimbre) {
		this.cadenaOriginalTimbre = cadenaOriginalTimbre;
	}
	/**
	 * @return the original
	 */
	public RequestRegistraGlobal getOriginal() {
		return original;
	}
	/**
	 * @param original the original to set
	 */
	public void setOriginal(RequestRegistraGlobal original) {
		this.original = original;
	}
	/**
	 * @return the comprobante40
	 */
	public com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante getComprobante40() {
		return comprobante40;
	}
	/**
	 * @param comprobante40 the comprobante40 to set
	 */
	public void setComprobante40(com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante40) {
		this.comprobante40 = comprobante40;
	}
}
