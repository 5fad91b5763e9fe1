package app.obtevel.control;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RecordXmlHandler extends DefaultHandler {
	/**
	 * Used to keep track of the current XML element we are dealing with.
	 */
	private String currentElement = null;
	/**
	 * Used to keep track of our models.
	 */
	private RecordSettings record = null;
	private boolean inRecordEnable;
	private boolean inSchedule;

	public RecordSettings getRecord() {
		return record;
	}
	
    // ===========================================================
    // Methods
    // ===========================================================
    /**
     * Called by the XML decoder when character data is located.
     */
    public void characters(final char[] ch, final int start, final int length) throws SAXException
    {
        // Set the parsed data
        String word = new String(ch, start, length);
        
        if ("enable".equals(currentElement)) {
        	if (inRecordEnable) {
        		if ("1".equals(word))
        			record.setRecordEnabled(true);
        		else if ("0".equals(word))
        			record.setRecordEnabled(false);
        		inRecordEnable = false;
        	}
        	if (inSchedule) {
        		if ("1".equals(word))
        			record.setScheduled(true);
        		else if ("0".equals(word))
        			record.setScheduled(false);
        		inSchedule = false;
        	}
        } else if ("item01".equals(currentElement) || "item02".equals(currentElement) 
        		|| "item03".equals(currentElement) || "item04".equals(currentElement) 
        		|| "item05".equals(currentElement) || "item06".equals(currentElement) 
        		|| "item07".equals(currentElement)) {
        	parseScheduleEntry(word);
        } else if ("byMotion".equals(currentElement)) {
        	record.setMotionValue(word);
        } else if ("bySound".equals(currentElement)) {
        	record.setSoundValue(word);
        } else if ("continuous".equals(currentElement)) {
        	record.setContinuousValue(word);
        } 
    }

    // ===========================================================
    // Methods from SAX DefaultHandler
    // ===========================================================

    /**
     * Receive notification of the beginning of the document. {@inheritDoc}.
     * 
     * @see Parser#startDocument
     */
    public void startDocument() throws SAXException {
    }

    /**
     * Receive notification of the end of the document. {@inheritDoc}.
     * 
     * @see Parser#endDocument
     */
    @Override
    public void endDocument() throws SAXException {
        this.currentElement = null;
    }

    /**
     * Receive notification of the start of an element. {@inheritDoc}.
     * 
     * @see Parser#startElement
     * @param namespaceURI
     *            the namespace of the element
     * @param localName
     *            the local name of the element, without prefix
     * @param qName
     *            the XMLname of the element
     * @param atts
     *            the attributes attached to the element. If there are no
     *            attributes, it shall be an empty Attributes object.
     */
    @Override
    public void startElement(final String namespaceURI, final String localName, final String qName,
            final Attributes atts) throws SAXException
    {
        if ("record".equals(qName))
        {
        	record = new RecordSettings();
        	inRecordEnable = true;
        }
        if ("recordingType".equals(qName))
        	inRecordEnable = false;
        if ("schedule".equals(qName)) {
        	inSchedule = true;
        }
        if ("profileName".equals(qName))
        	inSchedule = false;
        
        this.currentElement = qName;
    }
    
    private void parseScheduleEntry(String value) {
    	if (!TextUtils.isEmpty(value)) {
    		try {
    			String[] params = value.split(",");
    			record.setStartHour(params[1]);
    			record.setEndHour(params[4]);
    			record.setStartMinute(params[2]);
    			record.setEndMinute(params[5]);
    			record.setWeekday(params[0]);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }

    public void endElement(String uri, String localName, String qName)
    		throws SAXException {
    	currentElement=null;	
    }

}
