package quaritra.dbutils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import quaritra.json.JSONObject;

/**
 * RowProcessor
 * 
 *
 */
public interface RowProcessor {

    /**
     * Convert a <code>ResultSet</code> row into an <code>Object[]</code>.
     * This implementation copies column values into the array in the same
     * order they're returned from the <code>ResultSet</code>.  Array elements
     * will be set to <code>null</code> if the column was SQL NULL.
     *
     * @param rs <code>ResultSet</code> that supplies the array data
     * @throws SQLException if a database access error occurs
     * @return the newly created array
     */
    Object [] toArray(ResultSet rs) throws SQLException;

    /**
     * Convert a <code>ResultSet</code> row into a JavaBean.  This
     * implementation uses reflection and <code>BeanInfo</code> classes to
     * match column names with bean property names.  Properties are matched to
     * columns based on several factors:
     * <br/>
     * <ol>
     *     <li>
     *     The class has a writable property with the same name as a column.
     *     The name comparison is case insensitive.
     *     </li>
     *
     *     <li>
     *     The property's type is assignment compatible with the value
     *     of the column.
     *     </li>
     * </ol>
     *
     * <p>The <code>ResultSet</code> row must be on a valid row and not after
     * the last row.  <code>toBean()</code> does not call {@link
     * java.sql.ResultSet#next()} or {@link
     * java.sql.ResultSet#previous()}.</p>
     *
     * @param rs <code>ResultSet</code> that supplies the bean data
     * @param type Class from which to create the bean instance
     * @throws SQLException if a database access error occurs
     * @return the newly created bean
     */
    <T> T toBean(ResultSet rs, Class<T> type) throws SQLException;

    /**
     * Convert a <code>ResultSet</code> into a <code>List</code> of JavaBeans.
     * This implementation uses reflection and <code>BeanInfo</code> classes to
     * match column names with bean property names.  Properties are matched to
     * columns based on several factors:
     * <br/>
     * <ol>
     *     <li>
     *     The class has a writable property with the same name as a column.
     *     The name comparison is case insensitive.
     *     </li>
     *
     *     <li>
     *     The property's type is assignment compatible with the value
     *     of the column.
     *     </li>
     * </ol>
     *
     * @param rs <code>ResultSet</code> that supplies the bean data
     * @param type Class from which to create the bean instance
     * @throws SQLException if a database access error occurs
     * @return the newly created <code>List</code> of beans
     */
    <T> List<T> toBeanList(ResultSet rs, Class<T> type) throws SQLException;

    /**
     * Convert a <code>ResultSet</code> row into a <code>Map</code>.  This
     * implementation returns a <code>Map</code> with case insensitive column
     * names as keys.  Calls to <code>map.get("COL")</code> and
     * <code>map.get("col")</code> return the same value.</p>
     * @param rs <code>ResultSet</code> that supplies the map data
     * @throws SQLException if a database access error occurs
     * @return the newly created <code>Map</code>
     */
    Map<String, Object> toMap(ResultSet rs) throws SQLException;
    
    /**
     * Converts the row the cursor currently points at into a JSONObject. Callers position the
     * cursor: JSONArrayHandler calls next before each call to build one object per row, and
     * JSONObjectHandler calls it once, only when a first row exists. Calling it before next or
     * after the last row is therefore outside the contract. As with ResultSetHandler, the result
     * set should not be closed here, since the array handler keeps reading rows after each call
     * returns. A database access error surfaces as SQLException to the handler and on to its
     * caller.
     */
    JSONObject toJSON(ResultSet rs) throws SQLException;

}
