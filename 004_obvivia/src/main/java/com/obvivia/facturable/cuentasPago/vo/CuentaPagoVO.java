/*
 * Extends the base payment-account transfer object with bank, account, contract and ledger-account
 * data, and builds display labels from the account's fields. An instance is made either empty,
 * with safe defaults, or from an existing CuentaPagoTO. The copy constructor fills only the
 * inherited fields. The two label methods join description, account number, balance and currency
 * with " | " separators. Both return an empty string if a NullPointerException occurs while the
 * label is built.
 */
package com.obvivia.facturable.cuentasPago.vo;

import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * <b>Objeto de valor que extiende de la Cuenta de pago</b>
 */

public class CuentaPagoVO extends CuentaPagoTO implements Serializable{
	
	private static final long serialVersionUID = 7188626034408095307L;

	/**
	 * Read through getBanco, which turns null into an empty string.
	 */
	private String 		banco;
	private String 		cuenta;
	private Integer 	idInfoExtraCuentaPago;
	private String 		numContrato;					//numContrato
	private LocalDate 	fechaApertura;					//fechaapertura
	private BigDecimal 	limiteEfectivo;					//limiteEfectivo
	private String 		responsable;					//resposable
	private Boolean 	extranjero;						//extrangero
	private String 		razonSocial;					//razon social
	private Boolean 	generarCuentaContable;			//generar cuenta contable
	private String 		nombreCuentaContable;			//nombre cuenta contable
	private String 		noCuentaCuentaContable;			//num cuenta contable
	private String 		nombreCuentaContableComplementaria;	//nombre cuenta contable complementaria
	private String 		noCuentaCuentaContableComplementaria;//num cuenta contable complementaria
	private String 		observacionCuenta;			//observacion
	private String 		usuarioObservacion;			//usuario observacion
	
	/**
	 * Sets the two flags to false and the description to an empty string. This way a new object
	 * has no null Booleans and its labels don't begin with the text "null".
	 */
	public CuentaPagoVO() {
		this.generarCuentaContable = false;
		this.extranjero = false;
		this.setDescripcion("");
	}
	
	/**
	 * Copies fifteen inherited fields from the given transfer object. It leaves every field
	 * declared in this class null, including extranjero and generarCuentaContable, unlike the
	 * no-argument constructor. A null argument throws a NullPointerException on the first getter
	 * call.
	 */
	public CuentaPagoVO(CuentaPagoTO cuenta) {
		super.setIdCuenta(cuenta.getIdCuenta());
		super.setIdBanco(cuenta.getIdBanco());
		super.setId(cuenta.getId());
		super.setTipo(cuenta.getTipo());
		super.setCuentaPago(cuenta.getCuentaPago());
		super.setDescripcion(cuenta.getDescripcion());
		super.setClabe(cuenta.getClabe());
		super.setActivo(cuenta.getActivo());
		super.setPredeterminada(cuenta.getPredeterminada());
		super.setSaldo(cuenta.getSaldo());
		super.setIdSucursal(cuenta.getIdSucursal());
		super.setIdCuentaContable(cuenta.getIdCuentaContable());
		super.setMoneda(cuenta.getMoneda());
		super.setSaldoEstablecido(cuenta.getSaldoEstablecido());
		super.setIdCuentaContableC(cuenta.getIdCuentaContableC());
	}

	public String getBanco() {
		// Never returns null, so callers can concatenate or compare the bank name directly.
		return this.banco!=null? this.banco : "";
	}

	public void setBanco(String banco) {
		this.banco = banco;
	}

	public String getCuenta() {
		return cuenta;
	}

	public void setCuenta(String cuenta) {
		this.cuenta = cuenta;
	}

	/** 
	  <b>Permite obtener la descripcion, el numero de cuenta y la moneda en una sola cadena</b>
	  <p>Retorna una cadena vacia si ocurre un NullPointerException</p>
	  <p>Similar al metodo {@link #getLabelWithSaldo()}, pero sin el saldo</p>
	  */

