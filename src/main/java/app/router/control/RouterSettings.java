/*
 * Keeps one cached copy of a router's settings: it parses XML responses, lets typed setters edit
 * the values, and turns them back into form-field maps for posting. Each settings page follows the
 * same cycle. A set…Settings or update… method parses a response into a live array, map or list
 * object, and saveSettings snapshots the editable pages. Setters then compare the live value with
 * its snapshot to raise a per-page changed flag, and restoreSavedSettings copies the snapshots
 * back. Fixed-slot pages store values in String arrays indexed by enum ordinal, while the wireless
 * pages use maps keyed by tag name. The DHCP client table and the unwelcome list from the event
 * history are also read when a MAC filter entry is removed.
 */
package app.router.control;

import android.content.Context;
import android.content.SharedPreferences;

import app.logging.Logger;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * One shared instance, reached through getInstance, owns all parsed state; only that instance and
 * MAX_WLAN_ENTRIES are static, so every caller sees the same live and saved values.
 */
public class RouterSettings {
	/**
	 * Created on the first getInstance call and kept for as long as the class stays loaded; no
	 * method clears it, so values from one response remain until a later parse overwrites them.
	 */
	private static RouterSettings instance = null;
	private String logTag = "RouterSettings";
	
	private Context context;
	
	/**
	 * Must run before any set…Field method, because each of those calls showReminderIfNeeded,
	 * which reads SharedPreferences through this context and throws NullPointerException if it was
	 * never set.
	 */
	public void setContext( Context context )
	{
		this.context = context;
	}
	
