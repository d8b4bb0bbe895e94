package com.obvivia.facturable.bancaelectronica.to;

/**
 * Holds one row linking idProveedor to idBancaElectronicaEmpresa. idBancaElectronicaProveedor is
 * the key the config DAO uses to group parametro/valor rows.
 */
public class BancaElectronicaProveedorTO {

	/**
	 * It is Integer, so it can stay null until assigned. The config DAO unboxes it, and a null
	 * there throws.
	 */
	private Integer idBancaElectronicaProveedor;
	private Integer idBancaElectronicaEmpresa;
	private Integer idProveedor;
	
	/**
	 * @return the idBancaElectronicaProveedor
	 */
	public Integer getIdBancaElectronicaProveedor() {
		return idBancaElectronicaProveedor;
	}
	/**
	 * @param idBancaElectronicaProveedor the idBancaElectronicaProveedor to set
	 */
	public void setIdBancaElectronicaProveedor(Integer idBancaElectronicaProveedor) {
		this.idBancaElectronicaProveedor = idBancaElectronicaProveedor;
	}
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
	 * @return the idProveedor
	 */
	public Integer getIdProveedor() {
		return idProveedor;
	}
	/**
	 * @param idProveedor the idProveedor to set
	 */
	public void setIdProveedor(Integer idProveedor) {
		this.idProveedor = idProveedor;
	}
	
	@Override
	public String toString() {
		// Prints all three ids, with "null" for unset values, for logging.
		return "BancaElectronicaProveedorTO [idBancaElectronicaProveedor=" + idBancaElectronicaProveedor
				+ ", idBancaElectronicaEmpresa=" + idBancaElectronicaEmpresa + ", idProveedor=" + idProveedor + "]";
	}
	
	
}
