/*
 * Holds the parts of a reply as strings: channel, input and output stream, headers, raw header
 * block and device. It also holds a numeric status and an error message, and every setter stores
 * its value unchanged.
 */
package app.rentefen.model;

public class NuspResponse {

	private String channel;
	private String inputStream;	
	private String outputStream;
	/**
	 * Starts at 0, unlike NuspConnection's status code, which starts at -1 before a reply is
	 * parsed.
	 */
	private int status=0;
	private String errorMessage;	
    private String headers;
    private String rawHeader;
    private String device;

    public void setDevice(String device) {
        this.device = device;
    }

    public String getChannel() {
		return channel;
	}

	public void setOutputStream(String outputStream) {
		this.outputStream = outputStream;
	}

    public String getErrorMessage() {
		return errorMessage;
	}
	
	public String getInputStream() {
		return inputStream;
	}

	public int getStatus() {
		return this.status;
	}

	public String getRawHeader() {
		return rawHeader;
	}

    public String getDevice() {
        return device;
    }


    public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getOutputStream() {
		return outputStream;
	}

	public void setErrorMessage(String errorMesssage) {
		this.errorMessage = errorMesssage;
	}

	public void setInputStream(String inputStream) {
		this.inputStream = inputStream;
	}

	public void setHeaders(String headers) {
		this.headers = headers;
	}

	public void setRawHeader(String rawHeader) {
		this.rawHeader = rawHeader;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
}
