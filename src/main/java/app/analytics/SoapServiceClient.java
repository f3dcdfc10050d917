package app.analytics;

import app.print.LoadInManager;
import app.soap.SoapEnvelope;
import app.soap.SoapObject;
import app.soap.SoapParameter;

import java.util.HashMap;

/**
 * Client of one SOAP web service: calls a web method with string arguments and returns the text of
 * its result. The request goes out as SOAP 1.1 in the .NET form, through the HTTP transport in
 * {@link LoadInManager}.
 */
public final class SoapServiceClient {
	// Connect timeout of the transport; the read timeout is set by the transport itself.
	private static final int CONNECT_TIMEOUT = 20000;

	private final String soapActionPrefix;
	private final String namespace;
	private final String url;

	/**
	 * @param soapActionPrefix the SOAPAction of a call is this prefix + the method name
	 * @param namespace        the namespace of the method element
	 * @param url              the service endpoint
	 */
	public SoapServiceClient(String soapActionPrefix, String namespace, String url) {
		this.soapActionPrefix = soapActionPrefix;
		this.namespace = namespace;
		this.url = url;
	}

	/**
	 * Calls methodName with params (in order) and returns the result's text, "" when the reply
	 * holds no result. A SOAP fault, an HTTP error status or a network error is thrown.
	 */
	public String call(String methodName, SoapParameter[] params) throws Exception {
		SoapObject request = new SoapObject(namespace, methodName);
		if (params != null) {
			for (SoapParameter param : params) {
				request.properties.addElement(param);
			}
		}
		SoapEnvelope envelope = new SoapEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.body = request;

		LoadInManager transport = new LoadInManager();
		transport.app = url;
		transport.context = new HashMap<String, String>();
		transport.detailKey = CONNECT_TIMEOUT;
		transport.sendSoapRequest(soapActionPrefix + methodName, envelope);

		Object result = envelope.getResponse();
		return result == null ? "" : result.toString();
	}
}
