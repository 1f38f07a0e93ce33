/*
 * Returns a Cassandra driver session for a host list, port and keyspace, reusing one cached in
 * SessionCacheFactory under a key built from those three values. When no cached session exists or
 * the cached one is closed, it builds a new Cluster with fixed socket, pooling, retry,
 * reconnection and compression settings. It then logs the cluster metadata, connects and stores
 * the session under that key. Every call also makes sure SessionMonitor's periodic logging has
 * been started.
 */
package quaritra.dbutils.cassandra;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.Host;
import com.datastax.driver.core.HostDistance;
import com.datastax.driver.core.Metadata;
import com.datastax.driver.core.PoolingOptions;
import com.datastax.driver.core.ProtocolOptions;
import com.datastax.driver.core.Session;
import com.datastax.driver.core.SocketOptions;
import com.datastax.driver.core.exceptions.InvalidQueryException;
import com.datastax.driver.core.policies.ConstantReconnectionPolicy;
import com.datastax.driver.core.policies.DefaultRetryPolicy;
import com.datastax.driver.core.policies.RoundRobinPolicy;
import com.datastax.driver.core.policies.TokenAwarePolicy;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SessionManager{

	private static final Log log = LogFactory.getLog(SessionManager.class);
	
	/**
	 * host may hold several contact points separated by commas, and each becomes a contact point.
	 * A failure to connect with the keyspace falls back to a session without one, which is still
	 * cached under the keyspace's key.
	 */
	public static Session getSession(String host, int port, String user, String password,  String keyspace) throws Exception {


		Cluster cluster = null;
		Session session = null;
		// For hosts "a,b", port 9042 and keyspace "ks" the key is "a,b:9042:ks:session", so the
		// same hosts listed in another order get a separate cached session.
		String session_key = host + ":" + port + ":" + keyspace + ":" + "session";
		
		// A closed cached session counts as missing, so it is replaced by a newly built one rather
		// than returned.
		if(SessionCacheFactory.getInstance().getSession(session_key) == null || SessionCacheFactory.getInstance().getSession(session_key).isClosed() == true) {
			
    		log.info("Cassandra cluster building...");
            
    		
    		SocketOptions so = new SocketOptions();
    		// Buffers of 1048576 bytes, that is 1 MiB, for both receive and send.
    		so.setReceiveBufferSize(1048576);
    		so.setSendBufferSize(1048576);
    		so.setKeepAlive(true);
    		so.setTcpNoDelay(true);
    		so.setConnectTimeoutMillis(600000);  //Data Query Max 10 min
    		so.setReadTimeoutMillis(600000);
    		PoolingOptions po = new PoolingOptions();
    		// Core and maximum connections per host: 12 to 48 for local hosts and 6 to 24 for
    		// remote ones, as the load balancing policy classifies them.
    		po.setConnectionsPerHost(HostDistance.LOCAL, 12, 48); 
    		po.setConnectionsPerHost(HostDistance.REMOTE, 6, 24);
    		po.setMaxRequestsPerConnection(HostDistance.LOCAL, 32000); 
    		po.setMaxRequestsPerConnection(HostDistance.REMOTE, 32000); 
    		po.setHeartbeatIntervalSeconds(60);
    		
    		
            // Credentials are used only when both user and password are non-empty; otherwise the
            // builder chain is the same but has no authentication.
            if(StringUtils.isNotEmpty(user) && StringUtils.isNotEmpty(password)){
            	log.info("Password authenticator mode ...");
                cluster = Cluster.builder()
                	.addContactPoints(host.split(","))
                	.withPort(port)
                	.withCredentials(user, password)
                	.withLoadBalancingPolicy(new TokenAwarePolicy(new RoundRobinPolicy()))
	            	.withRetryPolicy(DefaultRetryPolicy.INSTANCE)
	            	.withReconnectionPolicy(new ConstantReconnectionPolicy(1000)) //FIXME 설정
	            	.withSocketOptions(so)
	            	.withPoolingOptions(po)
	            	.withCompression(ProtocolOptions.Compression.LZ4)
	                .build();
            }else{
                cluster = Cluster.builder()
                		.addContactPoints(host.split(","))
                		.withPort(port)
                		.withLoadBalancingPolicy(new TokenAwarePolicy(new RoundRobinPolicy()))
                		.withRetryPolicy(DefaultRetryPolicy.INSTANCE)
                		.withReconnectionPolicy(new ConstantReconnectionPolicy(1000)) //FIXME 설정
                		.withSocketOptions(so)
        	            .withPoolingOptions(po)
        	            .withCompression(ProtocolOptions.Compression.LZ4)
                	.build();
            }
            Metadata metadata = cluster.getMetadata();
            log.info("Connected to cassandra cluster : cluster_name=[" +metadata.getClusterName()+ "]");
            for (Host node : metadata.getAllHosts()) {
                log.info("Cassandra node = [" + node.getAddress() + "], datatacenter = [" + node.getDatacenter() + "], rack = [" +   node.getRack()+ "]");
            }
            try{
            	// connect(keyspace) throws InvalidQueryException when the keyspace cannot be
            	// selected, for example when it does not exist. The retry below then opens a
            	// session with no keyspace, so queries on it must name their keyspace.
            	session = cluster.connect(keyspace);
            	log.info("Cassandra session created : keyspace=[" +keyspace+ "]");
            }catch(InvalidQueryException ex){
            	try{
            		session = cluster.connect();
            		log.info("Cassandra no keyspace selected, default session created.");
            	}catch(InvalidQueryException ei){
            		// If the connect without a keyspace also fails, the exception reaches the
            		// caller and nothing is cached.
            		throw ei;
            	}
            }
            
            // Storing only after a successful connect means later calls with the same key take the
            // else branch for as long as this session stays open.
            SessionCacheFactory.getInstance().addSession(session_key, session);
            log.info("Total session instance size in SessionCacheFactory : session_size=[" + SessionCacheFactory.getInstance().getSize() + "]");
            
    	} else {
        	session = SessionCacheFactory.getInstance().getSession(session_key);
    	}
		
		// start sets IS_STARTED itself, so the monitor is scheduled on the first getSession call
		// and skipped on later ones.
		if(SessionMonitor.IS_STARTED == false){
			SessionMonitor.start();
		}
		

		return session;
	}

}
