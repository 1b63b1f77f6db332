package com.zenvevia.amp.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for every outside HTTP(S) server that the app calls. One HTTPS listener (port 443 on
 * 127.0.0.1, as the app's URLs carry no port) and one plain HTTP listener (port 80, for the
 * http:// URLs) serve all host names; the JVM reaches them through -Djdk.net.hosts.file=stubs/hosts
 * and trusts the certificate through its trust store. The request's Host header picks the service.
 *
 * System properties: stubs.keystore (default target/stubs-server.jks), stubs.keystore.password
 * (changeit), stubs.port (443), stubs.httpPort (80; -1 for none), stubs.store (folder for what
 * the app posts; default target/stubs-store).
 *
 * Start: java -cp ... com.zenvevia.amp.stubs.StubServer stubs/data (or -Dstubs.data=stubs/data); in a
 * test, StubServer.start(new File("stubs/data")) and stop().
 */
public class StubServer {
	private final DataFolder data;
	private final Store store;
	private final DataServices dataServices;
	private final OutsideServices outsideServices;
	private HttpsServer httpsServer;
	private HttpServer httpServer;
	private ExecutorService executor;

	private StubServer(File dataFolder) {
		data = new DataFolder(dataFolder);
		store = new Store(new File(System.getProperty("stubs.store", "target/stubs-store")));
		dataServices = new DataServices(data, store);
		outsideServices = new OutsideServices(data, store);
	}

	public static StubServer start(File dataFolder) throws IOException {
		if (!new File(dataFolder, "settings.json").isFile()) {
			throw new IOException("not a data folder (no settings.json): " + dataFolder.getAbsolutePath());
		}
		StubServer server = new StubServer(dataFolder);
		server.listen();
		return server;
	}

	private void listen() throws IOException {
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		});
		HttpHandler handler = new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				StubServer.this.handle(exchange);
			}
		};
		int port = Integer.getInteger("stubs.port", 443);
		httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		httpsServer.createContext("/", handler);
		httpsServer.setExecutor(executor);
		int httpPort = Integer.getInteger("stubs.httpPort", 80);
		if (httpPort >= 0) {
			httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
			httpServer.createContext("/", handler);
			httpServer.setExecutor(executor);
		}
		httpsServer.start();
		if (httpServer != null) {
			httpServer.start();
		}
	}

	private static SSLContext sslContext() throws IOException {
		String path = System.getProperty("stubs.keystore", "target/stubs-server.jks");
		char[] password = System.getProperty("stubs.keystore.password", "changeit").toCharArray();
		try {
			KeyStore keyStore = KeyStore.getInstance("JKS");
			InputStream in = new FileInputStream(path);
			try {
				keyStore.load(in, password);
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (IOException e) {
			throw new IOException("cannot load key store " + path, e);
		} catch (Exception e) {
			throw new IOException("cannot set up TLS with key store " + path, e);
		}
	}

	public void stop() {
		if (httpsServer != null) {
			httpsServer.stop(0);
		}
		if (httpServer != null) {
			httpServer.stop(0);
		}
		if (executor != null) {
			executor.shutdownNow();
		}
	}

	/** Picks the service by host name. */
	private void handle(HttpExchange exchange) throws IOException {
		Call call = null;
		try {
			call = new Call(exchange);
			// a build for another environment calls "dev-data.BASE", "uat-sync.content.example", ...
			String host = call.host.replaceFirst("^(dev|uat|staging)-", "");
			String first = host.substring(0, host.indexOf('.') < 0 ? host.length() : host.indexOf('.'));
			if (host.equals("sync.content.example")) {
				dataServices.contentSync(call);
			} else if (first.equals("data")) {
				dataServices.dataHost(call);
			} else if (first.equals("ff")) {
				dataServices.ffHost(call);
			} else if (first.equals("scoring")) {
				dataServices.scoringHost(call);
			} else if (first.equals("messagehistory")) {
				dataServices.messageHost(call);
			} else if (first.equals("user-data")) {
				dataServices.userDataHost(call);
			} else if (host.equals("api.example")) {
				dataServices.beaconLogHost(call);
			} else if (first.equals("auth")) {
				outsideServices.auth(call);
			} else if (first.equals("rss")) {
				outsideServices.rss(call);
			} else if (host.equals("weather-data.example")) {
				outsideServices.weather(call);
			} else if (host.equals("www.weather.gov") || host.equals("forecast.weather.gov")) {
				outsideServices.weatherGov(call);
			} else if (host.equals("api.twitter.com")) {
				outsideServices.twitter(call);
			} else if (host.equals("flickr.com") || host.endsWith(".flickr.com")) {
				outsideServices.flickr(call);
			} else if (host.equals("api.spotify.com")) {
				outsideServices.spotify(call);
			} else if (host.equals("api.soundcloud.com")) {
				outsideServices.soundCloud(call);
			} else if (host.equals("maps.googleapis.com")) {
				outsideServices.directions(call);
			} else {
				outsideServices.file(call);
			}
		} catch (Exception e) {
			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			System.err.println("stub server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + ": " + trace);
			if (call == null || !call.answered) {
				// Any exception in a service becomes a bare 500 with no body, plus a stack trace
				// on stderr, not the error the real host would send. The 500 is skipped once the
				// call has answered, because response headers can be sent only once.
				exchange.sendResponseHeaders(500, -1);
			}
		} finally {
			exchange.close();
		}
	}

	public static void main(String[] args) throws IOException {
		String folder = args.length == 1 ? args[0] : System.getProperty("stubs.data");
		if (folder == null) {
			System.err.println("usage: StubServer DATA_FOLDER (or -Dstubs.data=DATA_FOLDER)");
			System.exit(2);
		}
		StubServer server = start(new File(folder));
		System.out.println("stub server serving " + new File(folder).getAbsolutePath() + " on 127.0.0.1:"
				+ Integer.getInteger("stubs.port", 443) + " (https) and :" + Integer.getInteger("stubs.httpPort", 80) + " (http)");
		synchronized (server) {
			try {
				server.wait();
			} catch (InterruptedException e) {
				server.stop();
			}
		}
	}
}
