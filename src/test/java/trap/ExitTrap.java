package trap;

import java.security.Permission;

/**
 * Stops System.exit where the program calls it: while on, the call throws Exit instead of ending the test run.
 * It lives outside the instrumented packages: the host's instrumented calls read properties, which would ask it again.
 */
public final class ExitTrap extends SecurityManager {

	public static final class Exit extends SecurityException {
		public final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	@SuppressWarnings("removal")
	public static void on() {
		System.setSecurityManager(new ExitTrap());
	}

	@SuppressWarnings("removal")
	public static void off() {
		System.setSecurityManager(null);
	}

	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkPermission(Permission perm, Object context) {
	}

	@Override
	public void checkExit(int status) {
		throw new Exit(status);
	}
}
