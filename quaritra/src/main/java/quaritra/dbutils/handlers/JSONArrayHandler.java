/*
 * Turns the remaining rows of a ResultSet into a JSONArray, using a RowProcessor to convert each
 * row to one JSONObject.
 */
package quaritra.dbutils.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;

import quaritra.dbutils.ResultSetHandler;
import quaritra.dbutils.RowProcessor;
import quaritra.json.JSONArray;

public class JSONArrayHandler implements ResultSetHandler<JSONArray>{
	
	/**
     * The <code>RowProcessor</code> implementation to use when converting rows
     * into JSON objects.
     */
    private final RowProcessor convert;
    
    /**
     * Uses the shared row processor from ArrayHandler.
     */
    public JSONArrayHandler() {
        this(ArrayHandler.ROW_PROCESSOR); 
    }
    
    public JSONArrayHandler(RowProcessor convert) {
        this.convert = convert;
    }

	@Override
	public JSONArray handle(ResultSet rs) throws SQLException {
		   JSONArray array = new JSONArray();
	        while (rs.next()) {
	            array.add(this.convert.toJSON(rs));
	        }
	        return array;
	}
	

}
