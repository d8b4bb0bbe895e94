package com.obvivia.facturable.admin.to;

import com.obvivia.facturable.admin.enums.TipoAcceso;
import java.io.Serializable;

/**
 * idUsuario and idEmpresa are Integer and may be null. tipoAcceso is an enum serialized by
 * constant name, so renaming a constant affects serialized copies already stored.
 */
public class LogAccesoTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idUsuario;
	private Integer idEmpresa;
	private TipoAcceso tipoAcceso;
	/**
	 * Kept as a String, and no UUID format is checked here.
	 */
	private String pcTokenUUID;
	private String ip;

	public Integer getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public TipoAcceso getTipoAcceso() {
		return tipoAcceso;
	}

	public void setTipoAcceso(TipoAcceso tipoAcceso) {
		this.tipoAcceso = tipoAcceso;
	}

	public String getPcTokenUUID() {
		return pcTokenUUID;
	}

	public void setPcTokenUUID(String pcTokenUUID) {
		this.pcTokenUUID = pcTokenUUID;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
