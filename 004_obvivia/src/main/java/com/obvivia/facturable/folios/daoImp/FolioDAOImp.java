/*
 * Reads and writes the numbering series (folios) of the company held in the session, against two
 * tables: tblFolio, which holds each series' settings and an activo flag, and FolioControl, which
 * holds the running FolioActual counter matched to a series by Serie and idFolio. The query
 * methods join the two and copy the columns into FolioTO or FolioVO objects. The insert, update
 * and delete methods touch only tblFolio, and within this class the counter moves only through
 * getNuevoFolio and actualizaNuevoFolio. Every statement binds session.getIdEmpresa() and opens
 * its connection with getConnection(session). Deletion clears activo instead of removing the row,
 * and most reads filter on activo = 1.
 */
package com.obvivia.facturable.folios.daoImp;

import com.obvivia.facturable.folios.dao.FolioDAO;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.enums.TipoFormatoSerie;
import com.obvivia.facturable.folios.enums.TipoReinicioSerie;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.to.FiltroFolioTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.folios.vo.FolioVO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Failures follow two conventions. Most methods catch the SQLException, log it with the statement
 * text, and hand back null, the rows gathered so far, or a ResultadoWS carrying an error message.
 * getNuevoFolio and verNuevoFolio throw FolioException instead. Each hand-written method closes
 * whichever of its ResultSet, statement and connection it opened, in that order, in a finally
 * block.
 */
public class FolioDAOImp extends AbstractDAO implements FolioDAO {
	
	/**
	 * Each hand-written method logs its prepared statement at info level before running it, and
	 * logs any failure together with the statement text.
	 */
	private static final Logger log = LoggerFactory.getLogger(FolioDAOImp.class);
	
