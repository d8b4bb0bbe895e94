package com.obvivia.facturable.comprobantesFiscales.vo.proveedor;

/**
 * Links a user to a supplier. activo defaults to false. idEmpresa is a boxed Integer and may be
 * null, unlike the int ids, which default to 0.
 */
public class UsuarioProveedorVO {
	private boolean activo;
	private String email;
	private Integer idEmpresa;
	private int idProveedor;
	private int idUsuario;
	private int idUsuarioProveedor;

	public boolean getActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public String getEmail() {
		return email;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public int getIdProveedor() {
		return idProveedor;
	}

	public void setIdProveedor(int idProveedor) {
		this.idProveedor = idProveedor;
	}

	public int getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(int idUsuario) {
		this.idUsuario = idUsuario;
	}

	public int getIdUsuarioProveedor() {
		return idUsuarioProveedor;
	}

	public void setIdUsuarioProveedor(int idUsuarioProveedor) {
		this.idUsuarioProveedor = idUsuarioProveedor;
	}
}
