package com.obvivia.facturable.comprobantesFiscales.to;

public class UsuarioExternoTO {
	private boolean activo;
	private int idEmpresa;
	private int idUsuarioExterno;
	/**
	 * The password is stored and returned exactly as set, with no transformation in this class.
	 */
	private String password;
	private String usuario;

	public boolean getActivo() {
		return activo;
	}

	public int getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public int getIdUsuarioExterno() {
		return idUsuarioExterno;
	}

	public void setIdUsuarioExterno(int idUsuarioExterno) {
		this.idUsuarioExterno = idUsuarioExterno;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
}
