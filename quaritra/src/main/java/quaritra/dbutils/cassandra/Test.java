/*
 * Gets a session from the cassandra.host and cassandra.port system properties, or their defaults,
 * with no credentials and keyspace "pp". It runs one count query and prints the rows, or the stack
 * trace on failure.
 */
package quaritra.dbutils.cassandra;

import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;

import java.util.List;

public class Test {

	public static void main( String[] args ) {
	    
			try{
				
				Session session = SessionManager.getSession(System.getProperty("cassandra.host", "demo-server.example"), Integer.getInteger("cassandra.port", 8002), null, null, "pp");

				List<Row> rows = session.execute("SELECT tag_id, count(tag_id) FROM tm_tag_point where tag_id = 'TAG_35469'").all();

			    System.out.println(rows);

			}catch(Exception ex){
			    ex.printStackTrace();
			}
			
		    
		}
};
