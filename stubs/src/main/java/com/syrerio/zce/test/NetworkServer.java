/*
 * Stand-in for sun.net.NetworkServer, the JDK's internal base of a small TCP
 * server, which Java 17 no longer has: the members RMCorrelatorServer uses,
 * written from its callers.
 */
package com.syrerio.zce.test;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A TCP server: each connection is served on its own thread by a copy of
 * the server object, through the serviceRequest() and close() hooks.
 */
public class NetworkServer implements Runnable, Cloneable {

	/** The connection of this copy */
	public Socket clientSocket = null;
	public InputStream clientInput = null;
	public PrintStream clientOutput = null;

	private ServerSocket serverSocket = null;

	/**
	 * Listens on the port, on a thread of its own
	 */
	public final void startServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50);
		new Thread(this, "NetworkServer").start();
	}

	/**
	 * The listener accepts the connections; a copy serves one.
	 */
	public final void run() {
		if (clientSocket == null) {
			while (true) {
				try {
					NetworkServer copy = (NetworkServer) clone();
					copy.clientSocket = serverSocket.accept();
					new Thread(copy, "NetworkServer.client").start();
				} catch (Exception e) {
					System.err.println("Server failure: " + e);
					try {
						serverSocket.close();
					} catch (IOException ce) {
					}
					return;
				}
			}
		}
		try {
			clientOutput = new PrintStream(new BufferedOutputStream(clientSocket.getOutputStream()), false, "ISO8859_1");
			clientInput = new BufferedInputStream(clientSocket.getInputStream());
			serviceRequest();
		} catch (Exception e) {
		}
		try {
			close();
		} catch (IOException e) {
		}
	}

	/**
	 * Serves the connection: clientInput, clientOutput
	 */
	public void serviceRequest() throws IOException {
	}

	/**
	 * Ends the connection
	 */
	public void close() throws IOException {
		clientOutput.flush();
		clientSocket.close();
		clientSocket = null;
		clientInput = null;
		clientOutput = null;
	}
}
