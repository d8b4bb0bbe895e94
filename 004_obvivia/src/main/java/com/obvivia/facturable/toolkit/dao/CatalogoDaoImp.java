/*
 * Generic DAO for simple catalog tables with columns id, nombre, empresa_id and activo. Each
 * operation fills the table name into an SQL template with String.format, binds parameters and
 * runs it through the AbstractDAO helpers on a fresh connection from the session. Rows are not
 * removed: delete sets activo to 0, and the list and search queries read only active rows, while
 * getById reads any row. Subclasses supply getBinder to map a row and may swap templates through
 * the setters.
 */
package com.obvivia.facturable.toolkit.dao;

import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public abstract class CatalogoDaoImp<T extends Catalogo> extends AbstractDAO {

	private final String tableName;

	/**
	 * Each template keeps %s for the table name. A replacement set through a setter must keep that
	 * placeholder and the parameter order its matching parametrizer uses.
	 */
	private String insertStatement = "INSERT INTO %s (nombre,empresa_id, activo) VALUES (?,?,1) ";
	private String updateStatement = "UPDATE %s SET nombre=? WHERE id=?";
	private String deleteStatement = "UPDATE %s SET activo=0 WHERE id=?";
	private String selectByIdStatement = "SELECT id, nombre, activo FROM %s WHERE id = ? ";
	private String selectActivosIdStatement = "SELECT id, nombre, activo FROM %s WHERE activo=1";
	private String selectByNombreStatement = "SELECT id, nombre, activo FROM %s WHERE activo=1 and nombre like ? ";

	public CatalogoDaoImp(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Binds nombre and the session's company id; the new row starts active, and its generated id
	 * comes back in the result's valor.
	 */
	public ResultadoWS insert(T entity, DBSessionTO session){
		String strSQL = String.format(insertStatement, tableName);
		return insert(strSQL, getConnection(session), getInsertParametrizer(entity,session));
	}

	protected QueryParametrizer getInsertParametrizer(T entity, DBSessionTO session){
		return psmt -> {
			psmt.setString(1, entity.getNombre());
			psmt.setInt(2, session.getIdEmpresa());
		};
	}

	public  ResultadoWS update(T entity, DBSessionTO session){
		String strSQL = String.format(updateStatement, tableName);
		return  update(strSQL, getConnection(session), getUpdateParametrizer(entity,session));
	}

	protected QueryParametrizer getUpdateParametrizer(T entity, DBSessionTO session){
		return psmt -> {
			psmt.setString(1, entity.getNombre());
			psmt.setLong(2, entity.getId());
		};
	}

	public ResultadoWS delete(int id, DBSessionTO session){
		String strSQL = String.format(deleteStatement, tableName);

		QueryParametrizer parametrizer = psmt -> psmt.setInt(1, id);
		return update(strSQL, getConnection(session), parametrizer);
	}

	/**
	 * Returns null when no row has that id or when the query fails.
	 */
	public T getById(int id, DBSessionTO session){
		QueryParametrizer parametrizer = psmt -> psmt.setInt(1, id);
		String strSQL = String.format(selectByIdStatement, tableName);

		return  get(strSQL, getConnection(session), parametrizer, getBinder());
	}

	public List<T> getActivos(DBSessionTO session){
		String strSQL = String.format(selectActivosIdStatement, tableName);
		return getList(strSQL, getConnection(session), psmt -> {}, getBinder());
	}

	/**
	 * nombre goes to LIKE as given, so the caller supplies any wildcards, for example "%abc%".
	 */
	public List<T> searchByNombre(String nombre, DBSessionTO session){
		String strSQL = String.format(selectByNombreStatement, tableName);
		return  getList(strSQL, getConnection(session), psmt -> psmt.setString(1, nombre), getBinder() );
	}

	/**
	 * Must read the columns selected by the templates in use, which by default are id, nombre and
	 * activo.
	 */
	protected abstract QueryBinder<T> getBinder();



	public void setInsertStatement(String insertStatement) {
		this.insertStatement = insertStatement;
	}

	public void setUpdateStatement(String updateStatement) {
		this.updateStatement = updateStatement;
	}

	public void setDeleteStatement(String deleteStatement) {
		this.deleteStatement = deleteStatement;
	}

	public void setSelectByIdStatement(String selectByIdStatement) {
		this.selectByIdStatement = selectByIdStatement;
	}

	public void setSelectActivosIdStatement(String selectActivosIdStatement) {
		this.selectActivosIdStatement = selectActivosIdStatement;
	}

	public void setSelectByNombreStatement(String selectByNombreStatement) {
		this.selectByNombreStatement = selectByNombreStatement;
	}
}
