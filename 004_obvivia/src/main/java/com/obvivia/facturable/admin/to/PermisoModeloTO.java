/*
 * Plain bean linking a permission id and a profile id with an access_level string. Unlike most
 * beans here, it is not Serializable.
 */
package com.obvivia.facturable.admin.to;

public class PermisoModeloTO {
    private Integer idPermiso;
    /**
     * The snake_case name carries into getAccess_level and setAccess_level.
     */
    private String access_level;
    private Integer idPerfil;
	public Integer getIdPermiso() {
		return idPermiso;
	}
	public void setIdPermiso(Integer idPermiso) {
		this.idPermiso = idPermiso;
	}
	public String getAccess_level() {
		return access_level;
	}
	public void setAccess_level(String access_level) {
		this.access_level = access_level;
	}
	public Integer getIdPerfil() {
		return idPerfil;
	}
	public void setIdPerfil(Integer idPerfil) {
		this.idPerfil = idPerfil;
	}
	
}
