/*
 * Callbacks for readiness, login, password change and registration results, plus an address query.
 */
package framework;

public interface INotify {
	void onReady();
	void onLogin(boolean res);
	void onChangePassword(boolean res);
	void onUserRegister(long res);
	String getAddress();
}
