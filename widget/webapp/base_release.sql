CREATE TABLE IF NOT EXISTS LocalServerInfo(Account String, ServName String, ServCode String, Params String, UpdateTime String, Content TEXT, constraint pk_LocalServerInfo primary key (ServName, ServCode));
CREATE TABLE IF NOT EXISTS ServerSaveLevel(ServName String, ServCode String, UpdateTime String, leval INTEGER, constraint pk_ServerSaveLevel primary key (ServName, ServCode));
CREATE TABLE IF NOT EXISTS StaticSaveState(url String, state INTEGER, constraint pk_StaticSaveState primary key (url));
CREATE TABLE IF NOT EXISTS Version(verNo INTEGER DEFAULT 0);
INSERT INTO Version(verNo) SELECT 0 WHERE NOT EXISTS (SELECT 1 FROM Version);
