package com.selmetec.userapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in for a test and points the ksoap2 replacement at it. */
public class TestBackend {

	static BackendServer server;

	static {
		// As on Android, URL.getContent() of an image is its stream (the JDK would decode it). Once per JVM.
		try {
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				public Object getContent(URLConnection c) throws java.io.IOException {
					return c.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	/** Starts the server on 127.0.0.1 (a free port) with stubs/backend/world.txt and sets soap.base.url. */
	static BackendServer start() {
		try {
			server = BackendServer.start("127.0.0.1", 0, new File("stubs/backend/world.txt"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		System.setProperty("soap.base.url", server.getBaseUrl());
		return server;
	}

	/** Stops the server; soap.base.url stays on its loopback port, so late calls fail here, never go outside. */
	static void stop() {
		if (server != null)
			server.stop();
		server = null;
	}

	/** Runs the main looper and waits until the condition holds (AsyncTasks that call the server); fails after ~10 s. */
	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("Timed out waiting for the backend");
	}
}
