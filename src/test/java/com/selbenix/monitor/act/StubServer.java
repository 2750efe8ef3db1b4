/*
 * Finds the server address in the app's server.properties asset and, if nothing answers a ping
 * there, launches the Python stub script on that host and port. It also gives tests plain GET/POST
 * helpers and a wait loop that drives the main looper. address() caches the result for the JVM
 * under the class lock, and every get or post goes through it, so the first request is what starts
 * the process. The child's output is read until it reports listening, then drained on a background
 * thread; a shutdown hook destroys the child when the JVM exits.
 */
package com.selbenix.monitor.act;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** Test helper: starts the stand-in server (stubs/server) at the address the app's settings name, once per JVM. */
public final class StubServer
{
	/**
	 * Holds "host:port" once known; stays null if address() threw, so the next call tries again.
	 */
	private static String address;

	private StubServer()
	{
	}

	public static synchronized String address()
	{
		if (address == null)
		{
			try (InputStream in = new FileInputStream("src/main/assets/server.properties"))
			{
				Properties p = new Properties();
				p.load(in);
				String server = p.getProperty("server");
				// A server already answering the ping at that address is reused, and no second
				// process is started.
				if (!reachable(server))
				{
					// The property must be "host:port": index 0 is the host and index 1 the port
					// handed to the script.
					String[] hostPort = server.split(":");
					final Process process = new ProcessBuilder("python3", "stubs/server/stub_server.py", "--host", hostPort[0], "--port", hostPort[1])
						.redirectErrorStream(true).start();
					Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
					BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
					String line;
					// Merged stdout and stderr are read until a line contains "listening"; if the
					// process exits first, readLine gives null, the loop ends and the address is
					// still cached.
					while ((line = out.readLine()) != null && !line.contains("listening"))
					{
					}
					// Keeps reading the child's output to its end so its output pipe never fills
					// and stalls it.
					new Thread(() -> {
						try
						{
							while (out.readLine() != null)
							{
							}
						}
						catch (Exception ignored)
						{
						}
					}).start();
				}
				address = server;
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		}
		return address;
	}

	private static boolean reachable(String server)
	{
		try
		{
			// True only for a body of exactly "ok"; a refused connection, a timeout or an HTTP
			// error status all throw and count as unreachable.
			return request("GET", "http://" + server + "/PocketMonitorApi/ping").equals("ok");
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** Resets the stand-in to its seed state. */
	public static void reset()
	{
		post("/stub/reset");
	}

	/** The stand-in's whole state, as /stub/state gives it. */
	public static JsonObject state()
	{
		return JsonParser.parseString(get("/stub/state")).getAsJsonObject();
	}

	/** The stand-in's user of that mobile number. */
	public static JsonObject user(String mobile)
	{
		for (JsonElement u : state().getAsJsonArray("users"))
		{
			if (mobile.equals(u.getAsJsonObject().get("mobile").getAsString()))
			{
				return u.getAsJsonObject();
			}
		}
		// Fails the test when no seeded or created user has that mobile number.
		throw new AssertionError("no user " + mobile);
	}

	public static String get(String path)
	{
		return call("GET", path);
	}

	public static String post(String path)
	{
		return call("POST", path);
	}

	private static String call(String method, String path)
	{
		try
		{
			return request(method, "http://" + address() + path);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String request(String method, String url) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection)new URL(url).openConnection();
		c.setRequestMethod(method);
		c.setConnectTimeout(2000);
		c.setReadTimeout(5000);
		if (method.equals("POST"))
		{
			c.setDoOutput(true);
			// Closing the stream without writing sends the POST with an empty body.
			c.getOutputStream().close();
		}
		// getInputStream throws on an HTTP error status, which call() turns into an
		// IllegalStateException.
		try (InputStream in = c.getInputStream())
		{
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString(StandardCharsets.UTF_8);
		}
	}

	/** Runs the main looper (and its clock) until the condition holds, failing after the timeout. */
	public static void waitFor(BooleanSupplier condition, long timeoutMs)
	{
		waitFor("condition", condition, timeoutMs);
	}

	public static void waitFor(Object what, BooleanSupplier condition, long timeoutMs)
	{
		// The deadline is in wall-clock time, not the looper's clock.
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting for " + what);
			}
			// Each round advances the main looper's clock by 50 ms and runs what is due, then
			// sleeps 10 ms of real time so network threads can deliver their replies.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				// Restores the interrupt flag; the loop still runs until the condition holds or
				// the deadline passes.
				Thread.currentThread().interrupt();
			}
		}
	}
}
