package net.dalmevik.utils.reg;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads one registry file into attribute name -> list of values; attribute order and repeated
 * attributes keep file order.
 */
public class LIR {
	private final String regid;
	private Map<String, List<String>> data = new LinkedHashMap<String, List<String>>();

	private static String regDirectory = System.getProperty("net.dalmevik.reg.directory");
	/**
	 * Matches "name: value"; the value is trimmed and must hold a non-space character, so "name:"
	 * alone or "name:  " is silently skipped.
	 */
	private static final Pattern newAttr = Pattern.compile("^([^\\s:]+):\\s+(.*\\S)\\s*$");
	/**
	 * A line starting with whitespace continues the previous value; blank lines and other
	 * unmatched lines are ignored.
	 */
	private static final Pattern sameAttr = Pattern.compile("^\\s+(.*\\S)\\s*$");

	public LIR(String regid) {
		// let's see whether we got the file
		File regFile = new File(regDirectory, regid.toLowerCase());
		BufferedReader regFileReader;
		try {
			regFileReader = new BufferedReader(new InputStreamReader(new FileInputStream(regFile), "UTF8"));
		} catch (FileNotFoundException e) {
			throw new IllegalArgumentException("Registry not exists: "+regid.toLowerCase());
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException(uee);
		}
		// Assigned only after the file opened, so a missing file fails before any state is set.
		this.regid = regid.toLowerCase();
		String name = null;
		StringBuilder value = null;
		try {
			for (String line = regFileReader.readLine(); line != null; line = regFileReader.readLine()) {
				Matcher m;
				if ((m = newAttr.matcher(line)).matches()) {
					// A value is stored only when the next attribute starts, since continuation
					// lines may still follow.
					if (name != null) {
						// We have to add the previous name/value pair.
						if (! data.containsKey(name)) {
							data.put(name, new ArrayList<String>());
						}
						data.get(name).add(value.toString());
					}
					name = m.group(1);
					value = new StringBuilder(m.group(2));
				} else if ((m = sameAttr.matcher(line)).matches()) {
					// A continuation line before any attribute has nothing to attach to.
					if (value == null) {
						throw new RuntimeException("Syntax error in reg file: " + regid);
					}
					// Continuations are joined with a newline; saveRegFile turns each newline back
					// into an indented line.
					value.append('\n').append(m.group(1));
				}
			}
			// Flush the last pending attribute, which no following attribute line triggered.
			if (name != null) {
				if (! data.containsKey(name)) {
					data.put(name, new ArrayList<String>());
				}
				data.get(name).add(value.toString());
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				regFileReader.close();
			} catch (IOException e) {
				// nothing sensible to do when closing fails
			}
		}
	}

