CREATE TABLE IF NOT EXISTS exp (id INT PRIMARY KEY, state VARCHAR(20));
CREATE TABLE IF NOT EXISTS result (id INT PRIMARY KEY, exp_id INT, phase VARCHAR(255), result TEXT, result_summary TEXT, success BOOLEAN);
CREATE TABLE IF NOT EXISTS currentDB (dslabDatabase_id INT);
CREATE TABLE IF NOT EXISTS dslabDatabase (id INT PRIMARY KEY, database_name VARCHAR(64), dbAddress_id INT, user_id INT);
CREATE TABLE IF NOT EXISTS databaseAddress (id INT PRIMARY KEY, ip INT UNSIGNED, port INT);
CREATE TABLE IF NOT EXISTS user (id INT PRIMARY KEY, user_name VARCHAR(64), password VARCHAR(64));
