/*
 * Builds or reuses a Cassandra driver Session for a host list, port and keyspace. Sessions are
 * cached in SessionCacheFactory under a key built from those three values, so later calls with the
 * same values reuse the cached session while it is open. A new Cluster gets fixed socket, pooling,
 * retry, reconnection and LZ4 compression settings, with credentials only when both user and
 * password are given. The first call also starts SessionMonitor, which reads the same cache to log
 * per-host connection counts.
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
import com.datastax.driver.core.policies.DCAwareRoundRobinPolicy;
import com.datastax.driver.core.policies.DefaultRetryPolicy;
import com.datastax.driver.core.policies.TokenAwarePolicy;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SessionManager {

	private static final Log log = LogFactory.getLog(SessionManager.class);

	/**
	 * The key is host, port and keyspace joined with colons plus ":session", e.g.
	 * "h1,h2:9042:pp:session", so the same hosts with another keyspace get a separate Cluster and
	 * Session.
	 */
	public static Session getSession(String host, int port, String user, String password, String keyspace) throws Exception {
		Cluster  cluster  = null;
		Session  session = null;
		/**
		 * 세션 키 
		 */
		String session_key = host + ":" + port + ":" + keyspace + ":" + "session";

		/**
		 * Session 캐시
		 */
		if (SessionCacheFactory.getInstance().getSession(session_key) == null || SessionCacheFactory.getInstance().getSession(session_key).isClosed()) {
			
			log.info("Cassandra cluster building...");
			// Send and receive buffers are 1 MiB (1024*1024 bytes); connect and read timeouts of
			// 600000 ms are ten minutes each.
			SocketOptions so = new SocketOptions();
			so.setReceiveBufferSize(1024*1024);
			so.setSendBufferSize(1024*1024);
			so.setKeepAlive(true);
			so.setTcpNoDelay(true);
			so.setConnectTimeoutMillis(600000);
			so.setReadTimeoutMillis(600000);
			
		   PoolingOptions po = new PoolingOptions();
		   // The core-connection calls below raise the core count to 4 for local hosts and 2 for
		   // remote hosts, equal to the maximums set here.
		   po.setConnectionsPerHost(HostDistance.LOCAL, 2, 4);
		   po.setConnectionsPerHost(HostDistance.REMOTE, 1, 2);
		   po.setCoreConnectionsPerHost(HostDistance.LOCAL, 4);
		   po.setCoreConnectionsPerHost(HostDistance.REMOTE, 2);
		   po.setMaxRequestsPerConnection(HostDistance.LOCAL, 32768);
		   po.setMaxRequestsPerConnection(HostDistance.REMOTE, 32768);
		   po.setMaxQueueSize(256);
		   po.setPoolTimeoutMillis(10000);
		   po.setHeartbeatIntervalSeconds(60);
		   
			// Credentials are added only when both user and password are non-empty; otherwise the
			// cluster is built without authentication. In both branches the host string is split
			// on commas into contact points, and reconnection retries every 1000 ms.
			if(StringUtils.isNotEmpty(user) && StringUtils.isNotEmpty(password)){
				log.info("Password authenticator mode ...");
				cluster = Cluster
						.builder()
						.addContactPoints(host.split(","))
					    .withPort(port)
					    .withCredentials(user, password)
					    .withLoadBalancingPolicy(new TokenAwarePolicy(DCAwareRoundRobinPolicy.builder().build() ) )
					    .withRetryPolicy(DefaultRetryPolicy.INSTANCE)
					    .withReconnectionPolicy(new  ConstantReconnectionPolicy(1000L))
					    .withSocketOptions(so)
					    .withPoolingOptions(po)
					    .withCompression(ProtocolOptions.Compression.LZ4)
				        .build();
			}else{
				 cluster = Cluster
				.builder()
				.addContactPoints(host.split(","))
			    .withPort(port)
			    .withLoadBalancingPolicy(new TokenAwarePolicy(DCAwareRoundRobinPolicy.builder().build() ) )
			    .withRetryPolicy(DefaultRetryPolicy.INSTANCE)
			    .withReconnectionPolicy(new  ConstantReconnectionPolicy(1000L))
			    .withSocketOptions(so)
			    .withPoolingOptions(po)
			    .withCompression(ProtocolOptions.Compression.LZ4)
		        .build(); 
			}
			
			// The cluster name and each known host with its datacenter and rack are logged.
			Metadata metadata = cluster.getMetadata();
			log.info("Connected to cassandra cluster : cluster_name=[" + metadata.getClusterName() + "]");
			for ( Host node : metadata.getAllHosts() ) {
				log.info("Cassandra node = [" + node.getAddress() + "], datatacenter = [" + node.getDatacenter() + "], rack = [" + node.getRack() + "]");
			}
			
			/**
			 * keyspace가 없는 경우 기본 세션으로 연결
			 */
			try{
				// If connecting with the keyspace throws InvalidQueryException, a session with no
				// keyspace is opened instead, so queries on it must name the keyspace; a second
				// failure is rethrown.
				session = cluster.connect(keyspace);
				log.info("Cassandra session created : keyspace=[" + keyspace + "]");
			}catch(InvalidQueryException ex){
				try{
				session = cluster.connect();
				log.info("Cassandra no keyspace selected, default session created.");
				}catch(InvalidQueryException ei){
					throw ei;
				}
			}

			// The new session is stored under the key and replaces any entry that was closed.
			SessionCacheFactory.getInstance().addSession(session_key, session);
			
			log.info("Total session instance size in SessionCacheFactory : session_size=[" + SessionCacheFactory.getInstance().getSize() + "]");
		} else {
			session = SessionCacheFactory.getInstance().getSession(session_key);
		}

		// The monitor is started only while its flag is false, and start() sets that flag.
		if (!SessionMonitor.IS_STARTED) {
			SessionMonitor.start();
		}

		return session;

	}
};
