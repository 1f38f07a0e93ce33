CREATE KEYSPACE IF NOT EXISTS pp WITH replication = {'class': 'SimpleStrategy', 'replication_factor': 1};
CREATE TABLE IF NOT EXISTS pp.tm_tag_point (tag_id text, point_time timestamp, value double, PRIMARY KEY (tag_id, point_time));
