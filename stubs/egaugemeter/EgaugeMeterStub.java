/*
 * Serves eGauge-style XML over HTTP with register values computed as each register's fixed rate
 * times the seconds since a chosen epoch, where a real eGauge meter reports energy it has
 * measured.
 */
package egaugemeter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for an eGauge meter: a small HTTP server on loopback that answers the instantaneous
 * (/cgi-bin/egauge?v1) and history (/cgi-bin/egauge-show?) queries with XML computed from its
 * registers and the clock. A register's cumulative value is its rate times the seconds since the
 * meter's epoch.
 */
public class EgaugeMeterStub {

	public static final class Register {
		final String name;
		final String type;
		final double rate;
		final boolean total;

		/**
		 * @param total a total register, named "Total Usage" or "Total Generation"
		 */
		public Register(final String name, final String type, final double rate, final boolean total) {
			this.name = name;
			this.type = type;
			this.rate = rate;
			this.total = total;
		}
	}

	private final HttpServer server;
	private final long epoch;
	private final List<Register> registers;
	private volatile String serial = "0x00000001";

	/**
	 * Starts the meter on the port (0 picks a free one).
	 */
	public EgaugeMeterStub(final int port, final long epochSeconds, final List<Register> registers) throws IOException {
		this.epoch = epochSeconds;
		this.registers = registers;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String getUri() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void setSerial(final String serial) {
		this.serial = serial;
	}

	public void stop() {
		server.stop(0);
	}

	private long cumulative(final Register register, final long seconds) {
		// Any time gets a value here: times before the epoch give negative readings and future
		// times give readings too, which a real meter, with no data outside what it has recorded,
		// does not return.
		return Math.round(register.rate * (seconds - epoch));
	}

	private void handle(final HttpExchange exchange) throws IOException {
		final Map<String, String> query = new HashMap<>();
		final String raw = exchange.getRequestURI().getRawQuery();
		for (final String part : raw == null ? new String[0] : raw.split("&")) {
			final int eq = part.indexOf('=');
			query.put(eq < 0 ? part : part.substring(0, eq), eq < 0 ? "" : part.substring(eq + 1));
		}
		final String path = exchange.getRequestURI().getPath();
		final long now = System.currentTimeMillis() / 1000;
		String body = null;
		if (path.equals("/cgi-bin/egauge") && query.containsKey("v1"))
			body = instantaneous(query, now);
		else if (path.equals("/cgi-bin/egauge-show"))
			body = history(query, now);

		final byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private List<Register> registers(final boolean totals) {
		final List<Register> shown = new ArrayList<>();
		for (final Register register : registers)
			if (totals || !register.total)
				shown.add(register);
		return shown;
	}

	private String instantaneous(final Map<String, String> query, final long now) {
		final StringBuilder xml = new StringBuilder("<data serial=\"" + serial + "\"><ts>" + now + "</ts>");
		for (final Register r : registers(query.containsKey("tot"))) {
			xml.append("<r t=\"").append(r.type).append("\" n=\"").append(r.name).append('"')
					.append(r.total ? " rt=\"total\">" : ">").append("<v>").append(cumulative(r, now)).append("</v>");
			if (query.containsKey("inst"))
				xml.append("<i>").append(r.rate).append("</i>");
			xml.append("</r>");
		}
		return xml.append("</data>").toString();
	}

	/**
	 * Rows newest first, from f (or now) back to w, one every unit (m, h, d or S) times s + 1.
	 */
	private String history(final Map<String, String> query, final long now) {
		long unit = 60;
		if (query.containsKey("h"))
			unit = 3600;
		else if (query.containsKey("d"))
			unit = 86400;
		else if (query.containsKey("S"))
			unit = 1;
		final long step = unit * (Long.parseLong(query.getOrDefault("s", "0")) + 1);
		final long from = query.containsKey("f") ? Long.parseLong(query.get("f")) : now;
		final long to = Long.parseLong(query.getOrDefault("w", String.valueOf(from)));
		final List<Register> columns = registers(query.containsKey("a"));

		final StringBuilder xml = new StringBuilder("<group serial=\"" + serial + "\"><data columns=\"" + columns.size()
				+ "\" time_stamp=\"0x" + Long.toHexString(from) + "\" time_delta=\"" + step + "\" epoch=\"0x"
				+ Long.toHexString(epoch) + "\">");
		for (final Register r : columns) {
			String name = r.name;
			if (r.total)
				name = r.name.equals("Total Generation") ? "gen" : "use";
			xml.append("<cname t=\"").append(r.type).append("\">").append(name).append("</cname>");
		}
		for (long time = from; time >= to; time -= step) {
			xml.append("<r>");
			for (final Register r : columns)
				xml.append("<c>").append(cumulative(r, time)).append("</c>");
			xml.append("</r>");
		}
		return xml.append("</data></group>").toString();
	}

	/**
	 * Arguments: the port, then registers as name:type:rate, with :total for a total register. The
	 * meter's epoch is one day ago.
	 */
	public static void main(final String[] args) throws IOException {
		final List<Register> registers = new ArrayList<>();
		for (int i = 1; i < args.length; i++) {
			final String[] parts = args[i].split(":");
			registers.add(new Register(parts[0], parts[1], Double.parseDouble(parts[2]),
					parts.length > 3 && parts[3].equals("total")));
		}
		final EgaugeMeterStub meter = new EgaugeMeterStub(Integer.parseInt(args[0]),
				System.currentTimeMillis() / 1000 - 86400, registers);
		System.out.println("eGauge meter stand-in at " + meter.getUri());
	}
}
