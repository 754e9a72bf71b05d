/*
 * Stand-in for the metadata client library's TCPIPConnection.
 */
package com.ralnoro.metadata.remote;

public class TCPIPConnection extends CMetadata {

    private String hostName;
    private String port;
    private String service;
    private String communicationProtocol;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String aHostName) {
        hostName = aHostName;
    }

    public void setPort(String aPort) {
        port = aPort;
    }

    public void setService(String aService) {
        service = aService;
    }

    public void setCommunicationProtocol(String aCommunicationProtocol) {
        communicationProtocol = aCommunicationProtocol;
    }
}
