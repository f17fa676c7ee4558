/*
 * Writes an experiment's result to a MySQL database and then marks that experiment FINISHED.
 * initStorageManager supplies the experiment ids and the connection settings; any setting it
 * leaves unset is read from database.properties. When getCurrentDatabase is "enabled",
 * getConnection first looks up the address and credentials of the currently selected database,
 * then reconnects there. connect, statement and resultSet are shared fields that close() releases
 * together.
 */
package storage;

import edu.uoc.dpcs.lsim.utils.LSimParameters;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import lsim.application.ApplicationManager;
import lsim.storage.StorageManager;

// Storage para el DS-Lab

public class StorageManagerDSLab implements StorageManager{
	
	private Connection connect = null;
	private Statement statement = null;
	private ResultSet resultSet = null;
	
	/**
	 * Replaced by the getCurrentDatabase property when settings come from the file; only "enabled"
	 * turns on the lookup.
	 */
	private String getCurrentDB = "disabled";
	
	private String hostDB = null;
    private String portDB = null;
    private String database = null;
    private String user = null;
    private String pass = null;
	
	/**
	 * Both ids stay -1 unless initStorageManager gets params, so the update then targets exp_id=-1
	 * and id=-1.
	 */
	private int expIdDSLab = -1;
	private int expResultIdDSLab = -1;
	
	
	public ApplicationManager startApplication(String ref) {
		return null;
	}
	
	public void sendResult(String id, String resultSummary, Object result){
		
		try {
			// Any SQLException from getConnection is caught below and printed, not passed on.
			connect = this.getConnection();

			statement = connect.createStatement();
			String phase = ((ResultStorage) result).getPhase();
			
			boolean success = ((ResultStorage) result).isSuccess();
			// Written into the SQL text as the literal TRUE or FALSE rather than bound as a
			// parameter.
			String success_text = "TRUE";
			if (!success){
				success_text = "FALSE";
			}
			String result_text = (String) ((ResultStorage) result).getResult();
			
			// Para las consultas y poner el resultado
			
			
			phase = phase.replace("'", "");
			// Single quotes are dropped before storing, so "it's" is saved as "its".
			result_text = result_text.replace("'", "");
			resultSummary = resultSummary.replace("'", "");
			
			 // With expIdDSLab 7 and expResultIdDSLab 3, the condition becomes "where exp_id=7 and
			 // id=3".
			 String update = "update result set phase=?, result=?, result_summary=?, success=" + success_text + " where exp_id=" + this.expIdDSLab + " and id=" + this.expResultIdDSLab;
			System.out.println("XIVATO QUERY INSERT RESULT: " + update);
			PreparedStatement updateResult = connect.prepareStatement(update);
			try {
				updateResult.setString(1, phase);
				updateResult.setString(2, result_text);
				updateResult.setString(3, resultSummary);
				updateResult.execute();
			} finally {
				updateResult.close();
			}
			// Para las consultas
			
			 update = "update exp set state = 'FINISHED' where id="+ this.expIdDSLab + ";";
			 System.out.println("XIVATO QUERY UPDATE EXP: " + update);
			statement.execute(update);

			
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			// Runs whether or not the updates succeed, closing the statement and connection that
			// getConnection opened.
			this.close();
		}
	}
	
	/**
	 * database.properties is read only while database or user is unset, so values from
	 * initStorageManager win. A missing settings file or a failed connection is thrown to the caller.
	 */
	private Connection getConnection() throws SQLException {
		
		// Both checks are needed because initStorageManager may set some fields and not others;
		// the file fills only the gaps.
		if (this.database == null || this.user == null){
			Properties prop = new Properties();
			
			try (InputStream is = new FileInputStream("database.properties")) {
				
				prop.load(is);
				
			} catch (IOException e) {
				throw new SQLException(e);
			}
			
			if (this.database == null){
				// If the property is absent this becomes null, and the lookup below is skipped.
				this.getCurrentDB = prop.getProperty("getCurrentDatabase");
				this.hostDB = prop.getProperty("host");
				this.portDB = prop.getProperty("port");
				this.database = prop.getProperty("database");
			}
			
			if(this.user == null || this.pass == null){
				this.user = prop.getProperty("user");
				this.pass = prop.getProperty("pass");
			}
		}
		
		try {
			
			// In this case the first connection reaches a database that only holds the current
			// selection; the final connection uses the values it returns.
			if ("enabled".equals(this.getCurrentDB)) {
				
				// This will load the MySQL driver, each DB has its own driver
				Class.forName("com.mysql.jdbc.Driver");
				// Setup the connection with the DB
				connect = DriverManager.getConnection("jdbc:mysql://"+ this.hostDB+":"+this.portDB+"/"+
	                      this.database+"?" + "user="+this.user+"&password="+this.pass);
				
				statement = connect.createStatement();
				
				// Look up the currently selected database and its credentials
				String query = "select ds.database_name, inet_ntoa(d.ip), d.port, u.user_name, u.password from currentDB c, databaseAddress d, user u, dslabDatabase ds where c.dslabDatabase_id = ds.id and ds.dbAddress_id=d.id and ds.user_id=u.id;";
				
				resultSet = statement.executeQuery(query);
				
				// When several rows match, the last one wins; when none match, the earlier host,
				// port, database and credentials are kept.
				while (resultSet.next()){
					this.hostDB = resultSet.getString("inet_ntoa(d.ip)");
					this.portDB = Integer.toString(resultSet.getInt("d.port"));
					this.database = resultSet.getString("ds.database_name");
					this.user = resultSet.getString("u.user_name");
					this.pass = resultSet.getString("u.password");
				}
			}
			
			// Releases the lookup connection, statement and result set before the fields are
			// reused for the final connection.
			this.close();
			
			Class.forName("com.mysql.jdbc.Driver");
			// Setup the connection with the DB
			connect = DriverManager.getConnection("jdbc:mysql://"+ this.hostDB+":"+this.portDB+"/"+
                  this.database+"?" + "user="+this.user+"&password="+this.pass);
			
		} catch (ClassNotFoundException e1) {
			throw new SQLException(e1);
		}
		
		return connect;
	}

	/**
	 * Each object is closed only if it is non-null; the fields keep their references afterwards.
	 */
	private void close() {
		try {
			
			if (resultSet != null) {
				resultSet.close();
			}
			
			if (statement != null) {
				statement.close();
				
			}
			
			if (connect!= null) {
				connect.close();
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With null params, every field stays as it was, so getConnection reads all settings from
	 * database.properties.
	 */
	public void initStorageManager(Object params) {
		
		if (params != null) {
			LSimParameters p = (LSimParameters) params;
			// Both ids arrive as strings; a non-numeric value makes parseInt throw
			// NumberFormatException.
			this.expIdDSLab = Integer.parseInt((String) p.get("expIdDSLab"));
			this.expResultIdDSLab = Integer.parseInt((String) p.get("expResultIdDSLab"));
			// Connection settings come from a nested parameter set under "DatabaseParams".
			LSimParameters databaseParams = (LSimParameters) p.get("DatabaseParams");
			
			this.hostDB = (String) databaseParams.get("ip");
			this.portDB = (String) databaseParams.get("port");
			this.database = (String) databaseParams.get("name");
			this.user = (String) databaseParams.get("user");
			this.pass = (String) databaseParams.get("password");
			
		}
		
	}
	
}
