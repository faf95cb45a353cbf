import java.util.Arrays;

import net.dalmevik.utils.reg.LIR;

/**
 * Lists the registries of the directory named by net.dalmevik.reg.directory, with the
 * contacts and the service level of each.
 */
public class Example {
	public static void main(String[] args) {
		for (String regid : LIR.getRegidList()) {
			// getServiceLevel returns two strings: the level, then a comment explaining it.
			LIR lir = new LIR(regid);
			System.out.println(regid + ": contacts " + lir.getRegisteredContacts()
					+ ", service level " + Arrays.toString(lir.getServiceLevel()));
		}
	}
}
