/*
 * Turns a generic supplier payment into one flat record for the Banorte interbank layout. The
 * mapping constructor fills every field at once from a ProgramacionPagoProveedorVO. It hands each
 * value and a field width to padding helpers inherited from BancaElectronicaAbstract, and formats
 * the amount itself. getCadena then joins the fields in a fixed order with no separators, so that
 * order is the record layout. Setters let callers override single fields before getCadena is
 * called.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.bancaElectronica;

import com.obvivia.facturable.comprobantesFiscales.blImp.bancaElectronica.BancaElectronicaAbstract;
import com.obvivia.facturable.comprobantesFiscales.vo.ProgramacionPagoProveedorVO;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * VO de la programacion de pago del formato Interbancario De Banco Mercantil
 * del Norte
 * 
 *
 */
public class ProgramacionPagoProveedorBanorteVO extends BancaElectronicaAbstract {

	private String operacion;
	private String claveID;
	private String cuentaOrigen;
	private String cuentaDestino;
	private String importe;
	private String referencia;
	private String descripcion;
	private String monedaOrigen;
	private String monedaDestino;
	private String rfcOrdenante;
	private String iva;
	private String emailBeneficiario;
	private String fechaAplicacion;
	private String instruccionPago;

	/**
	 * Operation codes written as the first two characters of the record. The mapping constructor
	 * always uses TERCEROS_PAGO_PROVEEDORES, so the other codes reach a record only through
	 * setOperacion.
	 */
	enum Operacion {
		TRASPASO("01"), TERCEROS_PAGO_PROVEEDORES("02"), SPEI("04"), TEFS("05");

		private final String op;

		Operacion(String op) {
			this.op = op;
		}

		public String getOperacion() {
			return op;
		}
	}

	public ProgramacionPagoProveedorBanorteVO() {
		super();
	}

	/**
	 * If each inherited helper returns exactly the width it is given, the record is 2 + 13 + 20 +
	 * 20 + 14 + 10 + 30 + 1 + 1 + 13 + 14 + 39 + 8 + 70 = 255 characters, with the 14-character
	 * amount holding only for amounts below one trillion.
	 */
	public ProgramacionPagoProveedorBanorteVO(ProgramacionPagoProveedorVO pago) {
		super();
		this.operacion = Operacion.TERCEROS_PAGO_PROVEEDORES.getOperacion();
		this.claveID = rellenarEspaciosDerecha(String.valueOf(pago.getIdProveedor()), 13);
		this.cuentaOrigen = rellenarCerosIzquierda(pago.getNoCuentaOrigenEmpresa(), 20);
		this.cuentaDestino = rellenarCerosIzquierda(pago.getNoCuentaDestinoProveedor(), 20);
		// Setting the decimal separator to '.' keeps the replace below correct whatever separator
		// the default locale uses; the pattern has no grouping, so the grouping separator never
		// appears.
		DecimalFormatSymbols s = new DecimalFormatSymbols();
		s.setDecimalSeparator('.');
		s.setGroupingSeparator(',');
		// The pattern forces at least 12 integer digits and exactly 2 decimals, rounding any extra
		// decimals half-even. For 1234.5 it yields 000000001234.50, and dropping the point gives
		// 00000000123450, the amount in cents with an implied decimal point.
		DecimalFormat formateador = new DecimalFormat("000000000000.00", s);
		String importeTmp = formateador.format(pago.getImporte());
		importeTmp = importeTmp.replace(".", "");
		this.importe = importeTmp;
		this.referencia = rellenarCerosIzquierda(String.valueOf(pago.getIdProveedor()), 10);
		// The supplier id is appended with no space, so supplier 57 gives Pago a proveedor57
		// before padding to 30; the same id also serves as the 10-character reference.
		this.descripcion = rellenarEspaciosDerecha("Pago a proveedor" + pago.getIdProveedor(), 30);
		this.monedaOrigen = "1";
		this.monedaDestino = "1";
		this.rfcOrdenante = rellenarEspaciosDerecha(pago.getRfcEmpresa(), 13);
		// IVA, application date and payment instruction carry no data. Empty strings are padded to
		// 14, 8 and 70 characters so that the fields after them keep their positions.
		this.iva = rellenarCerosIzquierda("", 14);
		this.emailBeneficiario = rellenarEspaciosDerecha(pago.getEmailProveedor(), 39);
		this.fechaAplicacion = rellenarEspaciosDerecha("", 8);
		this.instruccionPago = rellenarEspaciosDerecha("", 70);
	}

