/*
 * Writes the sanitized message text to a file under /upload, named from the ACK/NAK indicator and
 * the request's reference, count and node. An existing file with that name is first renamed to the
 * next numbered suffix. File errors are caught rather than thrown. The reply carries only the
 * input header entries plus the file path, the echoed indicator, timestamp and retrieval
 * reference, and a status and reason.
 */
package com.braledex.mapping.caller;

import com.braledex.crossroads.iris.logger.ErrorLogger;
import com.braledex.crossroads.iris.servers.endpoints.application.ServerEPJAVAAbstract;
import com.braledex.crossroads.iris.servers.endpoints.application.ServerEPJAVARequest;
import com.braledex.crossroads.iris.servers.endpoints.application.ServerEPJAVAResponse;
import com.braledex.crossroads.phoenix.common.Sanitizer;
import com.braledex.crossroads.phoenix.common.StringTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * @see ServerEPJAVAAbstract
 *
 */
public class MapSwiftTF67427Service extends ServerEPJAVAAbstract {

	/**
	 * @see ServerEPJAVAAbstract#initialize()
	 */
	public void initialize() throws Exception {

	}

	/**
	 * @see ServerEPJAVAAbstract#execute(ServerEPJAVARequest)
	 */
	public ServerEPJAVAResponse execute(ServerEPJAVARequest cr)
			throws Exception {

		return processHashMap(cr);
	}


	private ServerEPJAVAResponse processHashMap(ServerEPJAVARequest cr)
			throws Exception {
		HashMap<String, String> hmap_in = cr.getMappedData();
		String sdata = hmap_in.get("message/body/MTXT_messageText");
		String sindc = hmap_in.get("message/body/INDC_aCKNAKIndicator");
		String srefs = hmap_in.get("message/body/RREF_retrievalReference");
		String ststm = hmap_in.get("message/body/RCVT_receivedtimestamp");
		if (sdata != null) {
			sdata = Sanitizer.sanitizeSQLValue(sdata);
		}
		// A null indicator still yields a name, because string concatenation renders it as "null".
		String fname = "TF_" + sindc + "_" + cr.getReference() + "-" + cr.getCount() + "-" + cr.getNode();
		File outf = null;
		FileOutputStream fos = null;
		boolean isError = false;
		String errorMessage = "";
		try {
			outf = resolveUploadFile(fname);
			// A file already holding this name is renamed to the next free numbered suffix, so the
			// new write does not overwrite it. If the rename fails, nothing is written and the error is
			// reported.
			if (outf.exists()) {
				if (!outf.renameTo(getNewName(cr.getReferenceAndCount(), fname, outf))) {
					throw new IOException("Could not rename the earlier file: " + fname);
				}
			}
			fos = new FileOutputStream(outf);
			fos.write(StringTools.toByteArray(sdata));
		} catch (Exception ex) {
			// Any failure in resolving, renaming or writing ends up here, so it surfaces through
			// STAT_status and TEXT_reason; the exception message may be null.
			isError = true;
			errorMessage = ex.getMessage();
		} finally {
			// A failed close is ignored and leaves isError unchanged.
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ex) {
				}
				fos = null;
			}
			if (outf != null) {
				outf = null;
			}
		}
		HashMap<String, String> hmap_out = new HashMap<String, String>();
		// Only header entries are carried over; input body fields are dropped and replaced by the
		// fields set below.
		Iterator<String> ikeys = hmap_in.keySet().iterator();
		while (ikeys.hasNext()) {
			String k = ikeys.next();
			String v = hmap_in.get(k);
			if (k != null && k.startsWith("message/header")) {
				hmap_out.put(k, v);
			}
		}
		hmap_out.put("message/header/I13MSTA", "/AA");
		// The reported path is the base name even after an older file was renamed, and it is set
		// whether or not the write succeeded.
		hmap_out.put("message/body/FFNA_filePath", "/upload/" + fname);
		hmap_out.put("message/body/INDC_indicator", sindc);
		hmap_out.put("message/body/RCVT_timeStamp", ststm);
		hmap_out.put("message/body/RREF_retrievalRef", srefs);
		hmap_out.put("message/body/STAT_status", isError ? "1" : "0");
		hmap_out.put("message/body/TEXT_reason", errorMessage);
		return new ServerEPJAVAResponse(hmap_out, isError);

	}

	/**
	 * Both paths are canonicalized and compared by whole name elements, so a target whose
	 * canonical form is /etc/x, or a sibling such as /uploadx, is refused with an IOException. The
	 * uncanonicalized file is returned.
	 */
	private static File resolveUploadFile(String fname) throws IOException {
		File base = new File("/upload").getCanonicalFile();
		File target = new File("/upload/" + fname);
		if (!target.getCanonicalFile().toPath().startsWith(base.toPath())) {
			throw new IOException("Invalid file name: " + fname);
		}
		return target;
	}

	/**
	 * Scans the parent directory for names starting with name and reads the text after each last
	 * dot as a number, skipping "txt" and non-numeric endings. It returns the path with the
	 * highest number plus one appended: with TF_x, TF_x.1 and TF_x.2 present it returns TF_x.3,
	 * and with only TF_x it returns TF_x.1.
	 */
	private final File getNewName(String ref, String name, File oFile)
			throws Exception {
		File oParent = oFile.getParentFile();
		// get the existing files with the same name
		File[] oFiles = oParent.listFiles(new FilenameFilter() {
			public boolean accept(final File dir, final String name2) {
				if (name2.startsWith(name)) {
					return true;
				}
				return false;
			}
		});
		int highest = 0;
		// set the next file number to the highest number +1
		for (File f : oFiles) {
			try {
				String nam = f.getName();
				int x = nam.lastIndexOf(".");
				String ext = nam.substring(x + 1);
				if (ext.equalsIgnoreCase("txt")) {
					continue;
				}
				try {
					int n = Integer.parseInt(ext);
					if (n > highest) {
						highest = n;
					}
				} catch (NumberFormatException ne) {
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex.getMessage(), ex, ref);
			}
		}
		highest++;
		// return a new file with the next number appended to it
		return new File(oFile.getPath() + "." + Integer.toString(highest));
	}

	public void shutdown() throws Exception {
	
	}

}
