/*
 * Base for platform TLS hooks. Subclasses must create the SSLContext; socket configuration does
 * nothing and protocol negotiation returns null unless overridden.
 */
package net.ralmero;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public abstract class TlsPlatform
{
	public void configureSocket(SSLSocket socket, String hostname, List protocols)
	{
	}

	public abstract SSLContext createSslContext();

	public String getNegotiatedProtocol(SSLSocket socket)
	{
		return null;
	}

	// The protocols as strings, in order
	public static List<String> protocolNames(List protocols)
	{
		// Uses each element's toString, so a null element throws NullPointerException; the raw
		// List accepts elements of any type.
		List<String> names = new ArrayList<>();
		for (Object protocol : protocols)
		{
			names.add(protocol.toString());
		}
		return names;
	}
}
