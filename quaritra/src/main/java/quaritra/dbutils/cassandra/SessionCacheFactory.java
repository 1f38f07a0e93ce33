/*
 * Keeps one process-wide map from a string id to a Cassandra Session, created on the first
 * getInstance call through the holder class. Callers look up sessions by id and register new ones
 * with addSession.
 */
package quaritra.dbutils.cassandra;

import com.datastax.driver.core.Session;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SessionCacheFactory
 * 
 *
 */
public class SessionCacheFactory {
	
	private static class SessionCacheFactoryHolder{
		static SessionCacheFactory instance = new SessionCacheFactory();
	}
	
	public static SessionCacheFactory getInstance(){
		return SessionCacheFactoryHolder.instance;
	}

	/**
	 * Session 캐싱 Map
	 */
	private Map<String, Session>map = Collections.synchronizedMap(new ConcurrentHashMap<String, Session>());


	public Session getSession(final String id) {
		return map.get(id);
	};

	public void addSession(final String id, final Session session) {
		map.put(id, session);
	};

	public int getSize(){
		return map.size();
	};
	
	public Map<String, Session> getMap() {
		return map;
	}

};