	public String getOperacion() {
		return operacion;
	}

	public void setOperacion(String operacion) {
		this.operacion = operacion;
	}

	public String getClaveID() {
		return claveID;
	}

	public void setClaveID(String claveID) {
		this.claveID = claveID;
	}

	public String getCuentaOrigen() {
		return cuentaOrigen;
	}

	public void setCuentaOrigen(String cuentaOrigen) {
		this.cuentaOrigen = cuentaOrigen;
	}

	public String getCuentaDestino() {
		return cuentaDestino;
	}

	public void setCuentaDestino(String cuentaDestino) {
		this.cuentaDestino = cuentaDestino;
	}

	public String getImporte() {
		return importe;
	}

	public void setImporte(String importe) {
		this.importe = importe;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getMonedaOrigen() {
		return monedaOrigen;
	}

	public void setMonedaOrigen(String monedaOrigen) {
		this.monedaOrigen = monedaOrigen;
	}

	public String getMonedaDestino() {
		return monedaDestino;
	}

	public void setMonedaDestino(String monedaDestino) {
		this.monedaDestino = monedaDestino;
	}

	public String getRfcOrdenante() {
		return rfcOrdenante;
	}

	public void setRfcOrdenante(String rfcOrdenante) {
		this.rfcOrdenante = rfcOrdenante;
	}

	public String getIva() {
		return iva;
	}

	public void setIva(String iva) {
		this.iva = iva;
	}

	public String getEmailBeneficiario() {
		return emailBeneficiario;
	}

	public void setEmailBeneficiario(String emailBeneficiario) {
		this.emailBeneficiario = emailBeneficiario;
	}

	public String getFechaAplicacion() {
		return fechaAplicacion;
	}

	public void setFechaAplicacion(String fechaAplicacion) {
		this.fechaAplicacion = fechaAplicacion;
	}

	public String getInstruccionPago() {
		return instruccionPago;
	}

	public void setInstruccionPago(String instruccionPago) {
		this.instruccionPago = instruccionPago;
	}

	public String getCadena() {

		// Appends the fields in layout order with no separator, so every field must already have
		// its final width. After the no-argument constructor, any field left unset is written as
		// the text null.
		StringBuilder cadena = new StringBuilder();
		cadena.append(this.operacion);
		cadena.append(this.claveID);
		cadena.append(this.cuentaOrigen);
		cadena.append(this.cuentaDestino);
		cadena.append(this.importe);
		cadena.append(this.referencia);
		cadena.append(this.descripcion);
		cadena.append(this.monedaOrigen);
		cadena.append(this.monedaDestino);
		cadena.append(this.rfcOrdenante);
		cadena.append(this.iva);
		cadena.append(this.emailBeneficiario);
		cadena.append(this.fechaAplicacion);
		cadena.append(this.instruccionPago);

		return cadena.toString();
	}

	@Override
	public String toString() {
		return "ProgramacionPagoProveedorBanorte [operacion=" + operacion + ", claveID=" + claveID + ", cuentaOrigen="
				+ cuentaOrigen + ", cuentaDestino=" + cuentaDestino + ", importe=" + importe + ", referencia=" + referencia
				+ ", descripcion=" + descripcion + ", monedaOrigen=" + monedaOrigen + ", monedaDestino=" + monedaDestino
				+ ", rfcOrdenante=" + rfcOrdenante + ", iva=" + iva + ", emailBeneficiario=" + emailBeneficiario
				+ ", fechaAplicacion=" + fechaAplicacion + ", instruccionpago=" + instruccionPago + "]";
	}
}
