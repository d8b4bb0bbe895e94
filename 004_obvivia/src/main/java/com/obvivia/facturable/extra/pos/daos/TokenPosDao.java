/*
 * Keeps a pool of tokens in tokens_pos. insertToken adds a token stamped with the database's
 * NOW(), and getNextToken hands out the lowest-id unused token and marks it used with a use time.
 * getTokens lists tokens by creation date. getNextToken's select and update run under one static
 * lock, so within this JVM no two callers interleave between reading a token and marking it.
 */
package com.obvivia.facturable.extra.pos.daos;

import com.obvivia.facturable.extra.pos.domain.TokenPos;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.time.LocalDateTime;
import java.util.List;

public class TokenPosDao extends AbstractDAO {

  private static final String SELECT = "SELECT id, token, usado, fecha_alta, fecha_uso ";

  /**
   * Because it is static, every instance shares it, so all callers of getNextToken in this process
   * queue on one monitor.
   */
  private static final Object NEXT_TOKEN_LOCK = new Object();

  public ResultadoWS insertToken(String token, DBSessionTO session) {
    String sql = "INSERT INTO tokens_pos (token, fecha_alta) VALUES (?, NOW())";

    return insert(sql, getConnection(session), pstmt -> pstmt.setString(1, token));
  }

  /**
   * Returns null when no unused token remains. Otherwise the token is marked used before it is
   * returned, so a later call gets the next id.
   */
  public String getNextToken(DBSessionTO session) {
    synchronized (NEXT_TOKEN_LOCK) {
    String sql = "SELECT id,token FROM tokens_pos WHERE usado = false ORDER BY id ASC LIMIT 1";

    TokenPos to = get(sql,
                      getConnection(session),
                      ps -> {},
                      rs -> {
                        TokenPos vo = new TokenPos();
                        vo.setId(rs.getInt("id"));
                        vo.setToken(rs.getString("token"));
                        return vo;
                      });

    if (to == null) {
      return null;
    }

    // Updates by the id read above, so only the row just picked changes.
    update("UPDATE tokens_pos SET usado = true, fecha_uso = NOW() WHERE id = ?",
           getConnection(session),
           pstmt -> pstmt.setInt(1, to.getId()));

    return to.getToken();
    }
  }

  /**
   * A null range returns every token; otherwise only tokens whose fecha_alta lies in the range,
   * both bounds included as with BETWEEN.
   */
  public List<TokenPos> getTokens(RangoFechasVO rango, DBSessionTO session) {
    String sql = SELECT + "FROM tokens_pos WHERE 1>0 ";

    if (rango != null) {
      sql += "AND fecha_alta BETWEEN ? AND ? ";
    }

    return getList(sql, getConnection(session), pstmt -> {
      if (rango != null) {
        pstmt.setObject(1, rango.getFechaInicial());
        pstmt.setObject(2, rango.getFechaFinal());
      }
    }, getBinder());
  }

  /**
   * Maps all five columns named in SELECT; getObject gives null where fecha_uso is NULL.
   */
  private QueryBinder<TokenPos> getBinder() {
    return rs -> {
      TokenPos consulta = new TokenPos();
      consulta.setId(rs.getInt("id"));
      consulta.setToken(rs.getString("token"));
      consulta.setUsado(rs.getBoolean("usado"));
      consulta.setFechaCreacion(rs.getObject("fecha_alta", LocalDateTime.class));
      consulta.setFechaUso(rs.getObject("fecha_uso", LocalDateTime.class));

      return consulta;
    };
  }
}
