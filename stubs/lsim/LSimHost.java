// Stand-in for the LSim host: hands the storage plug-in its parameters, then one result, as LSim does.
// Arguments: expIdDSLab expResultIdDSLab ip port name user password phase success result resultSummary
package lsim;

import edu.uoc.dpcs.lsim.utils.LSimParameters;
import lsim.storage.StorageManager;
import storage.ResultStorage;
import storage.StorageManagerDSLab;

public class LSimHost {
	
	public static void main(String[] args) {
		LSimParameters databaseParams = new LSimParameters();
		String[] keys = {"ip", "port", "name", "user", "password"};
		for (int i = 0; i < keys.length; i++) {
			databaseParams.put(keys[i], args[i + 2]);
		}
		LSimParameters params = new LSimParameters();
		params.put("expIdDSLab", args[0]);
		params.put("expResultIdDSLab", args[1]);
		params.put("DatabaseParams", databaseParams);
		
		ResultStorage result = new ResultStorage();
		result.setPhase(args[7]);
		result.setSuccess(Boolean.parseBoolean(args[8]));
		result.setResult(args[9]);
		
		StorageManager storage = new StorageManagerDSLab();
		storage.initStorageManager(params);
		storage.sendResult("LSimHost", args[10], result);
	}
	
}