	public String getNombreCompuesto(){
		// Any NullPointerException raised while the label is built is caught, and the method then
		// falls through to return "".
		try{
			// The " | " between description and account is added only when both are non-null and
			// non-empty. Otherwise the two are joined directly, and string concatenation writes a
			// null value as "null". For example, "Nomina" and "1234" give "Nomina | 1234", while
			// "" and "1234" give "1234".
			String nombreBaseCuenta = this.getDescripcion()+
					( (this.getDescripcion() != null && !this.getDescripcion().isEmpty() &&
					this.getCuenta() != null && ! this.getCuenta().isEmpty() ) ? " | "  : "") +
					this.getCuenta();
			String saldoLabel = this.getSaldo() != null ? 
					"$" + FormatUtilities.FORMATO_DINERO.format(this.getSaldo()) : "$ 0.00";
				 
			// The currency is wrapped as " (X)" with a leading space, so the " | " added before it
			// leaves two spaces. For example, base "Nomina | 1234" and currency MXN give "Nomina |
			// 1234 |  (MXN)".
			String moneda = " (" + this.getMoneda() + ")";
	
			// The base text is empty only when description and account are both empty strings. In
			// that case the result is just " (MXN)" with no leading separator.
			return nombreBaseCuenta
					+ (!nombreBaseCuenta.isEmpty() ? " | " : "") + moneda ;
			
		} catch (NullPointerException npe ) {
		}
		
		return "";
	}

	/** 
	  <b>Permite obtener el tipo, la descripcion, el numero de cuenta, el saldo y la moneda en una sola cadena</b>
	  <p>Retorna una cadena vacia si ocurre un NullPointerException</p>
	  */

	public String getLabelWithSaldo(){
		
		// Any NullPointerException raised while the label is built is caught, and the method then
		// returns "" instead of a partial label.
		try{
			String nombreBaseCuenta = this.getDescripcion()+
									( (this.getDescripcion() != null && !this.getDescripcion().isEmpty() &&
									this.getCuenta() != null && ! this.getCuenta().isEmpty() ) ? " | "  : "") +
									this.getCuenta();		
			
			// A null balance gives the literal "$ 0.00" rather than going through FORMATO_DINERO.
			// Either way saldoLabel is never empty.
			String saldoLabel = this.getSaldo() != null ?  "$" + FormatUtilities.FORMATO_DINERO.format(this.getSaldo()) : "$ 0.00";
				 
			String moneda = " (" + this.getMoneda() + ")";
	
			// The type prefix and its separator appear only when getTipo() is not null. Because
			// saldoLabel is never empty, the separator before the balance depends only on whether
			// the base text is empty. The currency is always preceded by " | ".
			return (( this.getTipo() != null ?  this.getTipo() + " | " : "") + 
					nombreBaseCuenta
					+ (( !nombreBaseCuenta.isEmpty() && !saldoLabel.isEmpty() ) ? " | " : "")	
					+  saldoLabel
					+ " | " 
					+ moneda );
			
		} catch (NullPointerException npe ) {
		}

		return "";
	}


	public Integer getIdInfoExtraCuentaPago() {
		return idInfoExtraCuentaPago;
	}


	public void setIdInfoExtraCuentaPago(Integer idInfoExtraCuentaPago) {
		this.idInfoExtraCuentaPago = idInfoExtraCuentaPago;
	}



	public String getNumContrato() {
		return numContrato;
	}

	public void setNumContrato(String numContrato) {
		this.numContrato = numContrato;
	}

	public LocalDate getFechaApertura() {
		return fechaApertura;
	}

	public void setFechaApertura(LocalDate fechaApertura) {
		this.fechaApertura = fechaApertura;
	}

	public BigDecimal getLimiteEfectivo() {
		return limiteEfectivo;
	}

	public void setLimiteEfectivo(BigDecimal limiteEfectivo) {
		this.limiteEfectivo = limiteEfectivo;
	}

	public String getResponsable() {
		return responsable;
	}

