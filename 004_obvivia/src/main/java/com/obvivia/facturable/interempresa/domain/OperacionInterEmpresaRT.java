package com.obvivia.facturable.interempresa.domain;

import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Unlike the transfer objects beside it, this class does not implement Serializable, so Java
 * serialization of it fails as is.
 */
public class OperacionInterEmpresaRT {

	/**
	 * The company ids are primitive and read 0 when unset, while usuarioId is Integer and reads
	 * null.
	 */
	private int empresaDestinoId;
	private int empresaOrigenId;
	/**
	 * Nothing here ties limite to tipoLimite or checks its sign; both are stored as given.
	 */
	private BigDecimal limite;
	private TipoLimite tipoLimite;
	private RangoFechasVO rango;
	private Integer usuarioId;
	private LocalDateTime fecha;
	private int id;

	public int getEmpresaDestinoId() {
		return empresaDestinoId;
	}

	public void setEmpresaDestinoId(int empresaDestinoId) {
		this.empresaDestinoId = empresaDestinoId;
	}

	public int getEmpresaOrigenId() {
		return empresaOrigenId;
	}

	public void setEmpresaOrigenId(int empresaOrigenId) {
		this.empresaOrigenId = empresaOrigenId;
	}

	public BigDecimal getLimite() {
		return limite;
	}

	public void setLimite(BigDecimal limite) {
		this.limite = limite;
	}

	public TipoLimite getTipoLimite() {
		return tipoLimite;
	}

	public void setTipoLimite(TipoLimite tipoLimite) {
		this.tipoLimite = tipoLimite;
	}

	public RangoFechasVO getRango() {
		return rango;
	}

	public void setRango(RangoFechasVO rango) {
		this.rango = rango;
	}

	public Integer getUsuarioId() {
		return usuarioId;
	}

	public void setUsuarioId(Integer usuarioId) {
		this.usuarioId = usuarioId;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
