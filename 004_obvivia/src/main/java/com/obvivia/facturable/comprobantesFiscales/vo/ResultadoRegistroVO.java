/*
 * Describes the result of a registration: ids, branch, registration time, user and user type,
 * payment account, and three nested results for validation, detail and file processing.
 * Construction stamps the current time. setInformacionRegistroVO copies the validation and detail
 * parts from an InformacionRegistroVO in one call; the other setters each assign a single field.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.io.TipoOrigenDocumento;

import java.io.Serializable;
import java.time.LocalDateTime;

public class ResultadoRegistroVO implements Serializable
{

	/**
	 * Must stay fixed while the field layout stays compatible, or previously serialized instances
	 * will no longer deserialize.
	 */
	private static final long		serialVersionUID	= -1014156209292244251L;

	private Integer					idRegistro;
	private Integer					idSucursal;
	private String					sucursal;
	private LocalDateTime			fechaRegistro;
	private String					usuario;
	/**
	 * The user type is held as a TipoOrigenDocumento value.
	 */
	private TipoOrigenDocumento		tipoUsuario;
	private Integer					idCuentaPago;
	private ResultadoValidacionVO	resultadoValidacionVO;
	private DetalleRegistroVO		detalleRegistroVO;
	private ResultadoProcesaArchivoVO resultadoProcesaArchivoVO;

	{
		// This initializer runs on every construction before any constructor body, so
		// fechaRegistro starts as the JVM's local time at creation rather than null;
		// setFechaRegistro replaces it afterwards.
		fechaRegistro = LocalDateTime.now();
	}

	public Integer getIdRegistro()
	{
		return idRegistro;
	}

	public void setIdRegistro(Integer idRegistro)
	{
		this.idRegistro = idRegistro;
	}

	public Integer getIdSucursal()
	{
		return idSucursal;
	}

	public void setIdSucursal(Integer idSucursal)
	{
		this.idSucursal = idSucursal;
	}

	public String getSucursal()
	{
		return sucursal;
	}
	
	public void setSucursal(String sucursal)
	{
		this.sucursal = sucursal;
	}

	public LocalDateTime getFechaRegistro()
	{
		return fechaRegistro;
	}

	public void setFechaRegistro(LocalDateTime fechaRegistro)
	{
		this.fechaRegistro = fechaRegistro;
	}

	public String getUsuario()
	{
		return usuario;
	}

	public void setUsuario(String usuario)
	{
		this.usuario = usuario;
	}

	public TipoOrigenDocumento getTipoUsuario()
	{
		return tipoUsuario;
	}

	public void setTipoUsuario(TipoOrigenDocumento tipoUsuario)
	{
		this.tipoUsuario = tipoUsuario;
	}

	/**
	 * @return the resultadoValidacionVO
	 */
	public ResultadoValidacionVO getResultadoValidacionVO()
	{
		return resultadoValidacionVO;
	}

	/**
	 * @param resultadoValidacionVO
	 *            the resultadoValidacionVO to set
	 */
	public void setResultadoValidacionVO(ResultadoValidacionVO resultadoValidacionVO)
	{
		this.resultadoValidacionVO = resultadoValidacionVO;
	}

	/**
	 * @return the detalleRegistroVO
	 */
	public DetalleRegistroVO getDetalleRegistroVO()
	{
		return detalleRegistroVO;
	}

	/**
	 * @param detalleRegistroVO
	 *            the detalleRegistroVO to set
	 */
	public void setDetalleRegistroVO(DetalleRegistroVO detalleRegistroVO)
	{
		this.detalleRegistroVO = detalleRegistroVO;
	}

	/**
	 * @return the resultadoProcesaArchivoVO
	 */
	public ResultadoProcesaArchivoVO getResultadoProcesaArchivoVO()
	{
		return resultadoProcesaArchivoVO;
	}

	/**
	 * @param resultadoProcesaArchivoVO the resultadoProcesaArchivoVO to set
	 */
	public void setResultadoProcesaArchivoVO(ResultadoProcesaArchivoVO resultadoProcesaArchivoVO)
	{
		this.resultadoProcesaArchivoVO = resultadoProcesaArchivoVO;
	}

	@JsonIgnore
	public void setInformacionRegistroVO(InformacionRegistroVO informacionRegistroVO)
	{
		// Replaces both references from the argument, overwriting any earlier
		// setResultadoValidacionVO or setDetalleRegistroVO; a later call to either setter wins in
		// turn. A null argument throws NullPointerException before either field changes.
		this.resultadoValidacionVO = informacionRegistroVO.getResultadoValidacionVO();
		this.detalleRegistroVO = informacionRegistroVO.getDetalleRegistroVO();
	}

	/**
	 * @return the idCuentaPago
	 */
	public Integer getIdCuentaPago()
	{
		return idCuentaPago;
	}

	/**
	 * @param idCuentaPago
	 *            the idCuentaPago to set
	 */
	public void setIdCuentaPago(Integer idCuentaPago)
	{
		this.idCuentaPago = idCuentaPago;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Prints the nested result objects through their own toString.
		return "ResultadoRegistroVO [idRegistro=" + idRegistro + ", idSucursal=" + idSucursal + ", sucursal=" + sucursal
				+ ", fechaRegistro=" + fechaRegistro + ", usuario=" + usuario + ", tipoUsuario=" + tipoUsuario
				+ ", idCuentaPago=" + idCuentaPago + ", resultadoValidacionVO=" + resultadoValidacionVO
				+ ", detalleRegistroVO=" + detalleRegistroVO + ", resultadoProcesaArchivoVO="
				+ resultadoProcesaArchivoVO + "]";
	}

}
