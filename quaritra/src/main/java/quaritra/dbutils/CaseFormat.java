package quaritra.dbutils;

/**
 * CaseFormat
 * 
 *
 */

public class CaseFormat {
	
};
