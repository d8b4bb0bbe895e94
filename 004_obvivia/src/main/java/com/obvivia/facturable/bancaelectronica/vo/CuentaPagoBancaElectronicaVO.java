package com.obvivia.facturable.bancaelectronica.vo;

import com.obvivia.facturable.bancaelectronica.to.ConfigBancaElectronicaEmpresaTO;
import com.obvivia.facturable.bancaelectronica.to.ConfigBancaElectronicaProveedorTO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Carries one payment account together with its electronic-banking data and both the empresa and
 * proveedor configuration lists.
 */
public class CuentaPagoBancaElectronicaVO implements Serializable {
	
	/**
	 * Instances serialized under one value fail to deserialize under another with
	 * InvalidClassException, so keep it unless the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 1789140719986894782L;
	
	/**
	 * Boxed ids are null when unset. Compare them with equals, since == on Integer compares
	 * references and only values from -128 to 127 are cached. For example, two separately boxed
	 * 1000 values differ under ==.
	 */
	private Integer idCuentaPago;
	private Integer idBanco;
	private Integer idTipoCuentaPago;
	private String cuentaPago;
	private String clabe;
	private String alias;
	private String banco;
	private String moneda;
	private String nombreCompuesto;
	private Integer tipoBancaElectronica;
	/**
	 * Boxed, so it may be null. Unboxing it in a condition throws NullPointerException, so treat
	 * null explicitly.
	 */
	private Boolean bancaElectronicaActiva;
	/**
	 * The empresa and proveedor ids are set independently. Nothing here keeps them consistent with
	 * each other or with the two lists below.
	 */
	private Integer idBancaElectronicaEmpresa;
	private Integer idBancaElectronicaProveedor;
	/**
	 * Serializing an instance with non-empty lists requires every element to be Serializable, or
	 * writeObject throws NotSerializableException.
	 */
	private ArrayList<ConfigBancaElectronicaEmpresaTO> configuracionesBancaElectronica;
	private ArrayList<ConfigBancaElectronicaProveedorTO> configuracionesBancaElectronicaProveedor;
	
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
	/**
	 * @return the idBanco
	 */
	public Integer getIdBanco() {
		return idBanco;
	}
	/**
	 * @param idBanco the idBanco to set
	 */
	public void setIdBanco(Integer idBanco) {
		this.idBanco = idBanco;
	}
	/**
	 * @return the idTipoCuentaPago
	 */
	public Integer getIdTipoCuentaPago() {
		return idTipoCuentaPago;
	}
	/**
	 * @param idTipoCuentaPago the idTipoCuentaPago to set
	 */
	public void setIdTipoCuentaPago(Integer idTipoCuentaPago) {
		this.idTipoCuentaPago = idTipoCuentaPago;
	}
	/**
	 * @return the cuentaPago
	 */
	public String getCuentaPago() {
		return cuentaPago;
	}
	/**
	 * @param cuentaPago the cuentaPago to set
	 */
	public void setCuentaPago(String cuentaPago) {
		this.cuentaPago = cuentaPago;
	}
	/**
	 * @return the clabe
	 */
	public String getClabe() {
		return clabe;
	}
	/**
	 * @param clabe the clabe to set
	 */
	public void setClabe(String clabe) {
		this.clabe = clabe;
	}
	/**
	 * @return the alias
	 */
	public String getAlias() {
		return alias;
	}
	/**
	 * @param alias the alias to set
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}
	/**
	 * @return the banco
	 */
	public String getBanco() {
		return banco;
	}
	/**
	 * @param banco the banco to set
	 */
	public void setBanco(String banco) {
		this.banco = banco;
	}
	/**
	 * @return the moneda
	 */
	public String getMoneda() {
		return moneda;
	}
	/**
	 * @param moneda the moneda to set
	 */
	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}
	/**
	 * @return the nombreCompuesto
	 */
	public String getNombreCompuesto() {
		return nombreCompuesto;
	}
	/**
	 * @param nombreCompuesto the nombreCompuesto to set
	 */
	public void setNombreCompuesto(String nombreCompuesto) {
		this.nombreCompuesto = nombreCompuesto;
	}
	/**
	 * @return the tipoBancaElectronica
	 */
	public Integer getTipoBancaElectronica() {
		return tipoBancaElectronica;
	}
	/**
	 * @param tipoBancaElectronica the tipoBancaElectronica to set
	 */
	public void setTipoBancaElectronica(Integer tipoBancaElectronica) {
		this.tipoBancaElectronica = tipoBancaElectronica;
	}
	/**
	 * @return the bancaElectronicaActiva
	 */
	public Boolean getBancaElectronicaActiva() {
		return bancaElectronicaActiva;
	}
	/**
	 * @param bancaElectronicaActiva the bancaElectronicaActiva to set
	 */
	public void setBancaElectronicaActiva(Boolean bancaElectronicaActiva) {
		this.bancaElectronicaActiva = bancaElectronicaActiva;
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
	 * @return the configuracionesBancaElectronica
	 */
	public ArrayList<ConfigBancaElectronicaEmpresaTO> getConfiguracionesBancaElectronica() {
		return configuracionesBancaElectronica;
	}
	/**
	 * @param configuracionesBancaElectronica the configuracionesBancaElectronica to set
	 */
	public void setConfiguracionesBancaElectronica(
			ArrayList<ConfigBancaElectronicaEmpresaTO> configuracionesBancaElectronica) {
		this.configuracionesBancaElectronica = configuracionesBancaElectronica;
	}
	/**
	 * @return the configuracionesBancaElectronicaProveedor
	 */
	public ArrayList<ConfigBancaElectronicaProveedorTO> getConfiguracionesBancaElectronicaProveedor() {
		return configuracionesBancaElectronicaProveedor;
	}
	/**
	 * @param configuracionesBancaElectronicaProveedor the configuracionesBancaElectronicaProveedor to set
	 */
	public void setConfiguracionesBancaElectronicaProveedor(
			ArrayList<ConfigBancaElectronicaProveedorTO> configuracionesBancaElectronicaProveedor) {
		this.configuracionesBancaElectronicaProveedor = configuracionesBancaElectronicaProveedor;
	}
	/**
	 * Prints both lists through each element's own toString, so the output grows with the number
	 * of configurations.
	 */
	@Override
	public String toString() {
		return "CuentaPagoBancaElectronicaVO [idCuentaPago=" + idCuentaPago + ", idBanco=" + idBanco
				+ ", idTipoCuentaPago=" + idTipoCuentaPago + ", cuentaPago=" + cuentaPago + ", clabe=" + clabe
				+ ", alias=" + alias + ", banco=" + banco + ", moneda=" + moneda + ", nombreCompuesto="
				+ nombreCompuesto + ", tipoBancaElectronica=" + tipoBancaElectronica + ", bancaElectronicaActiva="
				+ bancaElectronicaActiva + ", idBancaElectronicaEmpresa=" + idBancaElectronicaEmpresa
				+ ", idBancaElectronicaProveedor=" + idBancaElectronicaProveedor + ", configuracionesBancaElectronica="
				+ configuracionesBancaElectronica + ", configuracionesBancaElectronicaProveedor="
				+ configuracionesBancaElectronicaProveedor + "]";
	}
	
}
