package quaritra.json;

/**
 * JSONArray
 * 
 *
 */
@SuppressWarnings("serial")
public class JSONArray extends org.json.simple.JSONArray {
	
};
