/*
 * Sends a CancelJob SOAP call to a host's JobManagement web service and reports whether it
 * succeeded. cancelJob builds the job-data body. sendSoapRequest wraps it in a SOAP envelope with
 * WS-Addressing headers, POSTs it directly, and turns the HTTP outcome into a stream or an
 * exception. parseSoapFault reads the error body of a 500 reply using the shared XmlHelper.
 * Reachability failures surface as DeviceOfflineException and other I/O failures as a null stream.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SoapWebClient {
    private static final String TAG = "l63";
    private XmlHelper xmlHelper = new XmlHelper();

    private String buildCancelJobRequest(String jobIdentifierType, String jobIdentifierString, String jobType) {
        String envelopeData = "<ns1:CancelJobRequest xmlns:ns1=\"http://xml.namespaces.printvendor.example/enterprise/JobManagement/1\" xmlns:ns2=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\" xmlns:ns3=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\" xmlns:ns4=\"http://www.w3.org/2000/09/xmldsig#\" xmlns:ns5=\"http://www.w3.org/2004/08/xop/include\"><ns1:JobData><ns1:JobIdentifierType>" + jobIdentifierType + "</ns1:JobIdentifierType><ns1:JobIdentifierString>" + jobIdentifierString + "</ns1:JobIdentifierString></ns1:JobData><ns1:JobType>" + jobType + "</ns1:JobType></ns1:CancelJobRequest>";
        new StringBuilder().append("sending cancel request: ").append(envelopeData);
        return envelopeData;
    }

    /**
     * Returns true only when the service answered 200; the response body is closed without being
     * read. A null stream gives false. Exceptions raised by sendSoapRequest propagate to the
     * caller.
     */
    public boolean cancelJob(String hostname, String jobIdentifierType, String jobIdentifierString, String jobType, boolean useTls) {
        SoapRequest soapRequest = new SoapRequest();
        // useTls picks https or http; the path is the same either way.
        soapRequest.url = useTls ? String.format("https://%1$s/webservices/JobManagement/1", hostname)
                : String.format("http://%1$s/webservices/JobManagement/1", hostname);
        soapRequest.operation = "CancelJob";
        soapRequest.soapAction = "http://xml.namespaces.printvendor.example/enterprise/JobManagement/1/CancelJob";
        soapRequest.body = buildCancelJobRequest(jobIdentifierType, jobIdentifierString, jobType);

        InputStream responseStream = sendSoapRequest(soapRequest);
        if (responseStream == null) {
            return false;
        }
        try {
            responseStream.close();
        } catch (IOException e) {
            Log.e(TAG, "cancelJob: ", e);
        }
        return true;
    }

    /**
     * Returns the response stream on status 200. A 500 reply is parsed for a SOAP fault and always
     * ends in an exception. Any other status raises HttpErrorException, which carries the code and
     * the error stream.
     */
    private InputStream sendSoapRequest(SoapRequest soapRequest) {
        InputStream inputStream = null;
        try {
            URL url = new URL(soapRequest.url);
            String envelopeData = buildSoapEnvelope(soapRequest);

            // Proxy.NO_PROXY connects directly and ignores any configured proxy.
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            // addRequestProperty appends rather than replaces, so both Cache-Control values are
            // sent.
            httpURLConnection.addRequestProperty("Cache-Control", "no-cache");
            httpURLConnection.addRequestProperty("Cache-Control", "max-age=0");
            httpURLConnection.setRequestProperty("Content-Type", "application/soap+xml");
            httpURLConnection.setRequestProperty("charset", "utf-8");
            httpURLConnection.setRequestProperty("SOAPAction", soapRequest.soapAction);
            ApiLogUtil.getInstance().logHttpRequest(httpURLConnection);

            // The writer uses the platform default charset, which is UTF-8 on Android, matching
            // the charset header. Closing it ends the request body before getResponseCode reads
            // the reply.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream());
            outputStreamWriter.write(envelopeData);
            outputStreamWriter.flush();
            outputStreamWriter.close();

            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == 200) {
                inputStream = httpURLConnection.getInputStream();
            } else {
                if (httpURLConnection.getResponseCode() != 200) {
                    ApiLogUtil.getInstance().logResponseDefault(httpURLConnection.getResponseMessage());
                }
                // Either way this branch throws. parseSoapFault throws when it finds a fault or
                // cannot parse the body. If no SOAP-ENV:Fault element exists, it returns, and
                // InvalidResponseException follows.
                if (responseCode == 500) {
                    inputStream = httpURLConnection.getErrorStream();
                    parseSoapFault(inputStream);
                    throw new InvalidResponseException("Incorrect SOAP XML or Expected parameters missing in response");
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(soapRequest.operation);
                    sb.append(" SOAP Call Failed!");
                    throw new HttpErrorException(sb.toString(), responseCode, httpURLConnection.getErrorStream());
                }
            }
        } catch (ConnectException | SocketTimeoutException | UnknownHostException e3) {
            Log.e(TAG, "sendSoapRequest: ", e3);
            throw new DeviceOfflineException("The device is either offline or hostname is incorrect");
        } catch (IOException e2) {
            Log.e(TAG, "sendSoapRequest: ", e2);
            return inputStream;
        }
        return inputStream;
    }

    /**
     * To holds the request URL, and Action joins the namespace with the operation name, so for
     * CancelJob it equals soapRequest.soapAction.
     */
    private String buildSoapEnvelope(SoapRequest soapRequest) {
        String url = soapRequest.url;
        StringBuilder sb = new StringBuilder();
        sb.append("<Action xmlns=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\">");
        sb.append("http://xml.namespaces.printvendor.example/enterprise/JobManagement/1/");
        sb.append(soapRequest.operation);
        sb.append("</Action>");
        String action = sb.toString();
        sb.setLength(0);
        sb.append("<?xml version='1.0' encoding='UTF-8'?>");
        sb.append("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        sb.append("<S:Header>");
        sb.append("<To xmlns=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\">");
        sb.append(url);
        sb.append("</To>");
        sb.append(action);
        sb.append("<ReplyTo xmlns=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\">");
        sb.append("<Address>http://schemas.xmlsoap.org/ws/2004/08/addressing/role/anonymous</Address>");
        sb.append("</ReplyTo>");
        sb.append("<MessageID xmlns=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\">");
        // This MessageID is a fixed literal, so every envelope carries the same value.
        sb.append("uuid:9bd40137-3127-411c-b2f9-3032f64627bf");
        sb.append("</MessageID>");
        sb.append("</S:Header>");
        sb.append("<S:Body>");
        sb.append(soapRequest.body);
        sb.append("</S:Body>");
        sb.append("</S:Envelope>");
        return sb.toString();
    }

    /**
     * Throws SoapFaultException with the faultcode, faultstring and detail texts of the first
     * fault element. It returns normally only when there is no fault element. Setup, parse and
     * read errors become InvalidResponseException.
     */
    private void parseSoapFault(InputStream inputStream) {
        try {
            Element element;
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Reject DOCTYPE declarations so external entities are never resolved
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // If the parser lacks that feature, entity references are left unexpanded instead.
                factory.setExpandEntityReferences(false);
            }
            DocumentBuilder newDocumentBuilder = factory.newDocumentBuilder();

            // The default factory is not namespace aware, so the lookup matches the literal
            // qualified name; a fault written with another prefix is not found.
            NodeList elementsByTagName = newDocumentBuilder.parse(inputStream).getDocumentElement().getElementsByTagName("SOAP-ENV:Fault");
            if (elementsByTagName.getLength() > 0) {
                element = (Element) elementsByTagName.item(0);
            } else {
                return;
            }
            String childText = xmlHelper.getChildText(element, "faultcode");

            String childText2 = xmlHelper.getChildText(element, "faultstring");

            String childText3 = xmlHelper.getChildText(element, "detail");

            throw new SoapFaultException(childText, childText2, childText3);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            Log.e("SOAP_WEB_CLIENT", "parseSoapFaultException: ", e);
            throw new InvalidResponseException("Incorrect SOAP XML or Expected parameters missing in response");
        }
    }
}
