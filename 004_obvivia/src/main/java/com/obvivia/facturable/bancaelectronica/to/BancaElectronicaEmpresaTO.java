package com.obvivia.facturable.bancaelectronica.to;

/**
 * Holds one row linking idBancaElectronica to idCuentaPago under idBancaElectronicaEmpresa. The
 * fields are Integer, so null means a value was not set, not zero.
 */
public class BancaElectronicaEmpresaTO {

	private Integer idBancaElectronicaEmpresa;
	private Integer idBancaElectronica;
	private Integer idCuentaPago;
	
	/**
	 * @return the idBancaElectronicaEmpresa
	 */
	public Integer getIdBancaElectronicaEmpresa() {
		return idBancaElectronicaEmpresa;
	}
	/**
	 * @param idBancaElectronicaEmpresa the idBancaElectronicaEmpresa to set
	 */
	public void setIdBancaElectronicaEmpresa(Integer idBancaElectronicaEmpresa) {
		this.idBancaElectronicaEmpresa = idBancaElectronicaEmpresa;
	}
	
	/**
	 * @return the idBancaElectronica
	 */
	public Integer getIdBancaElectronica() {
		return idBancaElectronica;
	}
	/**
	 * @param idBancaElectronica the idBancaElectronica to set
	 */
	public void setIdBancaElectronica(Integer idBancaElectronica) {
		this.idBancaElectronica = idBancaElectronica;
	}
	
	/**
	 * @return the idCuentaPago
	 */
	public Integer getIdCuentaPago() {
		return idCuentaPago;
	}
	/**
	 * @param idCuentaPago the idCuentaPago to set
	 */
	public void setIdCuentaPago(Integer idCuentaPago) {
		this.idCuentaPago = idCuentaPago;
	}
	
	@Override
	public String toString() {
		// Prints all three ids, with "null" for unset ones, so log lines show which link is
		// incomplete.
		return "BancaElectronicaEmpresaTO [idBancaElectronicaEmpresa=" + idBancaElectronicaEmpresa
				+ ", idBancaElectronica=" + idBancaElectronica + ", idCuentaPago=" + idCuentaPago + "]";
	}
	
	
}
