package quaritra.dbutils.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;

import quaritra.dbutils.ResultSetHandler;
import quaritra.dbutils.RowProcessor;
import quaritra.json.JSONObject;

/**
 * JSONObject 스코프 
 * 
 *
 */
public class JSONObjectHandler implements ResultSetHandler<JSONObject> {
    
     /**
     * The <code>RowProcessor</code> implementation to use when converting rows
     * into JSON objects.
     */
    private final RowProcessor convert;
    
    public JSONObjectHandler() {
        this(ArrayHandler.ROW_PROCESSOR); 
    }
    
    public JSONObjectHandler(RowProcessor convert) {
        this.convert = convert;
    }

    /**
     * <p>Places the column values from the first row in a <code>JSONObject</code>.</p>
     */
    @Override
    public JSONObject handle(ResultSet rs) throws SQLException {
        // Reads only the first row and leaves later rows unread. Returns null when the result set
        // has no rows, so callers must check for null.
        return rs.next() ? this.convert.toJSON(rs) : null;
    }
    

}
