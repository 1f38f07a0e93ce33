package quaritra.dbutils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ResultSetHandler
 * 
 *
 * @param <T>
 */
public interface ResultSetHandler<T> {

    /**
     * Handle a <code>ResultSet</code>.  Implementations should not close the
     * resultset; <code>Connection</code> is ignored.
     *
     * @param rs The result set to handle.
     * @return An object of type <code>T</code>
     * @throws SQLException if a database access error occurs.
     */
    T handle(ResultSet rs) throws SQLException;
}
