package com.obvivia.facturable.contabilidad.to;

/**
 * Plain holder with no checks. Every string may be null until set.
 */
public class RfcTO {

	private String calle;
	private String colonia;
	private String cp;
	private String curp;
	private String email;
	private boolean extranjero;
	private Integer idMunicipio;
	/**
	 * idRFC is null until set, while idTipoRFC, a primitive, reads 0 instead.
	 */
	private Integer idRFC;
	private String localidad;
	private String noExt;
	private String noInt;
	private String rFC;
	private String razonSocial;
	private String registroFiscal;
	private Integer idEmpresa;
	private int idTipoRFC;

	public String getCalle() {
		return calle;
	}
	public void setCalle(String calle) {
		this.calle = calle;
	}
	public String getColonia() {
		return colonia;
	}
	public void setColonia(String colonia) {
		this.colonia = colonia;
	}
	public String getCp() {
		return cp;
	}
	public void setCp(String cp) {
		this.cp = cp;
	}
	public String getCurp() {
		return curp;
	}
	public void setCurp(String curp) {
		this.curp = curp;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * A boolean getter may use get instead of is under JavaBeans, so the property is still
	 * extranjero.
	 */
	public boolean getExtranjero() {
		return extranjero;
	}
	public void setExtranjero(boolean extranjero) {
		this.extranjero = extranjero;
	}
	public Integer getIdMunicipio() {
		return idMunicipio;
	}
	public void setIdMunicipio(Integer idMunicipio) {
		this.idMunicipio = idMunicipio;
	}
	public Integer getIdRFC() {
		return idRFC;
	}
	public void setIdRFC(Integer idRFC) {
		this.idRFC = idRFC;
	}
	public String getLocalidad() {
		return localidad;
	}
	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}
	public String getNoExt() {
		return noExt;
	}
	public void setNoExt(String noExt) {
		this.noExt = noExt;
	}
	public String getNoInt() {
		return noInt;
	}
	public void setNoInt(String noInt) {
		this.noInt = noInt;
	}
	/**
	 * The bean property is "RFC", not "rFC". With its first two letters upper case, java.beans
	 * introspection keeps the name as it is, so templates and mappers must use RFC.
	 */
	public String getRFC() {
		return rFC;
	}
	public void setRFC(String rFC) {
		this.rFC = rFC;
	}
	public String getRazonSocial() {
		return razonSocial;
	}
	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}
	public String getRegistroFiscal() {
		return registroFiscal;
	}
	public void setRegistroFiscal(String registroFiscal) {
		this.registroFiscal = registroFiscal;
	}
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public int getIdTipoRFC() {
		return idTipoRFC;
	}
	public void setIdTipoRFC(int idTipoRFC) {
		this.idTipoRFC = idTipoRFC;
	}
}
