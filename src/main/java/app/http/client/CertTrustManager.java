/*
 * Decides whether a server's certificate chain is accepted, as the trust manager that
 * PinnedSocketFactory.createFactory puts into its SSL context. With certificateMode off every
 * chain passes. Otherwise some chain entry must carry the same public key as the static
 * trustedCert (or else backupCert), verify against that key and be inside its validity dates.
 * Chain entries are then checked for validity, in order, until one is found whose subject common
 * name ends in one of two fixed domain suffixes; if no entry matches, the chain is refused. Both
 * certificates are static fields of PinnedSocketFactory, so every instance shares them and they
 * must be set before a handshake.
 */
package app.http.client;

import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import app.logging.Logger;

class CertTrustManager implements X509TrustManager {
	final PinnedSocketFactory owner;
	/**
	 * Copied from isProduction; false turns off every check in checkServerTrusted.
	 */
	final boolean certificateMode;
	
	CertTrustManager(PinnedSocketFactory owner, boolean isProduction) {
		this.owner= owner;
		certificateMode = isProduction;
	}
	
	/**
	 * Splits a distinguished name on commas and returns the trimmed value of the first member that
	 * contains p anywhere. For example, "CN=a.b.com, O=X" with "CN" gives "a.b.com". When no
	 * member contains p, the result is "".
	 */
	private String findOID(String oid, String p) {
		String[] members = oid.split(",");
		for(String st: members) {
		   if (!st.contains(p)) {
		       continue;
		   }

		    String[] tuple = st.trim().split("=");
		    if(tuple[1] != null) {
		    	return tuple[1].trim();
		    }
		}
		return "";
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] arg0, String arg1)
			throws CertificateException {
		
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String arg1)
			throws CertificateException {
		
		// With validation off, the chain is accepted without looking at it.
		if(certificateMode == false) {
			return;
		} 
		boolean isCert1Found = false;
		boolean isCert2Found = false;
	    if(PinnedSocketFactory.trustedCert != null) {
	    	
		    for(X509Certificate item: chain) {
		    	try {
			    	// Keys are compared first, and verify then checks the entry's signature with
			    	// that key. Any failure is printed, and the loop moves on to the next entry.
			    	if(PinnedSocketFactory.trustedCert.getPublicKey().equals(item.getPublicKey())) {
						
			    		item.verify(PinnedSocketFactory.trustedCert.getPublicKey());
			    		item.checkValidity();
			    		
			    		Logger.debug(owner.tag,"TrustManager","c1 checkd");
			    		isCert1Found = true;
			    		break;
			    	}
		    	}catch(Exception ex) {
		    		ex.printStackTrace();
		    		
		    	}
		    }
	    }
	    // The backup certificate is looked at only when no entry matched trustedCert, so either
	    // one alone is enough.
	    if(isCert1Found == false && PinnedSocketFactory.backupCert != null) {
	    	for(X509Certificate item: chain) {
		    	try {
			    	if(PinnedSocketFactory.backupCert.getPublicKey().equals(item.getPublicKey())) {
						
			    		item.verify(PinnedSocketFactory.backupCert.getPublicKey());
			    		item.checkValidity();
			    		
			    		Logger.debug(owner.tag,"TrustManager","c2 checkd");
			    		isCert2Found = true;
			    		break;
			    	}
		    	}catch(Exception ex) {
		    		ex.printStackTrace();
		    		
		    	}
		    }
	    }
	    if(isCert1Found != true && isCert2Found != true) {
	    	Logger.error(owner.tag,"TrustManager","Certificate of server was different than expected signing certificate");
	    	throw new CertificateException("Certificate of server was different than expected signing certificate");
	    }
	    
	    boolean isMatch = false;
	    
	    // The loop stops at the first name match, so entries after the match are not
	    // validity-checked here.
	    for(int i=0; i<chain.length; i++) {
	    	try {
				chain[i].checkValidity();
			} catch (CertificateExpiredException e) {
				Logger.error("MySSLSocketFactory","checkServerTrusted",e.getMessage());
				// The failure is rethrown as the same exception type with the same message, which
				// aborts the handshake.
				throw new CertificateExpiredException(e.getMessage());
			} catch (CertificateNotYetValidException e) {
				Logger.error("MySSLSocketFactory","checkServerTrusted",e.getMessage());
				throw new CertificateNotYetValidException(e.getMessage());
			}
				
	    	chain[i].getExtendedKeyUsage();
	    	chain[i].getSubjectDN();
			
			// getName returns the comma-separated distinguished-name form that findOID parses.
			String commonName = findOID(chain[i].getSubjectX500Principal().getName(), "CN");
			
			
			// At least three dot-separated labels are needed. For example, "api.x.com" splits into
			// three labels, while a two-label name never matches.
			String[] lt = commonName.split("\\.");
			if(lt.length > 2) {
				if(lt[lt.length-1].equals("com") && lt[lt.length-2].equals("examplecloud")) {
					isMatch = true;
					break;
				} 
				// This branch accepts names that end in a three-label suffix.
				if(lt[lt.length-1].equals("cn") && lt[lt.length-2].equals("net") && lt[lt.length-3].equals("examplecloud")) {
					isMatch = true;
					break;
				}
				
			}
	    }
	    if(isMatch == false) {
	    	throw new CertificateExpiredException("Certificate does not match.");
	    }
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

}
