/*
 * Runs a background task that logs load figures for every Cassandra session held in
 * SessionCacheFactory. A single-thread scheduler starts the task 60 seconds after start() and
 * repeats it every 60 seconds, writing one log line per connected host of each cached session.
 */
package quaritra.dbutils.cassandra;

import com.datastax.driver.core.Host;
import com.datastax.driver.core.Session;

import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 세션 모니터 백그라운드 모니터링 데몬
 * 
 *
 */
public class SessionMonitor {

	private static final Log log = LogFactory.getLog(SessionMonitor.class);

	/**
	 * Set to true only by start(); SessionManager checks it to avoid scheduling the task twice.
	 */
	public static boolean IS_STARTED = false;

	private static ScheduledExecutorService scheduled = Executors.newScheduledThreadPool(1);

	public static void start() {
		scheduled.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				Iterator<String> keys = SessionCacheFactory.getInstance().getMap().keySet().iterator();
				while (keys.hasNext()) {
					String key = keys.next();
					Session session = SessionCacheFactory.getInstance().getMap().get(key);
					Session.State state = session.getState();
					// Numbers the hosts of one session from 1 in the log line.
					int i = 0;
					for (Host host : state.getConnectedHosts()) {
						int connections      = state.getOpenConnections(host);
						int trashed          = state.getTrashedConnections(host);
						int inFlightQueries  = state.getInFlightQueries(host);

						// max_load is taken as connections * 128, so 4 open connections log 512.
						log.info(String.format("Database cassandra monitor session [" + key + "][" + (++i) + "] : host=[%s], connections=[%d], trashed=[%d], current_load=[%d], max_load=[%d]", host, connections, trashed, inFlightQueries, connections * 128));

					}

				}
			};
		}, 60, 60, TimeUnit.SECONDS);

		IS_STARTED = true;
	}

	/**
	 * Stops the scheduler from running the task again; start() cannot reschedule it afterwards.
	 */
	public static void shutdown() {
		scheduled.shutdown();
	}

}
