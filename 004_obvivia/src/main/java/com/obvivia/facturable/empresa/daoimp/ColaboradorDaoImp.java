/*
 * Reads and writes collaborator rows in the colaboradores table through the getList and insert
 * helpers inherited from AbstractDAO, each call opening with a connection taken from the session.
 * Both queries select the SELECT_SQL column list and map rows with bind, so the list and the
 * mapper must name the same columns. Inserts stamp the session's company id and mark the row
 * active, while deletes only clear that active flag. Updates and deletes also run through the
 * insert helper.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.to.Colaborador;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.List;

public class ColaboradorDaoImp extends AbstractDAO {

    /**
     * Column list shared by both SELECT queries; bind reads each column by label, so order here is
     * free but every label bind asks for must appear, including the qualified c.id.
     */
    public static final String SELECT_SQL = "c.id,codigo,apellidoPaterno,apellidoMaterno,nombre,puesto,rfc,curp,calle,numExterior,numInterior,codigoPostal,colonia,telefono1,telefono2,email,IdMunicipio,fechaNacimiento,idUsuario ";

    /**
     * Returns active collaborators of the session's company that match the filter; each non-empty
     * text field matches as a substring, e.g. nombre "ana" becomes "%ana%" and matches "Mariana",
     * while null and empty both become "%%".
     */
    public List<Colaborador> getByEntity(Colaborador filtro, DBSessionTO session) {
        // An id of 0 matches every row; empty text filters match anything.
        String sql = "SELECT " + SELECT_SQL + " from colaboradores c where (?) in (id,0) AND codigo like ? AND apellidoPaterno like ? AND apellidoMaterno like ? AND nombre like ? and rfc like ? AND c.activo = 1 AND c.idEmpresa = ? ";

        return getList(
                sql,
                getConnection(session),
                ps -> {
                    // Placeholders are bound in SQL order: id, five text patterns, then the
                    // company, seven in all, so the last one needs no increment.
                    int idx = 1;
                    ps.setInt(idx++, filtro.getId());
                    ps.setString(idx++, filtro.getCodigo() != null && filtro.getCodigo().length() > 0 ? "%"+filtro.getCodigo()+"%" : "%%");
                    ps.setString(idx++, filtro.getApellidoPaterno() != null && filtro.getApellidoPaterno().length() > 0 ? "%"+filtro.getApellidoPaterno()+"%" : "%%");
                    ps.setString(idx++, filtro.getApellidoMaterno() != null && filtro.getApellidoMaterno().length() > 0 ? "%"+filtro.getApellidoMaterno()+"%" : "%%");
                    ps.setString(idx++, filtro.getNombre() != null && filtro.getNombre().length() > 0 ? "%"+filtro.getNombre()+"%" : "%%");
                    ps.setString(idx++, filtro.getRfc() != null && filtro.getRfc().length() > 0 ? "%"+filtro.getRfc()+"%" : "%%");
                    // The company comes from the session, not the filter, so callers only ever see
                    // their own company's rows.
                    ps.setInt(idx, session.getIdEmpresa());
                },
                this::bind
        );
    }

    /**
     * Maps one result row to a new Colaborador, filling its nested address from the same row.
     */
    private Colaborador bind(ResultSet rs) throws SQLException {
        Colaborador consulta = new Colaborador();

        consulta.setId(rs.getInt("c.id"));
        consulta.setCodigo(rs.getString("codigo"));
        consulta.setApellidoPaterno(rs.getString("apellidoPaterno"));
        consulta.setApellidoMaterno(rs.getString("apellidoMaterno"));
        consulta.setNombre(rs.getString("nombre"));
        consulta.setPuesto(rs.getString("puesto"));
        consulta.setRfc(rs.getString("rfc"));
        consulta.setCurp(rs.getString("curp"));
        consulta.getDireccion().setCalle(rs.getString("calle"));
        consulta.getDireccion().setNumExterior(rs.getString("numExterior"));
        consulta.getDireccion().setNumInterior(rs.getString("numInterior"));
        consulta.getDireccion().setCodigoPostal(rs.getString("codigoPostal"));
        consulta.getDireccion().setColonia(rs.getString("colonia"));
        consulta.getDireccion().setTelefono1(rs.getString("telefono1"));
        consulta.getDireccion().setTelefono2(rs.getString("telefono2"));
        consulta.getDireccion().setEmail(rs.getString("email"));
        // Only the municipality id is read; MunicipioTO gets no other fields here, and a NULL
        // IdMunicipio reads as 0 under JDBC getInt.
        consulta.getDireccion().setMunicipio(new MunicipioTO(rs.getInt("IdMunicipio")));
        // Reading through getObject with LocalDate keeps a NULL date as null, unlike the getInt
        // columns, which turn NULL into 0.
        consulta.setFechaNacimiento(rs.getObject("fechaNacimiento", LocalDate.class));
        consulta.setUsuarioId(rs.getInt("idUsuario"));

        return consulta;
    }

    public ResultadoWS insert(Colaborador to, DBSessionTO session) {
        // Nineteen placeholders: eighteen data columns, then idEmpresa from the session; activo is
        // written as a literal true, so new rows are always active.
        String sql = "INSERT INTO colaboradores (codigo,apellidoPaterno,apellidoMaterno,nombre,puesto,rfc,curp,calle,numExterior,numInterior,codigoPostal,colonia,telefono1,telefono2,email,IdMunicipio,fechaNacimiento,idUsuario,idEmpresa,activo) VALUES (?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?,?,true)";
        return insert(
                sql,
                getConnection(session),
                ps -> {
                    int idx = 1;
                    ps.setString(idx++, to.getCodigo());
                    ps.setString(idx++, to.getApellidoPaterno());
                    ps.setString(idx++, to.getApellidoMaterno());
                    ps.setString(idx++, to.getNombre());
                    ps.setString(idx++, to.getPuesto());
                    ps.setString(idx++, to.getRfc());
                    ps.setString(idx++, to.getCurp());
                    ps.setString(idx++, to.getDireccion().getCalle());
                    ps.setString(idx++, to.getDireccion().getNumExterior());
                    ps.setString(idx++, to.getDireccion().getNumInterior());
                    ps.setString(idx++, to.getDireccion().getCodigoPostal());
                    ps.setString(idx++, to.getDireccion().getColonia());
                    ps.setString(idx++, to.getDireccion().getTelefono1());
                    ps.setString(idx++, to.getDireccion().getTelefono2());
                    ps.setString(idx++, to.getDireccion().getEmail());
                    // The address and its municipality must both be set on the input, since both
                    // are dereferenced while binding.
                    ps.setInt(idx++, to.getDireccion().getMunicipio().getidMunicipio());
                    // The LocalDate is handed to the driver as is, matching how bind reads it
                    // back.
                    ps.setObject(idx++, to.getFechaNacimiento());
                    ps.setInt(idx++, to.getUsuarioId());
                    ps.setInt(idx, session.getIdEmpresa());
                }
        );
    }

    public ResultadoWS update(Colaborador to, DBSessionTO session) {
        // Only the eighteen data columns change; idEmpresa and activo keep their stored values,
        // and the row is chosen by id alone.
        String sql = "UPDATE colaboradores SET codigo=?,apellidoPaterno=?,apellidoMaterno=?,nombre=?,puesto=?,rfc=?,curp=?,calle=?,numExterior=?,numInterior=?,codigoPostal=?,colonia=?,telefono1=?,telefono2=?,email=?,IdMunicipio=?,fechaNacimiento=?,idUsuario=? WHERE id=? ";
        // The UPDATE goes through the same insert helper as inserts, so the ResultadoWS returned
        // is whatever that helper builds for this statement.
        return insert(
                sql,
                getConnection(session),
                ps -> {
                    int idx = 1;
                    ps.setString(idx++, to.getCodigo());
                    ps.setString(idx++, to.getApellidoPaterno());
                    ps.setString(idx++, to.getApellidoMaterno());
                    ps.setString(idx++, to.getNombre());
                    ps.setString(idx++, to.getPuesto());
                    ps.setString(idx++, to.getRfc());
                    ps.setString(idx++, to.getCurp());
                    ps.setString(idx++, to.getDireccion().getCalle());
                    ps.setString(idx++, to.getDireccion().getNumExterior());
                    ps.setString(idx++, to.getDireccion().getNumInterior());
                    ps.setString(idx++, to.getDireccion().getCodigoPostal());
                    ps.setString(idx++, to.getDireccion().getColonia());
                    ps.setString(idx++, to.getDireccion().getTelefono1());
                    ps.setString(idx++, to.getDireccion().getTelefono2());
                    ps.setString(idx++, to.getDireccion().getEmail());
                    ps.setInt(idx++, to.getDireccion().getMunicipio().getidMunicipio());
                    ps.setObject(idx++, to.getFechaNacimiento());
                    ps.setInt(idx++, to.getUsuarioId());
                    // The id fills the WHERE placeholder, which comes after the eighteen SET
                    // values.
                    ps.setInt(idx, to.getId());
                }
        );
    }

    /**
     * Soft delete: the row stays in the table with activo=0, so getByEntity, which requires activo
     * = 1, stops returning it.
     */
    public ResultadoWS delete(Colaborador to, DBSessionTO session) {
        String sql = "UPDATE colaboradores SET activo=0 WHERE id=? ";
        return insert(sql, getConnection(session), ps -> ps.setInt(1, to.getId()));
    }

    /**
     * Exact match on codigo with no company or active filter, so inactive rows and other
     * companies' rows with the same code are returned too.
     */
    public List<Colaborador> getCodigosDuplicados(String codigo, DBSessionTO session) {
        String sql = "SELECT " + SELECT_SQL + " from colaboradores c where codigo=? ";

        return getList(
                sql,
                getConnection(session),
                ps -> ps.setString(1, codigo),
                this::bind
        );
    }
}