	/**
	 * Looks up one active folio of the session's company and turns the type, restart and format
	 * ids into their enums with fromInt. Because of the left join, a folio with no FolioControl
	 * row is still returned, and getInt reads its NULL counter as 0. The result is null both when
	 * no row matches and when the query fails, so the caller cannot tell these two cases apart.
	 */
	@Override
	public FolioVO getFoliosById(Integer idFolio, DBSessionTO session){
		
		Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL;
        ResultSet rs = null;
        FolioVO folioConsulta = null;
        try {
            strSQL = new StringBuilder();
	      	  strSQL.append("SELECT f.IdFolio, f.IdEmpresa, f.serie, folioActual, ");
	      	  strSQL.append("IdTipoFolio, idRegimen, ilimitado, idTipoReinicio, idFormatoFolio, mascaraFolio, idSucursal ");
	      	  strSQL.append("FROM tblFolio f ");
	      	  strSQL.append("LEFT JOIN FolioControl fc ON f.Serie = fc.Serie and f.idFolio = fc.idFolio ");
	      	  // Passing 0 matches every folio of the session's company through the "IN (f.IdFolio, 0)" trick, and only the
	      	  // first active row is returned. There is no ORDER BY, so which row comes back for 0
	      	  // depends on the database.
	      	  strSQL.append("WHERE (?) IN (f.IdFolio, 0) AND f.IdEmpresa = ? AND f.activo = 1 ");
	      	  
	      	  conn = getConnection(session);
	      	  pstmt = conn.prepareStatement(strSQL.toString());
	      	  // setInt unboxes idFolio, so the argument must not be null.
	      	  pstmt.setInt(1, idFolio);
	      	  pstmt.setInt(2, session.getIdEmpresa());
				log.info(pstmt.toString());
				rs = pstmt.executeQuery();
				// Only the first row is mapped; any further matches are ignored.
				if(rs.next()){
					folioConsulta = new FolioVO();
					folioConsulta.setIdFolio(rs.getInt("IdFolio"));
					folioConsulta.setSerie(rs.getString("serie"));
					folioConsulta.setTipoFolio(TipoFolio.fromInt(rs.getInt("IdTipoFolio")));
					folioConsulta.setIdRegimen(rs.getInt("idRegimen"));
					folioConsulta.setFolioActual(rs.getInt("folioActual"));
					folioConsulta.setIdTipoReinicio(TipoReinicioSerie.fromInt(rs.getInt("idTipoReinicio")));
					folioConsulta.setIdFormatoFolio(TipoFormatoSerie.fromInt(rs.getInt("idFormatoFolio")));
					folioConsulta.setMascaraFolio(rs.getString("mascaraFolio"));
					folioConsulta.setIdSucursal(rs.getInt("idSucursal"));
				}
					    
	      }catch(SQLException e){
	    	  log.error(e.getMessage() + " - " +(pstmt != null? pstmt.toString():""),e);
           
		}finally{
			try{
				if(rs != null)
					rs.close();
				if(pstmt != null)
					pstmt.close();
				if(conn != null)
					conn.close();
			}catch(SQLException e){
				log.error(e.getMessage() + " - " +(pstmt != null? pstmt.toString():""),e);
				
			}
		}
		
		return folioConsulta;
	}
	/**
	 * Lists the company's active series, one entry per Serie, starting from FolioControl so that
	 * each entry carries the control row's FolioActual. Despite the left join, the f.activo = 1
	 * test in WHERE drops control rows that have no matching tblFolio row, so only matched pairs
	 * come back. Only the session's company id reaches the query; nothing about the user is used.
	 */
	@Override
	public ArrayList<FolioTO> getFoliosByUsuario(DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL;
        ResultSet rs = null;
        ArrayList<FolioTO> folios = null;
        try {
            strSQL = new StringBuilder();
            strSQL.append("SELECT f.idFolio, f.Serie, IdFolioControl, f.IdEmpresa, fc.FolioActual,  ");
            strSQL.append(" IdTipoFolio, idRegimen, f.ilimitado, f.idTipoReinicio, f.idFormatoFolio, f.mascaraFolio , f.idSucursal ");
            strSQL.append("FROM FolioControl fc ");
            
            strSQL.append("LEFT JOIN tblFolio f ");
            strSQL.append("ON f.Serie = fc.Serie AND f.idFolio = fc.idFolio AND f.IdEmpresa = fc.idEmpresa ");
            strSQL.append("WHERE fc.IdEmpresa = ?  AND f.activo = 1 ");
            // Grouping by f.Serie keeps one row per series; when several folios share a serie, the
            // other columns come from a row the database chooses.
            strSQL.append("GROUP BY f.Serie ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());    
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            // The list is created only after the query succeeds. A failure while preparing or
            // executing therefore returns null, while a query with no rows returns an empty list.
            folios = new ArrayList<FolioTO>();
            
            
			while(rs.next()){
				FolioTO folioConsulta = new FolioTO();
				folioConsulta.setidFolio(rs.getInt("IdFolio"));
				folioConsulta.setserie(rs.getString("Serie"));
				folioConsulta.setfolioActual(rs.getInt("FolioActual"));
				folioConsulta.setIdTipoFolio(rs.getInt("IdTipoFolio"));
				folioConsulta.setIdRegimen(rs.getInt("idRegimen"));
				folioConsulta.setIdTipoReinicio(rs.getInt("idTipoReinicio"));
				folioConsulta.setIdFormatoFolio(rs.getInt("idFormatoFolio"));
				folioConsulta.setMascaraFolio(rs.getString("mascaraFolio"));
				folioConsulta.setIdSucursal(rs.getInt("idSucursal"));
				
				folios.add(folioConsulta);
			}
            
	            
        } catch (SQLException e) {
            log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if(conn!=null){
                	conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
            }
            
        }
        
        return folios;
	}

	/**
	 * Uses the same join and grouping as the list version, narrowed to one serie. Returns the
	 * first grouped row, or null when the serie has no active matched folio or the query fails.
	 */
	@Override
	public FolioTO getFoliosByUsuario(String serie, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL;
        ResultSet rs = null;
        FolioTO folio = null;
        try {
            strSQL = new StringBuilder();
            strSQL.append("SELECT f.idFolio, f.Serie, IdFolioControl, f.IdEmpresa, fc.FolioActual,  ");
            strSQL.append("IdTipoFolio, idRegimen, ilimitado, f.idTipoReinicio, f.idFormatoFolio, f.mascaraFolio, f.idSucursal ");
            strSQL.append("FROM FolioControl fc ");
            strSQL.append("LEFT JOIN tblFolio f ");
            strSQL.append("ON f.Serie = fc.Serie AND f.idFolio = fc.idFolio AND f.IdEmpresa = fc.idEmpresa ");
            strSQL.append("WHERE fc.IdEmpresa = ? ");
            strSQL.append("AND fc.Serie = ?  AND f.activo = 1 ");
            strSQL.append("GROUP BY f.Serie ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            pstmt.setString(2, serie);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
			if (rs.next()) {
				folio = new FolioTO();
				folio.setidFolio(rs.getInt("IdFolio"));
				folio.setserie(rs.getString("Serie"));
				folio.setfolioActual(rs.getInt("FolioActual"));
				folio.setIdTipoFolio(rs.getInt("IdTipoFolio"));
				folio.setIdRegimen(rs.getInt("idRegimen"));
				folio.setIdTipoReinicio(rs.getInt("idTipoReinicio"));
				folio.setIdFormatoFolio(rs.getInt("idFormatoFolio"));
				folio.setMascaraFolio(rs.getString("mascaraFolio"));
				folio.setIdSucursal(rs.getInt("idSucursal"));
			}

        } catch (SQLException e) {
            log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
        }finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if(conn!=null){
                	conn.close();
                }

            } catch (SQLException e) {
            	log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
            }

        }

        return folio;
	}

