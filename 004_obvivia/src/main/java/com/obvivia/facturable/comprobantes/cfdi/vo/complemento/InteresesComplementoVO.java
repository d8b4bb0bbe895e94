/*
 * Holds the fields of an interest complement as text, with a version that defaults to "1.0", and
 * prints them all in toString. No value is parsed or checked here. The amount fields, such as
 * montIntNominal, montIntReal and perdida, stay as strings, so any number formatting or rounding
 * happens before the setters are called.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import java.io.Serializable;

public class InteresesComplementoVO implements Serializable {
	private static final long serialVersionUID = 6431274310099692142L;
	/**
	 * Set when the object is built. setVersion replaces it and keeps even a null as given.
	 */
	private String version = "1.0";

	private String sistFinanciero;
	private String retiroAORESRetInt;
	private String operFinancDerivad;
	/**
	 * Amounts are stored exactly as given: "1000" and "1000.00" stay distinct strings, and no
	 * scale is applied.
	 */
	private String montIntNominal;
	private String montIntReal;
	private String perdida;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSistFinanciero() {
		return sistFinanciero;
	}

	public void setSistFinanciero(String sistFinanciero) {
		this.sistFinanciero = sistFinanciero;
	}

	public String getRetiroAORESRetInt() {
		return retiroAORESRetInt;
	}

	public void setRetiroAORESRetInt(String retiroAORESRetInt) {
		this.retiroAORESRetInt = retiroAORESRetInt;
	}

	public String getOperFinancDerivad() {
		return operFinancDerivad;
	}

	public void setOperFinancDerivad(String operFinancDerivad) {
		this.operFinancDerivad = operFinancDerivad;
	}

	public String getMontIntNominal() {
		return montIntNominal;
	}

	public void setMontIntNominal(String montIntNominal) {
		this.montIntNominal = montIntNominal;
	}

	public String getMontIntReal() {
		return montIntReal;
	}

	public void setMontIntReal(String montIntReal) {
		this.montIntReal = montIntReal;
	}

	public String getPerdida() {
		return perdida;
	}

	public void setPerdida(String perdida) {
		this.perdida = perdida;
	}
	
    public boolean isComleto() {
        return false;
    }

	@Override
	public String toString() {
		return "InteresesComplementoVO [version=" + version + ", sistFinanciero=" + sistFinanciero
				+ ", retiroAORESRetInt=" + retiroAORESRetInt + ", operFinancDerivad=" + operFinancDerivad
				+ ", montIntNominal=" + montIntNominal + ", montIntReal=" + montIntReal + ", perdida=" + perdida + "]";
	}
}
