/*
 * Singleton client for the camera's recorder settings. getInstance creates the instance on first
 * use. fetchRecordInfo and setRecordInfo each start a worker thread. Those threads call back into
 * readBitmap, to parse XML replies into RecordSettings, and into parseXmlMap, to read a reply as
 * plain text.
 */
package app.obtevel.control;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * SD card recording client for CGI cameras.
 */
public class RecordingController extends DeviceHttpClient {

    /**
     * Receives the parsed settings, or null when a task fails or the reply does not parse.
     */
    public interface RecordInfoListener {
        void onRecordInfo(RecordSettings info);
    }

    /**
     * Set only by getInstance, since the constructor is private.
     */
    private static RecordingController instance;

    public static RecordingController getInstance() {
        if (instance == null) {
            instance = new RecordingController();
        }
        return instance;
    }

    private RecordingController() {
        this.TAG = "RecordingController";
    }

    /**
     * Parses XML with a SAX handler and returns the handler's record. It returns null for a null
     * stream, and it also returns null for any parse failure, after logging it.
     */
    public RecordSettings readBitmap(InputStream inputStream) {
        Exception ex;
        if (inputStream == null) {
            return null;
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            try {
                // External general and parameter entities are switched off before the parser is
                // built. If the factory rejects these features, the exception is ignored and
                // parsing goes ahead.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // parser does not support these features
            }
            SAXParser xmlReader = factory.newSAXParser();
            RecordXmlHandler mSDCardParser = new RecordXmlHandler();
            // The handler collects the record while the parser walks the document, so getRecord is
            // read only after parse returns.
            xmlReader.parse(inputStream, mSDCardParser);
            return mSDCardParser.getRecord();
        } catch (Exception ex2) {
            ex = ex2;
            logError("parseSDRecord", ex);
            return null;
        }
    }

    /**
     * Returns at once; the listener runs on the new thread, not the caller's.
     */
    public void fetchRecordInfo(RecordInfoListener listener) {
        new RecordInfoFetchTask(this, listener).start();
    }

    /**
     * RecordInfoSetTask places query after "?" on the recorder path without changing it.
     */
    public void setRecordInfo(String query, RecordInfoListener listener) {
        new RecordInfoSetTask(this, query, listener).start();
    }

    /**
     * Read an InputStream into a single string; returns null if reading fails.
     */
    String parseXmlMap(InputStream is) {
        String response = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(is);
            BufferedReader rd = new BufferedReader(new InputStreamReader(bufferedInputStream));
            StringBuffer sBuffer = new StringBuffer();
            String line;
            // readLine drops line breaks, so lines "a" and "b" become "ab".
            while ((line = rd.readLine()) != null) {
                sBuffer.append(line);
            }
            response = sBuffer.toString();
        } catch (Exception e) {
            // On a read error response stays null, even if some lines were already read.
            logError("Error reading InputStream", e);
        } finally {
            // Closing the buffered wrapper also closes is, so the caller cannot reuse that stream.
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e2) {
                    logError("Error closing InputStream", e2);
                }
            }
        }
        return response;
    }
}