	/**
	 * Each array is sized from its enum's trailing *_COUNT constant, whose ordinal equals the
	 * number of real fields: 9 network, 6 internet, 2 admin, 14 email and 4 log slots. The DHCP
	 * table gets 6 × 253 = 1518 slots and port forwarding 6 × 24 = 144 slots, room for 24 rules.
	 * Saved snapshots stay null until saveSettings runs.
	 */
	private RouterSettings() {
		resetChangedFlags();
		
		networkFields = new String[NetworkField.NETWORK_FIELDS_COUNT.ordinal()];
		internetFields = new String[InternetField.INTERNET_FIELDS_COUNT.ordinal()];
		wireless24gFields = new HashMap<String, String>();
		wireless5gFields = new HashMap<String, String>();
		macFilter = new MacFilter();
		wlanAcl = new WlanAcl();
		dhcpClientFields = new String[DhcpClientField.DHCPCLIENT_FIELDS_COUNT.ordinal()*getDhcpClientMax()];
		portForwardingFields = new String[PortForwardingField.PORTFORWARDING_FIELDS_COUNT.ordinal()*24];
		adminFields = new String[AdminField.ADMIN_FIELDS_COUNT.ordinal()];
		emailFields = new String[EmailField.EMAIL_FIELDS_COUNT.ordinal()];
		logFields = new String[LogField.LOGOPT_FIELDS_COUNT.ordinal()];
		dnsEntries = new Vector<DnsEntry>();
		eventHistory = new EventHistory();
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call;
	 * isInUnwelcomeList goes through here too and so reaches this same object.
	 */
	public static RouterSettings getInstance() {
		if (instance == null)
			instance = new RouterSettings();
		return instance;
	}
	
	private boolean reminderPending;
	
	public boolean isReminderPending() {
		return reminderPending;
	}
	
	/**
	 * Uses non-short-circuit | over every per-page flag plus reminderPending, so it is true as
	 * soon as any tracked page differs from its snapshot. showReminderIfNeeded relies on it still
	 * being false to detect the first edit after a load, save or restore.
	 */
	public boolean hasAnyChanges() {
		return networkChanged | internetChanged | wireless24gChanged | wireless5gChanged | macFilterChanged | wlanAclChanged | adminChanged | reminderPending | emailChanged | logChanged;
	}

	/**
	 * Ordinals are slot indexes into networkFields. parseXml fills slots in document order, so the
	 * constant order must match the order of values in the network response. NETWORK_FIELDS_COUNT
	 * only sizes the array and is not a field.
	 */
	public enum NetworkField {
		ROUTER_NAME, ROUTER_MODEL, LAN_NETWROK_ADDRESS, DHCP_SERVER_ENABLED, ROUTER_MAC, ROUTER_VER, ROUTER_TIME, ROUTER_LAN, ROUTER_WIRELESS, NETWORK_FIELDS_COUNT
	}

	private boolean networkChanged;
	private String[] networkFields;
	private String[] networkSaved;
	
	public boolean isNetworkChanged() {
		return this.networkChanged;
	}

	/**
	 * Clears the flag, then fills networkFields positionally. It returns parseXml's result, which
	 * is false only when parsing threw. Slots beyond the last value in the response keep their
	 * earlier contents.
	 */
	public boolean setNetworkSettings(String theResponse) {
		networkChanged = false;
				
		return parseXml(theResponse, NetworkField.NETWORK_FIELDS_COUNT.ordinal(), networkFields);
	}
	
	public String getNetworkField(NetworkField field) {
		return networkFields[field.ordinal()];
	}
	
	/**
	 * Sends only the LAN address and DHCP-enabled slots, with settingsChanged set to 1. The map is
	 * cleared first, so a map reused across pages keeps no keys from an earlier fill.
	 */
	public void fillNetworkSettings(HashMap<String, String> map) {
		map.clear();
		map.put("settingsChanged", "1");
		map.put("config.lan_network_address",
				networkFields[NetworkField.LAN_NETWROK_ADDRESS.ordinal()]);
		map.put("config.dhcp_server_enabled",
				networkFields[NetworkField.DHCP_SERVER_ENABLED.ordinal()]);		
	}

	/**
	 * Same positional rule as NetworkField: ordinal order must match the value order of the
	 * internet response.
	 */
	public enum InternetField {
		IP_ADDRESS, DNS, MAC, WAN_MODE, DOWN_VALUE, UP_VALUE, INTERNET_FIELDS_COUNT
	}
	private boolean internetChanged;
	private String[] internetFields;
	
	/**
	 * Fills the six internet slots the same way setNetworkSettings fills the network slots.
	 */
	public boolean setInternetSettings(String theResponse) {
		internetChanged = false;		
		return parseXml(theResponse, InternetField.INTERNET_FIELDS_COUNT.ordinal(), internetFields);
	}
	
	public String getInternetField(InternetField field) {
		return internetFields[field.ordinal()];
	}
	
	/**
	 * Each constant carries the XML tag name used as its key in wireless5gFields, so getValue, not
	 * the ordinal, selects the entry; parseXmlToMap stores values under these exact tag names.
	 */
	public enum Wireless5gField {
		WIRELESS_STA("Wireless_sta"), DNS("dns"), F_AUTO_CHANNEL("f_auto_channel"), SSID("ssid"), CHANNEL("channel"), MAC(
				"mac"), F_AUTHENTICATION("f_authentication"), F_WEP_AUTH_TYPE(
				"f_wep_auth_type"), CIPHER_TYPE("cipher_type"), F_WEP_LEN(
				"f_wep_len"), F_WEP_FORMAT("f_wep_format"), F_WEP_DEF_KEY(
				"f_wep_def_key"), F_WEP("f_wep"), F_WPS_PSK("f_wps_psk"), F_WPA_PSK_TYPE(
				"f_wpa_psk_type"), F_RADIUS_IP1("f_radius_ip1"), F_RADIUS_PORT1(
				"f_radius_port1"), F_RADIUS_SECRET1("f_radius_secret1"),;
		private final String value;
		
		Wireless5gField(String value) {
			this.value = value;
		}
		
		public String getValue() {
			return value;
		}
	}

	private HashMap<String, String> wireless5gFields;
	private boolean wireless5gChanged = false;;
	/**
	 * Null until saveSettings runs. HashMap.equals(null) is false, so before the first save every
	 * set marks the page as changed.
	 */
	private HashMap<String,String> wireless5gSaved;
	
	public boolean isWireless5gChanged() {
		return this.wireless5gChanged;
	}
	public String getWireless5gField(Wireless5gField field) {
		return wireless5gFields.get(field.getValue());			
	}
	/**
	 * The reminder check runs before the write, while hasAnyChanges still reflects the state
	 * before this edit. The flag is then recomputed by a full map comparison, so restoring a value
	 * clears it again: changing channel "6" to "11" and then back to "6" ends with the flag false.
	 */
	public void setWireless5gField(Wireless5gField field, String value) {
		showReminderIfNeeded();
		wireless5gFields.put(field.getValue(), value);
		if( !wireless5gFields.equals(wireless5gSaved) )
			wireless5gChanged = true;
		else
			wireless5gChanged = false;
	}
	/**
	 * Flattens the response and turns three entities back into characters, then escapeSsid
	 * re-escapes only the SSID text so the parser gets well-formed XML. Without the unescape step,
	 * an SSID sent as a&amp;b would become a&amp;amp;b and parse to the literal text a&amp;b. The
	 * result of parseXmlToMap is returned, and that result is always true.
	 */
	public boolean updateWireless5g(String theResponse, String model) {
		this.wireless5gChanged = false;
		Logger.debug(logTag, "updateWireless5g", "updateWireless 5g config = " + theResponse);
		
		// replaceAll takes a regex, but none of these patterns contain metacharacters, so each one
		// acts as a literal replacement.
		theResponse = theResponse.replaceAll("\r\n", "");
		theResponse = theResponse.replaceAll("\n", "");
		theResponse = theResponse.replaceAll("\t", "");
		theResponse = theResponse.replaceAll("&amp;", "&");
		theResponse = theResponse.replaceAll("&apos;", "'");
		theResponse = theResponse.replaceAll("&quot;", "\"");
		
		theResponse = escapeSsid(theResponse);
		return parseXmlToMap(theResponse, wireless5gFields);
	}
	
	/**
	 * Uses exactly the same tag strings as Wireless5gField, so a constant from either enum
	 * addresses the same key in either map.
	 */
	public enum Wireless24gField {
		WIRELESS_STA("Wireless_sta"), DNS("dns"), F_AUTO_CHANNEL("f_auto_channel"), SSID("ssid"), CHANNEL("channel"), MAC(
				"mac"), F_AUTHENTICATION("f_authentication"), F_WEP_AUTH_TYPE(
				"f_wep_auth_type"), CIPHER_TYPE("cipher_type"), F_WEP_LEN(
				"f_wep_len"), F_WEP_FORMAT("f_wep_format"), F_WEP_DEF_KEY(
				"f_wep_def_key"), F_WEP("f_wep"), F_WPS_PSK("f_wps_psk"), F_WPA_PSK_TYPE(
				"f_wpa_psk_type"), F_RADIUS_IP1("f_radius_ip1"), F_RADIUS_PORT1(
				"f_radius_port1"), F_RADIUS_SECRET1("f_radius_secret1");
		private final String value;
		
		Wireless24gField(String value) {
			this.value = value;
		}
		
		public String getValue() {
			return value;
		}
	}

	private HashMap<String, String> wireless24gFields;
	private boolean wireless24gChanged = false;
	private HashMap<String,String> wireless24gSaved;
	
	public boolean isWireless24gChanged() {
		return this.wireless24gChanged;
	}
	public String getWireless24gField(Wireless24gField field) {
		return wireless24gFields.get(field.getValue());			
	}
	public void setWireless24gField(Wireless24gField field, String value) {
		showReminderIfNeeded();		
		wireless24gFields.put(field.getValue(), value);
		if( !wireless24gFields.equals(wireless24gSaved) )
			wireless24gChanged = true;
		else
			wireless24gChanged = false;
	}
	/**
	 * Same flow as updateWireless5g, with four more entities decoded. &#39; becomes an apostrophe
	 * and &nbsp; a plain space. escapeSsid then re-escapes &, ', ", < and > inside the SSID only.
	 */
	public boolean updateWireless24g(String theResponse, String model) {
		this.wireless24gChanged = false;
		Logger.debug(logTag, "updateWireless", "updateWireless 24g config = " + theResponse);
		
	        theResponse = theResponse.replaceAll("\r\n", "");
			theResponse = theResponse.replaceAll("\n", "");
			theResponse = theResponse.replaceAll("\t", "");
			theResponse = theResponse.replaceAll("&amp;", "&");
			theResponse = theResponse.replaceAll("&apos;", "'");
			theResponse = theResponse.replaceAll("&quot;", "\"");
			theResponse = theResponse.replaceAll("&#39;", "'");
			theResponse = theResponse.replaceAll("&lt;", "<");
			theResponse = theResponse.replaceAll("&gt;", ">");
			theResponse = theResponse.replaceAll("&nbsp;", " ");
			
			theResponse = escapeSsid(theResponse);
    		return parseXmlToMap(theResponse, wireless24gFields);
	}
	private boolean wlanAclChanged = false;
	
	/**
	 * Reports the 25-entry limit. setWlanAclEntry does not check it, so callers must keep the
	 * count within it.
	 */
	public int getWlanAclMax() {
		return MAX_WLAN_ENTRIES;
	}
	
	/**
	 * addresses and enables are kept in step by position, so index i of each describes the same
	 * station; hostnames is filled only by parsing. mode starts at "0" and is replaced by the
	 * <mode> value when a response is parsed.
	 */
	public class WlanAcl {
		String mode = "0";
		Vector<String> addresses = new Vector<String>();
		Vector<String> enables = new Vector<String>();
		Vector<String> hostnames = new Vector<String>();
		
		WlanAcl() {
		}
		
		@Override
		public boolean equals(Object o) {
			if (this == o)
				return false;
			if (o == null)
				return false;	
			if (!(o instanceof WlanAcl))
				return false;
			WlanAcl other = (WlanAcl) o;
			
			if( !mode.equals(other.mode) )
				return false;
			
			if( addresses.size() != other.addresses.size() )
				return false;
			
			for( int i=0; i<addresses.size(); i++ ) {
				if( !addresses.get(i).equals(other.addresses.get(i)))
					return false;
			}
			
			if( enables.size() != other.enables.size() )
				return false;
			
			for( int i=0; i<enables.size(); i++ ) {
				if( !enables.get(i).equals(other.enables.get(i)))
					return false;
			}
			
			return true;
		}
		
		@Override
		protected WlanAcl clone() {
			WlanAcl result = new WlanAcl();
			result.addresses = (Vector<String>)addresses.clone();
			result.enables = (Vector<String>)enables.clone();
			result.hostnames = (Vector<String>)hostnames.clone();
			result.mode = mode;	
			
			return result;
		}
	}
	private WlanAcl wlanAcl;
	private WlanAcl wlanAclSaved;

	/**
	 * Counts entries by addresses, the list that every entry setter appends to.
	 */
	public int getWlanAclCount() {
		return wlanAcl.addresses.size();
	}
	
	public boolean isWlanAclChanged() {
		return this.wlanAclChanged;
	}
	
	public boolean isMacFilterOrWlanAclChanged() {
		return macFilterChanged | wlanAclChanged;
	}
	
	public String getWlanAclAddress(int idx) {
		return wlanAcl.addresses.elementAt(idx);	
	}
	
	/**
	 * An idx at or past the end appends instead of padding. With 2 entries, idx 5 adds the entry
	 * at index 2. The flag is then recomputed against the snapshot, so undoing an edit clears it.
	 */
	public void setWlanAclEntry( int idx, String address, String enabled ) {
		if( idx >= wlanAcl.addresses.size() )		{		
			wlanAcl.addresses.add(address);
			wlanAcl.enables.add(enabled);		}
		else		{
			wlanAcl.addresses.set(idx, address);
			wlanAcl.enables.set(idx, enabled);
		}
		if( !wlanAcl.equals(wlanAclSaved) )
			wlanAclChanged = true;
		else
			wlanAclChanged = false;
	}
	
	/**
	 * Removes the address and enable at idx and shifts later entries down by one; idx must be
	 * below getWlanAclCount, or Vector.remove throws.
	 */
	public void removeWlanAclEntry( int idx ) {
		wlanAcl.addresses.remove(idx);
		wlanAcl.enables.remove(idx);
		if( !wlanAcl.equals(wlanAclSaved) )
			wlanAclChanged = true;
		else
			wlanAclChanged = false;		
	}	
	
	/**
	 * Replaces the live ACL lists with the entries in the response and leaves wlanAclChanged as it
	 * is. Later comparisons use whatever snapshot saveSettings took last.
	 */
	public boolean parseWlanAcl(String xml) {
		return parseWlanAclXml(xml);
	}
	
	/**
	 * Three parallel vectors hold one value per filtered device at the same index, and each entry
	 * method below updates all three at that index. mode comes from the first <enable> in the
	 * response.
	 */
	public class MacFilter {
		String mode;
		Vector<String> addresses;
		Vector<String> hostnames;
		Vector<String> enables;

		MacFilter() {
			mode = "0";
			addresses = new Vector<String>();
			hostnames = new Vector<String>();
			enables = new Vector<String>();
		}

		@Override
		public boolean equals(Object o) {

			if (this == o) {
				return false;
			}

			if (o == null) {
				return false;
			}

			if (!(o instanceof MacFilter)) {
				return false;
			}

			MacFilter other = (MacFilter) o;

			if (!mode.equals(other.mode))
				return false;

			if (addresses.size() != other.addresses.size())
				return false;

			for (int i = 0; i < addresses.size(); i++) {
				if (!addresses.get(i).equals(other.addresses.get(i)))
					return false;
			}

			if (enables.size() != other.enables.size())
				return false;

			for (int i = 0; i < enables.size(); i++) {
				if (!enables.get(i).equals(other.enables.get(i)))
					return false;
			}

			return true;

		}

		@Override
		protected MacFilter clone() {
			MacFilter result = new MacFilter();
			result.addresses = (Vector<String>) addresses.clone();
			result.hostnames = (Vector<String>) hostnames.clone();
			result.enables = (Vector<String>) enables.clone();
			result.mode = mode;

			return result;
		}

	}
	private MacFilter macFilter;
	private MacFilter macFilterSaved;

	/**
	 * Appends one entry to all three lists and recomputes macFilterChanged against the snapshot.
	 */
	public void addMacFilterEntry(String address, String hostname, String enable) {
		macFilter.addresses.add(address);
		macFilter.hostnames.add(hostname);
		macFilter.enables.add(enable);
		if (!macFilter.equals(macFilterSaved))
			macFilterChanged = true;
		else
			macFilterChanged = false;
	}

	/**
	 * Follows the same rule as setWlanAclEntry: an idx at or past the end appends, any other idx
	 * replaces all three values at that position.
	 */
	public void setMacFilterEntry(int idx, String address, String hostname,
			String enable) {
		if (idx >= macFilter.addresses.size()) {
			macFilter.addresses.add(address);
			macFilter.hostnames.add(hostname);
			macFilter.enables.add(enable);
		} else {
			macFilter.addresses.set(idx, address);
			macFilter.hostnames.set(idx, hostname);
			macFilter.enables.set(idx, enable);
		}
		if (!macFilter.equals(macFilterSaved))
			macFilterChanged = true;
		else
			macFilterChanged = false;
	}

	/**
	 * addMacToDhcpClients reads the entry at idx, so it must run before the lists shift. With
	 * entries A, B and C and idx 1, B is offered to the DHCP table, then removed, and C moves to
	 * index 1.
	 */
	public void removeMacFilterEntry(int idx) {
		addMacToDhcpClients( idx );
		macFilter.addresses.remove(idx);
		macFilter.hostnames.remove(idx);
		macFilter.enables.remove(idx);
		if (!macFilter.equals(macFilterSaved))
			macFilterChanged = true;
		else
			macFilterChanged = false;
	}

	private boolean macFilterChanged = false;
	
	public boolean isMacFilterChanged() {
		return this.macFilterChanged;
	}
	
	public int getMacFilterCount() {
		return macFilter.addresses.size();
	}
	
	public String getMacFilterMode() {
		return macFilter.mode;
	}
	
	public String getMacFilterAddress(int idx) {
		return macFilter.addresses.elementAt(idx);
	}
	
	public String getMacFilterHostname(int idx) {
		return macFilter.hostnames.elementAt(idx);
	}

	/**
	 * Does a linear, case-insensitive match against the unwelcome MACs from the last event-history
	 * parse. An empty list always gives false.
	 */
	private boolean isInUnwelcomeList(String mac) {
		int n = getInstance().getUnwelcomeCount();
		for( int i=0; i<n; i++ ) {
			if( mac.equalsIgnoreCase(getInstance().getUnwelcomeClient(i)))
				return true;
		}
		
		return false;
	}
	/**
	 * Checks only the MAC slot of each record. It starts at slot 1, the MAC of record 0, and steps
	 * by 6 (1, 7, 13 … 1513), covering all 253 records, including unused ones.
	 */
	private boolean isDhcpClientMac(String mac) {
		int n = DhcpClientField.DHCPCLIENT_FIELDS_COUNT.ordinal()*getDhcpClientMax();
		for( int i=0*DhcpClientField.DHCPCLIENT_FIELDS_COUNT.ordinal() + 1; i < n; i+=DhcpClientField.DHCPCLIENT_FIELDS_COUNT.ordinal() ) {
			if( mac.equalsIgnoreCase(dhcpClientFields[i]))
				return true;
		}
		
		return false;
		
	}
	/**
	 * Writes the entry as a new record at the first free position given by getDhcpClientCount,
	 * unless its MAC is already in the table or in the unwelcome list. With 4 clients the record
	 * fills slots 24–29: a dash placeholder for the IP, then the MAC, the hostname and "temp" for
	 * the last three fields. With all 253 records used, the start index is 1518, past the array
	 * end, and the write throws.
	 */
	public void addMacToDhcpClients(int idx) {
		String mac = macFilter.addresses.get(idx);
		String hostname = macFilter.hostnames.get(idx);
		
		if( !isDhcpClientMac(mac) && !isInUnwelcomeList(mac)) {
			int dhcpIdx = DhcpClientField.DHCPCLIENT_FIELDS_COUNT.ordinal()*getDhcpClientCount();
			dhcpClientFields[dhcpIdx] = "-  .  -  .  -  .  -";
			dhcpClientFields[dhcpIdx+1] = mac;
			dhcpClientFields[dhcpIdx+2] = hostname ;
			dhcpClientFields[dhcpIdx+3] = "temp";
			dhcpClientFields[dhcpIdx+4] = "temp";
			dhcpClientFields[dhcpIdx+5] = "temp";
		}
	}
	
	/**
	 * Clears the three lists, then acts only on END_TAG events, using the most recent TEXT as that
	 * element's value. For example, <enable> values 1, 1 and 0 in document order give mode "1" and
	 * enables [1, 0]. An exception is logged and gives false, and the lists keep whatever was read
	 * before it.
	 */
	private boolean parseMacFilterXml(String theResponse) {
		boolean result = false;

		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(theResponse));

			int eventType = parser.getEventType();
			String tagName = "";
			String text = "";
			macFilter.addresses.clear();
			macFilter.hostnames.clear();
			macFilter.enables.clear();
			boolean first = true;

			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.TEXT) {
					text = parser.getText();
				} else if (eventType == XmlPullParser.END_TAG) {
					tagName = parser.getName();
					if ("enable".equals(tagName)) {
						// the first <enable> holds the filter mode, the rest belong to entries
						if( first ) {
							macFilter.mode = text;
							first = false;
						}
						else
							macFilter.enables.add(text);
					} else if ("addr".equals(tagName)) {
						macFilter.addresses.add(text);
					} else if ("hostname".equals(tagName)) {
						macFilter.hostnames.add(text);
					}
					text = ""; // Clear
				}