	/**
	 * Builds a filter query whose clauses and placeholders depend on the FiltroFolioTO, then binds
	 * values in exactly the same order, tracked by paramIndex. FolioActual comes from a
	 * left-joined subquery, so folios without a control row are still listed with a counter of 0.
	 * Results are sorted by serie. No GROUP BY is applied, so a folio appears once per matching
	 * control row.
	 */
	@Override
	public ArrayList<FolioTO> getFoliosBySearch(FiltroFolioTO folio, DBSessionTO session)  {
		Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL;
        ResultSet rs = null;
        ArrayList<FolioTO> folios = null;
        
        int paramIndex = 1;
        
        try {
            strSQL = new StringBuilder();
            strSQL.append("SELECT f.IdFolio, f.IdEmpresa, f.Serie, ");
	  	  strSQL.append(" f.IdTipoFolio, f.idRegimen, f.ilimitado, fc.folioActual, f.idTipoReinicio, f.idFormatoFolio, f.mascaraFolio, idSucursal ");
	  	  strSQL.append("FROM tblFolio f ");
	  	  strSQL.append("LEFT JOIN (SELECT serie, idFolio, folioActual FROM foliocontrol) AS fc ON fc.serie = f.serie and fc.idFolio = f.idFolio ");
	  	  // An idFolio of 0 in the filter matches every folio; any other value matches only that
	  	  // folio.
	  	  strSQL.append("WHERE (?) IN (f.IdFolio, 0) ");
	  	  // The serie is compared with LIKE, so any % or _ in the filter's serie act as wildcards
	  	  // rather than literal characters.
	  	  strSQL.append("AND (?) IN (f.IdEmpresa,0) AND f.Serie LIKE (?)  AND f.activo = 1 ");
	  	  
	  	  // The sucursal clause is added only for a positive id, so its 0 alternative never
	  	  // applies here. The binding further down tests the same condition and must stay in step
	  	  // with this one.
	  	  if(folio.getIdSucursal() > 0)
	  		  strSQL.append(" AND (?) IN (f.IdSucursal,0) ");
	  	  
	  	  // For a non-empty type list, one placeholder is appended per element and the trailing
	  	  // comma is trimmed: types [1, 3] give "AND f.idTipoFolio IN (?,?) ". A null or empty
	  	  // list adds no type filter.
	  	  if((folio.getIdTipoFolio() != null)&&(folio.getIdTipoFolio().size()>0))
		  	  {
		  		  strSQL.append("AND f.idTipoFolio IN (");
		  		  
		  		  for(int tipo : folio.getIdTipoFolio())
		  			  strSQL.append("?,");
		  		  
		  		  strSQL.setLength(strSQL.length()-1);
		  		  strSQL.append(") ");
		  	  }
	  	  
	  	  strSQL.append("ORDER BY f.Serie");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // Bind order mirrors the clause order above: folio id, company, serie, then sucursal
            // if it was added, then each type. For a filter with sucursal 4 and types [1, 3],
            // indexes 1 to 6 receive the id, the company, the serie, 4, 1 and 3.
            pstmt.setInt(paramIndex++, folio.getIdFolio());
            pstmt.setInt(paramIndex++, session.getIdEmpresa());
            // A null filter serie is bound as %%, which LIKE treats as matching any non-null
            // serie.
            pstmt.setString(paramIndex++, (folio.getSerie()!=null?folio.getSerie():"%%"));
            if(folio.getIdSucursal() > 0)
  		  	  pstmt.setInt(paramIndex++, folio.getIdSucursal());
            if((folio.getIdTipoFolio() != null)&&(folio.getIdTipoFolio().size()>0))
            {
	  			for(Iterator<Integer> itr = folio.getIdTipoFolio().iterator() ; itr.hasNext() ;){
	  				int tipo = itr.next();  
					pstmt.setInt(paramIndex++, tipo);
	  			}
            }
            
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            folios = new ArrayList<FolioTO>();
            
            
			while(rs.next()){
				FolioTO folioConsulta = new FolioTO();
				folioConsulta.setidFolio(rs.getInt("IdFolio"));
				folioConsulta.setserie(rs.getString("serie"));
				folioConsulta.setfolioActual(rs.getInt("folioActual"));
				folioConsulta.setIdTipoFolio(rs.getInt("IdTipoFolio"));
				folioConsulta.setIdRegimen(rs.getInt("idRegimen"));
				folioConsulta.setIdTipoReinicio(rs.getInt("idTipoReinicio"));
				folioConsulta.setIdFormatoFolio(rs.getInt("idFormatoFolio"));
				folioConsulta.setMascaraFolio(rs.getString("mascaraFolio"));
				folioConsulta.setIdSucursal(rs.getInt("idSucursal"));
				
				folios.add(folioConsulta);
			}
            
	            
        } catch (SQLException e) {
            log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if(conn!=null){
                	conn.close();
                }
            } catch (SQLException e) {
            	log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
            }
            
        }
        
