/*
 * Talks eSCL to a scanner at a host address over HTTP or HTTPS. Each call builds a URL under
 * /eSCL, fills an EsclRequest and sends it through one EsclHttpClient, created on first use.
 * startScan POSTs an XML ScanSettings body and returns the job location made absolute by
 * resolveUrl. getCapabilities and getScannerStatus fetch XML and map it with the DOM parser onto
 * JobSettings and DeviceRecord. downloadScan and cancelJob act on a URL the caller already holds,
 * and close releases the client.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EsclClient  {

    /**
     * Only the constant names are used, as the method string of each EsclRequest.
     */
    private enum HttpMethod {
        POST,
        GET,
        DELETE
    }

    private final String httpScheme = "http";
    private final String httpsScheme = "https";
    private final String esclPath = "eSCL";
    /**
     * Each request method creates this if it is still null, and all later calls share it.
     */
    private EsclHttpClient client = null;

    /**
     * The settings body POSTed to eSCL/ScanJobs. Each value is inserted as its string form, and
     * the regions part comes from buildScanRegionsXml.
     */
    private String buildScanSettingsXml(final ScanSettings scanSettings){
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<scan:ScanSettings xmlns:scan=\"http://schemas.hp.com/imaging/escl/2011/05/03\" xmlns:pwg=\"http://www.pwg.org/schemas/2010/12/sm\">" +
                "<pwg:Version>" + scanSettings.getVersion() + "</pwg:Version>" +
                "<pwg:ScanRegions>" + this.buildScanRegionsXml(scanSettings.getScanRegions()) + "</pwg:ScanRegions>" +
                "<scan:DocumentFormatExt>" + scanSettings.getDocumentFormatExt() + "</scan:DocumentFormatExt>" +
                "<pwg:ContentType>" + scanSettings.getContentType() + "</pwg:ContentType>" +
                "<pwg:InputSource>" + scanSettings.getInputSource() + "</pwg:InputSource>" +
                "<scan:XResolution>" + scanSettings.getXResolution() + "</scan:XResolution>" +
                "<scan:YResolution>" + scanSettings.getYResolution() + "</scan:YResolution>" +
                "<scan:ColorMode>" + scanSettings.getColorMode() + "</scan:ColorMode>" +
                "<scan:Duplex>" + scanSettings.getDuplex() + "</scan:Duplex>" +
                "</scan:ScanSettings>";
    }

    /**
     * Writes one region's height, units, width and offsets, in that order, with no enclosing
     * element.
     */
    private String buildScanRegionXml(final ScanRegion sr){
        return "<pwg:Height>" + sr.getHeight() + "</pwg:Height>" +
                "<pwg:ContentRegionUnits>" + sr.getContentRegionUnits() + "</pwg:ContentRegionUnits>" +
                "<pwg:Width>" + sr.getWidth() + "</pwg:Width>" +
                "<pwg:XOffset>" + sr.getXOffset() + "</pwg:XOffset>" +
                "<pwg:YOffset>" + sr.getYOffset() + "</pwg:YOffset>";
    }

    private String postScanJob(boolean isSecure, String hostIp, final ScanSettings scanSettings) throws Exception {
        String scheme = isSecure ? this.httpsScheme : this.httpScheme;
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme)
                .authority(hostIp)
                .appendPath(this.esclPath)
                .appendPath("ScanJobs");
        String url = builder.build().toString();
        EsclRequest esclRequest = new EsclRequest();
        esclRequest.method = HttpMethod.POST.toString();
        esclRequest.url = url;
        esclRequest.body = buildScanSettingsXml(scanSettings);
        esclRequest.originalUrl = url;
        if (client == null){
            client = new EsclHttpClient();
        }
        String jobRes = isSecure ? client.postHttps(esclRequest) :
                client.postHttp(esclRequest);
        return resolveUrl(isSecure, hostIp, jobRes);
    }

    /**
     * Only the first region is written. An empty list or a null first element gives an empty
     * string, which leaves ScanRegions empty.
     */
    private String buildScanRegionsXml(final List regions){
        final StringBuilder buffer = new StringBuilder();
        if(!regions.isEmpty()){
            final ScanRegion sr = (ScanRegion)(regions.get(0));
            if(sr != null){
                buffer.append("<pwg:ScanRegion>");
                buffer.append(this.buildScanRegionXml(sr));
                buffer.append("</pwg:ScanRegion>");
            }
        }
        return buffer.toString();
    }

    /**
     * Reads the capabilities document into one StringBuilder; lines are joined without separators,
     * which the XML parse later tolerates.
     */
    private CapabilitiesResponse fetchScannerCapabilities(boolean isSecure, boolean getAttemptNumber, String hostIp) throws Exception {
        Uri.Builder builder = new Uri.Builder();
        String scheme = isSecure ? this.httpsScheme : this.httpScheme;
        builder.scheme(scheme)
                .authority(hostIp)
                .appendPath(this.esclPath)
                .appendPath("ScannerCapabilities");
        String url = builder.build().toString();
        EsclRequest request = new EsclRequest();
        request.method = HttpMethod.GET.toString();
        request.url = url;
        request.originalUrl = url;
        if (client == null){
            client = new EsclHttpClient();
        }
        InputStream response;
        try {
            // If the HTTPS request throws and getAttemptNumber is false, the same request object
            // is retried once over plain HTTP. Otherwise, including for plain HTTP requests, the
            // exception propagates.
            response = isSecure ? client.getHttps(request) :
                    client.getHttp(request);
        }catch (Exception e){
            //fallback to http
            if (isSecure && !getAttemptNumber){
                builder = new Uri.Builder();
                builder.scheme(httpScheme)
                        .authority(hostIp)
                        .appendPath(esclPath)
                        .appendPath("ScannerCapabilities");
                url = builder.build().toString();
                request.method = HttpMethod.GET.toString();
                request.url = url;
                request.originalUrl = url;
                response =  client.getHttp(request);
                scheme = httpScheme;
            }else{
                throw e;
            }
        }
        // When the client returns no stream, the method returns null instead of a
        // CapabilitiesResponse.
        if(response != null) {
            CapabilitiesResponse capabilitiesResponse = new CapabilitiesResponse();
            String line = "";
            BufferedReader reader = new BufferedReader(new InputStreamReader(response));
            StringBuilder buffer = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            capabilitiesResponse.setResponse(buffer);
            capabilitiesResponse.setSchemePrefix(scheme.equals(httpsScheme)? "https://": "http://");
            return capabilitiesResponse;
        }
        return null;
    }

    /**
     * Same request shape as the capabilities fetch, but without any fallback to plain HTTP.
     */
    private StringBuilder fetchScannerStatusXml(boolean isSecure, String hostIp) throws Exception {
        Uri.Builder builder = new Uri.Builder();
        String scheme = isSecure ? httpsScheme : httpScheme;
        builder.scheme(scheme)
                .authority(hostIp)
                .appendPath(esclPath)
                .appendPath("ScannerStatus");
        final String url = builder.build().toString();
        EsclRequest request = new EsclRequest();
        request.method = HttpMethod.GET.toString();
        request.url = url;
        request.originalUrl = url;
        if (client == null){
            client = new EsclHttpClient();
        }
        InputStream response = isSecure ? client.getHttps(request) :
                client.getHttp(request);
        if(response != null){
            final BufferedReader reader = new BufferedReader(new InputStreamReader(response));
            final StringBuilder buffer = new StringBuilder();
            String line = "";
            while((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            return buffer;
        }
        return null;
    }

    /**
     * Reads one input's capabilities (platen, ADF simplex or ADF duplex): the size limits, the
     * supported media sizes and one SettingProfile per scan:SettingProfile. A missing size element
     * makes item(0) null and throws, which getCapabilities turns into its parse error.
     */
    private PlatenCapabilities parseCapabilities(Context context, Element input){
        PlatenCapabilities capabilities = new PlatenCapabilities();
        SettingProfile capabilitiesData = new SettingProfile();
        NodeList minWidthItem = input.getElementsByTagName("scan:MinWidth");
        NodeList minHeightItem = input.getElementsByTagName("scan:MinHeight");
        NodeList maxWidthItem = input.getElementsByTagName("scan:MaxWidth");
        NodeList maxHeightItem = input.getElementsByTagName("scan:MaxHeight");
        String minWidth = minWidthItem.item(0).getTextContent();
        String minHeight = minHeightItem.item(0).getTextContent();
        String maxWidth = maxWidthItem.item(0).getTextContent();
        String maxHeight = maxHeightItem.item(0).getTextContent();
        capabilities.setMinWidth(
                Double.parseDouble(minWidth)
        );
        capabilities.setMinHeight(Double.parseDouble(minHeight));
        capabilities.setMaxWidth(
                Double.parseDouble(maxWidth)
        );
        capabilities.setMaxHeight(Double.parseDouble(maxHeight));
        // Dimensions are given in 1/300 inch
        Double pixelWidth = ((capabilities.getMaxWidth() +1) / 300);
        Double pixelHeight = ((capabilities.getMaxHeight() +1) / 300);
        // Widens the range by one unit each way before dividing by 300. For example, MinWidth 16
        // and MaxWidth 2550 give 15/300 = 0.05 and 2551/300 ≈ 8.503.
        capabilities.setSupportedMediaSizes(ImageScaleUtils.findSupportedMediaSizes(context, (capabilities.getMinWidth() -1) / 300, (capabilities.getMinHeight() -1) / 300, pixelWidth, pixelHeight));
        // Only the first scan:SettingProfiles element is read.
        NodeList profiles = ((Element)input.getElementsByTagName("scan:SettingProfiles").item(0)).getElementsByTagName("scan:SettingProfile");
        String[] sources = {"scan:ColorModes", "scan:ContentTypes", "scan:DocumentFormats", "scan:SupportedResolutions"};
        List<String> colorModes = new ArrayList<>();
        List contentTypes = new ArrayList<>();
        List documentFormats = new ArrayList<>();
        List<ItemHolder> supportedResolutions = new ArrayList<>();
        List profileList = new ArrayList();
        for(int i=0;i<profiles.getLength();i++) {
            capabilitiesData = new SettingProfile();
            colorModes = new ArrayList<>();
            contentTypes = new ArrayList<>();
            documentFormats = new ArrayList<>();
            supportedResolutions = new ArrayList<>();
            NodeList elements = (((Element) profiles.item(i)).getChildNodes());
            // Scans the profile's direct children once for each of the four source names, in the
            // order set by the sources array.
            for (int j = 0; j < 4; j++) {
                String element = sources[j];
                for (int k = 0; k < elements.getLength(); k++) {
                    if (elements.item(k).getNodeName().equalsIgnoreCase(element)) {
                        Element entry = (Element) elements.item(k);
                        String scanElement = "";
                        switch(element){
                            case "scan:ColorModes":
                                scanElement = "scan:ColorMode";
                                break;
                            case "scan:ContentTypes":
                                scanElement = "pwg:ContentType";
                                break;
                            case "scan:DocumentFormats":
                                scanElement = "pwg:DocumentFormat";
                                break;
                            default:
                                scanElement = "scan:DiscreteResolutions";
                        }
                        NodeList subElements = entry.getElementsByTagName(scanElement);
                        for (int l = 0; l < subElements.getLength(); l++) {
                            switch (element) {
                                case "scan:ColorModes":
                                    colorModes.add(((Element) subElements.item(l)).getTextContent());
                                    break;
                                case "scan:ContentTypes":
                                    contentTypes.add(((Element) subElements.item(l)).getTextContent());
                                    break;
                                case "scan:DocumentFormats":
                                    documentFormats.add(((Element) subElements.item(l)).getTextContent());
                                    break;
                                case "scan:SupportedResolutions":
                                    Element elem = (Element)subElements.item(l);
                                    ItemHolder itemHolder = new ItemHolder();
                                    // The color mode comes from the first scan:ColorMode nested
                                    // inside this SupportedResolutions element itself. When there
                                    // is none, the ItemHolder has no color mode.
                                    NodeList colorMode = entry.getElementsByTagName("scan:ColorModes");
                                    if (colorMode != null && colorMode.getLength() > 0) {
                                        itemHolder.setColorMode(((Element) colorMode.item(0)).getElementsByTagName("scan:ColorMode").item(0).getTextContent());
                                    }
                                    List list = new ArrayList();
                                    // Each scan:DiscreteResolutions element becomes one ItemHolder
                                    // listing its DiscreteResolution entries. parseInt throws on a
                                    // value that is not an integer.
                                    NodeList items = elem.getElementsByTagName("scan:DiscreteResolution");
                                    for(int index = 0; index < items.getLength(); index ++){
                                        DiscreteResolution discreteItem = new DiscreteResolution();
                                        Element itemElement = (Element)items.item(index);
                                        discreteItem.setYResolution(Integer.parseInt(itemElement.getElementsByTagName("scan:YResolution").item(0).getTextContent()));
                                        discreteItem.setXResolution(Integer.parseInt(itemElement.getElementsByTagName("scan:XResolution").item(0).getTextContent()));
                                        list.add(discreteItem);
                                    }
                                    itemHolder.setItems(list);
                                    supportedResolutions.add(itemHolder);
                                    break;
                            }
                        }
                        // For color modes, content types and formats, only the first matching
                        // child is read. For resolutions, every matching child is read.
                        if(!element.equals("scan:SupportedResolutions")){
                            break;
                        }
                    }
                }
            }
            capabilitiesData.setColorModes(colorModes);
            capabilitiesData.setContentTypes(contentTypes);
            capabilitiesData.setDocumentFormats(documentFormats);
            capabilitiesData.setSupportedResolutions(supportedResolutions);
            profileList.add(capabilitiesData);
        }
        capabilities.setSettingProfiles(profileList);
        return capabilities;
    }

    private String resolveUrl(boolean isSecure, String host, String contentLocation){
        String url = "";
        String scheme = isSecure ? httpsScheme : httpScheme;
        if(contentLocation.startsWith("http")){
            url = contentLocation;
        }else{
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(scheme)
                    .authority(host)
                    .appendEncodedPath(contentLocation.startsWith("/") ? contentLocation.substring(1): contentLocation);
            url = builder.build().toString();
        }
        return url;
    }

    private File downloadToFile(EsclScanManager session, String hostIp, boolean isSecure, String contentLocation, Context context, String docFormat, CompletionListener listener) throws Exception {
        String url = contentLocation;
        EsclRequest request = new EsclRequest();
        request.method = HttpMethod.GET.toString();
        request.url = url;
        request.originalUrl = url;
        if (client == null){
            client = new EsclHttpClient();
        }
        File scanRes = null;
        if(url.contains("http://")){
            scanRes = client.downloadHttp(session, hostIp, request, context, docFormat, listener);
        }else{
            scanRes = client.downloadHttps(session, hostIp, request, context, docFormat, listener);
        }
        return scanRes;
    }

    /**
     * Returns the absolute job URL, which downloadScan and cancelJob later take.
     */
    public String startScan(final String hostIp, boolean isSecure, final ScanSettings scanSettings) throws Exception{
        return postScanJob(isSecure, hostIp, scanSettings);
    }

    public void close(){
        if (client != null){
            client.close();
        }
    }

    public boolean cancelJob(String url) throws Exception{
        EsclRequest request = new EsclRequest();
        request.method = HttpMethod.DELETE.toString();
        request.url = url;
        request.originalUrl = url;
        if (client == null){
            client = new EsclHttpClient();
        }
        boolean jobRes = false;
        if(url.contains("http://")){
            jobRes = client.deleteHttp(request);
        }else{
            jobRes = client.deleteHttps(request);
        }
        return jobRes;
    }

    /**
     * Maps the capabilities XML onto JobSettings: the make and model become the name, and platen
     * and ADF caps are parsed by parseCapabilities. The scheme prefix of the answering request is
     * passed along so later calls can reuse it.
     */
    public CapabilitiesEvent getCapabilities(Context context, String hostIp, boolean isSecure, boolean getAttemptNumber) throws Exception {
        CapabilitiesEvent result = new CapabilitiesEvent();
        JobSettings scanCapabilities = null;
        CapabilitiesResponse capabilitiesResponse = fetchScannerCapabilities(isSecure, getAttemptNumber, hostIp);
        StringBuilder response = capabilitiesResponse.getResponse();
        if(response != null){
            Log.i("EsclScanManager", "Capabilities fetch successful");
            try {
                scanCapabilities = new JobSettings();
                DocumentBuilderFactory dbFactory = XmlHelper.newDocumentBuilderFactory();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                // getBytes uses the platform default charset to feed the parser.
                Document doc = dBuilder.parse(new ByteArrayInputStream(response.toString().getBytes()));
                doc.getDocumentElement().normalize();
                Element entry = (Element) doc.getDocumentElement();
                NodeList makeAndModelItem = entry.getElementsByTagName("pwg:MakeAndModel");
                // Takes the first pwg:MakeAndModel. If it is absent, item(0) is null and the
                // exception becomes the parse error below.
                String makeAndModel = makeAndModelItem.item(0).getTextContent();
                if (makeAndModel != null) {
                    scanCapabilities.setName(makeAndModel);
                }
                NodeList platenInputItem = entry.getElementsByTagName("scan:PlatenInputCaps");
                PlatenInput platenInput = null;
                // When platen caps exist, they set setEnabled(true) and are stored through
                // setSortOrder.
                if (platenInputItem != null && platenInputItem.getLength() > 0) {
                    platenInput = new PlatenInput();
                    scanCapabilities.setEnabled(true);
                    platenInput.setPlatenCapabilities(parseCapabilities(context, (Element) platenInputItem.item(0)));
                    scanCapabilities.setSortOrder(platenInput);
                }
                NodeList adfItem = entry.getElementsByTagName("scan:Adf");
                AdfInput adfInput = new AdfInput();
                // A scan:Adf element, or simplex ADF caps, sets setVisible(true).
                if(adfItem != null && adfItem.getLength() > 0){
                    scanCapabilities.setVisible(true);
                }
                NodeList adfSimplexItem = entry.getElementsByTagName("scan:AdfSimplexInputCaps");
                if(adfSimplexItem != null && adfSimplexItem.getLength() > 0){
                    scanCapabilities.setVisible(true);
                    adfInput.setSimplexCapabilities(parseCapabilities(context, (Element)adfSimplexItem.item(0)));
                }
                NodeList adfDuplexItem = entry.getElementsByTagName("scan:AdfDuplexInputCaps");
                // setReady is true only when duplex ADF caps exist; otherwise it is set to false.
                if(adfDuplexItem != null){
                    if(adfDuplexItem.getLength() > 0){
                        scanCapabilities.setReady(true);
                        adfInput.setDuplexCapabilities(parseCapabilities(context, (Element)adfDuplexItem.item(0)));
                    }else{
                        scanCapabilities.setReady(false);
                    }
                }
                NodeList justification = entry.getElementsByTagName("scan:Justification");
                if(justification != null && justification.getLength() > 0){
                    JustificationCapabilities justificationCapabilities = new JustificationCapabilities();
                    Element justificationElement = (Element)justification.item(0);
                    // The scan: position elements are preferred. Only when both are absent is the
                    // first pwg:AllowedValue of each pwg: position element read.
                    if(justificationElement.getElementsByTagName("scan:XImagePosition").item(0) == null && justificationElement.getElementsByTagName("scan:YImagePosition").item(0) == null){
                        NodeList xImagePositionList = justificationElement.getElementsByTagName("pwg:XImagePosition");
                        NodeList yImagePositionList = justificationElement.getElementsByTagName("pwg:YImagePosition");
                        if(xImagePositionList != null && xImagePositionList.getLength() > 0){
                            justificationCapabilities.setXImagePosition(((Element)xImagePositionList.item(0)).getElementsByTagName("pwg:AllowedValue").item(0).getTextContent());
                        }
                        if(yImagePositionList != null && yImagePositionList.getLength() > 0){
                            justificationCapabilities.setYImagePosition(((Element)yImagePositionList.item(0)).getElementsByTagName("pwg:AllowedValue").item(0).getTextContent());
                        }
                        adfInput.setJustification(justificationCapabilities);
                    }else{
                        if(justificationElement.getElementsByTagName("scan:XImagePosition").item(0) != null){
                            justificationCapabilities.setXImagePosition(justificationElement.getElementsByTagName("scan:XImagePosition").item(0).getTextContent());
                        }
                        if(justificationElement.getElementsByTagName("scan:YImagePosition").item(0) != null){
                            justificationCapabilities.setYImagePosition(justificationElement.getElementsByTagName("scan:YImagePosition").item(0).getTextContent());
                        }
                        adfInput.setJustification(justificationCapabilities);
                    }
                }
                // adfInput is always stored, even when the document has no ADF, in which case it
                // carries no capabilities.
                scanCapabilities.setFilter(adfInput);
            }catch (Exception e){
                // Any exception during parsing is rethrown as a plain Exception with the message
                // "Parse Error".
                throw new Exception("Parse Error");
            }
        }
        // When the response was null, the scan capabilities stay null, but the scheme prefix is
        // still set.
        result.setScanCapabilities(scanCapabilities);
        result.setSchemePrefix(capabilitiesResponse.getSchemePrefix());
        return result;
    }

    /**
     * Maps the status XML onto DeviceRecord: pwg:State goes to setDeviceId, scan:AdfState to
     * setDeviceName, and each scan:JobInfo becomes a PrintJobParams in setItems.
     */
    public DeviceRecord getScannerStatus(String hostIp, boolean isSecure) throws Exception {
        StringBuilder scannerStatus = fetchScannerStatusXml(isSecure, hostIp);
        DeviceRecord deviceRecord = new DeviceRecord();
        if(scannerStatus != null){
            try {
                DocumentBuilderFactory dbFactory = XmlHelper.newDocumentBuilderFactory();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(new ByteArrayInputStream(scannerStatus.toString().getBytes()));
                doc.getDocumentElement().normalize();
                Element entry = (Element) doc.getDocumentElement();
                NodeList scanState = entry.getElementsByTagName("pwg:State");
                String state = scanState.item(0).getTextContent();
                NodeList adfState = entry.getElementsByTagName("scan:AdfState");
                // The ADF state is optional; without it, setDeviceName receives null.
                String adfCurrentState = adfState.getLength() > 0 ? adfState.item(0).getTextContent() : null;
                deviceRecord.setDeviceId(state);
                deviceRecord.setDeviceName(adfCurrentState);
                List jobInfo = new ArrayList();
                NodeList jobs = entry.getElementsByTagName("scan:JobInfo");
                for(int i=0;i<jobs.getLength();i++){
                    PrintJobParams job = new PrintJobParams();
                    Element jobData = (Element)jobs.item(i);
                    // Each JobInfo needs all six of these elements. A missing one, or a count that
                    // is not an integer, fails the whole parse.
                    job.setPath(jobData.getElementsByTagName("pwg:JobUri").item(0).getTextContent());
                    job.setName(jobData.getElementsByTagName("pwg:JobUuid").item(0).getTextContent());
                    job.setColor(jobData.getElementsByTagName("scan:Age").item(0).getTextContent());
                    job.setCopies(Integer.parseInt(jobData.getElementsByTagName("pwg:ImagesCompleted").item(0).getTextContent()));
                    job.setPages(Integer.parseInt(jobData.getElementsByTagName("pwg:ImagesToTransfer").item(0).getTextContent()));
                    job.setMimeType(jobData.getElementsByTagName("pwg:JobState").item(0).getTextContent());
                    NodeList jobStateReasons = jobData.getElementsByTagName("pwg:JobStateReason");
                    List jobStateReasonList = new ArrayList();
                    for(int j=0;j<jobStateReasons.getLength();j++){
                        jobStateReasonList.add(jobStateReasons.item(j).getTextContent());
                    }
                    job.setAttributes(jobStateReasonList);
                    jobInfo.add(job);
                }
                deviceRecord.setItems(jobInfo);
            }catch (Exception e){
                throw new Exception("Unable to parse scanner status");
            }
        }
        return deviceRecord;
    }

    /**
     * isSecure is passed as true, but downloadToFile picks the scheme from contentLocation itself.
     */
    public File downloadScan(EsclScanManager session, String hostIp, String contentLocation, Context context, String docFormat, CompletionListener listener) throws Exception {
        return downloadToFile(session, hostIp, true, contentLocation, context,docFormat, listener);
    }
}