	public void saveRegFile() throws IOException {
		// Writes to a new file in the system temp directory, not to the registry file itself.
		File regFile = File.createTempFile(regid+".", ".tmp");
		Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(regFile),"UTF8"));
		for (String name : data.keySet()) {
			// Indent equals the name length plus the two characters of ": ", e.g. "tech-c" gives a
			// newline and eight spaces, so continuation lines align under the value.
			String spacer = "\n"+name.replaceAll(".", " ")+"  ";
			for (String line : data.get(name)) {
				out.write(name);
				out.write(": ");
				out.write(line.replace("\n", spacer));
				out.write('\n');
			}
		}
		out.close();
	}

	/**
	 * Get the contacts that are registered with this LIR
	 */
	public List<String> getRegisteredContacts() {
		List<String> result = new ArrayList<String>();
		// Order is admin-c, then tech-c, then contact-person; duplicates are kept.
		if (data.get("admin-c")!=null) { result.addAll(data.get("admin-c")); }
		if (data.get("tech-c")!=null) { result.addAll(data.get("tech-c")); }
		if (data.get("contact-person")!=null) { result.addAll(data.get("contact-person")); }
		return result;
	}
	/**
	 * Check whether a LIR record has a given attribute
	 */
	public boolean has(String attr) {
		return (data.containsKey(attr));
	}
	/**
	 * Get a specified attribute from this reg-file
	 * @param attr	Name of the attribute to get
	 * @return	List of values for that attribute; if the attribute is not
	 *   present, an empty list is returned.
	 */
	public List<String> get(String attr) {
		if (data.containsKey(attr)) {
			// A copy, so callers cannot change the stored values.
			return new ArrayList<String>(data.get(attr));
		}
		return new ArrayList<String>();
	}
	/**
	 * Check whether there exists a reg-file corresponding to this identifier
	 */
	public static boolean isRegidValid(String candidate) {
		// Lowercased as in the constructor, since that is how the file is named.
		return new File(regDirectory,candidate.toLowerCase()).exists();
	}

	/**
	 * Static depth counter shared by all instances and threads; it bounds bill-parent chains,
	 * including cycles.
	 */
	private static final AtomicInteger serviceLevelEnterCounter = new AtomicInteger();
	/**
	 * Get the LIR Service Level, returned as a two-element String array:
	 * [ level, comment ]
	 */
	public String[] getServiceLevel() {
		// Every way out below, by return or by exception, decrements once to undo this increment.
		serviceLevelEnterCounter.incrementAndGet();
		String[] result = new String[] { null, null };
		if (has("bill-hack")) {
			// explicit billing override:
			// the first word is used as service level, the rest as comment
			String attrib = get("bill-hack").get(0);
			serviceLevelEnterCounter.decrementAndGet();
			// A single word has no comment, which is then empty.
			String[] parts = attrib.split("\\s+", 2);
			return parts.length == 2 ? parts : new String[] { parts[0], "" };
		} else if (has("bill-parent")) {
			String attrib = get("bill-parent").get(0);
			// A bill-parent naming itself is ignored and falls through to the type checks.
			if (!attrib.equalsIgnoreCase(regid)) {
				// try to retrieve the billing of the parent
				try {
					if (serviceLevelEnterCounter.get() > 1000) {
						throw new RuntimeException("Possible recursion in "+regid+": (bill-parent: "+attrib+")");
					}
					LIR lir = new LIR(attrib.toLowerCase());
					result = lir.getServiceLevel();
				} catch (IllegalArgumentException iae) {
					// Parent identifier was unknown
					result[0] = "NONE";
					result[1] = "orphaned by "+attrib;
				} finally {
					serviceLevelEnterCounter.decrementAndGet();
				}
				return result;
			}
		}
		// check for actual status
		String attrib = has("type") ? get("type").get(0) : null;
		if (attrib != null) {
			if (attrib.equalsIgnoreCase("PENDING")) {
				result[1] = "PENDING";	// let PENDING override everything except the above two mechanisms
			} else if (attrib.equalsIgnoreCase("PENDING_CLOSURE")) {
				result[1] = "PENDING_CLOSURE";	// let PENDING override everything except the above two mechanisms
			} else if (attrib.equalsIgnoreCase("CLOSED")) {
				result[1] = "CLOSED";	// let CLOSED override pretty much everything
			} else if (attrib.equalsIgnoreCase("FYI")) {
				result[1] = "FYI";	// let FYI override pretty much everything except CLOSED
			}
			// Any recognised type gives level NONE with the type as comment.
			if (result[1] != null) {
				result[0] = "NONE";
				serviceLevelEnterCounter.decrementAndGet();
				return result;
			}
		}
		// Any of these attributes, with any value, means NORMAL.
		if (has("commit") || has("rnacommit") || has("rna-com-new")) {
			result[0] = "NORMAL";
			result[1] = "";
		} else {
			result[0] = "NONE";
			result[1] = "cannot determine any status";
		}
		serviceLevelEnterCounter.decrementAndGet();
		return result;
	}
	/**
	 * Get all LIR that we currently know
	 */
	public static List<String> getRegidList() {
		List<String> res = new ArrayList<String>();
		File dir = new File(regDirectory);
		File[] all = dir.listFiles(new FileFilter() {
			public boolean accept(File file) {
				// Two non-space characters, a dot, then at least one more, e.g. "ab.cd".
				return file.isFile() && file.getName().matches("^\\S\\S\\.\\S+");
			}
		});
		// listFiles returns null if the directory is missing or unreadable; then no LIR is known.
		if (all == null) {
			return res;
		}
		for (File file : all) {
			res.add(file.getName());
		}
		return res;
	}
}
