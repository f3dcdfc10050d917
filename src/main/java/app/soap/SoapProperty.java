package app.soap;

/**
 * The name some callers give to a SOAP argument; it is a SoapParameter, so an array of them can be
 * passed wherever SoapParameter[] is expected.
 */
public class SoapProperty extends SoapParameter {
}
