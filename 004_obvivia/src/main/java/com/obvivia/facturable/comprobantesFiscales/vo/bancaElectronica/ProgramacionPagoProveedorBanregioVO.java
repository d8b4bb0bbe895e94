/*
 * Builds one comma-separated line for the Banregio interbank layout from a generic supplier
 * payment plus a sequence number supplied by the caller. The mapping constructor sets every field
 * and substitutes defaults for a missing description, email or RFC. getCadena quotes the fields
 * and joins them in a fixed order.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.bancaElectronica;

import com.obvivia.facturable.comprobantesFiscales.blImp.bancaElectronica.BancaElectronicaAbstract;
import com.obvivia.facturable.comprobantesFiscales.vo.ProgramacionPagoProveedorVO;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

/**
 * VO de la programacion de pago del formato Interbancario De Banco Banregio
 * 
 */
public class ProgramacionPagoProveedorBanregioVO extends BancaElectronicaAbstract {
	/** Siempre "01" */
	private String tipreg;
	/** Numero de movimiento */
	private String secuencia;
	/** Clave del banco del beneficiario */
	private String numBanco;
	/** CLABE del beneficario */
	private String cuenta;
	/** Razon social del beneficiario */
	private String razSoc;
	/** Importe con punto decimal */
	private String importe;
	/** Descripcion o concepto de pago */
	private String descrip;
	private String email;
	private String filler1;
	private String filler2;

	public ProgramacionPagoProveedorBanregioVO() {
		super();
	}

	/**
	 * The caller supplies the sequence, so numbering the movements of one file is its job. The
	 * sequence is passed with width 6 and the CLABE with width 18 to inherited helpers, and the
	 * business name is passed to StringUtilities with a limit of 40.
	 */
	public ProgramacionPagoProveedorBanregioVO(ProgramacionPagoProveedorVO pago, String secuencia) {
		super();
		this.tipreg = "01";
		this.secuencia = this.rellenarCerosIzquierda(secuencia, 6);
		this.numBanco = pago.getClaveBancoProveedor();
		this.cuenta = rellenarCerosIzquierda(pago.getCuentaCLABEProveedor(), 18);
		this.razSoc = StringUtilities.truncarPorNumeroCaracteres(pago.getRazonSocialProveedor(), 40);
		this.importe = pago.getImporte().toString();
		// The null check comes first so that isEmpty is never called on null. A missing or empty
		// description falls back to the supplier id, so supplier 57 gives Pago al proveedor57.
		this.descrip = pago.getDescripcionPago() == null || pago.getDescripcionPago().isEmpty() ? "Pago al proveedor" + pago.getIdProveedor() : pago.getDescripcionPago();
		// Email and supplier RFC become empty strings rather than null, so getCadena writes a pair
		// of empty quotes instead of the text null.
		this.email = pago.getEmailProveedor() == null || pago.getEmailProveedor().isEmpty() ? "" : pago.getEmailProveedor();
		this.filler1 = pago.getRfcProveedor() == null || pago.getRfcProveedor().isEmpty() ? "" : pago.getRfcProveedor();
		this.filler2 = "";
	}

	public String getTipreg() {
		return tipreg;
	}

	public void setTipreg(String tipreg) {
		this.tipreg = tipreg;
	}

	public String getSecuencia() {
		return secuencia;
	}

	public void setSecuencia(String secuencia) {
		this.secuencia = secuencia;
	}

	public String getNumBanco() {
		return numBanco;
	}

	public void setNumBanco(String numBanco) {
		this.numBanco = numBanco;
	}

	public String getCuenta() {
		return cuenta;
	}

	public void setCuenta(String cuenta) {
		this.cuenta = cuenta;
	}

	public String getRazSoc() {
		return razSoc;
	}

	public void setRazSoc(String razSoc) {
		this.razSoc = razSoc;
	}

	public String getImporte() {
		return importe;
	}

	public void setImporte(String importe) {
		this.importe = importe;
	}

	public String getDescrip() {
		return descrip;
	}

	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFiller1() {
		return filler1;
	}

	public void setFiller1(String filler1) {
		this.filler1 = filler1;
	}

	public String getFiller2() {
		return filler2;
	}

	public void setFiller2(String filler2) {
		this.filler2 = filler2;
	}

	public String getCadena() {
		// Each field is wrapped in double quotes and followed by a comma, with two exceptions:
		// importe is written bare as a numeric column, and the last field has no trailing comma. A
		// line therefore starts with "01" followed by the quoted sequence.
		StringBuilder strCadena = new StringBuilder();
		strCadena.append("\"").append(this.tipreg).append("\",");
		strCadena.append("\"").append(this.secuencia).append("\",");
		strCadena.append("\"").append(this.numBanco).append("\",");
		strCadena.append("\"").append(this.cuenta).append("\",");
		strCadena.append("\"").append(this.razSoc).append("\",");
		strCadena.append("").append(this.importe).append(",");
		strCadena.append("\"").append(this.descrip).append("\",");
		strCadena.append("\"").append(this.email).append("\",");
		strCadena.append("\"").append(this.filler1).append("\",");
		strCadena.append("\"").append(this.filler2).append("\"");
		return strCadena.toString();
	}

	@Override
	public String toString() {
		return "ProgramacionPagoProveedorBanregioVO [tipreg=" + tipreg + ", secuencia=" + secuencia + ", numBanco="
				+ numBanco + ", cuenta=" + cuenta + ", razSoc=" + razSoc + ", importe=" + importe + ", descrip="
				+ descrip + ", email=" + email + ", filler1=" + filler1 + ", filler2=" + filler2 + "]";
	}
}
