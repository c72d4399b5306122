package IxveZo;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

/**
 * The connection a component and the objects made from it share: the properties of the
 * connection string, the QBXML version, the configuration settings, and the exchange of QBXML
 * text with QuickBooks. QuickBooks is reached by an HTTP POST of the request to the URL of the
 * connection string (URL=http://host:port;User=..;Password=..;ApplicationName=..); the local
 * route through the QBXMLRP2 request processor is a Windows COM server and is not available.
 */
class TransactionContext {
	private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(30)).build();

	final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	final Map<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	String connectionString = "";
	String qbxmlVersion = "6.0";

	/** Reads "Name=value;Name2=\"value; with semicolons\"" into the connection properties. */
	void setConnectionString(String text) {
		connectionString = text == null ? "" : text;
		properties.clear();
		StringBuilder part = new StringBuilder();
		char quote = 0;
		for (int i = 0; i <= connectionString.length(); i++) {
			char c = i < connectionString.length() ? connectionString.charAt(i) : ';';
			if (quote != 0) {
				if (c == quote) quote = 0;
				else part.append(c);
			} else if (c == '"' || c == '\'') {
				quote = c;
			} else if (c == ';') {
				int eq = part.indexOf("=");
				if (eq > 0) properties.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
				part.setLength(0);
			} else {
				part.append(c);
			}
		}
		String version = properties.get("QBXMLVersion");
		if (!StringUtil.isEmpty(version)) qbxmlVersion = version;
	}

	String getProperty(String name) {
		String v = properties.get(name);
		return v == null ? "" : v;
	}

	void setProperty(String name, String value) {
		properties.put(name, value == null ? "" : value);
	}

	String getSetting(String name) {
		String v = settings.get(name);
		return v == null ? "" : v;
	}

	boolean isSet(String name) {
		return StringUtil.toBoolean(settings.get(name), false);
	}

	/** Fails unless the connection string names the URL of a QuickBooks connector. */
	String checkUrl() {
		String url = getProperty("URL");
		if (StringUtil.isEmpty(url)) {
			throw new DataException(600, "No QuickBooks URL was given in the connection string. QuickBooks is reached over HTTP: set "
					+ "URL=http://host:port in the connection (conn) string. A local QuickBooks (the QBXMLRP2 request processor, "
					+ "a Windows COM server) does not exist here.");
		}
		return url;
	}

	/** Posts a QBXML request to QuickBooks and returns the QBXML response. */
	String exchange(String request) {
		String url = checkUrl();
		record("Request", request);
		HttpRequest.Builder b;
		try {
			b = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofMinutes(5)).header("Content-Type", "text/xml; charset=utf-8")
					.POST(HttpRequest.BodyPublishers.ofString(request, StandardCharsets.UTF_8));
		} catch (IllegalArgumentException e) {
			throw new DataException(e, 601, "The QuickBooks URL " + url + " is not valid: " + DataException.describe(e));
		}
		String user = getProperty("User");
		if (user.length() > 0) {
			String token = user + ":" + getProperty("Password");
			b.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)));
		}
		HttpResponse<String> response;
		try {
			response = HTTP.send(b.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new DataException(e, 602, "Cannot reach QuickBooks at " + url + ": " + DataException.describe(e));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new DataException(e, 602, "The request to QuickBooks at " + url + " was interrupted.");
		}
		if (response.statusCode() != 200) {
			throw new DataException(response.statusCode(), "QuickBooks at " + url + " answered HTTP " + response.statusCode() + ": " + response.body());
		}
		record("Response", response.body());
		return response.body();
	}

	/** Appends a request or response to the file of the RecordToFile setting. */
	private void record(String kind, String text) {
		String file = getSetting("RecordToFile");
		if (file.length() == 0) return;
		synchronized (TransactionContext.class) {
			try (PrintWriter w = new PrintWriter(new FileWriter(file, true))) {
				w.println(kind + ":");
				w.println(text);
			} catch (IOException e) {
				throw new DataException(e, 603, "Cannot write the RecordToFile file " + file + ": " + DataException.describe(e));
			}
		}
	}
}
