package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * La clase <code>IEDUComplementoVO</code> es el DTO para manejar la informacion del complemento de la Instituciones Educativas Privadas.
 *
 */
public class IEDUComplementoVO implements Serializable {

    /**
     * Serial.
     */
    private static final long serialVersionUID = -51688445356543324L;

    /**
     * No accessor is excluded from JSON, so idConcepto is serialized with the rest.
     */
    private Integer idConcepto;
    
    /**
     * Nombre completo del alumno al que se emite el comprobante.
     */
    private String nombreAlumno;

    /**
     * CURP del alumno al que se emite el comprobante.
     */
    private String CURP;

    /**
     * Nivel educativo del alumno al que se emite el comprobante.
     */
    private String nivelEducativo;

    /**
     * Autorizacion del nivel educativo del alumno al que se emite el comprobante.
     */
    private String autRVOE;

    /**
     * RFC de la persona fisica que realizo el pago.
     */
    private String rfcPago;
    
    public Integer getIdConcepto() {
		return idConcepto;
	}

	public void setIdConcepto(Integer idConcepto) {
		this.idConcepto = idConcepto;
	}

	/**
     * Retorna la version del complemento.
     *
     * @return La version del complemento.
     */
    @JsonIgnore
    public String getVersion() {
        return "1.0";
    }

    /**
     * Retorna el nombre completo del alumno al que se emite el comprobante.
     *
     * @return El nombre completo del alumno al que se emite el comprobante.
     */
    public String getNombreAlumno() {
        return nombreAlumno;
    }

    /**
     * Coloca el nombre completo del alumno al que se emite el comprobante.
     *
     * @param nombreAlumno El nombre completo del alumno al que se emite el comprobante.
     */
    public void setNombreAlumno(String nombreAlumno) {
        this.nombreAlumno = nombreAlumno;
    }

    /**
     * Retorna la CURP del alumno al que se emite el comprobante.
     *
     * @return La CURP del alumno al que se emite el comprobante.
     */
    public String getCURP() {
        return CURP;
    }

    /**
     * Coloca la CURP del alumno al que se emite el comprobante.
     *
     * @param cURP La CURP del alumno al que se emite el comprobante.
     */
    public void setCURP(String cURP) {
        CURP = cURP;
    }

    /**
     * Retorna el nivel educativo del alumno al que se emite el comprobante.
     *
     * @return el nivel educativo del alumno al que se emite el comprobante.
     */
    public String getNivelEducativo() {
        return nivelEducativo;
    }

    /**
     * Coloca el nivel educativo del alumno al que se emite el comprobante.
     *
     * @param nivelEducativo El nivel educativo del alumno al que se emite el comprobante.
     */
    public void setNivelEducativo(String nivelEducativo) {
        this.nivelEducativo = nivelEducativo;
    }

    /**
     * Retorna la Autorizacion del nivel educativo del alumno al que se emite el comprobante.
     *
     * @return La Autorizacion del nivel educativo del alumno al que se emite el comprobante.
     */
    public String getAutRVOE() {
        return autRVOE;
    }

    /**
     * Coloca la Autorizacion del nivel educativo del alumno al que se emite el comprobante.
     *
     * @param autRVOE La Autorizacion del nivel educativo del alumno al que se emite el comprobante.
     */
    public void setAutRVOE(String autRVOE) {
        this.autRVOE = autRVOE;
    }

    /**
     * Retorna el RFC de la persona fisica que realizo el pago.
     *
     * @return el RFC de la persona fisica que realizo el pago.
     */
    public String getRfcPago() {
        return rfcPago;
    }

    /**
     * Coloca el RFC de la persona fisica que realizo el pago.
     *
     * @param rfcPago El RFC de la persona fisica que realizo el pago.
     */
    public void setRfcPago(String rfcPago) {
        this.rfcPago = rfcPago;
    }

    /**
     * Excluded from JSON. Requires the student's name, CURP, education level and autRVOE to be
     * non-empty; rfcPago and idConcepto are optional.
     */
    @JsonIgnore
    public boolean isCompleto() {
        return nombreAlumno != null && !nombreAlumno.isEmpty() &&
            CURP != null && !CURP.isEmpty() &&
            nivelEducativo != null && !nivelEducativo.isEmpty() &&
            autRVOE != null && !autRVOE.isEmpty();
    }

}
