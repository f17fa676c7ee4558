/*
 * Holds one experiment result handed to the storage plug-in: a phase name, a success flag and an
 * arbitrary result object, which start as null, false and null until set.
 */
package storage;

// Resultado que se guarda en el DS-Lab

public class ResultStorage {
	
	private String phase = null;
	private boolean success = false;
	private Object result = null;
	
	public String getPhase() {
		return phase;
	}
	
	public void setPhase(String phase) {
		this.phase = phase;
	}
	
	public boolean isSuccess() {
		return success;
	}
	
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	public Object getResult() {
		return result;
	}
	
	public void setResult(Object result) {
		this.result = result;
	}
	
}
