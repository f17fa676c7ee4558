// Stand-in for the LSim framework's storage plug-in interface: only what StorageManagerDSLab implements.
package lsim.storage;

import lsim.application.ApplicationManager;

public interface StorageManager {
	
	public ApplicationManager startApplication(String ref);
	
	public void sendResult(String id, String resultSummary, Object result);
	
	public void initStorageManager(Object params);
	
}
