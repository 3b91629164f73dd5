/*
 * Fetches a URL through URLConnection and returns the body as text.
 */
package app.ad.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class UrlReader {

	/**
	 * An unparsable string throws MalformedURLException, which is an IOException.
	 */
	public static String readUrl(String urlString) throws IOException {
		URL url = new URL(urlString);
		return readUrl(url);
	}
	
	/**
	 * Lines are joined with "\n" and no trailing newline, so a body "a\nb\n" returns "a\nb" and an
	 * empty body returns "". The reader is closed even when reading throws.
	 */
	private static String readUrl(URL url) throws IOException {
		URLConnection connection = url.openConnection();
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(
						connection.getInputStream()));
		StringBuilder sb = new StringBuilder();
		String line = "";
		
		boolean firstLine = true;
		try {
			while ((line = reader.readLine()) != null) {
				if (!firstLine) {
					sb.append("\n");
				} else {
					firstLine = false;
				}
				sb.append(line);
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}
}