        return folios;
	}

	/**
	 * Lists the company's active unlimited folios (Ilimitado = 1) whose serie equals the serie of
	 * the given FolioTO; no other field of the argument is read. FolioActual is not selected, so
	 * the returned objects carry no counter value.
	 */
	@Override
	public ArrayList<FolioTO> getFoliosByFolio(FolioTO folio, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL;
        ResultSet rs = null;
        ArrayList<FolioTO> folios = null;
        try {
            strSQL = new StringBuilder();
            strSQL.append("SELECT IdFolio, IdEmpresa, serie,  ");
            strSQL.append("IdTipoFolio, idRegimen, ilimitado, idTipoReinicio, idFormatoFolio, mascaraFolio, idSucursal ");
            strSQL.append("FROM tblFolio ");
            strSQL.append("WHERE IdEmpresa = ?  AND activo = 1 ");
            strSQL.append("AND serie = ? AND Ilimitado = 1 ");
            
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());    
            pstmt.setInt(1, session.getIdEmpresa());
            pstmt.setString(2,folio.getserie());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            folios = new ArrayList<FolioTO>();
            
            
			while(rs.next()){
				FolioTO folioConsulta = new FolioTO();
				folioConsulta.setidFolio(rs.getInt("IdFolio"));
				folioConsulta.setserie(rs.getString("serie"));
				folioConsulta.setIdTipoFolio(rs.getInt("IdTipoFolio"));
				folioConsulta.setIdRegimen(rs.getInt("idRegimen"));
				folioConsulta.setIdTipoReinicio(rs.getInt("idTipoReinicio"));
				folioConsulta.setIdFormatoFolio(rs.getInt("idFormatoFolio"));
				folioConsulta.setMascaraFolio(rs.getString("mascaraFolio"));
				folioConsulta.setIdSucursal(rs.getInt("idSucursal"));
				
				folios.add(folioConsulta);
			}	            
        } catch (Exception e) {
        	log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if(conn!=null){
                	conn.close();
                }
            } catch (SQLException e) {
            	log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
            }
            
        }
        
        return folios;
	}
	
	/**
	 * Lists the company's active folios for one serie whose type is any of the given TipoFolio
	 * values. A null varargs array returns null before any connection is opened. No counter is
	 * read.
	 */
	@Override
	public List<FolioTO> getFoliosBySerieYTipo(String serie, DBSessionTO session, TipoFolio... tiposFolio) {
		if(tiposFolio == null)
			return null;
		
		Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL;
        ResultSet rs = null;
        ArrayList<FolioTO> folios = null;
        try {
            strSQL = new StringBuilder();
            strSQL.append("SELECT IdFolio, IdEmpresa, serie,  ");
            strSQL.append("IdTipoFolio, idRegimen, Ilimitado, idTipoReinicio, idFormatoFolio, mascaraFolio, idSucursal ");
            strSQL.append("FROM tblFolio ");
            strSQL.append("WHERE idEmpresa = ?  AND activo = 1 ");
            strSQL.append("AND  serie = ? AND IdTipoFolio in (");
            
            // One placeholder is appended per type and the trailing comma is then cut: two types
            // give "IdTipoFolio in (?,?) ".
            for(int i=0; i<tiposFolio.length; i++)
            	strSQL.append("?,");
            strSQL.setLength(strSQL.length()-1);
            strSQL.append(") ");
            
            conn = getConnection(session);
            int idx = 1;
            pstmt = conn.prepareStatement(strSQL.toString());    
            // idx walks through the company, the serie, then each type's getTipo() in array order,
            // matching the placeholders built above.
            pstmt.setInt(idx++, session.getIdEmpresa());
            pstmt.setString(idx++,serie);
            for(TipoFolio tipo : tiposFolio)
            	pstmt.setInt(idx++, tipo.getTipo());
            
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            folios = new ArrayList<FolioTO>();
            
            
			while(rs.next()){
				FolioTO folioConsulta = new FolioTO();
				folioConsulta.setidFolio(rs.getInt("IdFolio"));
				folioConsulta.setserie(rs.getString("serie"));
				folioConsulta.setIdTipoFolio(rs.getInt("IdTipoFolio"));
				folioConsulta.setIdRegimen(rs.getInt("idRegimen"));
				folioConsulta.setIdTipoReinicio(rs.getInt("idTipoReinicio"));
				folioConsulta.setIdFormatoFolio(rs.getInt("idFormatoFolio"));
				folioConsulta.setMascaraFolio(rs.getString("mascaraFolio"));
				folioConsulta.setIdSucursal(rs.getInt("idSucursal"));
				
				folios.add(folioConsulta);
			}
            
	            
        } catch (SQLException e) {
            log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if(conn!=null){
                	conn.close();
                }
            } catch (SQLException e) {
            	log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
            }
            
        }
        
        return folios;
	}
	
	/**
	 * Returns the company's active folio with this serie that has the highest IdFolio, because
	 * rows are sorted by IdFolio descending and only the first is read. Returns null when nothing
	 * matches or the query fails. The counter is not included.
	 */
	@Override
	public FolioTO getFolioBySerie(String serie, DBSessionTO session){
		Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL;
        ResultSet rs = null;
        FolioTO folio = null;
        try {
            strSQL = new StringBuilder();
            strSQL.append("SELECT IdFolio, IdEmpresa, serie, ");
            strSQL.append("IdTipoFolio, idRegimen, ilimitado, idTipoReinicio, idFormatoFolio, mascaraFolio, idSucursal ");
            strSQL.append("FROM tblFolio ");
            strSQL.append("WHERE serie = ? ");
            strSQL.append("AND idEmpresa = ? AND activo = 1 ");
            strSQL.append("ORDER BY IdFolio DESC ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1, serie);    
            pstmt.setInt(2, session.getIdEmpresa());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
			if (rs.next()) {
					
				folio=new FolioTO();
				folio.setidFolio(rs.getInt("IdFolio"));
				folio.setserie(rs.getString("serie"));
				folio.setIdTipoFolio(rs.getInt("IdTipoFolio"));
				folio.setIdRegimen(rs.getInt("idRegimen"));
				folio.setIdTipoReinicio(rs.getInt("idTipoReinicio"));
				folio.setIdFormatoFolio(rs.getInt("idFormatoFolio"));
				folio.setMascaraFolio(rs.getString("mascaraFolio"));
				folio.setIdSucursal(rs.getInt("idSucursal"));
				
			}
            
	            
        } catch (SQLException e) {
        	log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if(conn!=null){
                	conn.close();
                }
            } catch (SQLException e) {
            	log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
            }
            
        }
        
        return folio;
	}
	
	/**
	 * Picks the company's active unlimited folio of the given type with the highest IdFolio, using
	 * the same descending sort and first-row read. Returns null when there is none or on failure.
	 * setInt unboxes idTipoFolio, so it must not be null.
	 */
	public FolioTO getFolioIlimitadoByTipo(Integer idTipoFolio, DBSessionTO session){
		Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL;
        ResultSet rs = null;
        FolioTO folio = null;
        try {
            strSQL = new StringBuilder();
            strSQL.append("SELECT IdFolio, IdEmpresa, serie,  ");
            strSQL.append("IdTipoFolio, idRegimen, ilimitado, idTipoReinicio, idFormatoFolio, mascaraFolio, idSucursal ");
            strSQL.append("FROM tblFolio ");
            strSQL.append("WHERE IdTipoFolio = ? ");
            strSQL.append("AND idEmpresa = ? ");
            strSQL.append("AND ilimitado = 1 AND activo = 1 ");
            strSQL.append("ORDER BY IdFolio DESC ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idTipoFolio);
            pstmt.setInt(2, session.getIdEmpresa());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
			if (rs.next()) {
					
				folio=new FolioTO();
				folio.setidFolio(rs.getInt("IdFolio"));
				folio.setserie(rs.getString("serie"));
				folio.setIdTipoFolio(rs.getInt("IdTipoFolio"));
				folio.setIdRegimen(rs.getInt("idRegimen"));
				folio.setIdTipoReinicio(rs.getInt("idTipoReinicio"));
				folio.setIdFormatoFolio(rs.getInt("idFormatoFolio"));
				folio.setMascaraFolio(rs.getString("mascaraFolio"));
				folio.setIdSucursal(rs.getInt("idSucursal"));
				
			}	            
        } catch (SQLException e) {
            log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if(conn!=null){
                	conn.close();
                }
            } catch (SQLException e) {
            	log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
            }
            
        }        
        return folio;
	}

	/**
	 * Inserts a new series row into tblFolio; no FolioControl row is written here. On success, the
	 * ResultadoWS carries the affected row count, an OK message and, as valor, the generated key
	 * read as a long and narrowed to int.
	 */
	@Override
	public ResultadoWS insertFolio(FolioTO folio, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        
        try {
        	strSQL = new StringBuilder();
	      
	      	strSQL.append("INSERT INTO tblFolio ");
	      	strSQL.append("(IdEmpresa, Serie, IdTipoFolio, idRegimen, ilimitado, idTipoReinicio, idFormatoFolio, mascaraFolio, idSucursal, activo) ");
	      	// There are eight placeholders, bound below in this order: company, serie, type,
	      	// regime, restart type, format, mask, sucursal. The literals 1 and true fill ilimitado
	      	// and activo.
	      	strSQL.append("VALUES (?,?,?,?,1 ,?,?,?,?, true) ");
	      	
	      	conn = getConnection(session);
	      	
	      	// RETURN_GENERATED_KEYS is what lets getGeneratedKeys below return the new row's key.
	      	pstmt = conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setString(parameterIndex++, folio.getserie());
			
			// A type of 0 is stored as NULL. The checks that follow apply the same rule, turning a
			// null or 0 regime, restart type or format, and a null or empty mask, into NULL.
			if(folio.getIdTipoFolio() == 0){	  
				pstmt.setNull(parameterIndex++, Types.NULL); 
			}else
				pstmt.setInt(parameterIndex++, folio.getIdTipoFolio());
			
			if((folio.getIdRegimen() != null) && (folio.getIdRegimen() != 0)){
	      		pstmt.setInt(parameterIndex++, folio.getIdRegimen());
	      	}else
	      		pstmt.setNull(parameterIndex++, Types.NULL);
			
			if((folio.getIdTipoReinicio() != null) && (folio.getIdTipoReinicio() != 0)){
	      		pstmt.setInt(parameterIndex++, folio.getIdTipoReinicio());
	      	}else
	      		pstmt.setNull(parameterIndex++, Types.NULL);
			
			if((folio.getIdFormatoFolio() != null) && (folio.getIdFormatoFolio() != 0)){
	      		pstmt.setInt(parameterIndex++, folio.getIdFormatoFolio());
	      	}else
	      		pstmt.setNull(parameterIndex++, Types.NULL);
			
			if((folio.getMascaraFolio() != null) && (folio.getMascaraFolio().length() != 0)){
	      		pstmt.setString(parameterIndex++, folio.getMascaraFolio());
	      	}else
	      		pstmt.setNull(parameterIndex++, Types.NULL);
			
			// parameterIndex is 8 here and is not incremented, because this is the last
			// placeholder.
			pstmt.setInt(parameterIndex, folio.getIdSucursal());
			
			log.info(pstmt.toString());
			// The row count and OK message are set before the key is read. If no key comes back,
			// the catch replaces only the message: resultado stays at the count, for example 1,
			// while mensaje becomes the insert error.
			resultadoWS.setResultado(pstmt.executeUpdate());   
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys();
			// A missing generated key is turned into an SQLException so that it takes the same
			// error path as a database failure.
			if (rs.next()==false){
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}else
				resultadoWS.setValor((int)rs.getLong(1));
        }catch(SQLException e){
        	// A failure before executeUpdate writes only the error message; resultado and valor
        	// are not set by this method.
        	log.error(e.getMessage() + " - " +(pstmt != null? pstmt.toString():""),e);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}finally{
			try{
				if(rs != null)
					rs.close();
				if(pstmt != null)
					pstmt.close();
				if(conn != null)
					conn.close();
			}catch(SQLException e){
				log.error(e.getMessage() + " - " +(pstmt != null? pstmt.toString():""),e);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}
	
	/**
	 * Rewrites a folio's serie, type, regime, restart type, format and mask, matched by IdFolio
	 * within the session's company; ilimitado, activo and idSucursal are left as they are.
	 * IdEmpresa is set to the session's company, which the WHERE clause already requires, so that
	 * column never changes. resultado holds the affected row count, so 0 means this company has no
	 * folio with that id, yet the OK message is still set.
	 */
	@Override
	public ResultadoWS updateFolio(FolioTO folio, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        
        try {
        	strSQL = new StringBuilder();
	      
	      	strSQL.append("UPDATE tblFolio SET IdEmpresa=?, Serie=?, ");
	      	strSQL.append("IdTipoFolio=?, idRegimen=?,  idTipoReinicio=?, idFormatoFolio=?, mascaraFolio=? ");
	      	strSQL.append("WHERE IdFolio=? AND IdEmpresa=?");
	      	
	      	conn = getConnection(session);
	      	
	      	pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setString(parameterIndex++, folio.getserie());
			
			// NULL mapping follows insertFolio: a type of 0, null or 0 ids, and a null or empty
			// mask are all stored as NULL.
			if(folio.getIdTipoFolio() == 0)
				pstmt.setNull(parameterIndex++, Types.NULL);  
			else
				pstmt.setInt(parameterIndex++, folio.getIdTipoFolio());
			
			if((folio.getIdRegimen() != null) && (folio.getIdRegimen() != 0)){
	      		pstmt.setInt(parameterIndex++, folio.getIdRegimen());
	      	}else
	      		pstmt.setNull(parameterIndex++, Types.NULL);
			
			if((folio.getIdTipoReinicio() != null) && (folio.getIdTipoReinicio() != 0)){
	      		pstmt.setInt(parameterIndex++, folio.getIdTipoReinicio());
	      	}else
	      		pstmt.setNull(parameterIndex++, Types.NULL);
			
			if((folio.getIdFormatoFolio() != null) && (folio.getIdFormatoFolio() != 0)){
	      		pstmt.setInt(parameterIndex++, folio.getIdFormatoFolio());
	      	}else
	      		pstmt.setNull(parameterIndex++, Types.NULL);
			
			if((folio.getMascaraFolio() != null) && (folio.getMascaraFolio().length() > 0)){
	      		pstmt.setString(parameterIndex++, folio.getMascaraFolio());
	      	}else
	      		pstmt.setNull(parameterIndex++, Types.NULL);		
			
			
			// The last two placeholders are the WHERE keys: folio id, then company.
			pstmt.setInt(parameterIndex++, (folio.getidFolio()));
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());   
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
			
        }catch(SQLException e){
        	log.error(e.getMessage() + " - " +(pstmt != null? pstmt.toString():""),e);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally{
			try{
				if(pstmt != null)
					pstmt.close();
				if(conn != null)
					conn.close();
			}catch(SQLException e){
				log.error(e.getMessage() + " - " +(pstmt != null? pstmt.toString():""),e);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
				
			}
		}
		
		return resultadoWS;
	}

	/**
	 * Soft-deletes by setting activo = 0 for the folio id within the session's company; the row
	 * and its FolioControl counter remain. Queries that filter on activo = 1 stop returning it,
	 * but getNuevoFolio and verNuevoFolio do not test activo and still reach it. resultado is the
	 * affected row count, which is 0 when this company has no such folio.
	 */
	@Override
	public ResultadoWS deleteFolio(FolioTO folio, DBSessionTO session) {
		//Declaracion de variables
		Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL;
        ResultadoWS resultadoWS = new ResultadoWS();
        
        try {
        	strSQL = new StringBuilder();
	      
	      	strSQL.append("UPDATE  tblFolio set activo = 0 WHERE IdFolio=? AND IdEmpresa=? ");
	      	
			
			conn = getConnection(session);
			
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, folio.getidFolio());
			pstmt.setInt(2, session.getIdEmpresa());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
			
		}catch(SQLException e){
			log.error(e.getMessage() + " - " +(pstmt != null? pstmt.toString():""),e);
        	resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		}finally{
			try{
				if(pstmt != null)
					pstmt.close();
				if(conn != null)
					conn.close();
			}catch(SQLException e){
				log.error(e.getMessage() + " - " +(pstmt != null? pstmt.toString():""),e);
            	resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	/**
	 * Advances the FolioControl counter chosen by idFolioControl and returns the series data
	 * together with the number that was current before the increment. If no control row matches,
	 * the update changes nothing and null is returned. Any exception is logged, rolled back when
	 * this method owns the transaction, and rethrown as FolioException.
	 */
	@Override
	public FolioTO getNuevoFolio(Integer idFolioControl, DBSessionTO session) throws FolioException {
		//Declaracion de variables
		Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL;
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(0);
        ResultSet rs = null;
        FolioTO itemFolio = null;
        boolean transaccionPropia = false;
        
        try {
        	strSQL = new StringBuilder();
        	// The increment and the read below run in one transaction (the caller's, if it has one),
        	// so the row lock taken by the UPDATE keeps concurrent callers from reading each other's
        	// value. The row is matched by idFolioControl, unlike actualizaNuevoFolio, which matches
        	// by idFolio.
        	strSQL.append("UPDATE foliocontrol SET FolioActual=(FolioActual+1) WHERE idFolioControl=? ");
        	strSQL.append("AND IdEmpresa = ?");
    			
    		conn = getConnection(session);
    		// transaccionPropia is true only when the connection arrives in auto-commit mode; in
    		// that case this method commits, rolls back and restores auto-commit itself. When a
    		// caller's transaction is already open, none of this happens, and commit or rollback
    		// is left to the caller.
    		transaccionPropia = conn.getAutoCommit();
    		conn.setAutoCommit(false);
    		
    		pstmt = conn.prepareStatement(strSQL.toString());
    		pstmt.setInt(1, idFolioControl);
    		pstmt.setInt(2, session.getIdEmpresa());
    		log.info(pstmt.toString());
    		pstmt.executeUpdate();
    		
    		// The update statement is closed before pstmt is reassigned to the select, because the
    		// finally block closes only the statement pstmt holds last.
    		pstmt.close();
    		
    		strSQL = new StringBuilder();
    		
    		strSQL.append("SELECT ");
    		strSQL.append("fc.Serie,fc.FolioActual,f.IdTipoFolio, f.idRegimen, f.idFolio, ");
    		strSQL.append("idTipoReinicio, idFormatoFolio, mascaraFolio ");
    		strSQL.append("FROM tblFolio f ");
    		// This is an inner join: a control row whose serie and idFolio have no tblFolio match
    		// yields no row and a null result, even though its counter has already been
    		// incremented.
    		strSQL.append("JOIN FolioControl fc ON f.Serie = fc.Serie and f.idFolio = fc.idFolio ");
    		strSQL.append("WHERE fc.idFolioControl = ? ");
    		strSQL.append("AND fc.IdEmpresa = ? ");
    		
    		pstmt = conn.prepareStatement(strSQL.toString());
    		pstmt.setInt(1, idFolioControl);
    		pstmt.setInt(2, session.getIdEmpresa());
    		log.info(pstmt.toString());
    		rs = pstmt.executeQuery();
    		if(rs.next()){
    			itemFolio = new FolioTO();
    			itemFolio.setserie(rs.getString("serie"));
    			// FolioActual now holds the incremented value, so subtracting 1 gives the number
    			// taken by this call: a stored 41 becomes 42, and 41 is returned.
    			itemFolio.setfolioActual(rs.getInt("folioActual")-1);
    			itemFolio.setIdTipoFolio(rs.getInt("IdTipoFolio"));
    			itemFolio.setIdRegimen(rs.getInt("idRegimen"));
    			itemFolio.setidFolio(rs.getInt("idFolio"));
    			itemFolio.setIdTipoReinicio(rs.getInt("idTipoReinicio"));
				itemFolio.setIdFormatoFolio(rs.getInt("idFormatoFolio"));
				itemFolio.setMascaraFolio(rs.getString("mascaraFolio"));
    		}
    		        	
			if(transaccionPropia){
				conn.commit();
			}
		}catch(Exception e){
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
			try{
				if(conn!=null && transaccionPropia){
					conn.rollback();
				}
			}catch(SQLException ex){
				log.error(ex.getMessage(),ex);
			}
			// The caught exception becomes the cause, so callers always receive FolioException,
			// whatever failed.
			throw new FolioException(e);
		}finally{
			try{
				if(rs!=null){
					rs.close();
				}
				if(pstmt!=null){
					pstmt.close();
				}
				if(conn!=null){
					if(transaccionPropia){
						conn.setAutoCommit(true);
					}
					conn.close();
				}
			}catch(Exception e){
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
			}
		}
		
		return itemFolio;
	}
	
	/**
	 * Previews the next number of the series matched by fc.idFolio without changing the counter,
	 * using the inherited get helper. The first lambda binds the folio id and company, and the
	 * second maps a row into a FolioTO. The value returned is the stored FolioActual plus 1, so 41
	 * gives 42. A null result, or one whose idFolio is null or not positive, raises FolioException
	 * instead of returning null.
	 */
	public FolioTO verNuevoFolio(int idFolio, DBSessionTO session) throws FolioException {
		StringBuilder strSQL;
		strSQL = new StringBuilder();
		
		strSQL.append("SELECT ");
		strSQL.append("fc.Serie,fc.FolioActual,f.IdTipoFolio, f.idRegimen, f.idFolio, ");
		strSQL.append("idTipoReinicio, idFormatoFolio, mascaraFolio ");
		strSQL.append("FROM tblFolio f ");
		strSQL.append("JOIN FolioControl fc ON f.Serie = fc.Serie and f.idFolio = fc.idFolio ");
		strSQL.append("WHERE fc.idFolio = ? ");
		strSQL.append("AND fc.IdEmpresa = ? ");
		
		FolioTO resultado = get(strSQL.toString(), getConnection(session), pstmt -> {
			pstmt.setInt(1, idFolio);
			pstmt.setInt(2, session.getIdEmpresa());
		}, rs -> {
			FolioTO itemFolio = new FolioTO();
			itemFolio.setserie(rs.getString("serie"));
			itemFolio.setfolioActual(rs.getInt("folioActual") + 1);
			itemFolio.setIdTipoFolio(rs.getInt("IdTipoFolio"));
			itemFolio.setIdRegimen(rs.getInt("idRegimen"));
			itemFolio.setidFolio(rs.getInt("idFolio"));
			itemFolio.setIdTipoReinicio(rs.getInt("idTipoReinicio"));
			itemFolio.setIdFormatoFolio(rs.getInt("idFormatoFolio"));
			itemFolio.setMascaraFolio(rs.getString("mascaraFolio"));
			return itemFolio;
		});
		
		if(resultado!=null && resultado.getidFolio()!=null
				&& resultado.getidFolio().intValue()>0){
			return resultado;
		}else{
			throw new FolioException("Error al obtener el folio");
		}
	}
	
	/**
	 * Adds 1 to FolioActual through the inherited update helper. The argument is bound to the
	 * idFolio column, so every control row with that idFolio in the company advances. After
	 * verNuevoFolio previews 42 from a stored 41, this call stores 42.
	 */
	public ResultadoWS actualizaNuevoFolio(int idFolioControl, DBSessionTO session) {
		StringBuilder strSQL;
		strSQL = new StringBuilder();
		strSQL.append("UPDATE foliocontrol SET FolioActual=(FolioActual+1) WHERE idFolio=? ");
		strSQL.append("AND IdEmpresa = ?");
		
		return update(strSQL.toString(), getConnection(session), pstmt -> {
			pstmt.setInt(1, idFolioControl);
			pstmt.setInt(2, session.getIdEmpresa());
		});
	}
	
	/**
	 * Lists the company's active series, one per fc.Serie, through an inner join that also
	 * requires matching company ids, so folios without a control row are left out. The list is
	 * created before the query runs, so a failure returns an empty or partly filled list rather
	 * than the null that getFoliosByUsuario gives.
	 */
	@Override
	public ArrayList<FolioTO> getFoliosByEmpresa(DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL;
        ResultSet rs = null;
        FolioTO folioConsulta = null;
        ArrayList<FolioTO> folios = new ArrayList<FolioTO>();
        try {
            strSQL = new StringBuilder();
            
            strSQL.append("SELECT f.idfolio, fc.idEmpresa, fc.Serie, fc.folioActual, ");
            strSQL.append("f.IdTipoFolio, f.idRegimen, f.idTipoReinicio, f.idFormatoFolio, f.mascaraFolio, f.idSucursal ");
            strSQL.append("FROM tblFolio f ");
            strSQL.append("JOIN FolioControl fc ON f.IdEmpresa = fc.IdEmpresa AND f.Serie = fc.Serie AND f.idFolio = fc.idFolio ");
            // As in getFoliosByUsuario, grouping by serie keeps one row per series, and the
            // columns outside the group come from a row the database chooses.
            strSQL.append("WHERE fc.idEmpresa=? and f.activo = 1 GROUP BY fc.Serie");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());    
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            while(rs.next())
				{
					folioConsulta = new FolioTO();
					folioConsulta.setidFolio(rs.getInt("IdFolio"));
					folioConsulta.setserie(rs.getString("serie"));
					folioConsulta.setfolioActual(rs.getInt("folioActual"));
					folioConsulta.setIdTipoFolio(rs.getInt("IdTipoFolio"));
					folioConsulta.setIdRegimen(rs.getInt("idRegimen"));
					folioConsulta.setIdTipoReinicio(rs.getInt("idTipoReinicio"));
					folioConsulta.setIdFormatoFolio(rs.getInt("idFormatoFolio"));
					folioConsulta.setMascaraFolio(rs.getString("mascaraFolio"));
					folioConsulta.setIdSucursal(rs.getInt("idSucursal"));
					
					folios.add(folioConsulta);
				}
            
	            
        } catch (SQLException e) {
            log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if(conn!=null){
                	conn.close();
                }
            } catch (SQLException e) {
            	log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
            }
            
        }
        
        return folios;		
	}

	/**
	 * Runs the same query as getFoliosByEmpresa, narrowed to one folio type, through the inherited
	 * getList helper with a parameter binder and a row mapper. tipoFolio.getTipo() supplies the
	 * type id, so tipoFolio must not be null.
	 */
	@Override
	public List<FolioTO> getFoliosByTipo(TipoFolio tipoFolio, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
    	strSQL.append("SELECT f.idfolio, fc.idEmpresa, fc.Serie, fc.folioActual, ");
        strSQL.append("f.IdTipoFolio, f.idRegimen, f.idTipoReinicio, f.idFormatoFolio, f.mascaraFolio, f.idSucursal ");
        strSQL.append("FROM tblFolio f ");
        strSQL.append("JOIN FolioControl fc ON f.IdEmpresa = fc.IdEmpresa AND f.Serie = fc.Serie AND f.idFolio = fc.idFolio ");
        strSQL.append("WHERE fc.idEmpresa=? AND f.idTipoFolio = ? and f.activo = 1 GROUP BY fc.Serie");
    	return getList(strSQL.toString(), getConnection(session),
    			pstmt -> {
    				pstmt.setInt(1, session.getIdEmpresa());
    				pstmt.setInt(2, tipoFolio.getTipo());
    			}, rs -> {
    				FolioTO folioConsulta = new FolioTO();
    				folioConsulta.setidFolio(rs.getInt("IdFolio"));
    				folioConsulta.setserie(rs.getString("serie"));
    				folioConsulta.setfolioActual(rs.getInt("folioActual"));
    				folioConsulta.setIdTipoFolio(rs.getInt("IdTipoFolio"));
    				folioConsulta.setIdRegimen(rs.getInt("idRegimen"));
    				folioConsulta.setIdTipoReinicio(rs.getInt("idTipoReinicio"));
    				folioConsulta.setIdFormatoFolio(rs.getInt("idFormatoFolio"));
    				folioConsulta.setMascaraFolio(rs.getString("mascaraFolio"));
    				folioConsulta.setIdSucursal(rs.getInt("idSucursal"));
    				return folioConsulta;
    			});
	}
}