				eventType = parser.next();
			}

			result = true;

		} catch (XmlPullParserException e) {
			Logger.error(logTag, "parseMacFilterXML", e.getMessage());
		} catch (Exception e) {
			Logger.error(logTag, "parseMacFilterXML", e.getMessage());
		}
		return result;

	}
	
	/**
	 * Uses the same END_TAG scheme as parseMacFilterXml, but the mode comes from its own <mode>
	 * element and every <enable> belongs to an entry. The i-th <addr> is paired with the i-th
	 * <enable> only by position.
	 */
	private boolean parseWlanAclXml(String theResponse) {
		boolean result = false;

		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(theResponse));

			int eventType = parser.getEventType();
			String tagName = "";
			String text = "";
			wlanAcl.addresses.clear();
			wlanAcl.enables.clear();
			wlanAcl.hostnames.clear();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.TEXT) {
					text = parser.getText();
				} else if (eventType == XmlPullParser.END_TAG) {
					tagName = parser.getName();
					if ("mode".equals(tagName)) {
						wlanAcl.mode = text;
					} else if ("addr".equals(tagName)) {
						wlanAcl.addresses.add(text);
					} else if ("hostname".equals(tagName)) {
						wlanAcl.hostnames.add(text);
					}
					else if( "enable".equals(tagName)) {
						wlanAcl.enables.add(text);
					}
					text = ""; // Clear
				}

				eventType = parser.next();
			}

			result = true;

		} catch (XmlPullParserException e) {
			Logger.error(logTag, "parseWlanAclXML", e.getMessage());
		} catch (Exception e) {
			Logger.error(logTag, "parseWlanAclXML", e.getMessage());
		}
		return result;

	}
	/**
	 * Public entry point; like parseWlanAcl, it leaves the changed flag as it is.
	 */
	public boolean parseMacFilter(String theResponse) {
		return parseMacFilterXml(theResponse);
	}
	
	private boolean adminChanged = false;
	
	public boolean isAdminChanged() {
		return this.adminChanged;
	}
	
	/**
	 * Slot 0 is the WAN HTTP switch that isAclEqual treats specially, so it must stay first. Both
	 * slots must also follow the value order of the admin response.
	 */
	public enum AdminField {
		WEB_SERVER_ALLOW_WAN_HTTP, WEB_SERVER_WAN_PORT_HTTP, ADMIN_FIELDS_COUNT
	}
	
	public void fillAdminSettings(HashMap<String, String> map) {
		map.clear();
		map.put("settingsChanged", "1");
		map.put("config.web_server_allow_wan_http",
				adminFields[AdminField.WEB_SERVER_ALLOW_WAN_HTTP.ordinal()]);
		map.put("config.web_server_wan_port_http",
				adminFields[AdminField.WEB_SERVER_WAN_PORT_HTTP.ordinal()]);
	}

	
	private String[] adminFields;
	private String[] adminSaved;
	/**
	 * Clears the flag, then fills the two admin slots positionally.
	 */
	public boolean setAdminSettings(String theResponse) {
		adminChanged = false;
		
		return parseXml(theResponse, AdminField.ADMIN_FIELDS_COUNT.ordinal(), adminFields);
	}
	
	public String getAdminField(AdminField field) {
		return adminFields[field.ordinal()];
	}	
	/**
	 * The flag is recomputed with isAclEqual. While slot 0 holds "false" on both sides, the port
	 * slot is ignored, so live {"false","8080"} against saved {"false","80"} counts as unchanged.
	 */
	public void setAdminField(AdminField field, String value) {
		showReminderIfNeeded();		
		adminFields[field.ordinal()] = value;
		if( !isAclEqual(adminFields, adminSaved) )
			adminChanged = true;
		else
			adminChanged = false;
	}
	
	/**
	 * Each ordinal is a field's offset inside a 6-slot rule record in portForwardingFields.
	 */
	public enum PortForwardingField {
		NAME, IP, LAN_PORT, WAN_PORT, PROTOCOL, ON_OFF, PORTFORWARDING_FIELDS_COUNT
	}
	private String[] portForwardingFields;
	private String[] portForwardingSaved;
	/**
	 * Record idx starts at slot idx × 6, so WAN_PORT (ordinal 3) of rule 2 is slot 15. idx must be
	 * below 24.
	 */
	public String getPortForwardingField( PortForwardingField Field, int idx ) {
		return this.portForwardingFields[idx*PortForwardingField.PORTFORWARDING_FIELDS_COUNT.ordinal()+Field.ordinal()];
	}
	/**
	 * Fixed capacity of 253 DHCP records. It sizes the table in the constructor and bounds every
	 * scan of it.
	 */
	public int getDhcpClientMax() {
		return 253;
	}
	
	public enum DhcpClientField {
		IP_ADDRESS, MAC, HOST_NAME, SECONDS_REMAINING, IS_RESERVATION, LEARNED_BY, DHCPCLIENT_FIELDS_COUNT
	}
	/**
	 * Flat table of 6-slot records in DhcpClientField order. The first record whose IP slot is
	 * empty marks the end of the used part.
	 */
	private String[] dhcpClientFields;
	
	/**
	 * Blanking all 1518 slots first makes clients missing from the new response disappear. Up to
	 * 1518 values are then filled positionally, so each client must contribute exactly six values,
	 * or later records shift.
	 */
	public boolean setDhcpClientSettings(String theResponse) {
		// Reset data
		int n = DhcpClientField.DHCPCLIENT_FIELDS_COUNT.ordinal()*getDhcpClientMax();
		for( int i=0; i<n; i++ ) {
			dhcpClientFields[i] = "";
		}
		
		return parseXml(theResponse, DhcpClientField.DHCPCLIENT_FIELDS_COUNT.ordinal()*getDhcpClientMax(), dhcpClientFields);
	}
	
	/**
	 * Scans only the IP slot of each record (0, 6, 12 …) and returns the index of the first empty
	 * one. An empty slot 18 gives 3 clients; a full table returns 1518 / 6 = 253.
	 */
	public int getDhcpClientCount() {
		int n = DhcpClientField.DHCPCLIENT_FIELDS_COUNT.ordinal()*getDhcpClientMax();
		for( int i=0; i<n; i+=DhcpClientField.DHCPCLIENT_FIELDS_COUNT.ordinal() ) {
			if( dhcpClientFields[i] == "" )
				return i / DhcpClientField.DHCPCLIENT_FIELDS_COUNT.ordinal();
		}
		return n / DhcpClientField.DHCPCLIENT_FIELDS_COUNT.ordinal();
	}
	
	/**
	 * Record idx starts at slot idx × 6, so the MAC (ordinal 1) of client 3 is slot 19.
	 */
	public String getDhcpClientField( DhcpClientField field, int idx ) {
		return this.dhcpClientFields[idx*DhcpClientField.DHCPCLIENT_FIELDS_COUNT.ordinal()+field.ordinal()];
	}	
	/**
	 * Unlike the DHCP count, this checks every slot, not just the first of each record. It divides
	 * the index of the first null or empty slot by 6 with truncation, so an empty slot 14 gives 2
	 * rules, and a rule with any blank field ends the count. Slots start as null, so before any
	 * values are stored the count is 0.
	 */
	public int getPortForwardingCount() {
		int n = PortForwardingField.PORTFORWARDING_FIELDS_COUNT.ordinal()*24;
		for( int i=0; i<n; i++ ) {
			if( portForwardingFields[i] == null || portForwardingFields[i] == "" )
				return i / PortForwardingField.PORTFORWARDING_FIELDS_COUNT.ordinal();
		}
		return n / PortForwardingField.PORTFORWARDING_FIELDS_COUNT.ordinal();
	}
	/**
	 * Always posts mode "2" instead of macFilter.mode, and strips colons from each address, so
	 * 00:11:22:33:44:55 is sent as 001122334455. Every entry gets the schedule "Always", and its
	 * keys carry its index counted from 0.
	 */
	public void fillMacFilterSettings(HashMap<String, String> map) {
		map.clear();
		map.put("settingsChanged", "1");
		
		// Add mode
		map.put("macFltMode", "2");
		for (int i = 0; i < getMacFilterCount(); i++) {
			final String formFltEnableLabel = "entry_enable_"
					+ Integer.toString(i);
			final String formMacAddressLabel = "mac_" + Integer.toString(i);
			final String formMacHostNameLabel = "mac_hostname_"
					+ Integer.toString(i);
			final String formMacSchedLabel = "sched_name_"
					+ Integer.toString(i);
			String macString = this.macFilter.addresses.elementAt(i).replace(":", "");

			map.put(formFltEnableLabel, this.macFilter.enables.elementAt(i));
			map.put(formMacAddressLabel, macString);
			map.put(formMacHostNameLabel, this.macFilter.hostnames.elementAt(i));
			map.put(formMacSchedLabel, "Always");			
		}			
	}
	/**
	 * Splits each port range on "-" and sends the two halves separately, so a WAN value of "80-90"
	 * becomes 80 and 90. A value without a dash has no second element, and the [1] access throws.
	 * The single index key is overwritten on each pass and ends as the number of rules.
	 */
	public void fillPortForwardingSettings(HashMap<String, String> map) {
		map.clear();
		map.put("settingsChanged", "1");

		for( int i=0; i < getPortForwardingCount(); i++ )
		{
			final String formFltEnableLabel = "enabled_" + Integer.toString(i);
			final String formUsedLabel = "used_" + Integer.toString(i);
			final String formNameLabel = "name_" + Integer.toString(i);
			final String formPublicPortFiledLabel = "public_port_" + Integer.toString(i);
			final String formPublicToPortFiledLabel = "public_port_to_" + Integer.toString(i);
			final String formPublicPortFiledNameLabel = "sched_name_" + Integer.toString(i);
			final String formPrivateIpFiledLabel = "ip_" + Integer.toString(i);
			final String formPrivatePortFiledLabel = "private_port_" + Integer.toString(i);
			final String formHiddenPrivatePortFiledLabel = "hidden_private_port_to_" + Integer.toString(i);
			final String formProtocolLabel = "protocal_" + Integer.toString(i);
			
			final String formPublicPort = getPortForwardingField( PortForwardingField.WAN_PORT, i);
			final String formPrivatePort = getPortForwardingField( PortForwardingField.LAN_PORT, i);
			
			final String[] wanPorts = formPublicPort.split("-");
			final String[] lanPorts = formPrivatePort.split("-");

			
			map.put("index", Integer.toString(i+1));
			map.put(formFltEnableLabel, getPortForwardingField(PortForwardingField.ON_OFF, i));
			map.put(formUsedLabel, "1");
			map.put(formNameLabel, getPortForwardingField(PortForwardingField.NAME, i));
			map.put(formPublicPortFiledLabel, wanPorts[0] );
			map.put(formPublicToPortFiledLabel, wanPorts[1] );
			map.put(formPublicPortFiledNameLabel, "Always");
			map.put(formPrivateIpFiledLabel, getPortForwardingField(PortForwardingField.IP,i));
			map.put(formPrivatePortFiledLabel, lanPorts[0]);
			map.put(formHiddenPrivatePortFiledLabel, lanPorts[1]);		
			map.put(formProtocolLabel,getPortForwardingField( PortForwardingField.PROTOCOL,i));						
		}		
	}	
	/**
	 * Compares element by element with an early stop: once slot 0 equals "false" on both sides,
	 * the later slots are skipped. A null array on either side gives false, which marks a page as
	 * changed before its first snapshot.
	 */
	public boolean isAclEqual( String[] acl1, String[] acl2 )	{
		if( acl1 == null || acl2 == null )
			return false;
		
		if( acl1.length != acl2.length )
			return false;
		
		int n = acl1.length;
		for( int i=0; i<n; i++ )
		{
			String entry1 = acl1[i];
			String entry2 = acl2[i];
			if( !entry1.equals(entry2) )
				return false;
			
			// when the first field is "false" the remaining fields are not compared
			if( i==0)
				if( entry1.equals("false"))
					break;
		}
		
		return true;
	}
	
	/**
	 * Discards edits by cloning each snapshot back into its live field; cloning again keeps the
	 * snapshot intact for later edits. saveSettings must have run first, or the first clone call
	 * on a null snapshot throws NullPointerException. Internet values and the DHCP table are not
	 * snapshotted and stay as they are.
	 */
	public void restoreSavedSettings() {
		resetChangedFlags();

		networkFields = networkSaved.clone();
		wireless24gFields = (HashMap<String,String>) wireless24gSaved.clone();
		wireless5gFields = (HashMap<String,String>) wireless5gSaved.clone();
		macFilter = macFilterSaved.clone();
		wlanAcl = wlanAclSaved.clone();
		adminFields = adminSaved.clone();
		portForwardingFields = portForwardingSaved.clone();
		emailFields = emailSaved.clone();
		logFields = logSaved.clone();
	}

	/**
	 * Takes the baseline that every setter compares against. It has to run after the responses are
	 * loaded, or edits are compared with stale or null data. Arrays and maps are copied shallowly
	 * and share only immutable strings.
	 */
	public void saveSettings() {
		networkSaved = networkFields.clone();
		wireless24gSaved = (HashMap<String,String>) wireless24gFields.clone();
		wireless5gSaved = (HashMap<String,String>) wireless5gFields.clone();
		macFilterSaved = macFilter.clone();
		wlanAclSaved = wlanAcl.clone();
		adminSaved = adminFields.clone();
		portForwardingSaved = portForwardingFields.clone();
		emailSaved = emailFields.clone();
		logSaved = logFields.clone();
	}
	
	/**
	 * Posts mode "1" and each address both with colons (mac_addr_) and without them (mac_). It
	 * then fills the rows up to index 24 with disabled, empty entries, so with 3 entries rows 3–24
	 * are blanked. With 25 or more entries, no padding is written.
	 */
	public void fillWlanAclSettings(HashMap<String, String> map) {
		map.clear();
		map.put("settingsChanged", "1");

		map.put("macFltMode", "1");
		for (int i = 0; i < getWlanAclCount(); i++) {

			final String formFltEnableLabel = "entry_enable_"
					+ Integer.toString(i);
			final String formMacAddressLabel = "mac_addr_" + Integer.toString(i);
			final String formMacLabel = "mac_" + Integer.toString(i);

			map.put(formFltEnableLabel, this.wlanAcl.enables.elementAt(i));
			map.put(formMacAddressLabel, this.wlanAcl.addresses.elementAt(i));
			map.put(formMacLabel,
					this.wlanAcl.addresses.elementAt(i).replace(":", ""));
		}
		for (int i = getWlanAclCount(); i < 25; i++) {
			final String formFltEnableLabel = "entry_enable_"
					+ Integer.toString(i);
			final String formMacAddressLabel = "mac_addr_" + Integer.toString(i);
			final String formMacLabel = "mac_" + Integer.toString(i);

			map.put(formFltEnableLabel, "0");
			map.put(formMacAddressLabel, "");
			map.put(formMacLabel, "");
		}
	}	
	
	/**
	 * Clears every per-page flag and reminderPending, so hasAnyChanges is false afterwards; the
	 * constructor and restoreSavedSettings both depend on this.
	 */
	public void resetChangedFlags() {
		this.networkChanged = false;
		this.internetChanged = false;
		this.wireless24gChanged = false;
		this.wireless5gChanged = false;
		this.macFilterChanged = false;
		this.wlanAclChanged = false;
		this.adminChanged = false;
		reminderPending = false;
		emailChanged = false;
		logChanged = false;
	}

	/**
	 * Fixed two-field request; no stored value is sent.
	 */
	public void fillStaSettings( HashMap<String, String> map ) {
		map.clear();
		map.put("settingsChanged", "1");

		map.put("Sta_type", "0");
		map.put("Sta_reboot", "1");
		
	}
	
	/**
	 * Copies the stored values by tag key, forcing f_ap_hidden to 0, f_wep_auth_type to 1 and
	 * f_wep_format to 1. A missing key puts a null value into the map. The cipher is read with the
	 * 2.4 GHz enum, whose cipher_type key is the same string.
	 */
	public void fillWireless5gSettings(HashMap<String, String> map) {
		map.clear();
		map.put("settingsChanged", "1");

		map.put("f_enable", wireless5gFields.get(Wireless5gField.WIRELESS_STA.getValue()));
		map.put("f_channel", wireless5gFields.get(Wireless5gField.CHANNEL.getValue()));
		map.put("f_auto_channel", wireless5gFields.get(Wireless5gField.F_AUTO_CHANNEL.getValue()));
		map.put("f_ap_hidden", "0");
		map.put("f_ssid", wireless5gFields.get(Wireless5gField.SSID.getValue()));
		map.put("f_authentication", wireless5gFields.get(Wireless5gField.F_AUTHENTICATION.getValue()));
		map.put("f_wep_auth_type", "1");
		final String cipher = wireless5gFields.get(Wireless24gField.CIPHER_TYPE.getValue());
		// Any cipher other than 1, 2 or 3, including a missing one, is sent as 3; a stored "4" is
		// posted as "3".
		if( cipher == null || (!cipher.equals("1") && !cipher.equals("2") && !cipher.equals("3")) )
			map.put("f_cipher", "3");
		else
			map.put("f_cipher", cipher);
		map.put("f_wep_len", wireless5gFields.get(Wireless5gField.F_WEP_LEN.getValue()));
		map.put("f_wep_format", "1");
		map.put("f_wep_def_key", wireless5gFields.get(Wireless5gField.F_WEP_DEF_KEY.getValue()));
		map.put("f_wep", wireless5gFields.get(Wireless5gField.F_WEP.getValue()));
		map.put("f_wpa_psk", wireless5gFields.get(Wireless5gField.F_WPS_PSK.getValue()));
		final String wpaPskType = wireless5gFields.get(Wireless5gField.F_WPA_PSK_TYPE.getValue());
		// Only "1" passes through unchanged; any other value, or none, is sent as "2".
		if( wpaPskType == null || !wpaPskType.equals("1") ) 
			map.put("f_wpa_psk_type", "2");
		else
			map.put("f_wpa_psk_type", wpaPskType );
		map.put("f_radius_ip1", wireless5gFields.get(Wireless5gField.F_RADIUS_IP1.getValue()));
		map.put("f_radius_port1", wireless5gFields.get(Wireless5gField.F_RADIUS_PORT1.getValue()));
		map.put("f_radius_secret1", wireless5gFields.get(Wireless5gField.F_RADIUS_SECRET1.getValue()));
	}	
	
	/**
	 * Same mapping and defaults as fillWireless5gSettings, read from the 2.4 GHz map.
	 */
	public void fillWireless24gSettings(HashMap<String, String> map) {
		map.clear();
		map.put("settingsChanged", "1");

		map.put("f_enable", wireless24gFields.get(Wireless24gField.WIRELESS_STA.getValue()));
		map.put("f_channel", wireless24gFields.get(Wireless24gField.CHANNEL.getValue()));
		map.put("f_auto_channel", wireless24gFields.get(Wireless24gField.F_AUTO_CHANNEL.getValue()));
		map.put("f_ap_hidden", "0");
		map.put("f_ssid", wireless24gFields.get(Wireless24gField.SSID.getValue()));
		map.put("f_authentication", wireless24gFields.get(Wireless24gField.F_AUTHENTICATION.getValue()));
		map.put("f_wep_auth_type", "1");
		final String cipher = wireless24gFields.get(Wireless24gField.CIPHER_TYPE.getValue());
		if( cipher == null || (!cipher.equals("1") && !cipher.equals("2") && !cipher.equals("3")) )
			map.put("f_cipher", "3");
		else
			map.put("f_cipher", cipher);
		map.put("f_wep_len", wireless24gFields.get(Wireless24gField.F_WEP_LEN.getValue()));
		map.put("f_wep_format", "1");
		map.put("f_wep_def_key", wireless24gFields.get(Wireless24gField.F_WEP_DEF_KEY.getValue()));
		map.put("f_wep", wireless24gFields.get(Wireless24gField.F_WEP.getValue()));
		map.put("f_wpa_psk", wireless24gFields.get(Wireless24gField.F_WPS_PSK.getValue()));
		final String wpaPskType = wireless24gFields.get(Wireless24gField.F_WPA_PSK_TYPE.getValue());
		if( wpaPskType == null || !wpaPskType.equals("1") )
			map.put("f_wpa_psk_type", "2");
		else
			map.put("f_wpa_psk_type", wpaPskType);
		map.put("f_radius_ip1", wireless24gFields.get(Wireless24gField.F_RADIUS_IP1.getValue()));
		map.put("f_radius_port1", wireless24gFields.get(Wireless24gField.F_RADIUS_PORT1.getValue()));
		map.put("f_radius_secret1", wireless24gFields.get(Wireless24gField.F_RADIUS_SECRET1.getValue()));		
	}	
	
	/**
	 * Holds one host and every address seen for it, in response order; duplicates are removed only
	 * when getDnsAddresses reads the entry.
	 */
	public class DnsEntry {
		String host;
		Vector<String> addresses;
		
		DnsEntry() {
			host = "";
			addresses = new Vector<String>();
		}
	}
	private Vector<DnsEntry> dnsEntries;

	public boolean parseDnsQuery(String xml) {
		return parseDnsQueryXml(xml);
	}
	
	/**
	 * Finds the host case-insensitively, replaces its stored list with a deduplicated one capped
	 * at 20 values, and returns that list as an array. An unknown host or an empty list returns a
	 * one-element array holding defaultValue.
	 */
	public String[] getDnsAddresses(String host, String defaultValue) {
		String []result = { defaultValue };
		int i;
		for (i = 0; i < dnsEntries.size(); i++) {
			if (dnsEntries.elementAt(i).host.equalsIgnoreCase(host))
				break;
		}
		
		if (i < dnsEntries.size()) {
			dnsEntries.elementAt(i).addresses = removeDuplicates( dnsEntries.elementAt(i).addresses);
			if (dnsEntries.elementAt(i).addresses.size() == 0)
				return result;
			else
				return dnsEntries.elementAt(i).addresses.toArray(new String[dnsEntries.elementAt(i).addresses.size()]);				
		}
		return result;
	}
	
	/**
	 * Keeps the first occurrence of each string in its original order and stops once 20 distinct
	 * values are collected; [a, b, a, c] becomes [a, b, c].
	 */
	private static Vector<String> removeDuplicates( Vector<String> array )
	{
		Vector<String> result = new Vector<String>();
		for( int i=0; i<array.size(); i++ )
		{
			int j;
			for( j=0; j<result.size(); j++ )
			{
				if( result.elementAt(j).toString().equals(array.elementAt(i).toString()))
					break;
			}
			if( j==result.size())
				result.addElement(array.elementAt(i).toString());
			
			if( result.size() >= 20 )
				break;
		}
		
		return result;
	}
	
	/**
	 * Rebuilds dnsEntries from the response. Each TEXT line is split on ';' and skipped if it has
	 * fewer than four fields; index 2 is the host and index 3 the address. A host seen again,
	 * ignoring case, gets the address appended, so a;b;h;ip1 followed by a;b;H;ip2 gives one entry
	 * h holding [ip1, ip2]. Any exception is logged and returns false, keeping the entries read so
	 * far.
	 */
	private boolean parseDnsQueryXml(String theResponse) {
		if( theResponse == null )
			return false;
		
		theResponse = theResponse.replace("\r\n", "");
		theResponse = theResponse.replace("\n", "");
		
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(theResponse));

			int eventType = parser.getEventType();
			String tagName = "";
			String text = "";
			dnsEntries.clear();
			
			for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {

				if (eventType == XmlPullParser.START_TAG) {
					tagName = parser.getName();
				} else if (eventType == XmlPullParser.TEXT) {
					text = parser.getText();
					if( text.contains("\n"))
						continue;
					
					// A lone space between elements is not a record.
					if( text.equals(" "))
						continue;
					
						
					final String[] tokens = text.split(";");		
					if( tokens == null || tokens.length < 4)
						continue;
					
					DnsEntry entry = new DnsEntry();
					entry.host = tokens[2];
					
					int i;
					for( i=0; i<dnsEntries.size(); i++ )
					{
						if( dnsEntries.elementAt(i).host.equalsIgnoreCase(entry.host))
							break;
					}
					if( i == dnsEntries.size())
					{
						entry.addresses.add(tokens[3]);
						dnsEntries.add(entry);
					}
					else
						dnsEntries.elementAt(i).addresses.add(tokens[3]);
					
				} else if (eventType == XmlPullParser.END_TAG) {
					if (tagName.equals(parser.getName())) {
						tagName = "";
					}
				}
			}
			return true;

		} catch (XmlPullParserException e) {
			Logger.error(logTag, "parseDnsQueryXML", e.getMessage());
		} catch (Exception e) {
			Logger.error(logTag, "parseDnsQueryXML", e.getMessage());
		}
		return false;
	}
	
	/**
	 * Positional parser: each TEXT event without a newline, and each element closed with no text,
	 * fills the next array slot in document order. Tag names are never checked, so the response
	 * must list its values in the same order as the matching enum. Parse errors are logged and the
	 * method returns false.
	 */
	private boolean parseXml(String theResponse, int theCount, String []theValues) {
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(theResponse));

			int eventType = parser.getEventType();
			String tagName = "";
			String text = "";
			int i = 0;

			// Stopping at theCount means surplus values in a longer response are ignored. A
			// shorter response fills fewer slots, still returns true and leaves the remaining
			// slots unchanged.
			while (i < theCount && eventType != XmlPullParser.END_DOCUMENT) {

				// tagName marks an element that is open with no text yet. In
				// <root><a>1</a></root>, a takes the value 1, and neither </a> nor </root> adds
				// another slot, because the text cleared tagName.
				if (eventType == XmlPullParser.START_TAG) {
					tagName = parser.getName();
				} else if (eventType == XmlPullParser.TEXT) {
					text = parser.getText();
					// Whitespace that contains a newline is skipped, but any other text, even a
					// single space, takes a slot.
					if( !text.contains("\n")) {
						theValues[i] = text;
						tagName = "";
						i++;
					}

				} else if (eventType == XmlPullParser.END_TAG) {
					// an element closed without text yields an empty value
					if (tagName.equals(parser.getName())) {
						theValues[i] = "";
						tagName = "";
						i++;
					}
				}

				eventType = parser.next();
			}

			return true;

		} catch (XmlPullParserException e) {
			Logger.error(logTag, "parseXML", e.getMessage());
		} catch (Exception e) {
			Logger.error(logTag, "parseXML", e.getMessage());
		}
		return false;
	}
	
	/**
	 * Stores each leaf element's text under its tag name. mp is not cleared first, so keys absent
	 * from a new response keep their earlier values. The method returns true even when parsing
	 * fails, and errors are only logged.
	 */
	private boolean parseXmlToMap(String xml, HashMap<String, String> mp) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			parser.setInput(new StringReader(xml));

			int eventType = parser.getEventType();

			String tagName = "";
			String text = "";

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG: {
					tagName = parser.getName().trim();
				}
				break;

				case XmlPullParser.END_TAG: {
					// Matching the name saved at START_TAG means only elements with no child
					// element in between are stored. A parent's END_TAG finds tagName already
					// cleared by its last child and adds nothing.
					if (tagName.equals(parser.getName())) {
						mp.put(tagName, text);

						tagName = "";
						text = "";
					}
				}
				break;

				case XmlPullParser.TEXT: {
					text = parser.getText();
					// An empty TEXT event drops the pending tag, so the END_TAG that follows
					// stores nothing for it.
					if (text == null || "".equals(text)) {
						tagName = "";
					}
				}
				break;
				default:
					break;
				}

				try {
					eventType = parser.next();
				} catch (Exception e) {
					// store an empty value for the tag that failed and continue with the next event
					mp.put(tagName, "");
					eventType = parser.next();
					Logger.error(logTag, "parseXMLForMap", "---routerSettings---:error-"+parser.getName());
				}

			}
		} catch (XmlPullParserException e1) {
			Logger.error(logTag, "parseXMLForMap", e1.getMessage());
		} catch (Exception e2) {
			Logger.error(logTag, "parseXMLForMap", e2.getMessage());
		}

		Logger.debug(logTag, "parseXMLForMap", "---routerSettings---:" + mp.toString());
		return true;
	}
	
	/**
	 * Ordinals index emailFields and must follow the value order of the email response. The three
	 * LOG_OPT slots are parsed, but fillEmailSettings sends fixed "true" values in their place.
	 */
	public enum EmailField {
		CONFIG_LOG_TO_SYSLOG, CONFIG_LOG_SYSLOG_ADDR, LOG_OPT_SYSTEM, LOG_OPT_DROPPACKETS, LOG_OPT_SYSACTIVITY, SMTP_EMAIL_ADDR, SMTP_EMAIL_SUBJECT, SMTP_EMAIL_FROM_EMAIL_ADDR, SMTP_EMAIL_SERVER_ADDR, SMTP_EMAIL_ENABLE_SMTP_AUTH, SMTP_EMAIL_ACC_NAME, SMTP_EMAIL_PASS, SMTP_EMAIL_PORT, SMTP_EMAIL_SECRET, EMAIL_FIELDS_COUNT
	}

	/**
	 * LOG_ENABLE is parsed into slot 0, but fillLogSettings derives config.log_enable from the
	 * other three slots.
	 */
	public enum LogField {
		LOG_ENABLE, LOG_USERLOGINFO, LOG_FWUPGRADE, LOG_WIRELESSWARN, LOGOPT_FIELDS_COUNT
	}

	/**
	 * Holds the MAC addresses from the last trigger-event response, sorted into three lists by the
	 * state word in each record. unwelcomeEntries is read through getUnwelcomeCount and
	 * getUnwelcomeClient.
	 */
	public class EventHistory {
		Vector<String> newEntries;
		Vector<String> haveEntries;
		Vector<String> unwelcomeEntries;

		EventHistory() {
			newEntries = new Vector<String>();
			haveEntries = new Vector<String>();
			unwelcomeEntries = new Vector<String>();
		}
	}
	private EventHistory eventHistory;

	private String[] emailFields;
	private String[] emailSaved;	

	/**
	 * Clears all three lists, then treats each single-line TEXT event as a ';'-separated record:
	 * index 2 is the MAC, and the prefix of index 3 picks the list. For x;y;mac1;new…, mac1 goes
	 * to newEntries; a prefix that matches none of the three words is dropped. A record with fewer
	 * than four fields throws an index exception, which is caught and logged, and the method
	 * returns false, keeping earlier records.
	 */
	private boolean parseTriggerEventHistoryXml(String theResponse) {
		boolean result = false;

		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(theResponse));

			int eventType = parser.getEventType();
			String tagName = "";
			String text = "";
			eventHistory.unwelcomeEntries.clear();
			eventHistory.newEntries.clear();
			eventHistory.haveEntries.clear();

			for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {

				if (eventType == XmlPullParser.START_TAG) {
					tagName = parser.getName();
				} else if (eventType == XmlPullParser.TEXT) {
					text = parser.getText();
					if (text.contains("\n"))
						continue;

					if (text.equals(" "))
						continue;

					String mac = text.split(";")[2];
					if (text.split(";")[3].startsWith("new"))
						eventHistory.newEntries.add(mac);
					else if (text.split(";")[3].startsWith("have"))
						eventHistory.haveEntries.add(mac);
					else if (text.split(";")[3].startsWith("unwelcome")) {
						eventHistory.unwelcomeEntries.add(mac);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (tagName.equals(parser.getName())) {
						tagName = "";
					}
				}
			}

			result = true;

		} catch (XmlPullParserException e) {
			Logger.error(logTag, "parseTriggedEventHistoryXML", e.getMessage());
		} catch (Exception e) {
			Logger.error(logTag, "parseTriggedEventHistoryXML", e.getMessage());
		}
		return result;
	}
	
	/**
	 * Returned by getWlanAclMax; fillWlanAclSettings pads to the same count with its own literal
	 * 25.
	 */
	private static final int MAX_WLAN_ENTRIES = 25;
	
	private void showReminder() {
		
	}
	
	/**
	 * Strict position-by-position equality with no special first slot. Null arrays give false, so
	 * before saveSettings every email edit counts as a change.
	 */
	public boolean areFieldsEqual(String[] f1, String[] f2) {
		if( f1 == null || f2 == null )
			return false;
		
		if( f1.length != f2.length )
			return false;
		
		int n = f1.length;
		for( int i=0; i<n; i++ )
		{
			if( !f1[i].equals(f2[i]) )
				return false;
		}
		
		return true;
	}

	/**
	 * Compared with areFieldsEqual, so every slot counts, including the three log option slots.
	 */
	public void setEmailField(EmailField field, String value) {
		showReminderIfNeeded();		
		emailFields[field.ordinal()] = value;
		if( !areFieldsEqual(emailFields, emailSaved))
			emailChanged = true;
		else
			emailChanged = false;
	}
	
	public String getEmailField(EmailField field) {
		return emailFields[field.ordinal()];
	}

	public boolean isEmailChanged() {
		return emailChanged;
	}
	
	private boolean emailChanged = false;
	/**
	 * Clears the flag, then fills the 14 email slots positionally.
	 */
	public boolean setEmailSettings(String theResponse) {
		emailChanged = false;
		
		return parseXml(theResponse, EmailField.EMAIL_FIELDS_COUNT.ordinal(), emailFields);
	}
	/**
	 * Posts the stored SMTP and syslog values, with the three log options fixed to "true" and
	 * smtp_email_action set to "false". fillEmailSettingsEnabled differs only in sending action
	 * "true" and forcing SMTP auth on.
	 */
	public void fillEmailSettings(HashMap<String, String> map) {
		map.clear();
		map.put("settingsChanged", "1");
		map.put("config.log_to_syslog", emailFields[EmailField.CONFIG_LOG_TO_SYSLOG.ordinal()]);
		map.put("config.log_syslog_addr", emailFields[EmailField.CONFIG_LOG_SYSLOG_ADDR.ordinal()]);
		map.put("log_opt_system", "true");
		map.put("log_opt_dropPackets", "true");
		map.put("log_opt_SysActivity", "true");
		map.put("config.smtp_email_addr", emailFields[EmailField.SMTP_EMAIL_ADDR.ordinal()]);
		map.put("config.smtp_email_subject", emailFields[EmailField.SMTP_EMAIL_SUBJECT.ordinal()]);
		map.put("config.smtp_email_from_email_addr", emailFields[EmailField.SMTP_EMAIL_FROM_EMAIL_ADDR.ordinal()]);
		map.put("config.smtp_email_server_addr", emailFields[EmailField.SMTP_EMAIL_SERVER_ADDR.ordinal()]);
		map.put("config.smtp_email_acc_name", emailFields[EmailField.SMTP_EMAIL_ACC_NAME.ordinal()]);
		map.put("config.smtp_email_pass", emailFields[EmailField.SMTP_EMAIL_PASS.ordinal()]);
		map.put("config.smtp_email_action", "false");
		map.put("config.smtp_email_port", emailFields[EmailField.SMTP_EMAIL_PORT.ordinal()]);
		map.put("config.smtp_email_secret", emailFields[EmailField.SMTP_EMAIL_SECRET.ordinal()]);
		map.put("config.smtp_email_enable_smtp_auth", emailFields[EmailField.SMTP_EMAIL_ENABLE_SMTP_AUTH.ordinal()]);		
	}
	/**
	 * SMTP auth is always sent as "true" here, whatever the stored slot holds.
	 */
	public void fillEmailSettingsEnabled(HashMap<String, String> map) {
		map.clear();
		map.put("settingsChanged", "1");
		
		map.put("config.log_to_syslog", emailFields[EmailField.CONFIG_LOG_TO_SYSLOG.ordinal()]);
		map.put("config.log_syslog_addr", emailFields[EmailField.CONFIG_LOG_SYSLOG_ADDR.ordinal()]);
		map.put("log_opt_system", "true");
		map.put("log_opt_dropPackets", "true");
		map.put("log_opt_SysActivity", "true");
		map.put("config.smtp_email_addr", emailFields[EmailField.SMTP_EMAIL_ADDR.ordinal()]);
		map.put("config.smtp_email_subject", emailFields[EmailField.SMTP_EMAIL_SUBJECT.ordinal()]);
		map.put("config.smtp_email_from_email_addr", emailFields[EmailField.SMTP_EMAIL_FROM_EMAIL_ADDR.ordinal()]);
		map.put("config.smtp_email_server_addr", emailFields[EmailField.SMTP_EMAIL_SERVER_ADDR.ordinal()]);
		map.put("config.smtp_email_acc_name", emailFields[EmailField.SMTP_EMAIL_ACC_NAME.ordinal()]);
		map.put("config.smtp_email_pass", emailFields[EmailField.SMTP_EMAIL_PASS.ordinal()]);
		map.put("config.smtp_email_action", "true");
		map.put("config.smtp_email_port", emailFields[EmailField.SMTP_EMAIL_PORT.ordinal()]);
		map.put("config.smtp_email_secret", emailFields[EmailField.SMTP_EMAIL_SECRET.ordinal()]);
		map.put("config.smtp_email_enable_smtp_auth", "true");		
	}	
	
	private boolean logChanged;
	private String[] logFields;
	private String[] logSaved;
	
	public boolean isLogChanged() {
		return logChanged;
	}
	/**
	 * Clearing the flag before the positional fill of the four log slots means a fresh load never
	 * counts as a change.
	 */
	public boolean setLogSettings(String theResponse) {
		logChanged = false;
		
		return parseXml(theResponse, LogField.LOGOPT_FIELDS_COUNT.ordinal(), logFields);
	}
	/**
	 * config.log_enable is "1" when any of the three option slots is "1". For example, userloginfo
	 * "0", fwupgrade "1" and wirelesswarn "0" give "1". Those three slots must be non-null, since
	 * equals is called on each.
	 */
	public void fillLogSettings(HashMap<String, String> map) {
		map.clear();
		map.put("settingsChanged", "1");
		
		if (logFields[LogField.LOG_USERLOGINFO.ordinal()].equals("1") || logFields[LogField.LOG_FWUPGRADE.ordinal()].equals("1") || logFields[LogField.LOG_WIRELESSWARN.ordinal()].equals("1")) {
			map.put("config.log_enable", "1");
		} else {
			map.put("config.log_enable", "0");
		}
		
		map.put("config.log_userloginfo", logFields[LogField.LOG_USERLOGINFO.ordinal()]);
		map.put("config.log_fwupgrade", logFields[LogField.LOG_FWUPGRADE.ordinal()]);
		map.put("config.log_wirelesswarn", logFields[LogField.LOG_WIRELESSWARN.ordinal()]);		
	}	
	/**
	 * Compared with areFieldsEqualNormalized, so an empty parsed value and "0" count as the same:
	 * saved "" and live "0" leave logChanged false.
	 */
	public void setLogField(LogField field, String value) {
		showReminderIfNeeded();		
		logFields[field.ordinal()] = value;
		if( !areFieldsEqualNormalized(logFields, logSaved))
			logChanged = true;
		else
			logChanged = false;
	}
	
	/**
	 * Works like areFieldsEqual but reads "" as "0" on both sides, so {"", "1"} equals {"0", "1"}.
	 */
	public boolean areFieldsEqualNormalized(String[] f1, String[] f2) {
		if( f1 == null || f2 == null )
			return false;
		
		if( f1.length != f2.length )
			return false;
		
		int n = f1.length;
		for( int i=0; i<n; i++ )
		{
			// empty values count as "0"
			String field1 = f1[i];
			String field2 = f2[i];
			if( f1[i] == "")  
				field1 = "0";
			if( f2[i] == "")  
				field2 = "0";
			
			if( !field1.equals(field2) )
				return false;
		}
		
		return true;
	}	
	
	public String getLogField(LogField field) {
		return logFields[field.ordinal()];
	}	
	
	/**
	 * For every model string but one, strips line breaks and tabs and escapes &, ' and " across
	 * the whole response before parsing. & goes first; done later, it would re-escape the & of the
	 * &apos; and &quot; just written. model must not be null.
	 */
	public boolean updateTriggerEventHistory(String theResponse, String model) {
		Logger.debug(logTag, "updateTriggedEventHistory", "config = " + theResponse);

		if (!model.equals("DIR-865L")) {			
			theResponse = theResponse.replaceAll("\r\n", "");
			theResponse = theResponse.replaceAll("\n", "");
			theResponse = theResponse.replaceAll("\t", "");
			theResponse = theResponse.replace("&", "&amp;");
			theResponse = theResponse.replace("'", "&apos;");
			theResponse = theResponse.replace("\"", "&quot;");
		}
		return parseTriggerEventHistoryXml(theResponse);
	}	
	/**
	 * Reads the REMIND preference, defaulting to true, from the RouterSetting preferences file. It
	 * calls showReminder only when nothing has changed yet, that is, on the first edit after a
	 * load, save or restore. Each setter calls this before writing, so the check sees the state
	 * before the edit.
	 */
	private void showReminderIfNeeded() {
		SharedPreferences currentDevicePrefs = context.getSharedPreferences("RouterSetting", Context.MODE_PRIVATE);
		if( !hasAnyChanges() && currentDevicePrefs.getBoolean("REMIND", true)) {
			showReminder();
		}		
	}	
	
	/**
	 * Size of the unwelcome list from the last event-history parse; it is 0 before any parse.
	 */
	public int getUnwelcomeCount() {
		return eventHistory.unwelcomeEntries.size();
	}

	public String getUnwelcomeClient(int idx) {
		return eventHistory.unwelcomeEntries.elementAt(idx);
	}
	/**
	 * Escapes the text between the first <ssid> and the last </ssid>. For example,
	 * <ssid>a&b</ssid> becomes <ssid>a&amp;b</ssid>. A response without both tags makes substring
	 * throw, and the wireless update methods do not catch it. replace() changes every occurrence
	 * of the SSID text in the response, not only the one inside the tag.
	 */
	private String escapeSsid(String theResponse) {
		int ssidStart = theResponse.indexOf("<ssid>")+"<ssid>".length();
		int ssidEnd = theResponse.lastIndexOf("</ssid>");
		String ssid = theResponse.substring(ssidStart, ssidEnd);
		// & is replaced first so that the & inside the entities added by the later replacements is
		// not escaped again; < becomes &lt;, not &amp;lt;.
		String escapedSsid = ssid.replaceAll("&", "&amp;");
		escapedSsid = escapedSsid.replaceAll("'", "&apos;");
		escapedSsid = escapedSsid.replaceAll("\"", "&quot;");
		escapedSsid = escapedSsid.replaceAll("<", "&lt;");
		escapedSsid = escapedSsid.replaceAll(">", "&gt;");
		
		if( theResponse != null )
			return theResponse.replace(ssid, escapedSsid);
		else
			return "";
	}
}
