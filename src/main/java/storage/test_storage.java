/*
 * Sends one sample passing phase-3 result without calling initStorageManager, so connection
 * settings come from database.properties.
 */
package storage;

public class test_storage {
	
	public static void main(String[] args){
		
		ResultStorage res = new ResultStorage();
		res.setPhase("3");
		res.setSuccess(true);
		res.setResult("result");
		
		StorageManagerDSLab smg = new StorageManagerDSLab();
		
		smg.sendResult("id_user", "resultSummary", res);
	}

}
