/*
 * Adapts the Apache Commons DbUtils row processor to this package's RowProcessor interface. Array,
 * bean, bean-list and map conversions go to one delegate, and toJSON builds a JSONObject from the
 * row itself. toArray, toBean, toMap and toJSON read the row under the cursor, so the caller must
 * call next() first.
 */
package quaritra.dbutils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import quaritra.json.JSONObject;

/**
 * BasicRowProcessor
 * 
 *
 */
public class BasicRowProcessor implements RowProcessor {

    /**
     * Every conversion except toJSON is passed straight to this delegate.
     */
    private final org.apache.commons.dbutils.BasicRowProcessor convert = new org.apache.commons.dbutils.BasicRowProcessor();

    @Override
    public Object[] toArray(ResultSet rs) throws SQLException {
        return this.convert.toArray(rs);
    }

    @Override
    public <T> T toBean(ResultSet rs, Class<T> type) throws SQLException {
        return this.convert.toBean(rs, type);
    }

    @Override
    public <T> List<T> toBeanList(ResultSet rs, Class<T> type) throws SQLException {
        return this.convert.toBeanList(rs, type);
    }

    @Override
    public Map<String, Object> toMap(ResultSet rs) throws SQLException {
        return this.convert.toMap(rs);
    }

    /**
     * JSON 타입이 없는 값(날짜 등)은 문자열로 넣는다
     */
    @SuppressWarnings("unchecked")
    @Override
    public JSONObject toJSON(ResultSet rs) throws SQLException {
        JSONObject json = new JSONObject();
        ResultSetMetaData rsmd = rs.getMetaData();
        // JDBC columns are numbered from 1, so the loop runs from 1 to the column count inclusive.
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            Object value = rs.getObject(i);
            // Strings, numbers and booleans are kept as they are, and null stays null. Any other
            // value becomes its toString() text, e.g. an H2 TIMESTAMP becomes "2026-01-02
            // 03:04:05.0".
            if (value != null && !(value instanceof String || value instanceof Number || value instanceof Boolean)) {
                value = value.toString();
            }
            // Keys are column labels, so an alias wins over the column name, and a repeated label
            // overwrites the earlier column's value.
            json.put(rsmd.getColumnLabel(i), value);
        }
        return json;
    }

}
