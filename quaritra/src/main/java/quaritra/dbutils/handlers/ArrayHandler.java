package quaritra.dbutils.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;

import quaritra.dbutils.BasicRowProcessor;
import quaritra.dbutils.ResultSetHandler;
import quaritra.dbutils.RowProcessor;

/**
 * Object[] 스코프
 * 
 *
 */
public class ArrayHandler implements ResultSetHandler<Object[]> {

    /**
     * Singleton processor instance that handlers share to save memory.
     */
    public static final RowProcessor ROW_PROCESSOR = new BasicRowProcessor();

    /**
     * <p>Places the column values from the first row in an <code>Object[]</code>.</p>
     */
    @Override
    public Object[] handle(ResultSet rs) throws SQLException {
        // Only the first row is read. An empty result gives null, not an empty array.
        return rs.next() ? ROW_PROCESSOR.toArray(rs) : null;
    }

}
