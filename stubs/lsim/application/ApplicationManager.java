// Stand-in for the LSim framework's ApplicationManager: only a return type here.
package lsim.application;

public interface ApplicationManager {
}