	public void setResponsable(String responsable) {
		this.responsable = responsable;
	}

	/**
	 * Can return null on an object built by the copy constructor, so unboxing it directly in a
	 * condition can throw.
	 */
	public Boolean isExtranjero() {
		return extranjero;
	}

	public void setExtranjero(Boolean extranjero) {
		this.extranjero = extranjero;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public Boolean getGenerarCuentaContable() {
		return generarCuentaContable;
	}

	public void setGenerarCuentaContable(Boolean generarCuentaContable) {
		this.generarCuentaContable = generarCuentaContable;
	}

	public String getNombreCuentaContable() {
		return nombreCuentaContable;
	}

	public void setNombreCuentaContable(String nombreCuentaContable) {
		this.nombreCuentaContable = nombreCuentaContable;
	}

	public String getNoCuentaCuentaContable() {
		return noCuentaCuentaContable;
	}

	public void setNoCuentaCuentaContable(String noCuentaCuentaContable) {
		this.noCuentaCuentaContable = noCuentaCuentaContable;
	}

	public String getNombreCuentaContableComplementaria() {
		return nombreCuentaContableComplementaria;
	}

	public void setNombreCuentaContableComplementaria(String nombreCuentaContableComplementaria) {
		this.nombreCuentaContableComplementaria = nombreCuentaContableComplementaria;
	}

	public String getNoCuentaCuentaContableComplementaria() {
		return noCuentaCuentaContableComplementaria;
	}

	public void setNoCuentaCuentaContableComplementaria(String noCuentaCuentaContableComplementaria) {
		this.noCuentaCuentaContableComplementaria = noCuentaCuentaContableComplementaria;
	}

	public String getObservacionCuenta() {
		return observacionCuenta;
	}

	public void setObservacionCuenta(String observacionCuenta) {
		this.observacionCuenta = observacionCuenta;
	}

	public String getUsuarioObservacion() {
		return usuarioObservacion;
	}

	public void setUsuarioObservacion(String usuarioObservacion) {
		this.usuarioObservacion = usuarioObservacion;
	}

	/**
	 * Prints this class's fields first, then the inherited values through their getters, and
	 * finally appends super.toString(), so the inherited data appears twice.
	 */
	@Override
	public String toString() {
		return "CuentaPagoVO [banco=" + banco + ", cuenta=" + cuenta + ", moneda=" + getMoneda()
				+ ", idInfoExtraCuentaPago=" + idInfoExtraCuentaPago + ", numContrato=" + numContrato
				+ ", fechaApertura=" + fechaApertura + ", limiteEfectivo=" + limiteEfectivo + ", responsable="
				+ responsable + ", extranjero=" + extranjero + ", razonSocial=" + razonSocial
				+ ", generarCuentaContable=" + generarCuentaContable + ", nombreCuentaContable="
				+ nombreCuentaContable + ", noCuentaCuentaContable=" + noCuentaCuentaContable
				+ ", nombreCuentaContableComplementaria=" + nombreCuentaContableComplementaria
				+ ", noCuentaCuentaContableComplementaria=" + noCuentaCuentaContableComplementaria + ", getIdCuenta()="
				+ getIdCuenta() + ", getIdBanco()=" + getIdBanco() + ", getId()=" + getId() + ", getTipo()=" + getTipo()
				+ ", getCuentaPago()=" + getCuentaPago() + ", getDescripcion()=" + getDescripcion()
				+ ", getClabe()=" + getClabe() + ", getActivo()=" + getActivo() + ", getPredeterminada()="
				+ getPredeterminada() + ", getSaldo()=" + getSaldo() + ", getIdSucursal()=" + getIdSucursal()
				+ ", getIdCuentaContable()=" + getIdCuentaContable() + ", getSaldoEstablecido()="
				+ getSaldoEstablecido() + ", getIdCuentaContableC()=" + getIdCuentaContableC() + ", toString()="
				+ super.toString() + "]";
	}

	
	

}
