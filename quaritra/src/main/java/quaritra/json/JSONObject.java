package quaritra.json;

/**
 * JSONObject
 * 
 *
 */
@SuppressWarnings("serial")
public class JSONObject extends org.json.simple.JSONObject {
	
};
