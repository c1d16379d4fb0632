/*
 * A TLS platform built on Conscrypt that can be obtained only through createIfAvailable, which
 * returns null when Conscrypt is missing or unusable. Sockets that Conscrypt recognises get
 * session tickets, SNI and application protocols set directly; any other socket falls back to
 * TlsPlatform's handling.
 */
package net.ralmero;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;
import org.conscrypt.OpenSSLProvider;

public class ConscryptPlatform extends TlsPlatform
{
	private ConscryptPlatform()
	{
	}

	public static TlsPlatform createIfAvailable()
	{
		try
		{
			Class.forName("org.conscrypt.ConscryptEngineSocket");
		}
		catch (ClassNotFoundException e)
		{
			// Conscrypt classes are not on the classpath.
			return null;
		}

		// The classes are present, but Conscrypt may still be unusable.
		if (Conscrypt.isAvailable())
		{
			// This process-wide setting is applied again on every successful call, before the
			// instance is returned.
			Conscrypt.setUseEngineSocketByDefault(true);
			return new ConscryptPlatform();
		}

		return null;
	}

	private Provider createProvider() {
		return new OpenSSLProvider();
	}

	@Override public void configureSocket(SSLSocket socket, String hostname, List protocols)
	{
		if (Conscrypt.isConscrypt(socket))
		{
			// With a host name, enable session tickets and set the SNI host name.
			if (hostname != null)
			{
				Conscrypt.setUseSessionTickets(socket, true);
				Conscrypt.setHostname(socket, hostname);
			}

			// The protocols are turned into names by the inherited protocolNames; this step runs
			// even when hostname is null.
			Conscrypt.setApplicationProtocols(socket, protocolNames(protocols).toArray(new String[0]));
		}
		else
		{
			super.configureSocket(socket, hostname, protocols);
		}
	}

	@Override public SSLContext createSslContext() {
		try
		{
			// Each call creates a new OpenSSLProvider; if TLS is missing, the checked exception
			// becomes an IllegalStateException.
			return SSLContext.getInstance("TLS", createProvider());
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException("No TLS provider", e);
		}
	}

	@Override public String getNegotiatedProtocol(SSLSocket socket)
	{
		if (Conscrypt.isConscrypt(socket))
		{
			return Conscrypt.getApplicationProtocol(socket);
		}

		return super.getNegotiatedProtocol(socket);
	}
}
