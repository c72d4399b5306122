// Stand-in for QuickBooks Desktop behind the connector URL (not QuickBooks itself): the HTTP server and dispatch.
package qbstub;

import static qbstub.Xml.kid;
import static qbstub.Xml.kids;
import static qbstub.Xml.text;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A stand-in for QuickBooks Desktop behind the connector URL of the driver's connection string
 * ({@code URL=http://127.0.0.1:PORT}). QuickBooks is a Windows program; this plays it for the driver and its tests.
 *
 * <p>The driver POSTs a QBXML request ({@code <QBXML><QBXMLMsgsRq onError="stopOnError">...}) to any path; the
 * answer is the QBXML response, one {@code <XRs>} per {@code <XRq>} with the requestID echoed. With
 * onError="stopOnError" (the default) the requests after one that failed are not answered, as QuickBooks does.
 * Every answer is computed from the request and the company kept in memory: Add, Mod, Query of lists and
 * transactions, TxnDel, ListDel, ListMerge, ListDeletedQuery, TxnDeletedQuery, TransactionQuery, DataExtAdd/Mod/Del,
 * DataExtDefAdd/Query, HostQuery, CompanyQuery and GeneralDetailReportQuery (computed from the stored transactions). Errors are QBXML statuses (1 no match, 1030 unsupported request,
 * 3000 bad ID, 3020 bad date, 3100 name in use, 3120 not found, 3140 invalid reference, 3200 stale EditSequence). A
 * body that is not a QBXML request at all (not XML, no QBXMLMsgsRq, an element a request needs left out) is what
 * QuickBooks refuses to parse as a whole (0x80040400): it is answered with HTTP 400 and a plain-text message.
 * The company starts empty but for the sales tax codes Tax and Non and the standard terms (Net 30, ...). A custom field set without a DataExtDefAdd
 * first is taken as a STR255TYPE field.
 *
 * <p>Start: {@code java -cp target/test-classes qbstub.QuickBooksStandIn 8166 [-v] [--company NAME]};
 * {@code -v} prints each request and response. Tests start it in-process on a free port with
 * {@code new QuickBooksStandIn(0)}, {@link #start()}, {@link #getPort()}.
 */
public class QuickBooksStandIn {
	private final int port;
	private final boolean verbose;
	private final Store store;
	private final Query query;
	private final Reports reports;
	private final List<String> requests = new ArrayList<>();
	private HttpServer server;

	/** A stand-in for an empty company, to listen on {@code port} of the loopback address (0: a free port). */
	public QuickBooksStandIn(int port) {
		this(port, "Stand-in Company", false);
	}

	QuickBooksStandIn(int port, String companyName, boolean verbose) {
		this.port = port;
		this.verbose = verbose;
		this.store = new Store(companyName);
		this.query = new Query(store);
		this.reports = new Reports(store, query);
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::exchange);
		server.start();
	}

	public int getPort() {
		return server == null ? port : server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) server.stop(0);
	}

	/** The QBXML request texts received so far, over HTTP or through {@link #process}. */
	public synchronized List<String> getRequests() {
		return new ArrayList<>(requests);
	}

	/** Answers a QBXML request text as a POST to the connector URL would; an unparseable request throws
	 *  IllegalArgumentException with the message the HTTP answer carries. */
	public synchronized String process(String qbxml) {
		requests.add(qbxml);
		Document in = Xml.parse(qbxml);
		Element msgs = kid(in.getDocumentElement(), "QBXMLMsgsRq");
		if (!in.getDocumentElement().getTagName().equals("QBXML") || msgs == null)
			throw new Xml.BadRequest("a QBXML request is <QBXML><QBXMLMsgsRq>...</QBXMLMsgsRq></QBXML>.");
		boolean stop = !msgs.getAttribute("onError").equals("continueOnError");
		Document out = Xml.newDocument();
		Element rsList = Xml.add((Element) out.appendChild(out.createElement("QBXML")), "QBXMLMsgsRs", null);
		for (Element rq : kids(msgs)) {
			Element rs = answer(rq, out);
			rsList.appendChild(rs);
			if (stop && rs.getAttribute("statusSeverity").equals("Error")) break;
		}
		return Xml.write(out.getDocumentElement());
	}

	private Element answer(Element rq, Document out) {
		String name = rq.getTagName();
		if (!name.endsWith("Rq")) throw new Xml.BadRequest("<" + name + "> is not a request.");
		Element rs = out.createElement(name.substring(0, name.length() - 2) + "Rs");
		if (rq.hasAttribute("requestID")) rs.setAttribute("requestID", rq.getAttribute("requestID"));
		try {
			List<Element> rets = handle(name.substring(0, name.length() - 2), rq, rs);
			boolean none = rets.isEmpty() && name.endsWith("QueryRq");
			status(rs, none ? 1 : 0, none ? "A query request did not find a matching object in QuickBooks" : "Status OK", "Info");
			for (Element r : rets) rs.appendChild(out.importNode(r, true));
		} catch (Store.Fail f) {
			status(rs, f.code, f.getMessage(), "Error");
		}
		return rs;
	}

	private static void status(Element rs, int code, String message, String severity) {
		rs.setAttribute("statusCode", String.valueOf(code));
		rs.setAttribute("statusSeverity", severity);
		rs.setAttribute("statusMessage", message);
	}

	private static Element need(Element rq, String name) {
		Element e = kid(rq, name);
		if (e == null) throw new Xml.BadRequest("<" + rq.getTagName() + "> needs <" + name + ">.");
		return e;
	}

	/** The Rets (or Rs fields) answering one request {@code <base>Rq}. */
	private List<Element> handle(String base, Element rq, Element rs) {
		switch (base) {
			case "HostQuery": return List.of(host());
			case "CompanyQuery": return List.of(Query.shape(rq, (Element) store.company.cloneNode(true), false));
			case "TxnDel": case "ListDel": {
				boolean txn = base.equals("TxnDel");
				String type = need(rq, base + "Type").getTextContent().trim();
				Element d = (Element) store.delete(txn, type, text(rq, txn ? "TxnID" : "ListID")).cloneNode(true);
				Xml.removeAll(d, "TimeCreated");
				return kids(d);
			}
			case "ListMerge": return store.listMerge(rq);
			case "ListDeletedQuery": return query.deleted(rq, false);
			case "TxnDeletedQuery": return query.deleted(rq, true);
			case "TransactionQuery": return query.run("Transaction", rq, rs);
			case "GeneralDetailReportQuery": return List.of(reports.detail(rq));
			case "DataExtAdd": case "DataExtMod": case "DataExtDel":
				return List.of((Element) store.dataExt(need(rq, base), base.equals("DataExtDel")).cloneNode(true));
			case "DataExtDefAdd": return List.of(Query.shape(rq, (Element) store.dataExtDef(need(rq, base)).cloneNode(true), false));
			case "DataExtDefQuery": {
				List<String> owners = Xml.texts(kids(rq, "OwnerID")), objects = Xml.texts(kids(rq, "AssignToObject"));
				List<Element> out = new ArrayList<>();
				for (Element d : store.dataExtDefs)
					if ((owners.isEmpty() || owners.contains(text(d, "OwnerID")))
						&& (objects.isEmpty() || Xml.texts(kids(d, "AssignToObject")).stream().anyMatch(objects::contains)))
						out.add(Query.shape(rq, (Element) d.cloneNode(true), false));
				return out;
			}
			default:
		}
		for (String verb : List.of("Add", "Mod", "Query")) {
			String type = base.endsWith(verb) ? base.substring(0, base.length() - verb.length()) : "";
			if (verb.equals("Query") ? Entities.members(type).isEmpty() : !Entities.known(type)) continue;
			if (verb.equals("Query")) return query.run(type, rq, rs);
			Element s = verb.equals("Add") ? store.create(type, need(rq, base)) : store.mod(type, need(rq, base));
			return List.of(Query.shape(rq, store.render(s), false));
		}
		throw new Store.Fail(1030, "This request is not supported by this implementation: the QuickBooks stand-in does not answer "
			+ base + "Rq.");
	}

	private Element host() {
		Element h = store.doc.createElement("HostRet");
		Xml.add(h, "ProductName", "QuickBooks Desktop stand-in");
		Xml.add(h, "MajorVersion", "34");
		Xml.add(h, "MinorVersion", "0");
		Xml.add(h, "Country", "US");
		for (int v = 1; v <= 16; v++) Xml.add(h, "SupportedQBXMLVersion", v + ".0");
		Xml.add(h, "IsAutomaticLogin", "false");
		Xml.add(h, "QBFileMode", "SingleUser");
		return h;
	}

	private void exchange(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), answer;
		int code = 200;
		if (!ex.getRequestMethod().equals("POST")) {
			code = 405;
			answer = "POST a QBXML request to this URL.";
		} else try {
			answer = process(body);
		} catch (IllegalArgumentException e) {
			code = 400;
			answer = e.getMessage();
		} catch (RuntimeException e) {
			code = 500;
			answer = "The QuickBooks stand-in failed on this request: " + e;
		}
		if (verbose) System.out.println("--> " + ex.getRequestMethod() + " " + ex.getRequestURI() + "\n" + body + "\n<-- " + code + "\n" + answer);
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (code == 200 ? "text/xml" : "text/plain") + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** {@code QuickBooksStandIn [PORT] [-v] [--company NAME]}: listens on the loopback address (default port 8166). */
	public static void main(String[] args) throws IOException {
		int port = 8166;
		boolean verbose = false;
		String company = "Stand-in Company";
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-v")) verbose = true;
			else if (args[i].equals("--company") && i + 1 < args.length) company = args[++i];
			else port = Integer.parseInt(args[i]);
		}
		QuickBooksStandIn s = new QuickBooksStandIn(port, company, verbose);
		s.start();
		System.out.println("QuickBooks stand-in for \"" + company + "\" listening on http://127.0.0.1:" + s.getPort() + "/");
	}
}
